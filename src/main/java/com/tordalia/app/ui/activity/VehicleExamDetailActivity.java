/*
 * Shows exam entries in a ListView through DetailAdapter, reading the shared list field that
 * onCreate fills. When no list was handed over, a no-data message is shown instead. Each row hides
 * its title and detail when paramValue is empty.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

/**
 * Lists vehicle exam entries handed over through MyApplication under "list", with the title taken
 * from the "title" extra.
 */
public class VehicleExamDetailActivity extends BaseActivtiy {
	ArrayList<VehicleExamBean.VehicleExam> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicleexamdetaillist);
		Intent intent = getIntent();
		setTitles(intent.getStringExtra("title"));
		mActionBar.hideCar();
		// This is an unchecked cast. Whatever was stored under "list" must be an ArrayList of
		// VehicleExam, or a ClassCastException is thrown here.
		list = (ArrayList<VehicleExamBean.VehicleExam>) MyApplication.getFromTransfer("list");
		TextView nodata = (TextView) findViewById(R.id.no_data);
		ListView listview = (ListView) findViewById(R.id.listview);
		// Only a null list shows the no-data text. An empty list still gets the adapter and shows
		// no rows.
		if (list == null) {
			nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			nodata.setText(R.string.no_code_was_detected);
		} else {
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(new DetailAdapter());
		}
	}

	class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the VehicleExam, so callers of getItem must not
			// cast the result to an entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VehicleExamBean.VehicleExam dev = list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				// On the first pass the row is inflated and its three TextViews are cached in a
				// ViewHolder tag. Recycled views reuse those cached views.
				convertView = getLayoutInflater().inflate(R.layout.vehicleexamdetaillistitem, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row may carry the state of an
			// earlier entry. desc is filled for every row.
			if (CheckUtil.isStringEmpty(dev.paramValue)) {
				holder.title.setVisibility(View.GONE);
				holder.detail.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				holder.title.setText(dev.paramValue);

				// The detail text is placed into the background_knowledge format string, which
				// must hold a single string placeholder.
				holder.detail.setText(String.format(getString(R.string.background_knowledge), dev.detail));
			}
			holder.desc.setText(dev.penaltyDesc);
			return convertView;
		}

		private class ViewHolder {
			public TextView title, desc, detail;
		}
	}
}
