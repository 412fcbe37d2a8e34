/*
 * Hosts a web page in a ProgressWebView and exposes this activity to the page's JavaScript under
 * the name cpsmobile, so buttons on the page can open native screens. onCreate reads the car,
 * maintenance and service-item ids and names from the launching intent, sets up the WebView and
 * loads the url with a lang parameter. Most script calls start a screen or a dial right away.
 * addoil instead runs checks on the UI thread and may post a server lookup, and uiSuccess turns
 * that reply into either a single web page or a service list.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.rescue.RescueMainActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.app.ui.widget.ProgressWebView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.LanguageUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WeiXiaoBaoActivity extends BaseActivtiy{

	private ProgressWebView webview;
	private String url;
	private String name;
	Intent intent;
	
	/**
	 * Service-item type; addoil and uiSuccess parse it with Integer.parseInt, so when it is
	 * non-empty it must hold a decimal integer.
	 */
	private String itemServiceType;
	private String itemServiceName;
	
	/**
	 * Sent as the id and name extras to MerchantListActivity by washVechile; maintainId and
	 * maintainName play the same role for maintain.
	 */
	private String carId;
	private String carName;
	
	private String maintainId;
	private String maintainName;
	
	/**
	 * Built once in onCreate from the default shared preferences; addoil reads its userName.
	 */
	ChatConfiguration mConfig;

	@SuppressLint({ "SetJavaScriptEnabled", "ObsoleteSdkInt" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_xiao_bao);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		carId = getIntent().getStringExtra("carId");
		carName = getIntent().getStringExtra("carName");
		
		maintainId = getIntent().getStringExtra("maintainId");
		maintainName = getIntent().getStringExtra("maintainName");
		
		itemServiceType = getIntent().getStringExtra("itemServiceType");
		itemServiceName = getIntent().getStringExtra("itemServiceName");
		// May be null, in which case onCreate loads nothing and the page stays blank.
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		setTitles(name);
		webview = (ProgressWebView) findViewById(R.id.web);
		WebSettings webSettings = webview.getSettings();

		webview.setWebViewClient(new WebViewClient() {  
			  @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {              
				  // Each navigation is loaded back into this same WebView, and returning true
				  // skips the default handling, so links never leave the activity.
				  view.loadUrl(url);               
				  return true;             
			  }  
			  
			  

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { //证书无效时取消加载
					handler.cancel();
				}
			 });  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setDomStorageEnabled(true);//设置是否启用了DOM本地存储
	    webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
	    webSettings.setAppCacheMaxSize(1024*1024*8);//设置缓冲大小
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许js打开新窗口
		webSettings.setDatabaseEnabled(true);// 启用数据库
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);// 缩放按钮
		
		// Only methods marked @JavascriptInterface can be called from page script, and the
		// platform runs them on a background thread rather than the UI thread.
		webview.addJavascriptInterface(this, "cpsmobile");
		
		if(url!=null){
			// The language is appended as a query, e.g. p.html becomes p.html?lang= followed by
			// the value from LanguageUtils.getLanguageForH5().
			webview.loadUrl(url+"?lang="+LanguageUtils.getLanguageForH5());
		}

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is no earlier page does the
		// activity handle the key normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@JavascriptInterface
	public void washVechile(){
		Intent intent = new Intent(this,MerchantListActivity.class);
		intent.putExtra("id", carId);
		intent.putExtra("name", carName);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void maintain(){
		Intent intent = new Intent(this,MerchantListActivity.class);
		intent.putExtra("id", maintainId);
		intent.putExtra("name", maintainName);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void rescue(){
		Intent intent = new Intent(this,RescueMainActivity.class);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void callInsurance(String phone){
		// The phone number comes straight from the page script and is handed unchanged to
		// AndroidUtils.startDial.
		AndroidUtils.startDial(this, phone);
	}
	
	@JavascriptInterface
	public void addoil(){
		// The checks are posted to the UI thread because script calls arrive on a background
		// thread, while the toast, the dialog and the progress HUD need the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing happens when no service type was passed in.
				if(!TextUtils.isEmpty(itemServiceType)){
					// A user name equal to this fixed value only gets the account_is_trial toast,
					// and no lookup is made.
					if("13900000000".equalsIgnoreCase(mConfig.userName)){
						Toast.makeText(WeiXiaoBaoActivity.this, getString(R.string.account_is_trial), Toast.LENGTH_SHORT).show();
					}else {
						// When pass is 0 in the app preferences, a dialog offers
						// MobileApproveActivity instead of the lookup; cancel just dismisses it.
						if(MyApplication.getPref().pass==0){
							final OFAlertDialog dialog = new OFAlertDialog(WeiXiaoBaoActivity.this);
							dialog.setTitles(R.string.notice);
							dialog.setMessage(getString(R.string.confirm_phone_number));
							dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									startActivity(new Intent(WeiXiaoBaoActivity.this, MobileApproveActivity.class));
								}
							});
							dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(dialog.isShowing()){
										dialog.dismiss();
									}
								}
							});
							if(!dialog.isShowing()){
								dialog.show();
							}
						}else {
							MobclickAgent.onEvent(WeiXiaoBaoActivity.this, "eventid_shakenavi", "eventid_fuel");
							// Requests page 1 for the stored province, with the service type as
							// the category; the reply arrives in uiSuccess under the same tag.
							getVehServiceUrlConfig(MyApplication.getPref().provinceId,Integer.parseInt(itemServiceType), 1);
						}

					}
				}
			}
		});
		
	}
	
	/**
	 * Builds the request body with PackagePostData and posts it tagged getVehServiceUrlConfig,
	 * with VehServiceUrlConfigBean as the reply type.
	 */
	public void getVehServiceUrlConfig(String curProvid,int category,int pageNo){
		showProgressHUD("getVehServiceUrlConfig");
		String requestJson = PackagePostData.getVehServiceUrlConfig(category,curProvid,pageNo);	
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig", requestJson, VehServiceUrlConfigBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are told apart by threadName, which is the tag passed to netPost.
		if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			VehServiceUrlConfigBean bean = (VehServiceUrlConfigBean) msg.responsebean;
			// bean.detail is read directly, so the reply must carry a detail; a null dataList ends
			// the handling silently.
			String multiType = bean.detail.multiType;
			List<VehServiceUrlConfigBean.VehServiceUrlConfigInfo> urlInfo  = bean.detail.dataList;
			if(urlInfo!=null){
				// multiType "1" opens the first entry's url in CommonWebActivity, so the list then
				// needs at least one entry; any other value opens NewServiceListActivity for the
				// category.
				if("1".equals(multiType)){
					String url = urlInfo.get(0).url;
					Intent intent = new Intent(WeiXiaoBaoActivity.this,CommonWebActivity.class);
					intent.putExtra("title", itemServiceName);
					intent.putExtra("url", url);
					startActivity(intent);
				}else {
					Intent intent = new Intent(WeiXiaoBaoActivity.this,NewServiceListActivity.class);
					intent.putExtra("category", Integer.parseInt(itemServiceType));
					intent.putExtra("titleName",itemServiceName);
					startActivity(intent);
					
				}
					
			}
			
		}
	}
	
}
