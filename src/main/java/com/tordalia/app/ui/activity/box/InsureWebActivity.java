/*
 * Shows a web page whose title and address come from the launching intent's "title" and "url"
 * extras. A non-empty "rightFlag" extra also adds the right-hand menu. Both list screens in this
 * package open their tapped entry here.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class InsureWebActivity extends BaseWebActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		Intent intent = getIntent();
		String rightFlag = intent.getStringExtra("rightFlag");
		if(!AndroidUtils.isStringEmpty(rightFlag)){
			setRightMenu();
		}
		setTitles(intent.getStringExtra("title"));
		WebView webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
		String url = intent.getStringExtra("url");
		webView.loadUrl(url);
	}
}
