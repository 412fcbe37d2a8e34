/*
 * Loads the vehicle's data-flow package purchases from the cloud and turns each purchase into one
 * text row of the shared record list. rowsOf is static, so the glance package list, which gets the
 * same FlowBuyEntity type, formats its rows the same way.
 */
package com.tordalia.roadlens.fragment;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 购买记录: the data-flow packages bought for the vehicle. */
public class RoadLensFluxBuyRecordFragment extends RoadLensRecordListFragment<FlowBuyEntity> {

	@Override
	protected FlowBuyEntity load() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The fragment's serializable must be a CarUnit, and its objId names the vehicle in the
		// request.
		params.put("objId", ((CarUnit) getSerializable()).objId);
		return NetManager.doPost(NetManager.CMD_USER_FLOW_BUY, params, FlowBuyEntity.class);
	}

	@Override
	protected List<String> rows(FlowBuyEntity data) {
		return rowsOf(data);
	}

	static List<String> rowsOf(FlowBuyEntity data) {
		List<String> rows = new ArrayList<String>();
		for (FlowBuy b : data.detail.packageList) {
			// Fields are joined by four spaces and the price gets a ￥ prefix, so a package named A
			// at price 30 reads "<createTime>    A    ￥30".
			rows.add(b.createTime + "    " + b.packageName + "    ￥" + b.price);
		}
		return rows;
	}
}
