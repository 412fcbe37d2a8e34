// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelpay.PayResp (payment SDK not served): a payment answer.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId, extData;

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
