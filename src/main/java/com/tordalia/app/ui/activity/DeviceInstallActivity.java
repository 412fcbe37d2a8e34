/*
 * Builds a code-only screen that shows the device code above a confirm button. Confirming starts a
 * two-step exchange. The validateDevice request comes first, and uiSuccess calls bind right away
 * or, if the server sent an alert message, only after the user accepts it. The bindDeviceVehicle
 * reply then flags the car list for refresh, broadcasts that, and closes with RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * Installs an on-board device on a car: extras "vin" (the device code), "objId" (the car) and
 * "from"; without "objId" the car is the one handed over as transfer "carInfo" (my cars, home). Confirming validates the device (its alert shown for a second confirmation) and binds it;
 * a bound device ends with RESULT_OK and the cars refresh broadcast.
 */
public class DeviceInstallActivity extends BaseActivtiy {

	/**
	 * Taken from the "vin" extra but sent as the device code in both requests.
	 */
	private String code;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code = getIntent().getStringExtra("vin");
		objId = getIntent().getStringExtra("objId");
		// The transfer value is used only when it is non-null and objId is empty; otherwise objId
		// stays as given, possibly null.
		if (AndroidUtils.isStringEmpty(objId) && MyApplication.getFromTransfer(CarListAdapter.CAR_INFO) != null) {
			objId = ((VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO)).objId;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		TextView codeText = new TextView(this);
		codeText.setText(code);
		root.addView(codeText);
		Button confirm = new Button(this);
		confirm.setText(R.string.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressHUD(getString(R.string.pleaseWait), "validateDevice");
				// Validation sends empty strings for the first and last arguments; only code and
				// objId vary.
				netPost("validateDevice", PackagePostData.validateDevice("", code, objId, ""), null);
			}
		});
		root.addView(confirm);
		setContentView(root);
	}

	private void bind() {
		// Binds with the logged-in user's id from the stored preferences.
		netPost("bindDeviceVehicle", PackagePostData.bindDeviceVehicleV1(code, objId, MyApplication.getPref().userId), CompleteTaskBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("validateDevice".equals(netMessage.threadName)) {
			// optString gives an empty string when there is no alertMess, and that case binds
			// without asking.
			String mess = netMessage.rjson.detail.optString("alertMess");
			if (AndroidUtils.isStringEmpty(mess)) {
				bind();
			} else {
				OFAlertDialog dialog = new OFAlertDialog(this);
				dialog.setTitles(R.string.remind);
				dialog.setMessage(mess);
				// The negative button only dismisses the dialog, so nothing is bound and the
				// screen stays open.
				dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bind();
					}
				});
				dialog.show();
			}
		} else if ("bindDeviceVehicle".equals(netMessage.threadName)) {
			// Both the flag and the broadcast tell the car lists to reload after the binding.
			MyApplication.isRefresh = 1;
			sendBroadcast(new Intent("com.tordalia.cars.receiver"));
			setResult(RESULT_OK);
			finish();
		}
	}
}
