/*
 * Shows a screen that fetches the granted vehicle list as soon as it is created and stores it in
 * the static carInfoList and the adapter. Public handlers that take a View open accounting,
 * countdown, enterprise-list or renewal screens. onLineBook depends on carInfoList, so its choice
 * depends on whether a reply from this or an earlier instance has arrived.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class ServiceForFriendActivity extends BaseActivtiy {

	/**
	 * Static and separate from ServiceFor4SActivity.carInfoList. It keeps the last list across
	 * instances.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	/**
	 * Receives carInfoList on each "carBind" reply; onLineBook passes it on when there is exactly
	 * one bound vehicle.
	 */
	public CarListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_friend);
		setTitles(getString(R.string.main_box));
		adapter = new CarListAdapter(this);
		// Sent on every creation, so carInfoList refreshes each time the screen opens.
		requestInfoData();
	}

	/**
	 * Needs a default car; without one a toast is shown and nothing starts.
	 */
	public void on4sIntroduction(View view) {
		if (MyApplication.getDefaultCar() == null) {
			Toast.makeText(ServiceForFriendActivity.this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(new Intent(ServiceForFriendActivity.this, KeepAccountsActivity.class));
	}

	public void onVehicleSale(View view) {
		startActivity(new Intent(ServiceForFriendActivity.this, CountDownActivity.class));
	}

	/**
	 * If no reply has arrived yet and carInfoList is still null, the size check fails and
	 * ServiceRenewalActivity opens. With exactly one vehicle whose isbind is "0", only a toast is
	 * shown.
	 */
	public void onLineBook(View view) {
		if (MyApplication.getDefaultCar() == null) {
			Toast.makeText(ServiceForFriendActivity.this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		if (carInfoList != null && carInfoList.size() == 1) {
			if (carInfoList.get(0).isbind.equals("0")) {
				Toast.makeText(ServiceForFriendActivity.this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent = new Intent(ServiceForFriendActivity.this, CarSetHasActivity.class);
				MyApplication.putToTransfer("carInfo", adapter.getItem(0));
				MyApplication.putToTransfer("carAdapter", adapter);
			}
		} else {
			intent = new Intent(ServiceForFriendActivity.this, ServiceRenewalActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Opens the enterprise list with category 4 directly, without the URL-config request the other
	 * screen makes for that category.
	 */
	public void on4sEnterprise(View view) {
		Intent intent = new Intent(ServiceForFriendActivity.this, NewServiceListActivity.class);
		intent.putExtra("category", 4);
		intent.putExtra("titleName", getResources().getString(R.string.business_enterprise_title));
		startActivity(intent);
	}

	public void requestInfoData() {
		String jsonObject = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", jsonObject, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("carBind".equals(msg.threadName)) {
			VehicleBean bean = (VehicleBean) msg.responsebean;
			// Any list, even an empty one, replaces carInfoList; a response without a list keeps
			// the earlier vehicles.
			if (bean != null && bean.detail.vehicleList != null) {
				// 更新数据
				carInfoList = bean.detail.vehicleList;
			}
			// Makes sure the adapter never receives null.
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();
		}
	}
}
