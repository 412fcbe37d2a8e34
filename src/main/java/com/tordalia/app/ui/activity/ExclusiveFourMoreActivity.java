/*
 * Loads stores a page at a time from getExclusiveStoreList, starting with page 0 in onCreate. The
 * scroll listener asks for the next page once the last row is visible. uiSuccess appends each
 * store both to stores and, as a formatted row, to the adapter. The loading flag, set on each
 * request and cleared in uiFinish, stops a second request for the same page.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.StoreListBean;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * "More" 4S stores of the exclusive-store page: the other stores near me, page by page as the
 * list scrolls to its end; a tap shows the store on the map.
 */
public class ExclusiveFourMoreActivity extends BaseActivtiy {

	/**
	 * Filled in step with the adapter, so a list position indexes this list directly in the click
	 * handler.
	 */
	private List<StoreListBean.DetailEntity.OtherStoresEntity> stores = new ArrayList<StoreListBean.DetailEntity.OtherStoresEntity>();
	private ArrayAdapter<String> adapter;
	/**
	 * pages starts at 1 so that, before any reply, the condition pageNo + 1 < pages is false and
	 * only the first page loads.
	 */
	private int pageNo = 0;
	private int pages = 1;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyorderlist);
		setLeftBack();
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StoreListBean.DetailEntity.OtherStoresEntity store = stores.get(position);
				Intent intent = new Intent(ExclusiveFourMoreActivity.this, PoiSearchResultMapActivity.class);
				intent.putExtra("poi_id", "0");
				intent.putExtra("poi_name", store.storeName);
				intent.putExtra("poi_address", store.address);
				intent.putExtra("poi_tele", store.contactPhone);
				intent.putExtra("poi_contracter", store.contactPerson);
				intent.putExtra("longitudeString", store.lo);
				intent.putExtra("latitudeString", store.la);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// With pages = 3: after page 0, 0+1 < 3 loads page 1; after page 2, 2+1 < 3 fails
				// and paging stops. total > 0 blocks a request while the list is still empty,
				// where 0+0 == 0 would otherwise match.
				if (total > 0 && first + visible == total && !loading && pageNo + 1 < pages)
					getStores(pageNo + 1);
			}
		});
		getStores(0);
	}

	private void getStores(int page) {
		// Set before the request goes out, so scroll events that arrive while it is pending are
		// ignored.
		loading = true;
		// Without a default car, the car id is sent as an empty string.
		CarInfo carInfo = MyApplication.getDefaultCar();
		String post = PackagePostData.getExclusiveStore(page, MyApplication.getPref().userId, carInfo == null ? "" : carInfo.objId,
				LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
		netPost(NetNameID.getExclusiveStoreList, post, StoreListBean.class);
	}

	/** As the 4S tab shows a distance: metres in km with two decimals, "--" when it is unknown. */
	private static String km(String metres) {
		try {
			// "2500" becomes "2.50KM" and "0.0" becomes "--". A null or unparseable value throws a
			// RuntimeException from parseFloat and also gives "--".
			return "0.0".equals(metres) ? "--" : new DecimalFormat("0.00").format(Float.parseFloat(metres) / 1000f) + "KM";
		} catch (RuntimeException e) {
			return "--";
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (NetNameID.getExclusiveStoreList.equals(msg.threadName)) {
			StoreListBean bean = (StoreListBean) msg.responsebean;
			// The page counters come from the reply rather than from the request, so the next
			// request follows whatever page the server reports.
			pageNo = bean.pageNo;
			pages = bean.pages;
			if (bean.detail != null && bean.detail.otherStores != null) {
				for (StoreListBean.DetailEntity.OtherStoresEntity store : bean.detail.otherStores) {
					stores.add(store);
					adapter.add(store.storeName + "  " + km(store.distance) + "\n" + (store.address == null ? "" : store.address));
				}
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Cleared in uiFinish rather than uiSuccess, which keeps the flag from staying set after a
		// reply that is not a success.
		loading = false;
	}
}
