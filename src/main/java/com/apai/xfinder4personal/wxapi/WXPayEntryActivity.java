/*
 * Receives WeChat's payment result. onCreate passes the launching intent to a WeChat API object
 * with this activity as its handler, onResp forwards the response to WxPayUtils, and the activity
 * then closes.
 */
package com.apai.xfinder4personal.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordalia.app.alipay.WxPayUtils;

/** Where WeChat answers a payment: the answer goes to WxPayUtils, then the screen closes. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WxPayUtils.onPayResp(resp);
	}
}
