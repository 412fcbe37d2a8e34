/*
 * Edits a vehicle's Wi-Fi name and password. onCreate reads the vehicle id, current name and
 * current password from the launching Intent, initView fills the three fields with them, and
 * setListenter wires the save button and the live match indicator. Saving runs a chain of checks
 * and, when all pass, modifyWifiInfo posts the change under the tag "modifyWifiInfo". uiSuccess
 * recognises that tag, shows a toast, sets RESULT_OK and closes the screen. The static regex
 * checks isPassword and isName hold the format rules.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.network.OFNetMessage;

import java.util.regex.Pattern;

public class ChangeWifiActivity extends BaseActivtiy {

	private EditText				name;
	private EditText				password;
	private EditText				checkPassword;
	private Button					saveChange;
	private ImageButton				image;				// 与wifi密码相比是否相同 的标记

	/**
	 * Read once from the Intent extras in onCreate; vehicleId is passed unchanged to
	 * modifyWifiInfo, while name and password only prefill the form.
	 */
	private String					vehicleId;
	private String					vehicleName;
	private String					vehiclePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_wifi);
		((OFActionBar) findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
		this.setTitles(R.string.change_wifi_name);
		vehicleId = this.getIntent().getStringExtra("vehicleId");
		vehicleName = this.getIntent().getStringExtra("vehicleName");
		vehiclePassword = this.getIntent().getStringExtra("vehiclePassword");
		// initView must run before setListenter: the fields are filled while no TextWatcher is
		// attached yet, so prefilling does not change the match indicator.
		initView();
		setListenter();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		checkPassword = (EditText) findViewById(R.id.check_password);
		image = (ImageButton) findViewById(zxc.com.gkdvr.R.id.image);
		saveChange = (Button) findViewById(R.id.save_change);
		name.setText(vehicleName);
		password.setText(vehiclePassword);
		// Both password fields start with the current password, so saving without edits passes the
		// equality check.
		checkPassword.setText(vehiclePassword);

	}

	private void setListenter() {
		saveChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in a fixed order and only the first failing one shows a toast: empty
				// name, then mismatched confirmation, then name format, then password format. An
				// empty password skips the format check, so name "Home" with both password fields
				// empty is submitted with an empty password.
				if (TextUtils.isEmpty(name.getText().toString())) {
					showToast(getString(R.string.enter_wifi_name));

				} else if (!checkPassword.getText().toString().equals(password.getText().toString())) {
					showToast(getResources().getString(R.string.two_password_not_same));
				}

				else if (!isName(name.getText().toString())) {
					showToast(getResources().getString(R.string.wifi_name_requirement));
				} else if (isPassword(password.getText().toString()) || "".equals(password.getText().toString())) {
					// 密码为空或符合规则时提交修改
					modifyWifiInfo(vehicleId, name.getText().toString(), password.getText().toString());

				} else {
					// Reached for a non-empty password that is not 8 to 16 letters or digits, e.g.
					// "abc123" (6 characters) or "abc_1234" (underscore).
					showToast(getString(R.string.password_only_bit));
				}

			}
		});

		checkPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Indicator rule, repeated in the password watcher below: hidden while the
				// confirmation is empty, success icon when both fields are equal, failure icon
				// otherwise.
				if (TextUtils.isEmpty(checkPassword.getText().toString())) {
					image.setVisibility(View.GONE);
				}

				else if (checkPassword.getText().toString().equals(password.getText().toString())) {
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.wifi_change_sucess);
				} else {
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.wifi_change_failure);
				}
			}
		});
		// Watching the first password too keeps the indicator correct when it is edited after the
		// confirmation was typed.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(checkPassword.getText().toString())) {
					image.setVisibility(View.GONE);
				}

				else if (checkPassword.getText().toString().equals(password.getText().toString())) {
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.wifi_change_sucess);
				} else {
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.wifi_change_failure);
				}
			}
		});

	}

	public void modifyWifiInfo(String vehicleId, String wifiName, String wifiPassword) {
		// The progress HUD and the request share the tag "modifyWifiInfo"; no response class is
		// given, and uiSuccess reacts only to the tag.
		showProgressHUD("", "modifyWifiInfo");
		String LoginStr = PackagePostData.modifyWifiInfo(vehicleId, wifiName, wifiPassword);
		netPost("modifyWifiInfo", LoginStr, null);
	}

	// 开启wifi免密码
	public void openWifiFreePassword(String iccid) {
		showProgressHUD("", "openWifiFreePassword");
		String jsonString = PackagePostData.openWifiFreePassword(iccid);
		netPost("openWifiFreePassword", jsonString, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Only the modify request is handled here; the result Intent carries no extras, so the
		// caller learns only RESULT_OK. super.uiSuccess still runs after finish().
		if ("modifyWifiInfo".equals(msg.threadName)) {
			showToast(getResources().getString(R.string.waiting_change_success));
			setResult(RESULT_OK, new Intent(this, WifiManageActivity.class));
			finish();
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

	/**
	 * Matches 8 to 16 ASCII letters or digits and nothing else: "abcd1234" passes, while a
	 * 17-character string or one with a space fails.
	 */
	public static boolean isPassword(String s) {
		String regex = "^[0-9A-Za-z]{8,16}$";
		Pattern p = Pattern.compile(regex);
		return p.matcher(s).matches();
	}

	public static boolean isName(String nickName) {
		// 1到12位的中文、英文或数字
		String regex = "^([\\u4e00-\\u9fa5A-Za-z0-9]{1,12})$";
		Pattern p = Pattern.compile(regex);
		return p.matcher(nickName).matches();
	}
}
