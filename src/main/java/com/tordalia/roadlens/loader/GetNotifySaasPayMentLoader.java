/*
 * Background loader that posts an orderId and a payStatus to NetManager.doPost under
 * CMD_NOTIFY_SAAS_PAYMENT and returns the reply as a SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetNotifySaasPayMentLoader extends BaseTaskLoader<SuperInfo> {
	private final String orderId;
	private final String payStatus;

	public GetNotifySaasPayMentLoader(Context context, String orderId, String payStatus) {
		super(context);
		this.orderId = orderId;
		this.payStatus = payStatus;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean isUpdate) throws Exception {
		// Both values are strings chosen by the caller, and the loader passes them through
		// unchanged under the keys orderId and payStatus.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("payStatus", payStatus);
		return NetManager.doPost(NetManager.CMD_NOTIFY_SAAS_PAYMENT, params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}
}
