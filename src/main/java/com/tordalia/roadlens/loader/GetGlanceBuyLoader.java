/*
 * Background loader that sends the five purchase values given to its constructor as string
 * parameters to NetManager.doPost under CMD_GLANCE_BUG_PKG, and returns the reply as a
 * PayInfoEntity. The fields are final, so asking with other values needs a new loader.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlanceBuyLoader extends BaseTaskLoader<PayInfoEntity> {
	private final String userId;
	private final String packageId;
	private final String count;
	private final String appName;
	private final String payWays;

	public GetGlanceBuyLoader(Context context, String userId, String packageId, String count, String appName, String payWays) {
		super(context);
		this.userId = userId;
		this.packageId = packageId;
		this.count = count;
		this.appName = appName;
		this.payWays = payWays;
	}

	@Override
	protected PayInfoEntity loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// The keys match the field names, and count stays a string, so the caller supplies its
		// text form, e.g. "3".
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("packageId", packageId);
		params.put("count", count);
		params.put("appName", appName);
		params.put("payWays", payWays);
		return NetManager.doPost(NetManager.CMD_GLANCE_BUG_PKG, params, PayInfoEntity.class);
	}

	@Override
	protected void onReleaseData(PayInfoEntity data) {
	}
}
