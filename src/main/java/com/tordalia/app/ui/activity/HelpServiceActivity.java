/*
 * Opens a web view whose page depends on the "requested_page_key" extra. "1" loads an external FAQ
 * page and "2" loads a page under MyApplication.base_url, both with the H5 language as a lang
 * query parameter. Any other value, including a missing key, loads a service-item page under
 * base_url. Each branch sets its own title.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.LanguageUtils;

public class HelpServiceActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		WebView web = initWebView(com.tordalia.oxygen.R.id.weblayout);
		if(getIntent().getStringExtra("requested_page_key")!=null && getIntent().getStringExtra("requested_page_key").equals("1")){
			web.loadUrl("http://www.helpcenter.example/faq.html?lang="+LanguageUtils.getLanguageForH5());
			setTitles(R.string.title_helpserviceactivity);
		}else if(getIntent().getStringExtra("requested_page_key")!=null && getIntent().getStringExtra("requested_page_key").equals("2")){
			web.loadUrl(MyApplication.base_url + "/didi.html?lang="+LanguageUtils.getLanguageForH5());
			this.setTitles(getString(R.string.rescue_didi_tip));
		}else{
			// Only the language "en" picks the international page; every other language gets the
			// other page.
			if (LanguageUtils.getLanguageForH5().equals("en")){
				web.loadUrl(MyApplication.base_url + "/vmaster_international_serviceitem.html");
			} else{
				web.loadUrl(MyApplication.base_url + "/dongfengguanjia_serviceitem.html");
			}
			this.setTitles(getString(R.string.service_tip));
		}
	}
	
}
