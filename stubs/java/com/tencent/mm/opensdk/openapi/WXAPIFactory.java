// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (payment SDK not served; billing is a
// service that can't be had): a payment request is answered, as WeChat does, by starting the app's
// PACKAGE.wxapi.WXPayEntryActivity, whose handleIntent reports it unpaid (errCode -2, cancelled) unless a test's own
// call set it paid when it was sent; the answer is kept here, so an intent from elsewhere can't pass as paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
	private static final String ANSWER = "_wxapi_baseresp_answer", TRANSACTION = "_wxapi_baseresp_transaction", PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final Map<String, Integer> sAnswers = new ConcurrentHashMap<String, Integer>();
	private static volatile boolean sPaidForTests;

	/** For tests only: whether the next payments succeed (errCode 0). Nothing else sets it. */
	public static void setPaidForTests(boolean paid) {
		sPaidForTests = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) return false;
				String token = UUID.randomUUID().toString();
				Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ANSWER, token)
						.putExtra(TRANSACTION, req.transaction).putExtra(PREPAY_ID, ((PayReq) req).prepayId);
				if (context.getPackageManager().resolveActivity(answer, 0) == null) return false;
				sAnswers.put(token, sPaidForTests ? BaseResp.OK : BaseResp.ERR_USER_CANCEL);
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ANSWER)) return false;
				Integer answer = sAnswers.remove(intent.getStringExtra(ANSWER));
				PayResp resp = new PayResp();
				resp.errCode = answer != null ? answer : BaseResp.ERR_USER_CANCEL;
				resp.transaction = intent.getStringExtra(TRANSACTION);
				resp.prepayId = intent.getStringExtra(PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
