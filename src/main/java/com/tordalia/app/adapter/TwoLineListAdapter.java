package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared row handling of the plain list adapters: each item shows a title line and, when there is
 * one, a second line. The list is held by reference; call notifyDataSetChanged after changing it.
 */
abstract class TwoLineListAdapter<E> extends BaseAdapter {

	protected Context mContext;
	protected List<E> data;

	TwoLineListAdapter(Context context, List<E> data) {
		mContext = context;
		this.data = data == null ? new ArrayList<E>() : data;
	}

	/** The adapter's own list; callers fill it in place. */
	public ArrayList<E> getData() {
		return (ArrayList<E>) data;
	}

	protected abstract CharSequence getTitle(E item);

	protected CharSequence getSubTitle(E item) {
		return null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public E getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		E item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getTitle(item));
		CharSequence sub = getSubTitle(item);
		TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
		text2.setText(sub);
		text2.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** Joins the non-empty parts with a space. */
	static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null && p.length() > 0) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(p);
			}
		}
		return sb.toString();
	}
}
