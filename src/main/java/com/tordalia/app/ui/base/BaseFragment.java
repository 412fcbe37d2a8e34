/*
 * Gives fragments shared access to a NetWorkHelp helper for posts, gets, progress HUDs and result
 * callbacks. It also wires up the title bar found in the layout and opens screens hosted by
 * GenericActivity. The helper is created in onAttach with this fragment as its callback target, so
 * every net and HUD method needs the fragment attached first. onDestroy cancels the requests
 * grouped under TAG. An activity result requested by a nested fragment is started by the top-level
 * fragment and handed back to the child that asked. A separate usage-statistics post goes straight
 * through OkHttp and bypasses the helper.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.StatisticsEventBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.fragment.GenericFragment;

public class BaseFragment extends GenericFragment implements NetWorkHelpInterf {
	/**
	 * Set to the runtime class's simple name, so each subclass groups its requests under its own
	 * name; onDestroy cancels that group by this value.
	 */
	public String TAG;
	NetWorkHelp mNetHelp;
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public BaseFragment() {
		TAG = this.getClass().getSimpleName();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rebuilt on each attach, passing this fragment as the NetWorkHelpInterf so that
		// uiSuccess, uiError, uiFailure and uiFinish here or in subclasses receive request
		// outcomes.
		mNetHelp = new NetWorkHelp(getActivity(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * <b>startActivityForResult,找父startActivityForResult</b>
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Walks up to the outermost parent fragment; for a child C inside B inside A, parant ends
		// at A.
		Fragment parant = this;
		while (parant.getParentFragment() != null) {
			parant = parant.getParentFragment();
		}
		// A top-level fragment starts the activity itself. A nested one sends the request through
		// the top-level fragment and records itself there as childFrag, so that fragment's
		// onActivityResult can hand the result back.
		if (parant == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			if (parant instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) parant;
				baseFragment.childFrag = this;
			}
			parant.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The nested fragment waiting for a result; only set on the top-level fragment. It holds one
	 * child at a time, so a second nested request made before the first returns replaces the
	 * first.
	 */
	private Fragment childFrag;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (childFrag == null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			childFrag.onActivityResult(requestCode, resultCode, data);
			// Cleared after delivery so that a later result for this fragment's own request goes
			// to super instead of the old child.
			childFrag = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Cancels requests grouped under the given tag, which may differ from this fragment's own TAG.
	 */
	public void cancelNet(String TAG) {
		mNetHelp.cancleResponse(TAG);
	}

	/**
	 * Passes an empty title and forwards the string unchanged as the helper's second argument.
	 */
	public void showProgressHUD(String milliseconds) {
		mNetHelp.showProgressHUD("", milliseconds);
	}

	public void showProgressHUD(int title, String text) {
		// The title is a string resource id, resolved to its text before it is forwarded.
		mNetHelp.showProgressHUD(getResources().getText(title).toString(), text);
	}

	public void showProgressHUD(String title, String milliseconds) {
		mNetHelp.showProgressHUD(title, milliseconds);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	/**
	 * The netPost overloads differ only in which arguments they forward. Each groups the request
	 * under this fragment's TAG, uses tag as the request's own key, and falls back to
	 * MyApplication.APP_URL when no url is given.
	 */
	public void netPost(String tag, String jsonString, Class<?> respone) {
		mNetHelp.netPost(TAG, tag, MyApplication.APP_URL, jsonString, respone);
	}

	public void netPostAlone(String tag, String jsonString, Class<?> respone) {
		// Uses tag both as the group and as the key, so the request is filed under its own tag
		// rather than under this fragment's TAG.
		mNetHelp.netPost(tag, tag, MyApplication.APP_URL, jsonString, respone);
	}

	public void netPost(String tag, String urlpath, String jsonString, Class<?> respone) {
		mNetHelp.netPost(TAG, tag, urlpath, jsonString, respone);
	}

	public void netPost(String tag, String jsonString, Class<?> respone, Object extra) {
		mNetHelp.netPost(TAG, tag, MyApplication.APP_URL, jsonString, respone, extra);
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
		// Passes null for the response class, so only the extra object travels with the request.
		mNetHelp.netGet(TAG, tag, urlpath, null, extra);
	}

	public void netGet(String tag, String urlpath, Class<?> respone) {
		mNetHelp.netGet(TAG, tag, urlpath, respone);
	}

	public OFActionBar mActionBar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Layouts without an R.id.actionbar view leave mActionBar null, and every title and button
		// setter below then does nothing.
		mActionBar = (OFActionBar) getView().findViewById(R.id.actionbar);
		if (mActionBar != null) {
			mActionBar.showCar(null);
		}
	}

	public void gotoEdit() {
	}

	/**
	 * Preference-backed configuration read by addaddFunctionClicks for its account check; it is
	 * built in onActivityCreated, or lazily there if still null.
	 */
	private ChatConfiguration mConfigs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
	}

	public void setTitles(int id) {
		if (mActionBar != null) {
			mActionBar.setTitles(id);
		}
	}

	/**
	 * Returns null when the layout has no action bar.
	 */
	public TextView getTitlesView() {
		if (mActionBar != null) {
			return mActionBar.getTitlesView();
		}
		return null;
	}

	public void setTitles(String s) {
		if (mActionBar != null) {
			mActionBar.setTitles(s);
		}
	}

	public void setLeftBtn(int id, View.OnClickListener onClicklistener) {
		if (mActionBar != null) {
			mActionBar.setLeftBtn(id, onClicklistener);
		}
	}

	public void setRightImageBtn(View.OnClickListener onClicklistener) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(onClicklistener);
		}
	}

	public void setRightImageBtn(int id, View.OnClickListener onClicklistener) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(id, onClicklistener);
		}
	}

	public void setRightImageBtn(int id) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(id);
		}
	}

	public void setRightBtn(int id, View.OnClickListener onClicklistener) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(id, onClicklistener);
		}
	}

	public void setRightBtn(String s, View.OnClickListener onClicklistener) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(s, onClicklistener);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the requests grouped under this fragment's TAG before the fragment is torn down.
		mNetHelp.cancleResponse(TAG);
		super.onDestroy();
	}

	public void InterruptNet(String TAG) {

	}

	public void uiSuccess(OFNetMessage msg) {

	}

	public void uiError(OFNetMessage msg) {
		// Prefers the parsed bean's resultNote and falls back to rjson's only when the bean is
		// null or its note is empty. The toast is skipped when getActivity() is null, that is,
		// when the fragment is detached.
		if (msg.responsebean != null && !TextUtils.isEmpty(msg.responsebean.resultNote)) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (msg.rjson != null) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void uiFailure(OFNetMessage msg) {
		// Shows a long toast only when msg exists, its errors text is non-empty and the fragment
		// is still attached.
		if (msg != null && msg.errors != null) {
			if (!TextUtils.isEmpty(msg.errors)) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.errors, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void uiFinish(OFNetMessage msg) {
		// Dismisses the progress HUD when the helper reports that a request has finished.
		dissmisProgressHUD();
	}

	public void hideKeyboard() {
		// A null anywhere in the chain (no activity, or no focused view) is caught, and the call
		// then does nothing.
		try {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	}

	public void showToast(final String content) {
		// Posts to the UI thread, so it may be called from a network callback thread;
		// getActivity() must be non-null at that moment.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CToast.getInstance().show(getActivity(), content);

			}
		});
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(View v, int id) {
		return (E) v.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int id) {
		// Needs the fragment's view to exist, so it is valid from onViewCreated onward.
		return (E) getView().findViewById(id);
	}

	/**
	 * The instance helpers pass the host activity to the static launchers below.
	 */
	public void startActivity(String title, String typeClass, Serializable data) {
		startActivity(getActivity(), title, typeClass, data);
	}

	public void startActivityForResult(int requestCode, String title, String type, Serializable data) {
		startActivityForResult(getActivity(), requestCode, title, type, data);
	}

	public static void startActivity(Context context, String title, String typeClass, Serializable data) {
		// Opens GenericActivity with TITLE and TYPE extras, adding DATA only when it is non-null.
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
		Intent intent = new Intent(context, GenericActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", typeClass);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, int requestCode, String title, String type, Serializable data) {
		Intent intent = new Intent(activity, GenericActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		// The request is started on the activity rather than the fragment, so the result arrives
		// at the activity's onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}

	public void addaddFunctionClicks(String first, String second, String third) {
		// The lazy build covers calls made before onActivityCreated has run.
		if (mConfigs == null) {
			mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
		}
		// clicks by this account are not counted
		if (!"10000000000".equalsIgnoreCase(mConfigs.userName)) {
			// Packs category, code and name into a single statistics event, serialises it to JSON
			// and posts it.
			StatisticsEventBean addFunctionClick = new StatisticsEventBean();
			addFunctionClick.setFuncCategory(first);
			addFunctionClick.setFuncCode(second);
			addFunctionClick.setFuncName(third);
			addFunctionClick.setAppname("dongfengguanjia");
			String json = PackagePostData.addFunctionClick(addFunctionClick);
			Log.d("addaddFunctionClicks", json);
			postNet(json);
		}
	}

	public void postNet(String json) {
		// Builds a new OkHttpClient for each call and posts to APP_URL outside NetWorkHelp. No
		// HUD, TAG cancelling or ui callbacks apply, and onFailure does nothing.
		OkHttpClient ohm = new OkHttpClient();
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(MyApplication.APP_URL).post(body).build();
		Call call2 = ohm.newCall(request);
		call2.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					if (response.isSuccessful()) {
						Log.d("222222222222", response.message());
					}
				} finally {
					// Closing in finally releases the response whether or not it was successful.
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}
}
