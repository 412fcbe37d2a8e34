/*
 * Background loader that posts a userToken and a serialNo to NetManager.doPost under
 * CMD_UPDATE_ROADLENEXCHANGETACHOGRAPH and returns the reply as a SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class UpdateTachographLoader extends BaseTaskLoader<SuperInfo> {
	private final String userToken;
	private final String serialNo;

	public UpdateTachographLoader(Context context, String userToken, String serialNo) {
		super(context);
		this.userToken = userToken;
		this.serialNo = serialNo;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// Both values come from the constructor and are sent under keys named like the fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", userToken);
		params.put("serialNo", serialNo);
		return NetManager.doPost(NetManager.CMD_UPDATE_ROADLENEXCHANGETACHOGRAPH, params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}
}
