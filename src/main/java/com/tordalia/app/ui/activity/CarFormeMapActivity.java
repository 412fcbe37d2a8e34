/*
 * Shows the default or selected car on an AMap map, polls its real-time track every 15 seconds on
 * a timer and slides the car marker from the last reported point to the current one. onCreate
 * wires the views and the timer, onResume places the marker and starts polling, onPause cancels
 * the polling task and onDestroy cancels the timer. Every network reply comes back through
 * uiSuccess, uiError or uiFailure and is routed by its thread name, updating the status texts, the
 * toggles, curCarInfo, the contract-expiry flag and the history button. The public and
 * hidden-location toggles send requests only when they disagree with curCarInfo, and they are
 * flipped back when a request fails.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.DrivingRecordSwitchBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean.Track;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.widget.OutSlidingDrawer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class CarFormeMapActivity extends BaseAMapActivity implements View.OnClickListener, IActionBarCarItem,CompoundButton.OnCheckedChangeListener {

	/**
	 * Polling period in milliseconds (15 s); startTask also uses a first delay of 0, so the first
	 * fetch starts at once.
	 */
	public static final int Task_Period_Time = 15000;
	OutSlidingDrawer mSlidingDrawer;
	Button btn_carcondition, btn_fuelcount, btn_carfiles, btn_pickedme;
	View btn_history, btn_navigation;
	TextView txt_carlpno, txt_speed, txt_time;
	CarInfo curCarInfo;
	/**
	 * Last car position seen; uiSuccess compares each track reply with it to detect movement, and
	 * the navigation button routes to it.
	 */
	double curlat, curlng;
	TimerTask mTask;
	Timer mTimer;
	LinearLayout mapLinearLayout;
	ToggleButton toogle_publiccar, toogle_hidelocation;
	private boolean isCar = false;// true时镜头在用户位置，再次点击切换到车辆；false时相反
	Button positionRoleBtn;
	MarkLayer markLayer;
	TextView txt_carstatus, txt_carpublicstatus, txt_carhidestatus;
    /**
     * Set from the isSerContactOutOfDate reply; while true, addMark centres the camera on the user
     * and contract-blocked buttons show the expiration toast.
     */
    private boolean isOut = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        setContentView(R.layout.mycarmap);
		initMap();
		setAnimated(true);
		// May be null when the user has no car; the end of onCreate then hides the drawer and the
		// map buttons.
		curCarInfo = MyApplication.getDefaultCar();
		isSerContactOutOfDate() ;

        if(curCarInfo == null){
        	setInitMyPos(true);
            changeCameraToMyPosition();
        }else{
        	// The casts truncate, so any coordinate with an absolute value below 1 counts as zero
        	// here, e.g. 0.7 becomes 0.
        	int latitude = (int) curCarInfo.latitude;
        	int longitude = (int) curCarInfo.longitude;
        	// A bound car with no position only sets the initial-position flag and leaves the
        	// camera alone; an unbound car also moves the camera to the user.
        	if(curCarInfo.isBinded()) {
        		if(latitude==0&&longitude==0) {
                	setInitMyPos(true);
                }
        	}else {
        		setInitMyPos(true);        		
                changeCameraToMyPosition();
        	}
        }
        		        
		setTitles(R.string.main_position);
		mActionBar.showCar(this);
		mActionBar.addFolderView();
		
		setRightBtn(R.string.main_poi, new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				Intent intent = new Intent(CarFormeMapActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("isFromCar", true);
				startActivity(intent);
            }
		});

		mapLinearLayout = (LinearLayout) findViewById(R.id.maplinearbutton);
		mSlidingDrawer = (OutSlidingDrawer) findViewById(R.id.slidingdraw);
		// Returning true consumes every touch on the drawer content, so touches do not fall
		// through to the views behind it.
		mSlidingDrawer.findViewById(R.id.slidecontentlayout).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				return true;
            }
		});

		btn_navigation = findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);

		btn_history = findViewById(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);
		
		txt_carlpno = (TextView) findViewById(R.id.txt_carlpno);
		txt_carlpno.setText(curCarInfo == null?getString(R.string.no_vehicles):curCarInfo.getLpnoName() );

		txt_speed = (TextView) findViewById(R.id.txt_speed);
		txt_time = (TextView) findViewById(com.tordalia.roadlens.R.id.txt_time);

		toogle_publiccar = (ToggleButton) findViewById(R.id.toogle_publiccar);
		toogle_hidelocation = (ToggleButton) findViewById(R.id.toogle_hidelocation);

		toogle_publiccar.setOnCheckedChangeListener(this);
		toogle_hidelocation.setOnCheckedChangeListener(this);

		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(this);
        
		btn_pickedme = (Button) findViewById(R.id.btn_positionme);
		btn_pickedme.setOnClickListener(this);
		
		txt_carstatus = (TextView) findViewById(R.id.carStatus);
		txt_carpublicstatus = (TextView) findViewById(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) findViewById(R.id.carHideStatus);

        	
        ensureMapRightBtn();
        
        markLayer = new MarkLayer();
        
        // Timer(true) runs on a daemon thread, so getCarTrack is called off the UI thread.
        mTimer = new Timer(true);
        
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
    	// If the folder dropdown is open, the first touch closes it and the rest of that gesture
    	// is swallowed until UP or CANCEL resets stop, so closing the dropdown does not also act
    	// on the content.
    	findViewById(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			boolean stop = false;
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop) {
					if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
						stop = false;
					}
					return true;
				}
				else {
					return false;
				}
            }
		});
        
        // getDrivingRecordSwitch reads MyApplication.getDefaultCar().objId, so it is requested
        // only when a car exists.
        if(curCarInfo != null){
    	    getDrivingRecordSwitch();
        	mSlidingDrawer.setVisibility(View.VISIBLE);
        	mapLinearLayout.setVisibility(View.VISIBLE);
        }else{
        	mSlidingDrawer.setVisibility(View.GONE);
        	mapLinearLayout.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Looks up the three menu buttons, routes their clicks to onClick and gives each a normal and
     * a highlight drawable.
     */
    private void ensureMapRightBtn() { 
    	btn_fuelcount = (Button)findViewById(R.id.fuelcount);
        btn_carcondition = (Button)findViewById(R.id.carcondition);
        btn_carfiles = (Button)findViewById(R.id.carfiles);
        
        btn_fuelcount.setOnClickListener(this);
        btn_carcondition.setOnClickListener(this);
        btn_carfiles.setOnClickListener(this);        
         
        DrawableHelp.getInstance(this).setHomeMenuBackground(btn_fuelcount, R.drawable.cxz_mycar_menu_fuel_consumption_statistics, R.drawable.cxz_mycar_menu_hl);
        DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carcondition,R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
        DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carfiles,R.drawable.cxz_mycar_menu_vehicle_file, R.drawable.cxz_mycar_menu_hl);
    }

	
	/**
	 * Checks the application's default car rather than curCarInfo, and shows a long toast when
	 * there is none.
	 */
	public boolean IsUserHasCar(){
		CarInfo carInfo = MyApplication.getDefaultCar();
    	if(carInfo == null){
    		Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
    		return false;
    	}
    	return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mActionBar.getFolderView().setVisibility(View.GONE);
		// Resetting curlat/curlng to the stored position means the first track reply counts as
		// movement whenever the server position differs.
		if(curCarInfo != null){
			addMark();
			startTask();
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			setToogleValue();
		}
	}
	
	public void setToogleValue() {
		toogle_publiccar.setChecked(curCarInfo.ispublic == 1);
        toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
    }

	/**
	 * A cancelled TimerTask cannot be scheduled again, so each call cancels the old task and
	 * schedules a fresh instance.
	 */
	private void startTask() {
		if(mTimer != null && mTask != null){
			mTask.cancel();
	    }
		mTask = new TimerTask() {
			@Override
			public void run() {
				getCarTrack();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled; the timer thread stays alive so onResume can schedule a new
		// task.
		if(mTimer != null && mTask != null){
			mTask.cancel();
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After Timer.cancel no task can be scheduled on this timer again.
		if(mTimer != null){
			mTimer.cancel();
		}
	}

	/**
	 * Any pending request under the same name is cancelled before a new one is posted.
	 */
	private void getCarTrack() {
		if(curCarInfo == null) {
			return;
		}
		cancelNet("serviceObjsRealTrack");
		netPost("serviceObjsRealTrack", PackagePostData.serviceObjsRealTrack(curCarInfo.objId), ServiceObjsRealTrackBean.class);
	}



    /**
     * The layer is cleared first, so it holds only the current car's mark. With no contract ("0")
     * nothing is drawn and the camera goes to the user.
     */
    private void addMark() {
	    if(curCarInfo == null) {
		return;
	    }
		clear(markLayer);	
	    if ("0".equals(curCarInfo.existsContract)) {
	    	showErrorService();
			changeCameraToMyPosition();
		    return;
	    }	    
	    // The disabled car icon is used when onlineStatus is 0; any other value gets the normal
	    // icon.
	    Mark mark = Mark.create(curCarInfo.onlineStatus == 0 ? BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable) : BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car),
		    curCarInfo.latitude, curCarInfo.longitude);
		mark.setDirection(curCarInfo.direction);
	    markLayer.addPoi(curCarInfo.objId, mark);
	    printMarkLayer(markLayer);
	    if(isOut) {
		    changeCameraToMyPosition();
	    } else if (Double.compare(curCarInfo.latitude, 0.0) != 0 && Double.compare(curCarInfo.longitude, 0.0) != 0) {
		    changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
	    }

    }
	
    
    private void showExpirationOfContract() {
    	Toast.makeText(this, R.string.expiration_of_contract, Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onClick(View v) {
		// Each button runs its guards in order: the user has a car, the car is bound, then (where
		// checked) the car has a contract. Each failed guard returns after a toast or silently.
		if (v.equals(btn_navigation)) {
			if(!IsUserHasCar()){
	    		return;
	    	};
	    	if(!MyApplication.getDefaultCar().isBinded()){
	    		showToast(getString(R.string.showtoast_msg));
	    		return;
	    	};
	    	// Without a contract, navigation is blocked silently unless isOut is set.
	    	if ("0".equals(curCarInfo.existsContract)) {
	    		if(isOut) {
	    			showExpirationOfContract();
	    		}
	    		return;
	    	}
			showBaiDduNavi(curlat, curlng);
		}else if(v.equals(btn_history)){
			if(!IsUserHasCar()){
	    		return;
	    	};
	    	// switchVal stays null until its reply arrives, and "0".equals(null) is false, so
	    	// history opens in the meantime.
	    	if("0".equals(switchVal)){
	    		Toast.makeText(this,getString(R.string.toast_switchval_msg), Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			startActivity(new Intent(this,CarHistoryListActivity.class));
		}else if(v.equals(positionRoleBtn)){
			// isCar names the next target: pressing while false moves the camera to the user and
			// shows the car icon; pressing again shows the person icon and tries the car.
			if (!isCar) {
                changeCameraToMyPosition();
				isCar = true;
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
			} else {
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
				// isCar is reset before the guards, so the next press goes to the user even when
				// one of the checks below returns early.
				isCar = false;
				if(curCarInfo == null){
					showToast(getString(R.string.curcarinfo_null_msg));
					return;
				}
				if(curCarInfo.isBind == 0){
					changeCameraToMyPosition();
					showToast(getString(R.string.curcarinfo_isbind_msg));
					return;
				}
				if(isOut){
					showToast(getString(R.string.isout_msg));
					return;
				}
				// Both coordinates must be non-zero, e.g. 31.2, 0 shows the no-position toast.
				if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
                    changeCamera(curCarInfo.latitude, curCarInfo.longitude);
				} else
					Toast.makeText(this, R.string.car_no_position, Toast.LENGTH_LONG).show();
			}
		}else if(v == btn_fuelcount){
	    	if(!IsUserHasCar()){
	    		return;
	    	};
	    	if(!MyApplication.getDefaultCar().isBinded()){
	    		showToast(getString(R.string.showtoast_msg));
	    		return;
	    	};
			Intent intent = new Intent(this,OilConsumeActivity.class);
			// The fuel screen is not blocked by a missing contract; it receives the contract flag
			// as an extra instead.
			intent.putExtra("existsContract", curCarInfo.existsContract);
			startActivity(intent);
	    }else if(v == btn_carcondition){
	    	if(!IsUserHasCar()){
	    		return;
	    	};
	    	if(!MyApplication.getDefaultCar().isBinded()){
	    		showToast(getString(R.string.showtoast_msg));
	    		return;
	    	};
	    	if ("0".equals(curCarInfo.existsContract)) {
	    		if(isOut) {
	    			showExpirationOfContract();
	    		}
	    		return;
	    	}
	    	Intent intent = new Intent(this,InstrumentPanelActivity.class);
	    	startActivity(intent);
	    }else if(v == btn_carfiles){
	    	if(!IsUserHasCar()){
	    		return;
	    	};
	    	Intent intent = new Intent(this,MyVehicleDetailActivity.class);
	    	startActivity(intent);
	    }
		

	}
	
	@Override
	public void actionCarItem(CarInfo carInfo){
		this.curCarInfo = carInfo;
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed.setText("");
		txt_time.setText("");
		curlat = curCarInfo.latitude;
		curlng = curCarInfo.longitude;
		addMark();
		startTask();
		setToogleValue();
		isSerContactOutOfDate() ;
	}
	
	/**
	 * Null until the driving-record switch reply; "0" hides the history button and blocks its
	 * click.
	 */
	public String switchVal;
	private void getDrivingRecordSwitch(){
		cancelNet("getDrivingRecordSwitch");
        netPost("getDrivingRecordSwitch",
                PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId),
        		DrivingRecordSwitchBean.class);
	}
	/**
	 * Skipped when there is no car or its objId is empty; unlike the other requests, no earlier
	 * request is cancelled first.
	 */
	private void isSerContactOutOfDate() {
		String objId = curCarInfo == null?"":curCarInfo.objId;
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		netPost("isSerContactOutOfDate", PackagePostData.isSerContactOutOfDate(objId), SerContactOutOfDateBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Track responses are dropped while the marker is animating, so addMark cannot redraw the
		// marker under the running animation.
		if(animating && "serviceObjsRealTrack".equals(netMessage.threadName)){
			return;
		}
		if (netMessage.threadName.equals("serviceObjsRealTrack")) {
			// Only the first object in the reply's list is used.
			final Track track = ((ServiceObjsRealTrackBean) netMessage.responsebean).detail.objList.get(0);
			// An empty speed shows the unknown-speed text; otherwise the unit is appended, e.g.
			// "42" becomes "42km/h".
			String speed = TextUtils.isEmpty(track.posSpeed)?getString(R.string.speed_unknow):track.posSpeed+"km/h";
            txt_speed.setText(speed);
			txt_time.setText(track.posTime);
			String onlineStatus = Utils.getOnlineState(track.onlineStatus);
			txt_carstatus.setText(onlineStatus);
			if (track.ispublic == 1) {
                txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
                txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (track.invisibleGps == 1) {
                txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
                txt_carhidestatus.setVisibility(View.GONE);
			}
			// Any successful track reply marks the contract as existing, undoing the "0" set by a
			// result-493 error.
			curCarInfo.existsContract = "1";
			// The track is compared with the last position seen. When it differs, the
			// mark is redrawn at the last reported point and then animated from there to the
			// current point.
			if(curlat != track.latitude || curlng != track.longitude){
				// addMark draws the mark at the last reported point and centres the camera there;
				// curlat/curlng then take the current point, so a later reply with the same point
				// does not redraw.
				curCarInfo.latitude = track.lastLatitude;
				curCarInfo.longitude = track.lastLongitude;
				curCarInfo.onlineStatus = track.onlineStatus;
				curCarInfo.direction = track.getposDirection();
				addMark();
				curlat = track.latitude;
				curlng = track.longitude;
				LatLng ourPos = new LatLng(track.lastLatitude, track.lastLongitude);
				LatLng destPos = new LatLng(track.latitude, track.longitude);
				// Straight-line distance in metres between the last and current points.
				float distance = AMapUtils.calculateLineDistance(ourPos, destPos);
				// 距离小于100米或车辆在线时做渐变移动
				if(distance < 100.0F || curCarInfo.onlineStatus != 0) {
					// The animation starts after a 1000 ms delay on the main-thread handler.
					animHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startAnim(track.lastLatitude, track.lastLongitude, track.latitude, track.longitude);
							
						}
					},1000);
				}
			}
	        // After these copies the toggles match curCarInfo, so setToogleValue triggers no
	        // request in onCheckedChanged.
	        curCarInfo.ispublic = track.ispublic;
	        curCarInfo.invisibleStatus = track.invisibleGps;
			setToogleValue();
			
		}else if ("transformVehiclePublicState".equals(netMessage.threadName)) {
            // The Boolean given to netPost in setCarPublic comes back here as netMessage.object
            // and is taken as the new state.
            curCarInfo.ispublic = ((Boolean) netMessage.object).booleanValue() ? 1 : 0;
			// CompoundButton notifies its listener only when the state actually changes, and
			// curCarInfo already matches here, so no request is sent.
			toogle_publiccar.setChecked(curCarInfo.ispublic==1);
			if (curCarInfo.ispublic == 1) {
                txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
                txt_carpublicstatus.setVisibility(View.GONE);
			}
			// The new state is saved as the default car and copied into every entry of privateCars
			// with the same objId.
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> carList = MyApplication.getPref().privateCars;
			for (int i = 0; i < carList.size(); i++) {
				CarInfo carInfo2 = carList.get(i);
				if(carInfo2.objId.equals(curCarInfo.objId)){
					carInfo2.ispublic = curCarInfo.ispublic;
				}
			}

        } else if ("transformVehicleInvisibleState".equals(netMessage.threadName)) {
            curCarInfo.invisibleStatus = ((Boolean) netMessage.object).booleanValue() ? 1 : 0;
            toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
            if (curCarInfo.invisibleStatus == 1) {
                txt_carhidestatus.setVisibility(View.VISIBLE);
            } else {
                txt_carhidestatus.setVisibility(View.GONE);
            }
            MyApplication.setDefaultCar(curCarInfo);
            ArrayList<CarInfo> carList = MyApplication.getPref().privateCars;
            for (int i = 0; i < carList.size(); i++) {
            	CarInfo carInfo2 = carList.get(i);
                if (carInfo2.objId.equals(curCarInfo.objId)) {
                    carInfo2.invisibleStatus = curCarInfo.invisibleStatus;
                }
            }
        }else if(netMessage.threadName.equals("getDrivingRecordSwitch")){
        	// "0" hides the history button; any other value, including null, shows it.
        	switchVal = ((DrivingRecordSwitchBean)netMessage.responsebean).detail.switchVal;
        	if("0".equals(switchVal)){
        		btn_history.setVisibility(View.GONE);
        	}else{
        		btn_history.setVisibility(View.VISIBLE);
        	}
        }  else if("isSerContactOutOfDate".equals(netMessage.threadName)) {
		    SerContactOutOfDateBean bean = (SerContactOutOfDateBean) netMessage.responsebean;
		    // isOut is cleared only if it was set, which avoids a redundant addMark when the
		    // contract was already valid.
		    if ("1".equals(bean.detail.isOut)) {
			    isOut = true;
			    addMark();
		    } else if (isOut) {
				isOut = false;
				addMark();
			}
		}
	}

	/**
	 * True while startAnim runs; uiSuccess drops track replies until it is cleared.
	 */
	boolean animating;
	Handler animHandler = new Handler();
	/**
	 * Eases the marker from the first point to the second over 1500 ms, one frame every 16 ms,
	 * with the camera following at its current zoom. AccelerateDecelerateInterpolator maps 750 ms
	 * (0.5) to 0.5, so halfway through the marker is at the midpoint of each axis.
	 */
	public void startAnim(final double firstLat, final double firstLon,final double secondLat,final double secondLon){
		// The mark is looked up under curCarInfo.objId, so addMark must have placed it in
		// markLayer just before; its holder is the AMap Marker that is moved.
		Mark mark = (Mark) markLayer.getMap().get(curCarInfo.objId);
		final long start = SystemClock.uptimeMillis();
		final double lonBetween = secondLon-firstLon;
		final double latBetween = secondLat-firstLat;
		final Marker marker = (Marker) mark.getHolder();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		animating = true;
		Log.i("anim", "start : "+firstLat+","+firstLon+","+secondLat+","+secondLon+",");
		animHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// If the activity is finishing, the loop stops and clears animating so the flag is
				// not left set.
				if (!isFinishing()) {
					long elapsed = SystemClock.uptimeMillis() - start;
					float t = interpolator.getInterpolation(elapsed / 1500f);
					double lng = lonBetween * t + firstLon;
					double lat = latBetween * t + firstLat;
					marker.setPosition(new LatLng(lat, lng));
					CameraPosition cameraPosition = new CameraPosition.Builder()
			        .target(new LatLng(lat, lng)) 
			        .zoom(getAMap().getCameraPosition().zoom) 
			        .build();
			        getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					Log.i("anim", "ing : "+lat+","+lng+","+t);
					// The frame that sees elapsed at or past 1500 ms is the last; it ends the loop
					// and clears animating.
					if (elapsed < 1500) {
						animHandler.postDelayed(this, 16);
					}else{
						Log.i("anim", "end");
						animating = false;
					}
				}else {
					animating = false;
				}
					
			}
		});
	}
	
	private void showErrorService() {
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		// Polling errors skip the base error handling; every other request gets it.
		if (!"serviceObjsRealTrack".equals(netMessage.threadName)) {
			super.uiError(netMessage);
		}
		// For a track error with result 493, the panel is filled from the cached curCarInfo, speed
		// shows 0.0km/h and existsContract becomes "0", so addMark and the buttons treat the car
		// as having no contract until a successful reply sets it back to "1".
		if (("serviceObjsRealTrack".equals(netMessage.threadName) && netMessage.responsebean.result == 493)) {
			txt_speed.setText("0.0km/h");
			String onlineStatus = Utils.getOnlineState(curCarInfo.onlineStatus);
			txt_carstatus.setText(onlineStatus);
			if (curCarInfo.ispublic == 1) {
                txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
                txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (curCarInfo.invisibleStatus == 1) {
                txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
                txt_carhidestatus.setVisibility(View.GONE);
			}
			setToogleValue();
			if (!"0".equals(curCarInfo.existsContract)) {
				showErrorService();
				curCarInfo.existsContract = "0";
			}
		}
		// The toggle is flipped back to undo the user's change. For the hidden toggle the flipped
		// state matches invisibleStatus, so onCheckedChanged sends nothing.
		if ("transformVehicleInvisibleState".equals(netMessage.threadName)) {
			boolean checked = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(!checked);
		}else if ("transformVehiclePublicState".equals(netMessage.threadName)) {
			// Set before flipping so that the onCheckedChanged call caused by the flip is
			// swallowed and the flag is cleared.
			isPublicError = true;
			boolean checked = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(!checked);
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Only the two toggle requests are handled on failure, with the same revert as in uiError.
		if ("transformVehicleInvisibleState".equals(netMessage.threadName)) {
			boolean checked = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(!checked);
		}else if ("transformVehiclePublicState".equals(netMessage.threadName)) {
			isPublicError = true;
			boolean checked = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(!checked);
		}
	}
	
	/**
	 * Asks for public info before making the car public. Cancel flips the toggle back, and because
	 * ispublic is still 0 that sends no request; OK posts the entered text.
	 */
	private void showPublicDialog(){
		OFAlertDialog ofAlertDialog = new OFAlertDialog(this);
		ofAlertDialog.setCustomView(R.layout.mycarmapforpublic);
		ofAlertDialog.setTitles(R.string.input_public_info);
		ofAlertDialog.setNegativeButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toogle_publiccar.setChecked(!toogle_publiccar.isChecked());
			}
		});
		
		ofAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
				
			}

		});
		ofAlertDialog.show();
		// et_publicInfo is assigned after show and is read only when OK is clicked.
		et_publicInfo = (MyEditText) ofAlertDialog.findViewById(R.id.et_publicinfo);
	}
	MyEditText et_publicInfo;
	
	/**
	 * The progress HUD is keyed by the request name, and the requested state rides along as the
	 * message object for uiSuccess.
	 */
	private void setCarPublic( boolean isPublic, String publicInfo) {
		showProgressHUD("", "transformVehiclePublicState");
		String postData = PackagePostData.transformVehiclePublicState(curCarInfo.objId, isPublic, null,publicInfo, "");
		netPost("transformVehiclePublicState", postData, null,Boolean.valueOf(isPublic));
	}

	/**
	 * Hiding the location asks for confirmation first; cancelling unchecks the toggle, which sends
	 * nothing because invisibleStatus is still 0. Unhiding shows a toast and posts at once.
	 */
	private void setCarInvisible(final boolean invisible) {
		final String invisibleState = invisible?"1":"0";
		if(invisibleState.equals("1")){
			 
			new AlertDialog.Builder(CarFormeMapActivity.this)  
		        .setTitle("提示")  
		        .setMessage("轨迹隐藏后不再记录行程，同时也将删除过往的轨迹")  
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		        	  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            	showProgressHUD("", "transformVehicleInvisibleState");
	            	String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
					netPost("transformVehicleInvisibleState", postData, null,Boolean.valueOf(invisible));
	                dialog.dismiss();  
	            }  
	        })  
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        	  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            	toogle_hidelocation.setChecked(false);
	            	dialog.dismiss();  
	            }  
	        }).show(); 
		}else{
			Toast.makeText(this, "将再下次点火后开始记录行程轨迹", Toast.LENGTH_LONG).show();
			showProgressHUD("", "transformVehicleInvisibleState");
			String postData = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisibleState);
			netPost("transformVehicleInvisibleState", postData, null,Boolean.valueOf(invisible));
		}
	}
	/**
	 * One-shot flag that makes onCheckedChanged ignore the single callback caused by reverting the
	 * public toggle after an error.
	 */
	boolean isPublicError;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(curCarInfo == null) {
			return;
		}
		if (buttonView.equals(toogle_publiccar)) {
			if (!isPublicError) {
				if (isChecked && curCarInfo.ispublic == 0) {
					showPublicDialog();
				} else if (!isChecked && curCarInfo.ispublic == 1) {
					setCarPublic(false, "");
				}
			} else {
				isPublicError = false;
			}
		} else if (buttonView.equals(toogle_hidelocation)) {
			if (isChecked && curCarInfo.invisibleStatus == 0) {
				setCarInvisible(true);
			} else if (!isChecked && curCarInfo.invisibleStatus == 1) {
				setCarInvisible(false);
			}
		}

	}


}
