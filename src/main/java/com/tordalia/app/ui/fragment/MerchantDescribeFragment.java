/*
 * Shows a merchant's details. Once the host activity is created, the fragment reads the car record
 * that the activity supplies. It posts a service-department detail request built from that
 * record's deptId and source, then fills five text views from the reply. The views are looked up
 * through the activity, so the fragment's layout must already be attached at that point. Replies
 * come back through the base fragment's uiSuccess and uiError callbacks, and any failure shows the
 * server's note as a short toast.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.network.OFNetMessage;

public class MerchantDescribeFragment extends BaseFragment{

	public static MerchantDescribeFragment newInstance() {
		MerchantDescribeFragment merchantDescribeFragment = new MerchantDescribeFragment();
		return merchantDescribeFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.merchantdescribe, container, false);
		return view;
	}
	
	private TextView tv_title,tv_merchantdescribe,tv_addr,tv_phone,tv_type;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tv_title = (TextView) getActivity().findViewById(zxc.com.gkdvr.R.id.title);
		tv_merchantdescribe = (TextView) getActivity().findViewById(R.id.merchantdescribe);
		tv_addr = (TextView) getActivity().findViewById(R.id.addr);
		tv_phone = (TextView) getActivity().findViewById(R.id.phone);
		tv_type = (TextView) getActivity().findViewById(R.id.type);
		
		// The host activity must implement SecondHandCarData, or this cast throws
		// ClassCastException.
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// With no record, no request is sent and the views keep whatever the layout gives them.
		if (secondHandCarBean == null) {
			return;
		}
		
		getServiceDeptDetail();
	}
	
	public void getServiceDeptDetail() {
		// The progress indicator and the request share the tag "serviceDeptDetail".
		showProgressHUD("", "serviceDeptDetail");
		netPost("serviceDeptDetail", PackagePostData.serviceDeptDetail(	secondHandCarBean.detail.deptId, secondHandCarBean.detail.source),
				ServiceDeptDetailBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg){
		ServiceDeptDetailBean bean = (ServiceDeptDetailBean) msg.responsebean;
		// Only a result of 0 fills the views, and any other value shows resultNote instead.
		if (bean.result == 0) {
			tv_title.setText(bean.detail.deptName);
			tv_merchantdescribe.setText(bean.detail.note);
			tv_addr.setText(bean.detail.address);
			tv_phone.setText(bean.detail.contactPhone);
			tv_type.setText(bean.detail.type);
		} else {
			Toast.makeText(getActivity(), bean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg){
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
	
	private SecondHandCarData secondHandCarData;
	private SecondHandCarBean secondHandCarBean;
}
