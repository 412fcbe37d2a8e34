/*
 * Wraps a pull-to-refresh list with an empty-text label and a progress overlay, and tracks page
 * numbers for paged loading. A pull down resets the page to firstPage and asks the
 * RefreshDataListener for that page. A pull up advances pageNo and requests that page only while
 * pageNo does not exceed pages. The caller reports the page count through setPages and calls
 * onRefreshComplete after each load, which ends the refresh, updates the bottom labels and hides
 * the overlay.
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

public class SpecialPullListVeiwContainer extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView>{

	PullToRefreshListView mRListView;
	private TextView vEmptytxt;
	private View vProgressContainer;
	RefreshDataListener mRefreshDataLisener;
	int firstPage;
	int pages=0;
	int pageNo=0;
	Context mContext;
	public SpecialPullListVeiwContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate=LayoutInflater.from(context);
		// The inflated layout must contain rlistview, internalEmpty and progressContainer; the
		// lookups below depend on all three ids.
		inflate.inflate(R.layout.lib_pulllist_container, this);
		mContext=context;
		mRListView=(PullToRefreshListView) findViewById(R.id.rlistview);
		vEmptytxt=(TextView) findViewById(R.id.internalEmpty);
		vProgressContainer=findViewById(R.id.progressContainer);
		// This container handles both pull directions through OnRefreshListener2.
		mRListView.setOnRefreshListener(this);
	}
	
	public void setRefreshDataListener(RefreshDataListener listener){
		mRefreshDataLisener=listener;
	}

	/**
	 * Also resets pageNo, so call this before the first load.
	 */
	public void setFirstPage(int startIndex) {
		this.firstPage = startIndex;
		setPageNo(firstPage);
	}

	public void setPageNo(int page){
		this.pageNo=page;
	}
	
	public int getPageNo(){
		return this.pageNo;
	}
	
	public void setPages(int page) {
		this.pages = page;
		// A new page count updates the bottom labels at once.
		refreshBottomLabels();
	}
	
	public void showEmpty(String txt){
		vEmptytxt.setVisibility(View.VISIBLE);
		vEmptytxt.setText(txt);
	}
	public void hideEmpty(){
		vEmptytxt.setVisibility(View.GONE);
	}
	
	public PullToRefreshListView getPullListView() {
		return mRListView;
	}
	
	public ListView getListView() {
		return mRListView.getRefreshableView();
	}
	public void showProgressContainer() {
		vProgressContainer.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressContainer() {
		vProgressContainer.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		mRListView.onRefreshComplete();
		refreshBottomLabels();
		hideProgressContainer();
	}

	public void refreshBottomLabels() {
		// (false, true) selects only the bottom loading layout, so the header labels are left
		// unchanged.
		ILoadingLayout layoutProxy = mRListView.getLoadingLayoutProxy(false, true);
		// The no-more label is used once pageNo reaches pages: with pages 3, pageNo 3 shows it and
		// pageNo 2 does not.
		if(pageNo>pages-1){
			String label = mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more);
			layoutProxy.setPullLabel(label);
			layoutProxy.setRefreshingLabel(label);
			layoutProxy.setReleaseLabel(label);
		}else {
			layoutProxy.setPullLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_pull_label));
			layoutProxy.setRefreshingLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_refreshing_label));
			layoutProxy.setReleaseLabel(mContext.getString(com.tordalia.network.R.string.pull_to_refresh_from_bottom_release_label));
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Labels are not updated here; onRefreshComplete updates them after the caller's load
		// finishes.
		setPageNo(firstPage);
		if(mRefreshDataLisener!=null){
			mRefreshDataLisener.getCurrentPageData(firstPage);
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo is advanced before the check and keeps the increment even when nothing loads, so
		// repeated pulls past the end keep raising it until a pull down resets it.
		setPageNo(pageNo+1);
		
		// Example: with pages 3 and pageNo 2, a pull sets pageNo to 3 and requests page 3; the
		// next pull sets 4 and sends no request.
		if(pageNo<=pages){
			if(mRefreshDataLisener!=null){
				mRefreshDataLisener.getCurrentPageData(getPageNo());
			}
		}else {
			// No loader runs in this branch, so the container ends the refresh itself; the Handler
			// binds to the calling thread's looper, which is the UI thread when the list delivers
			// the pull.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				// 延迟100毫秒后结束刷新状态
				@Override
				public void run() {
					SpecialPullListVeiwContainer.this.onRefreshComplete();
				}
			}, 100);
		}
	}
	
	public interface RefreshDataListener{
		void getCurrentPageData(int page);
	}

}
