// Stand-in for Umeng push's com.umeng.message.PushAgent (push SDK not served; no push service can be reached here):
// plain; it keeps its enabled state and has no device token (registration id) from a push service.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent sInstance;
	private boolean mEnabled;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) sInstance = new PushAgent();
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
	}

	/** The library counts app starts for its push statistics; nothing is sent here. */
	public void onAppStart() {
		Log.d("PushAgent", "onAppStart, push " + (mEnabled ? "enabled" : "not enabled"));
	}

	/** The device token the push service gave; none here, so empty. */
	public String getRegistrationId() {
		return "";
	}
}
