/*
 * Feeds a sticky-header list describing one car style, and each item's headID picks both its
 * section and its row layout. Section 0 shows a car image above a grid of color swatches: tapping
 * a swatch loads that color's image into the same row, and long-pressing shows its name. Section 1
 * fills nine size fields from a CarSizeInfo. Any other headID renders a key/value row. Headers
 * show headtitle and are keyed by headID. isEnabled returns false for every row, so only the
 * nested grid handles taps.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.CheatSheet;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehilceStyleDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Filled by callers through getData. Each StyleDetailInfo uses only the fields its headID
	 * section reads.
	 */
	private ArrayList<StyleDetailInfo> data = new ArrayList<VehilceStyleDetailAdapter.StyleDetailInfo>();
	private LayoutInflater inflater;

	public VehilceStyleDetailAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
				.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();
	}

	public ArrayList<StyleDetailInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StyleDetailInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleDetailInfo styleDetailInfo = getItem(position);
		if (styleDetailInfo.headID == 0) {
			// A view is inflated and bound only when there is no recycled view or its id differs
			// from this section's layout id. A recycled view whose id matches is returned
			// unchanged, with the content bound when it was inflated.
			if (convertView == null || (convertView != null && convertView.getId() != R.id.vehilcestyledetailitem1)) {
				convertView = inflater.inflate(R.layout.vehiclestyledetailitem1, null);
				final ColorAdapter coloradapter;
				final ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
				GridView gridView = (GridView) convertView.findViewById(R.id.colorgridview);
				// Each section-0 row gets its own ColorAdapter over this item's carcolors list.
				coloradapter = new ColorAdapter(styleDetailInfo.carcolors);
				gridView.setAdapter(coloradapter);
				// 每行5个颜色，计算行数
				int hang = styleDetailInfo.carcolors.size() % 5 == 0 ? styleDetailInfo.carcolors.size() / 5 : (styleDetailInfo.carcolors.size() / 5 + 1);
				// The grid height is (cell width + cell spacing) times the row count, so every
				// swatch row fits without scrolling. For example, 7 colors give 7 / 5 + 1 = 2
				// rows, and 10 colors give exactly 2 rows.
				int height = (int) ((MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_w) + MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_space))*hang);
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Colorinfo styledata = coloradapter.getItem(position);
						ImageLoader.getInstance().displayImage(styledata.Url, imageview, options);
					}
				});
				gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						Colorinfo styledata = coloradapter.getItem(position);
						CheatSheet.showCheatSheet(view, styledata.Name);
						return true;
					}
				});

				// Starts with the first color's image, so carcolors is expected to hold at least
				// one entry.
				Colorinfo modeldata = styleDetailInfo.carcolors.get(0);
				ImageLoader.getInstance().displayImage(modeldata.Url, imageview, options);

			}
		} else if (styleDetailInfo.headID == 1) {
			// Section 1 sets its nine size texts only at inflation, reading each from
			// carSizesinfo.
			if (convertView == null || (convertView != null && convertView.getId() != R.id.vehilcestyledetailitem2)) {
				convertView = inflater.inflate(R.layout.vehiclestyledetailitem2, null);
				((TextView) convertView.findViewById(R.id.OutSet_Length_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_Length);
				((TextView) convertView.findViewById(R.id.OutSet_Width_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_Width);
				((TextView) convertView.findViewById(R.id.OutSet_Height_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_Height);
				((TextView) convertView.findViewById(R.id.OutSet_FrontTread_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_FrontTread);
				((TextView) convertView.findViewById(R.id.OutSet_BackTread_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_BackTread);
				((TextView) convertView.findViewById(R.id.OutSet_WheelBase_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_WheelBase);
				((TextView) convertView.findViewById(R.id.OutSet_NearCorner_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_NearCorner);
				((TextView) convertView.findViewById(R.id.OutSet_AwayCorner_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_AwayCorner);
				((TextView) convertView.findViewById(R.id.OutSet_MinGapFromEarth_txt)).setText(styleDetailInfo.carSizesinfo.OutSet_MinGapFromEarth);
			}
		} else {
			ViewHolder3 viewHolder3;
			// This condition reduces to: a recycled view exists and its id equals the key/value
			// layout id. Only then is its ViewHolder3 tag reused, and both texts are rebound in
			// every case.
			if (convertView != null && (convertView == null || convertView.getId() == R.id.vehilcestyledetailitem3)) {
				viewHolder3 = (ViewHolder3) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.vehiclestyledetailitem3, null);
				viewHolder3 = new ViewHolder3();
				viewHolder3.keyTxt = (TextView) convertView.findViewById(R.id.cell_key_text);
				viewHolder3.valueTxt = (TextView) convertView.findViewById(R.id.cell_value_text);
				convertView.setTag(viewHolder3);
			}
			viewHolder3.keyTxt.setText(styleDetailInfo.keytxt);
			viewHolder3.valueTxt.setText(styleDetailInfo.valuetxt);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headText;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistheader, null);
			headText = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headText);
		} else {
			headText = (TextView) convertView.getTag();
		}
		headText.setText(getItem(position).headtitle);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return getItem(position).headID;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class StyleDetailInfo {
		public int headID;
		public String headtitle;
		public ArrayList<Colorinfo> carcolors;
		public CarSizeInfo carSizesinfo;
		public String keytxt, valuetxt;
	}

	public class Colorinfo {
		public String Name;
		public String RGB;
		public String Url;
		public String ID;
	}

	public class CarSizeInfo {
		public String OutSet_Length;
		public String OutSet_Width;
		public String OutSet_Height;
		public String OutSet_FrontTread;
		public String OutSet_BackTread;
		public String OutSet_WheelBase;
		public String OutSet_NearCorner;
		public String OutSet_AwayCorner;
		public String OutSet_MinGapFromEarth;
	}

	/**
	 * Used only by key/value rows, and kept as their view's tag.
	 */
	private class ViewHolder3 {
		TextView keyTxt;
		TextView valueTxt;
	}

	/**
	 * Takes the given list by reference, replacing the initial empty list, so it reflects that
	 * item's carcolors.
	 */
	private class ColorAdapter extends BaseAdapter {
		private ArrayList<Colorinfo> data2 = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();

		public ColorAdapter(ArrayList<Colorinfo> data) {
			this.data2 = data;
		}

		@Override
		public int getCount() {
			return data2.size();
		}

		@Override
		public Colorinfo getItem(int position) {
			return data2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vehiclestyledetailitem1grid, null);
				imageView = (ImageView) convertView.findViewById(R.id.coloritem);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			// Color.parseColor throws IllegalArgumentException unless RGB is a color string it
			// accepts, such as "#RRGGBB".
			imageView.setBackgroundColor(Color.parseColor(getItem(position).RGB));
			return convertView;
		}

	}

	/**
	 * Built in the constructor and read by the swatch-click listeners when they load images.
	 */
	DisplayImageOptions options;

}
