/*
 * Sends roadside-rescue case requests and builds WebViews that show a case's timeline, technician
 * position or evaluation page. Each public method first reads appId and appSecret from the app's
 * manifest meta-data into the request, showing a toast and returning without any callback if they
 * are missing. Add and cancel set the shared static HttpUtils.DEFAULT_URL and post the request as
 * JSON, reporting through the given interface. The three query methods call startReadUrl with a
 * flag (1, 2 or 3) and hand back the WebView. For flag 1 only, status links from the page are
 * mapped to the DSOSCaseStatus constants and sent to an OnStatusChangeListener.
 */
package com.selmeza.didilibrary.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selmeza.didilibrary.Config;
import com.selmeza.didilibrary.entity.AddReq;
import com.selmeza.didilibrary.entity.BaseResp;
import com.selmeza.didilibrary.entity.CancelReq;
import com.selmeza.didilibrary.entity.CaseId;
import com.selmeza.didilibrary.entity.QueryReq;
import com.selmeza.didilibrary.impl.CaseAddInterface;
import com.selmeza.didilibrary.impl.CaseCancelInterface;
import com.selmeza.didilibrary.impl.CaseQueryInterface;
import com.selmeza.didilibrary.impl.OnStatusChangeListener;
import com.selmeza.didilibrary.impl.OnWebViewLoadingProgressChangeListener;
import com.selmeza.didilibrary.net.HttpUtils;
import com.selmeza.didilibrary.net.ObjectResponseHandler;
import com.selmeza.didilibrary.utils.GsonUtils;
import com.selmeza.didilibrary.utils.Logger;
import com.selmeza.didilibrary.utils.SystemOperation;

import cz.msebera.android.httpclient.Header;

public class CaseHandler {
    /**
     * Created lazily by getInstance on first use.
     */
    private static CaseHandler caseHandler;
    /**
     * Overwritten by every public call with the ApplicationInfo last looked up; it is only read
     * within the same call.
     */
    ApplicationInfo info;
    /**
     * Values 0 to 9 delivered to OnStatusChangeListener.onChanged; startReadUrl sends -1 for a
     * server code it does not recognise.
     */
    public final static int DSOSCaseStatusPlatNoDispatch = 0;
    public final static int DSOSCaseStatusNoAssign = 1;
    public final static int DSOSCaseStatusAssign = 2;

    public final static int DSOSCaseStatusDispatch = 3;
    public final static int DSOSCaseStatusNoArrival = 4;

    public final static int DSOSCaseStatusArrival = 5;

    public final static int DSOSCaseStatusStart = 6;

    public final static int DSOSCaseStatusFinish = 7;

    public final static int DSOSCaseStatusEmptyDrive = 8;

    public final static int DSOSCaseStatusCancel = 9;

    /**
     * Synchronized so that two threads making the first call still end up sharing a single
     * instance.
     */
    public static synchronized CaseHandler getInstance() {
        if (caseHandler == null) {
            caseHandler = new CaseHandler();
        }
        return caseHandler;
    }

    /**
     * Fills req with the manifest credentials, posts it and reports the returned CaseId, or an
     * error message, to caseAddInterface.
     */
    public void addCase(final Context context, AddReq req, final CaseAddInterface caseAddInterface) {

        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, so the toast
            // covers that case too.
            if (null == info.metaData) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");

            String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
            // TextUtils.isEmpty is true for both null and "", so a key that is absent or blank
            // stops the request here.
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            req.setAppSecret(appSecret);

            req.setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the call ends here without toast or
            // callback.
            e.printStackTrace();
            return;
        }
        // HttpUtils.post reads this static field, so it must be set immediately before each post;
        // cancelCase writes the same field with its own endpoint.
        HttpUtils.DEFAULT_URL = Config.getAbsUrl() + "addRescue";

        HttpUtils.post(GsonUtils.toJson(req), new ObjectResponseHandler<CaseId>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, CaseId data) {
                caseAddInterface.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The error body is parsed as a BaseResp to pass on its retMsg; any exception from
                // parsing or reading it falls back to the fixed network-error text.
                try {
                    BaseResp resp = GsonUtils.fromJson(responseString, BaseResp.class);
                    caseAddInterface.onFailure(resp.getRetMsg());
                } catch (Exception e) {
                    caseAddInterface.onFailure("网络异常");
                }

            }


        });
    }

    /**
     * Same credential check and flow as addCase, but posts to the cancel endpoint and passes the
     * whole BaseResp to onSuccess.
     */
    public void cancelCase(final Context context, CancelReq req, final CaseCancelInterface caseCancelInterface) {

        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null == info.metaData) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");

            String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            req.setAppSecret(appSecret);

            req.setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        HttpUtils.DEFAULT_URL = Config.getAbsUrl() + "cancelRescue";

        HttpUtils.post(GsonUtils.toJson(req), new ObjectResponseHandler<BaseResp>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseResp data) {
                caseCancelInterface.onSuccess(data);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                try {
                    BaseResp resp = GsonUtils.fromJson(responseString, BaseResp.class);
                    caseCancelInterface.onFailure(resp.getRetMsg());
                } catch (Exception e) {
                    caseCancelInterface.onFailure("网络异常");
                }

            }


        });
    }

    /**
     * Builds the case-timeline WebView (flag 1) and delivers it through cqi;
     * onStatusChangeListener receives the mapped status codes the page sends later.
     */
    public void queryCase(QueryReq req, Context context,
                          CaseQueryInterface cqi, OnStatusChangeListener onStatusChangeListener) {
        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null == info.metaData) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");

            String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            req.setAppSecret(appSecret);

            req.setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // startReadUrl captures this field into a final local for its WebViewClient, so the
        // listener must be set before that call.
        this.onStatusChangeListener = onStatusChangeListener;
        WebView wv = startReadUrl(1, req, context);
        // Cleared straight after the WebView is built, so the listener stays attached only to this
        // WebView and not to later ones.
        this.onStatusChangeListener = null;
        // The WebView is returned at once; the page loads asynchronously after the caller receives
        // it.
        cqi.onSuccess(wv);
    }

    /**
     * Builds the technician-position WebView (flag 2); status links are not parsed for this flag.
     */
    public void queryTechnitionPosition(QueryReq req, Context context,
                                        CaseQueryInterface cqi) {
        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null == info.metaData) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");

            String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            req.setAppSecret(appSecret);

            req.setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        WebView wv = startReadUrl(2, req, context);
        cqi.onSuccess(wv);

    }

    /**
     * Builds the customer-evaluation WebView (flag 3) with the same credential check as the other
     * queries.
     */
    public void evalue(QueryReq req, Context context, CaseQueryInterface cqi) {

        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null == info.metaData) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");

            String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "请配置appSecret、appId", Toast.LENGTH_LONG).show();
                return;
            }
            req.setAppSecret(appSecret);

            req.setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        WebView wv = startReadUrl(3, req, context);
        cqi.onSuccess(wv);

    }

    /**
     * Read at every progress event rather than captured, so setting it affects all WebViews
     * already built, and a later setter call replaces the earlier listener.
     */
    OnWebViewLoadingProgressChangeListener onWebViewLoadingProgressChangeListener;
    /**
     * Non-null only while queryCase is running startReadUrl.
     */
    OnStatusChangeListener onStatusChangeListener;

    /**
     * Builds the page URL from flag and the request, then creates a full-size WebView, loads the
     * URL and installs clients that handle status links, phone links and progress.
     */
    private WebView startReadUrl(final int flag, QueryReq req,
                                 final Context context) {

        String fatherUrl = "http://sos.vendor.example/static/home.html#/";
        String url = fatherUrl;
        // Each case appends a route, then caseId, appId and appSecret separated by "/"; e.g. flag
        // 2 with caseId 123 gives base + "customTechnicianPosition/123/" + appId + "/" +
        // appSecret. Any other flag leaves the bare base URL.
        switch (flag) {
            case 1: {
                url = fatherUrl + "customRescueTimeline/" + req.getCaseId()
                        + "/" + req.getAppId() + "/" + req.getAppSecret();
                break;
            }
            case 2: {
                url = fatherUrl + "customTechnicianPosition/" + req.getCaseId()
                        + "/" + req.getAppId() + "/" + req.getAppSecret();
                break;
            }
            case 3: {
                url = fatherUrl + "customCustomerEvalute/" + req.getCaseId()
                        + "/" + req.getAppId() + "/" + req.getAppSecret();
                break;
            }
        }
        // Copied to a final local so the anonymous client keeps it after queryCase clears the
        // field.
        final OnStatusChangeListener statusListener = onStatusChangeListener;
        WebView wv = new WebView(context);
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(CaseHandler.this, "shouldOverrideUrlLoading：" + url);
                // Status links are recognised only for the timeline page; on other pages such a
                // URL falls to the else branch and is loaded like any other link.
                if (flag == 1 && url.contains("ddsos://caseStatus_")) {
                    String s = url.split("_")[1];
                    if (null != statusListener) {
                        try {
                            // map the server's status code to the DSOSCaseStatus constants
                            int status = Integer.valueOf(s);
                            // Example: server code 32 becomes DSOSCaseStatusArrival (5), and 40
                            // becomes DSOSCaseStatusCancel (9).
                            switch (status) {
                                case 0: {
                                    status = DSOSCaseStatusPlatNoDispatch;
                                    break;
                                }
                                case 10: {
                                    status = DSOSCaseStatusNoAssign;
                                    break;
                                }
                                case 20: {
                                    status = DSOSCaseStatusAssign;
                                    break;
                                }
                                case 22: {
                                    status = DSOSCaseStatusDispatch;
                                    break;
                                }
                                case 30: {
                                    status = DSOSCaseStatusNoArrival;
                                    break;
                                }
                                case 32: {
                                    status = DSOSCaseStatusArrival;
                                    break;
                                }
                                case 34: {
                                    status = DSOSCaseStatusStart;
                                    break;
                                }
                                case 36: {
                                    status = DSOSCaseStatusFinish;
                                    break;
                                }
                                case 38: {
                                    status = DSOSCaseStatusEmptyDrive;
                                    break;
                                }
                                case 40: {
                                    status = DSOSCaseStatusCancel;
                                    break;
                                }
                                // Codes outside the mapped set, such as 25, are reported as -1
                                // instead of being dropped.
                                default: {
                                    status = -1;
                                }
                            }
                            statusListener.onChanged(status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Lower-casing first lets "TEL:" and "tel:" links both go to the dialer helper
                    // instead of the WebView.
                    if (url.toLowerCase().startsWith("tel")) {
                        SystemOperation.doCall(context, url);
                    } else {
                        // Other links are loaded into the same WebView, so navigation stays inside
                        // it.
                        view.loadUrl(url);
                    }
                }

                // Returning true tells the WebView the URL was handled here, so it never navigates
                // on its own; each branch above does any loading itself.
                return true;
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached resources are used even when expired, and the network only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The listener may be unset, so progress is forwarded only when one exists.
                if (null != onWebViewLoadingProgressChangeListener) {
                    onWebViewLoadingProgressChangeListener.onChanged(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        return wv;
    }

    /**
     * Applies to every WebView from startReadUrl, including those already created, because the
     * Chrome client reads this field at each event.
     */
    public void setOnWebViewLoadingProgressChangeListener(
            OnWebViewLoadingProgressChangeListener onWebViewLoadingProgressChangeListener) {
        this.onWebViewLoadingProgressChangeListener = onWebViewLoadingProgressChangeListener;
    }
}
