/*
 * Shows a service market screen: an auto-scrolling banner pager above a list of service columns,
 * both filled by network requests fired when the view is created. A tap on a column passes a
 * one-second debounce, then branches on the column's type and url. Some branches open an activity
 * at once; others send a request. Each request is tagged with a thread name that uiSuccess matches
 * to decide which screen to open next. Two values carry state across that round trip: the
 * serviceType field, set on a tap and read back in the getVehServiceUrlConfig reply, and the
 * static carInfoList, refilled by the carBind reply. provinceId is read in onAttach so it is ready
 * before initData needs it.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.ServiceAdapter;
import com.tordalia.app.adapter.ServiceMarketPageAdapter;
import com.tordalia.app.bean.CheckDrivingBehaviorCondBean;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.CmsInfoBannerListBean;
import com.tordalia.app.bean.DisplayColumnBean;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.BindVehicleActivity;
import com.tordalia.app.ui.activity.CarHabitActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.DailyVehiclePriceActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.KeepAccountsActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MarketDetailWebActivity;
import com.tordalia.app.ui.activity.MarketingActivity;
import com.tordalia.app.ui.activity.MerchantListActivity;
import com.tordalia.app.ui.activity.MobileApproveActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.NewServiceListActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.RenewalCalculationActivity;
import com.tordalia.app.ui.activity.ServiceListActivity;
import com.tordalia.app.ui.activity.ServiceRenewalActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyHistoryActivity;
import com.tordalia.app.ui.activity.VehiclePKActivity;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.app.ui.widget.LoopCirclePageIndicator;
import com.tordalia.app.ui.widget.MyListView;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车超市首页
 */


public class ServiceMarketClassificationFragment extends BaseFragment{

	/**
	 * Shared by every instance of this fragment. A carBind response replaces it whenever it holds
	 * a list, even an empty one, so only a reply without a list keeps the previous list.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;// 车辆列表
	/**
	 * Filled by the carBind reply and handed through MyApplication's transfer store to
	 * CarSetHasActivity along with the chosen vehicle.
	 */
	public CarListAdapter adapter;
	private ViewPager viewPager;
	private LoopCirclePageIndicator indicator;
	private MyListView service_listview;
	private ServiceAdapter serviceAdapter;
	private ServiceMarketPageAdapter serviceMarketPageAdapter;
	private ScrollView scrollView;
	private RelativeLayout title_rl ;
	/**
	 * Elapsed-realtime stamp of the last accepted column tap; taps that are dropped leave it
	 * unchanged.
	 */
	private long mLastClickTime = 0;
	/**
	 * Overwritten with the pass value from a checkeMobileValidatePass reply, which is also written
	 * to user preferences.
	 */
	private int Pass = -1;
	/**
	 * When the arguments carry "main", the fragment's own title bar is hidden.
	 */
	private String from = "";
	/**
	 * Written by a getVehServiceUrlConfig tap and read again when that reply arrives, so a later
	 * tap made before the reply changes the category the reply uses.
	 */
	private String serviceType;
	/**
	 * Null when the host intent has no "provinceId" extra; initData then sends an empty id
	 * instead.
	 */
	private String provinceId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so provinceId is set by the time initData reads it.
		Intent intent = activity.getIntent();
		if(intent != null){
			provinceId = intent.getStringExtra("provinceId");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run first: it creates the adapters that setListener and the later network
		// replies use.
		View view = inflater.inflate(R.layout.fragment_for_service_market, container, false);
		initView(view);
		initData();
		setListener();
		return view;
	}

	private void cmsInfoBannerList(){
		String postData = PackagePostData.cmsInfoBannerList();
		showProgressHUD("", "cmsInfoBannerList");
		netPost("cmsInfoBannerList", postData, CmsInfoBannerListBean.class);
	}

	
	private void initView(View view) {
		((ImageButton) view.findViewById(com.tordalia.network.R.id.actionbar_left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The spacer view's height is set to the status bar height so the content starts below the
		// status bar.
		View layout_bar = view.findViewById(R.id.view_bar);
		ViewGroup.LayoutParams params = layout_bar.getLayoutParams();
		params.height = StatusBarUtil.getStatusBarHeight(getActivity());
		layout_bar.setLayoutParams(params);

		title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
		if (getArguments() != null) {
			from = getArguments().getString("from");
			if ("main".equals(from)) {
				title_rl.setVisibility(View.GONE);
			}
		}
		scrollView = (ScrollView) view.findViewById(zxc.com.gkdvr.R.id.scrollView);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		serviceMarketPageAdapter = new ServiceMarketPageAdapter(getActivity());
		viewPager.setAdapter(serviceMarketPageAdapter);
		// Keeps up to three pages on each side of the current banner page alive, so they are not
		// rebuilt while the pager scrolls.
		viewPager.setOffscreenPageLimit(3);
		indicator = (LoopCirclePageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setDelayTime(4000);
		
		service_listview = (MyListView) view.findViewById(R.id.service_listview);
		serviceAdapter = new ServiceAdapter(getActivity());
		service_listview.setAdapter(serviceAdapter);
		adapter = new CarListAdapter(getActivity());
		
	}

	private void initData() {
		cmsInfoBannerList();
		// The id is passed only when it is non-null and non-empty; "".equals(null) is false, so a
		// null id also falls to the empty-string call. Both calls use the province name from
		// LocManager.
		if (provinceId != null &(!"".equals(provinceId))) {
			displayColumn(LocManager.getInstance().getProvince(),provinceId);
		} else {
			displayColumn(LocManager.getInstance().getProvince(),"");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner auto-scroll task is started here and stopped in onPause, so it runs only
		// while the fragment is visible.
		indicator.startPagerTask();
	}
	@Override
	public void onPause() {
		super.onPause();
		indicator.stopPagerTask();
	}

	private void setListener() {
		serviceAdapter.setOnGridViewClickListener(new ServiceAdapter.GridViewListener() {
			@Override public void onGridViewOnClick(DisplayColumnBean.ColumnData columnData, String columnType) {
				// Drops taps less than 1000 ms after the last accepted one, using a clock that
				// ignores wall-time changes. Example: a tap at 5000 is accepted, one at 5600 is
				// ignored, and one at 6100 is accepted because 6100 - 5000 = 1100.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
					return;
				mLastClickTime = SystemClock.elapsedRealtime();
				// Merchant lists are chosen by columnType; every other branch switches on
				// columnData.type.
				if("0".equals(columnType)){
					Intent intent = new Intent(getActivity(), MerchantListActivity.class);
					addaddFunctionClicks("3","",columnData.name);
					MobclickAgent.onEvent(getActivity(), "eventid_aroundservice");
					intent.putExtra("id", columnData.id);
					intent.putExtra("name", columnData.name);
					startActivity(intent);
				}else if("1".equals(columnData.type)){
					goToService(columnData.url);
				}else if("2".equals(columnData.type)){
					// The category is the text after the first '='; a url whose only '=' is
					// followed by 12 gives category 12. If that text is not an integer, parseInt
					// throws NumberFormatException.
					if(columnData.url.contains("findBusinessList")){
						String substring = columnData.url.substring(columnData.url.indexOf("=") + 1);
						int category = Integer.parseInt(substring);
						Intent  intent = new Intent(getActivity(), ServiceListActivity.class);
						intent.putExtra("category",category);
						intent.putExtra("titleName",columnData.name);
						startActivity(intent);
					}
					// This check is separate from the findBusinessList one, so a url containing
					// both markers runs both branches.
					if(columnData.url.contains("getVehServiceUrlConfig")){
						serviceType = columnData.url.substring(columnData.url.indexOf("=") + 1);
						if("5".equals(serviceType)){//加油卡
							// For the fuel card, a fixed username gets a toast and no request. A
							// pass value of 0 shows a dialog offering phone confirmation and also
							// stops the request. Otherwise an analytics event is logged and the
							// code falls through to the request below.
							if("10000000000".equalsIgnoreCase(MyApplication.getPref().username)){
								Toast.makeText(getActivity(), getResources().getString(R.string.account_is_trial), Toast.LENGTH_SHORT).show();
								return;
							}
							if(MyApplication.getPref().pass == 0) {
								final OFAlertDialog dialog = new OFAlertDialog(getActivity());
								dialog.setTitles(R.string.notice);
								dialog.setMessage(getString(R.string.confirm_phone_number));
								dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
									@Override public void onClick(View v) {
										Intent intent = new Intent(getActivity(), MobileApproveActivity.class);
										startActivity(intent);
									}
								});
								dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
									@Override public void onClick(View v) {
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								});
								if (!dialog.isShowing())
									dialog.show();
								return;
							}else{
								MobclickAgent.onEvent(getActivity(), "eventid_shakenavi","eventid_fuel");
							}
							
						}else if("2".equals(serviceType)){//车险
							MobclickAgent.onEvent(getActivity(), "eventid_shakenavi","eventid_vehicle");
						}else if("4".equals(serviceType)){//车贷
							MobclickAgent.onEvent(getActivity(), "eventid_shakenavi","eventid_vmoney");
						}
						// The province comes from user preferences, not from the provinceId field
						// taken from the host intent.
						String propnvcId = MyApplication.getPref().provinceId;
						// needCheck is fixed at 1. columnData rides along as the message object
						// so the response handler can read the column name for the title.
						getVehServiceUrlConfig(propnvcId,Integer.parseInt(serviceType),1,columnData);
					}
				}else if("3".equals(columnData.type)){
					Intent intent = new Intent(getActivity(), MarketDetailWebActivity.class);
					intent.putExtra("url", columnData.url);
					intent.putExtra("name", columnData.name);
					startActivity(intent);
				}
			}
		});
	}

	private void displayColumn(String province,String id){
		String postData = PackagePostData.displayColumnService(province,id);
		showProgressHUD("", "displayColumnService");
		netPost("displayColumnService", postData, DisplayColumnBean.class);
	}
	/** 获取已绑定的车辆 */
	public void requestInfoData() {
		String postData = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", postData, VehicleBean.class);
	}

	/**
	 * The columnData argument is not sent to the server. It travels as the message object and
	 * comes back in msg.object so the reply can use the column name.
	 */
	public void getVehServiceUrlConfig(String provinceId, int servicetype,int needCheck,DisplayColumnBean.ColumnData columnData){
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig",PackagePostData.getVehServiceUrlConfig(servicetype,provinceId,needCheck),VehServiceUrlConfigBean.class,columnData);
	}

	/** 车辆属性查询 */
	public void getVehicleDetail() {
		String vid = "";
		if (MyApplication.getDefaultCar() == null) {
			vid = "";
		}else {
			vid = MyApplication.getDefaultCar().objId;
		}
		if(TextUtils.isEmpty(vid)){// 没有车
			return;
		}
		String postData = PackagePostData.vehicleProperty(vid);
		showProgressHUD("", "vehicleProperty");
		netPost("vehicleProperty", postData, VehiclePropertyBean.class);
	}
	@Override
	public void uiSuccess(com.tordalia.network.OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("cmsInfoBannerList".equals(msg.threadName)) {
			CmsInfoBannerListBean listBean = (CmsInfoBannerListBean) msg.responsebean;
			if (listBean.detail.dataList != null) {
				serviceMarketPageAdapter.setData(listBean.detail.dataList);
				// Moves the pager to position 1 without animation, then restarts the auto-scroll
				// task so it runs over the new data.
				viewPager.setCurrentItem(1,false);
				indicator.startPagerTask();
			}
		}else if ("displayColumnService".equals(msg.threadName)) {
			DisplayColumnBean bean = (DisplayColumnBean) msg.responsebean;
			if (bean.detail.dataList != null) {
				serviceAdapter.setData(bean.detail.dataList);
				serviceAdapter.notifyDataSetChanged();
			}
		} else if ("carBind".equals(msg.threadName)) {
			VehicleBean retObj = (VehicleBean) msg.responsebean;
			// A reply without a vehicle list keeps the previous static list; a still-null list
			// becomes empty so the adapter always gets a non-null source.
			if (retObj != null && retObj.detail.vehicleList != null) {
				carInfoList = retObj.detail.vehicleList;
			}
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();
			// With exactly one vehicle, an isbind of "0" shows a toast and stops there; any other
			// value opens CarSetHasActivity with that vehicle. Zero vehicles, or two or more, open
			// ServiceRenewalActivity instead.
			if (carInfoList != null && carInfoList.size() == 1) {
				Intent intent = null;
				if (carInfoList.get(0).isbind.equals("0")) {
					Toast.makeText(getActivity(), R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
					return ;
				} else { // 绑定过
					intent = new Intent(getActivity(), CarSetHasActivity.class);
					MyApplication.putToTransfer("carInfo", adapter.getItem(0));
					MyApplication.putToTransfer("carAdapter", adapter);
				}
				startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(),ServiceRenewalActivity.class);
				startActivity(intent);
			}
		}else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean=(VehiclePropertyBean) msg.responsebean;
			if(vehiclePropertyBean!=null){
				VehiclePropertyBean.BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if(basicProperty!=null){
					// The price screen opens only when registTime is not empty and displayDistance
					// is neither empty nor "0.0". A null field counts as present, because
					// "".equals(null) is false.
					if(!"".equals(basicProperty.registTime)&&!"".equals(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance)){
						MobclickAgent.onEvent(getActivity(), "eventid_carprice","GoCarPrice");
						startActivity(new Intent(getActivity(), DailyVehiclePriceActivity.class));
					}else{
						// Missing registration time shows the combined message when the distance
						// is also missing, otherwise the registration-only message. Only a missing
						// distance shows the distance message.
						if(("".equals(basicProperty.registTime) )){
							if("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)){
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}else{
								showToast(getString(R.string.notice_no_vehicle_registertime));
							}
						}else if("".equals(basicProperty.displayDistance)||"0.0".equals(basicProperty.displayDistance)){
							if("".equals(basicProperty.registTime )){
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}else{
								showToast(getString(R.string.notice_no_vehicle_displayDistance));
							}
						}
					}
				}
			}
		} else if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			VehServiceUrlConfigBean responsebean = (VehServiceUrlConfigBean) msg.responsebean;
			String multiType = responsebean.detail.multiType;
			DisplayColumnBean.ColumnData columnData = (DisplayColumnBean.ColumnData) msg.object;
			List<VehServiceUrlConfigBean.VehServiceUrlConfigInfo> detail = responsebean.detail.dataList;
			if (detail != null) {
				// A multiType of "1" opens the first returned url in a web page titled with the
				// tapped column's name. Any other value opens the service list with the category
				// parsed from serviceType.
				if("1".equals(multiType)){
					String serviceUrl = detail.get(0).url;
					Intent intent = new Intent(getActivity(),CommonWebActivity.class);
					intent.putExtra("title",columnData.name);
					intent.putExtra("url",serviceUrl);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),NewServiceListActivity.class);
					int category = Integer.parseInt(serviceType);
					intent.putExtra("category",category);
					intent.putExtra("titleName",columnData.name);
					startActivity(intent);
				}
			}
		} else if ("closeNavigateTaskGroup".equals(msg.threadName)) {
			// putString with a null value removes the key, so every stored navigation field is
			// cleared. commit writes synchronously before the branch returns.
			SharedPreferences pref = NavigatePrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("groupId", null);
			edit.putString("taskId", null);
			edit.putString("startTime", null);
			edit.putString("splatitude", null);
			edit.putString("splongitude", null);
			edit.putString("eplatitude", null);
			edit.putString("eplongitude", null);
			edit.putString("currentStateWord", null);
			edit.commit();
		}else if ("queryHisVehicles".equals(msg.threadName)) {
			QueryHisVehiclesBean bean = (QueryHisVehiclesBean) msg.responsebean;
			Intent intent = new Intent();
			if(bean.detail != null && bean.detail.size() > 0){
				QueryHisVehiclesBean.DetailBean defaultBean = null;
				// The loop does not stop at a match, so when several entries have isDefault "1"
				// the last one wins. With no match, the first entry is used.
				for(QueryHisVehiclesBean.DetailBean item : bean.detail){
					if(item.isDefault != null && item.isDefault.equals("1")){
						defaultBean = item;
					}
				}
				if(defaultBean == null){
					defaultBean = bean.detail.get(0);
				}
				intent.setClass(getActivity(), TrafficPeccancyHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carInfo", defaultBean);
				bundle.putString("from", "home");
				intent.putExtras(bundle);
			}else{
				intent.setClass(getActivity(), TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 1);
			}
			startActivity(intent);

		}else if ("checkDrivingBehaviorCond".equals(msg.threadName)) {
			CheckDrivingBehaviorCondBean checkDrivingBehaviorCondBean = (CheckDrivingBehaviorCondBean) msg.responsebean;
			// A checkStatus of "1" opens the habit page with the returned url. Otherwise a
			// checkFlag of "1" or "2" shows the dialog with addcar false or true. Any other
			// non-null flag shows checkResult as a toast, and a null flag does nothing.
			if("1".equals(checkDrivingBehaviorCondBean.detail.checkStatus)){
				Intent intent = new Intent(getActivity(), CarHabitActivity.class);
				intent.putExtra("url", checkDrivingBehaviorCondBean.detail.url);
				startActivity(intent);
			}else{
				if(checkDrivingBehaviorCondBean.detail.checkFlag != null){
					if("1".equals(checkDrivingBehaviorCondBean.detail.checkFlag)){
						showHabitDialog(checkDrivingBehaviorCondBean.detail.checkResult,false);
					}else if ("2".equals(checkDrivingBehaviorCondBean.detail.checkFlag)) {
						showHabitDialog(checkDrivingBehaviorCondBean.detail.checkResult,true);
					}else{
						showToast(checkDrivingBehaviorCondBean.detail.checkResult);
					}
				}
			}
		}else if ("checkeMobileValidatePass".equals(msg.threadName)) {
			CheckeMobileValidatePassBean passBean = (CheckeMobileValidatePassBean) msg.responsebean;
			Pass = passBean.detail.pass;
			SharedPreferences sharedPreferences = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// The pass value is stored under "pass" in the user preferences and committed
			// synchronously.
			edit.putInt("pass", passBean.detail.pass);
			edit.commit();
		} else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean=(VehiclePropertyBean) msg.responsebean;
			if(vehiclePropertyBean!=null){
				VehiclePropertyBean.BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if(basicProperty!=null){
					if(!"".equals(basicProperty.registTime)&&!"".equals(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance)){
						MobclickAgent.onEvent(getActivity(), "eventid_carprice","GoCarPrice");
						startActivity(new Intent(getActivity(), DailyVehiclePriceActivity.class));
					}else{
						if(("".equals(basicProperty.registTime) )){
							if("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)){
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}else{
								showToast(getString(R.string.notice_no_vehicle_registertime));
							}
						}else if("".equals(basicProperty.displayDistance)||"0.0".equals(basicProperty.displayDistance)){
							if("".equals(basicProperty.registTime )){
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}else{
								showToast(getString(R.string.notice_no_vehicle_displayDistance));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void uiError(com.tordalia.network.OFNetMessage msg) {
		// Errors get only the base class handling; no branch here reacts to a failed request.
		super.uiError(msg);
	}
	

	private void goToService(String url) {
		// Switching on a String throws NullPointerException when url is null. Urls not listed here
		// fall to the default case and do nothing.
		switch (url) {
		case "dina://Violation":
			// A fixed username gets a toast instead of the history request; the analytics event
			// below is logged in both cases.
			if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				Toast.makeText(getActivity(), R.string.show_car_register_carnet, Toast.LENGTH_SHORT).show();
			} else {
				String postData = PackagePostData.queryHisVehicles();
				netPost("queryHisVehicles", postData, QueryHisVehiclesBean.class);
			}
			MobclickAgent.onEvent(getActivity(),"eventid_violation");
			break;
		case "dina://VehicleExam":
			// Needs a non-empty privateCars preference and a bound default car. Even then, only a
			// task_examResultType of "1" opens the detection screen; any other value shows a
			// no-data toast.
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {
				Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(!MyApplication.getDefaultCar().isBinded()){
					Toast.makeText(getActivity(), R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if ("1".equals(MyApplication.getPref().task_examResultType)) {
				Intent it = new Intent(getActivity(), DetectionActivity.class);
				String value = MyApplication.getPref().task_examScore;
				it.putExtra("scoreValue", value);
				startActivity(it);
			}else{
				Toast.makeText(getActivity(), R.string.no_vehicle_data, Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case "dina://DrivingBehavior":
			// When there is no default car, the request is still sent, with an empty car id.
			String carid = "";
			if(MyApplication.getDefaultCar() != null){
				carid = MyApplication.getDefaultCar().objId;
			}
			String postData = PackagePostData.checkDrivingBehaviorCond(MyApplication.getPref().userId,carid);
			showProgressHUD("", "checkDrivingBehaviorCond");
			netPost("checkDrivingBehaviorCond", postData, CheckDrivingBehaviorCondBean.class);
			break;
		case "dina://ShakeNavigation":

			String taskId = MyApplication.getNavPref().taskId;
			String groupId = MyApplication.getNavPref().groupId;
			// With no stored task or group id, shake navigation starts fresh. With both present,
			// the stored start time decides between closing the old group and resuming the route
			// plan.
			if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(groupId )) {
				Intent intent1 = new Intent(getActivity(), ShakeNaviActivity.class);
				startActivity(intent1);
			} else {
				// If the ids exist but startTime is empty or null, no screen opens, though the
				// analytics event below is still logged. A non-numeric startTime makes parseLong
				// throw.
				if (!"".equals(MyApplication.getNavPref().startTime) && MyApplication.getNavPref().startTime != null) {
					long lastTime = Long.parseLong(MyApplication.getNavPref().startTime);
					long currentTime = System.currentTimeMillis();
					// 4 * 60 * 60 * 1000 = 14,400,000 ms. Example: a start at 1,000,000 and a
					// current time of 15,500,000 differ by 14,500,000, so the group is closed. A
					// start time of 0 never closes the group and goes to the route plan.
					if ((currentTime - lastTime) > (4 * 60 * 60 * 1000) && lastTime != 0) {
						// 上次任务超过4小时，结单
						String closenavipostData = PackagePostData.closeNavigateTaskGroup(groupId,MyApplication.getPref().userId, "0", "");
						netPost("closeNavigateTaskGroup", closenavipostData, OFBaseBean.class);
						Intent it = new Intent(getActivity(), ShakeNaviActivity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(getActivity(), DrivingRoutePlanactivity.class);
						startActivity(it);
					}
				}
			}
			MobclickAgent.onEvent(getActivity(), "eventid_shakenavi","GoShakeNavi");
			break;
		case "dina://Interacting":
			if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				// The same fixed username gets a dialog that leads to the login screen instead of
				// opening the interaction screen.
				showDemoDialog(getString(R.string.show_register_carnet));
			} else {
				startActivity(new Intent(getActivity(), CarNetMainActivity.class));
			}
			break;
		case "dina://CmsActivity":
			startActivity(new Intent(getActivity(), MarketingActivity.class));
			MobclickAgent.onEvent(getActivity().getApplicationContext(),
					"eventid_cmsactivity");
			break;
		case "dina://OnlineBooking":
			if (MyApplication.getDefaultCar() != null) {
				startActivity(new Intent(getActivity(), OnlineBooking.class));
				MobclickAgent.onEvent(getActivity().getApplicationContext(),
						"eventid_pois", getString(R.string.online_booking));
			} else {
				Toast.makeText(getActivity(), R.string.nosupportorder,
						Toast.LENGTH_SHORT).show();
			}
			break;

			case "dina://StopCounting"://停车计时
				startActivity(new Intent(getActivity(), CountDownActivity.class));
				MobclickAgent.onEvent(getActivity().getApplicationContext(), "eventid_stopcounting");
				break;

		case "dina://RenewCalculating":
			startActivity(new Intent(getActivity(), RenewalCalculationActivity.class));
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "eventid_renewcalculating");
			break;

			case "dina://VehicleMaintain"://车辆维修
				startActivity(new Intent(getActivity(), MaintainActivity.class));
				MobclickAgent.onEvent(getActivity().getApplicationContext(), "eventid_vehiclemaintain");
				break;

			case "dina://DailyPrice"://日常用车价格
			// After this check passes, getVehicleDetail can still return without a request when
			// the default car has no id, yet the analytics event is logged either way.
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {
				Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}
			getVehicleDetail();
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "eventid_fordriving");
			break;
		case "dina://VehiclePK":
			// Same gating as VehicleExam: a non-empty privateCars preference and a bound default
			// car are both required.
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {
				Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(!MyApplication.getDefaultCar().isBinded()){
					Toast.makeText(getActivity(), R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			startActivity(new Intent(getActivity(), VehiclePKActivity.class));
			break;
		case "dina://ForDriving":
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("title", getString(R.string.poi_daijia));
			double longitude = LocManager.getInstance().getMyLongitude();
			double latitude = LocManager.getInstance().getMyLatitude();
			// Latitude is passed before longitude, so the format placeholders in daijia_url must
			// take them in that order.
			intent.putExtra("url", String.format(MyApplication.daijia_url, latitude, longitude));
			startActivity(intent);
			break;
		case "dina://VehicleAccount":
			// Needs a default car; otherwise a toast is shown and nothing else happens.
			if (MyApplication.getDefaultCar() == null) {
				Toast.makeText(getActivity(), R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(getActivity(), KeepAccountsActivity.class));
			MobclickAgent.onEvent(getActivity().getApplicationContext(),
					"eventid_vehicleaccount");
			break;
			case "dina://ServiceRenew":
				if (MyApplication.getDefaultCar() == null) {
					Toast.makeText(getActivity(), R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only sends the carBind request. The carBind branch of uiSuccess then picks
				// CarSetHasActivity or ServiceRenewalActivity.
				requestInfoData();
				MobclickAgent.onEvent(getActivity().getApplicationContext(),"eventid_servicerenew");
				break;
		default:
			break;
		}
	}

	/**
	 * The positive button opens the login screen and finishes the host activity; no negative
	 * button is set here.
	 */
	private void showDemoDialog(String message) {
		final OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(message);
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
	 * With addcar false, the button opens the add-car screen. With addcar true, it opens the
	 * add-car screen when there is no default car; otherwise it copies four fields of the default
	 * car into a new Vehicle, places it in the transfer store as "carInfo" and opens
	 * BindVehicleActivity.
	 */
	public void showHabitDialog(String content,final boolean addcar) {
		final OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(content);
		dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!addcar){
					startActivity(new Intent(getActivity(), AddCarNewActivity.class));
				}else {
					Intent intent = new Intent(getActivity(), BindVehicleActivity.class);
					VehicleBean.Vehicle carInfo = new VehicleBean.Vehicle();
					if (MyApplication.getDefaultCar() == null) {
						startActivity(new Intent(getActivity(), AddCarNewActivity.class));
					} else {
						CarInfo defaultCar = MyApplication.getDefaultCar();
						carInfo.objId = defaultCar.objId;
						// isBind is turned into a string because the carBind reply compares
						// Vehicle.isbind as text against "0".
						carInfo.isbind = String.valueOf(defaultCar.isBind);
						carInfo.lpno = defaultCar.lpno;
						carInfo.idName = defaultCar.idName;
						MyApplication.putToTransfer("carInfo", carInfo);
						startActivity(intent);
					}
				}

			}
		});
		dialog.show();
	}

	public void setTop() {
	}

}
