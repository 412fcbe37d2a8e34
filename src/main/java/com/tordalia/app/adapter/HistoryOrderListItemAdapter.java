/*
 * Lists paid service orders with subject as the title and orderId joined with fee as the subtitle.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.OrderPaymentListBean;

/** Rows of the service-order history: package name, order id and fee. */
public class HistoryOrderListItemAdapter extends TwoLineListAdapter<OrderPaymentListBean.OrderPaymentInfo> {

	public HistoryOrderListItemAdapter(Context context) {
		super(context, null);
	}

	@Override
	protected CharSequence getTitle(OrderPaymentListBean.OrderPaymentInfo item) {
		return item.subject;
	}

	@Override
	protected CharSequence getSubTitle(OrderPaymentListBean.OrderPaymentInfo item) {
		return join(item.orderId, item.fee);
	}
}
