/*
 * Fetches the ad entity for a front device code from the platform server. The code is the only
 * parameter, and the AdEntity reply is returned as is.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetAdUserLoader extends BaseTaskLoader<AdEntity> {
	private final String frontDevCode;

	public GetAdUserLoader(Context context, String frontDevCode) {
		super(context);
		this.frontDevCode = frontDevCode;
	}

	@Override
	protected AdEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("frontDevCode", frontDevCode);
		return NetManager.doPost(NetManager.CMD_USER_AD, params, AdEntity.class);
	}

	@Override
	protected void onReleaseData(AdEntity data) {
	}
}
