/*
 * Hosts a driving-habit web page for the default car in a ProgressWebView. The page calls back
 * into the activity through a JavaScript bridge that opens native screens. The start URL joins the
 * stored "domain_Url" preference, a fixed path and the car's objId. Links on that domain's host
 * stay in the view, and all others go to the system. Screens opened with request code 1000 reload
 * the page when they return success. The page is also reloaded once in onResume whenever
 * MyApplication.isRefresh is 1.
 */
package com.tordalia.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.ubi.BindDeviceActivity;
import com.tordalia.app.ui.activity.ubi.UbiCarHistoryActivity;
import com.tordalia.app.ui.activity.ubi.UbiChartActivity;
import com.tordalia.app.ui.widget.ProgressWebView;
import com.tordalia.app.utils.AndroidUtils;

public class CarHabitActivity extends ThreeShareActivity {
	Intent intent;
	String url;
	private ProgressWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_car_habit);
		setTitles(R.string.day_drive);
		SharedPreferences sp = InitPrefenrence.getSharedPreferences(this);
		String domainUrl = sp.getString("domain_Url", "");
		// Kept final so the WebViewClient can use it. If the stored domain has no host, this is
		// null and every clicked link is handed to the system.
		final String domainHost = Uri.parse(domainUrl).getHost();
		// Reading objId needs MyApplication.getDefaultCar() to return a car here, or onCreate
		// throws.
		url = domainUrl + "/vsp/app/module/view/" 
			+ "ubi" + "-index-new.html?objId=" + MyApplication.getDefaultCar().objId;
		webview = (ProgressWebView) findViewById(R.id.web);
		WebSettings settings = webview.getSettings();
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本域名下的url调用我们自己的webview加载，其他url交给系统打开
				Uri target = Uri.parse(url);
				// The host match ignores case and looks only at the host, not the scheme or path,
				// so a link that differs from the domain only in letter case still loads in this
				// view.
				if (domainHost != null && domainHost.equalsIgnoreCase(target.getHost())) {
					view.loadUrl(url);
					return true;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Returning true on both paths means the WebView never loads a foreign link
				// itself. If no app can handle it, the click is logged and dropped.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时拒绝加载
				handler.cancel();
			}
		});
		settings.setJavaScriptEnabled(true);// 设置WebView是否支持javascript,默认webView不支持。
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);

		// 设置缓存大小为8M
		settings.setAppCacheMaxSize(8 * 1024 * 1024);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setDatabaseEnabled(true);
		settings.setSupportZoom(true); // 是否修要缩放
		settings.setBuiltInZoomControls(true);// 是否修要缩放
		// Pages in this view can call this activity's @JavascriptInterface methods under the name
		// "cpsmobile", passing objId values chosen by the page.
		webview.addJavascriptInterface(this, "cpsmobile");

		if (url != null) {
			webview.loadUrl(url);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history and only leaves the activity once there is nothing to
		// go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void driveInfo(String objId) {
		Intent intent = new Intent(this, UbiChartActivity.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void ubiDriveInfo(String objId, String date) {
		Intent intent = new Intent(this, UbiCarHistoryActivity.class);
		intent.putExtra("objId", objId);
		intent.putExtra("time", date);
		startActivity(intent);
	}

	@JavascriptInterface
	public void reInsurance(String objId) {
		Intent intent = new Intent(this, RenewalCalculationActivity.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void bindDevice(String objId) {
		Intent intent = new Intent(this, BindDeviceActivity.class);
		intent.putExtra("objId", objId);
		// Uses request code 1000, which onActivityResult answers by reloading the page;
		// ubiAddPolicy shares this code.
		startActivityForResult(intent, 1000);
	}

	@JavascriptInterface
	public void ubiComplete(String objId) {
		 Intent intent = new Intent(this, MyVehcileBasicEdit.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void ubiAccient(String objId) {
		Intent intent = new Intent();
		intent.putExtra("msgType", "7");
		intent.setClass(this, MessageListActivity.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void ubiAddPolicy(String objId) {
		 Intent intent = new Intent(this, MyVehicleInsurEdit.class);
		 intent.putExtra("objId", objId);
		 startActivityForResult(intent, 1000);
	}

	@JavascriptInterface
	public void addVehicle(){
		startActivity(new Intent(this, AddCarNewActivity.class));
	}
	
	@JavascriptInterface
	public void callInsurance(long phone) {
		// The number arrives from the page as a long and is dialed as its decimal string.
		AndroidUtils.startDial(this, String.valueOf(phone));
	}

	@JavascriptInterface
	public void returnHome() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			// Either the standard RESULT_OK or a custom result code of 1000 triggers the reload.
			// Any other result, such as a cancel, leaves the page as it is.
			if (resultCode == RESULT_OK || resultCode == 1000) {
				if (url != null) {
					webview.loadUrl(url);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(MyApplication.isRefresh==1){
			// The flag is cleared before reloading, so each time it is set to 1 it causes exactly
			// one reload.
			MyApplication.isRefresh = 0;
			if (url != null) {
			webview.loadUrl(url);
			}
		}
			
	}
}
