/*
 * Two-line adapter for news items, showing infoTitle as the title and publishTime beneath it; the
 * base constructor receives null in place of a list.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.ActivityInfoBean;

/** Rows of the 4S activities/news list: title and publish time. */
public class ActivityInfoListItemAdapter extends TwoLineListAdapter<ActivityInfoBean.BrandsNews> {

	public ActivityInfoListItemAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(ActivityInfoBean.BrandsNews item) {
		return item.infoTitle;
	}

	@Override
	protected CharSequence getSubTitle(ActivityInfoBean.BrandsNews item) {
		return item.publishTime;
	}
}
