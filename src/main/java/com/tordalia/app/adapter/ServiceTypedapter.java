/*
 * Fills a list of vehicle service types, one name per row. A marker view is shown only on the row
 * whose position matches the stored selection.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleServiceTypeListBean;

import java.util.List;

public class ServiceTypedapter extends ArrayAdapter<VehicleServiceTypeListBean.ServiceType> {
	/**
	 * Starts at 0, so the first row is marked until setSelectPosition is called.
	 */
	private int selectPosition;
	private LayoutInflater inflater;

	public ServiceTypedapter(Context context, int resource, List<VehicleServiceTypeListBean.ServiceType> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the index. Rows show the change when the list next redraws them, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated rows keep their two text views in a holder stored as the view tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_view, null);
			holder = new ViewHolder();
			holder.tx = (TextView) convertView.findViewById(zxc.com.gkdvr.R.id.textview);
			holder.dui = (TextView) convertView.findViewById(R.id.dui_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleServiceTypeListBean.ServiceType serviceType = getItem(position);
		holder.tx.setText(serviceType.serviceTypeName);
		// Every redraw sets the marker's visibility both ways, so a recycled row never keeps an
		// old marker.
		if (position == selectPosition) {
			holder.dui.setVisibility(View.VISIBLE);
		} else {
			holder.dui.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tx;
		public TextView dui;
	}
}
