/*
 * Lists points records in a ListView, one row per record showing its name, time and points. The
 * adapter holds the record list given to setData by reference, and every position-based call reads
 * from that list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.WebPointsRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MyPointAdapter extends BaseAdapter {

	// 上下文
	private Context mContext;

	private LayoutInflater inflater;

	// 数据源
	private List<WebPointsRecordBean.RecordList> data = new ArrayList<>();

	public MyPointAdapter(Context mContext) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;

	}

	/**
	 * 设置列表数据，刷新列表显示.
	 */
	public void setData(List<WebPointsRecordBean.RecordList> dataSource) {
		// Keeps the caller's list rather than a copy, so later clear() also empties the caller's
		// list.
		data = dataSource;
		this.notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		this.notifyDataSetChanged();
	}

	public List<WebPointsRecordBean.RecordList> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.my_point_adapter_item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.my_point_adapter_name);
			viewHolder.time = (TextView) view.findViewById(R.id.my_point_adapter_time);
			viewHolder.point = (TextView) view.findViewById(R.id.my_point_adapter_point);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// This local shadows the data field. From here on, data is the single record at this
		// position.
		WebPointsRecordBean.RecordList data = this.data.get(position);
		viewHolder.name.setText(data.name);
		viewHolder.time.setText(data.time);
		// The points value is placed into the plus_point string resource as a format argument.
		viewHolder.point.setText(mContext.getString(R.string.plus_point, data.points));

		return view;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView point;
	}

}
