package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.OrderPaymentPackageListBean;

/** Rows of the service packages one can pay for: name with price, and the package detail. */
public class PaymentPackageAdapter extends TwoLineListAdapter<OrderPaymentPackageListBean.PackageInfo> {

	public PaymentPackageAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(OrderPaymentPackageListBean.PackageInfo item) {
		return join(item.packageName, item.price);
	}

	@Override
	protected CharSequence getSubTitle(OrderPaymentPackageListBean.PackageInfo item) {
		return join(item.packageDetail, item.remark);
	}
}
