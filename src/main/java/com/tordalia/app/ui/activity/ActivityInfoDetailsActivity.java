/*
 * Shows one marketing or news item. onCreate reads newsId and menuId from the intent extras,
 * requests the detail under the thread name "cmsInfo4zt" and, when the statistics extra is 1, also
 * sends a click count. The detail reply fills the title, publisher and date and loads the item's
 * URL into the web view; for menuId "2" it also sets the action bar's right button from
 * preorderStatus. Joining sends "addVehicleBusinessHis", and every callback tells replies apart by
 * threadName.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.LanguageUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityInfoDetailsActivity extends BaseWebActivity {
	private String msgId;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String title;
	private TextView titleTv;
	private TextView authorTv;
	private TextView dateTv;
	private String newsId;
	private WebView webview;
	private int img = 0;
	private String[] urls;
	LinearLayout loadingFailLinearLayout, mainContentLinearLayout;
	/**
	 * Holds the detail's preorder status, checked against "0", "2", "3" or anything else in
	 * setMyRightBtn, and set to "1" after a successful join.
	 */
	String preorderStatus;
	Bundle data;
	private String mutualID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo_details);
		mActionBar.hideCar();
		// The intent must carry extras, since getString is called on them directly.
		data = getIntent().getExtras();
		if("1".equals(data.getString("menuId"))) {
			setTitles(R.string.brandsnewsdetail_title);
		}else {
			setTitles(R.string.marketingdetail_title);
		}
		// 1 means this view should count the click
		int statistics = data.getInt("statistics");
		titleTv = (TextView) findViewById(R.id.marketing_detail_title);
		authorTv = (TextView) findViewById(R.id.marketing_detail_author);
		dateTv = (TextView) findViewById(R.id.marketing_detail_date);
		loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
		mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);
		loadingFailLinearLayout.setVisibility(View.INVISIBLE);
		mainContentLinearLayout.setVisibility(View.INVISIBLE);
		newsId = data.getString("newsId");
		getMarketingDetail();

		if(statistics == 1){
			clickStatistics(newsId);
		}
		webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
	}

	public void clickStatistics(final String infoId) {
		// Each progress HUD is tagged with the thread name of the request it waits for.
		showProgressHUD("", "clickStatistics");
		netPost("clickStatistics", PackagePostData.clickStatistics("cmsInfoDetail", infoId, MyApplication.getPref().userId), OFBaseBean.class);
	}

	public void getMarketingDetail() {
		showProgressHUD("", "cmsInfo4zt");
		String userID = MyApplication.getPref().userId;
		String objId = "";
		if (MyApplication.getDefaultCar() != null){
			objId = MyApplication.getDefaultCar().objId;
		}
		netPost("cmsInfo4zt", PackagePostData.cmsInfoDetail(newsId, userID, objId), ActivityInfoBean.class);
	}

	//参加活动
	public void getParticipateActivities() {
		// objId stays empty when there is no default car. The same request is sent by the join
		// dialog and by the status-"3" cancel button.
		String objId = "";
		if (MyApplication.getDefaultCar() != null) {
			objId = MyApplication.getDefaultCar().objId;
		}
		showProgressHUD("", "addVehicleBusinessHis");
		netPost("addVehicleBusinessHis", PackagePostData.cmsApply4Activity(newsId, MyApplication.getPref().userId, objId), ActivityInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage responseMessage) {
		// Click-count replies are ignored. A join reply marks the status "1" and puts a label with
		// no click listener on the right button. Any other reply is handled as the detail.
		if(!"clickStatistics".equals(responseMessage.threadName)) {
			ActivityInfoBean activityInfoDetailBean = (ActivityInfoBean) responseMessage.responsebean;
			if ("addVehicleBusinessHis".equals(responseMessage.threadName)) {
				preorderStatus = "1";
				mActionBar.setRightBtn(R.string.taken_part_in, null);
				Toast.makeText(this, getString(R.string.toastisparticipatein, title), Toast.LENGTH_LONG).show();
			} else {
				showCmsInfo4zt(activityInfoDetailBean);
			}
		}
	}

	/**
	 * Acts only for menuId "2": status "0" gets a join button with a confirm dialog, "3" a cancel
	 * button, and "2" or any other value a label, with the action bar made unfocusable, disabled
	 * and unclickable.
	 */
	private void setMyRightBtn(final String title) {
		if("2".equals(data.getString("menuId"))) {
			if ("0".equals(preorderStatus)) {
				mActionBar.setRightBtn(R.string.part_in, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final OFAlertDialog dialog = new OFAlertDialog(ActivityInfoDetailsActivity.this);
						dialog.setTitles(R.string.notice);
						// Titles longer than 15 characters are cut to their first 14 plus an
						// ellipsis. A title of exactly 15 characters is shown whole.
						if (title.length() > 15) {
							dialog.setMessage(getString(R.string.isorparticipatein, title.substring(0, 14) + "……"));
						} else {
							dialog.setMessage(getString(R.string.isorparticipatein, title));
						}
						dialog.setPositiveButton(R.string.participatein, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								getParticipateActivities();
							}
						});
						dialog.setNegativeButton(R.string.notparticipatein, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
			} else if ("2".equals(preorderStatus)) {
				mActionBar.setRightBtn(R.string.sure_part_in, null);
				mActionBar.setFocusable(false);
				mActionBar.setEnabled(false);
				mActionBar.setClickable(false);
			} else if ("3".equals(preorderStatus)) {
				mActionBar.setRightBtn(R.string.cancel_reservation, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getParticipateActivities();
					}
				});
			} else {
				mActionBar.setRightBtn(R.string.already_application, null);
				mActionBar.setFocusable(false);
				mActionBar.setEnabled(false);
				mActionBar.setClickable(false);
			}
		}
	}

	public void showCmsInfo4zt(ActivityInfoBean activityInfoDetailBean) {
		mainContentLinearLayout.setVisibility(View.VISIBLE);
		Calendar cal = Calendar.getInstance();
		// publishTime is parsed with the full date-and-minute pattern and shown with the date-only
		// pattern, which drops the time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			title = activityInfoDetailBean.detail.infoTitle;
			String publishTime = activityInfoDetailBean.detail.publishTime;
			preorderStatus = activityInfoDetailBean.detail.preorderStatus;
			// The button, title and author are set before parsing, so an unparsable publishTime
			// still shows them, but the date and the web page are skipped.
			setMyRightBtn(title);
			String infoName = activityInfoDetailBean.detail.carrierDepteName;
			ArrayList<ActivityInfoBean.InfoContent> infoContent = activityInfoDetailBean.detail.infoContent;
			titleTv.setText(title);
			authorTv.setText(infoName);
			cal.setTime(sdf.parse(publishTime));
			dateTv.setText(sdf2.format(cal.getTime()));
			// The display language from LanguageUtils is sent as the lang query parameter.
			webview.loadUrl(activityInfoDetailBean.detail.infoUrl + "?lang=" + LanguageUtils.getLanguageForH5());
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void uiError(OFNetMessage responseMessage) {
		// A failed join only shows a toast and a failed view count is ignored; any other failed
		// request swaps the content for the retry panel.
		if("addVehicleBusinessHis".equals(responseMessage.threadName)){
			Toast.makeText(this,responseMessage.responsebean.resultNote,Toast.LENGTH_SHORT).show();
		}else if(!"clickStatistics".equals(responseMessage.threadName)){
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			// The retry listener is set again on each failure, and each call replaces the previous
			// listener.
			Button btn = (Button) findViewById(R.id.btn_loadcontacts);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					// The main content becomes visible again once showCmsInfo4zt handles the new
					// reply.
					getMarketingDetail();
				}

			});
		}
	}

	@Override
	public void uiFailure(OFNetMessage responseMessage) {
		// Mirrors uiError but shows the transport error text rather than the server's result note.
		if("addVehicleBusinessHis".equals(responseMessage.threadName)){
			Toast.makeText(this,responseMessage.errors,Toast.LENGTH_SHORT).show();
		}else if(!"clickStatistics".equals(responseMessage.threadName)){
			mainContentLinearLayout.setVisibility(View.INVISIBLE);
			loadingFailLinearLayout.setVisibility(View.VISIBLE);
			Button btn = (Button) findViewById(R.id.btn_loadcontacts);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingFailLinearLayout.setVisibility(View.INVISIBLE);
					getMarketingDetail();
				}

			});
		}
	}


}
