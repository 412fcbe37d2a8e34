package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.RescueItemBean;

import java.util.List;

/** Rows of the rescue item chooser: item name with price, and its description. */
public class RescueAdapter extends TwoLineListAdapter<RescueItemBean.DetailBean.ListBean> {

	public RescueAdapter(Context context, List<RescueItemBean.DetailBean.ListBean> data) {
		super(context, data);
	}

	@Override
	protected CharSequence getTitle(RescueItemBean.DetailBean.ListBean item) {
		return join(item.itemName, item.itemPrice);
	}

	@Override
	protected CharSequence getSubTitle(RescueItemBean.DetailBean.ListBean item) {
		return item.itemDesc;
	}
}
