/*
 * Switches the in-car camera's live view between front and rear. It posts straight to the camera
 * rather than to the platform server. The constructor's isFront flag becomes the "cameraId" param,
 * which NetManager.doCareyesPost sends to the camera's live service.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class SwitchCameraLoader extends BaseTaskLoader<CareyesSuperInfo> {
	private Context mContext;

	private boolean isFront;

	public SwitchCameraLoader(Context context,boolean isFront) {
		super(context);
		mContext = context;
		this.isFront = isFront;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Front maps to "1"; the other camera maps to "0".
		params.put("cameraId", isFront?"1":"0");
		return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_SWITCH_LIVE, params, CareyesSuperInfo.class);
	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {
	}

}
