// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// system setup only; no real engine runs.
package com.taltavik.rvs.jni;

import android.content.Context;

public class NativeBase {
	private boolean debug;

	public int sysInit(Context context, String sysKey, String sysSecret) {
		return 0;
	}

	public void sysDestroy() {
	}

	public String getSDKVersion() {
		return "stand-in";
	}

	public void enableDebug(boolean enable) {
		debug = enable;
	}

	public void closeLog() {
		debug = false;
	}
}
