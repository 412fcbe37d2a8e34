// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelpay.PayReq (payment SDK not served): a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public static final int TYPE = 5;
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;

	@Override
	public int getType() {
		return TYPE;
	}
}
