/*
 * Lists a vehicle's orders with status "1,2" for the plate and vehicle id passed as the "lpno" and
 * "vehicleId" intent extras. onCreate attaches a non-selectable footer in its loading state and
 * sends one "getOrderPaymentList" request. uiSuccess appends the returned rows to the adapter and
 * sets the footer's closing text. uiError and uiFailure put the server note or error text in the
 * footer. uiFinish re-arms the getNext flag that the scroll listener clears when it advances
 * currentPage.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.HistoryOrderListItemAdapter;
import com.tordalia.app.bean.OrderPaymentListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class HistoryOrderListActivity extends BaseActivtiy {

	private ListView mListView;

	private HistoryOrderListItemAdapter historyOrderListItemAdapter;

	private MyFootView footview;

	private int currentPage = 0;

	private final int rows = 10;

	/**
	 * Cleared by the scroll listener when it moves to the next page, and set back to true by
	 * uiFinish for this request and by clear(), so only one page step happens per request.
	 */
	private boolean getNext = true;

	private int pages = 0;
	private String mLpno;
	private String mVehicleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyorderlist);
		setTitles(R.string.title_historyorderlistactivity);
		Intent intent=getIntent();
		mLpno=intent.getStringExtra("lpno");
		mVehicleId=intent.getStringExtra("vehicleId");
		mListView = (ListView) findViewById(R.id.listview);

		historyOrderListItemAdapter = new HistoryOrderListItemAdapter(this);
		footview = new MyFootView(this);

		// The footer goes in before setAdapter, which older platform versions require; passing
		// false for isSelectable keeps it from being clicked.
		mListView.addFooterView(footview, null, false);
		mListView.setAdapter(historyOrderListItemAdapter);
		footview.showGetingProgress();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The bottom is reached when the visible items run to the last one; totalItemCount
				// includes the footer row.
				if (totalItemCount == firstVisibleItem + visibleItemCount && getNext) {
					if (currentPage < pages - 1) {
						getNext = false;
						currentPage++;
					}
				}
			}
		});

		getOrderPaymentList();

	}

	/**
	 * Resets paging and re-attaches footer and adapter, but leaves the rows already held by the
	 * adapter in place.
	 */
	public void clear() {
		mListView.removeFooterView(footview);
		mListView.addFooterView(footview, null, false);
		mListView.setAdapter(historyOrderListItemAdapter);
		currentPage = 0;
		getNext = true;
	}

	public void getOrderPaymentList() {
		String status="1,2";
		// Only status, plate and vehicle id are filled in; the first and last arguments go as
		// empty strings.
		netPost("getOrderPaymentList", PackagePostData.getOrderPaymentList("", status, mLpno, mVehicleId, ""), OrderPaymentListBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {

		if (netMessage.threadName.equals("getOrderPaymentList")) {
			// detail and orderList must be non-null, since they are read without a check; rows are
			// appended after any already present.
			ArrayList<OrderPaymentListBean.OrderPaymentInfo> orderPaymentInfos = ((OrderPaymentListBean) netMessage.responsebean).detail.orderList;

			int size = orderPaymentInfos.size();
			for (OrderPaymentListBean.OrderPaymentInfo orderInfo : orderPaymentInfos) {
				historyOrderListItemAdapter.getData().add(orderInfo);
			}

			// A non-empty page shows the "all data" text and refreshes the list; an empty one
			// shows the no-result text and skips the refresh.
			if (size > 0) {
				footview.showGetOverText(getString(R.string.getalldata));
				historyOrderListItemAdapter.notifyDataSetChanged();
			} else {
				footview.showGetOverText(getString(R.string.result_historyorderlistactivity));
			}
		}
	}


	@Override
	public void uiFinish(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("getOrderPaymentList")) {
			// Runs after success, error or failure alike, so scrolling can ask for the next page
			// whatever the outcome.
			getNext = true;
		}
		super.uiFinish(netMessage);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("getOrderPaymentList")) {
			// Server-side errors show the response's resultNote, while transport failures in
			// uiFailure show netMessage.errors.
			footview.showGetOverText(netMessage.responsebean.resultNote);
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("getOrderPaymentList")) {
			footview.showGetOverText(netMessage.errors);
		}

	}
}
