/*
 * Lists the user's points records page by page. Loading starts at page 0 with 10 entries, and the
 * pull container asks for further pages through getCurrentPageData. Each request is posted under
 * the thread name "webPointsRecord": uiSuccess matches that name to clear or extend the adapter,
 * and uiFinish ends the pull refresh.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MyPointAdapter;
import com.tordalia.app.bean.WebPointsRecordBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.network.OFNetMessage;

public class PointsRecordActivity extends BaseActivtiy {
	
	private MyPointAdapter adapter;
	private PullListVeiwContainer mPullContainer;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_points_record);
		setTitles(R.string.points_record_txt);
		initView();
		// Pages are numbered from 0 here, the same number uiSuccess treats as a fresh load.
		getWebPointsRecord(0, 10);
		setListenter();
	}

	private void initView() {
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			
			@Override
			public void getCurrentPageData(int curPage) {
				getWebPointsRecord(curPage, 10);
			}
		});
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		adapter = new MyPointAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setListenter() {
		
	}
	
	/**
	 * web积分流水
	 */
	public void getWebPointsRecord(int pageNo,int pageSize){
		// The thread name passed to the HUD and to netPost is the key uiSuccess compares to route
		// the response.
		String postData = PackagePostData.webPointsRecord(MyApplication.getPref().userId, pageNo, pageSize);
		showProgressHUD("", "webPointsRecord");
		netPost("webPointsRecord", postData, WebPointsRecordBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("webPointsRecord".equals(netMessage.threadName)) {
			WebPointsRecordBean messageBean = (WebPointsRecordBean) netMessage.responsebean;
			// A response for page 0 replaces the list; any other page is appended to what is
			// already shown.
			if (messageBean.pageNo==0) {
				adapter.clear();
			}
			// The total page count lets the container decide whether more pages can be pulled.
			mPullContainer.setPages(messageBean.pages);
			if (messageBean != null) {
				if (messageBean.detail.list!=null && messageBean.detail.list.size() != 0) {
					for (WebPointsRecordBean.RecordList detailList : messageBean.detail.list) {
						adapter.getData().add(detailList);
						adapter.notifyDataSetChanged();
					}
				}else {
					// An empty or missing list on any page shows the no-data message, even when
					// earlier pages were loaded.
					mPullContainer.showEmpty(getResources().getString(R.string.have_no_data));
				}
			}
		}
	}
	
	
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Stops the pull indicator when a request finishes, before the base class handling runs.
		mPullContainer.onRefreshComplete();
		super.uiFinish(netMessage);
	}
	
}
