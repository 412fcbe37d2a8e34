/*
 * Shows a list of banner entries as image pages in a ViewPager, and opens a detail screen when a
 * page is tapped. setData copies the caller's list into the adapter's own list, padding it at both
 * ends when there is more than one entry, and then asks the pager to refresh. getCount and
 * instantiateItem read that padded list, so pager positions index the padded copy, not the
 * caller's list. Each page view is its own key object, added to the pager when created and removed
 * when destroyed.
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
import com.tordalia.app.bean.CmsInfoBannerListBean;
import com.tordalia.app.ui.activity.CmsInfoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ServiceMarketPageAdapter extends PagerAdapter {

	/**
	 * Shared image options: the default merchant picture is shown while loading and for an empty
	 * URL, images are cached in memory and on disk, and corners are drawn with radius 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.merchant_image_default)
			.showImageForEmptyUri(R.drawable.merchant_image_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	List<CmsInfoBannerListBean.Data> dataList = new ArrayList<CmsInfoBannerListBean.Data>();
	private LayoutInflater inflater;
	private Context mContext;

	public ServiceMarketPageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public List<CmsInfoBannerListBean.Data> getData() {
		return dataList;
	}

	public void setData(List<CmsInfoBannerListBean.Data> datas) {
		// The old contents are dropped first, so a null list leaves the adapter empty.
		dataList.clear();
		// with more than one page, wrap the list with its last and first item for looping
		if (datas != null && datas.size() > 1) {
			// Example: [A, B, C] becomes [C, A, B, C, A], so getCount returns 5. One or zero
			// entries are copied as they are.
			dataList.add(datas.get(datas.size() - 1) );
			dataList.addAll(datas);
			dataList.add(datas.get(0));
		} else if (datas != null) {
			dataList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final CmsInfoBannerListBean.Data data = dataList.get(position);
		// A new view is inflated for every page, with no recycling.
		View convertView = inflater.inflate(R.layout.item_for_service_market_page, null);
		ImageView view = (ImageView) convertView.findViewById(R.id.sercice_market_img);
		ImageLoader.getInstance().displayImage(data.largeImgUrl, view, options);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped page's infoId and infoTitle are passed to the detail activity as
				// extras under those key names.
				Intent intent = new Intent(mContext, CmsInfoDetailActivity.class);
				intent.putExtra("infoId", data.infoId);
				intent.putExtra("infoTitle", data.infoTitle);
				mContext.startActivity(intent);
			}
		});

		((ViewPager) container).addView(convertView, 0);
		return convertView;
	}

	public class ViewHolder {
		ImageView sercice_market_img;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page after
		// notifyDataSetChanged, so new data from setData always shows.
		return POSITION_NONE;
	}
}
