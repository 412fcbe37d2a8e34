/*
 * Background loader that posts six payment values to NetManager.doPost under CMD_PAY and returns
 * the reply as a PayInfoEntity. It sends the same keys as GetGlanceBuyLoader plus objId, but under
 * a different command.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetPayInfoLoader extends BaseTaskLoader<PayInfoEntity> {
	private final String userId;
	private final String objId;
	private final String packageId;
	private final String count;
	private final String appName;
	private final String payWays;

	public GetPayInfoLoader(Context context, String userId, String objId, String packageId, String count, String appName, String payWays) {
		super(context);
		this.userId = userId;
		this.objId = objId;
		this.packageId = packageId;
		this.count = count;
		this.appName = appName;
		this.payWays = payWays;
	}

	@Override
	protected PayInfoEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// The keys are the field names, and every value goes out as the caller gave it, so a null
		// stays null in the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("objId", objId);
		params.put("packageId", packageId);
		params.put("count", count);
		params.put("appName", appName);
		params.put("payWays", payWays);
		return NetManager.doPost(NetManager.CMD_PAY, params, PayInfoEntity.class);
	}

	@Override
	protected void onReleaseData(PayInfoEntity data) {
	}
}
