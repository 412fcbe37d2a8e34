/*
 * Shows the user's default car on an AMap map, keeps its position current and offers car actions
 * from map buttons and a popup. The map loads, then intCar draws the car marker and starts a
 * 15-second timer whose task posts the serviceObjsRealTrack request. uiSuccess moves or redraws
 * the marker from each reply and fills the speed, time, status and distance labels, while uiError
 * and uiFailure roll state back. A collapsible road-lens panel above the map is animated open and
 * closed, zooming the camera by two levels each way. The curlat/curlng fields hold the last drawn
 * car position, and the marker animation and navigation both read them.
 */
package com.tordalia.app.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.DrivingRecordSwitchBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.TrackUpdateBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.InstrumentPanelActivity;
import com.tordalia.app.ui.activity.SendMyPosition;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.widget.OutSlidingDrawer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.ToastManager;

/**
 * Acts as its own map listener and info-window adapter, and receives car picks from the action bar
 * through IActionBarCarItem.
 */
public class MyCarMapFragment extends BaseAMapFragment implements IActionBarCarItem, View.OnClickListener,AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.OnMapClickListener{
	OutSlidingDrawer mSlidingDrawer = null;
	LinearLayout mapLinearLayout = null;
	LinearLayout mMapslideLayout;
	LinearLayout mMapIndicateLayout;
	
	View btn_navigation = null;
	View btn_history = null;
	
	TextView txt_carlpno = null;
	TextView txt_speed = null;
	TextView txt_time = null;
	TextView txt_carstatus = null;
	TextView txt_carpublicstatus = null;
	TextView txt_carhidestatus = null;

	ToggleButton toogle_hidelocation = null;
	Button positionRoleBtn = null;
	Button btn_carcondition = null;
	
	CarInfo curCarInfo;
	MyEditText et_publicInfo = null;
	private ListView mListView = null;
	OFAlertDialog dialog = null;
	
	/**
	 * True while the camera follows the user rather than the car; positionRoleBtn flips it, and
	 * the road-lens animations read it to choose which position to re-centre on.
	 */
	private boolean isCar = false;
	/**
	 * Lets the car-track error toast show once per selected car; uiError clears it and
	 * actionCarItem sets it again.
	 */
	private boolean mTip = true;
	/**
	 * Only the first addMark call uses the app's default zoom; later calls keep the user's current
	 * zoom.
	 */
	private boolean isFirst = true;
	private boolean isRoadlen = false;
	boolean isPublicError;
	boolean animating;
	
	/**
	 * Polling period in milliseconds for the car-track request, 15 000 ms = 15 s.
	 */
	public final static int Task_Period_Time = 15 * 1000;
	/** 车辆定时器 */
	Timer mTimer;
	TimerTask mTask;
	/** 车辆上传位置 */
	double curlat;
	double curlng;
	public String switchVal;
	/**
	 * 车辆标注层
	 */
	MarkLayer markLayer;
	
	private PopupWindow mPopupWindow;
	private View mPopView;
	private static final String tag = "roadlensfragment";
	
	private FrameLayout roadlensFrameLayout;
	private float abs_X, abs_Y;
	private float touchX, touchY;
	private float interceptTouch_X, interceptTouch_Y;
	private float touchMove_X;
	private float touchMove_Y;
	private float interceptMove_X;
	private float interceptMove_Y;
	private float interceptTouch_Move_X;
	private float interceptTouch_Move_Y;
	private RelativeLayout rlMap;
	private ImageView cbUp;
	/**
	 * The road-lens panel's full height, its map height and its map bottom, all measured on the
	 * first click of cbUp and then reused as the animation end values.
	 */
	private int upLength;
	private int mapHeight;
	private View viewCb;
	private boolean isUpFirst = true;
	private boolean isRoadlenChecked = false;
	private TextView tv_car_distance;
	private int mapBottom;
	private int mapTop;
	/**
	 * Lets the stationary-and-offline branch in uiSuccess run once; it is set again as soon as a
	 * reply reports a changed position.
	 */
	private boolean isOffLine = true;
    private int lastDirection;
    /**
     * Minimum swipe distance in pixels before a drag on viewCb or the popup counts as a gesture.
     */
    private int moveLength = 10;
	/**侧滑选项*/
	private VehicleServiceTypeListBean vehicleServiceTypeListBean;
	private VehicleServiceTypeListBean.ServiceType selectType;
	private boolean isOut = false;
	ImageView btnSendPosition;
	private RelativeLayout rlSign;
	private TextView tvCancle;
	SharedPreferences preferences;
	FragmentManager fragmentManager;
	
	/**
	 * EventBus calls this on the main thread by its method-name convention; it reloads the default
	 * car and then reruns the map setup for it.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event) {
		if(mActionBar!=null) {
			if(this instanceof IActionBarCarItem)
				mActionBar.setCarBtnIcon();
		}
		initData();
		intCar();
	}
	
	/**
	 * 初始化车
	 */
	private void intCar(){
		
		// For "backmirror" devices the send-position button is shown. The rlSign overlay appears
		// only on the first such visit, because the "isDo" flag is then committed to the
		// "isDoSign" preferences.
		if (curCarInfo!=null&&curCarInfo.deviceType!=null&&curCarInfo.deviceType.equals("backmirror")) {//回传
			btnSendPosition.setVisibility(View.VISIBLE);
			if (!preferences.getBoolean("isDo", false)) {//若不存在
				rlSign.setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isDo", true);
				editor.commit();
			}else {//若存在
				rlSign.setVisibility(View.GONE);
			}
		}else {
			btnSendPosition.setVisibility(View.GONE);
			rlSign.setVisibility(View.GONE);
		}
		// Polling starts for any selected car, but the marker is drawn only for a bound one; with
		// no car the drawer and map buttons are hidden.
		if(curCarInfo!=null){
			if(curCarInfo.isBinded())
				addMark();
			startTask();
			getDrivingRecordSwitch();
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mapLinearLayout.setVisibility(View.VISIBLE);
		}else{
			mSlidingDrawer.setVisibility(View.GONE);
			mapLinearLayout.setVisibility(View.GONE);
		}
		if(txt_carlpno!=null)
			txt_carlpno.setText(curCarInfo == null ? getString(R.string.no_vehicles) : curCarInfo.getLpnoName());
		
		changeRoadText(false);
		mActionBar.setmRoadLenGone();
	}
	
	@Override
	public void actionCarItem(CarInfo carinfo) {
		mTip = true;
		curCarInfo = carinfo;
		curlat = curCarInfo.latitude;
		curlng = curCarInfo.longitude;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycarmap, null);
		// Requests the service-type list early; its reply only stores the bean in uiSuccess.
		getVehicleServiceTypeList();//获取车辆服务类型
		// The mark layer must exist before any addMark or startAnim call, so it is created before
		// the map is set up.
		markLayer = new MarkLayer();
		setUpMap();
		setAnimated(true);
		return view;
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		intCar();
	}
	
	private void setUpMap() {
		initMap();
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// Preferences must be loaded here, before intCar reads the "isDo" flag.
		preferences = getActivity().getSharedPreferences("isDoSign", Context.MODE_PRIVATE);
		initView();
		initData();	
	}
	
		
	/**
	 * Reads the default car and picks the camera target: the user's position when there is no car
	 * or it is unbound, otherwise the car, after checking its contract.
	 */
	private void initData(){
		setTitles(getString(R.string.my_car));
		curCarInfo = MyApplication.getDefaultCar();
		if(curCarInfo==null){
			setInitMyPos(true);
			changeCameraToMyPosition();
		}else{
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			if(curCarInfo.isBinded()){
				setInitMyPos(false);
				checkService();
			}else{
				setInitMyPos(true);
				changeCameraToMyPosition();
			}
		}
		if(mActionBar!=null) {
			if(this instanceof IActionBarCarItem)
				mActionBar.setCarBtnIcon();
		}
	}

	private void checkService() {
		// A contractOverdue value of "1" sets isOut, so addMark draws the car but centres the
		// camera on the user.
		if ("1".equals(curCarInfo.contractOverdue)){
			isOut = true;
			addMark();
		}else {
			isOut = false;
		}
	}

	private void initView() {
		CarInfo defaultCar = MyApplication.getDefaultCar();
		mActionBar.showCar(this);
		mActionBar.addFolderView();
		setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
				
			}
		});
		
		mMapslideLayout = (LinearLayout)findView(R.id.mycarmapslide_layout);
		mMapIndicateLayout = (LinearLayout)findView(R.id.mapviewtoolbar_layout);
		mapLinearLayout = (LinearLayout) findView(R.id.maplinearbutton);
		mSlidingDrawer = (OutSlidingDrawer) findView(R.id.slidingdraw);
		mSlidingDrawer.open();
		btn_navigation = findView(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		btn_history = findView(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);
		

		txt_carlpno = (TextView) findView(R.id.txt_carlpno);
		txt_speed = (TextView) findView(R.id.txt_speed);
		txt_time = (TextView) findView(com.tordalia.roadlens.R.id.txt_time);
		tv_car_distance = (TextView) findView(R.id.tv_car_distance);
		
		positionRoleBtn = (Button) findView(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(this);
		positionRoleBtn.setBackgroundResource(R.drawable.map_btn_location_car);
		
		txt_carstatus = (TextView) findView(R.id.carStatus);
		txt_carpublicstatus = (TextView) findView(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) findView(R.id.carHideStatus);
		
		//道路透镜
		
		if(roadlensFrameLayout==null)
			roadlensFrameLayout = (FrameLayout) findView(R.id.roadlensFragment);
		cbUp = (ImageView) findView(R.id.cb_up_down);
		rlMap = (RelativeLayout) findView(R.id.rl_map);
		viewCb = findView(R.id.view_cb);
		// viewCb is shown only while the road-lens panel is collapsed. A downward swipe that is
		// mostly vertical and longer than moveLength expands the panel again, like a second click
		// on cbUp. The collapse that makes viewCb visible follows a first click, so the measured
		// sizes are already set.
		viewCb.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					interceptTouch_X = event.getX();
					interceptTouch_Y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					interceptMove_X = event.getX();
					interceptMove_Y = event.getY();
					interceptTouch_Move_X = Math.abs(interceptTouch_X - interceptMove_X);
					interceptTouch_Move_Y = Math.abs(interceptTouch_Y - interceptMove_Y);
					// Example: a down at y=100 and a move to y=130 with x changing by 5 gives 30 >
					// 10 and 30 > 5, so the panel reopens.
					if (interceptMove_Y > interceptTouch_Y && interceptTouch_Move_Y > moveLength && interceptTouch_Move_Y > interceptTouch_Move_X) {
						if (viewCb.getVisibility() == View.VISIBLE && isRoadlenChecked) {
							isRoadlenChecked = false;
							cbUp.setImageResource(R.drawable.btn_lu_yan_up);

							viewCb.setVisibility(View.GONE);
							// Grows the panel from 0 to upLength over 500 ms; only at the final
							// frame is the map height restored, the title switched and the camera
							// zoomed out by 2.
							ValueAnimator animator = ValueAnimator.ofInt(0, upLength);
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									// 获取每次addUpdateListener调用时当前的动画执行的值
									int update = (int) animation.getAnimatedValue();
									// 设置给View
									roadlensFrameLayout.getLayoutParams().height = update;
									roadlensFrameLayout.requestLayout();

									if (update == upLength) {
										rlMap.getLayoutParams().height = mapHeight;
										rlMap.requestLayout();
										
										changeRoadText(true);
										if (curlat != 0 && curlng != 0) {
											if (!isCar) {
												changeCamera(curlat, curlng, getAMap().getCameraPosition().zoom - 2);
											}else {
												changeCameraToMyPosition();
											}
										}
									}
								}
							});
							animator.setDuration(500L);
							animator.start();
						}
					}else if (interceptTouch_Y>interceptMove_Y&&interceptTouch_Move_Y>moveLength&&interceptTouch_Move_Y>interceptTouch_Move_X) {
						
					}
					break;
				case MotionEvent.ACTION_UP:
					
					break;
				default:
					break;
				}
				
				// Consumes every touch so the map below viewCb never receives these gestures.
				return true;
			}
		});
		
		
		cbUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sizes are measured once, while the panel is still at full size, because later
				// clicks change the layout heights.
				if (isUpFirst){
					mapHeight = rlMap.getHeight();
					mapBottom = rlMap.getBottom();
					mapTop = rlMap.getTop();
					upLength = roadlensFrameLayout.getBottom();

					isUpFirst = false;
				}
				// isRoadlenChecked true means the panel is collapsed; this branch reopens it, and
				// the else branch shrinks it to 0.
				if (isRoadlenChecked) {
					isRoadlenChecked = false;
					cbUp.setImageResource(R.drawable.btn_lu_yan_up);
					
					viewCb.setVisibility(View.GONE);
					ValueAnimator animator = ValueAnimator.ofInt(0, upLength);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// 获取每次addUpdateListener调用时当前的动画执行的值
							int update = (int) animation.getAnimatedValue();
							// 设置给View
							roadlensFrameLayout.getLayoutParams().height = update;
							roadlensFrameLayout.requestLayout();

							if (update == upLength) {
								int height = rlMap.getHeight();
								rlMap.getLayoutParams().height = mapHeight;
								rlMap.requestLayout();

								changeRoadText(true);
								if (curlat != 0 && curlng != 0) {
									if (!isCar) {
										changeCamera(curlat, curlng, getAMap().getCameraPosition().zoom - 2);
									}else {
										changeCameraToMyPosition();
									}
								}
							}
						}
					});
					animator.setDuration(500L);
					animator.start();
				}else {
					isRoadlenChecked = true;
					cbUp.setImageResource(R.drawable.btn_lu_yan_down);
					
					ValueAnimator animator = ValueAnimator.ofInt(upLength, 0);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// 获取每次addUpdateListener调用时当前的动画执行的值
							int update = (int) animation.getAnimatedValue();
							// 设置给View
							roadlensFrameLayout.getLayoutParams().height = update;
							roadlensFrameLayout.requestLayout();

							if (update == 0) {
								viewCb.setVisibility(View.VISIBLE);
							}
							
							// While the panel shrinks, the map is set to mapBottom, its original
							// bottom edge, so it fills the freed space; at 0 the title goes back
							// to "my car" and the camera zooms in by 2.
							if (update>0&&update<upLength) {
								rlMap.getLayoutParams().height = mapBottom;
								rlMap.requestLayout();
							}else if(update == 0) {
								rlMap.getLayoutParams().height = mapBottom;
								rlMap.requestLayout();

								changeRoadText(false);
								// Camera moves are skipped while the car position is still 0,0,
								// which this code treats as unknown.
								if (curlat != 0 && curlng != 0) {
									if (!isCar) {
										changeCamera(curlat, curlng, getAMap().getCameraPosition().zoom + 2);
									}else {
										changeCameraToMyPosition();
									}
								}
							}
						}
					});
					animator.setDuration(500L);
					animator.start();
				}
				
				MobclickAgent.onEvent(getActivity(), "eventid_mycar");//友盟统计 我的车
			}
		});
		
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {
			
			@Override
			public void onClick() {
				if(mActionBar.getFolderView().getVisibility()==View.VISIBLE)
					mActionBar.getFolderView().setVisibility(View.GONE);
				else
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
			}
		});
		
		// Tapping the content while the action-bar folder is open closes it. The stop flag then
		// swallows the rest of that gesture until UP or CANCEL, so the tap does not reach the map.
		findView(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			
			private boolean stop = false;

			public boolean onTouch(View v, android.view.MotionEvent event) {
				if(mActionBar.getFolderView().getVisibility()==View.VISIBLE){
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop=true;
				}
				if (stop){
					if(event.getAction()==(MotionEvent.ACTION_CANCEL)
							||event.getAction()==(MotionEvent.ACTION_UP)){
						stop=false;
					}
					return true;
				}
				return false;
			};
		});
		
		ensureMapRightBtn();	
		if (mTimer != null) {
			mTimer.cancel();
		}
		// A daemon timer, so its thread does not keep the process alive; startTask schedules the
		// polling task on it.
		mTimer = new Timer(true);
		if (defaultCar!=null) {
			getDrivingRecordSwitch();
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mapLinearLayout.setVisibility(View.VISIBLE);
		}else{
			mSlidingDrawer.setVisibility(View.GONE);
			mapLinearLayout.setVisibility(View.GONE);
		}
		changeRoadText(false);
		mActionBar.setmRoadLenGone();

		findView(R.id.device_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastManager.showShort(getContext() , getString(R.string.please_connect_4s));
			}
		});
	}

	/**
	 * The title shows the road-lens text while the panel is open and the "my car" text while it is
	 * collapsed.
	 */
	private void changeRoadText(boolean isRoadLens){
		setTitles(getString(isRoadLens ? R.string.roadlens_main_position : R.string.my_car));
	}

	/**
	 * 获取车辆服务类型
	 */
	private void getVehicleServiceTypeList() {
		netPost("vehicleServiceTypeList", PackagePostData.vehicleServiceTypeList(), VehicleServiceTypeListBean.class);
	}
	
	/**
	 * 显示侧滑开关
	 */
	private void getDrivingRecordSwitch(){
		if(curCarInfo==null){
			return;
		}
		// Cancels any pending request of the same name before posting, so only the newest switch
		// reply is applied.
		cancelNet("getDrivingRecordSwitch");
		netPostAlone("getDrivingRecordSwitch", PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId),
				DrivingRecordSwitchBean.class);
	}


	/**
	 * 右侧菜单
	 */
	private void ensureMapRightBtn() {
		btn_carcondition = (Button) findView(R.id.carcondition);
		btn_carcondition.setOnClickListener(this);
		
		btnSendPosition = (ImageView) findView(R.id.btn_send_position);
		btnSendPosition.setOnClickListener(this);

		tvCancle = (TextView) findView(R.id.tv_cancle);
		rlSign = (RelativeLayout) findView(R.id.rl_sign);
		rlSign.setVisibility(View.GONE);
		// The empty listener makes rlSign consume taps so they do not reach the views beneath it;
		// only tvCancle closes it.
		rlSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				rlSign.setVisibility(View.GONE);
			}
		});
		
		DrawableHelp util = DrawableHelp.getInstance(getActivity());
		
		util.setHomeMenuBackground(btn_carcondition, R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if(!isAdded())
			return;
		// Track poll results that arrive while a road-lens animation runs are dropped; the next
		// poll brings fresh data.
		if(animating && "serviceObjsRealTrack".equals(msg.threadName))
			return;
		
		if (msg.threadName.equals("serviceObjsRealTrack")) {
			if(this.curCarInfo==null){
				return;
			}
			ServiceObjsRealTrackBean responsebean = (ServiceObjsRealTrackBean) msg.responsebean;
			// Only the first track in the list is used, because the request was made for a single
			// objId.
			ServiceObjsRealTrackBean.Track track = responsebean.detail.objList.get(0);
			String speed = TextUtils.isEmpty(track.posSpeed)?getString(R.string.speed_unknow):track.posSpeed+"km/h";
			txt_speed.setText(speed);
			if (tv_car_distance!=null) {
				if (LocManager.getInstance().getMyLongitude()==0||LocManager.getInstance().getMyLatitude()==0) {
					tv_car_distance.setText("人车距离  --");
					Logs.d(TAG, "定位失败");
				}else {
					if(track.longitude==0||track.latitude==0){
						if (track.lastLongitude == 0 || track.lastLatitude == 0){
							tv_car_distance.setText("人车距离  --");
						}else {
							double distance = AndroidUtils.getDistance(track.lastLongitude, track.lastLatitude, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
							// The distance is treated as metres and shown in km with one decimal:
							// 12 345 / 100 = 123.45, rounded to 123, / 10.0 = 12.3KM. When the
							// current position is 0, the last known position is used instead.
							tv_car_distance.setText("人车距离  "+Math.round(distance/100)/10.0+"KM");
						}
					}else{
						double distance = AndroidUtils.getDistance(track.longitude, track.latitude, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
						tv_car_distance.setText("人车距离  "+Math.round(distance/100)/10.0+"KM");
					}
					Logs.d(TAG, "定位成功");
				}
			}else {
				tv_car_distance.setText("人车距离  --");
			}
			txt_time.setText(track.posTime);
			String state = Utils.getOnlineState(track.onlineStatus);
			
			txt_carstatus.setText(state);
			
			if(track.ispublic == 1){
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			
			if(track.invisibleGps == 1){
				txt_carhidestatus.setVisibility(View.VISIBLE);
			}else{
				txt_carhidestatus.setVisibility(View.GONE);
			}

			/**
			 * 车辆行驶 未打开定位开关 停车
			 */
			if ((curlat ==track.latitude) &&(curlng== track.longitude)){
				if (curlat == 0&&curlng == 0){
					Toast.makeText(getActivity(), R.string.car_no_position,
							Toast.LENGTH_LONG).show();

				}else if (isOffLine&&track.onlineStatus == 0) {
					curCarInfo.latitude = track.lastLatitude;
					curCarInfo.longitude = track.lastLongitude;
					curCarInfo.onlineStatus = track.onlineStatus;
					curCarInfo.direction = track.getposDirection();
					// A move under 500 m is animated from the old position; a larger jump clears
					// the layer and redraws the marker at the new place.
					float v = AMapUtils.calculateLineDistance(new LatLng(track.lastLatitude, track.lastLongitude), new LatLng(curlat, curlng));
					if (v<500) {
						startAnim(curlat, curlng, track.latitude, track.longitude);
					}else{
						addMark();
					}
					positionRoleBtn.setBackgroundResource(R.drawable.map_btn_location_car);
					isOffLine = false;
				}
			}else {
				isOffLine = true;
				curCarInfo.latitude = track.lastLatitude;
				curCarInfo.longitude = track.lastLongitude;
				curCarInfo.onlineStatus = track.onlineStatus;
				curCarInfo.direction = track.getposDirection();
				float v = AMapUtils.calculateLineDistance(new LatLng(track.lastLatitude, track.lastLongitude), new LatLng(curlat, curlng));
				if (v<500) {
					startAnim(curlat, curlng, track.latitude, track.longitude);
				}else{
					addMark();
				}
				curlat = curCarInfo.latitude;
				curlng = curCarInfo.longitude;
			    lastDirection = curCarInfo.direction;
				positionRoleBtn.setBackgroundResource(R.drawable.map_btn_location_car);
			}
			// Whichever branch ran, the stored position and heading now follow the car info, so
			// the next reply animates from here. Setting existsContract to "1" undoes an earlier
			// error reply.
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
		    lastDirection = curCarInfo.direction;
		    curCarInfo.ispublic = track.ispublic;
		    curCarInfo.invisibleStatus = track.invisibleGps;
		    curCarInfo.existsContract = "1";
			// Other screens learn of the new track through EventBus.
			postUpdateTrack(true ,responsebean);
			
		}else if("transformVehicleInvisibleState".equals(msg.threadName)){
			// msg.object is the isChecked value passed to netPost by setCarInvisible, so true maps
			// to invisibleStatus 1.
			int status = (Boolean) msg.object ? 1 : 0;
			curCarInfo.invisibleStatus = status;
			toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 0);
			if(curCarInfo.invisibleStatus == 1){
				txt_carhidestatus.setVisibility(View.VISIBLE);
			}else{
				txt_carhidestatus.setVisibility(View.GONE);
			}
			
			// The default car and its matching entry in privateCars, matched by objId, are both
			// updated so they stay consistent. The broadcast is posted to run after this callback
			// returns.
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo carInfo = privateCars.get(i);
				if(carInfo.objId.equals(curCarInfo.objId))
					carInfo.invisibleStatus = curCarInfo.invisibleStatus;
			}
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent("com.tordalia.cars.receiver");
					getActivity().sendBroadcast(intent);
				}
			});
		}else if(msg.threadName.equals("getDrivingRecordSwitch")){//侧滑开关
			DrivingRecordSwitchBean responsebean = (DrivingRecordSwitchBean)msg.responsebean;
			switchVal = responsebean.detail.switchVal;//司机状态
			// A value of "0" hides the history button, and onClick also refuses history for it.
			if("0".equals(switchVal)){
				btn_history.setVisibility(View.GONE);
			}else{
				btn_history.setVisibility(View.VISIBLE);
			}
		}

		else if ("vehicleServiceTypeList".equals(msg.threadName)){
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
		}else if ("closeNavigateTask".equals(msg.threadName)){
			SharedPreferences prefences = NavigatePrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = prefences.edit();
			// In SharedPreferences, putting null is the same as removing the key, so this clears
			// every stored navigation-task field.
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.commit();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {		
		// Track polling errors skip the base class's error handling and are handled only here.
		if(!"serviceObjsRealTrack".equals(msg.threadName))
			super.uiError(msg);
		
		if("serviceObjsRealTrack".equals(msg.threadName)){
			// On result code 493 the marker is cleared and the server's note is shown once. The
			// labels fall back to the stored car values, and existsContract is set to "0", which
			// makes addMark centre on the user and blocks navigation and the dashboard.
			if(msg.responsebean.result==493){
				if (mTip) {
					if(markLayer!=null)
						clear(markLayer);
					
					Toast.makeText(getActivity(), msg.responsebean.resultNote,
							Toast.LENGTH_SHORT).show();
				}
				
				mTip = false;
				txt_speed.setText("0.0km/h");
				
				String state = Utils.getOnlineState(curCarInfo.onlineStatus);
				txt_carstatus.setText(state);
				
				if(curCarInfo.ispublic == 1){
					txt_carpublicstatus.setVisibility(View.VISIBLE);
				} else {
					txt_carpublicstatus.setVisibility(View.GONE);
				}
				if(curCarInfo.invisibleStatus == 1){
					txt_carhidestatus.setVisibility(View.VISIBLE);
				}else{
					txt_carhidestatus.setVisibility(View.GONE);
				}
				if(!"0".equals(curCarInfo.existsContract))
					curCarInfo.existsContract = "0";
			}
			// Listeners are told that this poll failed, with no track data.
			postUpdateTrack(false,null);
		}
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			if(curCarInfo!=null)
				toogle_hidelocation.setChecked(curCarInfo.invisibleStatus != 0 ? false : true);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {		
		if("serviceObjsRealTrack".equals(msg.threadName)){
			
		}
		if("transformVehicleInvisibleState".equals(msg.threadName)){
			if(curCarInfo!=null)
				toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 0);
		}
	}
	
	/**
	 * Sends a TrackUpdateBean on the default EventBus: success with the reply bean, or failure
	 * with null.
	 */
	private void postUpdateTrack(boolean isSuc,ServiceObjsRealTrackBean bean){
		TrackUpdateBean trackUpdateBean = new TrackUpdateBean(isSuc,bean);
		EventBus.getDefault().post(trackUpdateBean);
	}
	
	/**
	 * 根据ID获取
	 */
	private void getCarTrack(){
		CarInfo car = curCarInfo;
		if(car==null){
			return;
		}
		// Cancels any still-pending track request first, so a slow reply cannot overlap the next
		// poll.
		cancelNet("serviceObjsRealTrack");
		netPostAlone("serviceObjsRealTrack", PackagePostData.serviceObjsRealTrack(car.objId),
				ServiceObjsRealTrackBean.class);
	}
	
	/**
	 * 定位到我的车辆
	 */
	private void addMark() {
		if (curCarInfo == null){
			return;
		}

		if (this.markLayer != null)
			clear(this.markLayer);
		if("0".equals(curCarInfo.existsContract)){
			changeCameraToMyPosition();
			return;
		}
		Bitmap sourceBitmap = curCarInfo.onlineStatus==0?BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable):BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		Mark mark = Mark.create(sourceBitmap, curCarInfo.latitude, curCarInfo.longitude);
		mark.setDirection(curCarInfo.direction);
		mark.setData(curCarInfo);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer, "middle");
		if(isOut){
			changeCameraToMyPosition();
		}else {
			if (Double.compare(curCarInfo.latitude, 0.0d)==0||Double.compare(curCarInfo.longitude, 0.0)==0) {

			} else {
				float scale;
				if (isFirst){
					scale = MyApplication.MAPZOOM;
					isFirst = false;
				}else {
					scale = getAMap().getCameraPosition().zoom;
				}
				changeCamera(curCarInfo.latitude, curCarInfo.longitude, scale);
			}
		}


	}
	
	
	/**
	 * Shows a toast and returns false when no default car is set; the action buttons use it as a
	 * guard.
	 */
	public boolean IsUserHasCar()
	{
		
		if(MyApplication.getDefaultCar() == null)
		{
			Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_LONG).show();
			return false;
		}
		else
		{
			return true;
		}
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		txt_carlpno.setText(curCarInfo == null ? getString(R.string.no_vehicles) : curCarInfo.getLpnoName());
		mActionBar.getFolderView().setVisibility(View.GONE);
		// Polling and the marker resume here because onPause stopped them.
		if(curCarInfo!=null&&curCarInfo.isBinded()){
			addMark();
			startTask();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// A cancelled TimerTask cannot be rescheduled, so the task is cancelled here and startTask
		// creates a new one. The pending request is dropped as well.
		if (mTimer != null) {
			if (mTask != null) {
				mTask.cancel();
				cancelNet("serviceObjsRealTrack");
			}
		}
	}
	
	/**
	 * 开启任务
	 */
	public void startTask(){
		if (mTimer != null) {
			if (mTask != null) {
				mTask.cancel();
			}
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getCarTrack();
			}
		};
		if (mTask != null) {
			mTimer.schedule(mTask, 0, Task_Period_Time);
		}
	}
	
	private void showExpirationOfContract(){
		Toast.makeText(getActivity(), R.string.expiration_of_contract, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {		
		if(v.equals(btn_navigation)){
			addaddFunctionClicks("2", "CWDH", getString(R.string.navigation));
			if(!IsUserHasCar()){
				return ;
			}
			
			if(!MyApplication.getDefaultCar().isBinded()){
				showToast(getString(R.string.showtoast_msg));
				return ;
			}
			
			// A car whose contract flag is "0" is blocked. The expiry toast is shown only when
			// isOut was set from contractOverdue.
			if(curCarInfo!=null&&"0".equals(curCarInfo.existsContract)){
				if(isOut){
					showExpirationOfContract();
				}
				return;
			}

			Intent intent = new Intent(getActivity(), NavigatioActivity.class);
			// Passes the user's position as the start and the last drawn car position as the
			// destination.
			intent.putExtra("mLat", LocManager.getInstance().getMyLatitude());
			intent.putExtra("mLongitude", LocManager.getInstance().getMyLongitude());
			intent.putExtra("latitude", curlat);
			intent.putExtra("longitude", curlng);
			startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "eventid_vehiclenavigation");//友盟统计 车辆导航
		}else if (v.equals(btn_history)) {
			addaddFunctionClicks("2", "XCJL", getString(R.string.carhistory));
			if(!IsUserHasCar()){
				return ;
			}
			
			if("0".equals(switchVal)){//若	该车辆司机状态不采集，则提示
				Toast.makeText(getActivity(), getString(R.string.toast_switchval_msg), Toast.LENGTH_SHORT).show();
				return;
			}

			Intent carhistory = new Intent(getActivity(), CarHistoryListActivity.class);
			startActivity(carhistory);
			MobclickAgent.onEvent(getActivity(), "eventid_vehiclehistory");//友盟统计 车辆行程
		}else if (v.equals(positionRoleBtn)) {
			addaddFunctionClicks("2", "", getString(R.string.people_car_change_button));
			// Switches to following the user and stops polling. Switching back re-centres on the
			// car and restarts polling only when the car has a non-zero position.
			if(!isCar){
				changeCameraToMyPosition();
				isCar = true;
				positionRoleBtn.setBackgroundResource(R.drawable.map_btn_location_people);
				if (mTimer != null) {
					if (mTask != null) {
						mTask.cancel();
						cancelNet("serviceObjsRealTrack");
					}
				}
			}else{
				positionRoleBtn.setBackgroundResource(R.drawable.map_btn_location_car);
				isCar = false;
				if(curCarInfo==null){
					showToast(getString(R.string.curcarinfo_null_msg));
					return;
				}
				if (Double.compare(curCarInfo.latitude, 0.0d)==0||Double.compare(curCarInfo.longitude, 0.0)==0) {

				}else{
					changeCamera(curCarInfo.latitude, curCarInfo.longitude);
					startTask();
				}
			}
			MobclickAgent.onEvent(getActivity(), "eventid_place");//友盟统计 当前位置
		}else if (v == btn_carcondition) {
			addaddFunctionClicks("2", "YBP", getString(R.string.dashboard_button));
			if(!IsUserHasCar()){
				return ;
			}
			
			if(!MyApplication.getDefaultCar().isBinded()){
				showToast(getString(R.string.showtoast_msg));
				return ;
			}
			
			if("0".equals(curCarInfo.existsContract)){
				if(isOut){
					showExpirationOfContract();
				}
				return;
			}
			
			Intent carcondition = new Intent(getActivity(),InstrumentPanelActivity.class);
			startActivity(carcondition);

			MobclickAgent.onEvent(getActivity(), "eventid_dashboard");//友盟统计 仪表盘
        }else if(v==btnSendPosition){
			startActivity(new Intent(getActivity(),SendMyPosition.class));
		}
	}
	
	/**
	 * Hiding asks for confirmation first, while showing is sent at once with a toast. Both pass
	 * isChecked as the message object that uiSuccess reads back.
	 */
	private void setCarInvisible(final boolean isChecked){
		final String invisibleState = isChecked ? "1" : "0";
		if(invisibleState.equals("1")){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("轨迹隐藏后不再记录行程，同时也将删除过往的轨迹")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MyCarMapFragment.this.showProgressHUD("", "transformVehicleInvisibleState");
							String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
							netPost("transformVehicleInvisibleState", postData, null, isChecked);
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();
			// AlertDialog.getButton returns its buttons only after show(), so the colours are set
			// afterwards.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(zxc.com.gkdvr.R.color.black));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(zxc.com.gkdvr.R.color.black));

		}else{
			Toast.makeText(getActivity(), "将在下次点火后开始记录行程轨迹", Toast.LENGTH_LONG).show();
			showProgressHUD("", "transformVehicleInvisibleState");
			String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
			netPost("transformVehicleInvisibleState", postData, null, isChecked);
		}
	}
	
	/**
	 * Turns the existing marker toward the move and slides it to lat2/lon2 over 1500 ms, then
	 * re-centres the camera there at the current zoom. Nothing happens if the car's mark or its
	 * map marker is missing.
	 */
	public void startAnim(double lat1,double lon1,double lat2,double lon2) {
		if(curCarInfo==null){
			return;
		}
		Mark mMoveMark = markLayer.getMap().get(curCarInfo.objId);
		if(mMoveMark==null||mMoveMark.getHolder()==null) return;
		Marker marker = (Marker)mMoveMark.getHolder();
		Bitmap sourceBitmap = curCarInfo.onlineStatus==0?BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable):BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		float tempdegree = getRotate(new LatLng(lat1, lon1), new LatLng(lat2, lon2));//为了计算方向
		float degree = mMoveMark.getDirection(); 
		// The heading is mirrored and offset by the map bearing; for example a heading of 90° with
		// bearing 0 gives 270.
		float cmd = 360 - tempdegree+getAMap().getCameraPosition().bearing;
		Log.d("mycarmapfragment", "cmd ("+lat1+","+lon1+") "+"("+lat2+","+lon2+")  "+tempdegree);
		Log.d("mycarmapfragment", "cmd "+cmd);
		marker.setRotateAngle(cmd);//根据中心点与车头方向旋转相应角度
		// A fresh copy of the icon is set, so a car that has just gone offline or online shows the
		// matching image.
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(sourceBitmap, 0,0, sourceBitmap.getWidth(), sourceBitmap.getHeight())));
		
		/**
		 * 指定动画 
		 */
		LatLng latLng2 = new LatLng(lat2, lon2);
		TranslateAnimation translateAnimation = new TranslateAnimation(latLng2);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(1500);//设置动画持续时间  
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart() {
				
			}
			
			@Override
			public void onAnimationEnd() {
				getAMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat2, lon2), getAMap().getCameraPosition().zoom));
			}
		});
		marker.setAnimation(translateAnimation);//定义动画  
		marker.startAnimation();//开始动画  
	}
	
	/**
	* 方法描述：根据两个坐标点算出角度
	* @param from
	* @param to
	* @return
	*/
	private float getRotate(LatLng from,LatLng  to){
		double temps = Math.atan2(to.longitude - from.longitude, to.latitude - from.latitude);
		temps = temps / Math.PI * 180;
		return (float)temps;
	
	}
	
	protected void onPrepareInfoWindow(Mark mark) {
		CarInfo info = (CarInfo) mark.getData();
		fillPopView(info);
	}
	
	/**
	 * Builds a new popup under the action bar each time a marker is tapped, showing the car's
	 * location-hiding toggle.
	 */
	private void fillPopView(CarInfo info) {
		mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.mycar_info_change, null);
		mPopView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					touchMove_X = event.getX();
					touchMove_Y = event.getY();
					abs_X = Math.abs(touchX - touchMove_X);
					abs_Y = Math.abs(touchY - touchMove_Y);
					// An upward swipe longer than moveLength that is mostly vertical closes the
					// popup.
					if (touchY>touchMove_Y&&abs_Y>moveLength&&abs_Y>abs_X) {
						if (null!=mPopupWindow&&mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						
					}
					break;
				case MotionEvent.ACTION_UP:
					
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);//全屏popupWindow
		mPopupWindow.setTouchable(true);//设置窗口里组件是否可操作
		// A background drawable is set so that outside touches can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(mActionBar);//弹窗在mActionBar下方
		mPopupWindow.setOutsideTouchable(true);//设置窗口外是否可点击
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		
		//隐藏位置 状态
		toogle_hidelocation = (ToggleButton) mPopView.findViewById(R.id.toogle_hidelocation);
		LinearLayout ll_hideLocation = (LinearLayout) mPopView.findViewById(R.id.ll_hidelocation);
		ll_hideLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored username equals this fixed value, the toggle is blocked and the
				// is_demo message is shown.
				if("13900000000".equalsIgnoreCase(MyApplication.getPref().username)){
					Toast.makeText(getActivity(), getString(R.string.is_demo), Toast.LENGTH_LONG).show();
					return;
				}
				if(curCarInfo==null){
					return;
				}
				boolean isChecked = toogle_hidelocation.isChecked();
				// A change is requested only when the toggle's state and the stored status agree
				// as listed; any other combination does nothing.
				if(isChecked&&curCarInfo.invisibleStatus==0){//点击改成隐藏，之前上传的是显示
					setCarInvisible(true);
				}else if(!isChecked&&curCarInfo.invisibleStatus==1){//点击改成上传，之前是隐藏的
					setCarInvisible(false);
				}
			}
		});
		// Checked means the car's location is visible (invisibleStatus 0).
		toogle_hidelocation.setChecked(info.invisibleStatus==0);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Mark mark = getPOIFromLayer(markLayer, marker);
		onPrepareInfoWindow(mark);
		this.mMarker = marker;
		return true;
	}
	private Marker mMarker;

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if(mMarker==null)
			return;
		if(mMarker.isInfoWindowShown())
			mMarker.hideInfoWindow();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSlidingDrawer = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread for good; any later schedule call on this timer would throw.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
