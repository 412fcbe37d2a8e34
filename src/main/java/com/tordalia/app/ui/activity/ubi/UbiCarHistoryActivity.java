/*
 * Lists one vehicle's driving track segments for a single day, using the "objId" and "time"
 * extras. The day is turned into 00:00:00 to 23:59:59 bounds and sent as the
 * TrackSegmentListWithTime request. The empty view shows when an extra is missing, when the
 * request fails or errors, or when no segments come back; the footer shows only when there are
 * segments. The right action-bar button opens BindDeviceActivity with request code 1000, and it is
 * hidden when the cached car is bound or when that screen returns 1000.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.UbiRoadHistoryAdapter;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class UbiCarHistoryActivity extends BaseActivtiy {
	private ListView lvHistory;
	private UbiRoadHistoryAdapter adapter;
	/**
	 * Rebuilt from scratch on each response and handed to the adapter.
	 */
	private ArrayList<RoadSegItem> list = new ArrayList<RoadSegItem>();
	private View footView;
	private String objId, time;
	private RelativeLayout rlEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubi_car_history);
		setTitles(getString(R.string.driving_record));
		setRightBtn(getString(R.string.bind_vehicle), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UbiCarHistoryActivity.this, BindDeviceActivity.class);
				intent.putExtra("objId", objId);
				startActivityForResult(intent, 1000);
			}
		});
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		// The footer is added before setAdapter, which older ListView versions require.
		footView = getLayoutInflater().inflate(R.layout.view_ubi_foot, null);
		lvHistory.addFooterView(footView);
		// Kept hidden until a response with at least one segment arrives.
		footView.setVisibility(View.GONE);
		adapter = new UbiRoadHistoryAdapter(this);
		lvHistory.setAdapter(adapter);
		objId = getIntent().getStringExtra("objId");
		time = getIntent().getStringExtra("time");
		if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(time)) {
			// The bounds are built by adding " 00:00:00" and " 23:59:59" to the time text, which
			// covers the whole day.
			getHistory(objId, time+" 00:00:00", time+" 23:59:59");
		}else {
			rlEmpty.setVisibility(View.VISIBLE);
		}
		// Runs after setRightBtn, so the button already exists when its visibility is set from the
		// cache.
		if (!TextUtils.isEmpty(objId)) {
			getCars(objId);
		}
	}

	private void getHistory(String objId, String startTime, String endTime) {
		showProgressHUD(null, "TrackSegmentListWithTime");
		netPost("TrackSegmentListWithTime", PackagePostData.trackSegmentListWithTime(objId, startTime, endTime), TrackSegmentListWithTimeBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage loadmsg) {
		if ("TrackSegmentListWithTime".equals(loadmsg.threadName)) {
			// The adapter and the backing list are both cleared, so repeated responses do not pile
			// up rows.
			adapter.clear();
			TrackSegmentListWithTimeBean responsebean = (TrackSegmentListWithTimeBean) loadmsg.responsebean;
			list.clear();
			if (responsebean.detail.segList.size()>0) {
				rlEmpty.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
			}else {
				rlEmpty.setVisibility(View.VISIBLE);
				footView.setVisibility(View.GONE);
			}
			for (RoadSegItem item : responsebean.detail.segList) {
				// Each item's used value is reset to 0 before it is shown.
				item.used = 0;
				list.add(item);
			}
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFailure(OFNetMessage data) {
		super.uiFailure(data);
		rlEmpty.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void uiError(OFNetMessage data) {
		super.uiError(data);
		rlEmpty.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Checks every cached car. If several share the objId, the last match decides. A car with
	 * isBind 1 hides the bind button, and any other value shows it.
	 */
	private void getCars(String objId) {
		for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
			if (MyApplication.getPref().privateCars.get(i).objId.equals(objId)) {
				if (MyApplication.getPref().privateCars.get(i).isBind == 1) {
					mActionBar.getRightButton().setVisibility(View.GONE);
				}else {
					mActionBar.getRightButton().setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1000 is what BindDeviceActivity sets when it closes after a refresh. The button
		// is hidden directly, without reading the cache again.
		if (requestCode == 1000 && resultCode == 1000) {
			mActionBar.getRightButton().setVisibility(View.GONE);
		}
	}

}
