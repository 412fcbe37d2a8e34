/*
 * Lists a card's vehicles as RowView rows: the plate as the title, brand and model as the second
 * line, and the model picture from the configured picture base URL.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;

import java.util.List;

/**
 * The vehicles of a card: plate, brand and model, and the model's picture.
 */
public class ShowVehicleListAdapter extends BaseAdapter {
	private final List<Card.Vehicle> mList;
	private final Context mContext;

	public ShowVehicleListAdapter(List<Card.Vehicle> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Card.Vehicle getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Card.Vehicle v = getItem(position);
		// Missing parts become empty and the result is trimmed, so a null brand with product "X5"
		// gives "X5".
		String model = (v.getBrandName() == null ? "" : v.getBrandName()) + " " + (v.getProductName() == null ? "" : v.getProductName());
		// The picture URL is the base URL from the init prefs followed by the icon path. No icon
		// path gives null.
		String pic = v.getIconUrl() == null ? null : MyApplication.getInitPref().vehicle_picUrl + v.getIconUrl();
		return RowView.of(mContext, convertView).bind(v.getLpno(), model.trim(), pic);
	}
}
