/*
 * Supplies ViewPager pages that each show one column item's picture. setData copies the given
 * items into dataList, and instantiateItem inflates one image page per position and loads its
 * picture. Tapping a page opens MarketDetailWebActivity with that item's link, name, detail and
 * type. With two or more items the list is padded with a copy at each end, so page positions are
 * offset by one from the caller's list. Because getItemPosition answers POSITION_NONE, every
 * setData call makes the pager rebuild all its pages.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.DynamicDisplayColumnBean;
import com.tordalia.app.ui.activity.MarketDetailWebActivity;
import com.tordalia.app.ui.widget.AspectRatioImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MainMarketPageAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Shared by all instances. Shows the default merchant image while loading and for an empty
	 * URL, caches in memory and on disk, and draws with a corner radius of 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.merchant_image_default)
			.showImageForEmptyUri(R.drawable.merchant_image_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> dataList = new ArrayList<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean>();

	public MainMarketPageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> getData() {
		return dataList;
	}

	/**
	 * Clears first, so each call replaces the pages rather than adding to them. Example: items A,
	 * B, C become pages C, A, B, C, A and getCount returns 5. A single item or an empty list is
	 * copied as is, and null leaves the pager empty.
	 */
	public void setData(List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list) {
		dataList.clear();
		if (list != null && list.size() > 1) {
			// wrap the list with the last item in front and the first item at the end
			dataList.add(list.get(list.size() - 1));
			dataList.addAll(list);
			dataList.add(list.get(0));
		} else if (list != null) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Removes the page view that instantiateItem returned as its key object.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	/**
	 * The key object returned by instantiateItem is the page view itself, so plain equality
	 * identifies it.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		final DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean data = dataList.get(position);
		View imageLayout = inflater.inflate(R.layout.item_for_main_market, null);
		AspectRatioImageView imageView = (AspectRatioImageView) imageLayout.findViewById(R.id.main_market_img);
		imageView.setAspectRatio(2.29f);
		// Center crop fills the view's bounds and trims whichever image edge overflows.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(data.pictureUrl, imageView, options);
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Extras come from the item captured for this page, so each page opens the detail
				// screen for its own entry.
				Intent intent = new Intent(mContext, MarketDetailWebActivity.class);
				intent.putExtra("url", data.linkUrl);
				intent.putExtra("name", data.name);
				intent.putExtra("detail", data.detail);
				intent.putExtra("type", data.type);
				mContext.startActivity(intent);
			}
		});
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every existing page as gone after notifyDataSetChanged, so pages
		// are destroyed and re-created from the current dataList.
		return POSITION_NONE;
	}
}
