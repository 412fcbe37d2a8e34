/*
 * Shows a list of two-column text rows, each a left and a right string. Callers fill the list
 * through getData and can change one row's right text by index. Rows can't be tapped or selected.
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

public class TableCellAdapter extends BaseAdapter {
	/**
	 * A live list returned by getData. Callers add rows and refresh the view themselves.
	 */
	private ArrayList<TableInfo> data = new ArrayList<TableInfo>();

	public class TableInfo {
		/**
		 * Both columns default to an empty string, so a new row shows blank text instead of null.
		 */
		public String lefts = "";
		public String right = "";
	}

	private LayoutInflater inflater;

	public TableCellAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<TableInfo> getData() {
		return data;
	}

	public void setItemRightText(int index, String str) {
		// An index below 0 or at or past the row count is ignored silently. The adapter isn't
		// refreshed, so the new text shows at the next redraw.
		if (index >= 0 && index < getCount()) {
			getItem(index).right = str;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TableInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes all rows disabled, so they take no clicks or
		// selection.
		return false;
	}

	private class ViewHolder {
		TextView lefttxt;
		TextView righttxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A recycled row keeps both text views in a holder stored as the view tag.
			convertView = inflater.inflate(R.layout.table_cell_two_item, null);
			holder = new ViewHolder();
			holder.lefttxt = ((TextView) convertView.findViewById(R.id.cell_left_text));
			holder.righttxt = ((TextView) convertView.findViewById(R.id.cell_right_text));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TableInfo info = getItem(position);
		holder.lefttxt.setText(info.lefts);
		holder.righttxt.setText(info.right);
		return convertView;
	}
}
