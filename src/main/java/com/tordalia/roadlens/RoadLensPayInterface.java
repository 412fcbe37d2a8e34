/*
 * Lets the host app carry out a payment for the dash-cam screens and report the outcome through
 * the callback.
 */
package com.tordalia.roadlens;

import android.app.Activity;

import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

/** The app's payment, handed to RoadLensManager.initRoadLensPay. */
public interface RoadLensPayInterface {
	void roadlensPay(Activity activity, PayInfo payInfo, RoadlensPayCallBack callBack);
}
