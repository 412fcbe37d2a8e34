/*
 * Shows the user's private cars as a swipeable pager of car pictures, with the selected car's
 * plate, name, service dates, share toggle and buttons to add, delete, unbind, bind, buy service,
 * manage WiFi and open detail screens. MyApplication.getPref().privateCars holds the shared state,
 * and curPosition indexes it, the pager page and carInfoList together. initPrepareParam rebuilds
 * the picture list and switches the whole layout between the car view and the empty view. initData
 * then fills in one car's details and decides which actions apply. Requests go out through netPost
 * under a thread name; uiSuccess and uiError dispatch on that name, update the cached CarInfo,
 * save the list as JSON under "mycars" and broadcast a refresh five seconds later. EventBus events
 * refresh the screen, and the subscription lives from onCreate to onDestroy.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.ServiceTypedapter;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.BindVehicleActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.ServiceDetailActivity;
import com.tordalia.app.ui.activity.WifiManageActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Every registered button routes through the single onClick below, which dispatches on the view
 * id; the share toggle has its own listener instead.
 */
public class MyCarInfoFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout iconRelative = null;
	
	private LinearLayout vCarDetailInfo = null;
	
	private ViewPager vCarIconGallery = null;
	
	private TextView vCarLpno = null;
	private TextView vCarLpnoName = null;
	private RelativeLayout vMaintain = null;//车辆维护记录
	private RelativeLayout vService = null;//服务信息
	private RelativeLayout vCarBaseInfo = null;//车辆基本信息
	private RelativeLayout vCarSaleInfo = null;//车辆销售信息
	private RelativeLayout vCarInsuranceInfo = null;//车辆保险信息
	
	private TextView serviceStartTime = null;//服务开始时间
	private TextView serviceEndTime = null;//服务结束时间
	private Button vBuyService = null;//购买服务
	private Button bind_btn =null;//绑定设备
	private ToggleButton vShareCar = null;//是否公共车辆
	private Button vCarAdd = null;//添加新车辆
	private Button vCarDelete = null;//删除车辆
	private Button WIFI=null;
	private TextView addDetail = null;
	
	private TextView vTxHasShareVehicle = null;//分享车辆提示
	
	/**
	 * Index of the shown car, used for privateCars, carInfoList and the pager page at once;
	 * onPageSelected keeps it in step with swipes.
	 */
	private int curPosition;//当前所选车辆索引
	
	private ImageButton previousBtn = null;
	
	private ImageButton nextBtn = null;
	
	/**
	 * One picture path per entry of privateCars, in the same order; its size is the page count of
	 * CarIconAdapter and the upper bound for the next button.
	 */
	private ArrayList<String> carIconList = new ArrayList<String>();//车辆图标链接地址
	
	/**
	 * Copy of privateCars rebuilt by initData, with int fields turned into strings; an entry is
	 * handed to other activities through MyApplication.putToTransfer.
	 */
	private ArrayList<VehicleBean.Vehicle> carInfoList = new ArrayList<VehicleBean.Vehicle>();//车辆信息
	
	private CarInfo curCarInfo;//当前车辆信息
	
	private VehicleServiceTypeListBean vehicleServiceTypeListBean; //服务类型列表
	
	/**
	 * Service type picked in the public dialog; showPublicDialog resets it to null, and uiSuccess
	 * uses it for the share caption after a successful open.
	 */
	private VehicleServiceTypeListBean.ServiceType selectType;
	
	private CarIconAdapter carIconAdapter;
	
	private MyEditText et_publicInfo = null;
	private ListView mListView = null;
	/**
	 * Public-info dialog built anew by each showPublicDialog call.
	 */
	OFAlertDialog dialog = null;
	/**
	 * Set by initData: when true the purchase button opens CarSetHasActivity, otherwise
	 * BindVehicleActivity.
	 */
	private boolean isBuyService = false;
	
	/**
	 * Set by initData: when true the delete button asks to delete the car, otherwise it asks to
	 * unbind the device.
	 */
	private boolean isDeleteVehicle = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_vehicle_info, container, false);
		// The views must be looked up before the fragment returns its root.
		initView(view);
		return view;
	}

    /**
     * Shared by CarIconAdapter for every page it builds; both are set in onCreate, which runs
     * before onCreateView.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	imageLoader = ImageLoader.getInstance();
		// The default car logo shows while a picture loads and when the URI is empty; images are
		// cached in memory and on disk, and the rounded displayer uses a radius of zero.
		options = new DisplayImageOptions.Builder().showImageOnLoading(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
    	// Needed for both onEventMainThread handlers to receive events; onDestroy undoes it.
    	EventBus.getDefault().register(this);
    }
    
	/**
	 * Applies a renamed plate and name to the shown car and to every privateCars entry with the
	 * same objId, then saves the list under "mycars". Nothing happens while no car is shown.
	 */
	public void onEventMainThread(UpdateVehicleInfoEvent updateVehicleInfoEvent) {
		if (curCarInfo != null) {
			curCarInfo.lpno = updateVehicleInfoEvent.lpno;
			curCarInfo.idName = updateVehicleInfoEvent.idName;
			vCarLpno.setText(curCarInfo.lpno);
			vCarLpnoName.setText(curCarInfo.idName);
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
			for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
				if (curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
					MyApplication.getPref().privateCars.get(i).lpno = updateVehicleInfoEvent.lpno;
					MyApplication.getPref().privateCars.get(i).idName = updateVehicleInfoEvent.idName;
				}
			}
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
			editor.commit();
			// The refresh broadcast goes out only when the edited car is the application's default
			// car. The Handler is created on the main thread here and fires after 5000 ms.
			if (curCarInfo.objId.equals(MyApplication.getDefaultCar().objId)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent("com.tordalia.cars.receiver");
						MyApplication.getInstance().sendBroadcast(i);
					}
				}, 5000);
			}
		}
	}

	/**
	 * Rebuilds the pictures after the car list changed, then shows the default car if its index is
	 * in range. Example: defalutPriIndex 3 with two cars falls back to position 0.
	 */
	public void onEventMainThread(UpdateCarChangeEvent updateCarChangeEvent) {
		initPrepareParam();
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			// 设置预处理车辆显示
			if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
				curPosition = MyApplication.getPref().defalutPriIndex;
			} else {
				curPosition = 0;
			}
			// setCurrentItem may already call initData through onPageSelected; the explicit call
			// below also covers the case where the page does not change.
			vCarIconGallery.setCurrentItem(curPosition);
			initData(curPosition);	
		}
		
	}

	private void initView(View view){
		vMaintain = (RelativeLayout)view.findViewById(R.id.maintain_info_relative);
		vService = (RelativeLayout)view.findViewById(R.id.service_info_relative);
		
		iconRelative = (RelativeLayout)view.findViewById(R.id.icon_relative);
		vCarDetailInfo = (LinearLayout)view.findViewById(R.id.car_detail_info);
		vCarIconGallery = (ViewPager)view.findViewById(R.id.car_icon_gallery);
		carIconAdapter = new CarIconAdapter(getActivity());
		previousBtn = (ImageButton) view.findViewById(R.id.previous_car_btn);
		nextBtn = (ImageButton) view.findViewById(R.id.next_car_btn);
		  
		vCarLpno = (TextView)view.findViewById(R.id.car_lpno_text);
		vCarLpnoName = (TextView)view.findViewById(R.id.car_lpnoname_text);
		vCarBaseInfo = (RelativeLayout)view.findViewById(R.id.car_base_relative);
		vCarSaleInfo = (RelativeLayout)view.findViewById(R.id.car_sale_relative);
		vCarInsuranceInfo = (RelativeLayout)view.findViewById(R.id.car_insurance_relative);
		
		serviceStartTime = (TextView)view.findViewById(R.id.service_start_time_text);
		serviceEndTime = (TextView)view.findViewById(R.id.service_end_time_text);
		vBuyService = (Button)view.findViewById(R.id.purchase_btn);
		bind_btn = (Button)view.findViewById(R.id.bind_btn);
		vShareCar = (ToggleButton)view.findViewById(R.id.toogle_sharecar);
		vCarAdd = (Button)view.findViewById(R.id.add_btn);
		vCarDelete = (Button)view.findViewById(R.id.delete_btn);
		WIFI=(Button)view.findViewById(R.id.wifi_btn);
		addDetail = (TextView) view.findViewById(R.id.add_detail);
		vTxHasShareVehicle = (TextView) view.findViewById(R.id.tx_has_share_vehicle);
		//设置适配器
		vCarIconGallery.setAdapter(carIconAdapter);
		//设置预处理车辆显示
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().defalutPriIndex <= MyApplication.getPref().privateCars.size() - 1) {
			curPosition  = MyApplication.getPref().defalutPriIndex;
		} else {
			curPosition = 0;
		}
		// The pager does not restore its own saved page, so the position chosen above decides
		// which car shows.
		vCarIconGallery.setSaveEnabled(false);
		vCarIconGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe or arrow click lands here; clearing isOrFirst lets initData set the
				// toggle and caption from the newly selected car.
				curPosition = position;
				isOrFirst = false;
				initData(curPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		
		// Order matters: the picture list must be filled before pages exist, and initData must
		// follow initPrepareParam because initPrepareParam shows the WiFi button unconditionally
		// and initData then hides it by haveAuth.
		initPrepareParam();
		initData(curPosition);
		isOrFirst = false;
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
				// Moves the pager to the default car only when that index is valid; otherwise the
				// pager stays at page 0, which matches curPosition 0.
				vCarIconGallery.setCurrentItem(curPosition);
			}	
		}
	
		// Fetched early because showPublicDialog cannot open until vehicleServiceTypeListBean has
		// arrived.
		getVehicleServiceTypeList();
		// Listeners are attached last, so the toggle's setChecked call in the first initData does
		// not send a request.
		setListener();
	}
	
	/**
	 * Does nothing unless the list is non-empty and curPosition is a valid index. curCarInfo is
	 * the list element itself, so later changes to it also change privateCars.
	 */
	private void initData(int curPosition){
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0 && curPosition <= MyApplication.getPref().privateCars.size() - 1) {
			curCarInfo = MyApplication.getPref().privateCars.get(curPosition);
			carInfoList.clear();
			for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
				VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
				vehicle.objId = MyApplication.getPref().privateCars.get(i).objId;
				vehicle.idName = MyApplication.getPref().privateCars.get(i).idName;
				vehicle.lpno = MyApplication.getPref().privateCars.get(i).lpno;
				vehicle.isbind = String.valueOf(MyApplication.getPref().privateCars.get(i).isBind);
				vehicle.ispublic = String.valueOf(MyApplication.getPref().privateCars.get(i).ispublic);
				vehicle.invisibleStatus = String.valueOf(MyApplication.getPref().privateCars.get(i).invisibleStatus);
				vehicle.serviceTypeDesc = MyApplication.getPref().privateCars.get(i).serviceTypeDesc;
				vehicle.vehiclePhone = MyApplication.getPref().privateCars.get(i).curUserPhone;
				carInfoList.add(vehicle);
			}
			// Arrow visibility follows the position. Example with three cars: position 0 shows
			// only next, position 1 shows both, position 2 shows only previous. A single car shows
			// neither.
			if (MyApplication.getPref().privateCars.size() == 1) {
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.GONE);
			} else {
				if (curPosition == 0) {
					previousBtn.setVisibility(View.GONE);
					nextBtn.setVisibility(View.VISIBLE);
				} else {
					if (curPosition > 0 && curPosition < MyApplication.getPref().privateCars.size() - 1) {
						previousBtn.setVisibility(View.VISIBLE);
						nextBtn.setVisibility(View.VISIBLE);
					} else {
						if (curPosition == MyApplication.getPref().privateCars.size() - 1) {
							previousBtn.setVisibility(View.VISIBLE);
							nextBtn.setVisibility(View.GONE);
						}
					}
				}
			}
			if (curCarInfo != null) {
				vCarLpno.setText(curCarInfo.lpno);
				vCarLpnoName.setText(curCarInfo.idName);
				// isOrFirst is true only after a public-state change has succeeded. While it is
				// true, the share toggle and its caption keep what uiSuccess set. initView and the
				// page changes reset it to false.
				if (!isOrFirst) {
					if (curCarInfo.ispublic == 1) {
						vShareCar.setChecked(true);
					} else {
						vShareCar.setChecked(false);
					}	
					// The caption names the service type only for a public car with a non-empty
					// serviceTypeName; every other car gets the generic share text.
					if (curCarInfo.ispublic == 1 && !"".equals(curCarInfo.serviceTypeName) && curCarInfo.serviceTypeName != null) {
						vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), curCarInfo.serviceTypeName));
					}else{
						vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
					}
				}
				
				// The WiFi button shows only when haveAuth is the string "1".
				if ("1".equals(curCarInfo.haveAuth)) {
					WIFI.setVisibility(View.VISIBLE);
				}else {
					WIFI.setVisibility(View.GONE);
				}
				
				// Unbound car: the purchase button reads as bind, the dates show "--", and delete
				// means delete. financeType "2" hides both the delete and bind buttons.
				if (!curCarInfo.isBinded()) {
					vBuyService.setText(getString(R.string.bind_vehicle));

					if (!"2".equals(curCarInfo.financeType)) {
						vCarDelete.setVisibility(View.VISIBLE);
						vBuyService.setVisibility(View.VISIBLE);
						vCarDelete.setText(getString(R.string.delete_vechile));
					} else {
						vCarDelete.setVisibility(View.GONE);
						vBuyService.setVisibility(View.GONE);
						vCarDelete.setText(getString(R.string.delete_vechile));
					}
					isBuyService = false;
					isDeleteVehicle = true;
					serviceStartTime.setText(String.format(getString(R.string.service_start_time), "--"));
					serviceEndTime.setText(String.format(getString(R.string.service_end_time), "--"));
					bind_btn.setVisibility(View.GONE);
				} else {

					// A bound car shows its contract dates, or "--" when a date is null or empty.
					if (curCarInfo.contractStartDate != null && !"".equals(curCarInfo.contractStartDate)) {
						serviceStartTime.setText(String.format(getString(R.string.service_start_time), curCarInfo.contractStartDate));
					} else {
						serviceStartTime.setText(String.format(getString(R.string.service_start_time), "--"));
					}

					if (curCarInfo.contractEndDate != null && !"".equals(curCarInfo.contractEndDate)) {
						serviceEndTime.setText(String.format(getString(R.string.service_end_time), curCarInfo.contractEndDate));
					} else {
						serviceEndTime.setText(String.format(getString(R.string.service_end_time), "--"));
					}
					// An overdue contract or no contract allows deletion. An active contract
					// switches the delete button to unbind mode and hides it. Any other
					// combination of the two values leaves isDeleteVehicle as it was.
					if (("1".equals(curCarInfo.contractOverdue) || "0".equals(curCarInfo.existsContract))) {// 合同过期或无合同
						if (!"2".equals(curCarInfo.financeType)) {
							vCarDelete.setVisibility(View.VISIBLE);
							vCarDelete.setText(getString(R.string.delete_vechile));
						} else {
							vCarDelete.setVisibility(View.GONE);
							vCarDelete.setText(getString(R.string.delete_vechile));
						}
						isDeleteVehicle = true;
					} else if ("0".equals(curCarInfo.contractOverdue) && "1".equals(curCarInfo.existsContract)) {// 合同未过期，有合同
						// 解绑设备
						vCarDelete.setVisibility(View.GONE);
						vCarDelete.setText(getString(R.string.unbind_vehcile));
						isDeleteVehicle = false;
					}
					// Every bound car sets purchase mode and hides the purchase button.
					isBuyService = true;
					vBuyService.setText(getString(R.string.purchase_service));
					vBuyService.setVisibility(View.GONE);
				}
			}
		}
	}
		
	//数据预处理
	private void initPrepareParam(){
		
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			carIconList.clear();
			carIconAdapter.notifyDataSetChanged();
			for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
				// The list was cleared just above, so add(i, ...) appends in the same order as
				// privateCars.
				carIconList.add(i, MyApplication.getPref().privateCars.get(i).picture);
				carIconAdapter.notifyDataSetChanged();
			}
			
			iconRelative.setVisibility(View.VISIBLE);
			vCarDetailInfo.setVisibility(View.VISIBLE);
			vCarLpno.setVisibility(View.VISIBLE);
			vCarLpnoName.setVisibility(View.VISIBLE);
			addDetail.setVisibility(View.GONE);
			vCarDelete.setVisibility(View.VISIBLE);
			WIFI.setVisibility(View.VISIBLE);
		} else {

			iconRelative.setVisibility(View.GONE);
			vCarDetailInfo.setVisibility(View.GONE);
			vCarLpno.setVisibility(View.GONE);
			vCarLpnoName.setVisibility(View.GONE);
			addDetail.setVisibility(View.VISIBLE);
			vCarDelete.setVisibility(View.GONE);
			WIFI.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Registers this fragment for every button click. The toggle gets its own listener, which
	 * compares the new state with the stored ispublic.
	 */
	private void setListener(){
	
		vCarBaseInfo.setOnClickListener(this);
		vCarSaleInfo.setOnClickListener(this);
		vCarInsuranceInfo.setOnClickListener(this);
		vBuyService.setOnClickListener(this);
		vService.setOnClickListener(this);
		vMaintain.setOnClickListener(this);
		bind_btn.setOnClickListener(this);
		vShareCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logs.d("test", "isChecked=" + isChecked);
				if (curCarInfo == null) {
					return;
				}
				// A request is sent only when the toggle differs from the stored state. A
				// programmatic setChecked that matches ispublic, as in initData or the reverts in
				// dialogs and uiError, falls through without action. A car with invisibleStatus 1
				// first gets the tip dialog.
				if (isChecked && curCarInfo.ispublic == 0) {
					if (curCarInfo.invisibleStatus == 1) {
						showTipDialog(R.string.open_vehicle_share_tip, true);
					} else {
						showPublicDialog();
					}
				} else if (!isChecked && curCarInfo.ispublic == 1) {
						// Closing sharing sends empty public info and an empty service type id.
						setCarPublic(false, "", "");
				}
			}
		});
		vCarAdd.setOnClickListener(this);
		vCarDelete.setOnClickListener(this);
		WIFI.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	public void delCar() {
		// The thread name "carDelete" ties the response to its branch in uiSuccess and keys the
		// progress HUD.
		netPost("carDelete", PackagePostData.delVehicle(curCarInfo.objId), null);
		showProgressHUD(getString(R.string.carDel), "carDelete");
	}

	public void unBindEquip(String vehicleId) {
		// Handled in uiSuccess under "carRemoveBind", where the car is marked unbound and
		// redisplayed.
		netPost("carRemoveBind", PackagePostData.unBindDeviceVehicle(vehicleId, null), null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	private void getVehicleServiceTypeList() {
		netPost("vehicleServiceTypeList", PackagePostData.vehicleServiceTypeList(), VehicleServiceTypeListBean.class);
	}
	
	/**
	 * Linear search by objId. Returns null when the list is null or no car matches; the first
	 * match wins.
	 */
	public CarInfo getCarInfo(String objId) {
		CarInfo carInfo;
		ArrayList<CarInfo> list = MyApplication.getPref().privateCars;
		if (list == null) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			carInfo = list.get(i);
			if (carInfo.objId.equals(objId)) {
				return carInfo;
			}
		}
		return null;
	}
	/**
	 * Negative button: when isOpen, it flips the toggle back, and the share listener then sees the
	 * stored state and sends nothing. Positive button: it turns track recording back on through
	 * setCarInvisible(false) and then opens the public dialog.
	 */
	private void showTipDialog(int stringId, final boolean isOpen){
		final OFAlertDialog selectTypedialog = new OFAlertDialog(getActivity());
		selectTypedialog.setTitles(R.string.notice);
		selectTypedialog.setMessage(stringId);
		selectTypedialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					vShareCar.setChecked(!vShareCar.isChecked());
				}
				selectTypedialog.dismiss();
			}
		});
		selectTypedialog.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isOpen) {
					setCarInvisible(false);
					showPublicDialog();
				}
			}
		});
		if (!selectTypedialog.isShowing()) {
			selectTypedialog.show();
		}
	}

	/**
	 * isOpen true asks for confirmation before sending state "1"; false shows a toast and sends
	 * "0" at once. isOpen rides along as the message object, and uiSuccess turns it into
	 * invisibleStatus 1 or 0.
	 */
	private void setCarInvisible(final boolean isOpen) {
		showProgressHUD("", "transformVehicleInvisibleState");
		String state = "";
		if (isOpen) {
			state = "1";
		} else {
			state = "0";
		}
		if (state.equals("1")) {
			final String invisibleState = state;
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("轨迹隐藏后不再记录行程，同时也将删除过往的轨迹")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
        					showProgressHUD("", "transformVehicleInvisibleState");
                        	String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
        					netPost("transformVehicleInvisibleState", postData, null, isOpen);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    }).create();
           
			alertDialog.show();
			// The button colours are set after show(), because getButton returns the dialog's
			// buttons only once the dialog has been created.
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(zxc.com.gkdvr.R.color.black));
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(zxc.com.gkdvr.R.color.black));
		} else {
			Toast.makeText(getActivity(), "将在下次点火后开始记录行程轨迹", Toast.LENGTH_LONG).show();
			showProgressHUD("", "transformVehicleInvisibleState");
			netPost("transformVehicleInvisibleState", PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, state), null, isOpen);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.previous_car_btn) {
			// The bounds checks keep the index inside 0..count-1. The jump skips the animation,
			// and onPageSelected then loads the car.
			if (vCarIconGallery.getCurrentItem() > 0) {
				isOrFirst =false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() - 1, false);
			}
		} else if (v.getId() == R.id.next_car_btn) {
			if (vCarIconGallery.getCurrentItem() + 1 < carIconList.size()) {
				isOrFirst =false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() + 1, false);
			}
		} else if (v.getId() == R.id.purchase_btn) {
			// The selected car's copy goes through the transfer map under "carInfo"; the bind path
			// also passes its objId as an extra.
			MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
			Intent i;
			if (isBuyService) {
				i = new Intent(getActivity(), CarSetHasActivity.class);
			}else {
				i = new Intent(getActivity(),BindVehicleActivity.class);
				i.putExtra("objId", carInfoList.get(curPosition).objId);
			}	
			startActivity(i);
		} else if (v.getId() == R.id.bind_btn) {
			final OFAlertDialog dialog = new OFAlertDialog(getActivity());
			dialog.setTitles(getString(R.string.notice));
			dialog.setMessage(getString(R.string.mycar_msg));
			dialog.setNegativeButton("");
			dialog.setPositiveButton(getString(R.string.i_know));
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
					Intent i = new Intent(getActivity(),BindVehicleActivity.class);
					startActivity(i);
				}
			});
			dialog.show();

		} else if (v.getId() == R.id.add_btn) {
			// The add screen receives a new CarListAdapter through the transfer map and an empty
			// extras bundle.
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(getActivity()));
			Intent i = new Intent(getActivity(), AddCarNewActivity.class);
			i.putExtras(new Bundle());
			startActivity(i);
		
		} else if (v.getId() == R.id.wifi_btn) {
			Intent wifiManager=new Intent(getActivity(),WifiManageActivity.class);
			wifiManager.putExtra("vehicleId", curCarInfo.objId);
			startActivity(wifiManager);
		}else if (v.getId() == R.id.delete_btn) {
			// The mode comes from initData. Either dialog names the car, and confirming starts the
			// delete or unbind request.
			if(isDeleteVehicle){
				final OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(getString(R.string.carDel));
				dialog.setMessage(getString(R.string.sureDelCar) + curCarInfo.idName);
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delCar();
					}
				});
				dialog.show();
			}
			else {
				final OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(R.string.remind);
				dialog.setMessage(getString(R.string.sureRemoveBind) + curCarInfo.idName);
				dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						unBindEquip(curCarInfo.objId);
					}
				});
				dialog.show();
			}			
		} else if (v.getId() == R.id.service_info_relative) {//服务信息
			Intent i = new Intent(getActivity(), ServiceDetailActivity.class);
			// "1" and "2" select which record the same ServiceDetailActivity shows: service info
			// or maintenance.
			i.putExtra("data", "1");
			startActivity(i);
		} else if (v.getId() == R.id.maintain_info_relative) {//维护信息
			Intent i = new Intent(getActivity(), ServiceDetailActivity.class);
			i.putExtra("data", "2");
			startActivity(i);
		} else {
			// Any other registered view lands here, which covers base, sale and insurance info.
			// Each passes the car id and an info_kind, and any other id would open the detail
			// screen without an info_kind.
			final Intent i = new Intent(getActivity(), MyVehicleDetailActivity.class);
			i.putExtra("objId", curCarInfo.objId);
			if (v.getId() == R.id.car_base_relative) {
				i.putExtra("info_kind", "baseinfo");
			} else if (v.getId() == R.id.car_sale_relative) {
				i.putExtra("info_kind", "saleinfo");
			} else if (v.getId() == R.id.car_insurance_relative) {
				i.putExtra("info_kind", "insuranceinfo");
			}
			startActivity(i);
		}
	}
	/**
	 * Set by uiSuccess after a public-state change and read by initData.
	 */
	boolean isOrFirst =false;
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if ("transformVehiclePublicState".equals(netMessage.threadName)) {
			CompleteTaskBean responsebean = (CompleteTaskBean) netMessage.responsebean;
			// This is the isOpen Boolean passed as the last argument to netPost in setCarPublic.
			final boolean isOpen = (Boolean) netMessage.object;
			isOrFirst = true;
			if (isOpen) {
				if (!"".equals(selectType) && selectType != null) {
					vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), selectType.serviceTypeName));
				}
			} else {
				vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
			}
			
			// A points task opens a popup and posts UpTaskpointsEvent. A null window or a popup
			// already showing returns from uiSuccess at once, so the ispublic update and
			// super.uiSuccess do not run on that path.
			if (responsebean.pointsTask != null) {
				MoreTaskWindow taskWindow = new MoreTaskWindow(getActivity());
				taskWindow.setValue(responsebean.pointsTask.name, responsebean.pointsTask.points + "", responsebean.pointsTask.key);
				PopupWindow window = taskWindow.getWindow();
				if(window == null) return;
				if(window.isShowing()){
					window.dismiss();
					return;
				}
				if (!getActivity().isFinishing()) {
					window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				EventBus.getDefault().post(new UpTaskpointsEvent());
			}

			// The stored ispublic now matches the toggle, so later toggle changes compare against
			// the new state.
			int ispublic = isOpen ? 1 : 0;
			CarInfo carInfo = curCarInfo;
			carInfo.ispublic = ispublic;
			updatePreferenceData(carInfo);
		} else if ("vehicleServiceTypeList".equals(netMessage.threadName)) {
			// The service types are kept for showPublicDialog and also saved as JSON in the
			// default SharedPreferences under VehicleProperty.serviceTypekeyvalue.
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) netMessage.responsebean;
			SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
			String jsonInfoList = OFJsonUtil.getJsonFromObject(vehicleServiceTypeListBean.detail.dataList);
			preferencesEditor.putString(VehicleProperty.serviceTypekeyvalue, jsonInfoList);
			preferencesEditor.commit();
		} else if ("carRemoveBind".equals(netMessage.threadName)) {
			// Marking the car unbound and rerunning initData switches the screen to bind mode,
			// where delete means delete.
			curCarInfo.isBind = 0;
			updatePreferenceData(curCarInfo);
			initData(curPosition);
		}else if ("carDelete".equals(netMessage.threadName)) {
			showToast(getString(R.string.delSuss));
			deletePreferenceData(curCarInfo);// 删除车辆
			initPrepareParam();
			if (curPosition == 0) {// 删除车辆是第一个车辆
				if (MyApplication.getPref().privateCars.size() > 0) {
					initData(curPosition);
				} 
			}else {
				curPosition = curPosition - 1;
				vCarIconGallery.setCurrentItem(curPosition, false);
				initData(curPosition);// 显示前一个车辆
			}
		} else if ("transformVehicleInvisibleState".equals(netMessage.threadName)) {
			// The Boolean is the isOpen value sent by setCarInvisible: true stores 1, false stores
			// 0.
			curCarInfo.invisibleStatus = (Boolean) netMessage.object ? 1 : 0;
			updatePreferenceData(curCarInfo);
		}
		super.uiSuccess(netMessage);
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		if ("transformVehiclePublicState".equals(netMessage.threadName)) {
			final boolean isOpen = (Boolean) netMessage.object;
			if (isOpen) {
				vShareCar.setChecked(false);
			} else {
				vShareCar.setChecked(true);
			}
		}
	}
	
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
		
	}
	
	/**
	 * Replaces each privateCars entry whose objId matches with carInfo, saves the list under
	 * "mycars", and broadcasts a refresh after 5000 ms. privateCars must not be null.
	 */
	public void updatePreferenceData(CarInfo carInfo) {
		int i = 0;
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
		for (; i < MyApplication.getPref().privateCars.size(); i++) {
			if (carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
				MyApplication.getPref().privateCars.remove(i);
				MyApplication.getPref().privateCars.add(i, carInfo);
			}
		}
		editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
		editor.commit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent("com.tordalia.cars.receiver");
				MyApplication.getInstance().sendBroadcast(i);
			}
		}, 5000);
	}
	
	/**
	 * Removes the car with the same objId and adjusts the stored default. Example: default 2,
	 * deleting index 0 stores 1. Deleting the default of three cars leaves two, so (2 - 1) > 0 and
	 * the first car becomes default. Deleting the default of two cars leaves one and stores an
	 * empty default id.
	 */
	public void deletePreferenceData(CarInfo carInfo) {
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
		if(MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
				if (carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
					MyApplication.getPref().privateCars.remove(i);
					if (i < MyApplication.getPref().defalutPriIndex) {
						editor.putInt("defaultPrivIndex", MyApplication.getPref().defalutPriIndex - 1);
					} else if (i == MyApplication.getPref().defalutPriIndex) {
						if ((MyApplication.getPref().privateCars.size() - 1) > 0) {
							editor.putInt("defaultPrivIndex", 0);
							editor.putString("defaultPrivObjId", MyApplication.getPref().privateCars.get(0).objId);
						} else {
							editor.putString("defaultPrivObjId", "");
						}
					}
				}
			}
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
			editor.commit();
		}
		
		// The broadcast is sent even when the list was null or empty and nothing was saved.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent("com.tordalia.cars.receiver");
				MyApplication.getInstance().sendBroadcast(i);
			}
		}, 5000);
	}
	
	/**
	 * An empty vehicle id returns before the progress HUD or any request. isOpen travels with the
	 * request for uiSuccess and uiError.
	 */
	private void setCarPublic(boolean isOpen, String publicInfo, String serviceTypeId){
		String vehicleId = curCarInfo.objId;
		if(TextUtils.isEmpty(vehicleId)) return;
		showProgressHUD("", "transformVehiclePublicState");
		netPost("transformVehiclePublicState", PackagePostData.transformVehiclePublicState(vehicleId, isOpen,null, publicInfo, serviceTypeId), CompleteTaskBean.class, isOpen);
	}
	
	private void showPublicDialog() {
		// Without service types the dialog cannot list anything. The toggle is unchecked, which
		// sends nothing because ispublic is still 0, and the list is requested again, so the user
		// has to toggle once more.
		if (vehicleServiceTypeListBean == null) {
			vShareCar.setChecked(false);
			getVehicleServiceTypeList();
			return;
		}
		selectType = null;
		dialog = new OFAlertDialog(getActivity());
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel flips the toggle back to the stored state, and the share listener ignores
				// that.
				vShareCar.setChecked(!vShareCar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nothing was picked, the first service type is sent and remembered for the
				// caption, so dataList must not be empty.
				if (selectType != null) {
					setCarPublic(true, et_publicInfo.getText().toString(),
							selectType.serviceTypeId);
				} else {
					setCarPublic(true, et_publicInfo.getText().toString(),
							vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
					selectType = vehicleServiceTypeListBean.detail.dataList.get(0);
				}
			}
		});
		// 屏蔽返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Back is consumed, so the dialog can only close through its buttons.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}

		// The input field and list are looked up only after show(). The field is limited to 20
		// characters shown over 5 lines.
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
		et_publicInfo.setLines(5);
		et_publicInfo.setMaxLength(20);
		et_publicInfo.setHint(getString(R.string.input_publicInfo));
		mListView = (ListView) dialog.findViewById(R.id.mlistview);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		final ServiceTypedapter adapter = new ServiceTypedapter(getActivity(),
				R.layout.listitem_textview,
				vehicleServiceTypeListBean.detail.dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped type for the positive button and marks that row in the
				// adapter.
				VehicleServiceTypeListBean.ServiceType serviceType = vehicleServiceTypeListBean.detail.dataList.get(position);
				selectType = serviceType;
				((ServiceTypedapter) parent.getAdapter()).setSelectPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * One page per entry of carIconList; each image URL is the vehicle_picUrl prefix followed by
	 * the stored picture path.
	 */
	class CarIconAdapter extends PagerAdapter{

		Context mContext;
		
		
		public CarIconAdapter(Context context){
			mContext = context;
			
		}
		@Override
		public int getCount() {
			return carIconList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.caricon_viewpager_item, null);
			ImageView carIcon = (ImageView)view.findViewById(R.id.view_image);
			imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + carIconList.get(position), carIcon, options);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so deleted
			// or reordered cars do not leave stale pictures.
			return POSITION_NONE;
		}

	}
	
	@Override
    public void onDestroy() {
    	// Pairs with the register call in onCreate, so no events reach this fragment after it is
    	// destroyed.
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
}
