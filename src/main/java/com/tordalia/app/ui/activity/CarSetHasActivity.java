/*
 * Shows the service contract of a vehicle that already has a device bound, and offers renewal,
 * unbinding and order history. The vehicle and the list adapter come from MyApplication's transfer
 * store under CarListAdapter keys, not from the intent, so they must be stored before this screen
 * starts; the network calls read carInfo.objId directly. onCreate sends the renewal check once and
 * onResume reloads the service period each time. Every reply comes back to uiSuccess or uiError
 * tagged with the thread name given to netPost, and an unbind hands the same vehicle and adapter
 * on to CarSetNoActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.GetCurrentServicePeriodBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarSetHasActivity extends BaseActivtiy implements OnClickListener {
	private VehicleBean.Vehicle carInfo;

	private TextView titleText;
	private SettingItem unBindSelect;
	private CarListAdapter carListAdapter;
	private Intent intent;
	private TextView beginContent, limitContent, endContent;
	/**
	 * Renewal gate: it starts at 1, becomes 0 when validatePayAddServiceContract succeeds, and
	 * goes back to 1 when that check fails. The renewal button opens the package list only while
	 * it is 0.
	 */
	private int temp = 1;
	/**
	 * name, key and points are set by CarSetNoActivity only when binding returned a points task; a
	 * non-null name makes the renewal-check reply open the task popup.
	 */
	private String name;
	private String key;
	private int points;
	/**
	 * When this is "login", pressing back also clears the activity stack and opens the main tab
	 * screen.
	 */
	private String from;
	private Button btXufei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_set_has);
		setTitles(getString(R.string.pay_service));
		intent = getIntent();
		// Read from the transfer store rather than the intent; the later unbind puts the same
		// object back for the next screen.
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		setRightBtn(R.string.historyorder, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(CarSetHasActivity.this, HistoryOrderListActivity.class);
				in.putExtra("lpno", carInfo.lpno);
				in.putExtra("vehicleId", carInfo.objId);
				startActivity(in);
			}
		});
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		titleText = (TextView) this.findViewById(zxc.com.gkdvr.R.id.title);
		if (carInfo != null)
			titleText.setText(carInfo.getLpnoName());

		beginContent = (TextView) findViewById(R.id.beginContent);
		limitContent = (TextView) findViewById(R.id.limitContent);
		endContent = (TextView) findViewById(R.id.endContent);
		unBindSelect = (SettingItem) this.findViewById(R.id.unBindSelect);

		unBindSelect.setOnClickListener(this);
		btXufei = (Button) findViewById(R.id.bt_xufei);
		btXufei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 演示账号不允许续费
				if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(CarSetHasActivity.this, R.string.constants_demoname, Toast.LENGTH_SHORT).show();
					return;
				}
				// temp is still 1 if the renewal check has not answered yet or has failed, so the
				// user gets a toast instead of the package list.
				if (temp == 1) {
					Toast.makeText(CarSetHasActivity.this, R.string.constants_temp, Toast.LENGTH_SHORT).show();
				} else {
					Intent in = new Intent(CarSetHasActivity.this, PaymentPackageListActivity.class);
					in.putExtra("vehicleId", carInfo.objId);
					in.putExtra("lpno", carInfo.lpno);
					startActivity(in);
				}
			}
		});
		name = intent.getStringExtra("name");
		key = intent.getStringExtra("key");
		// 0 is used when the extra is absent, so the popup would then show "0".
		points = intent.getIntExtra("points", 0);
		from = intent.getStringExtra("from");
		// Sent only once per creation, while the service period is refreshed on every resume, for
		// example after returning from the payment screen.
		validatePayAddServiceContract();
	}

	@Override
	public void onResume() {
		super.onResume();
		queryService();
	}

	public void queryService() {
		String values = PackagePostData.getCurrentServicePeriod(carInfo.objId);
		netPost("getCurrentServicePeriod", values, GetCurrentServicePeriodBean.class);
	}

	public void validatePayAddServiceContract() {
		String values = PackagePostData.validatePayAddServiceContract(carInfo.objId);
		netPost("validatePayAddServiceContract", values, OFBaseBean.class);
	}

	public void unBindEquip(String id) {
		String values = PackagePostData.unBindDeviceVehicle(id, null);
		// No response class is given because the reply is only matched by its thread name.
		netPost("carRemoveBind", values, null);
		// The progress HUD is tagged with the same name as the request.
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// RESULT_OK is set for every successful reply, whichever request it
		// answers.
		setResult(RESULT_OK);
		String threadName = netMessage.threadName;
		if ("carRemoveBind".equals(threadName)) {
			// The vehicle is marked unbound before it is handed on, so CarSetNoActivity and the
			// adapter see the new state.
			carInfo.isbind = "0";
			finish();
			Intent intent = new Intent(this, CarSetNoActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			this.startActivity(intent);
			carListAdapter.notifyDataSetChanged();
		} else if ("getCurrentServicePeriod".equals(threadName)) {
			GetCurrentServicePeriodBean responsebean = (GetCurrentServicePeriodBean) netMessage.responsebean;
			beginContent.setText(responsebean.detail.contractStartDate);
			// An empty period shows "--"; otherwise the number of months is followed by the month
			// label, e.g. "12" plus that label.
			if (TextUtils.isEmpty(responsebean.detail.servicePeriod)) {
				limitContent.setText("--");
			} else {
				limitContent.setText(responsebean.detail.servicePeriod + getString(R.string.buycar_month));
			}
			endContent.setText(responsebean.detail.contractEndDate);
		} else if ("validatePayAddServiceContract".equals(threadName)) {
			temp = 0;
			// The popup appears only when a task name came in the intent; the renewal check must
			// succeed first, so the popup never shows while renewal is still blocked.
			if (name != null) {
				MoreTaskWindow moreWindow = new MoreTaskWindow(this);
				moreWindow.setValue(name, points+"", key);
				moreWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {

					@Override
					public void onPopWindowSureClick() {
						CarSetHasActivity.this.finish();
					}

					@Override
					public void onPopWindowCancelClick() {
					}
				});
				PopupWindow popupWindow = moreWindow.getWindow();
				// Without a window there is nothing to show, so the reply handling stops here.
				if (null == popupWindow) {
					return;
				}
				// A second successful reply while the popup is open closes it rather than stacking
				// another one.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(CarSetHasActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A validation error only blocks renewal again. Every other failure gets the base handling.
		String threadName = netMessage.threadName;
		if ("validatePayAddServiceContract".equals(threadName)) {
			temp = 1;
		} else {
			super.uiError(netMessage);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == unBindSelect.getId()) {
			// 解绑
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.remind);
			dialog.setMessage(getString(R.string.sureRemoveBind) + carInfo.idName);
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					unBindEquip(carInfo.objId);
				}
			});
			dialog.show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only a screen opened from the login flow sends the user on to the main tab after back.
		if (!TextUtils.isEmpty(from) && from.equals("login")) {
			startHomePageActivity();
		}
	}
	private void startHomePageActivity() {
		// 关闭之前的所有Activity
		ActivityStack.getActivityManager().finishAllActivity();
		Intent homeIntent = new Intent(this, MainTabActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

}
