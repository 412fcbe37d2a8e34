/*
 * Sets the layout and title first, then loads the page into the web view found by the library's
 * weblayout id.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseWebActivity;

/**
 * A service-market item's web page: extra "url", titled by "name".
 */
public class MarketDetailWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		String name = getIntent().getStringExtra("name");
		setTitles(name == null ? "" : name);
		String url = getIntent().getStringExtra("url");
		// With no "url" extra or an empty one, the web view is neither set up nor loaded, and only
		// the title shows.
		if (!TextUtils.isEmpty(url))
			initWebView(com.tordalia.oxygen.R.id.weblayout).loadUrl(url);
	}
}
