/*
 * Lists the glance count packages the user bought. The serializable here is the user id String,
 * not a CarUnit. The reply is a FlowBuyEntity, as for data-flow purchases, so the rows reuse that
 * class's formatter.
 */
package com.tordalia.roadlens.fragment;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 购买记录: the glance count packages the user bought. */
public class RoadLensGlancePkgRecordFragment extends RoadLensRecordListFragment<FlowBuyEntity> {

	@Override
	protected FlowBuyEntity load() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", (String) getSerializable());
		return NetManager.doPost(NetManager.CMD_GLANCE_BUG_PKG_RECORD, params, FlowBuyEntity.class);
	}

	@Override
	protected List<String> rows(FlowBuyEntity data) {
		return RoadLensFluxBuyRecordFragment.rowsOf(data);
	}
}
