/*
 * Drives the home screen: a map with the default car's marker and status card, two score gauges, a
 * news banner, recommended goods, market cards and a tool grid. onCreateView builds the map and
 * views, and onActivityCreated wires listeners and sends the first requests. Each request is
 * posted under a thread name, and uiSuccess or uiError routes its reply by that name. Fields such
 * as curCarInfo, mMapColumnData and the two news lists carry state between these paths. A Timer
 * polls the bound car's track every 15 seconds between startTask and onPause or onDestroyView.
 * Results of the screens it starts return through onActivityResult.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.CommonToolListAdapter;
import com.tordalia.app.adapter.HomeHotListAdapter;
import com.tordalia.app.adapter.MainMarketPageAdapter;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.CityInfo;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.ProvinceInfo;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetSelectMobilePhoneBean;
import com.tordalia.app.bean.GetVehServiceUrlConfigBean;
import com.tordalia.app.bean.GetVehicleDrivingBehaviorScoreBean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.IsSupportServiceBean;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.QueryRoadlanVideoBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.UserBanner;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.event.UpdateDetectionEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarHabitActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.CitiesActivity;
import com.tordalia.app.ui.activity.ClipPictureActivity;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MarketDetailWebActivity;
import com.tordalia.app.ui.activity.MessageTypeActivity;
import com.tordalia.app.ui.activity.MyCarMapActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.ServiceMarketActivity;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.ServiceUrlActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyHistoryActivity;
import com.tordalia.app.ui.activity.VehiclePKActivity;
import com.tordalia.app.ui.activity.rescue.CallPoliceActivity;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.MainBaseAMapFragment;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.ui.widget.AspectRatioImageView;
import com.tordalia.app.ui.widget.LoopCirclePageIndicator;
import com.tordalia.app.ui.widget.LoopViewPager;
import com.tordalia.app.ui.widget.MyGridView;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.event.UpdateVche;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the action bar's car-item and car-button callback (passed to showCar and setBarCar),
 * as the permission callback for the two camera requests, and as the map's click listener, which
 * opens the full car map.
 */
public class MainHomeFragment extends MainBaseAMapFragment implements IActionBarCarItem, EasyPermissions.PermissionCallbacks, IActionCarBtn, AMap.OnMapClickListener {
	/**
	 * Set in initData from MyApplication.getPref(); its cityName is the fallback when the location
	 * manager has no city name.
	 */
	private UserPrefenrence mPres;

	/**
	 * Hint texts for car_tip: bindSpannableString when the default car has no bound device,
	 * addSpannableString when there is no default car; initView builds both with a clickable span
	 * over their last four characters.
	 */
	private SpannableStringBuilder bindSpannableString;
	private SpannableStringBuilder addSpannableString;

	private TextView weather_num;
	private TextView weather_rest;
	private TextView weather_washcar;
	private ImageView weather_img;
	private LinearLayout gui_zhou_ll;
	private LinearLayout main_home_car_ubi;
	private LinearLayout main_home_car_vhr;
	private LinearLayout main_home_shake_navi;
	private LinearLayout new_car_service_mall;
	private WaveView ubi_progressview;
	private TextView ubi_score;
	private WaveView vhr_progressview;
	private TextView vhr_score;
	private LinearLayout llCarCondition;
	/**
	 * Looping banner pager fed by NewsPagerAdapter; auto-scroll is stopped in onPause and getNews
	 * and restarted in onResume and updateNews.
	 */
	private LoopViewPager mViewPager;
	/**
	 * Pager for the market cards, driven by mainMarketPageAdapter and turned every 4000 ms by
	 * market_indicator.
	 */
	private ViewPager market_pager;
	/**
	 * Created in onCreateView and passed to addMark with the car's latest position from each track
	 * reply.
	 */
	MarkLayer markLayer;

	private LoopCirclePageIndicator market_indicator;

	private RelativeLayout home_weather_ll;
	private HorizontalListView mHorizontalListView;
	private MyGridView mCommonGridView;
	private CommonToolListAdapter mCommonToolListAdapter;

	/**
	 * Column lists from the dynamicDisplayColumn reply keyed by columnType, such as recommendGood,
	 * market and colorBlock, plus the local toolBar list from getToolbarData. The three lists
	 * below are the objects the adapters hold, so they are cleared and refilled in place rather
	 * than replaced.
	 */
	private Map<String, List<ColumnDataBean>> mMapColumnData;
	private List<ColumnDataBean> mRecommendGoodColumnData;
	private List<ColumnDataBean> mToolBarColumnData;
	private List<ColumnDataBean> mMarketColumnData;
	private NewsPagerAdapter mNewsPagerAdapter;
	/**
	 * Refreshes the chat unread badge when rows under ChatProvider.CONTENT_URI change; registered
	 * in onResume and unregistered in onPause.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	/**
	 * Compared with the action of each broadcast mBroadcastReceiver receives.
	 */
	private final String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Period in milliseconds for the live-track TimerTask: 15 * 1000 = 15000, so with the zero
	 * delay in startTask getCarTrack runs at once and then every 15 seconds.
	 */
	public static final int Task_Period_Time = 15 * 1000;// 刷新位置周期
	private TextView car_number;
	private TextView car_speed;
	private TextView car_distance;
	private TextView car_state;
	private TextView car_tip;
	private TextView car_public;
	private TextView car_time;
	private LinearLayout car_info_rl;
	private TextView operation_text;
	private TextView outsideAirTemp;

	private TextView video_location;
	private TextView video_weather;
	private TextView carbonEmission_tv;
	private ImageView play_img;
	private ImageView main_market_img;
	private RelativeLayout main_market_img_rl;
	private CardView marketing_position_carview;
	private CardView hot_more_rl;

	private RelativeLayout bxfw_rl;
	private RelativeLayout jgfw_rl;

	/**
	 * Located city name read in initPrepareParam; getStorelist needs it non-empty and
	 * getIdFromName looks it up in the city tree.
	 */
	String currentCity;
	/**
	 * Set from the city tree reply once the current city is found in it; getVehicleRest sends an
	 * empty string while it is still unset.
	 */
	String currentCityId;
	/**
	 * City tree from the cityList reply, passed to CitiesActivity when the title is tapped and
	 * searched by getIdFromName.
	 */
	public CityTreeByCurrentCityBean.Detail detail;
	/**
	 * City name sent with the first page, weather and restriction requests; set by initData and by
	 * the location listener's cityChange.
	 */
	public String mCityName;
	private TextView tvTitle;
	private TextView tvHotMore;
	private HomeHotListAdapter mHomeHotListAdapter;

	private MainMarketPageAdapter mainMarketPageAdapter;
	private NestedScrollView nestedScrollView;
	
	/**
	 * mConfig is built here, before any view exists, because its userName is compared in click
	 * handlers, uiSuccess and updateNews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
	}

	/**
	 * Receiver for the custom message broadcast; registerReciver replaces any earlier instance and
	 * onDestroy unregisters it.
	 */
	MyMsgReciver mMsgReciver;
	private CarInfo curCarInfo;
	/**
	 * mNewInfoList holds the news items of the last cmsHomePage4zt reply; mNewInfoListSource is
	 * the assembled banner list (personal image, vehicle PK image, then those news) that
	 * NewsPagerAdapter shows and refreshNews edits.
	 */
	private ArrayList<CmsHomePage4ztBean.NewInfo> mNewInfoList = new ArrayList<>();
	private ArrayList<CmsHomePage4ztBean.NewInfo> mNewInfoListSource = new ArrayList<>();

	/**
	 * Mirrors onPause: the observer, banner auto-scroll and market pager task resume here, and the
	 * track timer restarts only when the timer still exists and the current car is bound, so a car
	 * without a device is not polled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isShowMessageCount();
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
		// Closes the sliding panel with no animation so the screen comes back with it shut.
		mSlidingPanel.setOpen(false, false);
		mViewPager.startAutoScroll();
		market_indicator.startPagerTask();
		if (mTimer != null && curCarInfo != null && curCarInfo.isBinded()) {
			startTask();
		}
	}

	/**
	 * Stops background work while hidden: the scheduled TimerTask is cancelled and the pending
	 * serviceObjsRealTrack request is cancelled by name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
		mViewPager.stopAutoScroll();
		if (mTimer != null && mTask != null) {
			mTask.cancel();
			cancelNet("serviceObjsRealTrack");
		}
		market_indicator.stopPagerTask();
	}

	/**
	 * Image options for banner pictures: cached in memory and on disk and shown with corners
	 * rounded by 10.
	 */
	public DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
	/**
	 * mTimer is a daemon Timer created in onActivityCreated and cancelled and nulled in
	 * onDestroyView; mTask is the TimerTask currently scheduled on it, replaced by each startTask
	 * call.
	 */
	Timer mTimer;
	TimerTask mTask;

	/**
	 * Unregisters any previous receiver first so repeated calls leave a single registration for
	 * the message action.
	 */
	private void registerReciver() {
		if (null != mMsgReciver) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		mMsgReciver = new MyMsgReciver();
		getActivity().registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
	}

	/*
	 * 刷新消息的数量
	 */
	private class MyMsgReciver extends BroadcastReceiver {
		/**
		 * Any broadcast with the message action refreshes the action-bar badge from
		 * MyApplication's stored count; the intent's extras are not read.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.d(TAG, "onReceive isShowMessageCount----");
			isShowMessageCount();
		}
	}

	/**
	 * Order matters: initMap must run before getAMap() is used, and initView fills the view fields
	 * that onActivityCreated and onResume use.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);
		nestedScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView);
		initMap(v, savedInstanceState);
		getAMap().setOnMapClickListener(this);
		setAnimated(true);
		initView(v);
		// Pushes rl_main down by the status bar height so its content starts below the translucent
		// status bar; for example a 30 px top margin with a 72 px bar becomes 102 px.
		RelativeLayout rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
		ViewGroup.MarginLayoutParams pagerLp = (ViewGroup.MarginLayoutParams) rl_main.getLayoutParams();
		int statusBarOffset = StatusBarUtil.getStatusBarHeight(getActivity());
		pagerLp.setMargins(pagerLp.leftMargin, pagerLp.topMargin + statusBarOffset, pagerLp.rightMargin, pagerLp.bottomMargin);
		markLayer = new MarkLayer();
		return v;
	}

	/**
	 * Looks up the views the fragment keeps and builds the two clickable hint strings that
	 * updateCar puts into car_tip.
	 */
	private void initView(View v) {
		home_weather_ll = (RelativeLayout) v.findViewById(R.id.home_weather_ll);
		carbonEmission_tv = (TextView) v.findViewById(R.id.carbonEmission_tv);

		hot_more_rl = (CardView) v.findViewById(R.id.hot_more_rl);
		llCarCondition = (LinearLayout) v.findViewById(R.id.main_home_car_condition);
		weather_img = (ImageView) v.findViewById(R.id.weather_img);
		weather_num = (TextView) v.findViewById(R.id.weather_num);
		weather_rest = (TextView) v.findViewById(R.id.weather_rest);
		weather_washcar = (TextView) v.findViewById(R.id.weather_washcar);
		main_home_car_ubi = (LinearLayout) v.findViewById(R.id.main_home_car_ubi);
		main_home_car_vhr = (LinearLayout) v.findViewById(R.id.main_home_car_vhr);
		main_home_shake_navi = (LinearLayout) v.findViewById(R.id.main_home_shake_navi);
		new_car_service_mall = (LinearLayout) v.findViewById(R.id.new_car_service_mall);
		ubi_progressview = (WaveView) v.findViewById(R.id.ubi_progressview);
		vhr_progressview = (WaveView) v.findViewById(R.id.vhr_progressview);
		ubi_score = (TextView) v.findViewById(R.id.ubi_score);
		vhr_score = (TextView) v.findViewById(R.id.vhr_score);
		mViewPager = (LoopViewPager) v.findViewById(R.id.view_pager_advertising);
		mHorizontalListView = (HorizontalListView) v.findViewById(R.id.hlv_hot);
		mCommonGridView = (MyGridView) v.findViewById(R.id.gv_common);
		gui_zhou_ll = (LinearLayout) v.findViewById(R.id.gui_zhou_ll);
		jgfw_rl = (RelativeLayout) v.findViewById(R.id.jgfw_rl);
		bxfw_rl = (RelativeLayout) v.findViewById(R.id.bxfw_rl);
		tvHotMore = (TextView) v.findViewById(R.id.tv_hot_more);
		market_pager = (ViewPager) v.findViewById(R.id.market_pager);
		market_indicator = (LoopCirclePageIndicator) v.findViewById(R.id.market_indicator);
		mainMarketPageAdapter = new MainMarketPageAdapter(getActivity());
		up_traffic_button = v.findViewById(R.id.up_traffic_button);
		more_traffic_button = v.findViewById(R.id.more_traffic_button);
		video_location = (TextView) v.findViewById(R.id.video_location);
		video_weather = (TextView) v.findViewById(R.id.video_weather);
		outsideAirTemp = (TextView) v.findViewById(R.id.outsideAirTemp);
		main_market_img = (ImageView) v.findViewById(R.id.main_market_img);
		play_img = (ImageView) v.findViewById(R.id.play_img);
		main_market_img_rl = (RelativeLayout) v.findViewById(R.id.main_market_img_rl);
		marketing_position_carview = (CardView) v.findViewById(R.id.marketing_position_carview);
		// the car card over the map, which updateCar fills
		car_info_rl = (LinearLayout) v.findViewById(R.id.car_info_rl);
		car_number = (TextView) v.findViewById(R.id.car_number);
		car_time = (TextView) v.findViewById(R.id.car_time);
		car_tip = (TextView) v.findViewById(R.id.car_tip);
		operation_text = (TextView) v.findViewById(R.id.operation_text);
		// The last four characters of the bind hint become a link: for a 20-character string the
		// span covers indices 16 to 20. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge outside the link.
		bindSpannableString = new SpannableStringBuilder(getResources().getString(R.string.main_bind_device));
		bindSpannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The link opens the goods page only once more than one recommended good has
				// loaded, so taps before the dynamicDisplayColumn reply do nothing.
				if (mRecommendGoodColumnData != null && mRecommendGoodColumnData.size() > 1) {
					Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("id", "9e1b941b905b4ddf949e9c1dc1db6c79");
					intent.putExtra("name", "示例设备");
					startActivity(intent);
				}

			}

			// Draws the link in common_color with no underline or shadow instead of the default
			// link style.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.common_color));
			}
		}, bindSpannableString.length() - 4, bindSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Same link as the bind hint but for the no-car hint; both open the same fixed goods
		// detail page.
		addSpannableString = new SpannableStringBuilder(getResources().getString(R.string.main_add_device));
		addSpannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (mRecommendGoodColumnData != null && mRecommendGoodColumnData.size() > 1) {
					Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("id", "9e1b941b905b4ddf949e9c1dc1db6c79");
					intent.putExtra("name", "示例设备");
					startActivity(intent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.common_color));
			}
		}, addSpannableString.length() - 4, addSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/*
	 * ubi 最新得分更新 不需刷新页面
	 */
	public void onEventMainThread(UpdateDetectionEvent event) {
		// Updates the stored exam score and the note of the colorBlock entry named vhr_message
		// without reloading the page. An empty score is ignored, and the method returns early when
		// no colorBlock list has arrived yet.
		if (!AndroidUtils.isStringEmpty(event.scoreValue)) {
			examScore = event.scoreValue;
			List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list = mMapColumnData != null ? mMapColumnData.get("colorBlock") : null;
			if (list == null) {
				return;
			}
			for (ColumnDataBean columnDataBean : list) {
				if (columnDataBean.name.equals(getString(R.string.vhr_message))) {
					// examScore was just set to the non-empty event value, so the note takes that
					// value unless it is "--", in which case both are reset to "--".
					if (!"--".equals(examScore) && examScore != null) {
						columnDataBean.note = event.scoreValue;
						examScore = event.scoreValue;
					} else {
						columnDataBean.note = "--";
						examScore = "--";
					}
				}
			}
		}
	}

	public void onEventMainThread(UpdateVche event) {
		// Records a function click labelled switching_vehicle; nothing on screen changes here.
		addaddFunctionClicks("1", "", getString(R.string.switching_vehicle));
	}

	public void onEventMainThread(UpdateCarChangeEvent event) {
		updateCar();
	}

	/**
	 * Three cases from MyApplication.getDefaultCar(): a bound car shows the card with its idName,
	 * else its lpno, and starts tracking; an unbound car shows the bind hint; no car shows the add
	 * hint. In both hint cases the camera moves to the user's own position. The label given to
	 * operation_text decides what its click handler in onActivityCreated does, so the label texts
	 * here and there must match.
	 */
	private void updateCar() {
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			if (curCarInfo.isBinded()) {
				car_info_rl.setVisibility(View.VISIBLE);
				car_tip.setVisibility(View.GONE);
				if (car_number != null) {
					car_number.setText(TextUtils.isEmpty(curCarInfo.idName) ? curCarInfo.lpno : curCarInfo.idName);
				}
				operation_text.setText("违章代缴");
				startTask();
			} else {
				car_info_rl.setVisibility(View.GONE);
				car_tip.setVisibility(View.VISIBLE);
				// The transparent highlight hides the tap flash on the link, and
				// LinkMovementMethod is what lets the ClickableSpan receive taps.
				car_tip.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
				car_tip.setMovementMethod(LinkMovementMethod.getInstance());
				car_tip.setText(bindSpannableString);
				operation_text.setText("绑定设备");
				setInitMyPos(true);
				changeCameraToMyPosition();
				// Clears any position time left on the card.
				car_time.setText("");
			}
		} else {
			car_info_rl.setVisibility(View.GONE);
			car_tip.setVisibility(View.VISIBLE);
			car_tip.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
			car_tip.setMovementMethod(LinkMovementMethod.getInstance());
			car_tip.setText(addSpannableString);
			operation_text.setText("添加车辆");
			setInitMyPos(true);
			changeCameraToMyPosition();
		}
	}

	/*
	 * 开始刷新选中车的位置信息
	 */
	public void startTask() {
		// A TimerTask cannot be scheduled again once it has been scheduled or cancelled, so each
		// call cancels the old task and schedules a fresh one; with a 0 delay the first track
		// request goes out at once. Nothing is scheduled while mTimer is null, which holds before
		// onActivityCreated and after onDestroyView.
		if (mTimer != null && mTask != null) {
			mTask.cancel();// 将原任务从队列中移除
		}
		mTask = new TimerTask() {
			// 具体任务和时间间隔
			@Override
			public void run() {
				getCarTrack();
			}
		};
		if (mTask != null && mTimer != null) {
			mTimer.schedule(mTask, 0, Task_Period_Time);
		}
	}

	/**
	 * Runs on the Timer's background thread. curCarInfo is read once into a local so the whole
	 * call uses one car object; polling is skipped unless the main tab is selected, and the
	 * previous track request is cancelled by name before the next is posted.
	 */
	private void getCarTrack() {
		CarInfo carInfo = curCarInfo;
		if (carInfo == null) {
			return;
		}
		// Outside MainTabActivity no track request is sent at all.
		if (getActivity() instanceof MainTabActivity) {
			if (!((MainTabActivity) getActivity()).isSelectMain()) {
				return;
			}
			cancelNet("serviceObjsRealTrack");
			String serviceObjsRealTrackRequest = PackagePostData.serviceObjsRealTrack(carInfo.objId);
			netPostAlone("serviceObjsRealTrack", serviceObjsRealTrackRequest, ServiceObjsRealTrackBean.class);
		}
	}

	// 地图回调
	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map opens MyCarMapActivity; its RESULT_OK under request code 200 makes
		// onActivityResult call updateCar.
		Intent intent = new Intent(getActivity(), MyCarMapActivity.class);
		startActivityForResult(intent, 200);
	}

	/**
	 * Releases what onActivityCreated registered, the location listener and both broadcast
	 * receivers, before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (mLocationChangeListener != null) {
			LocManager.getInstance().removeLocationChangeListener(mLocationChangeListener);
		}

		if (null != mMsgReciver) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		if (null != mBroadcastReceiver) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Restores the action bar's car controls and re-reads the default car; when the event reports
	 * a changed car it tells the server the new default, checks the contract and reloads exam,
	 * score and banner data.
	 */
	public void onEventMainThread(UpdateCarInfoFirstEvent event) {
		mActionBar.showCar(this);
		mActionBar.setCarBtnIcon();
		mActionBar.setCarImage(R.drawable.home_nav_btn_car_change_light);
		mActionBar.setBarCar(this);
		curCarInfo = MyApplication.getDefaultCar();
		// Only a flag that Boolean.valueOf reads as true triggers the reloads below.
		if (Boolean.valueOf(event.isCarHasChange)) {
			netPost("setDefaultServiceObj", PackagePostData.setDefaultServiceObj(MyApplication.getPref().defaultPrivObjId), OFBaseBean.class);
			if (curCarInfo != null) {
				checkService();
			}
			// The HUD shares the getLastVehicleExamV1 name with the exam request sent next.
			showProgressHUD("", "getLastVehicleExamV1");
			getLastVehicleExam();
			getBehaviorScore();
			getNews();

		}
	}

	/**
	 * Callers must ensure curCarInfo is not null. A bound car whose contractOverdue is "1" makes
	 * MainTabActivity show its expired-contract dialog; the cast requires that host activity.
	 */
	private void checkService() {
		if (curCarInfo.isBinded()) {
			if ("1".equals(curCarInfo.contractOverdue)) {
				((MainTabActivity) getActivity()).showSerContactOutofdateDialog();
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * True until the first connectivity broadcast arrives, which is ignored; later ones reload the
	 * banner.
	 */
	private boolean isFirstConnect = true;
	private AlertDialog alertDialog;
	private Boolean isCallSos = false;

	/**
	 * Runs after the views exist and wires the page: title and city, sliding panel, receivers, the
	 * action-bar folder, scroll-driven colours, click handlers, pagers and adapters, then the
	 * first network requests. initPrepareParam must come first because it sets tvTitle, which the
	 * colour code below uses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPrepareParam();
		initAttribute();
		registerReciver();

		// The connectivity change broadcast is sticky, so registering delivers the last one
		// straight away; isFirstConnect drops that delivery and later changes call getNews.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ACTION_CONNECTIVITY_CHANG)) {
					if (isFirstConnect) {
						isFirstConnect = false;
					} else {
						getNews();
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONNECTIVITY_CHANG);
		getActivity().registerReceiver(mBroadcastReceiver, filter);

		// 添加车辆列表
		mActionBar.addFolderView();
		// The car list folder starts hidden; tapping the car button toggles it between visible and
		// gone.
		mActionBar.getFolderView().setVisibility(View.GONE);
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

			@Override
			public void onClick() {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
				} else {
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
				}

			}
		});

		// While the car folder is open, the first touch on the content closes it, and the whole
		// gesture up to ACTION_UP or ACTION_CANCEL is consumed so it does not also click or scroll
		// what lies beneath.
		findView(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}

				if (stop) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
					return true;
				}

				return false;
			}
		});

		// Starts fully transparent over the map: alpha 0 on the action bar and on the status bar
		// view, white title and light icons; the scroll listener below fades them in.
		mActionBar.setmCarBtnBackground();//actionBar 背景透明度变0

		mActionBar.setnoBackgroundColor(Utils.getColorWithAlpha(0, getResources().getColor(zxc.com.gkdvr.R.color.white)));//title背景透明度变0
		ViewGroup decorView = (ViewGroup) getActivity().findViewById(android.R.id.content);
		if (decorView != null) {

			// The translucent status view, when present, is the second child of the content frame
			// with the id statusbarutil_translucent_view; the id check keeps any other view from
			// being tinted.
			View statusView = decorView.getChildAt(1);
			if (statusView != null && statusView.getId() == R.id.statusbarutil_translucent_view) {
				statusView.setBackgroundColor(Utils.getColorWithAlpha(0, getResources().getColor(zxc.com.gkdvr.R.color.white)));//状态栏背景透明度变0
			}
		}
		tvTitle.setTextColor(getResources().getColor(zxc.com.gkdvr.R.color.white));//title 颜色变白色
		mActionBar.setCarImage(R.drawable.home_nav_btn_car_change_light);//车标图标
		Drawable drawable = getResources().getDrawable(R.drawable.home_nav_btn_pull_down);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tvTitle.setCompoundDrawables(tvTitle.getCompoundDrawables()[0], tvTitle.getCompoundDrawables()[1], drawable, tvTitle.getCompoundDrawables()[3]);

		// Within the first action-bar height of scroll the bar fades in: alpha = min(0.8,
		// |scrollY| * 0.8 / height), so with a 150 px bar a 75 px scroll gives 0.4. Past that
		// height the alpha keeps its last value and the title and icons switch to home_title and
		// the second icon set.
		nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// 吸顶逻辑处理
				if (null != v) {
					if (Math.abs(scrollY) <= getResources().getDimension(com.tordalia.oxygen.R.dimen.actionbar_height)) {
						int baseColor = getResources().getColor(zxc.com.gkdvr.R.color.white);
						mAlpha = Math.min(0.8f, Math.abs(scrollY) * 0.8f / getResources().getDimension(com.tordalia.oxygen.R.dimen.actionbar_height));
						mActionBar.setnoBackgroundColor(Utils.getColorWithAlpha(mAlpha, baseColor));
						ViewGroup decorView = (ViewGroup) getActivity().findViewById(android.R.id.content);
						if (decorView != null) {

							View statusView = decorView.getChildAt(1);
							if (statusView != null && statusView.getId() == R.id.statusbarutil_translucent_view) {
								statusView.setBackgroundColor(Utils.getColorWithAlpha(mAlpha, baseColor));
							}
						}
						tvTitle.setTextColor(getResources().getColor(zxc.com.gkdvr.R.color.white));
						mActionBar.setCarImage(R.drawable.home_nav_btn_car_change_light);
						Drawable drawable = getResources().getDrawable(R.drawable.home_nav_btn_pull_down);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						tvTitle.setCompoundDrawables(tvTitle.getCompoundDrawables()[0], tvTitle.getCompoundDrawables()[1], drawable, tvTitle.getCompoundDrawables()[3]);
					} else {
						mActionBar.setCarImage(com.tordalia.network.R.drawable.home_nav_btn_car_change);
						tvTitle.setTextColor(getResources().getColor(R.color.home_title));
						Drawable drawable = getResources().getDrawable(R.drawable.home_nav_btn_pull_down2);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						tvTitle.setCompoundDrawables(tvTitle.getCompoundDrawables()[0], tvTitle.getCompoundDrawables()[1], drawable, tvTitle.getCompoundDrawables()[3]);
					}
					
				}
			}
		});

		// These containers must exist before the requests below are sent and before the adapters
		// are built, since the adapters keep these same list objects.
		mMapColumnData = new HashMap<>();
		mRecommendGoodColumnData = new ArrayList<>();
		mToolBarColumnData = new ArrayList<>();
		mMarketColumnData = new ArrayList<>();

		// Created as a daemon timer; onResume and updateCar schedule the track task on it through
		// startTask.
		mTimer = new Timer(true);
		// Dispatches on the label updateCar set: the add label hands a CarListAdapter to
		// MyApplication's transfer store and opens AddCarNewActivity; the bind label copies the
		// default car's id, bind flag, plate and name into a VehicleBean.Vehicle for
		// CarSetNoActivity; the third label requests the vehicle history, whose reply in uiSuccess
		// chooses the peccancy screen.
		operation_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operation_text.getText().toString().equals("添加车辆")) {
					MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(getActivity()));
					Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
					Bundle extras = new Bundle();
					intent.putExtras(extras);
					startActivity(intent);
				} else if (operation_text.getText().toString().equals("绑定设备")) {
					Intent intent = new Intent(getActivity(), CarSetNoActivity.class);
					VehicleBean.Vehicle carInfo = new VehicleBean.Vehicle();
					CarInfo carinfo = MyApplication.getDefaultCar();
					carInfo.objId = carinfo.objId;
					carInfo.isbind = String.valueOf(carinfo.isBind);
					carInfo.lpno = carinfo.lpno;
					carInfo.idName = carinfo.idName;
					MyApplication.putToTransfer("carInfo", carInfo);
					startActivity(intent);
				} else if (operation_text.getText().toString().equals("违章代缴")) {
					// For the fixed username compared here a toast replaces the request; the
					// analytics event is logged either way.
					if (!"10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
						String queryHisVehiclesRequest = PackagePostData.queryHisVehicles();
						netPost("queryHisVehicles", queryHisVehiclesRequest, QueryHisVehiclesBean.class);
					} else {
						Toast.makeText(getActivity(), R.string.show_car_register_carnet, Toast.LENGTH_SHORT).show();
					}
					MobclickAgent.onEvent(getActivity(), "eventid_violation");
				}
			}
		});
		// Opens the driving habit screen when the preferences hold any private cars, otherwise the
		// host shows a notice; the function click is recorded first on both paths.
		main_home_car_ubi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "UBI", getString(R.string.main_ubi));
				if (!(MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))) {
					Intent intent = new Intent(getActivity(), CarHabitActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_fingerprint");
				} else {
					((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_uib, false, null);
				}
			}
		});

		// Checks run in order: no private cars, then a default car without a bound device, then an
		// exam result type other than "1" (set by setConditionValues), which shows a no-data
		// toast. A bound car with type "1" does nothing further here.
		main_home_car_vhr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "QCJKDA", getString(R.string.main_vhr));
				if (!(MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))) {
					if (!MyApplication.getDefaultCar().isBinded()) {
						((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_bind_vehicle, false, null);
					} else {
						if (!"1".equals(examResultType)) {
							Toast.makeText(getActivity(), getString(R.string.no_vehicle_data), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_vehicle, false, null);
				}
				MobclickAgent.onEvent(getActivity(), "eventid_vhr");
			}
		});

		// With no saved taskId or groupId a new shake navigation starts. With both saved, a
		// startTime older than 4 * 60 * 60 * 1000 = 14,400,000 ms closes the old group on the
		// server and starts fresh, while a newer one reopens the route plan; with an empty or
		// missing startTime neither screen opens.
		main_home_shake_navi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "YYDH", getString(R.string.shake_navi));
				String taskId = MyApplication.getNavPref().taskId;
				String groupId = MyApplication.getNavPref().groupId;
				if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(groupId)) {
					Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
					startActivity(intent);
				} else {
					if (!"".equals(MyApplication.getNavPref().startTime) && MyApplication.getNavPref().startTime != null) {
						long startTime = Long.parseLong(MyApplication.getNavPref().startTime);
						// A startTime of 0 fails the second test, so it falls to the route plan
						// branch.
						if (System.currentTimeMillis() - startTime > 4 * 60 * 60 * 1000 && startTime != 0) {
							String closeNavigateTaskGroupRequest = PackagePostData.closeNavigateTaskGroup(groupId, MyApplication.getPref().userId, "0", "");
							netPost("closeNavigateTaskGroup", closeNavigateTaskGroupRequest, OFBaseBean.class);
							Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
							startActivity(intent);
						}
					}
				}
				MobclickAgent.onEvent(getActivity(), "eventid_shakenavi", "GoShakeNavi");
			}
		});

		new_car_service_mall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "QCHFW", getString(R.string.car_service_mall));
				Intent intent = new Intent(getActivity(), ServiceMarketActivity.class);
				// provinceId stays null until a city is picked in CitiesActivity.
				intent.putExtra("provinceId", provinceId);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "eventid_market");
			}
		});

		up_traffic_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "CKMYY", getString(R.string.a_glance));
			}
		});

		more_traffic_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "CKMYY", getString(R.string.a_glance));
			}
		});

		main_market_img_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (queryRoadlanVideoBean != null) {
					QueryRoadlanVideoBean.Detail detail = queryRoadlanVideoBean.detail;
				}
			}
		});

		// 50 px of padding on each side with clipping off lets neighbouring banners show at the
		// edges; pages are 20 px apart and up to 10 on each side stay built.
		mViewPager.setClipToPadding(false);
		mViewPager.setPadding(50, 0, 50, 0);
		mViewPager.setPageMargin(20);
		mViewPager.setOffscreenPageLimit(10);
		// Scales each page's height by its distance from centre: full size at position 0,
		// MIN_SCALE_Y (0.9) at ±1 and beyond, linear between; position -0.5 gives 0.9 + 0.5 * 0.1
		// = 0.95.
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {//Y轴动画

			@Override
			public void transformPage(View page, float position) {
				if (position < -1) {
					page.setScaleY(MIN_SCALE_Y);
				} else if (position <= 1) {
					if (position < 0) {
						float scaleFactor = MIN_SCALE_Y + (1 + position) * (1 - MIN_SCALE_Y);
						page.setScaleY(scaleFactor);
					} else {
						float scaleFactor = MIN_SCALE_Y + (1 - position) * (1 - MIN_SCALE_Y);
						page.setScaleY(scaleFactor);
					}
				} else {
					page.setScaleY(MIN_SCALE_Y);
				}
			}
		});

		final String picShowInterval = MyApplication.getInitPref().picShowInterval;

		// Grid positions follow the order getToolbarData builds: 0 is the service mall and 1 the
		// message centre; other positions do nothing.
		mCommonGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					addaddFunctionClicks("1", "QCHFW", getString(R.string.car_service_mall));
					Intent intent = new Intent(getActivity(), ServiceMarketActivity.class);
					intent.putExtra("provinceId", provinceId);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_market");
				} else if (position == 1) {
					addaddFunctionClicks("1", "XXTX", getString(R.string.messagealert));
					Intent intent = new Intent(getActivity(), MessageTypeActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_news");
				}
			}
		});
		tvHotMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "RMTJ_GDAN", getString(R.string.recommended_more));
				Intent intent = new Intent(getActivity(), ServiceShopActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "eventid_goods_more");
			}
		});
		// Fits three hot items across the screen: width = (screen width - 40dp in px - 3.6) / 3
		// and height = 3/4 of that. On a 1080 px screen where 40dp is 120 px this gives (1080 -
		// 120 - 3.6) / 3 = 318.8 px wide and 239.1 px tall; the list spans the screen less 16dp.
		float screenWidth = AndroidUtils.getScreenInfoWidth(getActivity());
		float itemWidth = (screenWidth - AndroidUtils.dip2px(getActivity(), 40f) - 3.6f) / 3;//列宽
		float rlWidth = screenWidth - AndroidUtils.dip2px(getActivity(), 16f);
		float itemHigh = (3 * itemWidth / 4);//行高
		mHorizontalListView.setLayoutParams(new RelativeLayout.LayoutParams((int) rlWidth, (int) (itemHigh)));//listview 高度
		//计算高度
		mHomeHotListAdapter = new HomeHotListAdapter(getActivity(), mRecommendGoodColumnData,(int)itemWidth,(int)itemHigh);
		mHorizontalListView.setAdapter(mHomeHotListAdapter);
		// Position 2 opens a web page at MyApplication.TIEMA instead of a goods page; the others
		// open the item's goodsId. Positions 0 to 2 each log their own analytics event, and the
		// list holds at most three items.
		mHorizontalListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addaddFunctionClicks("1", "RMTJ_SGSP", getString(R.string.popular_recommendation));
				ColumnDataBean columnDataBean = (ColumnDataBean) parent.getAdapter().getItem(position);
				if (position == 2) {
					Intent intent = new Intent(getActivity(), MarketDetailWebActivity.class);
					intent.putExtra("url", MyApplication.TIEMA);
					intent.putExtra("name", "车险报价");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("id", columnDataBean.goodsId);
					startActivity(intent);
				}
				if (position == 0) {
					MobclickAgent.onEvent(getActivity(), "eventid_goods1");
				} else if (position == 1) {
					MobclickAgent.onEvent(getActivity(), "eventid_goods2");
				} else if (position == 2) {
					MobclickAgent.onEvent(getActivity(), "eventid_goods3");
				}
			}
		});
		mCommonToolListAdapter = new CommonToolListAdapter(getActivity(), mToolBarColumnData);
		mCommonGridView.setAdapter(mCommonToolListAdapter);
		// The indicator drives market_pager and turns its page every 4000 ms once startPagerTask
		// runs in onResume.
		market_pager.setAdapter(mainMarketPageAdapter);
		market_pager.setOffscreenPageLimit(3);
		market_indicator.setViewPager(market_pager);
		market_indicator.setDelayTime(4000);
		// A plain tap on either SOS view records the click, and for the fixed username shows the
		// sign-up dialog; the alarm screen itself opens on a long press.
		findView(R.id.cxz_sos_button_insurance_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "YJBJ", getString(R.string.sos_alarm));
			}
		});
		findView(R.id.cxz_sos_button_insurance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "YJBJ", getString(R.string.sos_alarm));
				if ("10000000000".equalsIgnoreCase(mConfig.userName)) {
					final OFAlertDialog dialog = new OFAlertDialog(getActivity());
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.account_not_function));
					dialog.setPositiveButton(R.string.register_now, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), NewLoginActivity.class);
							startActivity(intent);
							getActivity().finish();

						}
					});
					dialog.setNegativeButton(R.string.temporary_registration, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		});
		// A long press opens CallPoliceActivity under request code 100; a result code of 1000
		// makes onActivityResult reload the phone number. Returning true consumes the press so no
		// click follows it.
		findView(R.id.cxz_sos_button_insurance).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				addaddFunctionClicks("1", "YJBJ", getString(R.string.sos_alarm));
				if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
					Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
					startActivityForResult(intent, 100);
				} else {
					final OFAlertDialog dialog = new OFAlertDialog(getActivity());
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.account_not_function));
					dialog.setPositiveButton(R.string.register_now, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), NewLoginActivity.class);
							startActivity(intent);
							getActivity().finish();

						}
					});
					dialog.setNegativeButton(R.string.temporary_registration, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}

				return true;
			}
		});

		// First requests: phone number, city tree (when a city is known), display columns for the
		// located province name, then the local tool bar entries.
		getSelectMobilePhone();
		getStorelist();
		getDynamicDisplayColumn("", LocManager.getInstance().getProvince());
		getToolbarData();
		// getToolbarData fills the toolBar entry synchronously, so the grid's list can be copied
		// from it right away.
		if (mToolBarColumnData != null) {
			if (mMapColumnData.get("toolBar") != null) {
				mToolBarColumnData.clear();
				mToolBarColumnData.addAll(mMapColumnData.get("toolBar"));
				mCommonToolListAdapter.notifyDataSetChanged();
			}
		}
		// 交管服务
		jgfw_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The police_service block sends code "101" and the insurance_service block "102"
				// through the same request; serviceName, set before posting, titles
				// ServiceUrlActivity when the reply arrives. Without a default car an empty objId
				// is sent.
				String defaultObjId = "";
				if (MyApplication.getDefaultCar() != null && MyApplication.getDefaultCar().objId != null) {
					defaultObjId = MyApplication.getDefaultCar().objId;
				}
				serviceName = getResources().getString(R.string.police_service);
				String postData = PackagePostData.getVehServiceUrlConfig(defaultObjId, "101");
				netPost("getVehServiceUrlConfig", postData, GetVehServiceUrlConfigBean.class);
			}
		});

		// 车保服务
		bxfw_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String defaultObjId = "";
				if (MyApplication.getDefaultCar() != null && MyApplication.getDefaultCar().objId != null) {
					defaultObjId = MyApplication.getDefaultCar().objId;
				}
				serviceName = getResources().getString(R.string.insurance_service);
				String postData = PackagePostData.getVehServiceUrlConfig(defaultObjId, "102");
				netPost("getVehServiceUrlConfig", postData, GetVehServiceUrlConfigBean.class);
			}
		});
		// Shows the Guizhou block from the flag cached by the last isSupportGuiZhouService reply;
		// a missing value counts as not supported.
		SharedPreferences spf = InitPrefenrence.getSharedPreferences(getActivity());
		String isSupportGuiZhouService = spf.getString("isSupportGuiZhouService", "");
		if (isSupportGuiZhouService.equals("1")) {
			gui_zhou_ll.setVisibility(View.VISIBLE);
		} else {
			gui_zhou_ll.setVisibility(View.GONE);
		}
		// Outline providers need API 21, the level CircleOutlineProvider targets.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

			llCarCondition.setOutlineProvider(new CircleOutlineProvider());
		}
		// City changes reported by LocManager reload the first page data; the listener is removed
		// in onDestroy.
		LocManager.getInstance().addLocationChangeListener(mLocationChangeListener);
	}

	/**
	 * Notice about having no vehicle whose positive button opens CarAddActivity.
	 */
	private void showInsureDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.sosnovehicle);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CarAddActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	/**
	 * The number from the reply is kept in mobilePhone and dialled when the roadlens device
	 * resource reply arrives.
	 */
	private void getSelectMobilePhone() {
		String getSelectMobilePhoneRequest = PackagePostData.getSelectMobilePhone();
		netPost("getSelectMobilePhone", getSelectMobilePhoneRequest, GetSelectMobilePhoneBean.class);
	}

	/**
	 * hideView is an overlay in the host activity's layout, shown while the sliding panel is open,
	 * whose touches close the panel.
	 */
	View hideView = null;
	SlidingPanel mSlidingPanel = null;

	/**
	 * Must run after onCreateView because it reads getView(). The panel opens with a bounce,
	 * opening logs an analytics event, and hideView follows the panel's open state.
	 */
	private void initAttribute() {
		hideView = getActivity().findViewById(R.id.hideview);
		hideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				mSlidingPanel.setOpen(false, false);
				return true;
			}
		});
		mSlidingPanel = (SlidingPanel) getView().findViewById(R.id.slidingPanel);
		BounceInterpolator interpolator = new BounceInterpolator(EasingType.Type.OUT);
		mSlidingPanel.setInterpolator(interpolator);
		mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
			@Override
			public void onPanelClosed(SlidingPanel panel) {
				hideView.setVisibility(View.GONE);
			}

			@Override
			public void onPanelOpened(SlidingPanel panel) {
				hideView.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(getActivity(), "eventid_sos");
			}
		});
	}

	/**
	 * Title for ServiceUrlActivity, set by the service block clicks just before
	 * getVehServiceUrlConfig is posted.
	 */
	String serviceName = "";

	/**
	 * The title shows the located city or a prompt to pick one, and the city tree is requested
	 * only when a city is known. The title gets a drop-down arrow and opens CitiesActivity under
	 * request code 0, whose result 1999 onActivityResult handles. The screen size is also stored
	 * in MyApplication.
	 */
	private void initPrepareParam() {
		currentCity = LocManager.getInstance().getCityName();
		if (CheckUtil.isStringEmpty(currentCity)) {
			setTitles(getString(R.string.select_city_msg));
		} else {
			setTitles(currentCity);
		}
		getStorelist();
		tvTitle = getTitlesView();
		Drawable drawable = getResources().getDrawable(R.drawable.home_nav_btn_pull_down);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tvTitle.setCompoundDrawables(tvTitle.getCompoundDrawables()[0], tvTitle.getCompoundDrawables()[1], drawable, tvTitle.getCompoundDrawables()[3]);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addaddFunctionClicks("1", "CSDW", getString(R.string.selectcity));
				Intent intent = new Intent();
				intent.putExtra("citiesDetail", detail);
				intent.setClass(getActivity(), CitiesActivity.class);
				startActivityForResult(intent, 0);
				MobclickAgent.onEvent(getActivity(), "eventid_location");
			}
		});

		mActionBar.getLeftView().setVisibility(View.INVISIBLE);
		mActionBar.showCar(this);// 加上车图标

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyApplication.screenHeight = dm.heightPixels;
		MyApplication.screenWidth = dm.widthPixels;
	}

	/**
	 * Notice whose positive button opens the login screen and finishes the host activity.
	 */
	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_carnet);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		dialog.show();
	}

	/**
	 * Either argument may be empty: the first call sends the located province name, and a picked
	 * city sends its province id.
	 */
	private void getDynamicDisplayColumn(String provinceId, String provinceName) {
		showProgressHUD("", "dynamicDisplayColumn");
		String appDynamicDisplayColumnRequest = PackagePostData.appDynamicDisplayColumn(provinceId, provinceName);
		netPost("dynamicDisplayColumn", appDynamicDisplayColumnRequest, DynamicDisplayColumnBean.class);
	}

	// 广告招商
	private void getNews() {
		// Stops the banner while it reloads; updateNews restarts it. agentId comes from the
		// default car's vspId and corpId from its authId; with no car, or an empty value, the
		// user's operatorCorpId and operatorDeptId are used instead.
		mViewPager.stopAutoScroll();
		String agentId;
		if (MyApplication.getDefaultCar() == null) {
			agentId = MyApplication.getPref().operatorCorpId;
		} else {
			agentId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(agentId)) {
			agentId = MyApplication.getPref().operatorCorpId;
		}
		String corpId;
		if (MyApplication.getDefaultCar() != null) {
			corpId = MyApplication.getDefaultCar().authId;
		} else {
			corpId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(corpId)) {
			corpId = MyApplication.getPref().operatorDeptId;
		}
		String cmsCarouselFigureV1Request = PackagePostData.cmsCarouselFigureV1(agentId, corpId, curCarInfo != null ? curCarInfo.brandId : "", MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "");

		netPost("cmsHomePage4zt", cmsCarouselFigureV1Request, CmsHomePage4ztBean.class);

	}

	/**
	 * One request for weather, driving restriction and the last exam; uiSuccess asks for each part
	 * separately when the reply leaves it null.
	 */
	private void firstPageData() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		String firstPageDataRequest = PackagePostData.firstPageData("", mCityName, MyApplication.getPref().userId, objId);
		netPost("firstPageData", firstPageDataRequest, FirstPageDataBean.class);
	}

	/*
	 * 获取天气指数
	 */
	private void getWeatherAndWashIndex() {
		String getWeatherAndWashIndexRequest = PackagePostData.getWeatherAndWashIndex("", mCityName);
		netPost("getWeatherAndWashIndex", getWeatherAndWashIndexRequest, GetWeatherAndWashIndexBean.class);
	}

	/**
	 * 获取车辆限行
	 */
	private void getVehicleRest() {
		// currentCityId is set only after the city tree reply matched the current city; until then
		// an empty id is sent with the name.
		String getVehicleRestRequest = PackagePostData.getVehicleRest(TextUtils.isEmpty(currentCityId) ? "" : currentCityId, mCityName);
		netPost("getVehicleRest", getVehicleRestRequest, GetVehicleRestBean.class);
	}

	/*
	 * 车况指数
	 */
	private void getLastVehicleExam() {
		// Without a current car or objId no request is sent, and the gauge keeps what it shows.
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		String getLastVehicleExamV1Request = PackagePostData.getLastVehicleExamV1(objId);
		netPost("getLastVehicleExamV1", getLastVehicleExamV1Request, GetLastVehicleExamV1Bean.class);
	}

	private void getBehaviorScore() {
		String objId = (curCarInfo == null) ? "" : curCarInfo.objId;
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		// The reply is posted as getVehicleUBIScore; uiSuccess passes its discount field to
		// setHabitScore and uiError its exactScore field.
		String getVehicleDrivingBehaviorScoreRequest = PackagePostData.getPolicyDiscount(objId);
		netPost("getVehicleUBIScore", getVehicleDrivingBehaviorScoreRequest, GetVehicleDrivingBehaviorScoreBean.class);
	}

	/**
	 * A count above zero shows the badge; zero or a negative count hides it.
	 */
	private void isShowMessageCount() {
		int allCount = MyApplication.getMessageAllCount();
		if (allCount > 0) {
			mActionBar.setMessageCount(allCount);
		} else {
			mActionBar.setMessageGone();
		}
	}

	/**
	 * Counts unread incoming chat rows for the current user with a count(pid) projection, then
	 * writes the badge text into the pictureUrl of the toolBar entry named menu_carnet. 100 or
	 * more gives "99+", 7 gives "7", and 0 gives an empty string.
	 */
	private void isShowIMcount() {
		Cursor cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "count(pid)" },
				"user = ? AND from_me = 0 AND read = 0", new String[] { String.valueOf(mConfig.userName) }, null);
		// An aggregate query returns one row, so moving to the first row and reading column 0
		// yields the count.
		cursor.moveToFirst();
		int unReadMessageCount = cursor.getInt(0);
		cursor.close();
		String countText = "";
		if (unReadMessageCount > 0) {
			countText = (unReadMessageCount >= 100 ? "99+" : unReadMessageCount + "");
			if (mToolBarColumnData != null) {
				if (mMapColumnData.get("toolBar") != null) {
					List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list = mMapColumnData.get("toolBar");
					for (ColumnDataBean columnDataBean : list) {
						if (columnDataBean.name.equals(getString(R.string.menu_carnet))) {
							columnDataBean.pictureUrl = countText;
						}
					}
				}
			}

		} else {

			if (mToolBarColumnData != null) {
				if (mMapColumnData.get("toolBar") != null) {
					List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list = mMapColumnData.get("toolBar");
					for (ColumnDataBean columnDataBean : list) {
						if (columnDataBean.name.equals(getString(R.string.menu_carnet))) {
							columnDataBean.pictureUrl = countText;
						}
					}
				}
			}
		}
		mCommonToolListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the score with two decimals, so 1.4 reads 1.40, and sets the wave level to |score -
	 * 0.8| * 100 / 1.2: 1.4 gives 50, 2.0 gives 100 and 0.8 gives 0. "--", empty or unparsable
	 * input shows "--" with a level of 0; the helper is started on every path.
	 */
	private void setHabitScore(String num) {
		if (!"--".equals(num) && !TextUtils.isEmpty(num)) {
			try {
				float score = Float.parseFloat(num);

				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				String formatScore = decimalFormat.format(score);

				ubi_score.setText(formatScore);
				ubi_progressviewHelper = new WaveHelper(ubi_progressview, (float) (Math.abs(score - 0.8) * 100 / 1.2));

			} catch (Exception e) {
				ubi_score.setText("--");
				ubi_progressviewHelper = new WaveHelper(ubi_progressview, 0);
			}
			ubi_progressviewHelper.start();
		} else {
			ubi_progressviewHelper = new WaveHelper(ubi_progressview, 0);
			ubi_progressviewHelper.start();
			ubi_score.setText("--");
		}
	}

	/**
	 * Latest exam result: the vhr click and the detection event read these, and setConditionValues
	 * also saves them to UserPrefenrence.
	 */
	String examResultType;
	String examScore;

	/**
	 * Type "1" is a usable exam: score text, wave and carbon emission come from the detail, with
	 * the wave skipped when the score is "--". Any other type shows "--" with a zero wave. The
	 * values are saved to preferences last and only while the fragment is attached, because the
	 * preferences need getActivity().
	 */
	private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 detail) {
		examResultType = detail.examResultType;
		if ("1".equals(examResultType)) {
			vhr_score.setText(detail.examScore);
			examScore = detail.examScore;
			if (!"--".equals(detail.examScore)) {
				// Integer.valueOf needs a whole-number string here, such as "85".
				vhr_progressviewHelper = new WaveHelper(vhr_progressview, Integer.valueOf(detail.examScore));
				vhr_progressviewHelper.start();
			}
			carbonEmission_tv.setText(getString(R.string.carbonEmission, detail.carbonEmission));
		} else {
			vhr_score.setText("--");
			examScore = "--";
			vhr_progressviewHelper = new WaveHelper(vhr_progressview, 0);
			vhr_progressviewHelper.start();
			carbonEmission_tv.setText(getString(R.string.carbonEmission, "--"));
		}
		if (getActivity() == null) {
			return;
		}
		SharedPreferences sp = UserPrefenrence.getSharedPreferences(getActivity());
		Editor edit = sp.edit();
		edit.putString("task_examScore", examScore);
		edit.putString("task_examResultType", examResultType);
		edit.commit();
	}

	/**
	 * Chat settings from the default shared preferences; its userName is compared with the fixed
	 * value in several places to limit features.
	 */
	private ChatConfiguration mConfig;

	/**
	 * Reloads the first page data for the new city each time LocManager reports a change.
	 */
	LocManager.LocationChangeListener mLocationChangeListener = new LocManager.LocationChangeListener() {

		@Override
		public void cityChange(String cityName) {
			mCityName = cityName;
			firstPageData();
		}
	};

	/**
	 * Caches the preferences and default car, then, while the fragment is attached, loads the
	 * first page data, the behaviour score and the banner for the located city or else the saved
	 * one.
	 */
	public void initData(boolean isRefresh) {
		mPres = MyApplication.getPref();
		curCarInfo = MyApplication.getDefaultCar();
		if (isAdded()) {
			CarInfo carInfo = curCarInfo;
			mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName : LocManager.getInstance().getCityName();
			firstPageData();
			getBehaviorScore();
			getNews();
		}
	}

	/**
	 * Each reply is routed by msg.threadName, the name given when posting, and its responsebean is
	 * cast to the class passed then; a name with no branch is ignored here after the base class
	 * handles it.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("firstPageData".equals(msg.threadName)) {
			FirstPageDataBean responsebean = (FirstPageDataBean) msg.responsebean;
			// The first page reply may leave parts null; each missing part triggers its own
			// request, whose reply the matching branch below handles.
			if (responsebean.detail.getWeatherAndWashIndex == null) {
				getWeatherAndWashIndex();
			} else {
				weather_img.setImageResource(Utils.getWeatherImageNameHL(responsebean.detail.getWeatherAndWashIndex.today.img));
				weather_num.setText(responsebean.detail.getWeatherAndWashIndex.today.temp);
				if (responsebean.detail.getWeatherAndWashIndex.today.washIndex != null) {
					// Wash index values equal to the suitable or not_suitable strings get the
					// wash-car suffix appended; any other text is shown as is.
					if (!responsebean.detail.getWeatherAndWashIndex.today.washIndex.equals(getString(R.string.not_suitable)) && !responsebean.detail.getWeatherAndWashIndex.today.washIndex.equals(getString(R.string.suitable))) {
						weather_washcar.setText(responsebean.detail.getWeatherAndWashIndex.today.washIndex);
					} else {
						weather_washcar.setText(responsebean.detail.getWeatherAndWashIndex.today.washIndex + getString(R.string.string_wash_car));
					}
				}
			}
			if (responsebean.detail.getVehicleRest == null) {
				getVehicleRest();
			} else {
				weather_rest.setText(responsebean.detail.getVehicleRest.restLicense);
			}
			if (responsebean.detail.getLastVehicleExamV1 == null) {
				getLastVehicleExam();
			} else {
				setConditionValues(responsebean.detail.getLastVehicleExamV1);
			}
		} else if ("getWeatherAndWashIndex".equals(msg.threadName)) {
			GetWeatherAndWashIndexBean responsebean = (GetWeatherAndWashIndexBean) msg.responsebean;
			weather_img.setImageResource(Utils.getWeatherImageNameHL(responsebean.detail.today.img));
			weather_num.setText(responsebean.detail.today.temp);
			if (responsebean.detail.today.washIndex != null) {
				if (!responsebean.detail.today.washIndex.equals(getString(R.string.not_suitable)) && !responsebean.detail.today.washIndex.equals(getString(R.string.suitable))) {
					weather_washcar.setText(responsebean.detail.today.washIndex);
				} else {
					weather_washcar.setText(responsebean.detail.today.washIndex + getString(R.string.string_wash_car));
				}
			}
		} else if ("getVehicleRest".equals(msg.threadName)) {
			GetVehicleRestBean responsebean = (GetVehicleRestBean) msg.responsebean;
			weather_rest.setText(responsebean.detail.restLicense);
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean responsebean = (GetLastVehicleExamV1Bean) msg.responsebean;
			setConditionValues(responsebean.detail);
		} else if ("getVehicleUBIScore".equals(msg.threadName)) {
			GetVehicleDrivingBehaviorScoreBean responsebean = (GetVehicleDrivingBehaviorScoreBean) msg.responsebean;
			setHabitScore(responsebean.detail.discount);
		} else if ("cityList".equals(msg.threadName)) {
			// The whole city tree is cached as JSON in the citylist preferences under "key"; then
			// the current city is looked up to get its id and ask whether the Guizhou service is
			// supported there.
			CityTreeByCurrentCityBean cityInfoResultBean = (CityTreeByCurrentCityBean) msg.responsebean;
			SharedPreferences preferences = getActivity().getSharedPreferences("citylist", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String jsonFromObject = OFJsonUtil.getJsonFromObject(msg.responsebean);
			editor.putString("key", jsonFromObject);
			editor.commit();
			detail = cityInfoResultBean.detail;
			if (detail != null) {

				CityTreeByCurrentCityBean.CityInfo cityNameFromId = getIdFromName(currentCity);
				// getIdFromName returns an empty CityInfo when nothing matches, so a null cityId
				// means the city is not in the tree.
				if (cityNameFromId == null || cityNameFromId.cityId == null) {
					return;
				}
				currentCityId = cityNameFromId.cityId;
				String isSupportGuiZhouServiceRequest = PackagePostData.isSupportGuiZhouService(cityNameFromId.cityId);
				netPost("isSupportGuiZhouService", isSupportGuiZhouServiceRequest, IsSupportServiceBean.class);
			}
		} else if ("dynamicDisplayColumn".equals(msg.threadName)) {
			// Each data list entry is stored by columnType, replacing older data of that type.
			// After each store the recommended list is rebuilt from the first three recommendGood
			// items (five items give indices 0, 1 and 2) and the market list is refilled; the
			// market card hides when that list is empty.
			DynamicDisplayColumnBean responsebean = (DynamicDisplayColumnBean) msg.responsebean;
			if (responsebean.detail != null) {
				if (responsebean.detail.dataList != null) {
					for (DataListBean b : responsebean.detail.dataList) {

						if (b.columnType != null) {
							mMapColumnData.put(b.columnType, b.columnData);
							if (mRecommendGoodColumnData != null) {
								if (mMapColumnData.get("recommendGood") != null) {
									mRecommendGoodColumnData.clear();
									if (mMapColumnData.get("recommendGood").size() <= 3) {
										mRecommendGoodColumnData.addAll(mMapColumnData.get("recommendGood"));
									} else {
										for (int i = 0; i < mMapColumnData.get("recommendGood").size(); i++) {
											if (i <= 2) {
												ColumnDataBean dataBean = mMapColumnData.get("recommendGood").get(i);
												mRecommendGoodColumnData.add(dataBean);
											}
										}
									}

									mHomeHotListAdapter.notifyDataSetChanged();
								}
							}
							if (mMarketColumnData != null) {
								if (mMapColumnData.get("market") != null) {// 营销卡片
									mMarketColumnData.clear();
									mMarketColumnData.addAll(mMapColumnData.get("market"));
									if (mMarketColumnData != null && mMarketColumnData.size() > 0) {
										marketing_position_carview.setVisibility(View.VISIBLE);
										mainMarketPageAdapter.setData(mMarketColumnData);
										// Opens the market pager on item 1 without animation.
										market_pager.setCurrentItem(1, false);
									} else {
										marketing_position_carview.setVisibility(View.GONE);
									}
								}
							}
						}
					}
					// The hot goods card is shown only when at least one recommended good is
					// present.
					if (mRecommendGoodColumnData != null && mRecommendGoodColumnData.size() != 0) {
						hot_more_rl.setVisibility(View.VISIBLE);
					} else {
						hot_more_rl.setVisibility(View.GONE);
					}
				}

			}
		} else if ("cmsHomePage4zt".equals(msg.threadName)) {
			// Replaces the server news list, then builds the banner at once for the fixed username
			// or first fetches the user's banner image.
			CmsHomePage4ztBean responsebean = (CmsHomePage4ztBean) msg.responsebean;
			if (mNewInfoList != null && mNewInfoList.size() > 0) {
				mNewInfoList.clear();
			}
			if (responsebean.detail.dataList != null) {
				if (mNewInfoList == null) {
					mNewInfoList = new ArrayList<>();
				}
				mNewInfoList.addAll(responsebean.detail.dataList);
			}
			if ("10000000000".equalsIgnoreCase(mConfig.userName)) {
				updateNews("");
			} else {
				getUserBannerImgs();
			}
		} else if ("getUserBannerImgs".equals(msg.threadName)) {
			UserBanner userBanner = (UserBanner) msg.responsebean;
			updateNews(userBanner.detail.bannerImgs);
		} else if ("getSelectMobilePhone".equals(msg.threadName)) {
			GetSelectMobilePhoneBean responsebean = (GetSelectMobilePhoneBean) msg.responsebean;
			// Kept for the dial intent sent by the roadlens device resource branch.
			mobilePhone = responsebean.detail.mobilePhone;
		} else if ("isSupportGuiZhouService".equals(msg.threadName)) {
			IsSupportServiceBean responsebean = (IsSupportServiceBean) msg.responsebean;
			SharedPreferences spf = InitPrefenrence.getSharedPreferences(getActivity());
			Editor editor = spf.edit();
			if (responsebean != null && responsebean.detail != null) {
				// Anything other than "1" is saved as "0"; a reply without detail leaves both the
				// cache and the block as they were.
				if (responsebean.detail.isSupportGuiZhouService != null && responsebean.detail.isSupportGuiZhouService.equals("1")) {
					editor.putString("isSupportGuiZhouService", "1");
					editor.commit();
					gui_zhou_ll.setVisibility(View.VISIBLE);
				} else {
					editor.putString("isSupportGuiZhouService", "0");
					editor.commit();
					gui_zhou_ll.setVisibility(View.GONE);
				}
			}

		} else if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			GetVehServiceUrlConfigBean responsebean = (GetVehServiceUrlConfigBean) msg.responsebean;
			if (responsebean != null) {
				if (responsebean.detail != null) {
					// Only the first config entry's url is opened, titled with serviceName.
					if (responsebean.detail.dataList != null && !responsebean.detail.dataList.isEmpty()) {
						if (responsebean.detail.dataList.get(0) != null) {
							String url = responsebean.detail.dataList.get(0).url;
							Intent intent = new Intent();
							intent.putExtra("url", url);
							intent.putExtra("name", serviceName);
							intent.setClass(getActivity(), ServiceUrlActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		} else {
			// Closing the navigation group clears the saved group, task, start time, coordinates
			// and state word.
			if ("closeNavigateTaskGroup".equals(msg.threadName)) {
				SharedPreferences sharedPreferences = NavigatePrefenrence.getSharedPreferences(getActivity());
				Editor editor = sharedPreferences.edit();
				editor.putString("groupId", null);
				editor.putString("taskId", null);
				editor.putString("startTime", null);
				editor.putString("splatitude", null);
				editor.putString("splongitude", null);
				editor.putString("eplatitude", null);
				editor.putString("eplongitude", null);
				editor.putString("currentStateWord", null);
				editor.commit();
			} else if ("queryHisVehicles".equals(msg.threadName)) {
				// Picks the vehicle flagged isDefault "1" (the last one if several are), else the
				// first. With vehicles it opens the history screen for that one; with none it
				// opens the peccancy screen with traffics_status 1.
				QueryHisVehiclesBean responsebean = (QueryHisVehiclesBean) msg.responsebean;
				QueryHisVehiclesBean.DetailBean bean = null;
				Intent intent = new Intent();
				if (responsebean.detail != null && responsebean.detail.size() > 0) {
					for (QueryHisVehiclesBean.DetailBean bean1 : responsebean.detail) {
						if (bean1.isDefault != null && bean1.isDefault.equals("1")) {
							bean = bean1;
						}
					}
					if (bean == null) {
						bean = responsebean.detail.get(0);
					}
					intent.setClass(getActivity(), TrafficPeccancyHistoryActivity.class);
					Bundle info = new Bundle();
					info.putSerializable("carInfo", bean);
					info.putString("from", "home");
					intent.putExtras(info);
				} else {
					intent.setClass(getActivity(), TrafficPeccancyActivity.class);
					intent.putExtra("traffics_status", 1);
				}
				startActivity(intent);
			} else if (NetNameID.roadlenDeviceResourceRequest.equals(msg.threadName)) {
				// Checking resolveActivity first avoids an ActivityNotFoundException when no app
				// handles dialling; a toast is shown instead.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), R.string.error_phone, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.threadName.equals("serviceObjsRealTrack")) {
				ServiceObjsRealTrackBean responsebean = (ServiceObjsRealTrackBean) msg.responsebean;
				if (responsebean.detail.objList == null || responsebean.detail.objList.isEmpty()) {
					return;
				}
				// Only the first tracked object in the reply is shown.
				ServiceObjsRealTrackBean.Track track = responsebean.detail.objList.get(0);
				String speed = TextUtils.isEmpty(track.posSpeed) ? (getString(R.string.speed_unknow)) : (track.posSpeed + "km/h");

				if (car_speed != null) {
					car_speed.setText(speed);
				}
				if (car_public != null) {
					// ispublic sets the public text, invisibleGps then overrides it with the
					// hidden text, and both 0 clear it; other combinations leave the previous
					// text.
					if (track.ispublic == 1) {
						car_public.setText((getString(R.string.publicstat)));
					}
					if (track.invisibleGps == 1) {
						car_public.setText((getString(R.string.hidestat)));
					}
					if (track.invisibleGps == 0 && track.ispublic == 0) {
						car_public.setText("");
					}
				}
				if (car_time != null) {
					car_time.setText(track.posTime);
				}
				String state = Utils.getOnlineState(track.onlineStatus);
				if (car_state != null) {
					car_state.setText(state);
				}

				// The distance is divided by 1000 and rounded to one decimal: 12345 becomes
				// round(123.45) = 123, then 12.3Km.
				Double d = AndroidUtils.getDistance(track.lastLongitude, track.lastLatitude, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
				if (car_distance != null) {
					car_distance.setText(Math.round(d / 100) / 10.0 + "Km");
				}

				// A 0.0 latitude or longitude counts as no position: instead of a marker at 0,0
				// the camera returns to the user and the distance shows "--".
				if (track.lastLatitude != 0.0D && track.lastLongitude != 0.0D) {
					curCarInfo.latitude = track.lastLatitude;
					curCarInfo.longitude = track.lastLongitude;
					curCarInfo.onlineStatus = track.onlineStatus;
					curCarInfo.direction = track.getposDirection();
					addMark(curCarInfo, markLayer);
				} else {
					setInitMyPos(true);
					changeCameraToMyPosition();
					if (car_distance != null) {
						car_distance.setText("--");
					}
				}
			} else if (NetNameID.queryRoadlanVideo.equals(msg.threadName)) {
				// The reply is kept in a field; its location text and thumbnail fill the video
				// card, with the play icon shown only when a thumbnail url exists.
				queryRoadlanVideoBean = (QueryRoadlanVideoBean) msg.responsebean;
				if (queryRoadlanVideoBean != null && queryRoadlanVideoBean.detail != null) {
					video_location.setText(queryRoadlanVideoBean.detail.location);
					if (!TextUtils.isEmpty(queryRoadlanVideoBean.detail.thumbImageUrl)) {
						play_img.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(queryRoadlanVideoBean.detail.thumbImageUrl, main_market_img, videoImgOptions);
					} else {
						play_img.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Some failures still render something: a failed news load clears the list and still asks for
	 * the banner image, and a failed banner image builds the banner with the default personal
	 * image. Result code 475 on the phone lookup returns without the base error handling. Names
	 * with no branch here are not passed to super.uiError.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		if ("cmsHomePage4zt".equals(msg.threadName)) {
			mNewInfoList.clear();
			getUserBannerImgs();
		} else if ("getUserBannerImgs".equals(msg.threadName)) {
			mNewInfoList.clear();
			updateNews("");
			super.uiError(msg);
		} else if ("getSelectMobilePhone".equals(msg.threadName)) {
			if (msg.responsebean.result == 475) {
				return;
			}
			super.uiError(msg);
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			// An error reply can still carry exam details, which are shown when present.
			GetLastVehicleExamV1Bean responsebean = (GetLastVehicleExamV1Bean) msg.responsebean;
			if (responsebean.detail != null) {
				setConditionValues(responsebean.detail);
			}
			super.uiError(msg);
		} else if ("getVehicleUBIScore".equals(msg.threadName)) {
			GetVehicleDrivingBehaviorScoreBean responsebean = (GetVehicleDrivingBehaviorScoreBean) msg.responsebean;
			setHabitScore(responsebean.detail.exactScore);
			super.uiError(msg);
		} else if (NetNameID.appMarketList.equals(msg.threadName)) {
			marketing_position_carview.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the market card when the appMarketList request finishes, whatever its outcome.
	 */
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		if (!"dynamicDisplayColumn".equals(msg.threadName) && NetNameID.appMarketList.equals(msg.threadName)) {
			marketing_position_carview.setVisibility(View.GONE);
		}
	}

	/**
	 * Required by the implemented interface; tapping does nothing here.
	 */
	@Override
	public void onClick() {// 点击切换车辆
	}

	/**
	 * Builds the two fixed grid entries, service mall first and message centre second, the order
	 * the grid click handler relies on, and stores them under toolBar.
	 */
	private void getToolbarData() {
		List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list = new ArrayList<>();
		list.add(new DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean("", getString(R.string.new_car_service_mall), "",
				"", getString(R.string.your_senior_butler), "", R.drawable.home_hyzx_icon, R.drawable.home_hyzx_bg));
		list.add(new DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean("", getString(R.string.message_centre), "", "",
				getString(R.string.main_fragment_msg2), "", R.drawable.home_cyhd_icon, R.drawable.home_cyhd_bg));
		mMapColumnData.put("toolBar", list);
	}

	/**
	 * The reply's bannerImgs becomes the personal banner image in updateNews.
	 */
	public void getUserBannerImgs() {
		String getUserBannerImgRequest = PackagePostData.getUserBannerImg();
		netPost("getUserBannerImgs", getUserBannerImgRequest, UserBanner.class);
	}

	/*
	 * 组装轮播图：个性化背景图、PK图、资讯
	 */
	private void updateNews(String largeImgUrl) {
		// Rebuilds the banner list in a fixed order: the personal item (newsId "2") unless the
		// fixed username is in use, the vehicle PK item (newsId "1") when a PK picture url is set,
		// then the server news. A normal user with a PK url and three news gets five pages,
		// personal at index 0. A fresh adapter is set each time and auto-scroll restarts at 5000
		// ms.
		if (mNewInfoListSource == null) {
			mNewInfoListSource = new ArrayList<>();
		} else {
			mNewInfoListSource.clear();
		}
		if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
			if (largeImgUrl != null && !largeImgUrl.isEmpty()) {
				CmsHomePage4ztBean.NewInfo userInfo = new CmsHomePage4ztBean.NewInfo();
				userInfo.newsId = "2";
				userInfo.infoTitle = getString(R.string.network_picture);
				userInfo.largeImgUrl = largeImgUrl;
				mNewInfoListSource.add(userInfo);
			} else {
				CmsHomePage4ztBean.NewInfo userInfo = new CmsHomePage4ztBean.NewInfo();
				userInfo.newsId = "2";
				userInfo.infoTitle = getString(R.string.local_upload);
				userInfo.largeImgUrl = "drawable://" + R.drawable.news_personal_default;
				mNewInfoListSource.add(userInfo);
			}
		}
		if (!"".equals(MyApplication.getInitPref().PKPicUrl) && MyApplication.getInitPref().PKPicUrl != null) {
			CmsHomePage4ztBean.NewInfo pkInfo = new CmsHomePage4ztBean.NewInfo();
			pkInfo.largeImgUrl = MyApplication.getInitPref().PKPicUrl;
			pkInfo.newsId = "1";
			pkInfo.infoTitle = getString(R.string.vehicle_pk_text);
			mNewInfoListSource.add(pkInfo);
		}
		mNewInfoListSource.addAll(mNewInfoList);
		mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoListSource, getActivity());
		mViewPager.setAdapter(mNewsPagerAdapter);
		// Pins the weather block to the bottom left of its parent, 50 px in from the left and
		// bottom, and makes it visible.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(50, 0, 0, 50);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		home_weather_ll.setGravity(RelativeLayout.CENTER_VERTICAL);
		home_weather_ll.setLayoutParams(params);
		home_weather_ll.setVisibility(View.VISIBLE);
		mViewPager.startAutoScroll(5000);
	}

	/**
	 * RC_CAMERA and RC_CAMERA_TAKE_PHOTO are permission request codes; the two RC_SETTINGS codes
	 * mark returns from the app settings screen in onActivityResult.
	 */
	private static final int RC_CAMERA = 0;
	private static final int RC_CAMERA_TAKE_PHOTO = 1;
	private static final int RC_SETTINGS_CAMERA = 125;
	private static final int RC_SETTINGS_TAKE_PHOTO = 126;
	/**
	 * Records which camera action asked for permission, 1 for the banner photo and 2 for the
	 * scanner, so onPermissionsDenied picks the matching settings request code.
	 */
	private int mCameraType;
	private static final int REQUESTCODE_WIFI_FRAGMENT = 9009;
	private String mPermissions[] = { Manifest.permission.CAMERA };

	/**
	 * Offers camera or album for the personal banner: camera goes through the permission check,
	 * and album picks any image under request code 100, whose RESULT_OK onActivityResult tells
	 * apart from the SOS screen's result 1000.
	 */
	private void addBg() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setItems(new String[] { getString(com.tordalia.roadlens.R.string.camera), getString(R.string.album) }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					openCameraAddBg();
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 100);
				}
			}
		}).create();
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * Asks the host MainTabActivity to start its capture screen; the cast requires that host.
	 */
	private void toScanActivity() {
		((MainTabActivity) getActivity()).startCaptureActivity();
	}

	/**
	 * The annotation ties this method to RC_CAMERA_TAKE_PHOTO so it can be run again after the
	 * permission is granted, which is what the note in onPermissionsGranted relies on.
	 */
	@AfterPermissionGranted(RC_CAMERA_TAKE_PHOTO)
	public void openCameraAddBg() {
		mCameraType = 1;
		if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
			toTakePhoto();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA_TAKE_PHOTO, mPermissions);
		}
	}

	/**
	 * Same permission flow as openCameraAddBg but leading to the scanner, with mCameraType 2 for
	 * the denial dialog.
	 */
	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {
		mCameraType = 2;
		if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
			toScanActivity();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding to EasyPermissions with this fragment as callback turns the raw result into
		// onPermissionsGranted or onPermissionsDenied calls.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Both camera requests are handled by their @AfterPermissionGranted methods.
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial shows the settings dialog; its request code, chosen by
		// mCameraType, tells onActivityResult what to retry on return.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String camera = getString(R.string.camera_on);
			if (mCameraType == 1) {
				new AppSettingsDialog.Builder(this, camera).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setRequestCode(RC_SETTINGS_TAKE_PHOTO).build().show();
			} else if (mCameraType == 2) {
				new AppSettingsDialog.Builder(this, camera).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
			}

		}
	}

	/*
	 * 相机
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Names the file with the literal IMG, an underscore, the eight-digit date, an underscore,
		// the six-digit time and .jpg; two photos in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private File sdcardTempFile;

	private void toTakePhoto() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 101);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, sdcardTempFile.getAbsolutePath());
			Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 101);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes in use: 0 city picker (result 1999), 100 both the SOS screen (result 1000)
		// and the album (RESULT_OK), 101 camera, 998 and 999 the cropper after camera and album
		// (result 10000), 200 the car map, plus the two settings codes.
		if (requestCode == 0 && resultCode == 1999 && data != null) {
			String str = data.getStringExtra("city");
			setTitles(str);
			SharedPreferences sharedPreferences = InitPrefenrence.getSharedPreferences(getActivity());

			provinceId = data.getStringExtra("provinceId");
			// Reloads the display columns for the picked province and reapplies the cached Guizhou
			// flag from preferences.
			getDynamicDisplayColumn(data.getStringExtra("provinceId"), "");
			String isSupportGuiZhouService = sharedPreferences.getString("isSupportGuiZhouService", "");

			if (isSupportGuiZhouService.equals("1")) {
				gui_zhou_ll.setVisibility(View.VISIBLE);
			} else {
				gui_zhou_ll.setVisibility(View.GONE);
			}
		} else if (requestCode == 100 && resultCode == 1000) {
			getSelectMobilePhone();
		} else if (requestCode == RC_SETTINGS_CAMERA) {
			// Returning from the settings screen opens the scanner only if the camera permission
			// is now granted, whatever the result.
			if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
				toScanActivity();
			}
		} else if (requestCode == RC_SETTINGS_TAKE_PHOTO) {
			// The photo is retried on return whether or not the permission is now granted.
			toTakePhoto();
		} else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String path = sdcardTempFile.getPath();
			// The crop box is 229 by 100, the same 2.29 ratio the banner image view uses.
			Constants.clipViewWeight = 229;
			Constants.clipViewHeight = 100;
			Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 998);
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
			// The picked image's file path is read from MediaStore's DATA column; when the
			// provider returns no cursor the image is copied into a temporary file instead.
			Uri mImageCaptureUri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
			String path;
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				path = cursor.getString(columnIndex);
				cursor.close();
				Constants.clipViewWeight = 229;
				Constants.clipViewHeight = 100;
				Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 999);
			} else {
				// 无法查询路径时把图片复制到本地临时文件
				InputStream is = null;
				boolean copied = false;
				try {
					// RGB_565 uses two bytes per pixel instead of ARGB_8888's four; inPurgeable
					// and inInputShareable let older platforms reclaim the decoded pixels.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					is = getActivity().getContentResolver().openInputStream(mImageCaptureUri);
					sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
					sdcardTempFile.createNewFile();
					// Decode and write failures are only logged; the cropper below is started
					// only once the image has been written to the temporary file.
					Bitmap image_in = AndroidUtils.comp(BitmapFactory.decodeStream(is, null, opts));
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(sdcardTempFile);
						// PNG is lossless, so the quality value 100 has no effect on the output.
						image_in.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						copied = true;
					} catch (FileNotFoundException ex) {
						Log.i(TAG, ex.toString());
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (copied) {
					Constants.clipViewWeight = 229;
					Constants.clipViewHeight = 100;
					Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
					intent.putExtra("path", sdcardTempFile.getPath());
					startActivityForResult(intent, 999);
				}
			}
		} else if (requestCode == 998 && resultCode == 10000 && data != null) {
			// The cropped image's path becomes the personal banner image through refreshNews; 999
			// below does the same for album images.
			String path = data.getStringExtra("path");
			refreshNews(path);
		} else if (requestCode == 999 && resultCode == 10000 && data != null) {
			String path = data.getStringExtra("path");
			refreshNews(path);
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			// Returning from the car map with RESULT_OK redraws the car card.
			updateCar();
		}
	}

	/**
	 * Sets path as the image of every item with newsId "2", rebuilds the adapter and shows the
	 * last such item; nothing happens while the banner list is empty.
	 */
	public void refreshNews(String path) {
		if (mNewInfoListSource == null || mNewInfoListSource.size() == 0) {
			return;
		}
		int selectNum = 0;
		for (int i = 0; i < mNewInfoListSource.size(); i++) {
			if ("2".equals(mNewInfoListSource.get(i).newsId)) {
				mNewInfoListSource.get(i).largeImgUrl = path;
				selectNum = i;
			}
		}
		mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoListSource, getActivity());
		if (mViewPager != null) {
			mViewPager.setAdapter(mNewsPagerAdapter);
			mViewPager.setCurrentItem(selectNum);
		}

	}

	/**
	 * Closes the sliding panel without animation when it is open; nothing happens before
	 * initAttribute has set it.
	 */
	public void setClose() {
		if (mSlidingPanel != null) {
			if (mSlidingPanel.isOpen()) {
				mSlidingPanel.setOpen(false, false);
			}
		}
	}

	/**
	 * Called with the car picked from the action bar; curCarInfo may become null, in which case no
	 * contract check is sent.
	 */
	@Override
	public void actionCarItem(@Nullable CarInfo carInfo) {
		curCarInfo = carInfo;
		isSerContactOutOfDate();
	}

	private void isSerContactOutOfDate() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (TextUtils.isEmpty(objId))
			return;
		netPost("isSerContactOutOfDate", PackagePostData.isSerContactOutOfDate(objId), SerContactOutOfDateBean.class);
	}

	/**
	 * Requests the city tree by the user's longitude and latitude, but only once a city name is
	 * known.
	 */
	private void getStorelist() {
		if (!CheckUtil.isStringEmpty(currentCity)) {
			String cityTreeRequest = PackagePostData.cityTreeByCurrentCity(String.valueOf(LocManager.getInstance().getMyLongitude()),
					String.valueOf(LocManager.getInstance().getMyLatitude()), "");
			netPost("cityList", cityTreeRequest, CityTreeByCurrentCityBean.class);
		}
	}

	/**
	 * Rounded outline inset 4dp on the left, top and right but flush at the bottom, with 4dp
	 * corners; the 0.3 alpha makes the cast shadow lighter.
	 */
	@TargetApi(21)
	private class CircleOutlineProvider extends ViewOutlineProvider {

		@Override
		public void getOutline(View view, Outline outline) {
			int margin = AndroidUtils.dip2px(getActivity(), 4);
			outline.setRoundRect(margin, margin, view.getWidth() - margin, view.getHeight(), margin);
			outline.setAlpha(0.3f);
		}
	}

	/**
	 * Both the loading image and the failure image are main_video.
	 */
	public DisplayImageOptions videoImgOptions = ImageLoaderFactory.getImageOptions(R.drawable.main_video, R.drawable.main_video);

	/**
	 * Banner pages following the newsId rules of updateNews: "1" is the vehicle PK page, "2" the
	 * personal image, and others are news opened by infoId. It keeps the list it is given, so
	 * refreshNews builds a new adapter after editing that list.
	 */
	public class NewsPagerAdapter extends PagerAdapter {

		private Context context;
		private ArrayList<CmsHomePage4ztBean.NewInfo> newInfos;

		public NewsPagerAdapter(ArrayList<CmsHomePage4ztBean.NewInfo> newInfos, Context context) {
			this.newInfos = newInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (newInfos != null) {
				return newInfos.size();

			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's root view itself as the key object, so identity
			// comparison suffices.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated with no parent and added to the container by hand below, as a PagerAdapter
			// page must be.
			View rootView = LayoutInflater.from(context).inflate(R.layout.item_for_news_pager, null);

			final AspectRatioImageView imageView = (AspectRatioImageView) rootView.findViewById(R.id.new_pic);
			final ImageView imageViewOpen = (ImageView) rootView.findViewById(R.id.imageViewOpen);
			imageView.setAspectRatio(2.29f);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if ("2".equals(newInfos.get(position).newsId)) {
				if (newInfos.get(position).largeImgUrl.contains("http")) {
					imageViewOpen.setVisibility(View.VISIBLE);
				} else if (newInfos.get(position).largeImgUrl.contains("file")) {
					imageViewOpen.setVisibility(View.VISIBLE);
				} else {
					imageViewOpen.setVisibility(View.GONE);
				}
			} else {
				imageViewOpen.setVisibility(View.GONE);
			}
			imageViewOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addBg();
				}
			});
			ImageLoader.getInstance().displayImage(newInfos.get(position).largeImgUrl, imageView, mBrandImgOptions);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("2".equals(newInfos.get(position).newsId)) {
						addaddFunctionClicks("1", "", getString(R.string.personalized_banner));
					} else {
						addaddFunctionClicks("1", "", getString(R.string.banner));
					}

					// A personal page with an http or file image returns here after recording the
					// click, leaving the button as the way to change it.
					if ("2".equals(newInfos.get(position).newsId)) {
						if (newInfos.get(position).largeImgUrl.contains("http")) {
							return;
						} else if (newInfos.get(position).largeImgUrl.contains("file")) {
							return;
						}

					}
					MobclickAgent.onEvent(getActivity(), "eventid_banner");
					if ("1".equals(newInfos.get(position).newsId)) {
						// The PK page needs private cars and a bound default car before
						// VehiclePKActivity opens; otherwise the host shows the matching notice.
						if (!(MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))) {
							if (!MyApplication.getDefaultCar().isBinded()) {
								((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_no_bind_vehicle, false, null);
							} else {
								Intent intent = new Intent(getActivity(), VehiclePKActivity.class);
								startActivity(intent);
							}
						} else {
							((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_no_vehicle, false, null);
						}
						MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToPk");
					} else if ("2".equals(newInfos.get(position).newsId)) {
						addBg();
					} else {
						// News pages open the detail screen with the item's infoId and infoTypeId,
						// flagged with statistics 1.
						Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
						intent.putExtra("newsId", newInfos.get(position).infoId);
						intent.putExtra("menuId", newInfos.get(position).infoTypeId);
						intent.putExtra("statistics", 1);
						startActivity(intent);
						MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToNews");
					}
				}
			});
			container.addView(rootView);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view when the pager drops it, matching addView in instantiateItem.
			container.removeView((View) object);
		}

	}

	/**
	 * Stops both wave animations and cancels the Timer; a cancelled Timer cannot schedule again,
	 * so it is nulled and startTask then skips scheduling.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (ubi_progressviewHelper != null) {
			ubi_progressviewHelper.cancel();
		}
		if (vhr_progressviewHelper != null) {
			vhr_progressviewHelper.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	/**
	 * Wave helpers for the two gauges, replaced on each score update and cancelled in
	 * onDestroyView.
	 */
	private WaveHelper ubi_progressviewHelper;
	private WaveHelper vhr_progressviewHelper;
	/**
	 * Last road video reply, read by the video card's click handler.
	 */
	private QueryRoadlanVideoBean queryRoadlanVideoBean;
	/**
	 * Phone number from getSelectMobilePhone, dialled by the roadlens device resource reply.
	 */
	private String mobilePhone;

	/**
	 * Province id from the city picker, sent to ServiceMarketActivity; null until a city is
	 * picked.
	 */
	private String provinceId;

	/**
	 * The Handler binds to the looper of the thread that creates the fragment, so onChange, and
	 * with it the cursor query in isShowIMcount, runs on that thread.
	 */
	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			isShowIMcount();
		}
	}

	/**
	 * 根据城市名获取城市信息
	 * 
	 * @param cityName
	 * @return
	 */
	public CityInfo getIdFromName(String cityName) {
		// Narrows the search by the pinyin initial of cityName, then matches the exact name inside
		// that letter group. A hit returns a new CityInfo with the match's id and province id but
		// currentCity as its name; no hit returns an empty CityInfo with null fields, so the
		// result is never null.
		String headChar = Utils.getPinYinHeadChar(cityName);
		CityInfo cityInfo = new CityInfo();
		if (detail != null) {
			if (detail.letterList != null && detail.letterList.size() > 0) {
				for (ProvinceInfo provinceInfo : detail.letterList) {
					if (provinceInfo != null && provinceInfo.letter != null) {
						if (headChar.equalsIgnoreCase(provinceInfo.letter)) {

							if (provinceInfo.cityList != null && provinceInfo.cityList.size() > 0) {
								for (CityInfo city : provinceInfo.cityList) {

									if (city != null && city.cityName != null) {
										if (city.cityName.equals(cityName)) {
											cityInfo.cityName = currentCity;
											cityInfo.cityId = city.cityId;
											cityInfo.provinceId = city.provinceId;
											return cityInfo;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return cityInfo;
	}

	/**
	 * Last action-bar alpha set by the scroll listener, between 0 and 0.8.
	 */
	public float getmAlpha() {
		return mAlpha;
	}

	private float mAlpha = 0;
	/**
	 * Smallest vertical scale the banner page transformer gives side pages.
	 */
	private final float MIN_SCALE_Y = 0.9f;
	/**
	 * Both traffic buttons only record a function click.
	 */
	private View up_traffic_button;
	private View more_traffic_button;
}
