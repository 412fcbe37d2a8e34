/*
 * Manages a vehicle with no device bound: deleting the vehicle, or binding a device whose ID is
 * typed in, passed as the deviceID extra, or returned by the scan screen. Binding takes two
 * requests: validateDevice sends a check, and its reply either binds at once, asks for
 * confirmation first, or, when the vehicle is already marked bound, offers a device exchange
 * instead. Like CarSetHasActivity, it takes the vehicle and adapter from MyApplication's transfer
 * store and sorts every reply in uiSuccess or uiError by thread name. A successful delete, bind or
 * exchange finishes the screen and sends the vehicle broadcast five seconds later. A bind also
 * opens CarSetHasActivity, carrying any points task in its extras.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.GetCurrentServicePeriodBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;

public class CarSetNoActivity extends BaseActivtiy implements OnClickListener, EasyPermissions.PermissionCallbacks {
	private VehicleBean.Vehicle carInfo;
	private SettingItem carDelSelect;
	private EditText codeInputEdit;
	private Button bindBtn;
	private TextView titleText;
	private CarListAdapter carListAdapter;
	private Intent intent;
	private LinearLayout quickMarkBtn;
	private String name;
	private String key;
	private TextView beginContent, limitContent, endContent;
	private int points;
	private String from;
	/**
	 * Used to prefill the device ID input, but only when a "from" extra is present as well.
	 */
	private String deviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_set_no);
		setTitles(getString(R.string.carSet));
		intent = getIntent();
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		setRightBtn(R.string.historyorder, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(CarSetNoActivity.this, HistoryOrderListActivity.class);
				in.putExtra("lpno", carInfo.lpno);
				in.putExtra("vehicleId", carInfo.objId);
				startActivity(in);
			}
		});
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		titleText = (TextView) this.findViewById(zxc.com.gkdvr.R.id.title);
		if (carInfo != null)
			titleText.setText(carInfo.getLpnoName());
		carDelSelect = (SettingItem) this.findViewById(R.id.delEquip);
		carDelSelect.setOnClickListener(this);

		codeInputEdit = (EditText) this.findViewById(R.id.equipIdEdit);
		quickMarkBtn = (LinearLayout) findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		bindBtn = (Button) this.findViewById(R.id.bindButton);
		bindBtn.setOnClickListener(this);
		beginContent = (TextView) findViewById(R.id.beginContent);
		limitContent = (TextView) findViewById(R.id.limitContent);
		endContent = (TextView) findViewById(R.id.endContent);
		// The service period is loaded once, here, and not again on resume. Its reply also opens
		// the task popup when a name extra is present.
		queryService();

		name = intent.getStringExtra("name");
		key = intent.getStringExtra("key");
		points = intent.getIntExtra("points", 0);
		from = intent.getStringExtra("from");
		deviceID = intent.getStringExtra("deviceID");
		if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(deviceID)) {
			codeInputEdit.setText(deviceID);
		}
	}

	public void delCar() {
		String values = PackagePostData.delVehicle(carInfo.objId);
		// No response class is given; the reply is matched only by its thread name.
		netPost("carDelete", values, null);
		showProgressHUD(getString(R.string.carDel), "carDelete");
	}

	public void roadlenExchangeTachograph(String equipId) {
		String values = PackagePostData.roadlenExchangeTachograph(carInfo.objId, equipId);
		netPost("roadlenExchangeTachograph", values, OFBaseBean.class);
	}

	public void bindCar() {
		// The device ID is read from the input when the request is sent, and the user ID comes
		// from the stored preferences.
		String values = PackagePostData.bindDeviceVehicleV1(codeInputEdit.getText().toString(), carInfo.objId,
				MyApplication.getPref().userId);
		netPost("bindDeviceVehicle", values, CompleteTaskBean.class);

	}

	public void queryService() {
		String values = PackagePostData.getCurrentServicePeriod(carInfo.objId);
		netPost("getCurrentServicePeriod", values, GetCurrentServicePeriodBean.class);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		String threadName = netMessage.threadName;
		// 服务期查询失败时不提示
		if("getCurrentServicePeriod".equals(threadName)){
			
		}else{
			super.uiError(netMessage);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		String threadName = netMessage.threadName;
		if ("carDelete".equals(threadName)) {
			// The vehicle is removed from the shared list before this screen closes, so the list
			// is already up to date when the user returns to it.
			carListAdapter.removeItem(carInfo);
			carListAdapter.notifyDataSetChanged();
			showToast(getString(R.string.delSuss));
			setResult(RESULT_OK);
			finish();

			// 延时发送车辆广播
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent eGuardIntent = new Intent("com.tordalia.cars.receiver");
					CarSetNoActivity.this.sendBroadcast(eGuardIntent);
				}
			}, 5000);

		} else if ("bindDeviceVehicle".equals(threadName)) {
			CompleteTaskBean responsebean = (CompleteTaskBean) netMessage.responsebean;
			showToast(getString(R.string.bindSuss));
			Intent intent = new Intent(this, CarSetHasActivity.class);
			// The extras are added only when the reply holds a points task. Without one,
			// CarSetHasActivity gets a null name and shows no popup.
			if (responsebean.pointsTask != null) {
				intent.putExtra("name", responsebean.pointsTask.name);
				intent.putExtra("points", responsebean.pointsTask.points);
				intent.putExtra("key", responsebean.pointsTask.key);
				// The "login" origin is passed on only together with a points task, so a
				// login-flow bind without a task loses the return to the main tab.
				if (!TextUtils.isEmpty(from) && from.equals("login")) {
					intent.putExtra("from", from);
				}
				// Subscribers are told that task points may have changed.
				EventBus.getDefault().post(new UpTaskpointsEvent());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			this.startActivity(intent);
			if (carListAdapter != null)
				carListAdapter.notifyDataSetChanged();
			// A global flag that other screens can read as a request to reload.
			MyApplication.isRefresh = 1;
			finish();
			// This is the same object that was just put into the transfer store, so the screen
			// being opened also sees it as bound.
			carInfo.isbind = "1";

			// 延时发送车辆广播
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent eGuardIntent = new Intent("com.tordalia.cars.receiver");
					CarSetNoActivity.this.sendBroadcast(eGuardIntent);
				}
			}, 5000);

		} else if ("roadlenExchangeTachograph".equals(threadName)) {
			finish();

			// 延时发送车辆广播
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent eGuardIntent = new Intent("com.tordalia.cars.receiver");
					CarSetNoActivity.this.sendBroadcast(eGuardIntent);
				}
			}, 5000);

		} else if ("validateDevice".equals(threadName)) {
			try {
				// If the reply's detail has no alertMess, getString throws. The catch only prints
				// the trace, so neither the bind nor the exchange starts.
				final String mess = netMessage.rjson.detail.getString("alertMess");
				// A vehicle marked "0" takes the bind path; any other value takes the exchange
				// path with the service-period warning.
				if (carInfo.isbind.equals("0")) {
					// An empty alert means the device can be bound at once; otherwise the server's
					// message must be confirmed first.
					if (AndroidUtils.isStringEmpty(mess)) {
						bindCar();
					} else {
						OFAlertDialog dialog = new OFAlertDialog(this);
						dialog.setTitles(R.string.remind);
						dialog.setMessage(mess);
						dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
						dialog.setPositiveButtonListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								bindCar();
							}

						});
						dialog.show();
					}
				} else {
					OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.remind);
					dialog.setMessage(getResources().getString(R.string.empty_service_period));
					dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
					dialog.setPositiveButtonListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The device ID is read again when the user confirms, so any edit made
							// while the dialog is open is used.
							roadlenExchangeTachograph(codeInputEdit.getText().toString());
						}

					});
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("getCurrentServicePeriod".equals(threadName)) {
			GetCurrentServicePeriodBean responsebean = (GetCurrentServicePeriodBean) netMessage.responsebean;
			beginContent.setText(responsebean.detail.contractStartDate);
			if (TextUtils.isEmpty(responsebean.detail.servicePeriod)) {
				// An empty period leaves the field blank here, where CarSetHasActivity shows "--"
				// instead.
				limitContent.setText("");
			} else {
				limitContent.setText(responsebean.detail.servicePeriod + getString(R.string.buycar_month));
			}
			endContent.setText(responsebean.detail.contractEndDate);
			if (name != null) {
				MoreTaskWindow moreWindow = new MoreTaskWindow(this);
				moreWindow.setValue(name, points + "", key);
				moreWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {

					@Override
					public void onPopWindowSureClick() {
						CarSetNoActivity.this.finish();
					}

					@Override
					public void onPopWindowCancelClick() {
					}
				});
				PopupWindow popupWindow = moreWindow.getWindow();
				if (null == popupWindow) {
					return;
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(CarSetNoActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The delete and bind views are matched by ID, and the scan button by object equality.
		if (v.getId() == carDelSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(getString(R.string.carDel));
			dialog.setMessage(getString(R.string.sureDelCar) + carInfo.idName);
			dialog.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delCar();
				}

			});
			dialog.show();
		} else if (v.getId() == bindBtn.getId()) {
			validateDevice();
		} else if (v.equals(quickMarkBtn)) {
			rcCamera();
		}
	}

	public void toScanActivity() {
		Intent intentScan = new Intent(CarSetNoActivity.this, ScanActivity.class);
		// The scan result comes back to onActivityResult under request code 100.
		startActivityForResult(intentScan, 100);
	}

	/**
	 * The annotation's 0 matches RC_CAMERA, so EasyPermissions calls this method again once the
	 * camera permission is granted.
	 */
	@AfterPermissionGranted(0)
	public void rcCamera() {
		// mPermissions holds only the camera permission.
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			toScanActivity();
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_on), 0, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handing the result to EasyPermissions is what triggers onPermissionsGranted,
		// onPermissionsDenied and the annotated rcCamera.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// RC_CAMERA is handled by the annotated rcCamera method.
		if (requestCode != RC_CAMERA) {
			toScanActivity();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the settings dialog; an ordinary denial does nothing, and
		// the user can tap scan again.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String permissname = getResources().getString(R.string.camera_on);
			new AppSettingsDialog.Builder(this, permissname).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
					.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}

	private static final int RC_CAMERA = 0;
	/**
	 * Request code of the settings dialog. onActivityResult calls rcCamera under this code to
	 * check the permission again after the user returns.
	 */
	private static final int RC_SETTINGS_CAMERA = 125;
	private String mPermissions[] = new String[] { Manifest.permission.CAMERA };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code that toScanActivity uses. A cancelled scan
		// leaves the input unchanged.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The scanner returns the code under the "SCAN_RESULT" key, and it replaces
				// whatever was typed.
				String code = data.getStringExtra("SCAN_RESULT");
				codeInputEdit.setText(code);
			}
		} else if (requestCode == RC_SETTINGS_CAMERA) {
			rcCamera();
		}
	}

	public void validateDevice() {
		// An empty input stops here with a toast, so no request is sent.
		if (AndroidUtils.isStringEmpty(codeInputEdit.getText().toString())) {
			showToast(getString(R.string.inputCarId));
			return;
		}
		showProgressHUD(getString(R.string.pleaseWait), "validateDevice");
		// The first and last arguments are sent as empty strings; only the typed device ID and the
		// vehicle ID vary.
		String values = PackagePostData.validateDevice("", codeInputEdit.getText().toString(), carInfo.objId, "");
		netPost("validateDevice", values, null);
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
