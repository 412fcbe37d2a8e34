/*
 * Shows a web page whose title and URL come from the "name" and "url" intent extras, after adding
 * a lang query parameter to the URL. Links with the same scheme, host and port as that URL stay in
 * the WebView; other links are handed to an external app with ACTION_VIEW. Page scripts can call
 * the @JavascriptInterface methods through the "cpsmobile" object to open native screens. The back
 * key steps back through the WebView's history before leaving the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.ProgressWebView;
import com.tordalia.app.utils.LanguageUtils;

public class ServiceUrlActivity extends BaseActivtiy {

	private ProgressWebView webview;
	private String name;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_url);
		webview = (ProgressWebView) findViewById(R.id.web);
		WebSettings ws = webview.getSettings();
		/****** 支持缩放 ******/
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient(){   
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches stops the WebView from navigating by itself;
				// same-origin links are loaded here on purpose.
				if (isSameOrigin(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 无可处理该链接的应用
					}
				}
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// 证书校验失败时不加载页面
				handler.cancel();
			}
			
		});
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		webview.requestFocusFromTouch();
		// Exposes this activity's @JavascriptInterface methods to page scripts as "cpsmobile";
		// this happens before handlerIntent loads the first page.
		webview.addJavascriptInterface(this, "cpsmobile");
		handlerIntent();
	}

	private boolean isSameOrigin(String link) {
		// If either URL is null the check fails, so every link opens externally until a URL has
		// been set.
		if (url == null || link == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri target = Uri.parse(link);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	private void handlerIntent() {
		if (getIntent()!=null) {
			name =getIntent().getStringExtra("name");
			url=getIntent().getStringExtra("url");
			/*****追加一个参数*****/
			if (url!=null) {
				String language=LanguageUtils.getLanguageForH5();
				if (url.contains("?")) {
					url+="&lang="+language;
				}else{
					url+="?lang="+language;
				}
			}
			
			if (name!=null) {
				setTitles(name);
			}
			// A missing or empty URL loads nothing, so the screen stays blank.
			if (url!=null&&!url.equals("")) {
				webview.loadUrl(url);
			}
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 // Back goes to the previous web page while there is one; otherwise the base class handles
		 // it.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) 
	        {     
			 webview.goBack();
	            return true;     
	        }
		 return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void modVehicle(String objId) {
		Intent intent = new Intent(ServiceUrlActivity.this, MyVehcileBasicEdit.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void queryViolation(String vehicleId) {
		Intent intent = new Intent(ServiceUrlActivity.this, TrafficPeccancyActivity.class);
		intent.putExtra("vehicleId", vehicleId);
		// The violation screen is opened with traffics_status set to 1 along with the vehicle id.
		intent.putExtra("traffics_status", 1);
		startActivity(intent);
	}

	@JavascriptInterface
	public void vehicleInsuranceInfo(String objId) {
		Intent intent = new Intent(ServiceUrlActivity.this, MyVehicleInsurEdit.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void queryAllMaintain(String info) {
		// The script's info argument is not used; "data" is "2" for maintenance and "1" for
		// repair, the same values the Add methods below use.
		Intent intent = new Intent(this, ServiceDetailActivity.class);
		intent.putExtra("data", "2");
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void queryAllRepair(String info) {
		Intent intent = new Intent(this, ServiceDetailActivity.class);
		intent.putExtra("data", "1");
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void AddMaintainInfo(String info){
		Intent intent = new Intent(this, AddServiceActivity.class);
		intent.putExtra("data", "2");
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void AddRepairInfo(String info){
		Intent intent = new Intent(this, AddServiceActivity.class);
		intent.putExtra("data", "1");
		startActivity(intent);
	}
}
