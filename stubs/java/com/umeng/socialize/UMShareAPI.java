// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (share/OAuth SDK not served; no platform app or account
// exists here): a sign-in answers cancelled, unless a test's own call gave an identity for that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final Map<SHARE_MEDIA, Map<String, String>> sTestIdentities = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (DeviceConfig.context == null) DeviceConfig.context = context.getApplicationContext();
		if (sInstance == null) sInstance = new UMShareAPI();
		return sInstance;
	}

	/** For tests only: the sign-in data (e.g. openid, access_token; uid for SINA) a platform answers with; null for none. */
	public static synchronized void setTestIdentity(SHARE_MEDIA platform, Map<String, String> data) {
		if (data == null) sTestIdentities.remove(platform);
		else sTestIdentities.put(platform, new HashMap<String, String>(data));
	}

	/** Answers on the main thread: onComplete with the test identity of the platform if one was given, else onCancel. */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> identity;
		synchronized (UMShareAPI.class) {
			identity = sTestIdentities.containsKey(platform) ? new HashMap<String, String>(sTestIdentities.get(platform)) : null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (identity != null) listener.onComplete(platform, ACTION_AUTHORIZE, identity);
				else listener.onCancel(platform, ACTION_AUTHORIZE);
			}
		});
	}

	/** The platform apps answer through here in the library; none is started here, so there is nothing to deliver. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
