/*
 * Lists stores under sticky headers grouped by city. Each row shows a store name. getHeaderView
 * shows the row's city name, and getHeaderId turns the city id text into a group number. The store
 * list is owned here and filled by callers through getData.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * getData returns this live list. Callers add stores to it and then call notifyDataSetChanged.
	 */
	private ArrayList<StoreInfo> data = new ArrayList<StoreInfo>();

	private LayoutInflater inflater;

	public StoreListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<StoreInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
			text = ((TextView) convertView.findViewById(R.id.txt_name));
			// The tag holds the TextView itself, since the row has only one field to bind.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getItem(position).storeName);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headerText;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
			headerText = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headerText);
		} else {
			headerText = (TextView) convertView.getTag();
		}
		// The header view is filled from the item at the given position, so the city name comes
		// from the store at that row.
		headerText.setText(getItem(position).cityName);
		return convertView;
	}

	// stores are grouped by city id; unparsable ids fall into group 0
	@Override
	public long getHeaderId(int position) {
		StoreInfo info=getItem(position);
		try {
			// Example: cityId "12" gives header id 12. A value such as "abc" throws, which is
			// caught, its stack trace is printed, and the method returns 0.
			int id = Integer.parseInt(info.cityId);
			return id;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
