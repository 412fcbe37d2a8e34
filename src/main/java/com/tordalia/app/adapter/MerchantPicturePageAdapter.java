/*
 * Pager adapter that makes one center-cropped ImageView per URI and has ImageLoader fill it in the
 * background.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Picture pager of a merchant or goods: one page per image URI (http or drawable://). */
public class MerchantPicturePageAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setData.
	 */
	private List<String> data = new ArrayList<String>();

	public MerchantPicturePageAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> data) {
		// Keeps the caller's list itself, so later changes to it show after another
		// notifyDataSetChanged.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is the ImageView itself, so a view matches its key by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(data.get(position), image);
		// Adds the page to the pager at full width and height.
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned for this page.
		container.removeView((View) object);
	}
}
