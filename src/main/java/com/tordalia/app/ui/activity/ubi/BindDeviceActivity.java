/*
 * Offers two binding tiles for the vehicle named by the "objId" extra, plus a "go buy" link that
 * opens ServiceShopActivity. Each onResume rebuilds the vehicle from the cached privateCars list.
 * Both tiles pass that vehicle and a new CarListAdapter to CarSetNoActivity through
 * MyApplication.putToTransfer instead of intent extras, and they do nothing until a vehicle is
 * found. When MyApplication.isRefresh is 1 on resume, the flag is reset, the result is set to 1000
 * and the screen closes.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 绑定设备
 */
public class BindDeviceActivity extends BaseActivtiy {

	private RelativeLayout rlOBD,rlRoad;
	private TextView tvBuy;
	private String objId;
	/**
	 * Stays null while objId is empty or has no match in the cache, and the tiles do nothing in
	 * that state.
	 */
	private VehicleBean.Vehicle vehicle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		setTitles(getString(R.string.bind_vehicle));
		initView();
	}

	private void initView() {
		objId = getIntent().getStringExtra("objId");
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		rlOBD = (RelativeLayout) findViewById(R.id.rl_OBD);
		rlRoad = (RelativeLayout) findViewById(R.id.rl_road);
		rlOBD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are stored under transfer keys before CarSetNoActivity starts, so
				// the next screen can read them.
				if (vehicle != null) {
					MyApplication.putToTransfer("carInfo", vehicle);
					MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(BindDeviceActivity.this));
					Intent intent = new Intent(BindDeviceActivity.this, CarSetNoActivity.class);
					startActivity(intent);
				}
			}
		});
		// Does exactly the same as the OBD tile.
		rlRoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vehicle != null) {
					MyApplication.putToTransfer("carInfo", vehicle);
					MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(BindDeviceActivity.this));
					Intent intent = new Intent(BindDeviceActivity.this, CarSetNoActivity.class);
					startActivity(intent);
				}
			}
		});
		// 获得超链接
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(getString(R.string.go_buy));
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(BindDeviceActivity.this, ServiceShopActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);// 设置下划线
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.rescue_blue));
			}
		};
		// The span covers the whole "go buy" text, so a tap anywhere on it opens the shop.
		stylesBuilder.setSpan(clickableSpan, 0, stylesBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The transparent color hides the default highlight that appears when the link is pressed.
		tvBuy.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
		tvBuy.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置，否则点击无反应
		tvBuy.setText(stylesBuilder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up binding changes made on screens opened from here.
		if (!TextUtils.isEmpty(objId)) {
			vehicle = getCars(objId);
		}
		// isRefresh is shared across the whole app, so it is reset before finishing to make this
		// fire only once. UbiCarHistoryActivity checks for result code 1000.
		if (MyApplication.isRefresh == 1) {
			MyApplication.isRefresh = 0;
			setResult(1000);
			finish();
		}
	}

	/**
	 * Copies the fields of the first cached car whose objId matches into a new Vehicle, turning
	 * the number flags into text (isBind 1 becomes "1"). The result is also written to the vehicle
	 * field. If nothing matches, the field keeps its earlier value and that value is returned.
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
