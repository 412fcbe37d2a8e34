/*
 * Shows live readings for the current car on four needle gauges and six text fields, polling every
 * 15 seconds. A daemon Timer runs a TimerTask that posts a "vehicleDynamicInfo" request for the
 * car's objId. uiSuccess writes the text values and turns speed, battery voltage, engine speed and
 * coolant temperature into needle angles. Each needle is animated from the angle stored in its
 * view tag. onResume resets the display and starts polling, onPause cancels the task, and
 * onDestroy cancels the timer. The right title button opens the detail screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleDynamicInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

public class RealConditionAcitivity extends BaseActivtiy {
	
	/**
	 * Polling period in milliseconds (15 s), also used by the detail screen's polling.
	 */
	public static final int Task_Period_Time= 15*1000;
	
	TextView mTxt_miles, mTxt_aveoil, mTxt_countoil;
	ImageView im_speed_indicator, im_voltage_indicator, im_roatespeed_indicator, im_cooling_indicator;
	TextView mTxt_voltage;
	TextView mTxt_enginspeed;
	TextView mTxt_coolliquid;
	
	Timer mTimer;
	TimerTask mTask;
	CarInfo curCar;
	
	/**
	 * Placeholder text for missing values; raw fields equal to it also fall back to each gauge's
	 * minimum.
	 */
	public static final String UNKNOW="--";
	
	public static final int Time_Duration = 1000;// ms
	
	/**
	 * Start angles, each the rotation for a gauge's lowest value; rotateAllIndicator also uses
	 * them when a view has no stored angle yet.
	 */
	private static final float  INIT_SPEED_DEGREE=-90.0f; // -90° -- 90° 
	private static final float  INIT_VOLTAGE_DEGREE=-70.0f; // 11--15 V, 140°
	private static final float  INIT_ROATESPEED_DEGREE=-125.0f; // 0--10000 rpm, 250°
	private static final float  INIT_COOL_DEGREE=-70.0f; //-40-110 150℃ 140°

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition);
		
		// Captured once here; actionCarItem can replace it later.
		setRightMenu();
		mActionBar.hideCar();
		curCar=MyApplication.getDefaultCar();
		
		setTitles(R.string.realcondition);
		setRightBtn(R.string.detailcondition, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealConditionAcitivity.this, RealConditionDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// One daemon timer lives as long as the activity, while tasks are created and cancelled
		// around it.
		mTimer = new Timer(true);
		
		mTxt_miles = (TextView) findViewById(R.id.txt_miles);
		mTxt_aveoil = (TextView) findViewById(R.id.txt_aveoil);
		mTxt_countoil = (TextView) findViewById(R.id.txt_countoil);
		
		im_speed_indicator = (ImageView) findViewById(R.id.im_speed_indicator);
		im_voltage_indicator = (ImageView) findViewById(R.id.im_voltage_indicator);
		im_roatespeed_indicator = (ImageView) findViewById(R.id.im_engine_indicator);
		im_cooling_indicator = (ImageView) findViewById(R.id.im_cooling_indicator);
		
		mTxt_voltage = (TextView) findViewById(R.id.txt_voltage);
		mTxt_enginspeed = (TextView) findViewById(R.id.txt_enginspeed);
		mTxt_coolliquid = (TextView) findViewById(R.id.txt_coolliquid);
	
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before startTask shows placeholders and minimum needles until the first
		// response; the first request fires at delay 0.
		initAllValues();
		startTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled, so onResume can schedule a fresh one on the same timer; a
		// cancelled TimerTask cannot be scheduled again.
		if(mTimer!=null&&mTask!=null)
			mTask.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled Timer throws IllegalStateException on any later schedule call.
		if(mTimer!=null)
			mTimer.cancel();
	}
	
	private void startTask()
	{
		// Cancelling the previous task keeps repeated calls, as from actionCarItem, from leaving
		// two polling loops running.
		if(mTimer!=null&&mTask!=null)
			mTask.cancel();
		
		mTask= new TimerTask() {
			@Override
			public void run() {
				vehicleDynamicInfo();
			}
		};
		// The first request goes out at once, then every 15 s; run() executes on the timer thread.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}
	
	private void vehicleDynamicInfo()
	{
		// With no car the request is skipped and the needles stay at their start angles.
		if(curCar== null)
			return;
		netPost("vehicleDynamicInfo", PackagePostData.vehicleDynamicInfo(curCar.objId), VehicleDynamicInfoBean.class);
	}
	public void actionCarItem(CarInfo carInfo)
	{
		curCar= carInfo;
		// Restarts polling for the new car's objId and clears the old car's values.
		startTask();
		initAllValues();
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		VehicleDynamicInfoBean infoBean = (VehicleDynamicInfoBean) netMessage.responsebean;
		// Empty fields show "--" instead of blank text.
		mTxt_miles.setText(TextUtils.isEmpty(infoBean.detail.distanceTotal)?UNKNOW:infoBean.detail.distanceTotal); //累计里程
		mTxt_aveoil.setText(TextUtils.isEmpty(infoBean.detail.instantFuelConsumption)?UNKNOW:infoBean.detail.instantFuelConsumption); // 本次油耗
		mTxt_countoil.setText(TextUtils.isEmpty(infoBean.detail.totalFuelConsumption)?UNKNOW:infoBean.detail.totalFuelConsumption); // 总油耗
		
		 // 电瓶电压
		mTxt_voltage.setText(TextUtils.isEmpty(infoBean.detail.storageBatteryVoltage)?UNKNOW:infoBean.detail.storageBatteryVoltage); 
		try {
			// The value is multiplied by 1000 for display, e.g. 2.5 becomes "2500rpm"; a
			// non-numeric value shows "--".
			float rotateSpeed= Float.parseFloat(String.valueOf(infoBean.detail.rotateSpeed));
			mTxt_enginspeed.setText((int)(rotateSpeed*1000)+"rpm");
		} catch (NumberFormatException e) {
			mTxt_enginspeed.setText(UNKNOW);
		}
		mTxt_coolliquid.setText(TextUtils.isEmpty(infoBean.detail.coolLiquidTemp)?UNKNOW:infoBean.detail.coolLiquidTemp);
		
		int speed=infoBean.detail.speed;
		
		// Speed is clamped to 0–240 and spread over 180° from -90°. Integer arithmetic truncates,
		// e.g. 120 → 120*180/240 = 90 → 0°, and 1 → 0 → -90°.
		if (speed<0) {
			speed = 0;
		}else if (speed>240) {
			speed=240;
		}
		
		float degreeSpeed=(speed*180/240 + INIT_SPEED_DEGREE);
		
		
		float voltage=0;
		try {
			// "--" counts as 11 V, and a "V" suffix is stripped, e.g. "12.6V" → 12.6 → 1.6*35 = 56
			// → -14°. A parse failure also gives 11 V.
			String temVoltage=UNKNOW.equals(infoBean.detail.storageBatteryVoltage)?"11":infoBean.detail.storageBatteryVoltage;
			voltage=Float.parseFloat(temVoltage.replace("V", ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			voltage=11.0f;
		}
		
		if (voltage<11) {
			voltage = 11;
		}else if (voltage>15) {
			voltage=15;
		}
		float degreeVoltage=(float) ((voltage-11)*140.0f/4.0 + INIT_VOLTAGE_DEGREE);
		
		float roateSpeed=0;
		try {
			// "--" counts as 0. The value is scaled ×1000, clamped to 0–10000 and spread over
			// 250°, e.g. 3 → 3000 → 75 - 125 = -50°.
			String temRote=UNKNOW.equals(infoBean.detail.rotateSpeed)?"0":String.valueOf(infoBean.detail.rotateSpeed);
			roateSpeed = Float.parseFloat(temRote);
			roateSpeed= roateSpeed*1000.0f;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			roateSpeed=0.0f;
		}
		
		if (roateSpeed<0) {
			roateSpeed = 0;
		}else if (roateSpeed>10000) {
			roateSpeed=10000;
		}
		float degreeRoate=(float) (roateSpeed*250/10000.0 + INIT_ROATESPEED_DEGREE);
		
		float coolTemp=0;
		try {
			String temCool=UNKNOW.equals(infoBean.detail.coolLiquidTemp)?"-40":infoBean.detail.coolLiquidTemp;
			// Keeps the digits and dots and drops the trailing unit, e.g. "90℃" → "90". A leading
			// minus sits outside the match and is kept, so the "-40" fallback parses to -40.
			String regex="([\\d\\.]+)(.*)";
			coolTemp=Float.parseFloat(temCool.replaceAll(regex, "$1"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			coolTemp = -40.0f;
		}
		
		if (coolTemp<-40.0f) {
			coolTemp=-40.0f;
		}else if (coolTemp>110.0f) {
			coolTemp=110.0f;
		}
		// Maps -40…110 °C onto 140° starting at -70°, e.g. 90 °C → 130*140/150 ≈ 121.3 → 51.3°.
		// INIT_VOLTAGE_DEGREE and INIT_COOL_DEGREE are both -70.
		float degreeCool=(float) ((coolTemp+40.0f)*140.0f/150.0f + INIT_VOLTAGE_DEGREE);
		 // 冷却液温度
		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRoate, degreeCool);
	}
	@Override
	public void uiError(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		// Needles return to their start angles while the text fields keep their last values.
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE , INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);
	}
	
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE , INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);
	}
	
	private void initAllValues()
	{
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE , INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);
		
		mTxt_miles.setText(UNKNOW);
		mTxt_aveoil.setText(UNKNOW);
		mTxt_countoil.setText(UNKNOW);
		
		mTxt_voltage.setText(UNKNOW);
		mTxt_enginspeed.setText(UNKNOW);
		mTxt_coolliquid.setText(UNKNOW);
		
	}
	
	private void rotateAllIndicator(boolean isAnim, final float degreeSpeed, float degreeVoltage, float degreeRoate, float degreeCool)
	{
		// Each needle starts from its tag, the angle its previous animation ended at, so motion
		// continues smoothly. An untagged view starts from its INIT angle. The speed needle pivots
		// at its bottom centre (0.5, 1.0), and the others pivot at (0.5, 0.8) of their size.
		Logs.d(TAG, "degreeSpeed="+degreeSpeed+"  degreeVoltage="+degreeVoltage+"  degreeRoate="+degreeRoate+"  degreeCool="+degreeCool);
		
		float fromDegreeSpeed= im_speed_indicator.getTag()==null?INIT_SPEED_DEGREE:(Float)im_speed_indicator.getTag();
		addAnimation(im_speed_indicator, isAnim, fromDegreeSpeed, degreeSpeed, 0.5f, 1.00f);
		
		float fromVoltage= im_voltage_indicator.getTag()==null?INIT_VOLTAGE_DEGREE:(Float)im_voltage_indicator.getTag();
		addAnimation(im_voltage_indicator, isAnim, fromVoltage, degreeVoltage, 0.50f, 0.8f);
		
		float fromRoateSpeed=im_roatespeed_indicator.getTag()==null?INIT_ROATESPEED_DEGREE:(Float)im_roatespeed_indicator.getTag();
		addAnimation(im_roatespeed_indicator, isAnim, fromRoateSpeed, degreeRoate, 0.50f, 0.8f);
		
		float fromCool=im_cooling_indicator.getTag()==null?INIT_COOL_DEGREE:(Float)im_cooling_indicator.getTag();
		addAnimation(im_cooling_indicator, isAnim, fromCool, degreeCool, 0.50f, 0.8f);
	}
	
	private void addAnimation(ImageView iv_Used, boolean isAnim, float fromAngle, float toAngle, float pivotX, float pivotY)
	{
		// RELATIVE_TO_SELF pivots are fractions of the view's own width and height.
		RotateAnimation animation=new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		// Without fill-after, the image would snap back to its drawn orientation when the
		// animation ends.
		animation.setFillAfter(true);
		// With isAnim false the duration stays 0, so the needle jumps; every call in this class
		// passes true.
		if (isAnim) {
			animation.setDuration(Time_Duration);
		}
		iv_Used.startAnimation(animation);
		// The target angle is recorded as a Float so the next rotateAllIndicator call starts from
		// it.
		iv_Used.setTag(toAngle);
	}
}
