package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.POIGridViewBean;

/** The POI category grid: one cell per category name. */
public class POIGridViewAdapter extends TwoLineListAdapter<POIGridViewBean.PoiGridData> {

	public POIGridViewAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(POIGridViewBean.PoiGridData item) {
		return item.name;
	}
}
