/*
 * Shows one page at a time of POIs near a position, with the position, search type and title all
 * passed in as intent extras. onCreate reads the extras and sets up the adapter, then requests
 * page 0. uiSuccess replaces the adapter's rows with the returned page and sets the previous and
 * next buttons by where that page sits. It also keeps the page's POIs so the map button can hand
 * them over. The page buttons request a neighbouring page, and tapping a row opens
 * ShopDetialActivity for that POI.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CopyPoiSearchAdapter;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import java.util.List;

/**
 * 厂商搜索List
 */
public class PoiSearchListActivity extends BaseActivtiy implements AdapterView.OnItemClickListener, View.OnClickListener {

	private CopyPoiSearchAdapter adapter;
	private String longitudeString, latitudeString, type;
	private int mPoiPageNo;
	private Button beforebtn;
	private Button afterbtn;
	private TextView pageinfo;
	private ListView poiList;
	PoiSearchDistanceBean bean;
	List<PoiSearchDistanceBean.PoiData> poiArray;
	String selectTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchlist);

		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView) findViewById(R.id.pageinfo);
		poiList = (ListView) findViewById(R.id.poi_list);
		longitudeString = getIntent().getStringExtra("longitudeString");
		latitudeString = getIntent().getStringExtra("latitudeString");
		type = getIntent().getStringExtra("serviceType");
		selectTypeName = getIntent().getStringExtra("selectTypeName");
		setTitles(selectTypeName);
		poiList.setOnItemClickListener(this);
		adapter = new CopyPoiSearchAdapter(this);
		poiList.setAdapter(adapter);
		// Pages are zero-based, which matches the mPoiPageNo == 0 check in uiSuccess.
		getPoiSearchList(0);
		setRightBtn(R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map's list button also finishes its screen before starting a list, so the
				// two screens swap rather than pile up.
				finish();
				Intent intent = new Intent(PoiSearchListActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("isFromCar", false);
				intent.putExtra("selectTypeName", selectTypeName);
				// This passes the most recent page, or null if no response has arrived yet; with
				// null the map screen stops its setup early.
				MyApplication.putToTransfer("poiArray", poiArray);
				startActivity(intent);
			}
		});

	}

	private void getPoiSearchList(int pageNo) {
		showProgressHUD("", "POISearchDistance");
		// The answer arrives in uiSuccess.
		netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, type, pageNo),
				PoiSearchDistanceBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		Log.e("uiSuccess", "uiSuccess");
		// This screen sends only one kind of request, so the response is cast without checking
		// msg.threadName.
		PoiSearchDistanceBean responsebean = (PoiSearchDistanceBean) msg.responsebean;
		adapter.getData().clear();
		int pages = responsebean.pages;
		mPoiPageNo = responsebean.pageNo;
		poiArray = responsebean.detail.POIArray;
		if (pages == 0) {
			beforebtn.setVisibility(View.INVISIBLE);
			afterbtn.setVisibility(View.INVISIBLE);
			pageinfo.setText(R.string.no_data);
		} else {
			if (mPoiPageNo == 0) {
				beforebtn.setVisibility(View.INVISIBLE);
			} else {
				beforebtn.setVisibility(View.VISIBLE);
			}
			// For example, with pages = 3 and pageNo = 2, previous is shown, next is hidden, and
			// the footer is formatted with 3 and 3.
			if (mPoiPageNo == pages - 1) {
				afterbtn.setVisibility(View.INVISIBLE);
			} else {
				afterbtn.setVisibility(View.VISIBLE);
			}
			String s = String.format(getString(R.string.poifootpageinfo), (mPoiPageNo + 1), (pages));
			pageinfo.setText(s);
			for (PoiSearchDistanceBean.PoiData data : responsebean.detail.POIArray) {
				adapter.getData().add(data);
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiSearchDistanceBean.PoiData item = (PoiSearchDistanceBean.PoiData) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ShopDetialActivity.class);
		intent.putExtra("iconUrl", item.logoPic);
		intent.putExtra("poiId", item.poiId);
		intent.putExtra("isVendor", item.isVendor);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Paging stays within 0 and pages - 1 only because uiSuccess hides the button at each end.
		if (v == beforebtn) {
			getPoiSearchList(mPoiPageNo - 1);
		} else if (v == afterbtn) {
			getPoiSearchList(mPoiPageNo + 1);
		}
	}

}
