/*
 * Shows the vehicle exam entries carried by the launching intent's "data" extra as a list.
 * onCreate reads the serialized CheckItem and copies its examList into dataList. It then adds an
 * empty view next to the ListView and finally attaches the inner adapter, which reads dataList
 * directly for counts and rows. Each row caches its three TextViews in a ViewHolder stored in the
 * view's tag, so lookups happen only when a row is first inflated.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

public class DetectionDetailListActivity extends BaseActivtiy {

	@BindView(R.id.listview)
	ListView vListview;

	DetectionListAdapter madapter;

	DetectionNewActivity.CheckItem checkItem;

	/**
	 * Backing list shared with the adapter; it is filled once in onCreate before setAdapter, so no
	 * notifyDataSetChanged call is needed.
	 */
	ArrayList<VehicleExamBean.VehicleExam> dataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_detail_list);
		ButterKnife.bind(this);

		// If examList is null, nothing is copied, dataList stays empty and the empty view is shown
		// instead of rows.
		checkItem = (DetectionNewActivity.CheckItem) getIntent().getSerializableExtra("data");
		madapter = new DetectionListAdapter();

		// setEmptyView only toggles the visibility of a view already in the hierarchy, so the
		// empty view is inflated with the list's parent for layout params and then added to that
		// parent by hand.
		ViewGroup listParent = (ViewGroup) vListview.getParent();
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, listParent, false);
		listParent.addView(emptyView);

		vListview.setEmptyView(emptyView);

		if (checkItem.examList != null) {
			dataList.addAll(checkItem.examList);
		}

		// Set after dataList is filled so the first layout pass already sees the full count.
		vListview.setAdapter(madapter);

	}

	public class DetectionListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public VehicleExamBean.VehicleExam getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflate only when no recycled view is offered; otherwise reuse the holder kept in
			// its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.detection_list_item_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VehicleExamBean.VehicleExam item = getItem(position);

			// Field mapping: paramValue goes to title, penaltyDesc to desc, detail to detail, the
			// same mapping DetectionDetailsActivity uses.
			holder.mTitle.setText(item.paramValue);
			holder.mDesc.setText(item.penaltyDesc);
			holder.mDetail.setText(item.detail);

			return convertView;
		}

		public class ViewHolder {

			public TextView mTitle;
			public TextView mDesc;
			public TextView mDetail;

			public ViewHolder(View view) {

				mTitle = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
				mDesc = (TextView) view.findViewById(R.id.desc);
				mDetail = (TextView) view.findViewById(R.id.detail);

			}

		}

	}

}
