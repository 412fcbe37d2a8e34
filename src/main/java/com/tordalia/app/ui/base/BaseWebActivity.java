package com.tordalia.app.ui.base;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordalia.app.ui.activity.ThreeShareActivity;
import com.tordalia.app.ui.widget.ProgressWebView;

/**
 * A screen showing a web page: initWebView puts a ProgressWebView into the layout's container and
 * passes its page events to the hooks below, which subclasses override.
 */
public class BaseWebActivity extends ThreeShareActivity {

	public WebView initWebView(int containerId) {
		WebView web = new ProgressWebView(this, null);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					UrlLoading(view, url);
					return false;
				}
				return OnShouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onWebPageFinished(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				OnDoUpdateVisitedHistory(view, url, isReload);
			}
		});
		((ViewGroup) findViewById(containerId)).addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return web;
	}

	/** A page other than http(s) (an app scheme): true when handled here. */
	public boolean OnShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void UrlLoading(WebView view, String url) {
	}

	public void onWebPageFinished(WebView view, String url) {
	}

	public void OnDoUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}
}
