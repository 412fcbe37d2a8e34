/*
 * Delivers cloud file counts per day as dayNum entries, with the date string and a result code.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface CloudFilePerdayCallback {
	void onCloudFilePerday(long requestId, long cid, int[] countPerday, int dayNum, String strDate, CloudResultCode resultCode);
}
