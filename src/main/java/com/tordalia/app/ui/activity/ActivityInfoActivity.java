/*
 * Lists marketing or news items for the menu group a subclass returns from getMenuGroupId.
 * onCreate first sends cmsDeptScope, and its reply decides whether the search bar is shown. List
 * pages come from getMarketingActivity; currentPage, pages and getNext are shared between the
 * scroll listener and the network callbacks. Calling it with currentPage at 0 starts a fresh list.
 * Tapping an item opens ActivityInfoDetailsActivity with the item's newsId and this menuId.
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
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CmsDeptScopeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public abstract class ActivityInfoActivity extends MenuPathActivity {
	private ActivityInfoListItemAdapter activityInfoListItemAdapter;
	private ListView activityInfoListView;
	private MyFootView footview;
	private final int rows = 10;
	/**
	 * While pages is 0, the scroll check currentPage < pages - 1 fails, so nothing loads before
	 * the first list reply.
	 */
	private int pages = 0;   // the total pages
	private int currentPage = 0;
	private boolean getNext = true;
	private String menuId;
	private View searchbarview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo);
		initArcMenu();
		menuId = getMenuGroupId();
		searchbarview = findViewById(R.id.searchbarview);
		
		activityInfoListView = (ListView) findViewById(R.id.listview);
		activityInfoListItemAdapter = new ActivityInfoListItemAdapter(this);
		footview = new MyFootView(this);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		// The footer shows progress until a list reply sets its text.
		footview.showGetingProgress();
		getCmsDeptScope();

		activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer was added as not selectable, so a click always lands on a BrandsNews
				// row.
				ActivityInfoBean.BrandsNews item = (ActivityInfoBean.BrandsNews) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ActivityInfoActivity.this, ActivityInfoDetailsActivity.class);
				intent.putExtra("newsId", item.infoId);
				intent.putExtra("menuId", menuId);
				startActivity(intent);
			}
		});

		activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same bottom-of-list test as the base list screen. When there is no default car
				// the request goes out with an empty authId.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (getNext && currentPage < pages - 1) {
						getNext = false;
						currentPage++;
						String authId = "";
						if(MyApplication.getDefaultCar() == null){
							authId = "";
						}else{
							authId = MyApplication.getDefaultCar().authId;
						}
						getMarketingActivity(authId,"");
					}

				}

			}
		});
	}

	/**
	 * Resets paging so the next getMarketingActivity call starts at page 0, where the old rows are
	 * cleared. Re-adding the footer and the adapter rebinds the list.
	 */
	public void clear() {
		activityInfoListView.removeFooterView(footview);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		currentPage = 0;
		getNext = true;
	}

	public void getMarketingActivity(String authId,String content) {
		if(currentPage == 0) {
			activityInfoListItemAdapter.getData().clear();
			activityInfoListItemAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		// The corp id is the default car's vspId, falling back to the saved preference when there
		// is no car or vspId is empty.
		String operatorCorpId = MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorCorpId : MyApplication.getDefaultCar().vspId;
		if("".equals(operatorCorpId)){
			operatorCorpId = MyApplication.getPref().operatorCorpId;
		}
		netPost("getActivityInfoList", PackagePostData.cmsInfoListV1(menuId, content, operatorCorpId, authId, currentPage), ActivityInfoBean.class);
	}

	public void getCmsDeptScope() {
		// The dept id is the default car's authId, falling back to the preference when there is no
		// car or authId is empty.
		String operatorDeptId = "";
		if (MyApplication.getDefaultCar() != null) {
			operatorDeptId = MyApplication.getDefaultCar().authId;
		}else{
			operatorDeptId = MyApplication.getPref().operatorDeptId;
		}
		if("".equals(operatorDeptId)){
			operatorDeptId = MyApplication.getPref().operatorDeptId;
		}
		netPost("cmsDeptScope", PackagePostData.cmsDeptScope(operatorDeptId), CmsDeptScopeBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage responseMessage) {
		if (responseMessage.threadName.equals("getActivityInfoList")) {
			ActivityInfoBean netResponseBean = (ActivityInfoBean) responseMessage.responsebean;
			// The server's pageNo and pages replace the local counters. With pageNo 2 and pages 3
			// the footer reports that everything is loaded.
			currentPage = netResponseBean.pageNo;
			pages = netResponseBean.pages;
			ArrayList<ActivityInfoBean.BrandsNews> brandsNewsList = netResponseBean.detail.dataList;
			final int brandsNewsListSize = brandsNewsList.size();
			for (ActivityInfoBean.BrandsNews item : brandsNewsList) {
				activityInfoListItemAdapter.getData().add(item);
			}

			// Nothing was added, so only the footer text changes.
			if(brandsNewsListSize <= 0 ) {
				footview.showGetOverText(getString(R.string.no_msg));
			}else {
				if (currentPage >= pages - 1) {
					footview.showGetOverText(getString(R.string.getalldata));
				}
				activityInfoListItemAdapter.notifyDataSetChanged();
			}

		} else if (responseMessage.threadName.equals("cmsDeptScope")) {
			CmsDeptScopeBean netResponseBean = (CmsDeptScopeBean) responseMessage.responsebean;
			// the search bar is shown unless the matching scope is "2"
			if(getMenuGroupId().equals("1")){
				if(!netResponseBean.detail.carsOnsaleScope.equals("2")){
					searchbarview.setVisibility(View.VISIBLE);
				}
			}else{
				if(!netResponseBean.detail.activityScope.equals("2")){
					searchbarview.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage responseMessage) {
		// Only list replies reopen the scroll gate; a cmsDeptScope reply leaves it as it is.
		if (responseMessage.threadName.equals("getActivityInfoList")) {
			getNext = true;
		}
		super.uiFinish(responseMessage);
	}

	@Override
	public void uiError(OFNetMessage responseMessage) {
		if (responseMessage.threadName.equals("getActivityInfoList")) {
			// A failed next page is asked for again on the next scroll.
			if (currentPage > 0) {
				currentPage--;
			}
			footview.showGetOverText(responseMessage.responsebean.resultNote);
		}
	}

	@Override
	public void uiFailure(OFNetMessage responseMessage) {
		if (responseMessage.threadName.equals("getActivityInfoList")) {
			// A transport failure rolls back the page the same way and shows the error text
			// instead of the result note.
			if (currentPage > 0) {
				currentPage--;
			}
			footview.showGetOverText(responseMessage.errors);
		}
	}
	
	/**
	 * The subclass's menu group id. It is sent with the list request, compared with "1" to pick
	 * the scope field, and passed on to the detail screen.
	 */
	public abstract String getMenuGroupId();
	
}
