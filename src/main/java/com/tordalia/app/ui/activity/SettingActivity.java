/*
 * Settings screen. It shows the account name and phone certification state read from
 * MyApplication's preferences, and each row opens its own screen through one onClick switch. The
 * phone row is opened with REQUEST_CODE_PHONE_APPROVE, and an OK result marks the phone as
 * certified. Signing out sends a signout request, clears the stored user preferences, resets the
 * default car and message counts, opens the login screen and finishes all activities.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.HashMap;

public class SettingActivity extends BaseActivtiy implements View.OnClickListener {
	/**
	 * Request code for the phone approval screen, matched in onActivityResult.
	 */
	protected static final int REQUEST_CODE_PHONE_APPROVE = 10100;
	private LinearLayout ll_account;
	private TextView tv_account;
	private LinearLayout ll_message;
	private LinearLayout address_management_ll;
	private LinearLayout ll_phone;
	private TextView tv_phone_status;
	private LinearLayout ll_bind_third_account;
	private LinearLayout ll_person_info;
	private LinearLayout ll_service;
	private LinearLayout ll_pass;
	private LinearLayout mLlVoliceSetting;
	private TextView exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_setting);
		setTitles(R.string.setting);
		ll_account = (LinearLayout) findViewById(R.id.ll_account);
		tv_account = (TextView) findViewById(R.id.tv_account);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		address_management_ll = (LinearLayout) findViewById(R.id.address_management_ll);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_phone_status = (TextView) findViewById(R.id.tv_phone_status);
		ll_bind_third_account = (LinearLayout) findViewById(R.id.ll_bind_third_account);
		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
		ll_person_info = (LinearLayout) findViewById(R.id.ll_person_info);
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		mLlVoliceSetting = (LinearLayout) findViewById(R.id.ll_message_setting);
		exit = (TextView) findViewById(R.id.exit);
		// A pass of 0 means not certified; any other value is shown as certified.
		if (MyApplication.getPref().pass == 0) {
			tv_phone_status.setText(getString(R.string.not_certified));
		}else {
			tv_phone_status.setText(getString(R.string.certified));
		}
		// With no stored username, the account text keeps whatever the layout shows.
		if (MyApplication.getPref().username!=null) {
			tv_account.setText(MyApplication.getPref().username);

		}
		// Both certification states use the same text color.
		tv_phone_status.setTextColor(getResources().getColor(R.color.tv_phone_status_color));

		ll_account.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		address_management_ll.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_bind_third_account.setOnClickListener(this);
		ll_pass.setOnClickListener(this);
		ll_person_info.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		exit.setOnClickListener(this);
		mLlVoliceSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_account:
			startActivity(new Intent(SettingActivity.this, LogoutActivity.class));
			break;
		case R.id.ll_message:// 消息通知
			startActivity(new Intent(SettingActivity.this, MessageSwitchSettingActivity.class));
			break;
		case R.id.ll_message_setting://消息语音播报设置
			startActivity(new Intent(SettingActivity.this, MessageSettingActivity.class));
			break;
		case R.id.address_management_ll:// 地址管理
			startActivity(new Intent(SettingActivity.this, ManageAddressActivity.class));
			break;
		case R.id.ll_phone:// 手机认证
			// One fixed account name gets the demo dialog instead of the approval screen; a null
			// username does not match, so it opens approval.
			if (!"10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				startActivityForResult(new Intent(SettingActivity.this, PhoneApproveActivity.class), REQUEST_CODE_PHONE_APPROVE);
			}else {
				showDemoDialog();
			}
			break;
		case R.id.ll_bind_third_account:// 绑定数据商账号
			startActivity(new Intent(SettingActivity.this, ManageThirdActivity.class));
			break;
		case R.id.ll_pass:// 修改密码
			startActivity(new Intent(SettingActivity.this, ChangePassActivity.class));
			break;
		case R.id.ll_person_info:// 个人信息
			startActivity(new Intent(SettingActivity.this, EditPersonInfoActivity.class));
			break;
		case R.id.ll_service:// 帮助与服务
			Intent toHelpServiceIntent = new Intent(this, HelpServiceActivity.class);
			// The help screen is opened with requested_page_key "0".
			toHelpServiceIntent.putExtra("requested_page_key", "0");
			startActivity(toHelpServiceIntent);
			break;
		case R.id.exit: // 退出帐号

			// The sign-out request is built from the current userId before the preferences are
			// cleared below; its response is not handled in this class.
			netPost("vehicleProperty", PackagePostData.signout(MyApplication.getPref().userId), OFBaseBean.class);

			SharedPreferences pref = UserPrefenrence.getSharedPreferences(SettingActivity.this);
			SharedPreferences.Editor editor = pref.edit();
			// Removes every key from the user preferences; commit writes the change at once,
			// before the login screen starts.
			editor.clear();
			editor.commit();
			MyApplication.setDefaultCar(null);
			MyApplication.messageCounts = new HashMap<String, Integer>();
			Intent intent = new Intent(SettingActivity.this, NewLoginActivity.class);
			// The login screen receives isBack false.
			intent.putExtra("isBack", false);
			startActivity(intent);
			// Login is started first, then every activity tracked by ActivityStack is finished.
			ActivityStack.getActivityManager().finishAllActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_PHONE_APPROVE:
				
				if (resultCode == RESULT_OK) {
					// Only an OK result changes the label; any other result keeps the text set in
					// onCreate.
					tv_phone_status.setText(getString(R.string.certified));
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Notice dialog whose positive button finishes every tracked activity and then opens the login
	 * screen.
	 */
	private void showDemoDialog() {
		OFAlertDialog alterDialog=new OFAlertDialog(this);
		alterDialog.setTitles(R.string.notice);
		alterDialog.setMessage(R.string.show_register_approve);
		alterDialog.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityStack.getActivityManager().finishAllActivity();
				Intent intent = new Intent(SettingActivity.this, NewLoginActivity.class);
				startActivity(intent);
			}
		});
		alterDialog.show();

	}

}
