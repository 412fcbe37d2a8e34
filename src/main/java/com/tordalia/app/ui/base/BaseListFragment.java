/*
 * A ListFragment counterpart of BaseFragment. It builds a NetWorkHelp in onAttach with itself as
 * callback target and forwards net and HUD calls to it, grouping requests under this fragment's
 * TAG. It toasts error and failure results and cancels its TAG's requests in onDestroy. The net
 * and HUD methods need the fragment attached first.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.app.MyApplication;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;

public class BaseListFragment extends ListFragment implements NetWorkHelpInterf {
	public String TAG;
	NetWorkHelp mNetHelp;

	public BaseListFragment() {
		TAG = this.getClass().getSimpleName();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the activity passed in, which is the host at this point.
		mNetHelp = new NetWorkHelp(activity, this);
	}

	@Override
	public void InterruptNet(String TAG) {

	}

	public void cancelNet(String TAG) {
		mNetHelp.cancleResponse(TAG);
	}

	public void showProgressHUD(String title, String milliseconds) {
		mNetHelp.showProgressHUD(title, milliseconds);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	/**
	 * Every netPost and netGet overload groups the request under TAG and keys it by tag; this
	 * overload, with no url, posts to MyApplication.APP_URL.
	 */
	public void netPost(String tag, String jsonString, Class<?> respone) {
		mNetHelp.netPost(TAG, tag, MyApplication.APP_URL, jsonString, respone);
	}

	public void netPost(String tag, String urlpath, String jsonString, Class<?> respone) {
		mNetHelp.netPost(TAG, tag, urlpath, jsonString, respone);
	}

	public void netPost(String tag, String urlpath, String jsonString, Class<?> respone, NetProcessor mNetProcessor) {
		mNetHelp.netPost(TAG, tag, urlpath, jsonString, respone, mNetProcessor);
	}

	public void netPost(String tag, String urlpath, String jsonString, Class<?> respone, Object extra) {
		mNetHelp.netPost(TAG, tag, urlpath, jsonString, respone, extra);
	}

	public void netPost(String tag, String urlpath, String jsonString, Class<?> respone, Object extra, NetProcessor mNetProcessor) {
		mNetHelp.netPost(TAG, tag, urlpath, jsonString, respone, extra, mNetProcessor);
	}

	public void netGet(String tag, String urlpath, Object extra) {
		mNetHelp.netGet(TAG, tag, urlpath, null, extra);
	}

	public void netGet(String tag, String urlpath, Class<?> respone) {
		mNetHelp.netGet(TAG, tag, urlpath, respone);
	}

	@Override
	public void onDestroy() {
		mNetHelp.cancleResponse(TAG);
		super.onDestroy();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
	}

	public void uiError(OFNetMessage msg) {
		// Shows the bean's resultNote when the bean is non-null, otherwise rjson's note.
		if (msg.responsebean != null) {
			Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	public void uiFailure(OFNetMessage msg) {
		// Shows msg.errors in a long toast.
		Toast.makeText(getActivity(), msg.errors, Toast.LENGTH_LONG).show();
	}

	public void uiFinish(OFNetMessage msg) {
		// Dismisses the HUD when the helper reports that a request has finished.
		dissmisProgressHUD();
	}

	public void gotoEdit() {
	}

	public void hideKeyboard() {
		// A null activity or focused view is caught, and the call then does nothing.
		try {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(View v, int id) {
		// The unchecked cast follows the caller's expected view type.
		return (E) v.findViewById(id);
	}

}
