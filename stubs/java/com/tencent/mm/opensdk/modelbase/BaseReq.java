// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelbase.BaseReq (payment SDK not served).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
