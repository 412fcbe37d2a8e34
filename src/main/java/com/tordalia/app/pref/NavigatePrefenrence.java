/*
 * Loads the navigation task's eight string values from a private preferences file into public
 * fields at construction. loadPres rereads them, and every missing key becomes null.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The running shake-navigation task, as the navigation screens store it.
 */
public class NavigatePrefenrence {

	private static final String NAME = "navigate_pref";

	public String startTime, currentStatus, currentStateWord, epLatitude, epLongitude, groupId, taskId, vehiclePhone;

	private final Context mContext;

	public NavigatePrefenrence(Context context) {
		mContext = context;
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void loadPres() {
		SharedPreferences sp = getSharedPreferences(mContext);
		startTime = sp.getString("startTime", null);
		currentStatus = sp.getString("currentStatus", null);
		currentStateWord = sp.getString("currentStateWord", null);
		// The stored keys are the lower-case "eplatitude" and "eplongitude", unlike the field
		// names, so whoever writes them must use these spellings.
		epLatitude = sp.getString("eplatitude", null);
		epLongitude = sp.getString("eplongitude", null);
		groupId = sp.getString("groupId", null);
		taskId = sp.getString("taskId", null);
		vehiclePhone = sp.getString("vehiclePhone", null);
	}
}
