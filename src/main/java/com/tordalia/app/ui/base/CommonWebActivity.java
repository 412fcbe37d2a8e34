package com.tordalia.app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.apai.xfinder4personal.R;

/**
 * Shows the web page of a service tile: extra "url", titled by "title" (text) or "titleName"
 * (text or a string resource id).
 */
public class CommonWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (TextUtils.isEmpty(title))
			title = intent.getStringExtra("titleName");
		if (TextUtils.isEmpty(title) && intent.getIntExtra("titleName", 0) != 0)
			title = getString(intent.getIntExtra("titleName", 0));
		setTitles(title == null ? "" : title);
		String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url))
			initWebView(com.tordalia.oxygen.R.id.weblayout).loadUrl(url);
	}
}
