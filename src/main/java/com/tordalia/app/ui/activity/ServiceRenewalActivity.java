/*
 * Shows a paged list of vehicles fetched with the "carBind" request. The first page loads on every
 * resume, and further pages load when the list is scrolled to its footer. pageNo and pages track
 * how far paging has gone, and getNext only lets a new page be requested after the previous
 * request has finished. A failed later page rolls pageNo back. Tapping a vehicle passes it and the
 * adapter through MyApplication's transfer store to a detail screen opened with request code 100.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class ServiceRenewalActivity extends BaseActivtiy implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private TextView tv_explain;
	/**
	 * Static, so it is shared by every instance of this screen; a page-0 response replaces it and
	 * later pages append to it.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	private ListView carListView;
	public CarListAdapter adapter;
	/**
	 * Starts false and only becomes true in uiFinish, so scrolling cannot request a next page
	 * until the first request has finished.
	 */
	private boolean getNext;
	private int pageNo = 0;
	/**
	 * Total page count from the last response; it stays 0 until then, which keeps the paging test
	 * in onScroll false.
	 */
	private int pages = 0;
	private MyFootView footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicerenewal);
		setTitles(getString(R.string.pay_service));
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		carListView = (ListView)findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		carListView.addFooterView(footView, null, false);
	
		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Going back to page 0 on each resume makes the response replace the list instead of
		// appending to it.
		pageNo = 0;
		requestInfoData();
	}
	public void requestInfoData() {

			footView.showGetingProgress();
			netPost("carBind", PackagePostData.getGrantedVehicleList(pageNo), VehicleBean.class);
		
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Only "carBind" responses are handled here; other thread names are left to the base
		// class.
		if ("carBind".equals(netMessage.threadName)) {
			VehicleBean responsebean = (VehicleBean) netMessage.responsebean;
			if (responsebean != null && responsebean.detail.vehicleList != null) {
				pages = responsebean.pages;
				// Later pages are added to the existing list, while page 0 replaces it with the
				// response's list.
				if (pageNo > 0) {
					carInfoList.addAll(responsebean.detail.vehicleList);
				} else {
					carInfoList = responsebean.detail.vehicleList;
				}
			} else {
				// A null response or a missing vehicle list empties the data, even when an earlier
				// page had loaded.
				carInfoList = null;
			}
			if (carInfoList == null) {
				// The adapter always receives a non-null list, so an empty result shows the noData
				// footer and does not crash on size().
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			if (carInfoList.size() > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
				tv_explain.setVisibility(View.VISIBLE);
			} else {
				footView.showGetOverText(getString(R.string.noData));
				tv_explain.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		// A failed later page keeps the vehicles shown and is asked for again on the next scroll.
		if (pageNo > 0) {
			pageNo--;
			footView.showGetOverText(netMessage.responsebean.resultNote);
			return;
		}
		// When the first page fails, the adapter is cleared and attached again so that no old rows
		// stay on screen.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
		tv_explain.setVisibility(View.GONE);
	}
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Same rollback as uiError, except the footer shows the message's errors text instead of
		// the response's resultNote.
		if (pageNo > 0) {
			pageNo--;
			footView.showGetOverText(netMessage.errors);
			return;
		}
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
		tv_explain.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page only when more pages exist and the last visible row reaches the end,
		// footer included; for example, with pages=3 it fetches at pageNo 0 and 1 but stops once
		// pageNo is 2.
		if (totalItemCount > 0 && (pageNo < pages - 1) && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			if (getNext) {
				getNext = false;
				pageNo++;
				requestInfoData();
			}
		}
	}
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// Allows onScroll to ask for another page once a request has finished.
		getNext = true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// Result code 100 comes from the detail screen opened in onItemClick; on OK the
				// footer and explanation are recomputed from the adapter's current row count.
				if (adapter.getCount() > 0) {
					footView.showGetOverText(getString(R.string.getalldata));
					tv_explain.setVisibility(View.VISIBLE);
				} else {
					footView.showGetOverText(getString(R.string.noData));
					tv_explain.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent;
		// A vehicle whose isbind is "0" gets a toast and opens CarSetNoActivity; any other value
		// opens CarSetHasActivity.
		if (adapter.getItem(position).isbind.equals("0")) {
			Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
			intent = new Intent(ServiceRenewalActivity.this, CarSetNoActivity.class);
		} else {
			intent = new Intent(ServiceRenewalActivity.this, CarSetHasActivity.class);
		}
		// The detail screen receives the tapped vehicle and this adapter under the transfer keys
		// "carInfo" and "carAdapter".
		MyApplication.putToTransfer("carInfo", adapter.getItem(position));
		MyApplication.putToTransfer("carAdapter", adapter);
		startActivityForResult(intent, 100);
	}
}
