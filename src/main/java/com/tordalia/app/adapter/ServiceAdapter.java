/*
 * Shows service sections, each with a column name and a nested GridView of its items. Every
 * recycled row keeps its own ServiceGridAdapter, which receives the section's items and column
 * type on each bind. setData keeps only the sections that have items. A tap on a grid cell passes
 * that item and the section's column type to the GridViewListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.DisplayColumnBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private List<DisplayColumnBean.DataList> dataLists = new ArrayList<DisplayColumnBean.DataList>();

	private Context context;
	private LayoutInflater inflater;

	public ServiceAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds a new list holding only the sections whose columnData is non-null and non-empty, so
	 * no empty grid is shown; the argument must be non-null, and the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(List<DisplayColumnBean.DataList> dataLists) {
		this.dataLists = new ArrayList<DisplayColumnBean.DataList>();
		for (DisplayColumnBean.DataList dataList : dataLists) {
			if (dataList.columnData == null || dataList.columnData.size() == 0) {
				continue;
			} else {
				this.dataLists.add(dataList);
			}
		}
	}

	@Override
	public int getCount() {
		return dataLists.size();
	}

	@Override
	public DisplayColumnBean.DataList getItem(int position) {
		return dataLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView item_title;
		GridView item_gridview;
		ServiceGridAdapter serviceGridAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_service_market, null);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_gridview = (GridView) convertView.findViewById(R.id.item_gridview);
			// The inner adapter is created once per inflated row and reused when the row is
			// recycled, so each bind only swaps its data.
			holder.serviceGridAdapter = new ServiceGridAdapter(context);
			holder.item_gridview.setAdapter(holder.serviceGridAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DisplayColumnBean.DataList data = dataLists.get(position);
		holder.item_title.setText(data.columnName);
		holder.serviceGridAdapter.setData(data.columnData, data.columnType);
		// Refreshes the inner grid so that a recycled row drops the items of the section it showed
		// before.
		holder.serviceGridAdapter.notifyDataSetChanged();
		// The listener is replaced on each bind so that it reads the current section; its position
		// parameter indexes the inner grid, which matches columnData because the inner adapter
		// shows that list.
		holder.item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (gridViewListener != null) {
					gridViewListener.onGridViewOnClick(data.columnData.get(position), data.columnType);
				}
			}
		});
		return convertView;
	}

	public interface GridViewListener {
		void onGridViewOnClick(DisplayColumnBean.ColumnData columnData, String columnType);
	}

	GridViewListener gridViewListener;

	public void setOnGridViewClickListener(GridViewListener gridViewListener) {
		this.gridViewListener = gridViewListener;
	}

}
