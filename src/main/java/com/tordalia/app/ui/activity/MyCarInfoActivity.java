/*
 * Shows the cars held in MyApplication.getPref().privateCars as a swipeable strip of car pictures,
 * with the selected car's plate, name, service dates, share switch and action buttons below it.
 * initView picks the starting index, initPrepareParam fills the picture list, and initData renders
 * the car at curPosition. Page changes, EventBus events and network replies all re-run these same
 * steps. Requests go out through netPost under a thread name, and uiSuccess dispatches on that
 * name. It writes each change into the in-memory car list and saves it as JSON under "mycars",
 * then sends the "com.tordalia.cars.receiver" broadcast five seconds later. curPosition,
 * curCarInfo and the isBuyService, isDeleteVehicle and isOrFirst flags are shared state between
 * the rendering code, the click handlers and the reply handlers.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import com.tordalia.app.ui.base.BaseActivtiy;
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
 * 车辆信息界面
 */
@Deprecated
public class MyCarInfoActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Parent of the picture pager and arrows; initPrepareParam shows it only when at least one car
	 * exists.
	 */
	private RelativeLayout iconRelative = null;
	private LinearLayout vCarDetailInfo = null;
	private ViewPager vCarIconGallery = null;

	private TextView vCarLpno = null;
	private TextView vCarLpnoName = null;
	private RelativeLayout vMaintain = null;
	private RelativeLayout vService = null;

	private RelativeLayout vCarBaseInfo = null;
	private RelativeLayout vCarSaleInfo = null;
	private RelativeLayout vCarInsuranceInfo = null;
	private TextView serviceStartTime = null;
	private TextView serviceEndTime = null;
	private Button vBuyService = null;
	private Button bind_btn = null;
	private ToggleButton vShareCar = null;
	private Button vCarAdd = null;
	private Button vCarDelete = null;
	private Button WIFI = null;
	private TextView addDetail = null;
	private TextView vTxHasShareVehicle = null;// 是否开启车辆共享
	/**
	 * The car currently rendered. It is the same object as privateCars.get(curPosition), so
	 * changes to its fields are changes to the shared list entry.
	 */
	private CarInfo curCarInfo;
	private ImageButton previousBtn = null;
	private ImageButton nextBtn = null;
	/**
	 * Index of the shown car, shared by the pager, privateCars, carIconList and carInfoList, which
	 * all use the same order.
	 */
	private int curPosition;
	/**
	 * Picture names in privateCars order. The pager's page count is this list's size.
	 */
	private ArrayList<String> carIconList = new ArrayList<String>();
	/**
	 * Copies of each car as VehicleBean.Vehicle, rebuilt by initData, so the purchase and bind
	 * screens can take carInfoList.get(curPosition).
	 */
	private ArrayList<VehicleBean.Vehicle> carInfoList = new ArrayList<VehicleBean.Vehicle>();
	private CarIconAdapter carIconAdapter;

	private MyEditText et_publicInfo = null;
	private ListView mListView = null;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Holds the share dialog built by showPublicDialog. showTipDialog and onClick use their own
	 * local dialogs instead.
	 */
	OFAlertDialog dialog = null;

	/**
	 * Sets up the screen in a fixed order: views, then the picture list, then the first render,
	 * then the service-type request, then listeners. setListener runs last, so setChecked on the
	 * share toggle during the first render does not reach the change listener and sends no
	 * request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vehicle_info);
		setTitles(R.string.my_car);
		imageLoader = ImageLoader.getInstance();
		// Both the loading image and the image for an empty URI use the default car logo; pictures
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Registration lets the two onEventMainThread methods receive events on the UI thread;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
		initView();
		initPrepareParam();
		initData(curPosition);
		isOrFirst = false;
		// setCurrentItem is only called when the saved default index is within range. initView
		// already falls back to 0 when it is out of range, so the pager stays on its first page.
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
				vCarIconGallery.setCurrentItem(curPosition);
			}
		}
		getVehicleServiceTypeList();
		setListener();
	}

	/**
	 * Applies an edited plate number and name to the shown car and to every cached car with the
	 * same objId, then saves the whole list under "mycars". The delayed broadcast is sent only
	 * when the edited car is the app's default car.
	 */
	public void onEventMainThread(UpdateVehicleInfoEvent event) {
		if (curCarInfo != null) {
			this.curCarInfo.lpno = event.lpno;
			this.curCarInfo.idName = event.idName;
			vCarLpno.setText(curCarInfo.lpno);
			vCarLpnoName.setText(curCarInfo.idName);
			SharedPreferences p = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = p.edit();
			// curCarInfo is itself one of these list entries, so this loop updates any other
			// entries that share its objId.
			for (int y = 0; y < MyApplication.getPref().privateCars.size(); y++) {
				if (curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(y).objId)) {
					MyApplication.getPref().privateCars.get(y).lpno = event.lpno;
					MyApplication.getPref().privateCars.get(y).idName = event.idName;
				}
			}
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
			editor.commit();
			if (curCarInfo.objId.equals(MyApplication.getDefaultCar().objId)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mIntent = new Intent("com.tordalia.cars.receiver");
						sendBroadcast(mIntent);
					}
				}, 5 * 1000);
			}
		}
	}

	/**
	 * Reloads after the car list changed elsewhere and jumps to the saved default index, or to 0
	 * when that index is past the end. With an empty list the pictures and details are hidden by
	 * initPrepareParam and nothing is rendered.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event) {
		initPrepareParam();
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
				curPosition = MyApplication.getPref().defalutPriIndex;
			} else {
				curPosition = 0;
			}
			vCarIconGallery.setCurrentItem(curPosition);
			// Called directly because setCurrentItem does not fire onPageSelected when the pager
			// is already on that page.
			initData(curPosition);
		}
	}

	/**
	 * Binds every view field and attaches the picture adapter. It also sets the first curPosition:
	 * the saved default index when it is within 0..size-1, else 0.
	 */
	private void initView() {
		vMaintain = (RelativeLayout) this.findViewById(R.id.maintain_info_relative);
		vService = (RelativeLayout) this.findViewById(R.id.service_info_relative);
		iconRelative = (RelativeLayout) this.findViewById(R.id.icon_relative);
		vCarDetailInfo = (LinearLayout) this.findViewById(R.id.car_detail_info);
		vCarIconGallery = (ViewPager) this.findViewById(R.id.car_icon_gallery);
		carIconAdapter = new CarIconAdapter(this);

		previousBtn = (ImageButton) findViewById(R.id.previous_car_btn);
		nextBtn = (ImageButton) findViewById(R.id.next_car_btn);
		vCarLpno = (TextView) this.findViewById(R.id.car_lpno_text);
		vCarLpnoName = (TextView) this.findViewById(R.id.car_lpnoname_text);
		vCarBaseInfo = (RelativeLayout) this.findViewById(R.id.car_base_relative);
		vCarSaleInfo = (RelativeLayout) this.findViewById(R.id.car_sale_relative);
		vCarInsuranceInfo = (RelativeLayout) this.findViewById(R.id.car_insurance_relative);
		serviceStartTime = (TextView) this.findViewById(R.id.service_start_time_text);
		serviceEndTime = (TextView) this.findViewById(R.id.service_end_time_text);
		vBuyService = (Button) findViewById(R.id.purchase_btn);
		bind_btn = (Button) findViewById(R.id.bind_btn);
		vShareCar = (ToggleButton) this.findViewById(R.id.toogle_sharecar);
		vCarAdd = (Button) this.findViewById(R.id.add_btn);
		vCarDelete = (Button) this.findViewById(R.id.delete_btn);
		WIFI = (Button) this.findViewById(R.id.wifi_btn);
		addDetail = (TextView) this.findViewById(R.id.add_detail);
		vTxHasShareVehicle = (TextView) findViewById(R.id.tx_has_share_vehicle);

		vCarIconGallery.setAdapter(carIconAdapter);

		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().defalutPriIndex <= MyApplication.getPref().privateCars.size() - 1) {
			curPosition = MyApplication.getPref().defalutPriIndex;
		} else {
			curPosition = 0;
		}
		// With state saving off, the pager does not restore its own page after recreation; the
		// start page comes from the saved default index each time.
		vCarIconGallery.setSaveEnabled(false);
		vCarIconGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each swipe or arrow press lands here. It resets isOrFirst so the share toggle is
				// redrawn from the newly selected car's data.
				curPosition = position;
				isOrFirst = false;
				initData(curPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Renders the car at position. It returns without changes when the list is null, empty, or
	 * position is past the end. It also sets isBuyService and isDeleteVehicle, which onClick later
	 * reads to choose which screen or dialog to open.
	 */
	private void initData(int position) {
		if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.size() <= 0 || position > (MyApplication.getPref().privateCars
				.size() - 1)) {
			return;
		} else {
			curCarInfo = MyApplication.getPref().privateCars.get(position);
			carInfoList.clear();
			// One Vehicle per cached car, in the same order. The int flags are stored as strings,
			// so isBind 1 becomes "1".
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
			// The arrows depend on where the car sits in the list. With 3 cars: position 0 shows
			// only next, 1 shows both, and 2 shows only previous. A single car hides both.
			if (MyApplication.getPref().privateCars.size() == 1) {
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.GONE);
			} else if (position == 0) {
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.VISIBLE);
			} else if (position > 0 && position < MyApplication.getPref().privateCars.size() - 1) {
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
			} else if (position == MyApplication.getPref().privateCars.size() - 1) {
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.GONE);
			}
			if (curCarInfo == null) {
				return;
			}
			vCarLpno.setText(curCarInfo.lpno);
			vCarLpnoName.setText(curCarInfo.idName);
			// isOrFirst becomes true after a successful share change and false again on a page
			// change or in onCreate. While it is true, this block leaves the toggle and
			// share text as uiSuccess set them.
			if (!isOrFirst) {
				// The toggle mirrors ispublic. Because the change listener acts only when the new
				// state differs from ispublic, redrawing here sends no request.
				vShareCar.setChecked((curCarInfo.ispublic == 1) ? true : false);
				if (curCarInfo.ispublic == 1 && !"".equals(curCarInfo.serviceTypeName) && curCarInfo.serviceTypeName != null) {
					vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), curCarInfo.serviceTypeName));
				} else {
					vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
				}
			}
			// The WiFi button appears only when haveAuth is exactly the string "1".
			if ("1".equals(curCarInfo.haveAuth)) {
				WIFI.setVisibility(View.VISIBLE);
			} else {
				WIFI.setVisibility(View.GONE);
			}

			// For an unbound car, the purchase button reads as "bind vehicle" and leads to
			// BindVehicleActivity (isBuyService false). Delete is offered, and both service dates
			// show "--".
			if (!curCarInfo.isBinded()) {
				vBuyService.setText(getString(R.string.bind_vehicle));
				vCarDelete.setVisibility(View.VISIBLE);
				vCarDelete.setText(getString(R.string.delete_vechile));
				vCarDelete.setBackgroundResource(R.drawable.del_common_btn);
				isBuyService = false;
				isDeleteVehicle = true;
				serviceStartTime.setText(String.format(getString(R.string.service_start_time), "--"));
				serviceEndTime.setText(String.format(getString(R.string.service_end_time), "--"));
				bind_btn.setVisibility(View.GONE);
			} else {
				// An empty or null contract date is shown as "--" instead of a blank.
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

				// An overdue contract or no contract keeps the delete action. An active contract
				// (overdue "0", exists "1") hides the button and switches it to unbind mode. Any
				// other pair of values leaves the button as the previous car left it.
				if ("1".equals(curCarInfo.contractOverdue) || "0".equals(curCarInfo.existsContract)) {
					vCarDelete.setVisibility(View.VISIBLE);
					vCarDelete.setText(getString(R.string.delete_vechile));
					vCarDelete.setBackgroundResource(R.drawable.del_common_btn);
					isDeleteVehicle = true;
				} else if ("0".equals(curCarInfo.contractOverdue) && "1".equals(curCarInfo.existsContract)) {
					vCarDelete.setVisibility(View.GONE);
					vCarDelete.setText(getString(R.string.unbind_vehcile));
					vCarDelete.setBackgroundResource(R.drawable.unbind_common_btn);
					isDeleteVehicle = false;
				}

				isBuyService = true;
				vBuyService.setText(getString(R.string.purchase_service));
				if (curCarInfo != null && !curCarInfo.isBindedRoadlens()) {
					bind_btn.setText(getString(R.string.bind_roadlens));
					bind_btn.setVisibility(View.GONE);
				} else {
					bind_btn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Rebuilds carIconList from each car's picture and notifies the adapter, so the pager gets one
	 * page per car. It then shows the picture and detail areas, or hides them and shows the add
	 * hint when there are no cars.
	 */
	private void initPrepareParam() {
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			carIconList.clear();
			// Notifying right after clear makes the pager drop its old pages before the list is
			// refilled. getItemPosition returning POSITION_NONE makes every page rebuild.
			carIconAdapter.notifyDataSetChanged();
			for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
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
	 * Most views go to this activity's onClick. The share toggle has its own change listener
	 * instead, because it has to compare the new checked state with the car's cached ispublic
	 * flag.
	 */
	private void setListener() {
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
				// Turning sharing on for a car whose invisibleStatus is 1 first shows a tip
				// dialog, whose confirm path leads into the share dialog. Otherwise the share
				// dialog opens directly. Turning sharing off sends the request at once with an
				// empty title and service type.
				if (isChecked && curCarInfo.ispublic == 0) {
					if (curCarInfo.invisibleStatus == 1) {
						showTipDialog(R.string.open_vehicle_share_tip, true);
					} else {
						showPublicDialog();
					}
				} else if (!isChecked && curCarInfo.ispublic == 1) {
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

	/**
	 * Sends the delete request for the shown car under "carDelete"; the progress HUD uses the same
	 * tag, and the reply is handled in uiSuccess.
	 */
	public void delCar() {
		netPost("carDelete", PackagePostData.delVehicle(curCarInfo.objId), null);
		showProgressHUD(getString(R.string.carDel), "carDelete");
	}

	/**
	 * Sends the unbind request for objId under "carRemoveBind"; on success, uiSuccess marks the
	 * shown car unbound and re-renders.
	 */
	public void unBindEquip(String objId) {
		netPost("carRemoveBind", PackagePostData.unBindDeviceVehicle(objId, null), null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	/**
	 * Loads the share service types. The reply is kept in vehicleServiceTypeListBean, which
	 * showPublicDialog needs before it can open.
	 */
	private void getVehicleServiceTypeList() {
		netPost("vehicleServiceTypeList", PackagePostData.vehicleServiceTypeList(), VehicleServiceTypeListBean.class);
	}

	/**
	 * Returns the first cached car whose objId matches, or null when the list is null or nothing
	 * matches.
	 */
	public CarInfo getCarInfo(String objId) {
		ArrayList<CarInfo> privatecars = MyApplication.getPref().privateCars;
		if (privatecars == null)
			return null;
		for (int i = 0; i < privatecars.size(); i++) {
			CarInfo carInfo = privatecars.get(i);
			if (carInfo.objId.equals(objId))
				return carInfo;
		}
		return null;
	}

	/**
	 * Confirm dialog shown before sharing is turned on. Cancel flips the toggle back, which
	 * re-enters the change listener without sending a request because ispublic is still 0. Confirm
	 * sends the visibility change and then opens the share dialog.
	 */
	private void showTipDialog(int msg, boolean isOpen) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(msg);
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					vShareCar.setChecked(!vShareCar.isChecked());
				}
				dialog.dismiss();
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					setCarInvisible(false);
					showPublicDialog();
				}
			}
		});

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Sends invisibleState "1" or "0" for the shown car. The boolean passed as netPost's last
	 * argument comes back as msg.object, and uiSuccess stores it in invisibleStatus. The only call
	 * in this class passes false, which shows a toast and sends the request right away.
	 */
	private void setCarInvisible(final boolean invisible) {
		showProgressHUD("", "transformVehicleInvisibleState");
		final String invisibleState = invisible ? "1" : "0";
		if (invisibleState.equals("1")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("轨迹隐藏后不再记录行程，同时也将删除过往的轨迹").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
					netPost("transformVehicleInvisibleState", postData, null, invisible);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			Toast.makeText(this, "将再下次点火后开始记录行程轨迹", Toast.LENGTH_LONG).show();
			String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
			netPost("transformVehicleInvisibleState", postData, null, invisible);
		}
	}

	/**
	 * Dispatches on the clicked view's id. Ids that match none of the named branches fall to the
	 * last branch, which opens the detail screen for the base, sale or insurance section.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.previous_car_btn) {
			// Arrow presses move one page without animation and stay within
			// 0..carIconList.size()-1. onPageSelected then re-renders the car.
			if (vCarIconGallery.getCurrentItem() > 0) {
				isOrFirst = false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() - 1, false);
			}
		} else if (v.getId() == R.id.next_car_btn) {
			if (vCarIconGallery.getCurrentItem() + 1 < carIconList.size()) {
				isOrFirst = false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() + 1, false);
			}
		} else if (v.getId() == R.id.purchase_btn) {
			// Passes the shown car's Vehicle copy and a new CarListAdapter through MyApplication's
			// transfer store before starting the next screen. isBuyService, set by initData,
			// chooses between the purchase screen and the bind screen.
			MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(this));
			Intent intent = isBuyService ? new Intent(this, CarSetHasActivity.class) : new Intent(this, BindVehicleActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.bind_btn) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(getString(R.string.notice));
			dialog.setMessage(getString(R.string.mycar_msg));
			dialog.setNegativeButton("");
			dialog.setPositiveButton(getString(R.string.i_know));
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
					Intent intent = new Intent(MyCarInfoActivity.this, BindVehicleActivity.class);
					startActivity(intent);
				}
			});
			dialog.show();

		} else if (v.getId() == R.id.add_btn) {
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(this));
			Intent intent = new Intent(this, AddCarNewActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);

		} else if (v.getId() == R.id.wifi_btn) {
			Intent intent = new Intent(this, WifiManageActivity.class);
			intent.putExtra("vehicleId", curCarInfo.objId);
			startActivity(intent);
		} else if (v.getId() == R.id.delete_btn) {
			// isDeleteVehicle, set by initData, chooses between the delete dialog and the unbind
			// dialog. The car's name is appended to the confirm message in both.
			if (isDeleteVehicle) {
				OFAlertDialog dialog = new OFAlertDialog(this);
				dialog.setTitles(getString(R.string.carDel));
				dialog.setMessage(getString(R.string.sureDelCar) + curCarInfo.idName);
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delCar();
					}
				});
				dialog.show();
			} else {
				OFAlertDialog dialog = new OFAlertDialog(this);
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
		} else if (v.getId() == R.id.service_info_relative) {
			Intent intent = new Intent(this, ServiceDetailActivity.class);
			intent.putExtra("data", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.maintain_info_relative) {
			Intent intent = new Intent(this, ServiceDetailActivity.class);
			intent.putExtra("data", "2");
			startActivity(intent);
		} else {
			// The "info_kind" extra names the section to open, and "objId" identifies the car.
			Intent intent = new Intent(this, MyVehicleDetailActivity.class);
			intent.putExtra("objId", curCarInfo.objId);
			if (v.getId() == R.id.car_base_relative) {
				intent.putExtra("info_kind", "baseinfo");
			} else if (v.getId() == R.id.car_sale_relative) {
				intent.putExtra("info_kind", "saleinfo");
			} else if (v.getId() == R.id.car_insurance_relative) {
				intent.putExtra("info_kind", "insuranceinfo");
			}
			startActivity(intent);
		}
	}

	/**
	 * Handles successful replies by the thread name given to netPost. It updates the shown car and
	 * the saved list for share, unbind, delete and visibility changes, and stores the service-type
	 * list. super.uiSuccess runs after the branch.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			CompleteTaskBean bean = ((CompleteTaskBean) msg.responsebean);
			// The requested on/off flag comes back as msg.object. isOrFirst stays true until the
			// next page change, so later re-renders keep the share text set here.
			int ispublic = (Boolean) msg.object ? 1 : 0;
			isOrFirst = true;
			if (ispublic != 0) {
				if (!"".equals(selectType) && selectType != null) {
					vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), selectType.serviceTypeName));
				}
			} else {
				vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
			}
			// When the reply carries a points task, a popup shows its name, points and key, and an
			// UpTaskpointsEvent is posted.
			if (bean.pointsTask != null) {
				MoreTaskWindow taskWindow = new MoreTaskWindow(this);
				taskWindow.setValue(bean.pointsTask.name, bean.pointsTask.points + "", bean.pointsTask.key);
				PopupWindow window = taskWindow.getWindow();
				if (window == null) {
					return;
				} else if (window.isShowing()) {
					window.dismiss();
					return;
				} else {
					window.showAtLocation(MyCarInfoActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					EventBus.getDefault().post(new UpTaskpointsEvent());
				}
			}
			// The new flag is stored on the shared car object and then saved, so the next render
			// matches the server.
			curCarInfo.ispublic = ispublic;
			updatePreferenceData(curCarInfo);
		} else if ("vehicleServiceTypeList".equals(msg.threadName)) {
			// The type list is kept in this field for showPublicDialog and also saved as JSON
			// under VehicleProperty.serviceTypekeyvalue in the default shared preferences, a
			// different store from "mycars".
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			String tempJsonStr = OFJsonUtil.getJsonFromObject(vehicleServiceTypeListBean.detail.dataList);
			editor.putString(VehicleProperty.serviceTypekeyvalue, tempJsonStr);
			editor.commit();
		} else if ("carRemoveBind".equals(msg.threadName)) {
			// Setting isBind to 0 makes initData draw the car as unbound: the bind text, delete
			// mode and "--" dates.
			curCarInfo.isBind = 0;
			updatePreferenceData(curCarInfo);
			initData(curPosition);
		} else if ("carDelete".equals(msg.threadName)) {
			showToast(getString(R.string.delSuss));
			// delPosition keeps the index of the removed car before the list and pictures are
			// rebuilt.
			int delPosition = curPosition;
			deletePreferenceData(curCarInfo);
			initPrepareParam();
			// The page and curPosition move back one slot with the displayed data: deleting the
			// car at index 2 shows the car at index 1. At index 0, the new first car is shown if
			// any are left.
			if (delPosition == 0) {
				if (MyApplication.getPref().privateCars.size() > 0) {
					initData(curPosition);
				}
			} else {
				curPosition = delPosition - 1;
				vCarIconGallery.setCurrentItem(curPosition, false);
				initData(curPosition);
			}
		} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			// The requested invisibility flag, passed back as msg.object, becomes invisibleStatus
			// 1 or 0 and is saved.
			curCarInfo.invisibleStatus = (Boolean) msg.object ? 1 : 0;
			updatePreferenceData(curCarInfo);
		}

		super.uiSuccess(msg);
	}

	/**
	 * On an error reply to a share request, the toggle is set back to the opposite of what was
	 * asked. The listener then sees no difference from ispublic and sends nothing.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			boolean ispublic = (Boolean) msg.object;
			vShareCar.setChecked(!ispublic);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	/**
	 * Replaces each cached entry whose objId matches with curCarInfo at the same index, writes the
	 * whole list as JSON under "mycars", and sends the car broadcast five seconds later on the
	 * main thread.
	 */
	public void updatePreferenceData(CarInfo curCarInfo) {
		SharedPreferences p = UserPrefenrence.getSharedPreferences(this);
		SharedPreferences.Editor editor = p.edit();
		for (int y = 0; y < MyApplication.getPref().privateCars.size(); y++) {
			if (curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(y).objId)) {
				MyApplication.getPref().privateCars.remove(y);
				MyApplication.getPref().privateCars.add(y, curCarInfo);
			}
		}
		editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
		editor.commit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent("com.tordalia.cars.receiver");
				sendBroadcast(mIntent);
			}
		}, 5 * 1000);
	}

	/**
	 * Removes the car with the matching objId from the cached list and adjusts the saved default.
	 * A removed car before the default lowers "defaultPrivIndex" by one; for example, deleting
	 * index 0 with default 2 stores 1. Removing the default car itself picks index 0 and its objId
	 * when at least two cars remain; otherwise only an empty "defaultPrivObjId" is written.
	 */
	public void deletePreferenceData(CarInfo curCarInfo) {
		SharedPreferences p = UserPrefenrence.getSharedPreferences(this);
		SharedPreferences.Editor editor = p.edit();
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			for (int y = 0; y < MyApplication.getPref().privateCars.size(); y++) {
				if (curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(y).objId)) {
					MyApplication.getPref().privateCars.remove(y);
					if (y < MyApplication.getPref().defalutPriIndex) {
						editor.putInt("defaultPrivIndex", MyApplication.getPref().defalutPriIndex - 1);
					} else if (y == MyApplication.getPref().defalutPriIndex) {
						if (MyApplication.getPref().privateCars.size() - 1 > 0) {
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
		// The delayed broadcast is sent even when the list was null or empty and nothing was
		// saved.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent("com.tordalia.cars.receiver");
				sendBroadcast(mIntent);
			}
		}, 5 * 1000);
	}

	/**
	 * Sends the share change for the shown car and returns without a request when its objId is
	 * empty. isPublic is passed back to uiSuccess and uiError as msg.object.
	 */
	private void setCarPublic(boolean isPublic, String vehicleInfoTitle, String serviceTypeId) {
		String objId = curCarInfo.objId;
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		showProgressHUD("", "transformVehiclePublicState");
		netPost("transformVehiclePublicState", PackagePostData.transformVehiclePublicState(objId, isPublic, null, vehicleInfoTitle, serviceTypeId),
				CompleteTaskBean.class, isPublic);
	}

	/**
	 * The service-type list loaded from the server; showPublicDialog only opens once this is set.
	 */
	private VehicleServiceTypeListBean vehicleServiceTypeListBean;
	/**
	 * The service type picked in the share dialog; uiSuccess uses its name in the "shared" text.
	 */
	private VehicleServiceTypeListBean.ServiceType selectType;
	/**
	 * True when the shown car is bound, so the purchase button opens the purchase screen instead
	 * of binding.
	 */
	private boolean isBuyService = false;
	/**
	 * True when the delete button deletes the car, false when it unbinds it.
	 */
	private boolean isDeleteVehicle = false;
	boolean isOrFirst = false;

	/**
	 * Opens the share form with an input field and a single-choice list of service types. When the
	 * type list has not loaded yet, the toggle is turned off and the list is requested again, so
	 * the user has to switch it on once more.
	 */
	private void showPublicDialog() {
		selectType = null;
		if (vehicleServiceTypeListBean == null) {
			vShareCar.setChecked(false);
			getVehicleServiceTypeList();
			return;
		}
		dialog = new OFAlertDialog(this);
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		// Cancel flips the toggle back. Since the car's ispublic is still 0, the listener sends
		// nothing.
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShareCar.setChecked(!vShareCar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectType != null) {
					setCarPublic(true, et_publicInfo.getText().toString(), selectType.serviceTypeId);
				} else {
					// If no type was tapped, the first type in the list is sent and remembered as
					// selectType, so the success text can name it.
					setCarPublic(true, et_publicInfo.getText().toString(), vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
					selectType = vehicleServiceTypeListBean.detail.dataList.get(0);
				}

			}
		});
		// Consuming the back key means the dialog closes only through its buttons. This keeps the
		// toggle state and the request flow consistent.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});

		if (!dialog.isShowing()) {
			dialog.show();
		}

		// The input and list are looked up from the dialog after show(). The input takes at most
		// 20 characters and is read when the confirm button is pressed.
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
		et_publicInfo.setLines(5);
		et_publicInfo.setMaxLength(20);
		et_publicInfo.setHint(getString(R.string.input_publicInfo));
		mListView = (ListView) dialog.findViewById(R.id.mlistview);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		final ServiceTypedapter adapter = new ServiceTypedapter(this, R.layout.listitem_textview, vehicleServiceTypeListBean.detail.dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row records that type and marks the row selected in the adapter, which
				// then redraws the list to show the choice.
				selectType = vehicleServiceTypeListBean.detail.dataList.get(position);
				((ServiceTypedapter) parent.getAdapter()).setSelectPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Unregisters from the bus, matching the registration in onCreate, so events no longer reach
	 * this activity after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Pager adapter with one page per entry in carIconList. Each page shows the car picture loaded
	 * through the shared ImageLoader and options.
	 */
	class CarIconAdapter extends PagerAdapter {
		Context context;

		public CarIconAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return carIconList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.caricon_viewpager_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.view_image);
			// The image URL is the app's vehicle picture base URL followed by the car's picture
			// name; an empty or failed load shows the default logo set in onCreate.
			imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + carIconList.get(position), imageView, options);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and rebuild every page on
			// notifyDataSetChanged, so pages never show a removed or reordered car.
			return POSITION_NONE;
		}
	}

}
