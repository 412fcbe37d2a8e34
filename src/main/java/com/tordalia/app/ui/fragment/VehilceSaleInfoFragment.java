/*
 * Shows a vehicle's sales section read-only and sends it to MyVehicleSalesEdit for editing.
 * setVehicleDetail stores the vehicle bean. onCreateView binds the views and fills them through
 * showVehicleDetail when a bean is set, and showVehicleDetail also keeps the JSON that gotoEdit
 * needs. Tapping either phone row opens the dialer, unless the row is empty or shows the
 * placeholder.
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
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehilceSaleInfoFragment extends BaseFragment {
	private TextView sales_salerVendor, sales_salerPhone, sales_salerStaff, sales_salerStaffPhone, sales_saleTime, sales_payByLoan, sales_saleContractNo;
	/**
	 * JSON of the sales section, set only by showVehicleDetail; while it is empty gotoEdit does
	 * nothing.
	 */
	private String json_salesProperty;
	private VehiclePropertyBean beans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemview = inflater.inflate(R.layout.vehicle_salesproperty, null);
		initProperty(itemview);
		// A bean stored before view creation is shown now; otherwise showVehicleDetail must be
		// called after the views are bound.
		if (this.beans != null) {
			showVehicleDetail();
		}
		return itemview;
	}

	private void initProperty(View itemview) {
		sales_salerVendor = (TextView) itemview.findViewById(R.id.sales_salerVendor);
		sales_salerPhone = (TextView) itemview.findViewById(R.id.sales_salerPhone);
		sales_salerPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty rows hold the placeholder from setValue, and that text must not reach the
				// dialer.
				if (AndroidUtils.isStringEmpty(sales_salerPhone.getText().toString())
						|| getString(R.string.no_setvalue).equals(sales_salerPhone.getText().toString())) {
					return;
				}
				// 显示拨号盘
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerPhone.getText()));

				startActivity(it);
			}
		});
		sales_salerStaff = (TextView) itemview.findViewById(R.id.sales_salerStaff);
		sales_salerStaffPhone = (TextView) itemview.findViewById(R.id.sales_salerStaffPhone);
		sales_salerStaffPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AndroidUtils.isStringEmpty(sales_salerStaffPhone.getText().toString())
						|| getString(R.string.no_setvalue).equals(sales_salerStaffPhone.getText().toString())) {
					return;
				}
				// 显示拨号盘
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerStaffPhone.getText()));

				startActivity(it);
			}
		});
		sales_saleTime = (TextView) itemview.findViewById(R.id.sales_saleTime);
		sales_saleContractNo = (TextView) itemview.findViewById(R.id.sales_saleContractNo);
		sales_payByLoan = (TextView) itemview.findViewById(R.id.sales_payByLoan);
	}
	
	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_salesProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleSalesEdit.class);
			intent.putExtra("json", json_salesProperty);
			// Started from the host activity with request code 2, so the activity's
			// onActivityResult gets the result, not this fragment.
			getActivity().startActivityForResult(intent, 2);
		}
	}
	
	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}
	
	public void showVehicleDetail() {
		VehiclePropertyBean.SalesProperty salesProperty = beans.detail.salesProperty;
		// Serialized first so gotoEdit has data once this method has run.
		json_salesProperty = OFJsonUtil.getJsonFromObject(salesProperty);
		// -------------------销售车辆资料--------------------------
			setValue(sales_salerVendor, salesProperty.salerVendor);// 车商名称
			setValue(sales_salerPhone, salesProperty.salerPhone);// 车商电话
			setValue(sales_salerStaff, salesProperty.salerStaff);// 销售员工名称
			setValue(sales_salerStaffPhone, salesProperty.salerStaffPhone);// 销售员工电话
		
		
		setValue(sales_saleTime, TimeUtil.formatDate(salesProperty.saleTime));// 销售时间
		String payByLoanvalue = salesProperty.payByLoan;
		String[] payByLoanvalues = getActivity().getResources().getStringArray(R.array.payByLoanvalues);
		// The stored loan code, the key array and the resource label array go to getvalue, and its
		// result is what the row shows.
		String payByLoan = VehicleProperty.getvalue(payByLoanvalue, VehicleProperty.payByLoankeys, payByLoanvalues);
		setValue(sales_payByLoan, payByLoan);// 是否贷款
		setValue(sales_saleContractNo, salesProperty.saleContractNo);// 销售合同编号
	}
	
	/**
	 * Shows the trimmed value, or the placeholder when it trims to empty; "  1234 " shows "1234".
	 * The view must already be bound, and a null value fails at trim.
	 */
	private void setValue(TextView tv, String value) {
		if ("".equals(value.trim())) {
			tv.setText(getActivity().getString(R.string.no_setvalue));
		} else {
			tv.setText(value.trim());
		}
	}
	
}
