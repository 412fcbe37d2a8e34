/*
 * Lists the vehicle's data-flow use month by month. load posts the vehicle's objId, rows turns
 * each month record into a "year年month月" line with the amount used, and a tap opens the daily
 * record screen for that month, passing the month record along. Rows follow the list order, so a
 * row's position indexes fluxRecordList directly.
 */
package com.tordalia.roadlens.fragment;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.entity.MonthFluxRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 流量使用记录: the vehicle's data-flow use per month; a month opens its daily record. */
public class RoadLensFluxRecordFragment extends RoadLensRecordListFragment<MonthFluxRecordEntity> {

	@Override
	protected MonthFluxRecordEntity load() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", ((CarUnit) getSerializable()).objId);
		return NetManager.doPost(NetManager.CMD_FLUX_MONTH_RECORD, params, MonthFluxRecordEntity.class);
	}

	@Override
	protected List<String> rows(MonthFluxRecordEntity data) {
		List<String> rows = new ArrayList<String>();
		for (MonthFluxRecord r : data.detail.fluxRecordList) {
			// For year Y, month M and use U, the row reads "Y年M月    U".
			rows.add(r.recYear + "年" + r.recMonth + "月    " + r.usedFlux);
		}
		return rows;
	}

	@Override
	protected void onRowClick(MonthFluxRecordEntity data, int position) {
		// The size check matters when the list is empty: the base class then shows one "暂无记录" row
		// at position 0, and no record stands behind it.
		if (data != null && position < data.detail.fluxRecordList.size()) {
			MonthFluxRecord r = data.detail.fluxRecordList.get(position);
			// The screen title is the same year-month text as the row, and the month record itself
			// goes to the daily-record fragment as its data.
			startVerticalActivity(getActivity(), r.recYear + "年" + r.recMonth + "月", Constants.TYPE_FRAGMENT_DAY_FLUX_RECORD, r);
		}
	}
}
