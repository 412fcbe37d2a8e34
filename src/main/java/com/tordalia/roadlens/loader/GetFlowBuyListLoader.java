/*
 * Background loader that puts objId into a one-entry parameter map and returns what
 * NetManager.doPost gives back for CMD_FLUX_PKG_LIST, typed as FlowBuyEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetFlowBuyListLoader extends BaseTaskLoader<FlowBuyEntity> {
	private final String objId;

	public GetFlowBuyListLoader(Context context, String objId) {
		super(context);
		this.objId = objId;
	}

	@Override
	protected FlowBuyEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// A null objId goes into the map as is, because HashMap accepts null values.
		params.put("objId", objId);
		return NetManager.doPost(NetManager.CMD_FLUX_PKG_LIST, params, FlowBuyEntity.class);
	}

	@Override
	protected void onReleaseData(FlowBuyEntity data) {
	}
}
