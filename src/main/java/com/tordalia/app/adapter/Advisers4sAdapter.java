/*
 * Feeds advisers to a sticky-header list: rows take title and subtitle from the two-line base,
 * while getHeaderId and getHeaderView group rows by adviserType.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

/**
 * The dealer's advisers, grouped under sticky department headers: adviserType is the group
 * index, adviserTypeName its header text. Each row shows the name, station and phone.
 */
public class Advisers4sAdapter extends TwoLineListAdapter<Advisers4sAdapter.Advisers4s> implements StickyListHeadersAdapter {

	/**
	 * Plain data holder; userId and picUrl are not shown in these rows.
	 */
	public static class Advisers4s {
		public String userId;
		public String name;
		public String station;
		public String phone;
		public String picUrl;
		public int adviserType;
		public String adviserTypeName;
	}

	public Advisers4sAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(Advisers4s item) {
		return join(item.name, item.station);
	}

	@Override
	protected CharSequence getSubTitle(Advisers4s item) {
		return item.phone;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when it is a TextView, otherwise builds a new one; the header text is
		// the adviserTypeName of the row at position.
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		header.setPadding(20, 8, 20, 8);
		header.setText(getItem(position).adviserTypeName);
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		// Adjacent rows with the same adviserType share one header; e.g. types 1, 1, 2 in that
		// order give two headers.
		return getItem(position).adviserType;
	}
}
