/*
 * Shows a paged list of vehicles found near a point and opens a tapped vehicle on a single-car
 * map. The point comes from the LONGITUDE and LATITUDE intent extras, which getList reads on every
 * request. Together with pageNo, they form the "findVehicleListByPoint" post. uiSuccess hands the
 * returned vehicleList to the base list activity. The refresh button calls reset, which empties
 * the adapter and requests page 0 again.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarForPublicListAdapter;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.OFNetMessage;

public class CarForPublicListActivity extends AbstractPathLikeListActivity<VehicleListBean.Vehicle> {
	
	/**
	 * Intent extra keys for the search point, read as strings in getList on every page request.
	 */
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(R.string.public_car_list_title, new CarForPublicListAdapter(this,leftActionbarWidth));
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected vehicle is passed through MyApplication's transfer store under
				// "show_car" rather than through the intent.
				MyApplication.putToTransfer("show_car", ((CarForPublicListAdapter) mAdapter).getItem(position));
				Intent intent = new Intent(CarForPublicListActivity.this, SingleCarMapActivity.class);
				intent.putExtra("vehicleflag", SingleCarMapActivity.OPEN_VEHICLE);
				startActivity(intent);
			}
		});
		mActionBar.setRefreshBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}
	
	/**
	 * Sets pageNo back to 0 and clears and redraws the adapter before fetching, so the refreshed
	 * page 0 is not appended to the old rows.
	 */
	protected void reset() {
		getNext = false;
		pageNo = 0;
		CarForPublicListAdapter mAdapter = (CarForPublicListAdapter) CarForPublicListActivity.this.mAdapter;
		mAdapter.getData().clear();
		mAdapter.notifyDataSetChanged();
		getList();
	}

	@Override
	protected void getList() {
		// Drops any request still in flight under the same tag, so a stale page cannot arrive
		// after a reset.
		cancelNet("findVehicleListByPoint");
		if(getIntent() != null){
			String longtitude = getIntent().getStringExtra(LONGITUDE);
			String latitude = getIntent().getStringExtra(LATITUDE);
			
			mFootView.showGetingProgress();
			netPost("findVehicleListByPoint", PackagePostData.findVehicleListByPoint(latitude, longtitude, pageNo), VehicleListBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		VehicleListBean bean = (VehicleListBean) netMessage.responsebean;
		super.uiSuccess(netMessage, bean.detail.vehicleList);
	}
}
