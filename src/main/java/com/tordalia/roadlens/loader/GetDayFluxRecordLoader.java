/*
 * Loads one month's daily flux records for an object. The constructor keeps objId, recYear and
 * recMonth. loadInBackgroundImpl sends them unchanged as string params of CMD_FLUX_DAY_RECORD
 * through NetManager.doPost, whose reply is parsed into a DayFluxRecordEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DayFluxRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetDayFluxRecordLoader extends BaseTaskLoader<DayFluxRecordEntity> {
	private String objId,recYear,recMonth;

	public GetDayFluxRecordLoader(Context context, String objId, String recYear,String recMonth) {
		super(context);
		this.objId = objId;
		this.recYear = recYear;
		this.recMonth = recMonth;
	}

	@Override
	protected DayFluxRecordEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		
		// The three values go out exactly as given, with no range or format check here. If the
		// server rejects them, the reply's non-"0" result is thrown by doPost as a CodeException.
		Map<String,String> params = new HashMap<String, String>();
		params.put("objId", objId);
		params.put("recYear", recYear);
		params.put("recMonth", recMonth);
		return NetManager.doPost(NetManager.CMD_FLUX_DAY_RECORD, params, DayFluxRecordEntity.class);
	}

	@Override
	protected void onReleaseData(DayFluxRecordEntity data) {
	}

}
