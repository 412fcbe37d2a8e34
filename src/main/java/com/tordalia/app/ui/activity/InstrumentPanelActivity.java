/*
 * Real-time dashboard for the app's default car. From onResume it polls "vehicleDynamicInfo" on a
 * daemon Timer every 15 seconds, starting at once, after resetting all readings to "--". Each
 * success writes the mileage and fuel texts, animates the speed arc and needle, and sweeps three
 * circular gauges: voltage 11–15, engine speed 0–10000 and coolant -40–110. Errors and failures
 * show a toast and swing the needle back to 0. The needle's last value is kept in its view tag so
 * the next animation starts from it.
 */
package com.tordalia.app.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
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
import com.tordalia.app.ui.widget.CustomInstrumentPanelProgress;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class InstrumentPanelActivity extends BaseActivtiy {

	/**
	 * Length in milliseconds of every gauge, arc and needle animation.
	 */
	public static final int Time_Duration = 3000;
	/**
	 * Poll period in milliseconds; the first run has no delay.
	 */
	public static final int Task_Period_Time = 15 * 1000;
	TextView mTxt_miles;
	TextView mTxt_aveoil;
	TextView mTxt_countoil;
	TextView txt_speed;
	ImageView im_speed_indicator;
	ImageView im_speed_indicator_panel;
	/**
	 * Starting value for the needle when its tag has not yet been set.
	 */
	private static final float INIT_SPEED_DEGREE = 0.0f;

	CustomInstrumentPanelProgress coolliquidcircle_progressview;
	CustomInstrumentPanelProgress enginspeedcircle_progressview;
	CustomInstrumentPanelProgress voltagecircle_progressview;
	TextView mTxt_voltage;
	TextView mTxt_enginspeed;
	TextView mTxt_coolliquid;

	CarInfo curCar;
	TimerTask mTask;
	Timer mTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_instrument_panel);
		// Read once here; if it is null, vehicleDynamicInfo sends nothing for the life of the
		// activity.
		curCar = MyApplication.getDefaultCar();
		setTitles(R.string.realcondition);
		setRightBtn(R.string.detailcondition, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InstrumentPanelActivity.this, RealConditionDetailActivity.class);
				startActivity(intent);
			}
		});
		// The timer runs on a daemon thread and is reused across resumes; only its tasks are
		// swapped.
		mTimer = new Timer(true);
		mTxt_miles = (TextView) findViewById(R.id.txt_miles);
		mTxt_aveoil = (TextView) findViewById(R.id.txt_aveoil);
		mTxt_countoil = (TextView) findViewById(R.id.txt_countoil);
		txt_speed = (TextView) findViewById(R.id.txt_speed);
		im_speed_indicator = (ImageView) findViewById(R.id.im_speed_indicator);
		im_speed_indicator_panel = (ImageView) findViewById(R.id.im_speed_indicator_panel);
		
		coolliquidcircle_progressview = (CustomInstrumentPanelProgress) findViewById(R.id.coolliquidcircle_progressview);
		// Each gauge gets a start angle of -90 and its own range, and begins at its minimum, the
		// same floor used for clamping in uiSuccess.
		coolliquidcircle_progressview.setInitAngle(-90);
		coolliquidcircle_progressview.setMaxValue(110);
		coolliquidcircle_progressview.setMinValue(-40);
		coolliquidcircle_progressview.setCurProgress(-40f);
		
		enginspeedcircle_progressview = (CustomInstrumentPanelProgress) findViewById(R.id.enginspeedcircle_progressview);
		enginspeedcircle_progressview.setMaxValue(10000);
		enginspeedcircle_progressview.setMinValue(0);
		enginspeedcircle_progressview.setInitAngle(-90);
        enginspeedcircle_progressview.setCurProgress(0);
        
        voltagecircle_progressview = (CustomInstrumentPanelProgress) findViewById(R.id.voltagecircle_progressview);
        voltagecircle_progressview.setInitAngle(-90);
        voltagecircle_progressview.setMaxValue(15);
        voltagecircle_progressview.setMinValue(11);
        voltagecircle_progressview.setCurProgress(11f);
        mTxt_voltage = (TextView) findViewById(R.id.txt_voltage);
        mTxt_enginspeed = (TextView) findViewById(R.id.txt_enginspeed);
        mTxt_coolliquid = (TextView) findViewById(R.id.txt_coolliquid);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting first means every resume shows "--" until the immediate first poll answers.
		initAllValues();
		startTask();
	}

	private void startTask() {
		// Cancelling the old task stops repeated resumes from stacking periodic polls on the same
		// timer.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {

			@Override
			public void run() {
				vehicleDynamicInfo();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTask.cancel();
	}

	private void vehicleDynamicInfo() {
		if (curCar == null)
			return;
		netPost("vehicleDynamicInfo", PackagePostData.vehicleDynamicInfo(curCar.objId), VehicleDynamicInfoBean.class);
	}

	public static final String UNKNOW = "--";

	/**
	 * True for null, "" or the "--" placeholder, which are the values treated as no reading.
	 */
	public boolean isInvalidEmpty(String s) {
		if (TextUtils.isEmpty(s)) {
			return true;
		}
		if (UNKNOW.equals(s)) {
			return true;
		}
		return false;
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		VehicleDynamicInfoBean responsebean = (VehicleDynamicInfoBean) netMessage.responsebean;
		// Fixed suffix lengths are cut off the text: two characters from distanceTotal, seven from
		// instantFuelConsumption and one from totalFuelConsumption. A valid value must be at least
		// that long; for example, a 10-character distance shows its first 8 characters.
		mTxt_miles.setText(isInvalidEmpty(responsebean.detail.distanceTotal) ? UNKNOW
				: responsebean.detail.distanceTotal.substring(0, responsebean.detail.distanceTotal.length() - 2));
		mTxt_aveoil
				.setText(isInvalidEmpty(responsebean.detail.instantFuelConsumption) ? UNKNOW : responsebean.detail.instantFuelConsumption.substring(0,
						responsebean.detail.instantFuelConsumption.length() - 7));
		mTxt_countoil.setText(isInvalidEmpty(responsebean.detail.totalFuelConsumption) ? UNKNOW : responsebean.detail.totalFuelConsumption.substring(0,
				responsebean.detail.totalFuelConsumption.length() - 1));
		// Voltage and coolant text are shown as received, with only an emptiness check.
		mTxt_voltage.setText(TextUtils.isEmpty(responsebean.detail.storageBatteryVoltage) ? UNKNOW : responsebean.detail.storageBatteryVoltage);
		mTxt_coolliquid.setText(TextUtils.isEmpty(responsebean.detail.coolLiquidTemp) ? UNKNOW : responsebean.detail.coolLiquidTemp);
		if(isInvalidEmpty(responsebean.detail.rotateSpeed)){
			mTxt_enginspeed.setText(UNKNOW);
		}else{
			// Any value other than null, "" and "--" must parse as a float, since this parse is not
			// guarded. It is scaled by 1000 and truncated, so "2.5" shows 2500.
			float f = Float.parseFloat(responsebean.detail.rotateSpeed);
			int interger = (int)(f*1000);
			mTxt_enginspeed.setText(interger+"");
		}

		float speed = responsebean.detail.speed;
		// Clamped to 0–240; for example, -5 becomes 0 and 300 becomes 240.
		speed = speed<0?0:speed;
		speed = speed>240?240:speed; // 这是因为最大进度是240
		startAnimIndicator(speed);
		
		float minVoltage = 11f; 
		float maxVoltage = 15f; 
		float curVoltage = minVoltage;
		try {
			// Falls back to "11" for no reading and strips "V", so "12.6V" parses to 12.6. A parse
			// failure also gives 11, and the result is clamped to 11–15.
			curVoltage = Float.parseFloat(isInvalidEmpty(responsebean.detail.storageBatteryVoltage)?"11":responsebean.detail.storageBatteryVoltage.replace("V", ""));
		} catch (NumberFormatException e) {
			curVoltage = minVoltage;
			e.printStackTrace();
		}
		curVoltage = curVoltage<minVoltage?minVoltage:curVoltage;
		curVoltage = curVoltage>maxVoltage?maxVoltage:curVoltage;
		// Each poll sweeps the gauge up from its minimum again, not from the previous reading.
		startAnim(minVoltage , curVoltage,voltagecircle_progressview);
		
		float minEnginSpeed = 0f; 
		float maxEnginSpeed = 10000f; 
		float curEnginSpeed = minEnginSpeed;
		try {
			// Scaled by 1000 as in the text above, so "2.5" gives 2500; the result is clamped to
			// 0–10000.
			curEnginSpeed = Float.parseFloat((isInvalidEmpty(responsebean.detail.rotateSpeed)?"0":responsebean.detail.rotateSpeed))*1000;
		} catch (NumberFormatException e) {
			curEnginSpeed = minEnginSpeed;
			e.printStackTrace();
		}
		curEnginSpeed = curEnginSpeed<minEnginSpeed?minEnginSpeed:curEnginSpeed;
		curEnginSpeed = curEnginSpeed>maxEnginSpeed?maxEnginSpeed:curEnginSpeed;
		startAnim(minEnginSpeed , curEnginSpeed,enginspeedcircle_progressview);
		
		float minCoolLiquid = -40f;
		float maxCoolLiquid = 110f;
		float curCoolLiquid = minCoolLiquid;
		try {
			// The regex keeps the first run of digits and dots and drops the rest, so "90C" gives
			// "90". A leading minus sits outside the match and is kept. No reading gives -40, and
			// the result is clamped to -40–110.
			curCoolLiquid = Float.parseFloat(isInvalidEmpty(responsebean.detail.coolLiquidTemp)?"-40":responsebean.detail.coolLiquidTemp.replaceAll("([\\d\\.]+)(.*)", "$1"));
		} catch (NumberFormatException e) {
			curCoolLiquid = minCoolLiquid;
			e.printStackTrace();
		}
		curCoolLiquid = curCoolLiquid<minCoolLiquid?minCoolLiquid:curCoolLiquid;
		curCoolLiquid = curCoolLiquid>maxCoolLiquid?maxCoolLiquid:curCoolLiquid;
		startAnim(minCoolLiquid , curCoolLiquid,coolliquidcircle_progressview);
		
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Only the needle is reset, animated from its stored value to 0; the texts and circular
		// gauges keep their last values.
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		rotateAllIndicator(true,0f);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		rotateAllIndicator(true,0f);
	}

	private void initAllValues() {
		rotateAllIndicator(true,0f);
		mTxt_miles.setText(UNKNOW);
		mTxt_aveoil.setText(UNKNOW);
		mTxt_countoil.setText(UNKNOW);
		mTxt_voltage.setText(UNKNOW);
		mTxt_enginspeed.setText(UNKNOW);
		mTxt_coolliquid.setText(UNKNOW);
	}

	/**
	 * Animates the gauge from start to end over Time_Duration, setting its progress on every
	 * frame.
	 */
	private void startAnim(float start, float end,final CustomInstrumentPanelProgress customprogressview) {
		ValueAnimator valueAnim = ValueAnimator.ofFloat(start, end).setDuration(Time_Duration);
		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curEnginSpeed = (float) animation.getAnimatedValue();
				customprogressview.setCurProgress(curEnginSpeed);
			}
		});

		valueAnim.start();
	}
	
	private void startAnimIndicator(float speed) {
		// Starts from the speed stored in the tag by the previous run, or from 0 on the first run.
		ValueAnimator valueAnim = ValueAnimator.ofFloat(im_speed_indicator.getTag() == null ? INIT_SPEED_DEGREE : (Float) im_speed_indicator.getTag(), speed).setDuration(Time_Duration);

		// The panel image is used as a clamped shader, so the arc shows that image only inside the
		// swept region.
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.instrument_panel)).getBitmap();
		final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curSpeed = (float) animation.getAnimatedValue();
				// One degree of arc per unit of speed, truncated; at speed 240 the arc runs from
				// -210 to +30 degrees.
				int sweepAngle = (int) curSpeed;

				// 设置刻度弧样式
				ArcShape arc = new ArcShape(-210, sweepAngle);
				ShapeDrawable drawable = new ShapeDrawable(arc);
				drawable.getPaint().setShader(bitmapShader);
				im_speed_indicator_panel.setBackground(drawable);

				txt_speed.setText(String.valueOf(sweepAngle));

				RotateDrawable rotateDrawable = (RotateDrawable) im_speed_indicator.getBackground();
				// The level scales a full turn to 0–10000; for example, speed 90 gives
				// 90*10000/360 = 2500.
				rotateDrawable.setLevel(sweepAngle * 10000 / 360);
				im_speed_indicator.setImageDrawable(rotateDrawable);

				// Recording the value on every frame means the next poll animates from the last
				// position shown.
				im_speed_indicator.setTag(curSpeed);
			}
		});

		valueAnim.start();
	}

	private void rotateAllIndicator(boolean anim, float degree) {
		Logs.d(TAG, "degreeSpeed=" + degree);
		// addAnimation stores the target in the same tag, so after an error the next speed
		// animation starts from 0.
		float fromDegrees = im_speed_indicator.getTag() == null ? INIT_SPEED_DEGREE : (Float) im_speed_indicator.getTag(); 
		addAnimation(im_speed_indicator, anim, fromDegrees, degree, 0.5f, 0.5f);
	}

	private void addAnimation(ImageView view, boolean anim, float fromdegree, float degrees, float pivotX, float pivotY) {
		// The pivots are relative to the view, so 0.5/0.5 rotates it about its centre.
		RotateAnimation rotateAnim = new RotateAnimation(fromdegree, degrees, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		// fillAfter keeps the final angle. Without anim, the duration stays at Animation's default
		// of 0 and the needle jumps straight there.
		rotateAnim.setFillAfter(true);
		if (anim) {
			rotateAnim.setDuration(Time_Duration);
		}

		view.startAnimation(rotateAnim);
		view.setTag(degrees);
	}

}
