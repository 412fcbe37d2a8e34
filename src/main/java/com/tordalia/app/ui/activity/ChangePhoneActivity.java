/*
 * Updates the account mobile number. It checks for an 11-digit number and posts it. On reply it
 * stores the number under "mobile" and returns it to the caller as "phone" with RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;

@Deprecated
public class ChangePhoneActivity extends BaseActivtiy {

	private EditText phoneEdit;
	private Button phoneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_phone);
		setTitles(getString(R.string.change_phone));
		initView();
	}

	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		phoneEdit.setText(MyApplication.getPref().mobile);
		phoneButton = (Button) findViewById(R.id.phoneButton);
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneText = phoneEdit.getText().toString();
				if (AndroidUtils.isStringEmpty(phoneText)) {
					showToast(getString(R.string.input11));
				} else if (phoneText.length() != 11 || !CheckUtil.checkPhone(phoneText)) {
					showToast(getString(R.string.phoneOnlyNum));
				} else {
					showProgressHUD(getString(R.string.doingNow), "passChange");
					String postData = PackagePostData.updateUserInfoMobile(MyApplication.getPref().username, phoneText);
					// This call passes MyApplication.APP_URL explicitly along with the post data.
					netPost("phoneChange", MyApplication.APP_URL,
							postData, null);
				}
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Any success reply closes the screen with RESULT_OK, but only a "phoneChange" reply
		// writes "mobile" and shows the toast.
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(ChangePhoneActivity.this).edit();
		if ("phoneChange".equals(msg.threadName)) {
			editor.putString("mobile", phoneEdit.getText().toString());
			showToast(getString(R.string.phoneSuss));
		}
		editor.commit();
		Intent intent = new Intent();
		// The returned number is read from the edit box when the reply arrives.
		intent.putExtra("phone", phoneEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish(); 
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
