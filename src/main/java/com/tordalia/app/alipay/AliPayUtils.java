package com.tordalia.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;

/**
 * Pays an order with Alipay: builds the order string, runs the payment off the main thread and
 * reports the answer on the main thread (9000 paid, 6001 cancelled, anything else failed).
 */
public class AliPayUtils {

	private Activity mActivity;
	private RoadlensPayCallBack mCallBack;

	public AliPayUtils(Activity activity, RoadlensPayCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
	}

	public void pay(String subject, String body, String price, String orderId, String sellerEmail, String notifyUrl) {
		final String orderInfo = "seller_id=\"" + sellerEmail + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String status = field(result, "resultStatus");
						if ("9000".equals(status)) {
							mCallBack.roadlensPaySuccess(field(result, "memo"));
						} else if ("6001".equals(status)) {
							mCallBack.roadlensPayCancel();
						} else {
							mCallBack.roadlensPayFailture(field(result, "memo"));
						}
					}
				});
			}
		}).start();
	}

	/** The value of key in "key1={v1};key2={v2}", or "" when absent. */
	private static String field(String result, String key) {
		int i = result == null ? -1 : result.indexOf(key + "={");
		if (i < 0)
			return "";
		int start = i + key.length() + 2;
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
