/*
 * Grid adapter for order-status tiles: each OrderType gives a string resource for the name, a
 * drawable resource for the icon and an optional count.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.bean.OrderType;
import com.tordalia.app.utils.CheckableView;

import java.util.ArrayList;
import java.util.List;

/** The order-status tiles: icon over the status name, with the count when one is given. */
public class OrderGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setData.
	 */
	private List<OrderType> data = new ArrayList<OrderType>();

	public OrderGridViewAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<OrderType> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderType getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when it is a CheckableView, otherwise creates one.
		CheckableView cell = convertView instanceof CheckableView ? (CheckableView) convertView : new CheckableView(mContext);
		OrderType type = getItem(position);
		String name = mContext.getString(type.nameId);
		// A null or empty num shows the name alone; num "3" with name N shows N(3).
		cell.setContent(mContext.getResources().getDrawable(type.imageId), type.num == null || type.num.length() == 0 ? name : name + "(" + type.num + ")");
		return cell;
	}
}
