/*
 * Reads a fixed set of keys from a private preferences file into public fields when constructed.
 * loadPres can be called again to refresh them, while writing is left to callers through
 * getSharedPreferences.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app configuration that the splash screen stores from the init and loading-config answers.
 */
public class InitPrefenrence {

	private static final String NAME = "init_pref";

	public String vehicle_picUrl, PKHtmlUrl, PKPicUrl, examTime, goods_order_status, goods_prebook_type;
	public String moreExamDetail, picShowInterval, pushTime, vehiclePriceAssessHtmlUrl;
	/**
	 * Defaults to 1 when the key has never been stored.
	 */
	public int firstapp;

	private final Context mContext;

	public InitPrefenrence(Context context) {
		mContext = context;
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void loadPres() {
		SharedPreferences sp = getSharedPreferences(mContext);
		// Each missing string key leaves its field null, so callers must check for null before
		// using a value.
		vehicle_picUrl = sp.getString("vehicle_picUrl", null);
		PKHtmlUrl = sp.getString("PKHtmlUrl", null);
		PKPicUrl = sp.getString("PKPicUrl", null);
		examTime = sp.getString("examTime", null);
		goods_order_status = sp.getString("goods_order_status", null);
		goods_prebook_type = sp.getString("goods_prebook_type", null);
		moreExamDetail = sp.getString("moreExamDetail", null);
		picShowInterval = sp.getString("picShowInterval", null);
		pushTime = sp.getString("pushTime", null);
		vehiclePriceAssessHtmlUrl = sp.getString("vehiclePriceAssessHtmlUrl", null);
		// The only int read here. If the key holds a value of another type, getInt throws
		// ClassCastException.
		firstapp = sp.getInt("firstapp", 1);
	}
}
