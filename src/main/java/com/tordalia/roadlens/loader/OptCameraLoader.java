/*
 * Asks the platform server to switch a device's camera. The device ID is posted as "deviceId" with
 * the CMD_SWITCH_CAMERA command through NetManager.doPost, and only the base SuperInfo reply with
 * its result code is parsed.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class OptCameraLoader extends BaseTaskLoader<SuperInfo> {
	private Context mContext;
	private String mdeviceId;

	public OptCameraLoader(Context context,String deviceId) {
		super(context);
		mContext = context;
		mdeviceId= deviceId;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", mdeviceId);
		return NetManager.doPost(NetManager.CMD_SWITCH_CAMERA, params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}
}
