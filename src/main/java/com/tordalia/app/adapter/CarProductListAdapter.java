/*
 * Shows car series by name; setDataSource replaces the whole list and asks the view to redraw, as
 * in the brand adapter.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.VehicleProductInfoV2Bean;

import java.util.ArrayList;
import java.util.List;

/** Rows of the car chooser's series (products): the name. */
public class CarProductListAdapter extends TwoLineListAdapter<VehicleProductInfoV2Bean.SeriesInfo> {

	public CarProductListAdapter(Context context) {
		super(context, null);
	}

	public void setDataSource(List<VehicleProductInfoV2Bean.SeriesInfo> list) {
		// A null list is replaced by an empty one, so this call never leaves the adapter holding
		// null.
		data = list == null ? new ArrayList<VehicleProductInfoV2Bean.SeriesInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	protected CharSequence getTitle(VehicleProductInfoV2Bean.SeriesInfo item) {
		return item.name;
	}
}
