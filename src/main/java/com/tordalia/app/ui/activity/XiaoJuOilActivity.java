/*
 * Shows a web page named by the launching intent in the WebView provided by BaseWebActivity, and
 * exposes phoneNavigateTo to page script as cpsmobile. When no title is passed, the page's own
 * title is used once loading finishes. OnShouldOverrideUrlLoading hands each url it gets to the
 * system as an ACTION_VIEW intent. Back either returns RESULT_OK and finishes, when started with
 * fromsplash, or walks the WebView history.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class XiaoJuOilActivity extends BaseWebActivity {
	String mTitle;

	protected WebView webView;
	/**
	 * Set when a handed-off url starts with weixin or alipays respectively.
	 */
	boolean isweixinpay = false;
	boolean isalipays = false;
	boolean needClearHistory = false;

	String redirectUrl = "";
	String orderUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		this.getWindow().setBackgroundDrawableResource(zxc.com.gkdvr.R.color.white);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
		// A missing title becomes "", which lets onWebPageFinished adopt the page's own title.
		if (AndroidUtils.isStringEmpty(mTitle)) {
			mTitle = "";
		}
		setTitles(mTitle);

		webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
		webView.addJavascriptInterface(this, "cpsmobile");

		if (!AndroidUtils.isStringEmpty(url)) {
			webView.loadUrl(url);
		}

		mActionBar.setmCarBtn(R.drawable.common_nav_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onWebPageFinished(WebView view, String url) {

		String title = view.getTitle();
		// The page title is used only when no title was passed in; a passed-in title is never
		// replaced.
		if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
			setTitles(title);
		}

	}

	public boolean OnShouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("weixin")) {
			isweixinpay = true;
		}
		if (url.startsWith("alipays")) {
			isalipays = true;
		}
		try {
			// Any failure to start the intent, such as no app handling the scheme, is caught and
			// ignored; returning true keeps the WebView from loading the url itself.
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		} catch (Exception ex) {
			// not install, do nothing
		}
		return true;
	};

	public void UrlLoading(WebView view, String url) {
		super.UrlLoading(view, url);
		// After the base handling, a url beginning with redirectUrl is kept as orderUrl, and each
		// later match overwrites it.
		if (url.startsWith(redirectUrl)) {
			orderUrl = url;
		}
	}

	public void OnDoUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		// Clears the history once each time the flag is set, then resets the flag.
		if (needClearHistory) {
			needClearHistory = false;
			view.clearHistory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Starts this screen with the given url and title as extras.
	 */
	public static void instance(Context activity, String url, String title) {
		Intent intent = new Intent(activity, XiaoJuOilActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// When started with fromsplash, back always finishes with RESULT_OK, even if the WebView
		// has earlier pages.
		if (getIntent().getBooleanExtra("fromsplash", false)) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@JavascriptInterface
	public void phoneNavigateTo(String lat, String lng, String address) {

		double startLat = LocManager.getInstance().getMyLatitude();
		double startLng = LocManager.getInstance().getMyLongitude();
		// Navigation starts only when both current coordinates are positive, so 0,0 or any
		// negative latitude or longitude skips it.
		if (startLat > 0 && startLng > 0) {
			try {
				Intent intent = new Intent(XiaoJuOilActivity.this, NavigatioActivity.class);
				intent.putExtra("mLat", startLat);
				intent.putExtra("mLongitude", startLng);
				// Without both destination values no screen opens; a non-numeric value throws
				// NumberFormatException, which the catch below only prints.
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
					double endLat = Double.parseDouble(lat);
					double endLng = Double.parseDouble(lng);
					intent.putExtra("latitude", endLat);
					intent.putExtra("longitude", endLng);
					XiaoJuOilActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
