/*
 * Base activity for screens opened from push-notification clicks, giving subclasses a network
 * helper, an action bar, image options, analytics hooks and login handling. onCreate registers the
 * activity in the app-wide ActivityStack and builds the network helper. onDestroy cancels every
 * request tagged with this activity's TAG and removes it from the stack, so requests must go
 * through the netPost and netGet wrappers to be cancelled. After a sign-in, handlerLoginInfo
 * stores the profile in preferences and a database and syncs the push id with the server.
 * Resources are reset to a default configuration, so the system font scale does not resize text.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.bean.StatisticsEventBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.fours.FourStoreActivityGroup;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseUmengNotifyClickActivity extends UmengNotifyClickActivity implements NetWorkHelpInterf {

	/**
	 * Simple name of the runtime class, so each subclass gets its own tag. Every request sent
	 * through the netPost and netGet wrappers carries it, and both onDestroy and cancelNet()
	 * cancel by it.
	 */
	public String TAG = this.getClass().getSimpleName();
	/**
	 * Content type of the JSON bodies sent by postNet.
	 */
	public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	NetWorkHelp mNetHelp;
	public OFActionBar mActionBar;
	public DisplayImageOptions options;
	/**
	 * Read for the stored user name in addaddFunctionClicks, which rebuilds it if it is null.
	 */
	private ChatConfiguration mConfigs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
		mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// Built once per activity; every net wrapper and HUD method below delegates to it.
		mNetHelp = new NetWorkHelp(this, this);
		// Image options for subclasses: they show a default car logo while loading and for empty
		// URIs, and cache images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true)
				.cacheOnDisk(true).build();

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocManager.getInstance().stopLocation();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Requests sent through the wrappers are tagged with TAG, so this one call cancels all of
		// them for this screen.
		mNetHelp.cancleResponse(TAG);
		ActivityStack.getActivityManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * super is not called, so no view hierarchy or fragment state is saved for the system to
	 * restore on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Cancels by any given tag; cancelNet() with no argument passes TAG.
	 */
	public void cancelNet(String method) {
		mNetHelp.cancleResponse(method);
	}

	public void showProgressHUD(String msg) {
		mNetHelp.showProgressHUD("", msg);
	}

	/**
	 * id is a string resource whose text becomes the HUD title.
	 */
	public void showProgressHUD(int id, String msg) {
		mNetHelp.showProgressHUD(getResources().getText(id).toString(), msg);
	}

	public void showProgressHUD(String title, String msg) {
		mNetHelp.showProgressHUD(title, msg);
	}

	public void showProgressHUD(String title, String msg, boolean flag) {
		mNetHelp.showProgressHUD(title, msg, flag);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	/**
	 * Overloads that take no url send to MyApplication.APP_URL, and every overload tags the
	 * request with TAG.
	 */
	public void netPost(String method, String postString, Class<?> clazz) {
		mNetHelp.netPost(TAG, method, MyApplication.APP_URL, postString, clazz);
	}

	public void netPost(String method, String url, String postString, Class<?> clazz) {
		mNetHelp.netPost(TAG, method, url, postString, clazz);
	}

	public void netPost(String method, String postString, Class<?> clazz, Object netContext) {
		mNetHelp.netPost(TAG, method, MyApplication.APP_URL, postString, clazz, netContext);
	}

	public void netPost(String method, String url, String postString, Class<?> clazz, NetProcessor netProcessor) {
		mNetHelp.netPost(TAG, method, url, postString, clazz, netProcessor);
	}

	public void netPost(String method, String url, String postString, Class<?> clazz, Object netContext) {
		mNetHelp.netPost(TAG, method, url, postString, clazz, netContext);
	}

	public void netGet(String method, String postString, Class<?> clazz) {
		mNetHelp.netGet(TAG, method, postString, clazz);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Uses the note from the parsed response bean when there is one; otherwise it reads the
		// note from rjson, which must then be non-null.
		if (netMessage.responsebean != null)
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void InterruptNet(String method) {

	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// A finished request dismisses the progress HUD here, so subclasses that override this
		// must keep that call.
		dissmisProgressHUD();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The action bar is looked up only after the layout is set. Every setTitles or set...Btn
		// call made before setContentView is a silent no-op, and layouts without the actionbar id
		// get none of these controls.
		mActionBar = (OFActionBar) findViewById(com.apai.xfinder4personal.R.id.actionbar);
		if (mActionBar != null) {
			this.setLeftBack();
			mActionBar.showCar(null);
		}
	}

	public void setTitles(int titles) {
		if (mActionBar != null) {
			mActionBar.setTitles(titles);
		}
	}

	public void setTitles(String title) {
		if (mActionBar != null) {
			mActionBar.setTitles(title);
		}
	}

	public void setLeftBack() {
		// The back arrow runs onBackPressed, so a subclass that overrides onBackPressed also
		// changes what this button does.
		setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Deprecated
	public void setRightMenu() {
		setRightImageBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these two parent group types are toggled; under any other parent the button
				// does nothing.
				if (getParent() instanceof FourStoreActivityGroup) {
					((FourStoreActivityGroup) getParent()).toggle();
				} else if (getParent() instanceof BoxActivityGroup) {
					((BoxActivityGroup) getParent()).toggle();
				}
			}
		});

	}

	public void setLeftBtn(int res, View.OnClickListener listener) {
		if (mActionBar != null) {
			mActionBar.setLeftBtn(res, listener);
		}
	}

	public void setRightImageBtn(View.OnClickListener listener) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(listener);
		}
	}

	public void setRightImageBtn(int resid, View.OnClickListener listener) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(resid, listener);
		}
	}

	public void setRightBtn(int resid, View.OnClickListener listener) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(resid, listener);
		}
	}

	public void setRightBtn(String name, View.OnClickListener listener) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(name, listener);
		}
	}

	public void setRightBtn(String name, View.OnClickListener listener, float size, int bgRes) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(name, listener, size, bgRes);
		}
	}

	public void setRightBtn(String name, View.OnClickListener listener, float size, int bgRes, int bgColor) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(name, listener, size, bgRes, bgColor);
		}
	}

	/**
	 * Returns null when the layout has no action bar.
	 */
	public TextView getTvSend() {
		if (mActionBar != null) {
			return mActionBar.getTvSend();
		} else {
			return null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public void showToast(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CToast.getInstance().show(BaseUmengNotifyClickActivity.this, content);
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException where the
		// result is assigned.
		return (E) findViewById(id);
	}

	/**
	 * 关闭键盘
	 */
	public void hideKeyboard(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// A null view throws NullPointerException, which is caught, so the call then does
			// nothing.
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {

		}

	}

	/**
	 * @return 标题
	 */
	public OFActionBar getmActionBar() {
		return mActionBar;
	}
	
	/**
	 * 关闭键盘
	 */
	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so it works without knowing which view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	public void handlerLoginInfo(SigninBean response, String userName, String password, String loginToken,
			String third_platform, String open_id, String access_token) {
		// Order of steps: preferences first, then the push-id sync, then the saved-login database
		// row, then ChatConfiguration's user preferences.
		parseLoginInfo(response, BaseUmengNotifyClickActivity.this, userName, password, loginToken, third_platform,
				open_id, access_token);
		handlerPush();
		LoginUserInfo loginUser = new LoginUserInfo(userName, password, loginToken, third_platform, open_id,
				access_token);
		// The helper is opened and closed around the single insert-or-update.
		LoginUserDBHelper helper = new LoginUserDBHelper();
		helper.open(BaseUmengNotifyClickActivity.this);
		helper.insertOrUpdateUser(loginUser);
		helper.close();
		ChatConfiguration.saveUserPreferences(BaseUmengNotifyClickActivity.this, userName);
	}

	public void parseLoginInfo(SigninBean response, Context context, String userName, String password, String loginToken,
			String third_platform, String open_id, String access_token) {
		// response.detail must be non-null, because every profile field below reads from it.
		SharedPreferences pref = UserPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("username", userName);
		edit.putString("password", password);
		edit.putString("login_token", loginToken);
		edit.putString("third_platform", third_platform);
		edit.putString("open_id", open_id);
		edit.putString("access_token", access_token);
		edit.putString("userId", response.detail.userId);
		edit.putString("mobile", response.detail.mobile);
		edit.putString("birthday", response.detail.birthday);
		edit.putString("nickName", response.detail.nickName);
		edit.putString("realName", response.detail.realName);
		edit.putString("email", response.detail.email);
		edit.putString("userType", response.detail.userType);
		edit.putString("corpId", response.detail.corpId);
		edit.putString("corpName", response.detail.corpName);
		edit.putString("deptId", response.detail.deptId);
		edit.putString("deptName", response.detail.deptName);
		edit.putString("provinceId", response.detail.provinceId);
		edit.putString("provinceName", response.detail.provinceName);
		edit.putString("cityId", response.detail.cityId);
		// An empty city name leaves any previously stored cityName in place instead of clearing
		// it.
		if(!TextUtils.isEmpty(response.detail.cityName)) {
			edit.putString("cityName", response.detail.cityName);
		}
		edit.putString("longitude", response.detail.longitude);
		edit.putString("latitude", response.detail.latitude);
		edit.putString("defaultPrivObjId", response.detail.defaultPrivObjId);
		edit.putString("privLpno", response.detail.privLpno);
		edit.putString("privIdName", response.detail.privIdName);
		// pushId is filled from the device IMEI here, while handlerPush syncs the push
		// registration token with the server separately.
		edit.putString("pushId", AndroidUtils.getIMEI(context));
		edit.putString("operatorDeptId", response.detail.operatorDeptId);
		edit.putString("operatorDeptName", response.detail.operatorDeptName);
		edit.putString("operatorCorpId", response.detail.operatorCorpId);
		edit.putString("vspId", response.detail.vspId);
		edit.putString("authId", response.detail.authId);
		edit.putString("isBind", response.detail.isBind);
		edit.putString("openAccessorySet", response.detail.openAccessorySet);
		edit.putString("openResuceSet", response.detail.openResuceSet);
		edit.putString("openSendDangerSet", response.detail.openSendDangerSet);
		edit.putString("hasDailyAttendence", response.detail.hasDailyAttendence);
		edit.putString("vipLevel", response.detail.vipLevel);
		// firstOpen is written as 2 on every login.
		edit.putInt("firstOpen", 2);
		edit.putString("sex", response.detail.sex);
		// commit writes synchronously, so the values are stored before handlerPush runs next.
		edit.commit();
	}

	public void handlerPush() {
		// A token already cached in MyApplication.mDeviceToken is reused. Otherwise the push
		// agent's registration id is fetched and cached there, and if that is also empty nothing
		// is sent.
		if (!TextUtils.isEmpty(MyApplication.mDeviceToken)) {
			syncNetPushId(MyApplication.mDeviceToken);
		} else {
			// 通过这个方法获取设备唯一标识
			MyApplication.mDeviceToken = PushAgent.getInstance(this).getRegistrationId();
			if (!TextUtils.isEmpty(MyApplication.mDeviceToken)) {
				syncNetPushId(MyApplication.mDeviceToken);
			}
		}
	}

	public void syncNetPushId(String pushId) {
		String postPushId = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
		// With both trailing arguments null, Java picks the most specific overload, the one taking
		// NetProcessor; no response class is given.
		netPost("syncPushId", MyApplication.APP_URL, postPushId, null, null);
	}

	public void cancelNet() {
		cancelNet(TAG);
	}

	public void addaddFunctionClicks(String funcCategory, String funcCode, String funcName) {
		if (mConfigs == null) {
			mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		}
		// No click event is recorded when the stored user name equals this fixed number.
		if (!"19900000000".equalsIgnoreCase(mConfigs.userName)) {
			StatisticsEventBean sEvent = new StatisticsEventBean();
			sEvent.setFuncCategory(funcCategory);
			sEvent.setFuncCode(funcCode);
			sEvent.setFuncName(funcName);
			sEvent.setAppname("dongfengguanjia");
			String addFunctionClicks = PackagePostData.addFunctionClick(sEvent);
			Log.d("addaddFunctionClicks", addFunctionClicks);
			// Sent with postNet, outside NetWorkHelp, so it carries no TAG, shows no HUD and is
			// not cancelled in onDestroy.
			postNet(addFunctionClicks);
		}
	}

	public void postNet(String requestJson) {

		// Builds a new OkHttpClient for each call and posts asynchronously. Failures are ignored
		// and the response is closed after the success check, so nothing is reported back to the
		// caller.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody body = RequestBody.create(JSON, requestJson);
		Request request = new Request.Builder().url(MyApplication.APP_URL).post(body).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					Log.d("222222222222", response.message());
				}
				response.close();

			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	@Override
	public Resources getResources() {
		// Every call applies a fresh default Configuration whose font scale is 1. As a result, the
		// system font size setting does not scale text in this screen.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a non-default font scale triggers the reset through getResources before the change
		// is passed to super.
		if(newConfig.fontScale !=1)//非默认值
		{
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}
}
