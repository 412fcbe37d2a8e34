/*
 * Fetches the camera count for one device from the platform server. loadInBackgroundImpl puts the
 * device ID under "deviceId" and posts it as the CMD_CHECK_CAMERA_NUM command through
 * NetManager.doPost. That call returns the parsed CameraNumEntity, or throws CodeException when
 * the reply's result is not "0".
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CameraNumEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CheckCameraNumLoader extends BaseTaskLoader<CameraNumEntity> {
	private Context mContext;
	private String mdeviceId;

	public CheckCameraNumLoader(Context context,String deviceId) {
		super(context);
		mContext = context;
		mdeviceId= deviceId;
	}

	@Override
	protected CameraNumEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", mdeviceId);
		return NetManager.doPost(NetManager.CMD_CHECK_CAMERA_NUM, params, CameraNumEntity.class);
	}

	@Override
	protected void onReleaseData(CameraNumEntity data) {
	}
}
