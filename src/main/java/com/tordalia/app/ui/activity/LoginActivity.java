/*
 * Signs a user in by one of three routes: typed credentials, a fixed guest account, or a scanned
 * QR code whose server lookup returns a device account. Every route ends in netLogin, which posts
 * a "signin" request, and uiSuccess dispatches each network reply by its thread name. A successful
 * sign-in stores the profile in shared preferences, records the user in the local login database
 * and the chat preferences, then opens either the add-vehicle screen or the main tabs. The
 * username and password fields are shared state: the success handler saves whatever they hold, so
 * each route sets them before posting. Scanning first passes a camera permission check, and the
 * scanner's text comes back through onActivityResult under request code 1000.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ScanQRCodeBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

@Deprecated
public class LoginActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {

	/**
	 * Set by the first back press and cleared by a Runnable 2000 ms later; a second press while it
	 * is true exits the whole app.
	 */
	private boolean doubleBackToExit = false;
	/**
	 * Credentials of the sign-in now in flight; uiSuccess persists these fields rather than
	 * anything from the response, so every route assigns them before calling netLogin.
	 */
	String username, password;
	EditText mET_Name;
	EditText mET_password;
	/**
	 * Read from the "isBack" extra, default false; when true the back key behaves normally instead
	 * of needing a double press to exit.
	 */
	private boolean isBack;
	/**
	 * Raw text returned by the scanner, kept so handlerScanCode can post it.
	 */
	private String scan;
	/**
	 * Set only by the first-login dialog's add-vehicle button; after the next successful sign-in
	 * it routes to AddCarNewActivity once and is reset.
	 */
	private boolean isAddCar = false;
	/**
	 * Latest dialog built from a scan reply; the sign-in success branch dismisses it if it is
	 * still showing.
	 */
	private Dialog scanDialog;
	private static int helprequestCode = 300;
	/**
	 * Tags the camera permission request and the AfterPermissionGranted hook on rcCamera; the two
	 * must stay equal.
	 */
	private static final int RC_CAMERA = 0;
	/**
	 * Request code handed to the app-settings dialog shown after a permanent denial.
	 */
	private static final int RC_SETTINGS_CAMERA = 125;
	private String[] mPermissions = { Manifest.permission.CAMERA };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		isBack = getIntent().getBooleanExtra("isBack", false);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.setTitles(R.string.login);
		mActionBar.setRightBtn(R.string.register_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注册
				Intent intent = new Intent(LoginActivity.this, NewRegisterActivity.class);
				startActivity(intent);
			}
		});
		mET_Name = (EditText) findViewById(R.id.et_userName);
		mET_password = (EditText) findViewById(R.id.et_password);

		TextView tx_findPsw = (TextView) findViewById(R.id.tx_findPsw);
		tx_findPsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, FindPassActivity.class);
				startActivity(intent);
			}
		});

		tvScan = (TextView) findViewById(R.id.tv_scan);
		tvScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the permission check instead of starting the scanner directly.
				rcCamera();
			}
		});

	}
	private TextView tvScan;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == helprequestCode && resultCode == RESULT_OK) {
			startHomePageActivity();
		}
		// Code 1000 matches toScanActivity; the "SCAN_RESULT" extra carries the decoded text, and
		// empty text is dropped without a request.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			scan = data.getStringExtra("SCAN_RESULT");
			if (!TextUtils.isEmpty(scan)) {
				handlerScanCode();
			}
		}
	}
	public void onClickGuest(View view) {
		// Guest sign-in puts fixed credentials in the shared fields so the success handler stores
		// them exactly as it would typed ones.
		this.username = "13800000000";
		this.password = "GUEST_PASSWORD";
		netLogin(username, password);
	}

	public void onClickLogin(View view) {
		doLogin();

	}

	private void netLogin(String username, String pass) {
		// The HUD and the post share the "signin" tag, which uiSuccess matches; the reply is
		// parsed into SigninBean.
		showProgressHUD("", "signin");
		String locationPackage = PackagePostData.signin(username, pass);
		netPost("signin", locationPackage, SigninBean.class);
	}

	/**
	 * Static, taking a Context, so it needs no activity instance. Copies the credentials and each
	 * field of bean.detail into user preferences in one editor; cityName is written only when
	 * non-empty, so a previously stored city survives a blank one. pushId is filled from the
	 * device IMEI, not from the response. firstOpen becomes 2, which makes isFirstLogin, testing
	 * for 1, return false.
	 */
	public static void parseLogin(SigninBean bean, Context context, String username, String password) {
		SharedPreferences.Editor pref = UserPrefenrence.getSharedPreferences(context).edit();
		pref.putString("username", username);
		pref.putString("password", password);
		pref.putString("userId", bean.detail.userId);
		pref.putString("mobile", bean.detail.mobile);
		pref.putString("birthday", bean.detail.birthday);
		pref.putString("nickName", bean.detail.nickName);
		pref.putString("realName", bean.detail.realName);
		pref.putString("email", bean.detail.email);
		pref.putString("userType", bean.detail.userType);
		pref.putString("corpId", bean.detail.corpId);
		pref.putString("corpName", bean.detail.corpName);
		pref.putString("deptId", bean.detail.deptId);
		pref.putString("deptName", bean.detail.deptName);
		pref.putString("provinceId", bean.detail.provinceId);
		pref.putString("provinceName", bean.detail.provinceName);
		pref.putString("cityId", bean.detail.cityId);
		if (!TextUtils.isEmpty(bean.detail.cityName)) {
			pref.putString("cityName", bean.detail.cityName);
		}
		pref.putString("longitude", bean.detail.longitude);
		pref.putString("latitude", bean.detail.latitude);
		pref.putString("defaultPrivObjId", bean.detail.defaultPrivObjId);
		pref.putString("privLpno", bean.detail.privLpno);
		pref.putString("privIdName", bean.detail.privIdName);
		pref.putString("pushId", AndroidUtils.getIMEI(context));
		pref.putString("operatorDeptId", bean.detail.operatorDeptId);
		pref.putString("operatorDeptName", bean.detail.operatorDeptName);
		pref.putString("operatorCorpId", bean.detail.operatorCorpId);
		pref.putString("vspId", bean.detail.vspId);
		pref.putString("authId", bean.detail.authId);
		pref.putString("isBind", bean.detail.isBind);
		pref.putString("openAccessorySet", bean.detail.openAccessorySet);
		pref.putString("openResuceSet", bean.detail.openResuceSet);
		pref.putString("openSendDangerSet", bean.detail.openSendDangerSet);
		pref.putString("hasDailyAttendence", bean.detail.hasDailyAttendence);
		pref.putString("vipLevel", bean.detail.vipLevel);
		pref.putInt("firstOpen", 2);
		// commit writes synchronously, so screens opened right after this call read the new
		// values.
		pref.commit();
	}

	public void syncPushId(String pushId) {
		// Uses the userId stored by parseLogin, so it must run after a sign-in; its reply is
		// handled in the "syncPushId" branch below.
		String locationPackage = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
		netPost("syncPushId", MyApplication.APP_URL, locationPackage, null, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			SigninBean responsebean = (SigninBean) msg.responsebean;
			// Stores the fields set before the request, so they must not change while the request
			// is pending.
			parseLogin(responsebean, LoginActivity.this, username, password);
			// 友盟集成推送登录操作统计
			PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
			// Only name and password are known here; the remaining four values are empty strings.
			// The helper is opened before the upsert and closed after it.
			LoginUserInfo loinUserInfo = new LoginUserInfo(username, password, "", "", "", "");
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(loinUserInfo);
			dbHelper.close();
			ChatConfiguration.saveUserPreferences(getBaseContext(), username);
			// A scan dialog may still be up when its button started this login, so it is closed
			// before leaving the screen.
			if (scanDialog != null && scanDialog.isShowing()) {
				scanDialog.dismiss();
			}
			if (isAddCar) {
				isAddCar = false;
				// The "from" extra tells the add-vehicle screen it was reached from login; this
				// screen then finishes instead of going to the home page.
				Intent intent = new Intent(LoginActivity.this, AddCarNewActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
				finish();
			} else {
				startHomePageActivity();
			}

		} else if ("syncPushId".equals(msg.threadName)) {
			EventBus.getDefault().post(new NoticeRefreshDataEvent());
		} else if ("scanQRCode".equals(msg.threadName)) {
			// 扫描登录
			ScanQRCodeBean bean = (ScanQRCodeBean) msg.responsebean;
			// Only QR code type "1" is accepted; a null or different type shows a toast and stops.
			if (bean.detail.QRCodeType == null || !bean.detail.QRCodeType.equals("1")) {
				Toast.makeText(LoginActivity.this, getString(R.string.not_valid_device_code), Toast.LENGTH_LONG).show();
				return;
			}
			// A reply without attrs or status does nothing at all.
			if (bean.detail.attrs != null && bean.detail.attrs.status != null) {
				String userName = bean.detail.attrs.userName;
				String password = bean.detail.attrs.password;
				String plateNo;
				// Status "2": on a first login a non-cancelable dialog shows the account and
				// offers adding a vehicle; both buttons sign in with the scanned credentials, and
				// only the add-vehicle one sets isAddCar. Otherwise it signs in at once.
				if (bean.detail.attrs.status.equals("2")) {
					if (bean.detail.attrs.isFirstLogin == 1) {
						scanDialog = DialogUtils.showVerticalCustomDialog(this, String.format(getResources().getString(R.string.device_account_wan), bean.detail.attrs.userName, bean.detail.attrs.password), getString(R.string.addvehicle_title), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isAddCar = true;
								doScanLogin(userName, password);
							}
						}, getString(R.string.no_later_again), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doScanLogin(userName, password);
							}
						});
						if (scanDialog != null && scanDialog.isShowing()) {
							scanDialog.dismiss();
						}
						scanDialog.setCancelable(false);
						scanDialog.show();
					} else {
						doScanLogin(userName, password);
					}
				} else if (bean.detail.attrs.status.equals("13")) {
					// A null plate becomes an empty string so the formatted message never shows
					// "null".
					plateNo = bean.detail.attrs.plateNo == null ? "" : bean.detail.attrs.plateNo;
					String content = String.format(getResources().getString(R.string.device_have_bind), plateNo);

					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.dialog_content_account, null);

					final TextView message = (TextView) view.findViewById(R.id.tv_message);
					final TextView et_account = (TextView) view.findViewById(R.id.et_account);
					final TextView et_password = (TextView) view.findViewById(R.id.et_password);
					message.setText(content);
					et_account.setText(bean.detail.attrs.userName == null ? "" : bean.detail.attrs.userName);
					// The account field is disabled, so only the password can be edited.
					et_account.setEnabled(false);
					scanDialog = DialogUtils.showCustomDialogContent(this, view, getString(R.string.commit), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String username = et_account.getText().toString().trim();
							String password = et_password.getText().toString().trim();
							// Trimmed values go to doScanLogin, which rejects an empty name or
							// password with a toast.
							doScanLogin(username, password);
						}
					}, 1, false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (scanDialog != null && scanDialog.isShowing()) {
								scanDialog.dismiss();
							}
						}
					});

					if (scanDialog != null && scanDialog.isShowing()) {
						scanDialog.dismiss();
					}
					scanDialog.setCancelable(false);
					scanDialog.show();

				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void onBackPressed() {
		if (isBack) {
			super.onBackPressed();
		} else {
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
			} else {
				doubleBackToExit = true;
				Toast.makeText(LoginActivity.this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
				// The Handler posts to this thread's looper; after 2000 ms a new double press is
				// required.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
			}
		}
	}

	/**
	 * True only when the stored firstOpen is exactly 1.
	 */
	private boolean isFirstLogin() {
		UserPrefenrence pref = MyApplication.getPref();
		return pref.firstOpen == 1;
	}

	public void startHomePageActivity() {
		// Finishes every activity on the app stack before starting the tabs, so back from the home
		// page cannot return to login.
		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void toScanActivity() {
		Intent intent = new Intent(this, ScanActivity.class);
		// Code 1000 is the value onActivityResult checks for the scan text.
		startActivityForResult(intent, 1000);
	}

	/**
	 * EasyPermissions calls this method again after a grant for RC_CAMERA, so the scanner opens
	 * without a second tap.
	 */
	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			toScanActivity();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (requestCode != RC_CAMERA) {
			toScanActivity();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial shows the settings dialog; a plain denial does nothing, and its
		// cancel button does nothing either.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String rationale = getString(R.string.camera_on);
			String positiveButtonText = getString(R.string.setting);
			String negativeButtonText = getString(com.tordalia.oxygen.R.string.cancel);
			new AppSettingsDialog.Builder(this, rationale).setTitle(getString(R.string.setting)).setPositiveButton(positiveButtonText).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}

	private void handlerScanCode() {
		// Only text that is not a URL is sent to the "scanQRCode" lookup; URLs are dropped without
		// any feedback.
		if (!AndroidUtils.isUrl(scan)) {
			// 扫描内容不是网址时，调用扫描登录接口
			netPost("scanQRCode", PackagePostData.scanQRCode(scan), ScanQRCodeBean.class);
		}
	}

	private void doLogin() {
		// Both values are trimmed; the name is checked first, so only one toast shows when both
		// are empty.
		this.username = mET_Name.getText().toString().trim();
		this.password = mET_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(LoginActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
			return;
		}
		netLogin(username, password);
	}

	/**
	 * Same checks as doLogin but on given values; the fields are assigned before validation, so
	 * they keep the values even when rejected.
	 */
	private void doScanLogin(String username, String pass) {
		this.username = username;
		this.password = pass;
		if (TextUtils.isEmpty(this.username)) {
			Toast.makeText(LoginActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(this.password)) {
			Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
			return;
		}
		netLogin(this.username, this.password);
	}
}
