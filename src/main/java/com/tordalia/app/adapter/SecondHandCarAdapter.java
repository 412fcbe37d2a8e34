/*
 * Lays out second-hand car listings two to a row. Callers give the car list to the constructor,
 * and notifyDataSetChanged pairs those cars into two-element arrays in data, which getCount,
 * getItem and getView read. Each row fills a left and a right cell with title, price, date, age
 * and mileage, and uses the shared static image loader for the thumbnail. A tap on a cell passes
 * that car's recUid to the listener set through setSecondHandCarItemListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SecondHandCarBean.SecondHandCar;
import com.tordalia.app.utils.CheckUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手车
 */
public class SecondHandCarAdapter extends BaseAdapter {
	/**
	 * Static, so the loader and display options are shared by every instance of this adapter.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * Rows of two cars built from secondHandCar; a null second slot marks an odd final car.
	 */
	ArrayList<SecondHandCar[]> data = new ArrayList<SecondHandCar[]>();
	private LayoutInflater inflater;
	List<SecondHandCar> secondHandCar;
	private Context mContext;
	/**
	 * Parses a leading yyyy-MM-dd date and writes it back in the same pattern, so "2020-03-05
	 * 12:30" becomes "2020-03-05" because trailing text after the date is not parsed. An empty
	 * string is returned unchanged, and an unparseable value or null falls into the catch block
	 * and is returned as given.
	 */
	public static String formatDate(String time) {
		if ("".equals(time)) {
			return time;
		}
		SimpleDateFormat simpleDateFormat = null;
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			return simpleDateFormat.format(simpleDateFormat.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
	}

	public SecondHandCarAdapter(Context mContext,List<SecondHandCar> secondHandCar) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		// The list is stored by reference and data stays empty until notifyDataSetChanged is first
		// called.
		this.secondHandCar = secondHandCar;
	}

	@Override
	public void notifyDataSetChanged() {
		data.clear();
		int SecondHandCarCount = (secondHandCar.size() % 2 == 0 ? secondHandCar.size() / 2 : secondHandCar.size() / 2 + 1);
		for (int i = 0; i < SecondHandCarCount; i++) {
			SecondHandCar[] dds = new SecondHandCar[2];
			dds[0] = secondHandCar.get(i * 2);
			if ((i * 2 + 1) < secondHandCar.size())
				dds[1] = secondHandCar.get(i * 2 + 1);
			data.add(dds);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Empties the caller's own list, since the adapter holds that reference, and issues no
	 * refresh, so notifyDataSetChanged is needed before the views change.
	 */
	public void clear() {
		secondHandCar.clear();
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SecondHandCar[] getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SecondHandCar[] temp = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_image, null);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
			holder.iv_Thumbnail1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.tv_Title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.tv_Price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.tv_Date1 = (TextView) convertView.findViewById(R.id.date1);
			holder.tv_age1 = (TextView) convertView.findViewById(R.id.age1);
			holder.tv_distanceRun1 = (TextView) convertView.findViewById(R.id.distanceRun1);

			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			holder.iv_Thumbnail2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.tv_Title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.tv_Price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.tv_Date2 = (TextView) convertView.findViewById(R.id.date2);
			holder.tv_age2 = (TextView) convertView.findViewById(R.id.age2);
			holder.tv_distanceRun2 = (TextView) convertView.findViewById(R.id.distanceRun2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row with only one car hides the right cell as INVISIBLE rather than GONE, so it still
		// takes up its space and the left cell keeps the same width.
		if (temp[1] != null) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.tv_Title2.setText(CheckUtil.isStringEmpty(temp[1].productName)?mContext.getString(R.string.no_explanation):temp[1].productName);
			// An empty price shows the no-quotation text; otherwise the price is followed by the
			// unit string.
			holder.tv_Price2.setText(CheckUtil.isStringEmpty(temp[1].price)?mContext.getString(R.string.no_quotation):temp[1].price + mContext.getString(R.string.wan));
			holder.tv_Date2.setText(formatDate(temp[1].publishTime));
			holder.tv_age2.setText(temp[1].age+ mContext.getString(R.string.year));
			holder.tv_distanceRun2.setText(temp[1].distanceRun + mContext.getString(R.string.wan_km));
			// The listener is set on every bind so that a recycled row reports the car it now
			// shows; a missing item listener makes the tap do nothing.
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(temp[1].recUid);
					}

				}
			});
			imageLoader.displayImage(temp[1].picUrl, holder.iv_Thumbnail2, options);
		} else {

			holder.layout2.setVisibility(View.INVISIBLE);
		}
		if (temp[0] != null) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.tv_Title1.setText(CheckUtil.isStringEmpty(temp[0].productName)?mContext.getString(R.string.no_explanation):temp[0].productName);
			// The left title's color is set on every bind; no color is set for the right title.
			holder.tv_Title1.setTextColor(Color.parseColor("#3a3a3a"));
			holder.tv_Price1.setText(CheckUtil.isStringEmpty(temp[0].price)?mContext.getString(R.string.no_quotation):temp[0].price + mContext.getString(R.string.wan));
			holder.tv_Date1.setText(formatDate(temp[0].publishTime));
			holder.tv_age1.setText(temp[0].age+ mContext.getString(R.string.year));
			holder.tv_distanceRun1.setText(temp[0].distanceRun + mContext.getString(R.string.wan_km));
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(temp[0].recUid);
					}

				}
			});
			imageLoader.displayImage(temp[0].picUrl, holder.iv_Thumbnail1, options);
		} else {
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout1;
		ImageView iv_Thumbnail1;
		TextView tv_Title1;
		TextView tv_Price1;
		TextView tv_Date1;
		TextView tv_age1;
		TextView tv_distanceRun1;
		// ------------------------------------------
		RelativeLayout layout2;
		ImageView iv_Thumbnail2;
		TextView tv_Title2;
		TextView tv_Price2;
		TextView tv_Date2;
		TextView tv_age2;
		TextView tv_distanceRun2;
	}

	public void setSecondHandCarItemListener(SecondHandCarItemListener theListener) {
		this.itemClickListener = theListener;

	}

	public interface SecondHandCarItemListener {
		public void onClick(String recUid);
	}

	private SecondHandCarItemListener itemClickListener;

}
