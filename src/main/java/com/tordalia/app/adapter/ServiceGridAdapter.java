/*
 * Feeds a grid of service items, each shown as an image and a name, from the list and column type
 * handed to setData by the enclosing section adapter. getData and getColumnType return those same
 * values. Images load with static options shared by all instances, which use the default picture
 * while loading and on failure.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.DisplayColumnBean;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<DisplayColumnBean.ColumnData> dataList = new ArrayList<DisplayColumnBean.ColumnData>();
	String columnType;
	protected ImageLoader imageLoader;
	protected static DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.default_pic, R.drawable.default_pic);

	public ServiceGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Stores the given list reference and column type without copying and without refreshing; the
	 * caller must call notifyDataSetChanged.
	 */
	public void setData(List<DisplayColumnBean.ColumnData> dataList, String columnType) {
		this.dataList = dataList;
		this.columnType = columnType;
	}
	
	public List<DisplayColumnBean.ColumnData> getData(){
		return dataList;
	}
	public String getColumnType(){
		return columnType;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DisplayColumnBean.ColumnData getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView item_for_image;
		TextView item_for_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_service_gridview, null);
			holder.item_for_image = (ImageView) convertView.findViewById(R.id.item_for_image);
			holder.item_for_text = (TextView) convertView.findViewById(R.id.item_for_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayColumnBean.ColumnData data = dataList.get(position);
		// When both URLs are set, imgUrl is requested last and wins. When both are null the
		// default picture is shown.
		if (data.pictureUrl == null && data.imgUrl == null) {
			// Cancels any load still pending for a recycled view, so that it cannot replace the
			// default picture set next.
			ImageLoader.getInstance().cancelDisplayTask(holder.item_for_image);
			holder.item_for_image.setImageResource(R.drawable.default_pic);
		}
		if (data.pictureUrl != null) {
			ImageLoader.getInstance().displayImage(data.pictureUrl, holder.item_for_image, options);
		}
		if (data.imgUrl != null) {
			ImageLoader.getInstance().displayImage(data.imgUrl, holder.item_for_image, options);
		}
		// The name is set whichever image path was taken, so a recycled cell never keeps an old
		// label.
		holder.item_for_text.setText(data.name);
		return convertView;
	}

}
