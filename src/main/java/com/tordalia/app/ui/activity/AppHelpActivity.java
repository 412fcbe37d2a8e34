/*
 * Shows a help page in a WebView with JavaScript and overview layout turned on. The
 * "requested_page_key" extra "0" loads the remote FAQ, tagged with the H5 language. Any other
 * value, or no extra, loads a bundled asset page picked by the current language.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.LanguageUtils;

public class AppHelpActivity extends BaseActivtiy {

    private WebView      webView;
    /**
     * Prefix for pages packaged in the app's assets folder.
     */
    private static final String  BASE_URL  = "file:///android_asset/";
    public static final String REQUESTED_PAGE_KEY = "requested_page_key";
    public static final String HELP_PAGE = "help.html";
    public static final String ADDVEHICLEDESCRIPTION_PAGE = "addVehicleDescription.html";
    public static final String ADDVEHICLEDESCRIPTION_PAGE_EN = "addVehicleDescription_en.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        setTitles(R.string.help);
        mActionBar.hideCar();
        webView = (WebView) findViewById(R.id.help_contents);
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes pages scale to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        String requestedPage = getIntent().getStringExtra(REQUESTED_PAGE_KEY);
        // Only the exact string "0" selects the remote page; a null extra falls through to the
        // asset branch.
        if ("0".equals(requestedPage)) {// 支持多语言
            webView.loadUrl("http://www.help-portal.example/faq.html?lang="+LanguageUtils.getLanguageForH5());
        } else {
            // Only the language "zh" gets the Chinese asset, and every other language gets the
            // English one.
            if("zh".equals(LanguageUtils.getLanguage())){
                webView.loadUrl(BASE_URL + ADDVEHICLEDESCRIPTION_PAGE);
            }else{
                webView.loadUrl(BASE_URL + ADDVEHICLEDESCRIPTION_PAGE_EN);
            }
        }
    }

}
