/*
 * Base for paged list screens. A subclass calls initParams with a title and adapter, implements
 * getList to request page pageNo, and forwards the received items to uiSuccess. Scrolling to the
 * bottom asks for the next page, but only while pages remain and the previous request has
 * finished; uiFinish signals that by setting getNext. uiError and uiFailure step pageNo back after
 * a failed later page, so scrolling retries it.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.OnlineAbstractPathLikeListAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.List;

public abstract class OnlineAbstractPathLikeListActivity<T> extends BaseActivtiy {
	protected ListView mListview;
	/**
	 * pageNo is zero-based; both values come from each response bean.
	 */
	protected int pageNo, pages;
	protected MyFootView mFootView;
	protected OnlineAbstractPathLikeListAdapter<T> mAdapter;
	/**
	 * False until the first uiFinish, so scrolls before any reply send no request.
	 */
	protected boolean getNext;
	private View view;
	protected int leftActionbarWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);
	}

	protected void initLeftArea(int dimen) {
		leftActionbarWidth = getResources().getDimensionPixelSize(dimen);
	}


	protected void initParams(int id, OnlineAbstractPathLikeListAdapter<T> adapter) {
		setTitles(id);

		mListview = (ListView) findViewById(R.id.listview);
		view = findViewById(R.id.view);
		mAdapter = adapter;
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
		// The footer is added as not selectable, so it does not reach onListItemClick.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with pages 3 and pageNo 1, 1 < 2 holds, so page 2 is requested; at
				// pageNo 2 loading stops.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					if (pageNo < pages - 1) {
						if (getNext) {
							getNext = false;
							pageNo++;
							getList();
						}
					}
				}
			}
		});
		getList();
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected View.OnClickListener initRrefreshBtnListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				getList();
			}
		};
	}

	protected abstract void getList();

	public void uiSuccess(OFNetMessage netMessage, List<T> datas) {
		pageNo = netMessage.responsebean.pageNo;
		pages = netMessage.responsebean.pages;
		// Page 0 replaces the list; later pages append.
		if (pageNo == 0) {
			mAdapter.getData().clear();
		}
		mAdapter.getData().addAll(datas);
		// The last-page text is shown first, and an empty batch then replaces it with the no-data
		// text.
		if ((pageNo + 1) == pages) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		}
		if (datas.isEmpty()) {
			mFootView.showGetOverText(getString(R.string.no_data));
		} else if ("onlineBookingHist".equals(netMessage.threadName)) {
			view.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A failed next page is asked for again on the next scroll.
		if (pageNo > 0) {
			pageNo--;
		}
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// A failed first page offers a refresh button whose listener calls getList again.
		if (pageNo == 0) {
			mFootView.showRefreshButton(netMessage.errors);
		} else {
			pageNo--;
			mFootView.showGetOverText(netMessage.responsebean.resultNote);
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		getNext = true;
	}
}
