/*
 * Shows the payment details of one order, fetched with getOrderPaymentInfo for the orderId extra.
 * The response fills the labels and records the vehicle id. Both the confirm button and Back build
 * a Vehicle from that id and the displayed plate, and put it with a new CarListAdapter into
 * MyApplication's transfer store. They then open CarSetHasActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and finish this screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.OrderPaymentBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

public class OrderDetailActivity extends BaseActivtiy {

	private Button mButton;
	private TextView tv_explain, tv_orderId, tv_userName, tv_vehicleId, tv_servicePeriodAmount, tv_price, tv_packageName;
	/**
	 * mVehicleId is set only in uiSuccess. A confirm or Back before the response arrives passes a
	 * null objId.
	 */
	private String mVehicleId, mPackageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		setTitles(R.string.orderdetailactivity_title);
		final String mOrderId = getIntent().getStringExtra("orderId");
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userName.setText(MyApplication.getPref().username);
		tv_vehicleId = (TextView) findViewById(R.id.tv_vehicleId);
		if (MyApplication.getDefaultCar() != null) {
			tv_vehicleId.setText(MyApplication.getDefaultCar().lpno);
		}
		tv_servicePeriodAmount = (TextView) findViewById(R.id.tv_servicePeriodAmount);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_packageName = (TextView) findViewById(R.id.tv_packageName);
		mButton = (Button) findViewById(R.id.btn_confirm);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, CarSetHasActivity.class);
				// setFlags replaces any flags with CLEAR_TOP alone. If CarSetHasActivity is
				// already in the task, the activities above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
				vehicle.objId = mVehicleId;
				vehicle.lpno = tv_vehicleId.getText().toString();
				MyApplication.putToTransfer("carInfo", vehicle);
				MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(OrderDetailActivity.this));
				startActivity(intent);
				finish();
			}
		});
		getOrderPaymentInfo(mOrderId);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, this screen hands the same "carInfo" and adapter
		// entries to CarSetHasActivity as the confirm button does.
		super.onBackPressed();
		Intent intent = new Intent(this, CarSetHasActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
		vehicle.objId = mVehicleId;
		vehicle.lpno = tv_vehicleId.getText().toString();
		MyApplication.putToTransfer("carInfo", vehicle);
		MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(this));
		startActivity(intent);
		finish();
	}

	private void getOrderPaymentInfo(String mOrderId) {
		showProgressHUD("", "getOrderPaymentInfo");
		netPost("getOrderPaymentInfo", PackagePostData.getOrderPaymentInfo(mOrderId), OrderPaymentBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("getOrderPaymentInfo".equals(netMessage.threadName)) {
			OrderPaymentBean orderPaymentBean = (OrderPaymentBean) netMessage.responsebean;
			// The fee is formatted into the explanation string resource, and Html.fromHtml renders
			// any markup that resource contains.
			String mExplain = String.format(getString(R.string.orderdetailactivity_explain), orderPaymentBean.detail.fee);
			Spanned spanned = Html.fromHtml(mExplain);
			tv_explain.setText(spanned);
			tv_orderId.setText(orderPaymentBean.detail.orderId);
			tv_userName.setText(MyApplication.getPref().username);
			tv_vehicleId.setText(orderPaymentBean.detail.lpno);
			tv_servicePeriodAmount.setText(orderPaymentBean.detail.serviceContractEndDate);
			tv_price.setText(orderPaymentBean.detail.fee);
			tv_packageName.setText(orderPaymentBean.detail.subject);
			// Stored for the confirm and Back handlers, which pass it on as the vehicle's objId.
			mVehicleId = orderPaymentBean.detail.vehicleId;
		}
	}
}
