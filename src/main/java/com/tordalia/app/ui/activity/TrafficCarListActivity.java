/*
 * Shows the user's saved vehicles and lets them pick a default car, open a car's violation
 * history, or add a car. The list comes from netPost("queryHisVehicles"), and uiSuccess uses the
 * request's thread name to refill the shared datas list that the adapter reads. Picking a default
 * posts changeDefaultVehicle and keeps the picked bean so the reply can flip the flags locally.
 * Result code 100 from the add screen reloads the list, and onBackPressed uses that list and any
 * deleted car name to choose which history screen to open.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.TrafficCarListAdapter;
import com.tordalia.app.adapter.TrafficCarListAdapter.onCheckListener;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.QueryHisVehiclesBean.DetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrafficCarListActivity extends BaseActivtiy {
	private ListView listView;
	private TrafficCarListAdapter adapter;
	private List<DetailBean> datas;
	/**
	 * Bean last picked through the adapter's check callback; the changeDefaultVehicle reply reads
	 * it, so it must be set before that request is posted.
	 */
	private DetailBean defaultCar;

	private String deleteCarName;// 需要删除的车
	private String carName;// 当前车

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_car_list);
		initView();
	}

	private void initView() {
		// Compared against deleteCarName in onBackPressed to tell whether the current car was
		// removed.
		carName = getIntent().getStringExtra("carName");
		setTitles(getString(R.string.public_car_list));
		setRightImageBtn(R.drawable.ic_weizhangchajiao_nav_button_car_add, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficCarListActivity.this, TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 3);
				Bundle bundle = new Bundle();
				// The cast works because datas is created as an ArrayList, which is Serializable.
				bundle.putSerializable("car_history_detail", (Serializable) datas);
				intent.putExtras(bundle);
				// onActivityResult checks only for result code 100, not for this request code of
				// 50.
				TrafficCarListActivity.this.startActivityForResult(intent, 50);
			}
		});
		listView = (ListView) findViewById(R.id.lv_traffic_car_list);
		// The adapter holds this same list object, so later code changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		datas = new ArrayList<DetailBean>();
		adapter = new TrafficCarListAdapter(this, datas);
		adapter.setOnCheckListener(new onCheckListener() {

			@Override
			public void checkListener(DetailBean detail) {
				defaultCar = detail;
				changeDefaultVehicle(detail.plateNumber);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(TrafficCarListActivity.this, TrafficPeccancyHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carInfo", datas.get(position));
				bundle.putString("from", "home");
				intent.putExtras(bundle);
				TrafficCarListActivity.this.startActivity(intent);
				// Finishing here keeps this list off the back stack once a car's history is open.
				TrafficCarListActivity.this.finish();
			}
		});
		getHisVehicles();
	}

	private void getHisVehicles() {
		netPost("queryHisVehicles", PackagePostData.queryHisVehicles(), QueryHisVehiclesBean.class);
	}

	/**
	 * 设置默认车辆
	 */
	private void changeDefaultVehicle(String cars) {
		netPost("changeDefaultVehicle", PackagePostData.changeDefaultVehicle(cars), OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("queryHisVehicles".equals(netMessage.threadName)) {
			QueryHisVehiclesBean responsebean = (QueryHisVehiclesBean) netMessage.responsebean;
			datas.clear();
			datas.addAll(responsebean.detail);
			adapter.notifyDataSetChanged();
		}
		if ("changeDefaultVehicle".equals(netMessage.threadName)) {
			// Only a result of 0 changes the local flags.
			if (netMessage.responsebean.result == 0) {
				// If the picked car is already marked "1", the refresh is skipped. Otherwise every
				// bean marked "1" is reset to "0" before the picked one is set, so only the picked
				// bean ends up as default.
				if (defaultCar.isDefault.equals("1")) {
					return;
				} else {
					for (DetailBean bean : datas) {
						if (bean.isDefault.equals("1")) {
							bean.isDefault = "0";
						}
					}
					defaultCar.isDefault = "1";
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode ==100) {
			// Only a non-empty name overwrites deleteCarName, so an earlier deletion is still
			// remembered after later results.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("delete_car_name"))) {
				deleteCarName = data.getStringExtra("delete_car_name");
			}
			// Clearing first removes the old rows while the new query runs.
			datas.clear();
			adapter.notifyDataSetChanged();
			getHisVehicles();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(datas != null){
			if(datas.size()>0){
				// When the deleted car was the current one, the last bean marked "1" is sent to
				// the history screen, or the first bean if none is marked.
				if(!TextUtils.isEmpty(deleteCarName) && carName.equals(deleteCarName)){//如果删除的车为当前车 车辆已显示默认车
					DetailBean carInfo = null;
					for(DetailBean item:datas){
						if(item.isDefault.equals("1")){
							carInfo = item;
						}
					}
					if(carInfo == null){
						carInfo = datas.get(0);
					}
					Intent intent = new Intent(TrafficCarListActivity.this, TrafficPeccancyHistoryActivity.class);
					intent.putExtra("from", "city_list_default");
					Bundle bundle = new Bundle();
					bundle.putSerializable("carInfo", carInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{//List长度为0 则删除所有车辆
				Intent intent = new Intent(TrafficCarListActivity.this, TrafficPeccancyHistoryActivity.class);
				intent.putExtra("from", "city_list");
				startActivity(intent);
			}
		}
	}
}
