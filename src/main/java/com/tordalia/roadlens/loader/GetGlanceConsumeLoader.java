/*
 * Background loader that posts userToken and consume to NetManager.doPost under
 * CMD_GLANCE_COUNT_NOTITY and returns the result typed as GlanceConsumeEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlanceConsumeLoader extends BaseTaskLoader<GlanceConsumeEntity> {
	private final String userToken;
	private final String consume;

	public GetGlanceConsumeLoader(Context context, String userToken, String consume) {
		super(context);
		this.userToken = userToken;
		this.consume = consume;
	}

	@Override
	protected GlanceConsumeEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// A fresh map is built on each load, so repeated loads send the same two values taken from
		// the final fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", userToken);
		params.put("consume", consume);
		return NetManager.doPost(NetManager.CMD_GLANCE_COUNT_NOTITY, params, GlanceConsumeEntity.class);
	}

	@Override
	protected void onReleaseData(GlanceConsumeEntity data) {
	}
}
