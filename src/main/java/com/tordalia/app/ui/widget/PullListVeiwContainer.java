/*
 * Wraps a pull-to-refresh list with an empty-text label and a progress overlay, and turns pull
 * gestures into page requests for a listener. Pulling down resets pageNo to 0 and asks for page 0.
 * Pulling up advances pageNo and asks for that page only while it is below pages. The caller
 * reports the page count through setPages and calls onRefreshComplete after loading, which stops
 * the spinner, updates the bottom labels and hides the progress view. Both pulls stamp the current
 * time as the last-updated label.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullListVeiwContainer extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView>{
	PullToRefreshListView mRListView;
	RefreshDataListener mRefreshDataLisener;
	/**
	 * Total page count set by the caller; with the default 0, a pull-up never requests anything.
	 */
	int pages = 0;
	/**
	 * Zero-based index of the page last requested.
	 */
	int pageNo = 0;
	private TextView vEmptytxt;
	
	Context mContext;

	public PullListVeiwContainer(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);

		mInflater.inflate(R.layout.lib_pulllist_container, this);
		mContext = context;
		mRListView =  (PullToRefreshListView) findViewById(R.id.rlistview);
		vEmptytxt = (TextView) findViewById(R.id.internalEmpty);
		// The field is declared further down the class, but fields exist before the constructor
		// body runs, so this assignment is fine.
		vProgressContainer = findViewById(R.id.progressContainer);
		
		mRListView.setOnRefreshListener(this);
		setDate();
		
	}
	
	

	public void setRefreshDataListener(RefreshDataListener refreshDataLisener) {
		this.mRefreshDataLisener = refreshDataLisener;
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	public void setPages(int pages) {
		this.pages = pages;
		refreshBottomLabels();
	}
	
	public void showEmpty(String s){
		vEmptytxt.setVisibility(View.VISIBLE);
		vEmptytxt.setText(s);
	}
	
	public void hideEmpty(){
		vEmptytxt.setVisibility(View.GONE);
	}
	
	public PullToRefreshListView getPullListView(){
		return mRListView;
	}
	public ListView getListView(){
		return mRListView.getRefreshableView();
	}
	
	private View vProgressContainer;
	public void showProgressContainer(){
		vProgressContainer.setVisibility(View.VISIBLE);
	}
	public void hideProgressContainer(){
		vProgressContainer.setVisibility(View.GONE);
	}
	
	public void onRefreshComplete(){
		mRListView.onRefreshComplete();
		refreshBottomLabels();
		hideProgressContainer();
	}
	
	public void refreshBottomLabels(){
		ILoadingLayout bottom = mRListView.getLoadingLayoutProxy(false,true);
		// The last page is reached when pageNo is at least pages - 1. With pages 3, pageNo 2 shows
		// the no-more text on all three bottom labels; with pages 0, pageNo 0 also counts as last.
		if (pageNo>= pages -1) {
			String noMoreString = mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more);
			bottom.setPullLabel(noMoreString);
			bottom.setRefreshingLabel(noMoreString);
			bottom.setReleaseLabel(noMoreString);
		}else {
			// These labels come from the network module's R class rather than the app's.
			bottom.setPullLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_pull_label));
			bottom.setRefreshingLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_refreshing_label));
			bottom.setReleaseLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_release_label));
		}
	}
	
	private void setDate(){
		// The formatter uses the default locale and time zone.
		String string = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
		mRListView.getLoadingLayoutProxy().setLastUpdatedLabel(string);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The reset comes before the callback so that getPageNo reads 0 while the listener loads.
		setPageNo(0);
		setDate();
		if (mRefreshDataLisener != null) {
			mRefreshDataLisener.getCurrentPageData(0);
		}
		
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo advances even past the end. With pages 2, pageNo 1 becomes 2, and each further
		// pull-up keeps counting until a pull-down resets it.
		setPageNo(pageNo + 1);
		setDate();
		
		if (pageNo < pages) {
			if (mRefreshDataLisener != null) {
				mRefreshDataLisener.getCurrentPageData(getPageNo());
			}
		} else {
			// No request is made past the last page, so the pull-up spinner is closed here after
			// 100 ms. The no-argument Handler posts to the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefreshComplete();
				}
			}, 100);
		}
	}



	/**
	 * The host loads the page with the given zero-based index; the spinner stays until
	 * onRefreshComplete is called.
	 */
	public static interface RefreshDataListener {
		 void getCurrentPageData(int pageNo);
	 }
}
