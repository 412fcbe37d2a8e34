// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.modelbase.BaseResp (payment SDK not served): errCode 0 is
// success, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
	public static final int OK = 0, ERR_USER_CANCEL = -2;
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
