/*
 * Builds a car-service screen with two icon grids. The "surround" grid is filled from a
 * getGoodsTypeList network response, and the "common" grid from the serializable "toolBar" intent
 * extra. Taps on common items are routed by moduleType: to the fixed link switch in goToService,
 * to a list screen or a getVehServiceUrlConfig request, or to a web page. Every request goes
 * through netPost under a thread name, and uiSuccess picks its branch by that same name, so the
 * two must match. Fields such as serviceType, mLastClickTime and the wash/maintain ids are written
 * in one callback and read in another.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.CheckDrivingBehaviorCondBean;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.app.bean.GetGoodsTypeListBean;
import com.tordalia.app.bean.GetGoodsTypeListBean.Type;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.bean.VehServiceUrlConfigBean.VehServiceUrlConfigInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehicleBean.Vehicle;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarServiceActivity extends BaseActivtiy
{
	// trial account that may not use the restricted services
	private static final String TEST_ACCOUNT_NAME = "10000000000";
	private GridView gridView;
	private GridView commonServiceGridView;
	private TextView surround_service_tip;
	private TextView common_service_tip;
	/**
	 * Emptied and refilled on each goods-type response. Its Type entries back the surround grid.
	 */
	private List<Type> typeList = new ArrayList<Type>();
	/**
	 * Set only when a goods-type entry's name equals the string_wash_car or string_maintain
	 * resource. They stay null until that response arrives, and are forwarded to
	 * WeiXiaoBaoActivity.
	 */
	private String carId, maintainId;
	private String carName, maintainName;
	List<ColumnDataBean> toolBarList = new ArrayList<ColumnDataBean>();
	/**
	 * Public and static, so it is shared by every instance of this activity and survives it. Only
	 * the carBind response writes it.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	/**
	 * Starts at -1 and is overwritten with detail.pass when a checkeMobileValidatePass response
	 * arrives.
	 */
	private int Pass = -1;
	/**
	 * Static and shared by both grid adapters. Both image slots of the options use default_pic.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.default_pic, R.drawable.default_pic);
	/**
	 * Filled with carInfoList in the carBind branch. When exactly one bound vehicle comes back, it
	 * is handed to the next screen through MyApplication.putToTransfer.
	 */
	public CarListAdapter adapter;
	public RelativeLayout no_data;
	/**
	 * Set only from a toolbar entry whose getVehServiceUrlConfig link ends in type "5". Otherwise
	 * it stays null when passed to WeiXiaoBaoActivity.
	 */
	private String itemServiceType;
	private String itemServiceName;
	private SurroundGridViewAdapter surroundServiceAdapter;
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service);
		setTitles(R.string.car_service);
		// Must be built before any tap is handled, because the click handlers and goToService read
		// mConfig.userName to spot the trial account.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		adapter = new CarListAdapter(this);
		if(getIntent()!=null){
			// When the extra is absent this yields null. It is replaced with an empty list so the
			// loop below and the common grid adapter never see null.
			toolBarList=(List<ColumnDataBean>)getIntent().getSerializableExtra("toolBar");
			if(toolBarList==null){
				toolBarList=new ArrayList<ColumnDataBean>();
			}
			for (ColumnDataBean columnDataBean : toolBarList)
			{
				if(columnDataBean.linkUrl.contains("getVehServiceUrlConfig")){
					// Takes the text after the first "=". For example,
					// "…getVehServiceUrlConfig?type=5" gives "5". If several entries match type
					// "5", the last one's name is kept.
					String serviceType=columnDataBean.linkUrl.substring(columnDataBean.linkUrl.indexOf("=")+1);
					if("5".equals(serviceType)){
						itemServiceType=serviceType;
						itemServiceName=columnDataBean.name;
					}
				}
			}
		}
		no_data = (RelativeLayout)findViewById(R.id.no_data);
		surround_service_tip = (TextView)findViewById(R.id.surround_service_tip);
		common_service_tip = (TextView)findViewById(R.id.common_service_tip);
		gridView = (GridView)findViewById(R.id.gv_surround_service);
		surroundServiceAdapter = new SurroundGridViewAdapter();
		gridView.setAdapter(surroundServiceAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Drops a tap that comes less than 1000 ms after the previous one. mLastClickTime
				// is shared by both grids, so a tap on either grid also blocks the other for a
				// second.
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000)
				{
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				Type type = (Type)parent.getAdapter().getItem(position);
				addaddFunctionClicks("3", "", type.name);
				Intent intent = new Intent(CarServiceActivity.this,MerchantListActivity.class);
				MobclickAgent.onEvent(CarServiceActivity.this, "eventid_aroundservice");
				// MerchantListActivity receives the tapped goods type's id and name.
				intent.putExtra("id", type.id);
				intent.putExtra("name", type.name);
				startActivity(intent);
			}
		});
		
		commonServiceGridView = (GridView)findViewById(R.id.gv_common_service);
		// This local adapter shadows the CarListAdapter field and is used only by the common grid.
		// It gets the list that was made non-null above.
		MyGridViewAdapter adapter = new MyGridViewAdapter();
		commonServiceGridView.setAdapter(adapter);
		adapter.setData(toolBarList);
		// The common grid and its header tip are shown only when the toolbar list has entries.
		// Otherwise both are removed from layout with GONE.
		if(toolBarList!=null&&toolBarList.size()!=0){
			commonServiceGridView.setVisibility(View.VISIBLE);
			common_service_tip.setVisibility(View.VISIBLE);
		}else{
			common_service_tip.setVisibility(View.GONE);
			commonServiceGridView.setVisibility(View.GONE);
		}
		commonServiceGridView.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000)
				{
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				ColumnDataBean bean = (ColumnDataBean)parent.getAdapter().getItem(position);
				addaddFunctionClicks("3", "", bean.name);
				
				// moduleType "1" is a fixed internal link, "2" is a server-driven service, and "3"
				// is a web page. Any other value does nothing beyond recording the click.
				if("1".equals(bean.moduleType)){
					goToService(bean.linkUrl);
				}else if("2".equals(bean.moduleType)){
					// The category is the text after the first "=", parsed as an int; for example
					// "…findBusinessList?category=7" sends 7. This check and the next are
					// independent ifs, so a link containing both markers would trigger both.
					if(bean.linkUrl.contains("findBusinessList")){
						String category=bean.linkUrl.substring(bean.linkUrl.indexOf("=")+1);
						Intent intent=new Intent(CarServiceActivity.this, ServiceListActivity.class);
						intent.putExtra("category",Integer.parseInt(category));
						intent.putExtra("titleName",bean.name);
						startActivity(intent);
					}
					if(bean.linkUrl.contains("getVehServiceUrlConfig")){
						// Stored in the field rather than a local, because the
						// getVehServiceUrlConfig response branch reads it again to pass the
						// category to NewServiceListActivity.
						serviceType=bean.linkUrl.substring(bean.linkUrl.indexOf("=")+1);
						if("5".equals(serviceType)){
							// Type "5" has two gates before its request is sent: the trial account
							// gets a toast, and a pass value of 0 in the app preferences gets the
							// phone-confirmation dialog. Both paths return early without a
							// request.
							if (TEST_ACCOUNT_NAME.equalsIgnoreCase(mConfig.userName))
							{
								Toast.makeText(CarServiceActivity.this, getResources().getString(R.string.account_is_trial), Toast.LENGTH_SHORT).show();
	                  			return;
							}
							if (MyApplication.getPref().pass==0){
								final OFAlertDialog dialog = new OFAlertDialog(CarServiceActivity.this);
								dialog.setTitles(R.string.notice);
								dialog.setMessage(CarServiceActivity.this.getString(R.string.confirm_phone_number));
								dialog.setPositiveButton( R.string.go_to, new OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										startActivity(new Intent(CarServiceActivity.this, MobileApproveActivity.class));
									}
								});
								dialog.setNegativeButton( com.tordalia.oxygen.R.string.cancel, new OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										if(dialog.isShowing()){
											dialog.dismiss();
										}
									}
								});
								// Shows the dialog only if it is not already on screen.
								if(!dialog.isShowing())
									dialog.show();
				              return;
				         }
							 MobclickAgent.onEvent(CarServiceActivity.this, "eventid_shakenavi","eventid_fuel");
						}
						else if ("2".equals(serviceType))
						{
							MobclickAgent.onEvent(CarServiceActivity.this, "eventid_shakenavi","eventid_vehicle");
						}
						else if ("4".equals(serviceType))
						{
							MobclickAgent.onEvent(CarServiceActivity.this, "eventid_shakenavi","eventid_vmoney");
						}
						// Sends the province, the numeric service type and reqFor 1. The tapped
						// bean is passed along and comes back as msg.object, which supplies the
						// title of the screen opened from the response.
						getVehServiceUrlConfig(MyApplication.getPref().provinceId,Integer.parseInt(serviceType),1,bean);
					}
				}else if("3".equals(bean.moduleType)){
					// An item whose name equals the wei_xiao_bao resource goes to
					// WeiXiaoBaoActivity with the wash and maintain type ids. These are null if
					// the goods-type response has not yet arrived.
					if(bean.name.equals(getResources().getString(R.string.wei_xiao_bao))){
						Intent intent = new Intent(CarServiceActivity.this, WeiXiaoBaoActivity.class);
						intent.putExtra("url",bean.linkUrl);
						intent.putExtra("name",bean.name);
						intent.putExtra("carName",carName);
						intent.putExtra("carId",carId);
						intent.putExtra("maintainName",maintainName);
						intent.putExtra("maintainId",maintainId);
						intent.putExtra("itemServiceType",itemServiceType);
						intent.putExtra("itemServiceName",itemServiceName);
						startActivity(intent);
						return;
					}
					// Every other moduleType "3" item opens its linkUrl in
					// MarketDetailWebActivity.
					Intent intent = new Intent(CarServiceActivity.this, MarketDetailWebActivity.class);
					intent.putExtra("url",bean.linkUrl);
					intent.putExtra("name",bean.name);
					startActivity(intent);
				}
			}
		});
		
		// Starts the surround grid load. The grid stays empty until uiSuccess handles
		// "getGoodsTypeList".
		getGoodsTypeList();
		
		
	}
	
	/**
	 * The "checkeMobileValidatePass" response is handled in uiSuccess, which stores detail.pass in
	 * Pass and in UserPrefenrence under "pass".
	 */
	private void checkeMobileValidatePass()
	{
		String url = PackagePostData.checkeMobileValidatePass();
		netPost("checkeMobileValidatePass", url, CheckeMobileValidatePassBean.class);
	}

	
	/**
	 * Holds the service type from the most recent common-grid tap that carried a
	 * getVehServiceUrlConfig link.
	 */
	private String serviceType;
	private long mLastClickTime = 0;
	ChatConfiguration mConfig ;
	
	private void getGoodsTypeList()
	{
		String url = PackagePostData.getGoodsTypeList();
		showProgressHUD("getGoodsTypeList");
		netPost("getGoodsTypeList", url, GetGoodsTypeListBean.class);
	}
	
	/**
	 * The bean goes to netPost as an extra argument so the response handler can read it from
	 * msg.object.
	 */
	public void getVehServiceUrlConfig(String provinceId, int vehServiceType , int reqFor ,ColumnDataBean bean)
	{
		showProgressHUD("getVehServiceUrlConfig");
		String url=PackagePostData.getVehServiceUrlConfig(vehServiceType, provinceId,reqFor);
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig", url, VehServiceUrlConfigBean.class, bean);
	}
	
	/**
	 * The local carId shadows the wash-service id field. Without a default car, or with an empty
	 * objId, no request is sent and nothing visible happens.
	 */
	public void getVehicleDetail(){
		String carId = "";
		if(MyApplication.getDefaultCar()!=null){
			carId = MyApplication.getDefaultCar().objId;
		}
		if(TextUtils.isEmpty(carId)){
			return;
		}
		
		String url=PackagePostData.vehicleProperty(carId);
		showProgressHUD("","vehicleProperty");
		netPost("vehicleProperty", url, VehiclePropertyBean.class);
	}
	
	public void requestInfoData()
	{
		// Posted under the thread name "carBind", whose response decides between CarSetHasActivity
		// and ServiceRenewalActivity.
		String url = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", url , VehicleBean.class);
	}
	
	/**
	 * super.uiSuccess runs first. After that, exactly one branch handles the message, chosen by
	 * the thread name that was given to netPost.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg)
	{
		super.uiSuccess(msg);
		if ("getGoodsTypeList".equals(msg.threadName))
		{
			GetGoodsTypeListBean responsebean = (GetGoodsTypeListBean)msg.responsebean;
			// With no goods types, the surround grid and its tip are hidden. The no_data view
			// appears only if the common grid is empty too, so the screen is blank only when both
			// sources have nothing.
			if(responsebean.detail.list==null||responsebean.detail.list.size()==0){
				surround_service_tip.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				if(toolBarList!=null&&toolBarList.size()!=0){
					no_data.setVisibility(View.GONE);
				}else{
					no_data.setVisibility(View.VISIBLE);
				}
				
			}else{
				gridView.setVisibility(View.VISIBLE);
				surround_service_tip.setVisibility(View.VISIBLE);
				typeList.clear();
				// surroundServiceAdapter is given this same list object, so clearing and refilling it here is
				// what the surround grid shows.
				typeList.addAll(responsebean.detail.list);
				for (Type type : typeList)
				{
					// Each entry is compared with the two resource strings. If several entries
					// share a name, the last one's id wins.
					if(type.name.equals(getResources().getString(R.string.string_wash_car))){
						carId=type.id;
						carName=type.name;
					}else if(type.name.equals(getResources().getString(R.string.string_maintain))){
						maintainId=type.id;
						maintainName=type.name;
					}
				}
				// Passes the same list object the adapter already holds, then refreshes the grid.
				surroundServiceAdapter.setData(typeList);
				surroundServiceAdapter.notifyDataSetChanged();
			}
			
		}
		else if ("queryHisVehicles".equals(msg.threadName))
		{
			QueryHisVehiclesBean responsebean = (QueryHisVehiclesBean)msg.responsebean;
			Intent intent = new Intent();
			// The vehicle used is the last one with isDefault "1", or the first in the list if
			// none has it. For example, with [A(0), B(1), C(1)], C is chosen. An empty or null
			// detail opens TrafficPeccancyActivity with traffics_status 1 instead.
			if(responsebean.detail != null && responsebean.detail.size() > 0){
				QueryHisVehiclesBean.DetailBean cardetail = null;
				for(QueryHisVehiclesBean.DetailBean car:responsebean.detail){
					if(car.isDefault!=null && car.isDefault.equals("1")){
						cardetail = car;
					}
				}
				if (cardetail == null) {
					cardetail = responsebean.detail.get(0);
				}
				intent.setClass(this, TrafficPeccancyHistoryActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("carInfo", cardetail);
				bundle1.putString("from", "home");
				intent.putExtras(bundle1);
				
			}else{
				intent.setClass(this, TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 1);
			}
			startActivity(intent);
		}else if("checkDrivingBehaviorCond".equals(msg.threadName)){
			CheckDrivingBehaviorCondBean responsebean = (CheckDrivingBehaviorCondBean)msg.responsebean;
			// checkStatus "1" opens CarHabitActivity at the returned url. Otherwise checkFlag "1"
			// offers a dialog that adds a car, checkFlag "2" offers one that opens the car
			// settings, any other flag shows checkResult as a toast, and a null flag does nothing.
			if("1".equals(responsebean.detail.checkStatus)){
				Intent i = new Intent(this, CarHabitActivity.class);
		        i.putExtra("url", responsebean.detail.url);
		        startActivity(i);
			}else{
				if(responsebean.detail.checkFlag!=null){
					if("1".equals(responsebean.detail.checkFlag)){
						showHabitDialog(responsebean.detail.checkResult ,false);
					}else if("2".equals(responsebean.detail.checkFlag)){
						showHabitDialog(responsebean.detail.checkResult ,true);
					}else{
						showToast(responsebean.detail.checkResult);
					}
				}
				
			}
		}
		else if("vehicleProperty".equals(msg.threadName)){
			VehiclePropertyBean responsebean=(VehiclePropertyBean) msg.responsebean;
			// A null bean ends handling here with no message shown.
			if(responsebean==null) return;
			VehiclePropertyBean.BasicProperty basicProperty=responsebean.detail.basicProperty;
			if (basicProperty != null)
			{
				// The price screen opens only when registTime is set and displayDistance is set
				// and not "0.0". Otherwise a toast names what is missing. For example, an empty
				// registTime with distance "1200.5" gives notice_no_vehicle_registertime, and an
				// empty registTime with "0.0" gives the message naming both.
				if (!TextUtils.isEmpty(basicProperty.registTime)&&!TextUtils.isEmpty(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance))
				{
					MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
					startActivity(new Intent(this, DailyVehiclePriceActivity.class));
				}
				else if(TextUtils.isEmpty(basicProperty.registTime)){
					if(!TextUtils.isEmpty(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance))
						showToast(getString(R.string.notice_no_vehicle_registertime));
					else{
						showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
					}
				}else if(TextUtils.isEmpty(basicProperty.displayDistance)||"0.0".equals(basicProperty.displayDistance)){
					if("".equals(basicProperty.registTime)){
						showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
					}else{
						showToast(getString(R.string.notice_no_vehicle_displayDistance));
					}
				}
				
			}
		}
		else if("getVehServiceUrlConfig".equals(msg.threadName)){
			VehServiceUrlConfigBean responsebean = (VehServiceUrlConfigBean)msg.responsebean;
			// multiType "1" means a single address: the first dataList entry's url opens in
			// CommonWebActivity, titled with the tapped item's name. Any other multiType opens
			// NewServiceListActivity using the serviceType field as category. A null dataList
			// opens nothing.
			String multiType=responsebean.detail.multiType;
			ColumnDataBean object = (ColumnDataBean) msg.object;
			
			List<VehServiceUrlConfigInfo> dataList=responsebean.detail.dataList;
			if(dataList!=null){
				if("1".equals(multiType)){//单个地址
					String url=dataList.get(0).url;
					Intent intent=new Intent(this, CommonWebActivity.class);
					intent.putExtra("title", object.name);
					intent.putExtra("url", url);
					startActivity(intent);
				}else{
					Intent intent=new Intent(this, NewServiceListActivity.class);
					intent.putExtra("category",Integer.parseInt(serviceType));
					intent.putExtra("titleName",object.name);
					startActivity(intent);
				}
			}
		}
		else if("carBind".equals(msg.threadName)) {
			
			VehicleBean responsebean = (VehicleBean) msg.responsebean;
			// carInfoList is static, so a response without a list keeps the list from an earlier
			// call; an empty list clears it. It is then forced non-null so the adapter never gets null.
			if (responsebean!=null&&responsebean.detail.vehicleList!=null) {
				carInfoList = responsebean.detail.vehicleList;
			}
			if (carInfoList == null) {
				carInfoList = new ArrayList<Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();
			// Exactly one vehicle: if it is unbound (isbind "0") a toast is shown; otherwise it
			// and this adapter are handed to CarSetHasActivity through the transfer map. Zero or
			// several vehicles go straight to ServiceRenewalActivity.
			if (carInfoList!=null && carInfoList.size() == 1) {
				if (carInfoList.get(0).isbind.equals("0")) {
					Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					Intent intent = new Intent(this, CarSetHasActivity.class);
					MyApplication.putToTransfer("carInfo", adapter.getItem(0));
					MyApplication.putToTransfer("carAdapter", adapter);
					startActivity(intent);
				}
			}else{
				Intent intent = new Intent(this,ServiceRenewalActivity.class);
				startActivity(intent);
			}

		}else if ("checkeMobileValidatePass".equals(msg.threadName))
		{
			CheckeMobileValidatePassBean responsebean = (CheckeMobileValidatePassBean)msg.responsebean;
			// commit writes synchronously, so the stored pass is in place before this callback
			// returns.
			Pass = responsebean.detail.pass;
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
			editor.putInt("pass", responsebean.detail.pass);
			editor.commit();
		}else if ("closeNavigateTaskGroup".equals(msg.threadName)){
			// Writing null for each navigation key clears them, so the next ShakeNavigation tap
			// finds no task and starts a fresh ShakeNaviActivity.
			SharedPreferences.Editor editor = NavigatePrefenrence.getSharedPreferences(this).edit();
			editor.putString("groupId", null);// 分组id
			editor.putString("taskId", null);// 单次任务
			editor.putString("startTime", null);// 开始时间
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.commit();
		}
		
	}

	private void goToService(String linkUrl)
	{
		switch (linkUrl)
		{
		case "dina://ServiceRenew":
			// Service renewal needs a default car. The screen it ends on is chosen in the
			// "carBind" response.
			if(MyApplication.getDefaultCar() == null){
				Toast.makeText(this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			requestInfoData();
			MobclickAgent.onEvent(getBaseContext(), "eventid_servicerenew");
			break;
		case "dina://DailyPrice":
			// The privateCars check runs first. getVehicleDetail then also needs a default car
			// with a non-empty objId before it sends anything.
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))
			{
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}
			getVehicleDetail();
			MobclickAgent.onEvent(getBaseContext(), "eventid_fordriving");
			break;
		case "dina://VehicleMaintain":
			 startActivity(new Intent(this, MaintainActivity.class));
			 MobclickAgent.onEvent(getBaseContext(), "eventid_vehiclemaintain");
			break;
		case "dina://OnlineBooking":
			if(MyApplication.getDefaultCar()!=null){
				startActivity(new Intent(this, OnlineBooking.class));
				MobclickAgent.onEvent(getBaseContext(), "eventid_pois", this.getString(R.string.online_booking));
			}else{
				Toast.makeText(this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case "dina://Interacting":
			// The trial account gets a dialog whose confirm button goes to login and closes this
			// activity.
			if (TEST_ACCOUNT_NAME.equalsIgnoreCase(mConfig.userName))
			{
				showDemoDialog(getString(R.string.show_register_carnet));
				return;
			}
			startActivity(new Intent(this, CarNetMainActivity.class));
			break;
		case "dina://DrivingBehavior":
			// With no default car the request still goes out, with an empty car id.
			String carId="";
			if(MyApplication.getDefaultCar()!=null){
				carId=MyApplication.getDefaultCar().objId;
			}
			
			String url=PackagePostData.checkDrivingBehaviorCond(MyApplication.getPref().userId,carId);
			showProgressHUD("", "checkDrivingBehaviorCond");
			netPost("checkDrivingBehaviorCond", url,CheckDrivingBehaviorCondBean.class);
			break;
		case "dina://CmsActivity":
			Intent intent = new Intent(this, MarketingActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_cmsactivity");
			break;
		case "dina://Violation":
			// The violation request is sent only for a non-trial account. The analytics event is
			// sent in both cases.
			if (!TEST_ACCOUNT_NAME.equalsIgnoreCase(mConfig.userName))
			{
				String url1 = PackagePostData.queryHisVehicles();
				netPost("queryHisVehicles", url1, QueryHisVehiclesBean.class);
			}
			else
			{
				Toast.makeText(this, R.string.show_car_register_carnet, Toast.LENGTH_SHORT).show();
			}
			MobclickAgent.onEvent(this, "eventid_violation");
			break;
		case "dina://ForDriving":
			Intent intent2 = new Intent(this, CommonWebActivity.class);
			intent2.putExtra("title", getString(R.string.poi_daijia));
			// The current latitude and longitude are formatted into daijia_url in that order.
			double myLongitude = LocManager.getInstance().getMyLongitude();
			double myLatitude = LocManager.getInstance().getMyLatitude();
			intent2.putExtra("url", String.format(MyApplication.daijia_url, myLatitude, myLongitude));
			startActivity(intent2);
			break;
		case "dina://StopCounting":
			// intent was declared in the CmsActivity case. All cases share one switch scope, so
			// later cases reassign it before use.
			intent = new Intent(this, CountDownActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_stopcounting");
			break;
		case "dina://VehicleAccount":
			if(MyApplication.getDefaultCar() == null){
				Toast.makeText(this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(this, KeepAccountsActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_vehicleaccount");
			break;
		case "dina://RenewCalculating":
			intent = new Intent(this, RenewalCalculationActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_renewcalculating");
			break;
		case "dina://ShakeNavigation":
			String currentTaskId = MyApplication.getNavPref().taskId;
			String groupId = MyApplication.getNavPref().groupId;
			// With no stored task or group, a new shake navigation starts. With both present, what
			// opens depends on startTime: older than 14,400,000 ms (1000·60·60·4) and non-zero
			// closes the group and restarts, while anything newer resumes route planning. If
			// startTime is null or empty, nothing opens, but the event is still recorded.
			if (TextUtils.isEmpty(currentTaskId) || TextUtils.isEmpty(groupId)) {
				startActivity(new Intent(this, ShakeNaviActivity.class));
			}else {
				
				if(!"".equals(MyApplication.getNavPref().startTime)&&MyApplication.getNavPref().startTime!=null){
					long startTime = Long.parseLong(MyApplication.getNavPref().startTime);
					// a navigation task older than four hours is closed
					if(System.currentTimeMillis()-startTime>1000*60*60*4&&startTime!=0){
						String url2=PackagePostData.closeNavigateTaskGroup(groupId, MyApplication.getPref().userId, "0", "");
						netPost("closeNavigateTaskGroup", url2,OFBaseBean.class);
						
						startActivity(new Intent(this, ShakeNaviActivity.class));
					}else{
						startActivity(new Intent(this, DrivingRoutePlanactivity.class));
					}
				}
			}
			MobclickAgent.onEvent(this, "eventid_shakenavi","GoShakeNavi");
			break;
		case "dina://VehiclePK":
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))
			{
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}
			// Vehicle PK needs an added car and a default car that is bound.
			if(MyApplication.getDefaultCar().isBinded()){
				startActivity(new Intent(this, VehiclePKActivity.class));
			}else{
				Toast.makeText(this, R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case "dina://VehicleExam":
			
			if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars))
			{
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				return;
			}
			// The exam result screen opens only for a bound car whose stored task_examResultType
			// is "1". It receives the stored task_examScore.
			if(!MyApplication.getDefaultCar().isBinded()){
				Toast.makeText(this, R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
				return;
			}else if ("1".equals(MyApplication.getPref().task_examResultType))
			{
				Intent i = new Intent(this, DetectionActivity.class);
		        i.putExtra("scoreValue", MyApplication.getPref().task_examScore);
		        startActivity(i);
			}
			else
			{
				Toast.makeText(this, R.string.no_vehicle_data, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shown to the trial account. Confirming opens NewLoginActivity and finishes this screen.
	 */
	private void showDemoDialog(String msg)
	{
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(msg);
		dialog.setPositiveButtonListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarServiceActivity.this ,NewLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}
	/**
	 * addcar false always leads to AddCarNewActivity. addcar true opens CarSetNoActivity for the
	 * default car, or falls back to AddCarNewActivity when there is none.
	 */
	public void showHabitDialog(String msg ,final boolean addcar) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.go_to, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!addcar){
					startActivity(new Intent(CarServiceActivity.this,AddCarNewActivity.class));
				}else{
					Intent intent = new Intent(CarServiceActivity.this,CarSetNoActivity.class);
					// Copies the default car's objId, its isBind as a string, lpno and idName into
					// a Vehicle for CarSetNoActivity.
					Vehicle vehicle = new Vehicle();
					if(MyApplication.getDefaultCar()==null ){
						startActivity(new Intent(CarServiceActivity.this, AddCarNewActivity.class));
					}else{
						CarInfo carInfo = MyApplication.getDefaultCar();
						vehicle.objId = carInfo.objId;
						vehicle.isbind = String.valueOf(carInfo.isBind);
						vehicle.lpno = carInfo.lpno;
						vehicle.idName = carInfo.idName;
							MyApplication.putToTransfer("carInfo", vehicle);
							// A fresh CarListAdapter goes under the CAR_ADAPTER key, not the
							// adapter field that the carBind branch fills.
							MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(CarServiceActivity.this));
							startActivity(intent);
							
					}
					
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows goods types in the surround grid. setData keeps the caller's list by reference, so
	 * changes to typeList show up after notifyDataSetChanged.
	 */
	class SurroundGridViewAdapter extends BaseAdapter{

		List<Type> datas = new ArrayList<Type>();
		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Type getItem(int position)
		{
			return datas.get(position);
		}
		
		public void setData(List<Type> data){
			this.datas = data;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A new cell is inflated only when no recycled view is offered. A recycled view reuses
			// the ViewHolder stored in its tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CarServiceActivity.this).inflate(R.layout.item_car_service, null);
				holder.item_for_main_4s_gridview_icon = (ImageView)convertView.findViewById(R.id.item_for_main_4s_gridview_icon);
				holder.item_for_main_4s_gridview_name = (TextView)convertView.findViewById(R.id.item_for_main_4s_gridview_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Type item = getItem(position);
			if (item != null)
			{
				// Loads the goods type's imgUrl into the icon and sets its name as the label.
				imageLoader.displayImage(item.imgUrl, holder.item_for_main_4s_gridview_icon, options);
				holder.item_for_main_4s_gridview_name.setText(item.name);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView item_for_main_4s_gridview_icon;
			TextView item_for_main_4s_gridview_name;
		}
		
	}
	
	/**
	 * Shows toolbar columns in the common grid and holds the list passed to setData by reference.
	 * onCreate passes a non-null list, so getCount can call size safely.
	 */
	class MyGridViewAdapter extends BaseAdapter
	{
		List<ColumnDataBean> datas = new ArrayList<ColumnDataBean>();
		
		public void setData(List<ColumnDataBean> datas)
		{
			this.datas = datas;
		}
		
		@Override
		public int getCount()
		{
			return datas.size();
		}
		
		@Override
		public ColumnDataBean getItem(int position)
		{
			return datas.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CarServiceActivity.this).inflate(R.layout.item_car_service, null);
				holder.item_for_main_4s_gridview_icon = (ImageView)convertView.findViewById(R.id.item_for_main_4s_gridview_icon);
				holder.item_for_main_4s_gridview_name = (TextView)convertView.findViewById(R.id.item_for_main_4s_gridview_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			ColumnDataBean item = getItem(position);
			if (item != null)
			{
				// Uses the column's pictureUrl for the icon, unlike the surround adapter, which
				// uses imgUrl.
				imageLoader.displayImage(item.pictureUrl, holder.item_for_main_4s_gridview_icon, options);
				holder.item_for_main_4s_gridview_name.setText(item.name);
			}
			
			return convertView;
		}
		
		class ViewHolder
		{
			ImageView item_for_main_4s_gridview_icon;
			TextView item_for_main_4s_gridview_name;
		}
	}
}
