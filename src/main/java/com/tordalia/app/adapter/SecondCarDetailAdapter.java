/*
 * Shows read-only rows of left and right text taken from the adapter's own list of SecondInfo,
 * which callers fill through getData. isEnabled returns false for every position, so no row can be
 * selected. setItemRightText changes one row's right-hand text in place.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

import java.util.ArrayList;

public class SecondCarDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SecondInfo> data = new ArrayList<SecondCarDetailAdapter.SecondInfo>();

	public SecondCarDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live backing list, so callers add rows directly and must call
	 * notifyDataSetChanged afterwards.
	 */
	public ArrayList<SecondInfo> getData() {
		return data;
	}

	public class SecondInfo {
		public String lefts = "";
		public String right = "";
		public int headId;
		public String titles;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SecondInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItemRightText(int groupPosition, String string) {
		// Indexes outside 0..getCount()-1 are ignored; the new text appears only once the list is
		// redrawn, since this method issues no refresh.
		if (groupPosition >= 0 && groupPosition < getCount())
			getItem(groupPosition).right = string;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_cell_two_item, null);
			holder = new ViewHolder();
			holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
			holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SecondInfo item = getItem(position);
		// Only lefts and right are bound to the cell; lefts and right both start as "", so a new
		// row shows blank text.
		holder.lefttxt.setText(item.lefts);
		holder.righttxt.setText(item.right);

		return convertView;
	}

	private class ViewHolder {
		TextView lefttxt;
		TextView righttxt;
	}

}
