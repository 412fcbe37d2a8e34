/*
 * Shows the daily vehicle price page for the default car in a WebView and, at the same time, posts
 * a "dailyPrice" request that may return a points task. uiSuccess only stores the response, and
 * the popup is built in onPageFinished, so it appears only when a page finish comes after the
 * response has arrived. The moreTaskpopupWindow field limits this to one popup per activity.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.utils.LanguageUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

public class DailyVehiclePriceActivity extends BaseWebActivity{
	
	WebView webview;
	private CarInfo curCarInfo;
	private CompleteTaskBean bean;
	private PopupWindow moreTaskpopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_daily_price);
		setTitles(R.string.daily_vehicle_price);
		curCarInfo = MyApplication.getDefaultCar();
		webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		getDailyPrice();
		// The page loads only when the init prefs hold a base URL; the car's objId and the H5
		// language code are appended as query parameters.
		if(!"".equals(MyApplication.getInitPref().vehiclePriceAssessHtmlUrl)&&MyApplication.getInitPref().vehiclePriceAssessHtmlUrl!=null){
			webview.loadUrl(MyApplication.getInitPref().vehiclePriceAssessHtmlUrl + "vehicleprice?id=" + curCarInfo.objId+"&lang="+LanguageUtils.getLanguageForH5());
			// The logged URL leaves out the lang parameter.
			Logs.i(TAG,MyApplication.getInitPref().vehiclePriceAssessHtmlUrl + "vehicleprice?id=" + curCarInfo.objId);
		}
		
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view,
					String url) {
				super.onPageFinished(view, url);
				// the page may finish loading before the dailyPrice response arrives
				if(bean!=null&&bean.pointsTask!=null&&moreTaskpopupWindow==null){
					MoreTaskWindow moreWindow = new MoreTaskWindow(DailyVehiclePriceActivity.this);
					moreWindow.setValue(bean.pointsTask.name, ""+bean.pointsTask.points, bean.pointsTask.key);
					moreWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {
						@Override
						public void onPopWindowSureClick() {
							// Confirming closes the screen, while cancelling leaves it open on the
							// price page.
							DailyVehiclePriceActivity.this.finish();
						}
						@Override
						public void onPopWindowCancelClick() {
						}
					});
					// Assigned before the null check, so a null window leaves the field null and a
					// later page finish tries again.
					moreTaskpopupWindow = moreWindow.getWindow();
					if(moreTaskpopupWindow==null){
						return;
					}
					if(moreTaskpopupWindow.isShowing()){
						moreTaskpopupWindow.dismiss();
					}else {
						moreTaskpopupWindow.showAtLocation(webview, Gravity.CENTER, 0, 0);
						EventBus.getDefault().post(new UpTaskpointsEvent());
					}
				}
			}
		});
		
	}
	
	public void getDailyPrice(){
		// Only the userId is sent, and no progress HUD is shown for this request.
		String dailyPrice = PackagePostData.dailyPrice(MyApplication.getPref().userId);
		netPost("dailyPrice", dailyPrice, CompleteTaskBean.class);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if("dailyPrice".equals(msg.threadName)){
			bean=(CompleteTaskBean)msg.responsebean;
		}
		
	}
}
