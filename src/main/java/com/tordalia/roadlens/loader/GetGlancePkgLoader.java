/*
 * Background loader that calls NetManager.doPost for CMD_GLANCE_PKG with no parameters and returns
 * the reply typed as FlowBuyEntity, the same entity type GetFlowBuyListLoader yields.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlancePkgLoader extends BaseTaskLoader<FlowBuyEntity> {

	public GetGlancePkgLoader(Context context) {
		super(context);
	}

	@Override
	protected FlowBuyEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// The map stays empty because this request takes no arguments from the caller.
		Map<String, String> params = new HashMap<String, String>();
		return NetManager.doPost(NetManager.CMD_GLANCE_PKG, params, FlowBuyEntity.class);
	}

	@Override
	protected void onReleaseData(FlowBuyEntity data) {
	}
}
