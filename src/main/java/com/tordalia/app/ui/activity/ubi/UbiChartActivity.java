/*
 * Shows a driving-score web page inside a progress WebView and lets that page open another screen
 * through a script bridge. onCreate sets up the WebView with script, DOM storage, app cache and
 * zoom enabled, keeps every link inside the view and cancels on SSL errors. It then registers the
 * activity itself as the "cpsmobile" script object and loads a URL built from a stored domain plus
 * the default car's objId. When the page calls upDriveScore, ImporveDriverLevelActivity opens with
 * the objId the page passed.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.ProgressWebView;

/**
 * Ubi行程数据趋势
 */
public class UbiChartActivity extends BaseActivtiy {

	private ProgressWebView webView;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubi_chart);
		setTitles(getString(R.string.ubi_driving_index));
		webView = (ProgressWebView) findViewById(com.tordalia.network.R.id.webview);
		objId = getIntent().getStringExtra("objId");
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			// Every link is loaded into this same view, and returning true stops the system from
			// handing it to an outside browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时拒绝加载
			}
		});
		webSetting.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
		webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSetting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSetting.setDomStorageEnabled(true);// 开启DOM形式的本地化缓存，如localStorage，默认为false
		// 开启应用程序缓存
		webSetting.setAppCacheEnabled(true);// 开启Application Cache功能，默认为false。这个API不是HTML5的Web
											// Storage，详细请查看Html5的离线存储
		webSetting.setAppCacheMaxSize(8 * 1024 * 1024);// 设置Application Cache储存上限（这个设置本身只是为了防止滥用，实际操作中，只有在达到默认的文件系统上限导致数据操作不成功时，才会触发这个步骤）。
		webSetting.setCacheMode(webSetting.LOAD_DEFAULT);// 设定缓存模式
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过js打开新窗口
		webSetting.setDatabaseEnabled(true);// 启用数据库存储

		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		// Exposes this activity to page script as window.cpsmobile; only methods annotated
		// @JavascriptInterface, here upDriveScore, can be called from it.
		webView.addJavascriptInterface(this, "cpsmobile");
		// The URL is the stored domain_Url preference, then the fixed page path, then the default
		// car's objId as a query parameter, so getDefaultCar must not be null when the screen
		// opens.
		String htmlInfo = InitPrefenrence.getSharedPreferences(this).getString("domain_Url", "")
				+ "/vsp/app/module/view/drivescore.html?objId=" + MyApplication.getDefaultCar().objId;
		webView.loadUrl(htmlInfo);

	}

	/**
	 * Page script calls this on a WebView thread, not the main thread; it only builds an Intent
	 * carrying the page-supplied id as the "objId" extra and starts the next screen.
	 */
	@JavascriptInterface
	public void upDriveScore(final String objId) {
		Intent intent = new Intent(UbiChartActivity.this, ImporveDriverLevelActivity.class);
		intent.putExtra("objId", objId);
		startActivity(intent);
	}

}
