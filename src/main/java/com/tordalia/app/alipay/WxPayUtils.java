/*
 * Starts a WeChat payment and routes its later answer to the caller's callback. roadlensPay fills
 * a PayReq from the order's PayInfo and keeps the callback in a static slot; onPayResp takes that
 * slot, empties it, and maps errCode to success, cancel or failure.
 */
package com.tordalia.app.alipay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

/**
 * Pays an order with WeChat: sends the prepaid order; WeChat answers through the app's
 * wxapi.WXPayEntryActivity, which hands the answer to onPayResp (0 paid, -2 cancelled, else failed).
 */
public class WxPayUtils {

	/**
	 * Holds one waiting callback; a second payment started before an answer replaces it.
	 */
	private static RoadlensPayCallBack sPending;

	public void roadlensPay(Activity activity, PayInfo info, RoadlensPayCallBack back) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, info.appId);
		api.registerApp(info.appId);
		PayReq req = new PayReq();
		req.appId = info.appId;
		req.partnerId = info.partnerId;
		req.prepayId = info.prepayId;
		req.nonceStr = info.noncestr;
		req.timeStamp = info.timeStamp;
		req.packageValue = "Sign=WXPay";
		req.sign = info.jsapiSign;
		req.transaction = info.orderId;
		sPending = back;
		// When sendReq fails no answer will come, so the slot is emptied and failure is reported
		// at once with an empty message.
		if (!api.sendReq(req)) {
			sPending = null;
			back.roadlensPayFailture("");
		}
	}

	public static void onPayResp(BaseResp resp) {
		RoadlensPayCallBack back = sPending;
		sPending = null;
		if (back == null)
			return;
		if (resp.errCode == BaseResp.OK) {
			back.roadlensPaySuccess(resp.errStr);
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			back.roadlensPayCancel();
		} else {
			back.roadlensPayFailture(resp.errStr);
		}
	}
}
