/*
 * Shows one page of goods types in a grid, eight per page, from a list shared by every page. The
 * constructor takes a 1-based page number and the total page count. getCount and getItem turn grid
 * positions into indexes in the shared list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GetGoodsTypeListBean;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * 1-based page number. Page 1 starts at list index 0.
	 */
	int index;
	List<GetGoodsTypeListBean.Type> typeList;
	/**
	 * Total number of pages. Only the page whose index equals it is treated as the last page.
	 */
	int total;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Options come from the factory, with the default image used for both of its placeholder
	 * arguments.
	 */
	protected static DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.imagedefault, R.drawable.imagedefault);

	public ShopGridAdapter(Context context, int index, List<GetGoodsTypeListBean.Type> typeList, int total) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.index = index;
		this.typeList = typeList;
		this.total = total;
	}

	// pages hold 8 items each; only the last page may hold fewer
	@Override
	public int getCount() {
		if (index != total) {
			return 8;
		} else {
			// Example: 19 types and total 3. Pages 1 and 2 show 8 each, and page 3 shows 19 - (3 -
			// 1) * 8 = 3.
			return typeList.size() - (index - 1) * 8;
		}
	}

	@Override
	public GetGoodsTypeListBean.Type getItem(int position) {
		// Example: on page 2, grid position 0 maps to list index (2 - 1) * 8 + 0 = 8.
		return typeList.get((index - 1) * 8 + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_shop, null);
			holder.img = (ImageView) convertView.findViewById(R.id.type_img);
			holder.name = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetGoodsTypeListBean.Type type = getItem(position);
		DisplayMetrics metric = new DisplayMetrics();
		imageLoader.getInstance().displayImage(type.imgUrl, holder.img,options);
		holder.name.setText(type.name);
		return convertView;
	}

}
