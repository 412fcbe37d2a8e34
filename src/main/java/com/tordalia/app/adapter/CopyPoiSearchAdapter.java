package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.PoiSearchDistanceBean;

/** Rows of one page of POI search results: name, distance, address and phone. */
public class CopyPoiSearchAdapter extends TwoLineListAdapter<PoiSearchDistanceBean.PoiData> {

	public CopyPoiSearchAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(PoiSearchDistanceBean.PoiData item) {
		return join(item.name, item.distance);
	}

	@Override
	protected CharSequence getSubTitle(PoiSearchDistanceBean.PoiData item) {
		return join(item.address, item.telephone);
	}
}
