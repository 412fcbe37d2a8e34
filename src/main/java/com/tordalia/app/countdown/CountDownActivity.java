/*
 * Drives the parking-timer screen: the user picks a duration, adds a note, a location and photos,
 * and starts or stops a countdown kept by CountdownService. onCreate asks the service whether a
 * countdown is running. If one is, it restores the address, end time and note with the inputs
 * locked; if not, it shows the idle form and starts a location fix whose listener saves the
 * address to the service. The start button switches between the two states, and EventBus events
 * update the remaining time, end the countdown and refresh the photo badge.
 */
package com.tordalia.app.countdown;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.apai.xfinder4personal.R;
import com.tordalia.app.event.CountDownTimeEvent;
import com.tordalia.app.event.CountdownEvent;
import com.tordalia.app.event.FileStateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.oxygen.util.DrawableHelp;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CountDownActivity extends BaseActivtiy implements View.OnClickListener,Runnable,EasyPermissions.PermissionCallbacks {
	
	TimeSelectView mTimeSwitcher;
	Button mPalybtn;
	View mMapLocation;
	ImageView mPicManImage;
	DisplayImageOptions options;
	TextView mCount_memo_pic_txt;
	CapturePhoto mCapture;
	EditText mMemoExt;
	TextView mLocation;
	String imageurl="";
	private OFAlertDialog tipDialog;
	/**
	 * Request code for the map picker; its result carries the chosen address and coordinates.
	 */
	private final static int requestCode_MAP=100;
	private static final int RC_CAMERA = 0;
	/**
	 * Request code for the system settings screen; coming back from it re-runs the camera
	 * permission check.
	 */
	private static final int RC_SETTINGS_CAMERA = 125;
	private String[] mPermissions={Manifest.permission.CAMERA};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdownview);
		
		setTitles(R.string.parking_meter);
		
		mTimeSwitcher=(TimeSelectView)findViewById(R.id.timeviewswitch);
		mMemoExt =  (EditText) findViewById(R.id.count_memo_txt);
		mPalybtn=(Button)findViewById(R.id.countdown_start_btn);
		mPalybtn.setOnClickListener(this);
		mMapLocation=findViewById(R.id.addressmapview);
		mMapLocation.setOnClickListener(this);
		mPicManImage=(ImageView)findView(R.id.count_memo_pic);
		DrawableHelp.getInstance(getBaseContext()).setdefalutPressedBackground(mPicManImage);
		mPicManImage.setOnClickListener(this);
		mCount_memo_pic_txt = (TextView) findView(R.id.count_memo_pic_txt);
		options = ImageLoaderFactory.getImageOptions(R.drawable.v360_tools_parking_timer_camera, R.drawable.v360_tools_parking_timer_camera);
		// Must run before the branch below, because it sets imageurl, which decides whether the
		// photo view stays visible during a running countdown.
		refreshMemoPicTxt();
		mLocation=(TextView)findViewById(R.id.location_txt);
		// The listener is registered before any fix is requested, so the first result already
		// reaches mLocationListener.
		LocManager manager = LocManager.getInstance();
		manager.addLocationListener(mLocationListener);
		manager.setLocationOption(manager.getDefaultOption());
		manager.intLocationOption(); 
		
		// A running countdown is restored from the address, end time and note held by the service
		// rather than from fields of this activity.
		if(CountdownService.isCountDownNow(getBaseContext())){
			mLocation.setText(CountdownService.getAddress(getBaseContext()));
			mTimeSwitcher.setDisplayedChild(1);
			mPalybtn.setText(R.string.countdown_stop);
			
			// During a countdown the photo view is shown only when a photo exists; the map view is
			// disabled either way.
			if (TextUtils.isEmpty(imageurl)) {
				mPicManImage.setVisibility(View.GONE);
				mMapLocation.setEnabled(false);
			}else {
				mPicManImage.setVisibility(View.VISIBLE);
				mMapLocation.setEnabled(false);
			}
			mTimeSwitcher.setAlertTime(CountdownService.getEndTime(getBaseContext()));
			mMemoExt.setText(CountdownService.getNote(getBaseContext()));
			startCountUI();
		}else {
			mPalybtn.setText(R.string.countdown_start);
			mPicManImage.setVisibility(View.VISIBLE);
			mMapLocation.setEnabled(true);
			mTimeSwitcher.setDisplayedChild(0);
			// Location is requested only in the idle state, so a running countdown keeps the
			// address it was started with.
			LocManager.getInstance().startLocation();
			stopCountUI();
		}
		
		// Pairs with the unregister in onDestroy; the onEventMainThread methods receive events
		// only while registered.
		EventBus.getDefault().register(this);
	}

	/**
	 * Locks the note and address fields while a countdown runs; stopCountUI unlocks them again.
	 */
	private void startCountUI() {
		mMemoExt.setEnabled(false);
		mLocation.setEnabled(false);

	}
	private void stopCountUI() {
		mMemoExt.setEnabled(true);
		mLocation.setEnabled(true);

	}
	private void refreshMemoPicTxt() {
		// Rebuilds the photo badge from the stored countdown image files: the count is shown when
		// any exist, and the first path becomes imageurl, which the start and restore branches use
		// to decide photo visibility.
		ArrayList<String> countDownImageFilePaths = ImageManageFileUtils.getCountDownImageFilePaths(getBaseContext());
		
		if (countDownImageFilePaths.isEmpty()) {
			imageurl = "";
			mCount_memo_pic_txt.setVisibility(View.GONE);
		}else {
			mCount_memo_pic_txt.setVisibility(View.VISIBLE);
			mCount_memo_pic_txt.setText(String.valueOf(countDownImageFilePaths.size()));
			if (countDownImageFilePaths.size()>0) {
				imageurl = countDownImageFilePaths.get(0);
			}
		}
		ImageLoader.getInstance().displayImage(imageurl, mPicManImage, options);
	}
	@Override
	protected void onPause() {
       
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Photo files are deleted only when no countdown is running, so photos taken for an active
		// countdown survive leaving the screen.
		if(!CountdownService.isCountDownNow(getBaseContext())){
		    ImageManageFileUtils.clearCountDownimageFile(getBaseContext());
		}
		EventBus.getDefault().unregister(this);
		if (mLocationListener!=null) {
			LocManager.getInstance().removeLocationListener(mLocationListener);
		}
	    super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful camera result refreshes the badge only when a photo path was recorded; any
		// other result code is handed back to CapturePhoto.
		if (requestCode==CapturePhoto.REQUEST_CAMERA) {

			if (resultCode==RESULT_OK) {
				if (mCapture.getCurrentPhotoPath()!=null) {
					refreshMemoPicTxt();
				}
			}else{

	            mCapture.IntentResultCamera(resultCode, null);
			}
		}else if(requestCode==requestCode_MAP && resultCode==RESULT_OK){
			// Coordinates default to 0 when the picker omits them; the address is saved to the
			// service and shown at once.
			String mapSelectAddress = data.getStringExtra("CHOISE_ADR");
			double mapSelectLat = data.getDoubleExtra("CHOISE_LAT", 0);
			double mapSelectLon = data.getDoubleExtra("CHOISE_LON", 0);
			CountdownService.saveAddress(getBaseContext(),mapSelectAddress, mapSelectLat, mapSelectLon);
			mLocation.setText(mapSelectAddress);
		}else if (requestCode==RC_SETTINGS_CAMERA) {
			// Returning from the settings screen re-runs the permission check, which opens the
			// camera if the permission was granted there.
			rcCamera();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mPalybtn)) {
			// The current state is read from the button label: the stop text means a countdown is
			// running.
			if (mPalybtn.getText().equals(getString(R.string.countdown_stop))) {
				// The confirmation dialog is built once and reused on later stop taps.
				if(tipDialog == null){
					tipDialog = new OFAlertDialog(this);
					tipDialog.setTitles(R.string.remind);
					tipDialog.setMessage(R.string.isstopcountdown);
					tipDialog.setPositiveButtonListener(new View.OnClickListener() {
	                
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							
							mPicManImage.setVisibility(View.VISIBLE);
							mMapLocation.setEnabled(true);
							mPalybtn.setText(R.string.countdown_start);
							mTimeSwitcher.setDisplayedChild(0);
							CountdownService.stop(getBaseContext());
							stopCountUI();
						}
					});
				}
				tipDialog.show();
			}else {
				// Starts only when the selector holds a valid time; otherwise a toast asks the
				// user to pick one.
				if(mTimeSwitcher.effectiveTime()){
					if (TextUtils.isEmpty(imageurl)) {
						mPicManImage.setVisibility(View.GONE);
						mMapLocation.setEnabled(false);
					}else {
						mPicManImage.setVisibility(View.VISIBLE);
						mMapLocation.setEnabled(false);
					}
					
					mPalybtn.setText(R.string.countdown_stop);
					mTimeSwitcher.setDisplayedChild(1);
					// The same selected time goes to the service and to the selector's alert
					// display, and the note is saved alongside.
					long timeSelect=mTimeSwitcher.timeSelect();
					CountdownService.startCountDown(this, timeSelect,0);
					mTimeSwitcher.setAlertTime(timeSelect);
					
					CountdownService.saveNote(getBaseContext(), mMemoExt.getText().toString());
					startCountUI();
				}else {
					Toast.makeText(getBaseContext(), R.string.please_select_time,Toast.LENGTH_SHORT).show();
				}
			}
		}else if (v.equals(mPicManImage)) {
			rcCamera();
		}else if (v.getId()==R.id.addressmapview) {
			// While counting, the saved position is only shown; when idle, the map opens as a
			// picker whose result arrives in onActivityResult under requestCode_MAP.
			if (CountdownService.isCountDownNow(getBaseContext())) {
				MapUtils.showOnMap(CountDownActivity.this, CountdownService.getAddressLatLng(getBaseContext()));
			}else {
				MapUtils.chooseOnMapPos(this, requestCode_MAP, CountdownService.getAddressLatLng(getBaseContext()));
			}
		}
	}
	
	/**
	 * Pads single digits for the clock display: 5 gives 05, while 12 stays 12.
	 */
	private String addZero(int date){
		return (date<10?"0":"")+date;
	}
	
	public void onEventMainThread(CountDownTimeEvent event){
		// The end time is re-read from the service rather than taken from the event, so the
		// display follows the stored value.
		long endTime = CountdownService.getEndTime(getBaseContext());
		if (mTimeSwitcher!=null) {
			mTimeSwitcher.setAlertTime(endTime);
		}
	}
	
	public void onEventMainThread(CountdownEvent event){
		// An end event returns the screen to the idle form; other events carry the remaining time,
		// shown as hh:mm:ss, e.g. 1, 5 and 9 give 01:05:09.
		if(event.isEnd()){
			mPicManImage.setVisibility(View.VISIBLE);
			mMapLocation.setEnabled(true);
			mPalybtn.setText(R.string.countdown_start);
			mTimeSwitcher.setDisplayedChild(0);
			Toast.makeText(getBaseContext(), R.string.countdown_alert_note,Toast.LENGTH_SHORT).show();
			stopCountUI();
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append(addZero(event.getHour())).append(":").append(addZero(event.getMinute())).append(":").append(addZero(event.getSecond()));
			mTimeSwitcher.setCountDownTime(sb.toString());
		}
		
	}
	
	public void onEventMainThread(FileStateEvent event){
		// Refreshes the badge and imageurl whenever a file-state event arrives.
		refreshMemoPicTxt();
	}
	
	LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

		@Override
		public void onLocation(AMapLocation location) {
     
			// Only fixes with an extras bundle are used; the desc text becomes the address, and
			// each such fix overwrites the address saved in the service.
			if(location!=null){
				Bundle bundle = location.getExtras();
				if(bundle!=null){
					String desc = bundle.getString("desc");
					mLocation.setText(desc);
					// The coordinates pass through LocationConvert.gcj02ToWgs84 before saving, so
					// the service stores the converted pair rather than the raw fix.
					LocationConvert.GeoPoint geoPoint = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(location.getLatitude(),location.getLongitude()));
					CountdownService.saveAddress(getBaseContext(), desc, geoPoint.lat, geoPoint.lng);
				}
			}
			
		}

		@Override
		public void onFail() {

		}
	};
	@Override
	public void run() {
		// Stops location updates whenever this Runnable is run.
		LocManager.getInstance().stopLocation();
	}
	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			//图片管理
			if (ImageManageFileUtils.albumFileEmpty(getBaseContext())) {
				mCapture=new CapturePhoto(this);
				mCapture.IntentCameraPhoto("CD_IMG_");
			}else {
				Intent intent=new Intent(CountDownActivity.this,ImageManageActivity.class);
				startActivity(intent);
			}
		} else {
			// Ask for the camera permission
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on),
					RC_CAMERA, mPermissions);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Same branch as rcCamera, run once the permission arrives. RC_CAMERA is handled by the
	 * annotated rcCamera method.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (requestCode == RC_CAMERA) {
			return;
		}
		//图片管理
		if (ImageManageFileUtils.albumFileEmpty(getBaseContext())) {
			mCapture=new CapturePhoto(this);
			mCapture.IntentCameraPhoto("CD_IMG_");
		}else {
			Intent intent=new Intent(CountDownActivity.this,ImageManageActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// The settings dialog is offered only when the denial is permanent and only for RC_CAMERA;
		// its RC_SETTINGS_CAMERA code routes the return from settings to onActivityResult.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String rationale = getString(R.string.camera_on);
			if (requestCode==RC_CAMERA) {
				new AppSettingsDialog.Builder(this, rationale)
						.setTitle(getString(R.string.setting))
						.setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
							// The cancel listener adds no action of its own.
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						})
						.setRequestCode(RC_SETTINGS_CAMERA)
						.build()
						.show();
			}
		}
	}


}
