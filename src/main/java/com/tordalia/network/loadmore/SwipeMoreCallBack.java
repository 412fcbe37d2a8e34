/*
 * Bridges network callbacks to a SwipeRefreshMoreView by posting each result to the main thread,
 * where it updates the list footer, the error text and the refresh spinner. On success the page
 * count is read from the response and stored in the view before the post, so isHasMore already
 * sees the new total when the footer is updated. Subclasses receive the parsed bean through
 * CallBackUiSuccess and error notice through CallBackUiError.
 */
package com.tordalia.network.loadmore;

import android.os.Handler;
import android.os.Looper;

import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeMoreCallBack<T extends OFBaseBean> implements NetWorkHelpInterf{
	
	SwipeRefreshMoreView swipeRefreshMoreView;
	/**
	 * Bound to the main looper so each posted Runnable touches views on the UI thread, whatever
	 * thread the network callbacks arrive on.
	 */
	Handler handler;
	Gson gson;
	public SwipeMoreCallBack(SwipeRefreshMoreView swipeRefreshMoreView){
		this.swipeRefreshMoreView=swipeRefreshMoreView;
		gson = new Gson();
		handler = new Handler(Looper.getMainLooper());
	}
	

	@Override
	public void uiSuccess(final OFNetMessage msg) {

		try {
			// The bean is serialized back to JSON so fields of the concrete subtype, such as pages
			// and result, can be read without knowing T; the cast itself is unchecked.
			final T bean = (T) msg.responsebean;
			String json=gson.toJson(bean);
			final JSONObject jsonObject=new JSONObject(json);
			// getInt throws if the key is missing. The post is then skipped, so the
			// success callback never runs.
			int pages=jsonObject.getInt("pages");
			swipeRefreshMoreView.setPages(pages);
			// optInt yields 0 when result is absent, so a response without it counts as a
			// successful load.
			final int resultcode=jsonObject.optInt("result");
			jsonObject.optString("resultNote");
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					swipeRefreshMoreView.setErrortxt("");
					CallBackUiSuccess(bean);
					// A zero result code reports the page as loaded and any other code as
					// unsuccessful, while hasMore comes from the page count stored above.
					if (resultcode==0) {
						swipeRefreshMoreView.getRecyclerView().loadComplete(true, swipeRefreshMoreView.isHasMore());
					}else {
						swipeRefreshMoreView.getRecyclerView().loadComplete(false, swipeRefreshMoreView.isHasMore());
					}
				}
			});

		} catch (final JSONException e) {
			// Only malformed JSON or a missing pages key lands here; the footer is reset as failed
			// and no subclass hook runs.
			e.printStackTrace();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					swipeRefreshMoreView.getRecyclerView().loadComplete(false, swipeRefreshMoreView.isHasMore());
				}
			});
		}
	}
	
	/**
	 * Hook for subclasses, called on the UI thread after the error text is cleared and before the
	 * footer is updated.
	 */
	public void CallBackUiSuccess(OFBaseBean responsebean) {
		
	}
	
	@Override
	public void InterruptNet(String messageoraction) {
		
	}

	@Override
	public void uiError(final OFNetMessage msg) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The subclass hook runs before the server's note is shown and the footer is
				// marked failed.
				CallBackUiError();
				swipeRefreshMoreView.setErrortxt(msg.responsebean.resultNote);
				swipeRefreshMoreView.getRecyclerView().loadComplete(false, swipeRefreshMoreView.isHasMore());
				
			}
		});

	}

	@Override
	public void uiFailure(final OFNetMessage msg) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// On page 0 the failure shows as error text; on later pages the footer switches to
				// its failure state instead, leaving the loaded rows visible.
				if(swipeRefreshMoreView.isFirstPage()){
					swipeRefreshMoreView.setErrortxt(msg.errors);
				}else{
					swipeRefreshMoreView.getRecyclerView().loadComplete(false, swipeRefreshMoreView.isHasMore());
					swipeRefreshMoreView.getRecyclerView().getFootView().setLoadFailureStatus();
				}
			}
		});

	}
	
	public void CallBackUiError(){
		
	}

	@Override
	public void uiFinish(OFNetMessage message) {
		// uifinish还在二线程
		if(swipeRefreshMoreView.isFirstPage()){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					swipeRefreshMoreView.getSwipeRefreshLayout().setRefreshing(false);
				}
			});
		}
	}


}
