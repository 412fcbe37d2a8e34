/*
 * Background loader that posts a deviceId and an onShare flag, as a string, to NetManager.doPost
 * under CMD_SET_ROADLENS_SHARE, and returns the reply as a SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class SetRoadlensShareLoader extends BaseTaskLoader<SuperInfo> {
	private final String deviceId;
	private final String onShare;

	public SetRoadlensShareLoader(Context context, String deviceId, String onShare) {
		super(context);
		this.deviceId = deviceId;
		this.onShare = onShare;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// onShare is sent exactly as given, so the caller decides its string form.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("onShare", onShare);
		return NetManager.doPost(NetManager.CMD_SET_ROADLENS_SHARE, params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}
}
