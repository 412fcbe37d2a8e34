/*
 * Combines a pull-to-refresh container, a load-more RecyclerView and an error label, and tracks
 * which page is being requested. A pull or manualRefresh resets currentPage to 0 and asks the
 * listener for it; reaching the footer advances the page and asks again while it stays below
 * pages. Callers such as SwipeMoreCallBack feed the total back through setPages and read
 * isFirstPage and isHasMore to drive the footer.
 */
package com.tordalia.network.loadmore;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

public class SwipeRefreshMoreView extends LinearLayout{
	int currentPage = 0;
	public static final int FirstPage=0;
	/**
	 * Static, so it is shared by every instance; when false, a pull only stops the spinner and
	 * requests nothing.
	 */
	public static boolean isDoMore=true;
	/**
	 * Total page count reported by the server; starts at 1 so only page 0 is loadable before a
	 * response arrives.
	 */
	int pages = 1;
	SwipeRefreshLayout swipeRefreshLayout;
	LoadMoreRecycleview recyclerView;
	TextView errortxt;
	RefrenshMoreListener refrenshMoreListener;

	public SwipeRefreshMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without attaching, then added explicitly as the single child of this layout.
		View view=inflater.inflate(R.layout.lib_swipe_container, this,false);
		addView(view);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (LoadMoreRecycleview) view.findViewById(R.id.loadrecyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		
		// 设置颜色的显示循环
		swipeRefreshLayout.setColorSchemeResources(R.color.vpi__bright_foreground_disabled_holo_dark);
		// 刷新监听的回调
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage=0;
				errortxt.setVisibility(View.GONE);
				if(refrenshMoreListener!=null){
					if(isDoMore){
						refrenshMoreListener.onRefresh(currentPage);
					}else{
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			}
		});
		recyclerView.setLoadingMoreEnable(true);
		recyclerView.setLoadMoreFooter(new LoadMoreFooterView(context));
		recyclerView.setmLoadingListener(new LoadMoreRecycleview.LoadingListener() {
			
			@Override
			public void onLoadMore(boolean isNext) {
				// When isNext is false the same page is requested again and currentPage is kept.
				// With pages = 2, a first load-more moves 0 to 1 and requests it; the next moves
				// to 2, which fails the check and requests nothing.
				if(isNext){
					currentPage++;
				}
				if(currentPage<pages){
					refrenshMoreListener.onRefresh(currentPage);					
				}
				errortxt.setVisibility(View.GONE);
			}
		});
		// Looked up after the listeners are set; they only read it when they fire, by which time
		// it is assigned.
		errortxt = (TextView) view.findViewById(R.id.errortxt);
	}


	public void setAdapter(RecyclerView.Adapter adapter){
		recyclerView.setAdapter(adapter);
	}
	
	public int getCurrentPage(){
		return currentPage;
	}

	public boolean isFirstPage(){
		return currentPage==FirstPage;
	}
	/**
	 * True while a page after the current one exists: with pages = 3, page 1 has more and page 2
	 * does not.
	 */
	public boolean isHasMore(){
		return currentPage<pages-1;
	}
	/**
	 * Also makes the label visible; both listeners above hide it again on the next refresh or
	 * load-more.
	 */
	public void setErrortxt(String errormsg) {
		errortxt.setText(errormsg);
		errortxt.setVisibility(View.VISIBLE);
	}
	
	public void setPages(int pages) {
		this.pages = pages;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public interface  RefrenshMoreListener{
		public void onRefresh(int currentPage);
	}
	
	public void setRefrenshMoreListener(RefrenshMoreListener listener){
		this.refrenshMoreListener=listener;
	}
	public void manualRefresh(){
		// Posted so the spinner and the page-0 request run on the UI thread. currentPage is
		// reset here, as with a pull gesture.
		swipeRefreshLayout.post(new Runnable() {
			
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				currentPage=0;
				refrenshMoreListener.onRefresh(0);	
			}
		});
		
	}
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}
	public LoadMoreRecycleview getRecyclerView() {
		return recyclerView;
	}
	
	public void setItemDecoration(){
		
		recyclerView.addItemDecoration(new LoadMoreSpaceItemDecoration());
	}
	
	/**
	 * 滚动到首行
	 */
	public void smoothToTop(){
		recyclerView.smoothScrollToPosition(0);
	}
}
