/*
 * A base activity that screens extend to share lifecycle bookkeeping, an action bar, network calls
 * and login persistence. onCreate registers the activity with ActivityStack and builds a
 * NetWorkHelp bound to this activity; onDestroy cancels requests tagged with TAG and removes the
 * activity from the stack. The netPost and netGet overloads all pass TAG as the request tag, and
 * results come back through the uiSuccess, uiError, uiFailure and uiFinish callbacks, which
 * subclasses override. handlerLoginInfo writes the signed-in profile to preferences, syncs the
 * push id with the server and records credentials in the login database. The action bar helpers do
 * nothing until setContentView has found a bar in the layout.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseActivtiy extends FragmentActivity implements NetWorkHelpInterf {
    public OFActionBar mActionBar;
    /**
     * Holds the runtime subclass's simple name, so a LoginActivity subclass gets "LoginActivity".
     * Every netPost and netGet here uses it as the tag, which lets onDestroy and cancelNet()
     * cancel all of this screen's requests at once.
     */
    public String TAG = getClass().getSimpleName();
    /**
     * Created in onCreate, so the HUD and network helpers below must not be called before onCreate
     * has run.
     */
    NetWorkHelp mNetHelp;
    /**
     * Shows the same default drawable while an image loads and when its URI is empty, and caches
     * results both in memory and on disk.
     */
    public DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so the stack holds each activity only while it
        // is alive.
        ActivityStack.getActivityManager().addActivity(this);
        // addaddFunctionClicks rebuilds this configuration if it is still null, so that method
        // also works if it runs before onCreate.
        mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
        // This activity is passed in twice, once as the NetWorkHelpInterf that receives the ui*
        // callbacks.
        mNetHelp = new NetWorkHelp(this, this);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
                .cacheInMemory(true).cacheOnDisk(true).build();
        
        // Runs on the creation of every screen that extends this class, not only the first one.
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Nothing is written to outState and super is not called, so the framework's default view
     * state is not saved either. A subclass that needs state restored after a kill must save it
     * itself.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 如果activity被系统kill掉是不保存fragment的状态
    }

    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause; the two calls together bound each
        // foreground session for analytics.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        // Location updates stop whenever any subclass pauses, so a screen that needs location must
        // start it again when it resumes.
        LocManager.getInstance().stopLocation();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // In-flight requests are cancelled before the activity leaves the stack, so their
        // callbacks do not reach a destroyed screen.
        mNetHelp.cancleResponse(TAG);
        ActivityStack.getActivityManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Cancels requests by an explicit tag; passing TAG has the same effect as cancelNet().
     */
    public void cancelNet(String uuid) {
        mNetHelp.cancleResponse(uuid);
    }

    public void showProgressHUD(String content) {
        // An empty string stands in for the title when only content is given.
        mNetHelp.showProgressHUD("", content);
    }

    public void showProgressHUD(int titleId, String content) {
        // Resolves the string resource first, so titleId must be a valid string id or getText
        // throws.
        mNetHelp.showProgressHUD(getResources().getText(titleId).toString(), content);
    }

    public void showProgressHUD(String titleId, String content) {
        mNetHelp.showProgressHUD(titleId, content);
    }

    /**
     * cancelable is forwarded to the HUD and decides whether the user can dismiss it.
     */
    public void showProgressHUD(String titleId, String content, boolean cancelable) {
        mNetHelp.showProgressHUD(titleId, content, cancelable);
    }

    public void dissmisProgressHUD() {
        mNetHelp.dismissHud();
    }

    public void netPost(String action, String requestString, Class<?> classZ) {
        // Sends to the default endpoint MyApplication.APP_URL; the overloads that take url can
        // target any other endpoint.
        mNetHelp.netPost(TAG, action, MyApplication.APP_URL, requestString, classZ);
    }

    public void netPost(String action, String url, String requestString, Class<?> classZ) {
        mNetHelp.netPost(TAG, action, url, requestString, classZ);
    }

    public void netPost(String action, String requestString, Class<?> classZ, Object tabid) {
        // tabid is passed through opaquely to NetWorkHelp alongside the request.
        mNetHelp.netPost(TAG, action, MyApplication.APP_URL, requestString, classZ, tabid);
    }

    public void netPost(String action, String url, String requestString, Class<?> classZ, NetProcessor processor) {
        // A custom NetProcessor is handed to NetWorkHelp for this request; syncNetPushId calls
        // this overload with a null processor.
        mNetHelp.netPost(TAG, action, url, requestString, classZ, processor);
    }

    public void netPost(String action, String url, String requestString, Class<?> classZ, Object tabid) {
        mNetHelp.netPost(TAG, action, url, requestString, classZ, tabid);
    }

    public void netGet(String action, String url, Class<?> classZ) {
        mNetHelp.netGet(TAG, action, url, classZ);
    }

    /**
     * After the layout is inflated, the bar is looked up by id. When the layout has one, it gets a
     * back button and showCar(null) is called on it. When it has none, mActionBar stays null and
     * every title and button helper becomes a no-op.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mActionBar = (OFActionBar) findViewById(com.apai.xfinder4personal.R.id.actionbar);
        if (mActionBar != null) {
            setLeftBack();
            mActionBar.showCar(null);
        }
    }

    public void setTitles(int resId) {
        if (mActionBar != null)
            mActionBar.setTitles(resId);
    }

    public void setTitles(String title) {
        if (mActionBar != null)
            mActionBar.setTitles(title);
    }

    public void setLeftBack() {
        // The back arrow calls onBackPressed, so tapping it behaves exactly like the hardware back
        // key.
        setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Deprecated
    public void setRightMenu() {
        setRightImageBtn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent() is non-null only when the activity is embedded in a group. When the
                // host is neither of the two group types, the click does nothing.
                if (getParent() instanceof FourStoreActivityGroup) {
                    ((FourStoreActivityGroup) getParent()).toggle();
                } else if (getParent() instanceof BoxActivityGroup) {
                    ((BoxActivityGroup) getParent()).toggle();
                }
            }
        });
    }

    public void setLeftBtn(int idRes, OnClickListener listener) {
        if (mActionBar != null)
            mActionBar.setLeftBtn(idRes, listener);
    }

    public void setRightImageBtn(OnClickListener listener) {
        if (mActionBar != null)
            mActionBar.setRightImageBtn(listener);
    }

    public void setRightImageBtn(int idRes, OnClickListener listener) {
        if (mActionBar != null)
            mActionBar.setRightImageBtn(idRes, listener);
    }

    public void setRightBtn(int id, OnClickListener listener) {
        if (mActionBar != null)
            mActionBar.setRightBtn(id, listener);
    }

    public void setRightBtn(String title, OnClickListener listener) {
        if (mActionBar != null)
            mActionBar.setRightBtn(title, listener);
    }

    public void setRightBtn(String title, OnClickListener listener, float textSize, int color) {
        if (mActionBar != null)
            mActionBar.setRightBtn(title, listener, textSize, color);
    }

    public void setRightBtn(String title, OnClickListener listener, float textSize, int color, int idRes) {
        if (mActionBar != null)
            mActionBar.setRightBtn(title, listener, textSize, color, idRes);
    }

    public TextView getTvSend() {
        if (mActionBar != null)
            return mActionBar.getTvSend();
        // Callers get null whenever the layout had no action bar.
        return null;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Empty by default; subclasses override it to consume successful responses.
     */
    public void uiSuccess(OFNetMessage message) {

    }

    public void uiError(OFNetMessage message) {
        // The message text is taken from responsebean when present, otherwise from rjson, so at
        // least one of them must be set on an error message.
        if (message.responsebean != null) {
            Toast.makeText(this, message.responsebean.resultNote, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message.rjson.resultNote, Toast.LENGTH_SHORT).show();
        }
    }

    public void uiFailure(OFNetMessage message) {
        // Shows the transport-level error text carried in message.errors.
        Toast.makeText(this, message.errors, Toast.LENGTH_SHORT).show();
    }

    public void uiFinish(OFNetMessage message) {
        // A subclass that overrides uiFinish must call super, or the progress HUD stays on screen
        // after the request ends.
        dissmisProgressHUD();
    }

    public void showToast(final String msg) {
        // Posts to the UI thread, so this can be called from background threads such as network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CToast.getInstance().show(BaseActivtiy.this, msg);
            }
        });
    }

    protected <E extends View> E findView(int resId) {
        // The unchecked cast moves any type mismatch to the caller, where assigning the result
        // throws ClassCastException.
        return (E) findViewById(resId);
    }

    public void hideKeyboard(View v) {
        // A NullPointerException is caught and ignored, so passing a null view, or a view whose
        // token lookup fails, simply returns.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    public OFActionBar getmActionBar() {
        return mActionBar;
    }

    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so no focused view has to be passed; flag 0 hides
        // the keyboard unconditionally.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void handlerLoginInfo(SigninBean data, String user, String pwd, String loginToken, String thirdPlatform, String openId, String accessToken) {
        // Preferences are written and committed before handlerPush runs, and syncNetPushId then
        // reads the user id through MyApplication.getPref().
        parseLoginInfo(data, BaseActivtiy.this, user, pwd, loginToken,thirdPlatform,openId,accessToken);
        handlerPush();
        
        // The same credentials are also kept in the login database; insertOrUpdateUser lets a
        // repeat login of the same user update the stored row.
        LoginUserInfo loginUser=new LoginUserInfo(user, pwd, loginToken, thirdPlatform, openId, accessToken);
        LoginUserDBHelper helper = new LoginUserDBHelper();
        helper.open(BaseActivtiy.this);
        helper.insertOrUpdateUser(loginUser);
        helper.close();
        
        ChatConfiguration.saveUserPreferences(this, user);
    }

    /**
     * Every profile field is read from data.detail, so both data and data.detail must be non-null
     * or this throws before anything is committed.
     */
    public void parseLoginInfo(SigninBean data, Context mContext, String loginName, String loginPwd,String loginToken,String platform,String openId,String accessToken) {
        SharedPreferences.Editor prefence = UserPrefenrence.getSharedPreferences(mContext).edit();
        prefence.putString("username", loginName);
        prefence.putString("password", loginPwd);
        prefence.putString("login_token", loginToken);
        
        prefence.putString("third_platform", platform);
        prefence.putString("open_id", openId);
        prefence.putString("access_token", accessToken);
        
        prefence.putString("userId", data.detail.userId);
        prefence.putString("mobile", data.detail.mobile);
        prefence.putString("birthday", data.detail.birthday);
        prefence.putString("nickName", data.detail.nickName);
        prefence.putString("realName", data.detail.realName);
        prefence.putString("email", data.detail.email);
        prefence.putString("userType", data.detail.userType);

        prefence.putString("corpId", data.detail.corpId);
        prefence.putString("corpName", data.detail.corpName);
        prefence.putString("deptId", data.detail.deptId);
        prefence.putString("deptName", data.detail.deptName);

        prefence.putString("provinceId", data.detail.provinceId);
        prefence.putString("provinceName", data.detail.provinceName);
        prefence.putString("cityId", data.detail.cityId);
        // cityName is written only when it is non-empty, so a missing city keeps any previously
        // stored one; every other field is overwritten, even with null.
        if (!TextUtils.isEmpty(data.detail.cityName))
            prefence.putString("cityName", data.detail.cityName);
        prefence.putString("longitude", data.detail.longitude);

        prefence.putString("latitude", data.detail.latitude);
        prefence.putString("defaultPrivObjId", data.detail.defaultPrivObjId);
        prefence.putString("privLpno", data.detail.privLpno);
        prefence.putString("privIdName", data.detail.privIdName);

        // pushId stores the value from AndroidUtils.getIMEI, not the push registration token that
        // handlerPush syncs.
        prefence.putString("pushId", AndroidUtils.getIMEI(mContext));
        prefence.putString("operatorDeptId", data.detail.operatorDeptId);
        prefence.putString("operatorDeptName", data.detail.operatorDeptName);
        prefence.putString("operatorCorpId", data.detail.operatorCorpId);

        prefence.putString("vspId", data.detail.vspId);
        prefence.putString("authId", data.detail.authId);
        prefence.putString("isBind", data.detail.isBind);
        
        prefence.putString("openAccessorySet", data.detail.openAccessorySet);
        prefence.putString("openResuceSet", data.detail.openResuceSet);
        prefence.putString("openSendDangerSet", data.detail.openSendDangerSet);
        prefence.putString("hasDailyAttendence", data.detail.hasDailyAttendence);
        prefence.putString("vipLevel", data.detail.vipLevel);
        prefence.putInt("firstOpen", 2);
        prefence.putString("sex", data.detail.sex);
        // commit writes synchronously, so the stored values are on disk before handlerLoginInfo
        // moves on.
        prefence.commit();

    }

    /**
     * Uses the cached MyApplication.mDeviceToken when it is set. Otherwise it asks PushAgent for
     * the registration id and caches it. If that id is also empty, no sync request is sent, so a
     * first login before push registration completes sends nothing.
     */
    public void handlerPush() {
        if (!TextUtils.isEmpty(MyApplication.mDeviceToken))
            syncNetPushId(MyApplication.mDeviceToken);
        else {
            MyApplication.mDeviceToken = PushAgent.getInstance(this).getRegistrationId();
            if (!TextUtils.isEmpty(MyApplication.mDeviceToken)) {
                syncNetPushId(MyApplication.mDeviceToken);
            }
        }
    }

    public void syncNetPushId(String deviceId) {
        // The trailing 0 is passed to PackagePostData.syncPushId as given.
        String postString = PackagePostData.syncPushId(MyApplication.getPref().userId, deviceId, 0);
        // With a null result class and processor, the reply still reaches the ui* callbacks under
        // the action "syncPushId", tagged with TAG.
        netPost("syncPushId", MyApplication.APP_URL, postString, null, null);
    }

    /**
     * Empty; requests are cancelled through cancelNet instead.
     */
    public void InterruptNet(String uuid) {
        
    }

    public void cancelNet() {
        mNetHelp.cancleResponse(TAG);
    }

    /** 功能点击事件添加统计 **/

    private ChatConfiguration mConfigs;

    /**
     * Builds a click-statistics event and posts it through postNet rather than NetWorkHelp. The
     * post therefore carries no tag, shows no HUD, fires no ui* callbacks, and is not cancelled in
     * onDestroy.
     */
    public void addaddFunctionClicks(String funcCategory, String funcCode, String funcName) {
        if (mConfigs == null)
            mConfigs = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
        // Events for this one user name are not sent; a null userName compares unequal, so the
        // event still goes out.
        if ("13900000000".equalsIgnoreCase(mConfigs.userName)) {
            return;
        }
        StatisticsEventBean bean = new StatisticsEventBean();
        bean.setFuncCategory(funcCategory);
        bean.setFuncCode(funcCode);
        bean.setFuncName(funcName);
        // The app name on every event is this fixed value.
        bean.setAppname("dongfengguanjia");
        String stats = PackagePostData.addFunctionClick(bean);
        Log.d("addaddFunctionClicks", stats);
        postNet(stats);
    }

    /**
     * Builds a new OkHttpClient on each call and enqueues the POST to MyApplication.APP_URL, so
     * the call returns at once. The callbacks run on an OkHttp background thread, where a
     * successful response is only logged and a failure is ignored.
     */
    public void postNet(String json) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(MyApplication.APP_URL).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        Log.d("222222222222", response.message());
                    }
                } finally {
                    // The body is closed in finally, so the response is released whether or not it
                    // succeeded.
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Media type for postNet; being static final, it is parsed once when the class loads.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void onConfigurationChanged(Configuration newConfig) {
        // Only a non-default font scale triggers the reset in getResources before the framework
        // applies the change.
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
