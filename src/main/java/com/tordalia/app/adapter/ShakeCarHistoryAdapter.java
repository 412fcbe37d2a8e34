/*
 * Lists recently shaken-to vehicles, with the owner's name as the second line.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.ui.activity.shake.ShakeHistoryModel;

import java.util.List;

/** Recently shaken-to vehicles: plate (or mobile) and the owner's name. */
public class ShakeCarHistoryAdapter extends TwoLineListAdapter<ShakeHistoryModel> {

	public ShakeCarHistoryAdapter(Context context, List<ShakeHistoryModel> data) {
		super(context, data);
	}

	@Override
	protected CharSequence getTitle(ShakeHistoryModel item) {
		// Falls back to the mobile number when the plate is null or empty, e.g. lpno "" shows
		// mobile instead.
		return item.lpno == null || item.lpno.length() == 0 ? item.mobile : item.lpno;
	}

	@Override
	protected CharSequence getSubTitle(ShakeHistoryModel item) {
		return item.idName;
	}
}
