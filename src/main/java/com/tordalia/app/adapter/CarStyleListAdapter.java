/*
 * Shows car styles with styleName as the title and displacement as the subtitle; setDataSource
 * replaces the whole list and redraws.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.VehicleStyleBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of the car chooser's styles: the styleName. */
public class CarStyleListAdapter extends TwoLineListAdapter<VehicleStyleBean.VehicleStyle> {

	public CarStyleListAdapter(Context context) {
		super(context, null);
	}

	public void setDataSource(List<VehicleStyleBean.VehicleStyle> list) {
		// A null list is replaced by an empty one, so this call never leaves the adapter holding
		// null.
		data = list == null ? new ArrayList<VehicleStyleBean.VehicleStyle>() : list;
		notifyDataSetChanged();
	}

	@Override
	protected CharSequence getTitle(VehicleStyleBean.VehicleStyle item) {
		return item.styleName;
	}

	@Override
	protected CharSequence getSubTitle(VehicleStyleBean.VehicleStyle item) {
		return item.displacement;
	}
}
