/*
 * Shows four completion percentages for the vehicle in the "objId" extra: personal info, vehicle
 * info, insurance and device binding. Each one has an animated ClipDrawable bar and a text label,
 * and each has a tile that opens the screen where that part can be raised. Each onResume sends the
 * UBIChart request. uiSuccess maps each info label to its percentage and looks the values up by
 * localized string resources, so the server labels must match those strings. The OBD tile opens
 * BindDeviceActivity only when binding is below 100 and the cached car is not bound.
 */
package com.tordalia.app.ui.activity.ubi;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.UBIChartBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UBI 提升驾驶等级
 */
public class ImporveDriverLevelActivity extends BaseActivtiy {

	private TextView tvBuy;
	private RelativeLayout llPerson,llCar,llBao,llObd;
	private String objId;
	/**
	 * Maps the info label to its percentage text; later entries overwrite earlier ones with the
	 * same label.
	 */
	private Map<String, String>  maps  = new HashMap<String, String>();
	/**
	 * Each value is null while its label is missing from the response.
	 */
	private String personPercent,carPercent,baoPercent,obdPercent;
	/**
	 * This list is never cleared, so each response is added to it. Because the map is filled in
	 * list order, the newest response wins for any repeated label.
	 */
	private List<UBIChartBean.DetailBean.InfoListBean> mInfoList = new ArrayList<UBIChartBean.DetailBean.InfoListBean>();
	private VehicleBean.Vehicle vehicle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_driver_level);
		setTitles(getString(R.string.improve_driving_fingerprints));
		initView();
	}

	private void initView() {
		objId = getIntent().getStringExtra("objId");
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		llPerson = (RelativeLayout) findViewById(R.id.ll_person);
		llCar = (RelativeLayout) findViewById(R.id.ll_car);
		llBao = (RelativeLayout) findViewById(R.id.ll_bao);
		llObd = (RelativeLayout) findViewById(R.id.ll_obd);
		// The personal info tile needs no objId, unlike the other three.
		llPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImporveDriverLevelActivity.this, UserInfoSetActivity.class);
				startActivity(intent);
			}
		});
		llCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(objId)) {
					Intent intent = new Intent(ImporveDriverLevelActivity.this, MyVehcileBasicEdit.class);
					intent.putExtra("objId", objId);
					startActivity(intent);
				}
			}
		});
		llBao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(objId)) {
					Intent intent = new Intent(ImporveDriverLevelActivity.this, MyVehicleInsurEdit.class);
					intent.putExtra("objId", objId);
					startActivity(intent);
				}
			}
		});
		llObd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(objId)) {
					// Taps are ignored until chart data has arrived and only if it parses as a
					// number.
					if (TextUtils.isEmpty(obdPercent)) {
						return;
					}
					int percent;
					try {
						// The cast cuts off the fraction, e.g. "99.9" gives 99 and still leads to
						// binding, while "100.0" gives 100 and does nothing.
						percent = (int) Float.parseFloat(obdPercent);
					} catch (NumberFormatException e) {
						return;
					}
					if (percent != 100) {
						vehicle = getCars(objId);
						// An already bound car ("1") never reaches the binding screen. A car
						// missing from the cache still does.
						if (vehicle != null &&vehicle.isbind.equals("1")) {
							return;
						}
						Intent intent = new Intent(ImporveDriverLevelActivity.this, BindDeviceActivity.class);
						intent.putExtra("objId", objId);
						// This class does not override onActivityResult; the chart is reloaded by
						// onResume when the user comes back.
						startActivityForResult(intent, 1000);
					}
				}
			}
		});
		// 获得超链接
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(getString(R.string.go_buy));
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ImporveDriverLevelActivity.this, ServiceShopActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);// 设置下划线
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.rescue_blue));
			}
		};
		stylesBuilder.setSpan(clickableSpan, 0, stylesBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvBuy.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
		tvBuy.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置，否则点击无反应
		tvBuy.setText(stylesBuilder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistory();
	}

	/**
	 * Moves the drawable's level from start to end over 2000 ms. A ClipDrawable shows more of its
	 * image as the level rises toward 10000, which shows it all.
	 */
	private void startAnim(int start, int end, final ClipDrawable mDrawable) {
		ValueAnimator anim = ValueAnimator.ofInt(start, end).setDuration(2000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int level = (int) animation.getAnimatedValue();
				mDrawable.setLevel(level);
			}
		});
		anim.start();
	}
	
	private void getHistory(){
		// The progress HUD uses the same "UBIChart" tag as the request.
		showProgressHUD(null, "UBIChart");
		netPost("UBIChart", PackagePostData.getUBIChart(objId), UBIChartBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage loadmsg) {
		if ("UBIChart".equals(loadmsg.threadName)) {
			UBIChartBean responsebean = (UBIChartBean) loadmsg.responsebean;
			mInfoList.addAll(responsebean.detail.infoList);
			for (UBIChartBean.DetailBean.InfoListBean infoListBean: mInfoList) {
				maps.put(infoListBean.info, infoListBean.percentage);
			}
			personPercent = maps.get(getString(R.string.person_info));
			carPercent = maps.get(getString(R.string.vehicle_info));
			baoPercent = maps.get(getString(R.string.insurance_info));
			obdPercent = maps.get(getString(R.string.bind_obd));
			ImageView   imgPerson = (ImageView) findViewById(R.id.img_person);
			TextView tvPerson = (TextView) findViewById(R.id.tv_person);
			ImageView imgCar = (ImageView) findViewById(R.id.img_car);
			TextView   tvCar = (TextView) findViewById(R.id.tv_car);
			ImageView   imgBao = (ImageView) findViewById(R.id.img_bao);
			TextView   tvBao = (TextView) findViewById(R.id.tv_bao);
			ImageView   imgObd = (ImageView) findViewById(R.id.img_obd);
			TextView   tvObd = (TextView) findViewById(R.id.tv_obd);
			if (!TextUtils.isEmpty(personPercent)) {
				ClipDrawable drawable = (ClipDrawable) imgPerson.getDrawable();
				// Multiplying by 100 maps a percentage to a clip level, e.g. "75.5" gives 7550 and
				// "100" gives the full 10000.
				int level = (int) (Float.parseFloat(personPercent) * 100);
				startAnim(0, level, drawable);
				// The text is the parsed float, so "75" shows as "75.0%".
				tvPerson.setText(Float.parseFloat(personPercent)+"%");
			}
			if (!TextUtils.isEmpty(carPercent)) {
				ClipDrawable drawable = (ClipDrawable) imgCar.getDrawable();
				int level = (int) (Float.parseFloat(carPercent) * 100);
				startAnim(0, level, drawable);
				tvCar.setText(Float.parseFloat(carPercent)+"%");
			}
			if (!TextUtils.isEmpty(baoPercent)) {
				ClipDrawable drawable = (ClipDrawable) imgBao.getDrawable();
				int level = (int) (Float.parseFloat(baoPercent) * 100);
				startAnim(0, level, drawable);
				tvBao.setText(Float.parseFloat(baoPercent)+"%");
			}
			// Only this block catches exceptions, so a bad OBD value leaves its bar and text
			// unchanged, while a bad value in the other three would throw.
			if (!TextUtils.isEmpty(obdPercent)) {
				try {
					ClipDrawable drawable = (ClipDrawable) imgObd.getDrawable();
					int level = (int) (Float.parseFloat(obdPercent) * 100);
					startAnim(0, level, drawable);
					tvObd.setText(Float.parseFloat(obdPercent)+"%");
				} catch (Exception e) {
				}
				
			}
		}
	}

	/**
	 * Works the same as BindDeviceActivity.getCars: it copies the first matching cached car into
	 * the vehicle field and returns the old field value when nothing matches.
	 */
	private VehicleBean.Vehicle getCars(String objId) {
		for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
			if (MyApplication.getPref().privateCars.get(i).objId.equals(objId)) {
				vehicle = new VehicleBean.Vehicle();
				vehicle.objId = MyApplication.getPref().privateCars.get(i).objId;
				vehicle.idName = MyApplication.getPref().privateCars.get(i).idName;
				vehicle.lpno = MyApplication.getPref().privateCars.get(i).lpno;
				vehicle.isbind = String.valueOf(MyApplication.getPref().privateCars.get(i).isBind);
				vehicle.ispublic = String.valueOf(MyApplication.getPref().privateCars.get(i).ispublic);
				vehicle.invisibleStatus = String.valueOf(MyApplication.getPref().privateCars.get(i).invisibleStatus);
				vehicle.serviceTypeDesc = MyApplication.getPref().privateCars.get(i).serviceTypeDesc;
				vehicle.vehiclePhone =  MyApplication.getPref().privateCars.get(i).curUserPhone;
				break;
			}
		}
		return vehicle;
	}

}
