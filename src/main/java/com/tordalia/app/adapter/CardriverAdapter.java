/*
 * Supplies a ListView with one row per CardriverInfo entry, each row showing a 1-based index,
 * name, optional service description, address, price, phone and a remotely loaded icon. Callers
 * fill the list returned by getData, and getView reads that list by position. Row views are reused
 * through a ViewHolder stored in each view's tag. Image loading uses one static ImageLoader
 * configuration that every instance shares.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CardriverAdapter extends BaseAdapter {

	ArrayList<CardriverInfo> cardriverList = new ArrayList<CardriverInfo>();
	private LayoutInflater inflater;
	private Activity context;
	private SelectorDialog selectorDialog;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static, so every adapter instance shares these options. They show the default drawable while
	 * loading and when the URL is empty, cache in memory and on disk, and use a rounded displayer
	 * with radius 0, which leaves the corners square.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	private List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();

	public CardriverAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Returns the backing list itself, not a copy, so items added or removed here are what
	 * getCount and getView see on the next refresh.
	 */
	public ArrayList<CardriverInfo> getData() {
		return cardriverList;
	}

	@Override
	public int getCount() {
		return cardriverList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardriverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CardriverInfo info = cardriverList.get(position);
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cardriver_list_item, null);
			holder = new ViewHolder();
			holder.cardriver_num = (TextView) convertView.findViewById(R.id.cardriver_num);
			holder.cardriver_name = (TextView) convertView.findViewById(R.id.cardriver_name);
			holder.cardriver_price = (TextView) convertView.findViewById(R.id.cardriver_price);
			holder.cardriver_desc = (TextView) convertView.findViewById(R.id.cardriver_desc);
			holder.cardriver_address = (TextView) convertView.findViewById(R.id.cardriver_address);
			holder.cardriver_tele = (TextView) convertView.findViewById(R.id.cardriver_tele);
			holder.cardriver_pic = (ImageView) convertView.findViewById(R.id.cardriver_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The index is 1-based, so position 0 shows "1".
		holder.cardriver_num.setText(position + 1 + "");
		holder.cardriver_name.setText(info.name);
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the item it showed before.
		if (AndroidUtils.isStringEmpty(info.serviceTypeDesc)) {
			holder.cardriver_desc.setVisibility(View.GONE);
		} else {
			holder.cardriver_desc.setVisibility(View.VISIBLE);
			holder.cardriver_desc.setText(info.serviceTypeDesc);
		}
		holder.cardriver_address.setText(info.address);
		holder.cardriver_price.setText(info.price);
		holder.cardriver_tele.setText(info.phone);
		imageLoader.displayImage(info.icon, holder.cardriver_pic, options);

		return convertView;
	}

	class ViewHolder {
		TextView cardriver_num;
		TextView cardriver_name;
		TextView cardriver_desc;
		TextView cardriver_address;
		TextView cardriver_price;
		TextView cardriver_tele;
		TextView cardriver_distance;
		ImageView cardriver_pic;
	}

	/**
	 * Plain value holder whose fields start as empty strings. The constructor sets every field
	 * except serviceType, which keeps its initial value.
	 */
	public static class CardriverInfo {
		public String id = "";
		public String name = "";
		public String serviceType = "";
		public String phone = "";
		public String address = "";
		public String serviceTypeDesc = "";
		public String price = "";
		public String icon = "";
		public String distance = "";

		public CardriverInfo(String id, String name, String phone, String address, String serviceTypeDesc, String price, String icon, String distance) {
			this.id = id;
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.serviceTypeDesc = serviceTypeDesc;
			this.price = price;
			this.icon = icon;
			this.distance = distance;
		}
	}
}
