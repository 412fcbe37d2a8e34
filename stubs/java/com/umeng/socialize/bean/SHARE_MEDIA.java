// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (share/OAuth SDK not served): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
