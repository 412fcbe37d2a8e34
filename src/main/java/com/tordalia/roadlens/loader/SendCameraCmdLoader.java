/*
 * Background loader that posts userId, deviceId and a command type to NetManager.doPost under
 * CMD_CAMERA and returns the reply as a CameraCmdEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class SendCameraCmdLoader extends BaseTaskLoader<CameraCmdEntity> {
	private final String userId;
	private final String deviceId;
	private final String type;

	public SendCameraCmdLoader(Context context, String userId, String deviceId, String type) {
		super(context);
		this.userId = userId;
		this.deviceId = deviceId;
		this.type = type;
	}

	@Override
	protected CameraCmdEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// type is passed as an opaque string, and the loader checks it against no list of commands
		// before sending.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("type", type);
		return NetManager.doPost(NetManager.CMD_CAMERA, params, CameraCmdEntity.class);
	}

	@Override
	protected void onReleaseData(CameraCmdEntity data) {
	}
}
