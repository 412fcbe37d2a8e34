/*
 * Shows a vehicle's Wi-Fi settings fetched from the server and lets the user change them or
 * restore the factory settings. onCreate reads vehicleId, shows a progress HUD and posts
 * getWifiInfo. uiSuccess fills in the name, password and traffic text, then shows either the open
 * block or the not-open text. A confirmed reset posts resetWifiInfo and reloads the info when it
 * succeeds. Returning RESULT_OK from ChangeWifiActivity with request code 100 also reloads.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GetWifiInfoBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class WifiManageActivity extends BaseActivtiy implements View.OnClickListener {
	private Button ChangeWIFI, RestoreProductionSettings;
	private TextView VehicleName, VehiclePassword, UseGPRS, NotOpenWIFI;
	private LinearLayout OpenWIFI;
	/**
	 * Taken from the launching intent; used by every request and passed on to ChangeWifiActivity.
	 */
	private String vehicleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_manage);
		OFActionBar actionBar = (OFActionBar) findViewById(R.id.actionbar);
		actionBar.setVisibility(View.VISIBLE);
		setTitles(R.string.wifi_manage);
		initView();
		vehicleId = getIntent().getStringExtra("vehicleId");
		// getWifiInfo does not show a HUD itself, so every caller shows one just before calling
		// it.
		showProgressHUD("", "getWifiInfo");
		getWifiInfo(vehicleId);
		// Listeners are attached only after initView, because initView is what looks up the
		// buttons.
		setListenter();
	}

	private void initView() {
		OpenWIFI = (LinearLayout) findViewById(R.id.open_wifi);
		VehicleName = (TextView) findViewById(R.id.vehicle_name);
		VehiclePassword = (TextView) findViewById(R.id.vehicle_password);
		UseGPRS = (TextView) findViewById(R.id.use_gprs);
		ChangeWIFI = (Button) findViewById(R.id.change_wifi);
		RestoreProductionSettings = (Button) findViewById(R.id.restore_production_settings);
		NotOpenWIFI = (TextView) findViewById(R.id.not_open_wifi);
		OpenWIFI = (LinearLayout) findViewById(R.id.open_wifi);
	}

	private void setListenter() {
		ChangeWIFI.setOnClickListener(this);
		RestoreProductionSettings.setOnClickListener(this);
	}

	private void getWifiInfo(String vehicleId) {
		String packageData = PackagePostData.getWifiInfo(vehicleId);
		netPost("getWifiInfo", packageData, GetWifiInfoBean.class);
	}

	private void resetWifiInfo(String vehicleId) {
		showProgressHUD("", "resetWifiInfo");
		String packageData = PackagePostData.resetWifiInfo(vehicleId);
		// Posted with no response class, since uiSuccess only checks the tag of this reply.
		netPost("resetWifiInfo", packageData, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_wifi) {
			Intent intent = new Intent(WifiManageActivity.this, ChangeWifiActivity.class);
			intent.putExtra("vehicleId", vehicleId);
			// The values currently shown are handed to ChangeWifiActivity; the password goes in as
			// a CharSequence, not a String.
			intent.putExtra("vehicleName", VehicleName.getText().toString());
			intent.putExtra("vehiclePassword", VehiclePassword.getText());
			// Request code 100 is the one onActivityResult checks before reloading.
			WifiManageActivity.this.startActivityForResult(intent, 100);
		}
		if (v.getId() == R.id.restore_production_settings) {
			OFAlertDialog alertDialog = new OFAlertDialog(this);
			alertDialog.setTitles(R.string.restore_production_settings);
			alertDialog.setMessage(R.string.yes_or_not_restore_production_settings);
			// Only the positive button triggers the reset, and resetWifiInfo shows its own HUD.
			alertDialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					resetWifiInfo(vehicleId);
				}
			});
			alertDialog.show();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getWifiInfo".equals(msg.threadName)) {
			GetWifiInfoBean getWifiInfoBean = (GetWifiInfoBean) msg.responsebean;
			// A reply without detail leaves the views as they were.
			if (getWifiInfoBean.detail != null) {
				VehicleName.setText(getWifiInfoBean.detail.wifiSSID);
				VehiclePassword.setText(getWifiInfoBean.detail.wifiPassword);
				UseGPRS.setText(getWifiInfoBean.detail.wifiOutflow);
				// wifiStatus "1" shows the open block; any other value, including null, shows the
				// not-open text instead.
				if ("1".equals(getWifiInfoBean.detail.wifiStatus)) {
					OpenWIFI.setVisibility(View.VISIBLE);
					NotOpenWIFI.setVisibility(View.GONE);
				} else {
					OpenWIFI.setVisibility(View.GONE);
					NotOpenWIFI.setVisibility(View.VISIBLE);
				}
			}

		} else if ("resetWifiInfo".equals(msg.threadName)) {
			// After a successful reset the info is fetched again, so the restored values appear.
			showToast(getString(R.string.factory_settings_successfully_wating));
			showProgressHUD("", "getWifiInfo");
			getWifiInfo(vehicleId);
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the change screen reloads; a cancelled change leaves the
		// shown data unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			showProgressHUD("", "getWifiInfo");
			getWifiInfo(vehicleId);
		}
	}
}
