/*
 * Shows the vehicles available to the user as a list that the server hands out one page at a time.
 * Every resume reloads from the first page, and scrolling to the footer fetches the next one.
 * requestInfoData posts a "carBind" request for pageNo. uiSuccess, uiError and uiFailure handle
 * the reply, and uiFinish re-arms getNext so onScroll can ask for one more page. carInfoList is
 * static and is given to the adapter. The adapter itself is handed to the add and detail screens
 * through MyApplication.putToTransfer, and both screens are started with request code 100.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

/**
 * The static carInfoList outlives any one instance of this activity. Page 0 replaces it with the
 * server's list, and later pages append to it.
 */
public class CarBindActivity extends BaseActivtiy implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/** 车辆列表 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	public CarListAdapter adapter;
	/**
	 * Zero-based page asked for next. Each sent request moves it up by one, and a failed later
	 * page moves it back down.
	 */
	private int pageNo = 0;
	/** 总页数 */
	private int pages = 0;
	private ListView carListView;
	/**
	 * Starts false, so onScroll cannot ask for page 1 until the first reply has finished and
	 * uiFinish has set it.
	 */
	private boolean getNext;
	private MyFootView footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbind_main);
		setTitles(getString(R.string.vechilemanage));
		setRightBtn(R.string.addvehicle_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen gets this adapter through the shared transfer map before it
				// starts.
				MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, adapter);
				Intent intentToAdd = new Intent(CarBindActivity.this, CarAddActivity.class);
				startActivityForResult(intentToAdd, 100);
			}
		});
		carListView = (ListView) findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		// Passing false for isSelectable keeps the progress footer out of item selection.
		carListView.addFooterView(footView, null, false);
		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, which also refreshes the list after
		// returning from the add or detail screens.
		pageNo = 0;
		requestInfoData();
	}

	public void requestInfoData() {
		footView.showGetingProgress();
		// The current pageNo is packed into the request, so pageNo must be set before this call.
		String httpPost = PackagePostData.getGrantedVehicleList(pageNo);
		netPost("carBind", httpPost, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("carBind".equals(netMessage.threadName)) {
			VehicleBean vehicleBean = (VehicleBean) netMessage.responsebean;
			// A missing vehicle list leaves carInfoList as it was; an empty one clears it. A later
			// page is added to it.
			if (vehicleBean != null && vehicleBean.detail.vehicleList != null) {
				// onScroll compares pageNo with this total. For example, pages = 3 allows page
				// numbers 0, 1 and 2.
				pages = vehicleBean.pages;
				if (pageNo > 0) {
					carInfoList.addAll(vehicleBean.detail.vehicleList);
				} else {
					carInfoList = vehicleBean.detail.vehicleList;
				}
			}
			// Covers a first reply with no vehicle list, so the adapter and size check below never
			// see null.
			if (carInfoList == null)
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			adapter.setDataSource(carInfoList);
			if (carInfoList.size() > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
			} else {
				footView.showGetOverText(getString(R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A failed later page keeps the vehicles shown and is asked for again on the next scroll.
		if (pageNo > 0) {
			pageNo--;
			// On a later page the reply's resultNote is shown in the footer, and the rows already
			// loaded are left as they are.
			footView.showGetOverText(netMessage.responsebean.resultNote);
			return;
		}
		// A failed first page empties the adapter and sets it on the list again, so the empty
		// state shows.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if (pageNo > 0) {
			pageNo--;
			// Same as uiError, but the footer shows the network error text instead.
			footView.showGetOverText(netMessage.errors);
			return;
		}
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			// Asks for the next page only when the last row is visible, pageNo is before pages - 1,
			// and getNext is set. getNext is cleared first so repeated scroll callbacks send one
			// request; uiFinish sets it again.
			if (pageNo < (pages - 1)) {
				// The footer counts in totalItemCount. With 10 rows plus the footer, total is 11,
				// so firstVisibleItem 5 with 6 visible gives 11 and triggers the request.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					if (getNext) {
						getNext = false;
						pageNo++;
						requestInfoData();
					}
				}
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		getNext = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs before onResume, which then reloads page 0 anyway. Here it only refreshes the
		// footer text from the adapter's current count.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (adapter.getCount() > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
			} else {
				footView.showGetOverText(getString(R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentCARNO;
		if (adapter.getItem(position).isbind.equals("0")) {
			// 未绑定
			intentCARNO = new Intent(this, CarSetNoActivity.class);
		} else {
			// 已绑定
			intentCARNO = new Intent(this, CarSetHasActivity.class);
		}
		// The detail screen gets the tapped vehicle under "carInfo" and this adapter under
		// "carAdapter" before it starts.
		MyApplication.putToTransfer("carInfo", adapter.getItem(position));
		MyApplication.putToTransfer("carAdapter", adapter);
		startActivityForResult(intentCARNO, 100);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
