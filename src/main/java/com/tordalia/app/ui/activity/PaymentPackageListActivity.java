/*
 * Lists the renewal packages for one vehicle and opens the order screen for the package the user
 * taps. onCreate takes vehicleId and lpno from the intent and vspId from the default car, binds
 * the list to a PaymentPackageAdapter, and posts a getOrderPaymentPackageList request. uiSuccess
 * appends each returned package to the adapter's data and refreshes the list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PaymentPackageAdapter;
import com.tordalia.app.bean.OrderPaymentPackageListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

public class PaymentPackageListActivity extends BaseActivtiy{
	private ListView mListView;
	private PaymentPackageAdapter mAdapter;
	private MyFootView footview;
	private String mVehicleId;
	private String mLpno;
	private String mPackageId;
	private String vspId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitypagelist);
		setTitles(R.string.renewal_service);
		Intent intent = getIntent();
		mVehicleId = intent.getStringExtra("vehicleId");
		mLpno = intent.getStringExtra("lpno");
		// vspId is read directly from MyApplication.getDefaultCar(), so a default car must exist
		// when this screen opens.
		vspId = MyApplication.getDefaultCar().vspId;
		
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new PaymentPackageAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped package's id, end date and name are passed to OrderPayActivity,
				// together with this screen's vehicleId and lpno.
				OrderPaymentPackageListBean.PackageInfo packageInfo=(OrderPaymentPackageListBean.PackageInfo)parent.getAdapter().getItem(position);
				Intent intent=new Intent(PaymentPackageListActivity.this, OrderPayActivity.class);
				intent.putExtra("packageId", packageInfo.packageId);
				intent.putExtra("orderContractEndDate", packageInfo.orderContractEndDate);
				intent.putExtra("packageName", packageInfo.packageName);
				intent.putExtra("vehicleId", mVehicleId);
				intent.putExtra("lpno", mLpno);
				startActivity(intent);
				
			}
		});
		
		getOrderPaymentPackageList();
	}
	
	
	private void getOrderPaymentPackageList() {
		showProgressHUD("", "getOrderPaymentPackageList");
		netPost("getOrderPaymentPackageList",PackagePostData.getOrderPaymentPackageList(mVehicleId,vspId), OrderPaymentPackageListBean.class);
	}
	
	@Override
	public void uiSuccess(com.tordalia.network.OFNetMessage message) {
		// Packages are appended without clearing the list, so each successful reply adds to what
		// is already shown. Only onCreate sends the request.
		if("getOrderPaymentPackageList".equals(message.threadName)){
			OrderPaymentPackageListBean bean=(OrderPaymentPackageListBean)message.responsebean;
			for(OrderPaymentPackageListBean.PackageInfo packageInfo:bean.detail.packageList) {
				mAdapter.getData().add(packageInfo);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(OFNetMessage message) {
		if (message.threadName.equals("getOrderPaymentPackageList")) {
			
		}
		super.uiFinish(message);
	}

	
}
