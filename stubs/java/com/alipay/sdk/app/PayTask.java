// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment SDK not served; billing is a service that can't
// be had): every payment answers unpaid, resultStatus 6001 (cancelled), unless a test's own call set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean sPaidForTests;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the next payments succeed (9000). Nothing else sets it. */
	public static void setPaidForTests(boolean paid) {
		sPaidForTests = paid;
	}

	/** The answer in the SDK's form "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> r = payV2(orderInfo, isShowPayLoading);
		return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		boolean paid = sPaidForTests;
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("memo", paid ? "" : "cancelled");
		result.put("result", paid ? orderInfo + "&success=\"true\"" : "");
		return result;
	}
}
