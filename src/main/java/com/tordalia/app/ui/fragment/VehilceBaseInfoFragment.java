/*
 * Shows a vehicle's basic details read-only, with rows hidden or shown by power type, and opens an
 * editor whose result can raise a task popup. setVehicleDetail stores the vehicle bean.
 * onCreateView binds the views and fills them through showVehicleDetail when a bean is set.
 * showVehicleDetail keeps a JSON copy of the basic section and the finance type, and gotoEdit
 * passes both to MyVehcileBasicEdit with request code 1. onActivityResult handles that code, and
 * when the editor returns a name it shows a MoreTaskWindow whose confirm button finishes the host
 * activity.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehilceBaseInfoFragment extends BaseFragment {
	private TextView basic_licensePlateNo, basic_idName, basic_brandName, basic_productName, basic_styleName, basic_color, basic_engineDisplacement,
			basic_transmissionType, basic_fuelType, basic_emissionStd, basic_vehicleType, basic_ownerName, basic_ownerTelephone, basic_produceTime,
			basic_serviceType, basic_registTime, basic_registAgency, basic_curmile, basic_vin, basic_engine;
	private ImageView basic_quickMarkBtn;
	/**
	 * JSON of the basic section, set by showVehicleDetail; while it is empty or null gotoEdit does
	 * nothing.
	 */
	private String json_basicProperty;
	private VehiclePropertyBean beans;
	/**
	 * Read from detail.objProperty, not from the basic section, and sent to the editor next to the
	 * JSON.
	 */
	private String financeType;
	private TextView tv_power_type, tv_power_rate, tv_power_capacity, tv_power_count, tv_power_distribution;
	/**
	 * Row containers toggled by power type in showVehicleDetail; the text views inside them are
	 * filled whatever their visibility.
	 */
	private LinearLayout ll_power_rate, ll_power_capacity, ll_power_count, ll_power_distribution, ll_engineDisplacement, ll_fuelType, ll_emission_standard;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemview = inflater.inflate(R.layout.vehicle_basicproperty, null);
		initProperty(itemview);
		// If setVehicleDetail ran first, the rows are filled now; otherwise showVehicleDetail must
		// wait until initProperty has bound the views.
		if (this.beans != null) {
			showVehicleDetail();
		}
		return itemview;
	}
	
	private void initProperty(View itemview) {
		basic_licensePlateNo = (TextView) itemview.findViewById(R.id.basic_licensePlateNo);
		basic_idName = (TextView) itemview.findViewById(R.id.basic_idName);
		basic_brandName = (TextView) itemview.findViewById(R.id.basic_brandName);
		basic_productName = (TextView) itemview.findViewById(R.id.basic_productName);
		basic_styleName = (TextView) itemview.findViewById(R.id.basic_styleName);
		basic_color = (TextView) itemview.findViewById(R.id.basic_color);
		basic_engineDisplacement = (TextView) itemview.findViewById(R.id.basic_engineDisplacement);
		basic_transmissionType = (TextView) itemview.findViewById(R.id.basic_transmissionType);
		basic_fuelType = (TextView) itemview.findViewById(R.id.basic_fuelType);
		basic_emissionStd = (TextView) itemview.findViewById(R.id.basic_emissionStd);
		basic_vehicleType = (TextView) itemview.findViewById(R.id.basic_vehicleType);
		basic_ownerName = (TextView) itemview.findViewById(R.id.basic_ownerName);
		basic_ownerTelephone = (TextView) itemview.findViewById(R.id.basic_ownerTelephone);
		basic_ownerTelephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setValue puts the placeholder into empty rows, so an empty row or the
				// placeholder text ends the click instead of dialing it.
				if (AndroidUtils.isStringEmpty(basic_ownerTelephone.getText().toString())
						|| getString(R.string.no_setvalue).equals(basic_ownerTelephone.getText().toString())) {
					return;
				}
				// 显示拨号盘
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + basic_ownerTelephone.getText()));
				
				startActivity(it);
			}
		});
		basic_produceTime = (TextView) itemview.findViewById(R.id.basic_produceTime);
		basic_serviceType = (TextView) itemview.findViewById(R.id.basic_serviceType);
		basic_registTime = (TextView) itemview.findViewById(R.id.basic_registTime);
		basic_registAgency = (TextView) itemview.findViewById(R.id.basic_registAgency);
		basic_curmile = (TextView) itemview.findViewById(R.id.basic_curmile);
		basic_vin = (TextView) itemview.findViewById(R.id.et_vin);
		basic_engine = (TextView) itemview.findViewById(R.id.basic_engine);
		basic_quickMarkBtn = (ImageView) itemview.findViewById(R.id.quickMarkBtn);
		tv_power_type = (TextView) itemview.findViewById(R.id.tv_power_type);
		// The quick-mark button from the layout is hidden in this read-only view.
		basic_quickMarkBtn.setVisibility(View.GONE);
		
		ll_power_rate = (LinearLayout) itemview.findViewById(R.id.ll_power_rate);
		ll_power_capacity = (LinearLayout) itemview.findViewById(R.id.ll_power_capacity);
		ll_power_count = (LinearLayout) itemview.findViewById(R.id.ll_power_count);
		ll_power_distribution = (LinearLayout) itemview.findViewById(R.id.ll_power_distribution);
		ll_engineDisplacement = (LinearLayout) itemview.findViewById(R.id.ll_engineDisplacement);
		ll_fuelType = (LinearLayout) itemview.findViewById(R.id.ll_fuelType);
		ll_emission_standard = (LinearLayout) itemview.findViewById(R.id.ll_emission_standard);
		
		tv_power_rate = (TextView) itemview.findViewById(R.id.tv_power_rate);
		tv_power_capacity = (TextView) itemview.findViewById(R.id.tv_power_capacity);
		tv_power_count = (TextView) itemview.findViewById(R.id.tv_power_count);
		tv_power_distribution = (TextView) itemview.findViewById(R.id.tv_power_distribution);
	}
	
	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_basicProperty)) {
			Intent intent = new Intent(getActivity(), MyVehcileBasicEdit.class);
			intent.putExtra("json", json_basicProperty);
			intent.putExtra("financeType", financeType);
			// Uses the fragment's own startActivityForResult, so the result returns to this
			// fragment's onActivityResult under code 1.
			startActivityForResult(intent, 1);
		}
	}
	
	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}
	
	public void showVehicleDetail() {
		VehiclePropertyBean.BasicProperty basicProperty = beans.detail.basicProperty;
		financeType = beans.detail.objProperty.financeType;
		json_basicProperty = OFJsonUtil.getJsonFromObject(basicProperty);
		
		// ---------------------基本车辆资料-------------------------
		
		String licensePlateNo = basicProperty.licensePlateNo;
		String idName = basicProperty.idName;
		// Unlike the other rows, the plate number is set directly, with no trim and no
		// placeholder.
		basic_licensePlateNo.setText(licensePlateNo);// 车牌号码
		setValue(basic_idName, idName);// 车辆型号
		setValue(basic_brandName, basicProperty.brandName);// 品牌名称
		setValue(basic_productName, basicProperty.productName);// 产品名称
		setValue(basic_styleName, AndroidUtils.filterCarType(basicProperty.seriesName));
		setValue(basic_color, basicProperty.color);// 车身颜色
		// Displacement goes through setBasicEngine, which adds a litre unit unless the value
		// carries a T past its first character.
		setBasicEngine(basic_engineDisplacement, basicProperty.engineDisplacement);// 发动机排量
		String value = basicProperty.transmissionType;
		String[] transmissionTypevalue = getActivity().getResources().getStringArray(R.array.transmissionTypesvalues);
		String transmissionType = VehicleProperty.getvalue(value, VehicleProperty.transmissionTypekeys, transmissionTypevalue);
		setValue(basic_transmissionType, transmissionType);// 变速箱类型
		String fuelTypevalue = basicProperty.fuelType;
		String[] fuelTypevalues = getActivity().getResources().getStringArray(R.array.fuelTypevalues);
		String fuelType = VehicleProperty.getvalue(fuelTypevalue, VehicleProperty.fuelTypekeys, fuelTypevalues);
		setValue(basic_fuelType, fuelType);// 燃油类型
		String emissionStdvalue = basicProperty.emissionStd;
		String[] emissionStdvalues = getActivity().getResources().getStringArray(R.array.emissionStdvalues);
		String emissionStd = VehicleProperty.getvalue(emissionStdvalue, VehicleProperty.emissionStdkeys, emissionStdvalues);
		setValue(basic_emissionStd, emissionStd);// 排放标准
		setValue(basic_produceTime, TimeUtil.formatDate(basicProperty.produceTime));// 新车提车日期
		String[] vehicleTypevalue = getActivity().getResources().getStringArray(R.array.vehicleTypevalues);
		String vehicleType = VehicleProperty.getvalue(basicProperty.vehicleType, VehicleProperty.vehicleTypekeys, vehicleTypevalue);
		setValue(basic_vehicleType, vehicleType);
		setValue(basic_ownerName, basicProperty.ownerName);// 车主姓名
		setValue(basic_ownerTelephone, basicProperty.ownerTelephone);// 车主电话
		setValue(basic_registTime, TimeUtil.formatDate(basicProperty.registTime));// 初次注册日期
		setValue(basic_registAgency, basicProperty.registAgency);// 注册地点
		// The unit is appended before setValue, so the blank check sees the combined text, not the
		// distance alone.
		setValue(basic_curmile, basicProperty.displayDistance + getString(R.string.chat_nearby_unit_kilo));// 目前公里数
		setValue(basic_vin, basicProperty.vin);// vin码
		setValue(tv_power_type, Constants.getName(basicProperty.powerType));// 纯电or混动
		// POWERBOTH shows the electric rows and the engine, fuel and emission rows. POWER shows
		// only the electric rows. Any other value shows only the engine, fuel and emission rows.
		if(basicProperty.powerType==Constants.POWERBOTH){
			ll_power_rate.setVisibility(View.VISIBLE);
			ll_power_capacity.setVisibility(View.VISIBLE);
			ll_power_count.setVisibility(View.VISIBLE);
			ll_power_distribution.setVisibility(View.VISIBLE);
			ll_engineDisplacement.setVisibility(View.VISIBLE);
			ll_fuelType.setVisibility(View.VISIBLE);
			ll_emission_standard.setVisibility(View.VISIBLE);
		}else if(basicProperty.powerType==Constants.POWER){
			ll_power_rate.setVisibility(View.VISIBLE);
			ll_power_capacity.setVisibility(View.VISIBLE);
			ll_power_count.setVisibility(View.VISIBLE);
			ll_power_distribution.setVisibility(View.VISIBLE);
			ll_engineDisplacement.setVisibility(View.GONE);
			ll_fuelType.setVisibility(View.GONE);
			ll_emission_standard.setVisibility(View.GONE);
		}else{
			ll_power_rate.setVisibility(View.GONE);
			ll_power_capacity.setVisibility(View.GONE);
			ll_power_count.setVisibility(View.GONE);
			ll_power_distribution.setVisibility(View.GONE);
			ll_engineDisplacement.setVisibility(View.VISIBLE);
			ll_fuelType.setVisibility(View.VISIBLE);
			ll_emission_standard.setVisibility(View.VISIBLE);
		}
		setValue(tv_power_rate, basicProperty.maxPower);
		// The kW.h suffix is appended first, so this row never shows the placeholder; an empty
		// capacity shows just "kW.h".
		setValue(tv_power_capacity, basicProperty.powerCatacity + "kW.h");
		setValue(tv_power_count, basicProperty.motorNum);
		setValue(tv_power_distribution, Constants.getMotorLayout(basicProperty.motorLayout));
		setValue(basic_engine, basicProperty.engineNumber);// 发动机编号
		
		// Both the service type keys and labels are fetched with the activity as context, then
		// used for the getvalue lookup.
		String[] servicetypevalue = VehicleProperty.getServiceTypevalue(getActivity());
		String[] servicetypekeys = VehicleProperty.getServiceTypekey(getActivity());
		String servicetype = VehicleProperty.getvalue(basicProperty.serviceType, servicetypekeys, servicetypevalue);
		setValue(basic_serviceType, servicetype);// 车辆服务类型
	
	}
	
	/**
	 * Shows the trimmed value, or the placeholder when it trims to empty. It has no null-view
	 * check, so it must run after initProperty; a null value fails at trim.
	 */
	private void setValue(TextView tv, String value) {
		if ("".equals(value.trim())) {
			tv.setText(getActivity().getString(R.string.no_setvalue));
		} else {
			tv.setText(value.trim());
		}
	}
	
	/**
	 * A blank value shows the placeholder. If the first T is past index 0, the trimmed value shows
	 * as is, so "1.5T" (T at index 3) stays "1.5T". Otherwise " L" is appended, so "2.0" becomes
	 * "2.0 L". A leading T, as in "T2", fails the check and gives "T2 L".
	 */
	private void setBasicEngine(TextView tv, String value) {
		if ("".equals(value.trim())) {
			tv.setText(getActivity().getString(R.string.no_setvalue));
			return;
		}
		if (value.trim().indexOf("T") > 0) {
			tv.setText("" + value.trim());
		} else {
			tv.setText(value.trim() + " L");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the one gotoEdit uses, is handled; any other code does nothing
		// here.
		switch (requestCode) {
		case 1:// 基本车辆信息
			if (resultCode == Activity.RESULT_OK) {
				// Expects the editor to return an Intent with RESULT_OK. Points default to 0 when
				// the extra is missing, and the popup is built only when a name came back.
				String name = data.getStringExtra("name");
				String key = data.getStringExtra("key");
				int points = data.getIntExtra("points", 0);
				if (name != null) {
					MoreTaskWindow popWindow = new MoreTaskWindow(getActivity());
					// Points are passed as text, so a missing extra becomes "0".
					popWindow.setValue(name, points + "", key);
					popWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {
						
						@Override
						public void onPopWindowSureClick() {
							// Confirming closes the whole host activity, not only the popup.
							getActivity().finish();
						}
						
						@Override
						public void onPopWindowCancelClick() {
						}
					});
					PopupWindow window = popWindow.getWindow();
					if (window == null) {
						return;
					}
					// A null window ends handling, and a window that is already showing is
					// dismissed; otherwise it is shown.
					if (window.isShowing()) {
						window.dismiss();
					} else {
						// Anchored to the activity's decor view and centred with no offset.
						window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
				}
				
			}
			break;
		
		}
	}
	
}
