/*
 * Shows one vehicle on an AMap map with a car marker, an info bar, and buttons for navigation,
 * recentering and trip history. The vehicle is handed over through MyApplication's transfer store
 * under SHOW_CAR. onCreate rejects vehicles whose coordinates are below 0.1 before the base class
 * sets up, and initScreen then wires the views from mVehicle. Once the map has loaded, onMapLoaded
 * moves the camera to the vehicle and adds its marker. The network failure and error callbacks are
 * overridden as empty, so this screen shows no network errors.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.client.ui.activity.BaseChatPoiMapActivity;
import com.tordalia.network.OFNetMessage;

public class SingleCarMapActivity extends BaseChatPoiMapActivity {
	/**
	 * These are the two values of the VEHICLEFLAG extra. OPEN_VEHICLE is the default when the
	 * extra is missing, and it hides the history button.
	 */
	public static int OPEN_VEHICLE=0;
	public static int AUTHORIZATION_VEHICLE=1;
	public static final String VEHICLEFLAG="vehicleflag";
	public static final String SHOW_CAR = "show_car";
	private View mNavBtn;
	private TextView mLpnoView;
	private TextView mSpeedView;
	private TextView mTimeView;
	private VehicleListBean.Vehicle mVehicle;
	private View mHistoryBtn;
	private int defaultViewType=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag and the vehicle are read before super.onCreate, so both fields are already set
		// whenever the base class setup runs.
		this.defaultViewType = getIntent().getIntExtra(VEHICLEFLAG, OPEN_VEHICLE);// 提示是授权车辆还是个人的车辆
		mVehicle = (VehicleListBean.Vehicle) MyApplication.getFromTransfer(SHOW_CAR);
		// Any latitude or longitude below 0.1, including 0.0 and every negative value, counts as
		// no position. finish() does not return from onCreate, so the layout and initScreen still
		// run afterwards.
		if (mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1) {
			Toast.makeText(SingleCarMapActivity.this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
			this.finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_single_car);

		initScreen();
	}

	@Override
	protected void initMap() {
		super.initMap();
		setInitMyPos(false);
		// Passing null removes any marker click listener the base class set up.
		getAMap().setOnMarkerClickListener(null);
	}

	@Override
	protected void initMapStatus() {
	}

	@Override
	protected void initScreen() {
		setLeftBack();
		setTitles(mVehicle.licensePlateNo);

		mNavBtn = findView(R.id.btn_navigation);
		mNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
			}
		});
		mHistoryBtn = findView(R.id.btn_carhistory);
		// The history button shows only when the flag is not OPEN_VEHICLE, for example
		// AUTHORIZATION_VEHICLE.
		if(defaultViewType == OPEN_VEHICLE) {
			mHistoryBtn.setVisibility(View.GONE);
		}else{
			mHistoryBtn.setVisibility(View.VISIBLE);
		}
		mHistoryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent(SingleCarMapActivity.this, CarHistoryListActivity.class);
				SingleCarMapActivity.this.startActivity(itent);
			}
		});


		mLpnoView = (TextView) findView(R.id.txt_carlpno);
		mSpeedView = (TextView) findView(R.id.txt_speed);
		mTimeView = (TextView) findView(R.id.txt_time);

		// Returning true consumes every touch on the info bar, so those touches go no further.
		findViewById(R.id.infoBar).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		fillInfoBar();
	}

	private void fillInfoBar() {
		mLpnoView.setText(mVehicle.licensePlateNo);
		// The speed view displays the owner's name, and the time view is hidden.
		mSpeedView.setText(mVehicle.ownerName);
		mTimeView.setVisibility(View.GONE);

		findView(R.id.btn_positioncar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCamera(mVehicle.latitude, mVehicle.longitude);
			}
		});
	}
	
	private void addMarker() {
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		// The marker uses the car drawable, carries the vehicle as its data and its direction, and
		// is stored in markLayer under vehicleId.
		Mark poi = Mark.create(icon, mVehicle.latitude, mVehicle.longitude);
		poi.setData(mVehicle);
		poi.setDirection(mVehicle.direction);
		markLayer.addPoi(mVehicle.vehicleId, poi);
		printMarkLayer(markLayer);
	}
	
	@Override
	public void onMapLoaded() {
		// The camera moves to the vehicle at MyApplication.MAPZOOM before the marker is added.
		changeCamera(mVehicle.latitude, mVehicle.longitude,MyApplication.MAPZOOM);
		addMarker();
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		/**
		 * 重写该方法，此页面不给网络出错
		 */
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		/**
		 * 重写此方法，不提示网络出错
		 */
	}
}
