/*
 * Shows car brands by name; setDataSource replaces the whole list and asks the view to redraw.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.BrandBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of the car chooser's brands: the name. */
public class CarBrandListAdapter extends TwoLineListAdapter<BrandBean.BrandInfo> {

	public CarBrandListAdapter(Context context) {
		super(context, null);
	}

	public void setDataSource(List<BrandBean.BrandInfo> list) {
		// A null list is replaced by an empty one, so this call never leaves the adapter holding
		// null.
		data = list == null ? new ArrayList<BrandBean.BrandInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	protected CharSequence getTitle(BrandBean.BrandInfo item) {
		return item.name;
	}
}
