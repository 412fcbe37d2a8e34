/*
 * Static getters and setters over one private SharedPreferences file named roadlens. Each call
 * reopens it through the context, and setters write with apply, so the new value is visible at
 * once in memory and saved to disk later.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the dash-cam part kept in shared preferences. */
public final class SPManager {
	private static final String NAME = "roadlens";

	private SPManager() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getDeviceId(Context context) {
		// An empty string, not null, means no device is stored; DownloadTask.init tests for it
		// with TextUtils.isEmpty.
		return sp(context).getString("deviceId", "");
	}

	public static void setDeviceId(Context context, String deviceId) {
		sp(context).edit().putString("deviceId", deviceId).apply();
	}

	public static void setWifiPwd(Context context, String pwd) {
		sp(context).edit().putString("wifiPwd", pwd).apply();
	}

	public static boolean getVideoSound(Context context) {
		return sp(context).getBoolean("videoSound", true);
	}

	public static boolean isUploadWifiOnly(Context context) {
		return sp(context).getBoolean("uploadWifiOnly", false);
	}

	public static void setUploadWifiOnly(Context context, boolean wifiOnly) {
		sp(context).edit().putBoolean("uploadWifiOnly", wifiOnly).apply();
	}
}
