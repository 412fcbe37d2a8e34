/*
 * RecyclerView that adds a load-more footer after the caller's adapter and asks a listener for the
 * next page. setLoadMoreFooter must be called before setAdapter. setAdapter wraps the adapter in
 * WrapAdapter, which has one extra row at the end, and mDataObserver forwards the inner adapter's
 * change notices to the wrapper. When scrolling stops on the last row, doLoadMore marks loading
 * and calls onLoadMore(true). The caller must answer with loadComplete. After a failure, scroll
 * loading stays off until the footer is tapped, which calls onLoadMore(false).
 */
package com.tordalia.network.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoadMoreRecycleview extends RecyclerView {
	/**
	 * 根据 {@link #loadingMoreEnabled}决定是否开启上拉加载功能
	 */
	private boolean loadingMoreEnabled = true;
	// 是否正在加载数据中
	private boolean isLoadingData = false;
	/**
	 * While true, scrolling no longer triggers loading; only a footer tap retries.
	 */
	private boolean isLoadingFail = false;
	/**
	 * Cleared by loadComplete once a successful load reports no more pages.
	 */
	private boolean isHasMoreData = true;
	
	// 上拉加载监听
	private LoadingListener mLoadingListener;
	// 包装适配器
	private WrapAdapter mWrapAdapter;
	
	/**
	 * 上拉加载的布局
	 */
	private LoadMoreFooterView mFootView;
	/**
	 * 实现自动上拉布局以及点击上拉刷新
	 */
	public interface LoadingListener {
		/**
		 * isAuto is true when loading was started by scrolling and false when it came from a
		 * footer tap.
		 */
		void onLoadMore(boolean isAuto);
	}
	
	public LoadMoreRecycleview(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoadMoreRecycleview(Context context) {
		this(context, null);
	}
	
	/***
	 * 开启上拉加载的功能
	 */
	public void setLoadingMoreEnable(boolean enabled) {
		loadingMoreEnabled = enabled;
	}
	
	public void setmLoadingListener(LoadingListener mLoadingListener) {
		this.mLoadingListener = mLoadingListener;
	}
	
	public void setLoadMoreFooter(@Nullable LoadMoreFooterView mFootView) {
		this.mFootView = mFootView;
		this.mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap only acts after a failure. The loading flag is set before the listener is
				// called, so a scroll meanwhile cannot start a second load. A listener must
				// already be set.
				if (isLoadingFail) {
					isLoadingData = true;
					LoadMoreRecycleview.this.mFootView.setLoadingStatus();
					mLoadingListener.onLoadMore(false);
				}
			}
		});
	}
	
	public LoadMoreFooterView getFootView() {
		return mFootView;
	}
	
	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		doLoadMore(state);
	}
	
	private void doLoadMore(int state) {
		// Acts only when scrolling has stopped and no load is running or failed. The static
		// SwipeRefreshMoreView.isDoMore flag must also be set.
		if (state == RecyclerView.SCROLL_STATE_IDLE && mLoadingListener != null && !isLoadingData && loadingMoreEnabled && !isLoadingFail && SwipeRefreshMoreView.isDoMore) {
			LayoutManager layoutManager = getLayoutManager();
			int lastVisibleItemPosition;
			// The cast means the layout manager must be a LinearLayoutManager or a subclass of it.
			lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			
			// For example, 20 items plus the footer give itemCount 21. With 8 children on screen
			// and the last visible position at 20, both checks pass and a load starts. If every
			// row fits on screen, itemCount <= childCount and no load starts.
			if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount() && isHasMoreData) {
				isLoadingData = true;
				if (mFootView != null)
					mFootView.setLoadingStatus();
				mLoadingListener.onLoadMore(true);
			} else if (!isHasMoreData || layoutManager.getItemCount() <= layoutManager.getChildCount()) {
				// Reached when there are no more pages or the content does not fill the screen, so
				// the footer shows the no-more text instead.
				mFootView.setNoHasMoreStatus();
			}
			
		}
	}
	
	@Override
	public void setAdapter(Adapter adapter) {
		if (mFootView != null) {
			// The old inner adapter is unregistered so its changes stop being forwarded to the new
			// wrapper.
			WrapAdapter oldWrapAdapter = mWrapAdapter;
			mWrapAdapter = new WrapAdapter(adapter, mFootView);
			if (oldWrapAdapter != null)
				oldWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
		} else {
			throw new NullPointerException("the footview is null");
		}
		super.setAdapter(mWrapAdapter);
		adapter.registerAdapterDataObserver(mDataObserver);
	}
	
	public void loadComplete(boolean isSuccess, boolean isHasMore) {
		isLoadingData = false;// 取消加载中状态
		isLoadingFail = !isSuccess;
		// A failure keeps isHasMoreData true whatever isHasMore says. Success with isHasMore false
		// is the only case that sets it false.
		isHasMoreData = !isSuccess | isHasMore;// 加载失败时仍视为还有数据
	}
	
	private class SimpleViewHolder extends RecyclerView.ViewHolder {
		public SimpleViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {
		private Adapter adapter;
		private LoadMoreFooterView mFootView;
		/**
		 * Must not match any view type returned by the inner adapter.
		 */
		private static final int TYPE_FOOTER = -3;
		
		public WrapAdapter(Adapter adapter, LoadMoreFooterView mFootView) {
			if (adapter == null) {
				throw new NullPointerException("adapter is null");
			}
			this.adapter = adapter;
			this.mFootView = mFootView;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER)
				return new SimpleViewHolder(mFootView);
			else
				return adapter.onCreateViewHolder(parent, viewType);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Positions below the inner count belong to the caller's adapter. The single position
			// after them is the footer.
			if (position < adapter.getItemCount()) {// 尾部单独处理
				adapter.onBindViewHolder(holder, position);
			} else {
				// The footer is not yet attached while it is being bound. So if every other row is
				// already a child, the content fits on screen. For example, with 5 items, 6 equals
				// 5 children plus 1, and the footer is hidden.
				if (getItemCount() == LoadMoreRecycleview.this.getChildCount() + 1)// 内容不满一屏时隐藏底部
					mFootView.setVisibility(View.GONE);
				else
					mFootView.setVisibility(VISIBLE);
			}
			// This runs on every bind, including inner rows, so the footer text follows the latest
			// load state.
			if (!isLoadingData && isLoadingFail) {
				mFootView.setLoadFailureStatus();
			} else if (!isLoadingData && !isHasMoreData) {
				mFootView.setNoHasMoreStatus();
			}
		}
		
		@Override
		public int getItemCount() {
			// Always one more than the inner count, so even an empty inner adapter still has the
			// footer row.
			return adapter.getItemCount() + 1;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (position == adapter.getItemCount())
				return TYPE_FOOTER;
			else
				return adapter.getItemViewType(position);
		}
	}
	
	/**
	 * Positions pass through unchanged because the footer sits after every inner item.
	 */
	private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			mWrapAdapter.notifyDataSetChanged();
			// Only a full data-set change rechecks emptiness; range changes do not.
			checkIfEmpty();
		}
		
		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}
		
		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}
		
		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
		}
		
		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
		}
		
		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			// A move is forwarded as a single-item move from one position to another.
			mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
		}
	};
	
	private int findMax(int[] lastPositions) {
		int max = lastPositions[0];
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}
	
	@Nullable
	View mEmptyView;
	
	private void checkIfEmpty() {
		if (mEmptyView != null) {
			// The wrapper always counts the footer, so a count of 1 means the inner adapter is
			// empty. For example, 0 items gives a count of 1, so the empty view is shown and the
			// list hidden.
			boolean emptyViewVisible = getAdapter() == null || (getAdapter().getItemCount() <= 1);
			mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
			setVisibility(emptyViewVisible ? GONE : VISIBLE);
		}
	}
	
	public void setEmptyView(@Nullable View emptyView) {
		if (emptyView != null) {
			// Starts hidden and only appears once a full data-set change runs checkIfEmpty.
			emptyView.setVisibility(GONE);
		}
		mEmptyView = emptyView;
	}
}
