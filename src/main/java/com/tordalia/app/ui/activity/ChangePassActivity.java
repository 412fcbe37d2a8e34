/*
 * Changes the user's password on the server after local checks. On success it stores the new
 * password in user preferences. The click handler checks the fields in a fixed order, shows the
 * toast for the first check that fails, then posts "passChange". uiSuccess saves the newpw
 * captured when the button was clicked.
 */
package com.tordalia.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;

public class ChangePassActivity extends BaseActivtiy {

	private TextView nameText;
	private EditText oldPassEdit, newPassEdit, rePassEdit;
	private Button alterPassButton;
	/**
	 * Kept as a field so uiSuccess saves the value that was sent, even if the edit box changed in
	 * the meantime.
	 */
	String newpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_pass);
		setTitles(getResources().getString(R.string.change_password));
		initView();
	}

	private void initView() {
		nameText = (TextView) findViewById(R.id.nameText);
		nameText.setText(MyApplication.getPref().username);
		oldPassEdit = (EditText) findViewById(R.id.oldPassEdit);
		newPassEdit = (EditText) findViewById(R.id.newPassEdit);
		rePassEdit = (EditText) findViewById(R.id.rePassEdit);
		alterPassButton = (Button) findViewById(R.id.alterPassButton);
		alterPassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name comes from the label filled from the preference username.
				String name = nameText.getText().toString();
				String oldpw = oldPassEdit.getText().toString();
				newpw = newPassEdit.getText().toString();
				String re = rePassEdit.getText().toString();
				if (AndroidUtils.isStringEmpty(name)) {
					showToast(getString(R.string.inputName));
				} else if (AndroidUtils.isStringEmpty(oldpw)) {
					showToast(getString(R.string.inputOldPass));
				} else if (AndroidUtils.isStringEmpty(newpw)) {
					showToast(getString(R.string.inputNewPass));
				} else if (AndroidUtils.isStringEmpty(re)) {
					showToast(getString(R.string.inputRePass));
				} else if (newpw.length() < 6 || re.length() < 6) {
					showToast(getString(R.string.passLessThan6));
				} else if (!newpw.equals(re)) {
					showToast(getString(R.string.passNotSame));
				} else {
					// The progress HUD tag matches the request's thread name.
					showProgressHUD(getString(R.string.doingNow), "passChange");
					String postData = PackagePostData.changePassword(name, oldpw, newpw);
					netPost("passChange",
							postData, null);
				}
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("passChange".equals(msg.threadName)) {
			showToast(getString(R.string.passSuss));
			SharedPreferences sp = UserPrefenrence.getSharedPreferences(ChangePassActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			editor.putString("password", newpw);
			editor.apply();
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
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}
}
