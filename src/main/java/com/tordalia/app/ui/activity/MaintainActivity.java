/*
 * Shows the maintenance summary for one car: days and kilometres left until the next service,
 * current mileage, plate, service vendor, and the item lists for the last and the next service.
 * onCreate binds the views, takes the default car's objId and calls getMaintain. getMaintain
 * blanks the screen with clearData and posts a "getMaintainInfo" request, whose reply arrives in
 * uiSuccess, uiError or uiFailure. Picking another car in the action bar goes through
 * actionCarItem, which swaps carId and repeats the same request.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MaintainBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.util.ArrayList;

public class MaintainActivity extends BaseActivtiy implements IActionBarCarItem {
	private TextView tv_CurMile,tv_VehicleNo,tv_MaintainDays, tv_MaintainMile, tv_Maintain4s;
	private LinearLayout ll_lastmaintainitem,ll_maintainitem;
	/**
	 * Id of the car being shown. It is empty when there is no default car, and then getMaintain
	 * sends nothing and the screen keeps its layout text.
	 */
	String carId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain);
		setTitles(R.string.maintain_title);
		mActionBar.showCar(this);
		tv_CurMile = (TextView) findViewById(R.id.tv_cur_mileage);
		tv_VehicleNo = (TextView) findViewById(R.id.tv_vehicle_no);
		tv_MaintainDays = (TextView) findViewById(R.id.tv_remaind_maintain_days);
		tv_MaintainMile = (TextView) findViewById(R.id.tv_remaind_maintain_miles);
		tv_Maintain4s = (TextView) findViewById(R.id.tv_maintain_4s);
		TextView mTextView = new TextView(this);
		mTextView.setTextColor(Color.parseColor("#373737"));
		mTextView.setLineSpacing(3.4f, 1);
		mTextView.setBackgroundResource(R.drawable.maintain);
		mTextView.setPadding(10, 15, 0, 15);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mTextView.getTextSize());
		mTextView.setText("--");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		ll_lastmaintainitem = (LinearLayout) findViewById(R.id.lastmaintainitem);
		ll_maintainitem = (LinearLayout) findViewById(R.id.maintainitem);
		carId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
		getMaintain();
	}

	private void getMaintain() {
		// Without a car id no request is made and clearData is not run either.
		if (TextUtils.isEmpty(carId))
			return;
		// Resets the screen before each request so that values from a previously chosen car do not
		// linger if the new reply has no vehicle entries.
		clearData();
		showProgressHUD("", "getMaintainInfo");
		String postData = PackagePostData.getMaintainInfo(MyApplication.getPref().userId, carId);
		netPost("getMaintainInfo", postData, MaintainBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		MaintainBean maintainInfo = (MaintainBean) netMessage.responsebean;
		ArrayList<MaintainBean.Maintain> maintain = maintainInfo.detail.vehicleList;
		tv_VehicleNo.setText(CheckUtil.isStringEmpty(maintainInfo.detail.lpno) ? "--" : maintainInfo.detail.lpno);
		// The kilometre unit is appended to a non-empty value, for example "1200" followed by the
		// sell_km string. An empty value shows "--" with no unit.
		tv_CurMile.setText(CheckUtil.isStringEmpty(maintainInfo.detail.currentMiles) ? "--" : maintainInfo.detail.currentMiles + getString(R.string.sell_km));
		// With an empty vehicle list only the plate and mileage are filled in; days, kilometres,
		// vendor and both item lists keep what clearData set.
		if(maintain.size() == 0)
			return ;
		// Only the first entry of vehicleList is shown, and any further entries are ignored.
		tv_MaintainDays.setText(maintain.get(0).maintainDaysLeft + getString(R.string.maintaindays));
		tv_MaintainMile.setText(maintain.get(0).maintainMilesLeft + getString(R.string.sell_km));
		tv_Maintain4s.setText(maintain.get(0).vendorName);
		ArrayList<String> lastItem = maintain.get(0).lastMaintainItem.packageDetail;
		ArrayList<String> maintainItem = maintain.get(0).maintainItem.packageDetail;
		setTextView(lastItem,ll_lastmaintainitem);
		setTextView(maintainItem,ll_maintainitem);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Puts the unknown placeholder into every field and removes the item rows built by earlier
	 * replies, because setTextView only adds views and never clears them.
	 */
	private void clearData() {
		tv_VehicleNo.setText(R.string.unknow);
		tv_CurMile.setText(R.string.unknow);
		tv_MaintainDays.setText(R.string.unknow);
		tv_MaintainMile.setText(R.string.unknow);
		tv_Maintain4s.setText(R.string.unknow);
		ll_lastmaintainitem.removeAllViews();
		ll_maintainitem.removeAllViews();
	}
	
	/**
	 * Adds one row per string to parent. i counts rows from 1 so the last row can be recognised:
	 * with three items, rows 1 and 2 get the maintain drawable as background and row 3 is
	 * transparent.
	 */
	private void setTextView(ArrayList<String> Stringlist, LinearLayout parent) {
		int i = 1;
		for(String lastItem : Stringlist) {
			TextView mTextView = new TextView(this);
			mTextView.setTextColor(Color.parseColor("#373737"));
			mTextView.setLineSpacing(3.4f, 1);
			if(i== Stringlist.size())
				mTextView.setBackgroundResource(android.R.color.transparent);
			else
				mTextView.setBackgroundResource(R.drawable.maintain);
			mTextView.setPadding(10, 15, 0, 15);
			// Re-applies the current text size in pixels, truncated to a whole number.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mTextView.getTextSize());
			mTextView.setText(lastItem);
			i++;
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			parent.addView(mTextView, layoutParams);
		}
		// An empty list yields a single transparent "--" row, so the section is never left blank.
		if(Stringlist.size()==0){
			TextView mTextView = new TextView(this);
			mTextView.setTextColor(Color.parseColor("#373737"));
			mTextView.setLineSpacing(3.4f, 1);
			mTextView.setBackgroundResource(android.R.color.transparent);
			mTextView.setPadding(10, 15, 0, 15);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mTextView.getTextSize());
			mTextView.setText("--");
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			parent.addView(mTextView, layoutParams);
		}
	}

	@Override
	public void actionCarItem(CarInfo carInfo) {
		// Called with the car chosen in the action bar picker, which showCar(this) in onCreate
		// hooked to this activity.
		carId = carInfo.objId;
		getMaintain();
	};
	
	public void onClickGuide(View v) {
		// The guide screen loads its data for the default car, not for the carId currently shown
		// here.
		startActivity(new Intent(MaintainActivity.this, MaintainGuideActvity.class));
	}
}
