/*
 * Pages through designated-driver departments near the user's location. onCreate registers with
 * EventBus, and reset calls LocManager.acceptLastEvent. onEventMainThread stores each location
 * event and requests page 0 of "sosDeptList". The previous and next buttons request the
 * neighbouring page using the stored location. uiSuccess parses each reply into the adapter and
 * updates the page bar. Paging needs myLocEvent, which only a location event sets.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardriverAdapter;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.ResultJson;
import com.tordalia.network.ResultJsonHelp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardriverActivity extends BaseActivtiy implements android.view.View.OnClickListener {
	private ListView cardriverList;
	private CardriverAdapter adapter;
	private MyLocUpdateEvent myLocEvent;
	private View pageBar;
	private Button beforebtn, afterbtn;
	private TextView pageinfo;
	/**
	 * Zero-based number of the page shown, taken from the server reply.
	 */
	private int mPageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardriver_list);
		beforebtn = (Button)findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button)findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView)findViewById(R.id.pageinfo);
		pageBar = findView(R.id.cardriverlistfoot);
		cardriverList = (ListView)findViewById(R.id.cardriver_list);
		adapter = new CardriverAdapter(this);
		cardriverList.setAdapter(adapter);
		setTitles(getString(R.string.designated_driver));
		// Registration precedes reset, so the activity is already subscribed to MyLocUpdateEvent
		// when acceptLastEvent is called.
		EventBus.getDefault().register(this);
		reset();
	}

	@Override
	protected void onDestroy() {
		// Stops event delivery to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(MyLocUpdateEvent event){
		myLocEvent = event;
		showProgressHUD("", "sosDeptList");
		// Each location event restarts the list at page 0.
		String url = PackagePostData.sosDeptList("2", MyApplication.getPref().cityId,
				MyApplication.getPref().operatorDeptId, myLocEvent.getLat(), myLocEvent.getLon(), 0);
		netPost("sosDeptList", url, null);
	}
	
	public void reset() {
		// Both buttons stay disabled until a reply arrives and uiSuccess enables them again.
		beforebtn.setEnabled(false);
		afterbtn.setEnabled(false);
		mPageNo = 0;
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		LocManager.getInstance().acceptLastEvent();
	}

	/**
	 * Clears the rows, then reads pages, pageNo and deptList. For example, pages 3 with pageNo 0
	 * hides previous, shows next and reports page 1 of 3, while pageNo 2 hides next. pages 0 hides
	 * both buttons and shows no_data. Any JSON error also ends with the no_data text.
	 */
	public synchronized void parseCardriverList(ResultJson json) {
		ArrayList<CardriverAdapter.CardriverInfo> dataList = adapter.getData();
		dataList.clear();
		adapter.notifyDataSetChanged();
		pageBar.setVisibility(View.VISIBLE);
		try {
			int totalPage = json.pages;
			mPageNo = json.pageNo;
			JSONObject detail = json.detail;
			JSONArray jsonArray = detail.getJSONArray("deptList");
			int size = jsonArray.length();
			if (totalPage == 0) {
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
				return;
			}
			if (mPageNo == 0) {
				beforebtn.setVisibility(View.INVISIBLE);
			} else {
				beforebtn.setVisibility(View.VISIBLE);
			}
			if (mPageNo == totalPage - 1) {
				afterbtn.setVisibility(View.INVISIBLE);
			} else {
				afterbtn.setVisibility(View.VISIBLE);
			}
			String pagestr = String.format(getString(R.string.poifootpageinfo), mPageNo + 1, totalPage);
			pageinfo.setText(pagestr);
			for (int i = 0; i < size; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String deptId = obj.getString("deptId");
				String deptName = obj.getString("deptName");
				String contactPhone = obj.getString("contactPhone");
				String address = obj.getString("address");
				String price = obj.getString("price");
				// note and icon are optional and become empty strings when absent; the other keys
				// are required and throw when missing.
				String note = obj.optString("note");
				String icon = obj.optString("icon");
				String distance = obj.getString("distance");
				dataList.add(new CardriverAdapter.CardriverInfo(deptId, deptName, contactPhone, address, note, price, icon,
						distance));
			}
			adapter.notifyDataSetChanged();
			// Scrolls back to the first row of the new page.
			cardriverList.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
			pageinfo.setText(R.string.no_data);
		}
	}

	/**
	 * The page number arrives as a string and is parsed back to an int; the request reuses the
	 * last stored location.
	 */
	private void getCardriverList(String pageNo) {
		showProgressHUD("", "sosDeptList");
		String url = PackagePostData.sosDeptList("2", MyApplication.getPref().cityId,
				MyApplication.getPref().operatorDeptId, myLocEvent.getLat(), myLocEvent.getLon(), Integer.parseInt(pageNo));
		netPost("sosDeptList", url, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Every reply enables both buttons; the parse step then decides which of them stays
		// visible.
		beforebtn.setEnabled(true);
		afterbtn.setEnabled(true);
		parseCardriverList(ResultJsonHelp.unpackResult(msg.results));
	}

	@Override
	public void onClick(View v) {
		if (v == beforebtn) {
			// For example, on the second page (mPageNo 1) previous requests "0".
			getCardriverList("" + (mPageNo - 1));
		} else if (v == afterbtn) {
			getCardriverList("" + (mPageNo + 1));
		}
	}
}
