/*
 * Shows a vehicle's insurance section read-only and hands it to an editor. A caller stores the
 * vehicle bean with setVehicleDetail. onCreateView inflates the layout and binds the text views,
 * then fills them through showVehicleDetail if a bean is already set. showVehicleDetail also keeps
 * a JSON copy of the insurance section, which gotoEdit sends to MyVehicleInsurEdit. Empty values
 * show the no_setvalue placeholder.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehicleInsurInfoFragment extends BaseFragment {
	private TextView insur_isCurrent, insur_insuranceVendor, insur_vendorPhone, insur_policyNo, insur_policyDetail, insur_startTime, insur_dueTime, insur_note,
			insur_serviceStaff, insur_serviceStaffPhone,tv_baofei;
	/**
	 * JSON form of the insurance section, set only by showVehicleDetail; until then gotoEdit does
	 * nothing.
	 */
	private String json_insurProperty;
	private VehiclePropertyBean beans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemview = inflater.inflate(R.layout.vehicle_insurproperty, null);
		initProperty(itemview);
		// When setVehicleDetail ran before the view existed, the rows are filled here; otherwise
		// showVehicleDetail must be called after initProperty has bound the views.
		if (this.beans != null) {
			showVehicleDetail();
		}
		return itemview;
	}

	private void initProperty(View itemview) {
		insur_isCurrent = (TextView) itemview.findViewById(R.id.insur_isCurrent);
		insur_insuranceVendor = (TextView) itemview.findViewById(R.id.insur_insuranceVendor);
		insur_vendorPhone = (TextView) itemview.findViewById(R.id.insur_vendorPhone);
		insur_policyNo = (TextView) itemview.findViewById(R.id.insur_policyNo);
		insur_startTime = (TextView) itemview.findViewById(R.id.insur_startTime);
		insur_dueTime = (TextView) itemview.findViewById(R.id.insur_dueTime);
		insur_serviceStaff = (TextView) itemview.findViewById(R.id.insur_serviceStaff);
		insur_serviceStaffPhone = (TextView) itemview.findViewById(R.id.insur_serviceStaffPhone);
		insur_serviceStaffPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setValue writes the placeholder into empty rows, so that text must not be
				// dialed; an empty row or the placeholder ends the click.
				if (AndroidUtils.isStringEmpty(insur_serviceStaffPhone.getText().toString())
						|| insur_serviceStaffPhone.getText().toString().equals(getActivity().getString(R.string.no_setvalue))) {
					return;
				}
				// 显示拨号盘
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + insur_serviceStaffPhone.getText()));

				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call.
				startActivity(it);
			}
		});
		insur_policyDetail = (TextView) itemview.findViewById(R.id.insur_policyDetail);
		insur_note = (TextView) itemview.findViewById(R.id.insur_note);
		tv_baofei = (TextView) itemview.findViewById(R.id.tv_baofei);
	}
	
	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_insurProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleInsurEdit.class);
			intent.putExtra("json", json_insurProperty);
			// Started from the host activity with request code 3, so the result goes to the
			// activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 3);
		}
	}
	
	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}
	
	public void showVehicleDetail() {
		VehiclePropertyBean.InsurProperty insurProperty = beans.detail.insurProperty;
		// Serialized before the display steps, so gotoEdit has data once this method has run.
		json_insurProperty = OFJsonUtil.getJsonFromObject(insurProperty);
		// -------------------保险车辆资料--------------------------
		String[] isCurrentValues = getActivity().getResources().getStringArray(R.array.isCurrentvalues);
		// The stored code, VehicleProperty's key array and the resource label array go to
		// getvalue, whose result is what the row shows.
		String isCurrentvalue = VehicleProperty.getvalue(insurProperty.isCurrent, VehicleProperty.isCurrentkeys, isCurrentValues);
		setValue(insur_isCurrent, isCurrentvalue);// 是否当前保险
		
		setValue(insur_policyNo, insurProperty.policyNo);// 保单号码
		setValue(insur_policyDetail, insurProperty.policyDetail);// 保单内容
		setValue(insur_startTime, TimeUtil.formatDate(insurProperty.startTime));// 保险开始日期
		setValue(insur_dueTime, TimeUtil.formatDate(insurProperty.dueTime));// 保险结束日期
		setValue(insur_note, insurProperty.note);// 备注
	
			setValue(insur_serviceStaff, insurProperty.serviceStaff);// 负责人
			setValue(insur_serviceStaffPhone, insurProperty.serviceStaffPhone);// 联系电话

			setValue(insur_vendorPhone, insurProperty.vendorPhone);// 服务电话
			// Unlike the isCurrent labels, the vendor labels come from a static array on
			// VehicleProperty, not from resources.
			String[] insurancevalues = VehicleProperty.insurancevalues;
			String insurancevalue = VehicleProperty.getvalue(insurProperty.insuranceVendor, VehicleProperty.insurancekeys, insurancevalues);
			setValue(insur_insuranceVendor, insurancevalue);// 保险公司
			setValue(tv_baofei, insurProperty.premium);// 保费
		
	}
	
	/**
	 * Shows the trimmed value, or the placeholder when it trims to empty; "  AB12 " shows "AB12"
	 * and "   " shows the placeholder. A null view is skipped, but the value must not be null
	 * because trim is called on it.
	 */
	private void setValue(TextView tv, String value) {
		if (tv == null) {
			return;
		}
		if ("".equals(value.trim())) {
			tv.setText(getActivity().getString(R.string.no_setvalue));
		} else {
			tv.setText(value.trim());
		}
	}
	
}
