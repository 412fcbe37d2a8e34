/*
 * Pages over a fixed list of emoji grid views. Each page adds its prebuilt grid to the pager on
 * instantiate and removes it on destroy. The grid itself is the page's key, so isViewFromObject is
 * an identity check.
 */
package com.tordalia.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.client.ui.widget.ChatIconGridView;

import java.util.List;

/**
 * The emoji pages of the chat screen, one grid per page.
 */
public class ViewPagerIconAdapter extends PagerAdapter {
	private final List<ChatIconGridView> mViews;

	public ViewPagerIconAdapter(List<ChatIconGridView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view instance is used each time its page comes back, so destroyItem must have
		// removed it before it is added again.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
