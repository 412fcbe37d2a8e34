/*
 * Sends add and cancel requests for rescue cases, and builds WebViews that show a case's timeline,
 * technician position or evaluation page. Each public operation first reads appSecret and appId
 * from the manifest meta-data; if either is missing it shows a toast and stops, otherwise it
 * copies both into the request. Add and cancel point the shared HttpUtils.DEFAULT_URL at the test
 * or release endpoint before posting, then pass the parsed reply or an error text to the caller's
 * interface. The page operations instead hand a configured WebView to onSuccess. Callers reach one
 * lazily created instance whose fields hold the last ApplicationInfo and the listeners that
 * startReadUrl reads.
 */
package com.tordalia.app.tempsdk;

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

import com.apai.xfinder4personal.R;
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

/**
 * 案件操作相关的Handler
 */
public class CaseHandler {
	
	/**
	 * The timeline page navigates to URLs with this prefix to report a case status. The text after
	 * the underscore is the page's own status code.
	 */
	private static final String START_READ_CASE = "ddsos://caseStatus_";

	/*****案件状态*****/
	
	/** 平台未分配*/
    public final static int DSOSCaseStatusPlatNoDispatch = 0;
    /** 未分派 (自动转派)*/
    public final static int DSOSCaseStatusNoAssign = 1;
    /** 已分派*/
    public final static int DSOSCaseStatusAssign = 2;
    /** 已派单 (指定修理厂)*/
    public final static int DSOSCaseStatusDispatch = 3;
    /** 未到达*/
    public final static int DSOSCaseStatusNoArrival = 4;
    /** 已到达*/
    public final static int DSOSCaseStatusArrival = 5;
    /** 已开始救援*/
    public final static int DSOSCaseStatusStart = 6;
    /** 已完成*/
    public final static int DSOSCaseStatusFinish = 7;
    /** 空车回厂*/
    public final static int DSOSCaseStatusEmptyDrive = 8;
    /** 已结案*/
    public final static int DSOSCaseStatusCancel = 9;
    
	private static CaseHandler caseHandler;
	public boolean enableTestModel=false;
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CaseHandler getInstance() {
		if (caseHandler == null) {
			caseHandler = new CaseHandler();
		}
		return caseHandler;
	}
	
	/**
	 * Overwritten by every operation, so it holds only the most recent meta-data lookup.
	 */
	ApplicationInfo info;
	/**添加一个案件*/
	public void addCase(final Context context, AddReq req, boolean isTest, final CaseAddInterface caseAddInterface) {
		// If the package lookup fails, only a stack trace is printed and caseAddInterface receives
		// no callback.
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
			} else {
				String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");
				String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
				if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
					Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
				} else {
					req.setAppSecret(appSecret);
					req.setAppId(appId);
					if (isTest) {
						// DEFAULT_URL is a static field of HttpUtils, so this assignment picks the
						// endpoint for the post below. The operation name is appended to the test
						// or release base taken from Config.
						HttpUtils.DEFAULT_URL = Config.getAbsUrl()+"addRescue";
					} else {
						HttpUtils.DEFAULT_URL = Config.getReleaseUrl()+"addRescue";

					}
					HttpUtils.post(GsonUtils.toJson(req), new ObjectResponseHandler<CaseId>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, CaseId response) {
							caseAddInterface.onSuccess(response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
							super.onFailure(statusCode, headers, response, throwable);
							// The error body is parsed as BaseResp to get its retMsg. If parsing
							// or getRetMsg throws, for example on a body that is not JSON, the
							// caller gets the network-check message instead.
							try {
								BaseResp baseResp=GsonUtils.fromJson(response, BaseResp.class);
								caseAddInterface.onFailure(baseResp.getRetMsg());
							} catch (Exception e) {
								caseAddInterface.onFailure(context.getString(R.string.please_check_net_connecting));
							}
						}
					});
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**撤销一个案件*/
	public void cancelCase(final Context context, CancelReq req, boolean isTest, final CaseCancelInterface caseCancelInterface) {
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
			} else {
				String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");
				String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
				if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
					Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
				} else {
					req.setAppSecret(appSecret);
					req.setAppId(appId);
					// Same endpoint selection as in addCase, with cancelRescue as the operation.
					if (isTest) {
						HttpUtils.DEFAULT_URL = Config.getAbsUrl()+"cancelRescue";
					} else {
						HttpUtils.DEFAULT_URL = Config.getReleaseUrl()+"cancelRescue";
					}
					HttpUtils.post(GsonUtils.toJson(req), new ObjectResponseHandler<BaseResp>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, BaseResp response) {
							caseCancelInterface.onSuccess(response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
							super.onFailure(statusCode, headers, response, throwable);
							try {
								// Same fallback as in addCase: the server's retMsg when the body
								// parses, otherwise the network-check message.
								BaseResp baseResp=GsonUtils.fromJson(response, BaseResp.class);
								caseCancelInterface.onFailure(baseResp.getRetMsg());
							} catch (Exception e) {
								caseCancelInterface.onFailure(context.getString(R.string.please_check_net_connecting));
							}
						}
					});
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	OnStatusChangeListener onStatusChangeListener;
	public void queryCase(QueryReq req, final Context context, boolean isTest, final CaseQueryInterface queryInterface, final OnStatusChangeListener onStatusChangeListener) {
		// Held on the singleton only while the page is built; the page keeps its own listener.
		this.onStatusChangeListener = onStatusChangeListener;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
			} else {
				String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");
				String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
				if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
					Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
				} else {
					req.setAppSecret(appSecret);
					req.setAppId(appId);
					// startReadUrl reads onStatusChangeListener during this call, while the field
					// is still set. The WebView it returns is what reaches the caller through
					// onSuccess.
					queryInterface.onSuccess(startReadUrl(1, req, context, isTest));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Cleared on every path, including the toast and exception paths, so the listener survives
		// only as the copy captured inside startReadUrl.
		this.onStatusChangeListener = null;
		
	}
	
	/**
	 * Same checks as queryCase, but builds the technician-position page (flag 2) and sets no
	 * status listener.
	 */
	public void queryTechnitionPosition(QueryReq req, final Context context, boolean isTest, final CaseQueryInterface queryInterface) {
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
			} else {
				String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");
				String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
				if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
					Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
				} else {
					req.setAppSecret(appSecret);
					req.setAppId(appId);
					queryInterface.onSuccess(startReadUrl(2, req, context, isTest));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same checks again; builds the evaluation page (flag 3).
	 */
	public void evalue(QueryReq req, final Context context, boolean isTest, final CaseQueryInterface queryInterface) {
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
			} else {
				String appSecret = info.metaData.getString("com.selmeza.didilibrary.appSecret");
				String appId = info.metaData.getString("com.selmeza.didilibrary.appId");
				if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appId)) {
					Toast.makeText(context, context.getString(R.string.configure_appSecret_appId), Toast.LENGTH_SHORT).show();
				} else {
					req.setAppSecret(appSecret);
					req.setAppId(appId);
					queryInterface.onSuccess(startReadUrl(3, req, context, isTest));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param flag	1 在线案件  2 技师位置   3 评价
	 */
	private WebView startReadUrl(int flag, QueryReq req, final Context context, boolean isTest) {
		// A flag outside 1 to 3 leaves the base page URL unchanged.
		// The pages' address is a setting (didi.absPageUrl / didi.releasePageUrl), the service's own host by default.
		String url="";
		if(isTest){
			 url = System.getProperty("didi.absPageUrl", "http://sos.selmeza.com/static/home.html#/");
		}else{
			 url = System.getProperty("didi.releasePageUrl", "https://sos.didisos.cn/static/home.html#/");

		}
		// Appends the page route followed by caseId, appId and appSecret. For example, flag 2 with
		// caseId "C1", appId "A" and secret "S" gives base + "customTechnicianPosition/C1/A/S".
		switch (flag) {
		case 1:
			url = url + "customRescueTimeline/" + req.getCaseId() + "/" + req.getAppId() + "/" + req.getAppSecret();
			break;
		case 2:
			url = url + "customTechnicianPosition/" + req.getCaseId() + "/" + req.getAppId() + "/" + req.getAppSecret();
			break;
		case 3:
			url = url + "customCustomerEvalute/" + req.getCaseId() + "/" + req.getAppId() + "/" + req.getAppSecret();
			break;
		}
		// Copied into a final local because queryCase nulls the field right after this method
		// returns, and the WebViewClient below still needs the listener.
		final OnStatusChangeListener statusListener = onStatusChangeListener;
		WebView wv = new WebView(context);
		wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d(CaseHandler.this, "shouldOverrideUrlLoading："+url);
				// Only the timeline page (flag 1) turns these URLs into status callbacks. On the
				// other pages, such a URL falls through to the branches below.
				if (flag == 1 && url.contains(START_READ_CASE)) {
					int status = -1;
					String statusStr = url.split("_")[1];
					if (statusListener != null) {
						try {
							// Page codes 0, 10, 20, 22, 30, 32, 34, 36, 38 and 40 map to the
							// constants 0 through 9. Any other number leaves status at -1, and -1
							// is still passed to onChanged. Non-numeric text throws
							// NumberFormatException, which is caught, and the listener is not
							// called.
							switch (Integer.valueOf(statusStr)) {
							case 0:
								status = DSOSCaseStatusPlatNoDispatch;
								break;
							case 10:
								status = DSOSCaseStatusNoAssign;
								break;
							case 20:
								status = DSOSCaseStatusAssign;
								break;
							case 22:
								status = DSOSCaseStatusDispatch;
								break;
							case 30:
								status = DSOSCaseStatusNoArrival;
								break;
							case 32:
								status = DSOSCaseStatusArrival;
								break;
							case 34:
								status = DSOSCaseStatusStart;
								break;
							case 36:
								status = DSOSCaseStatusFinish;
								break;
							case 38:
								status = DSOSCaseStatusEmptyDrive;
								break;
							case 40:
								status = DSOSCaseStatusCancel;
								break;
							}
							statusListener.onChanged(status);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                } else if (url.toLowerCase().startsWith("tel")) {
                    // tel: links are handed to SystemOperation.doCall instead of being loaded.
                    SystemOperation.doCall(context, url);
                } else {
                    view.loadUrl(url);
                }
                // Returning true means every navigation is handled here: status URLs are consumed
                // without loading, and all other URLs are reloaded into this same view.
                return true;
            }
        });

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		//缓存设置
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The field is read on each progress event, so a listener set or cleared later
				// also affects WebViews already built. A null listener simply skips the report.
				if (onWebViewLoadingProgressChangeListener != null){
					onWebViewLoadingProgressChangeListener.onChanged(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		return wv;
	}

	OnWebViewLoadingProgressChangeListener onWebViewLoadingProgressChangeListener;
	public void setOnWebViewLoadingProgressChangeListener(OnWebViewLoadingProgressChangeListener onWebViewLoadingProgressChangeListener) {
		this.onWebViewLoadingProgressChangeListener = onWebViewLoadingProgressChangeListener;
	}

}
