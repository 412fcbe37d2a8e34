/*
 * Backs a ListView of vehicle-exam systems from a map the caller fills through getDataMap, one
 * simple_list_item_1 row each with the row's icon drawn to the left of its text.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.ui.activity.VehicleExamEventActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The vehicle-exam systems list. Rows are the VehicleExamManageListRow values of the map, keyed by
 * position 0..n-1; each shows its icon, name and fault count.
 */
public class VehicleExamListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Keys must run 0..size-1 with no gaps: getCount is the map size and getItem looks the
	 * position up as a key, so keys 0, 1, 3 give three rows with nothing found at position 2.
	 */
	private Map<Integer, Object> dataMap = new HashMap<Integer, Object>();

	public VehicleExamListAdapter(Context context) {
		mContext = context;
	}

	public Map<Integer, Object> getDataMap() {
		return dataMap;
	}

	public void clear() {
		dataMap.clear();
	}

	@Override
	public int getCount() {
		return dataMap.size();
	}

	@Override
	public Object getItem(int position) {
		return dataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		VehicleExamEventActivity.VehicleExamManageListRow row = (VehicleExamEventActivity.VehicleExamManageListRow) getItem(position);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// The text is name, two spaces, then count, e.g. name Brakes and count 2 show "Brakes  2".
		text.setText(row.name + "  " + row.count);
		text.setCompoundDrawablesWithIntrinsicBounds(row.imageId, 0, 0, 0);
		return convertView;
	}
}
