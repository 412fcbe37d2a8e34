/*
 * Verifies the user's mobile number, or replaces it with a new one, through a verification code
 * requested from the server. The approve extra (default true) picks the mode. The mode sets the
 * title, the countdown singleton wired to the send button, and the type sent with mobileValidate
 * (1 to verify, 2 to change). The send button calls genMobileVerCode, guarded by isSend until
 * uiFinish. Submit calls mobileValidate; its success saves pass and mobile in the user
 * preferences, posts an EventBus event, returns RESULT_OK and finishes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.CountDown.MobileApproveCountDown;
import com.tordalia.app.utils.CountDown.MobileChangeApproveCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

public class MobileApproveActivity extends BaseActivtiy implements View.OnClickListener {

	int type; // 1 为验证手机号 2 为更换手机号
	boolean approve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve);
		initView();
	}

	private EditText et_phone;
	private EditText et_code;
	private SendValidateButton btn_send;
	private Button btn_submit;

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_send = (SendValidateButton) findViewById(R.id.btn_send);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		approve = getIntent().getBooleanExtra("approve", true);
		if (approve) {
			setTitles(R.string.mobile_approve);
			MobileApproveCountDown countDown = MobileApproveCountDown.getInstance();
			btn_send.setCountDownTimerInterface(countDown);
			// The countdown object outlives this screen, so if it still holds a task the button
			// resumes ticking instead of allowing an immediate resend.
			if (!countDown.empty()) {
				btn_send.startTickWork();
			}
			type = 1;
			if (!TextUtils.isEmpty(MyApplication.getPref().mobile)) {
				et_phone.setText(MyApplication.getPref().mobile);
				// In verify mode, a number already on the profile is shown and locked, so only
				// that number can be verified.
				et_phone.setEnabled(false);
			}
		} else {
			MobileChangeApproveCountDown countDown = MobileChangeApproveCountDown.getInstance();
			btn_send.setCountDownTimerInterface(countDown);
			if (!countDown.empty()) {
				// In change mode, any pending task is cancelled and removed and the time is set
				// back to 60, so a new number starts with a fresh countdown.
				TimerTask peek = countDown.peek();
				if (peek != null)
					peek.cancel();
				countDown.pop();
				countDown.setTime(60);

			}
			type = 2;

			setTitles(R.string.mobile_change);
		}

		btn_submit.setOnClickListener(this);

		btn_send.setmListener(new SendValidateButton.SendValidateButtonListener() {

			@Override
			public void onTick() {

			}

			@Override
			public void onClickSendValidateButton() {
				// isSend blocks a second request while one is in flight; uiFinish clears it.
				if (isSend)
					return;
				// The trimmed number is kept in mobile; onClick also refreshes it before
				// validating, and uiSuccess saves it.
				mobile = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(MobileApproveActivity.this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
					return;
				}
				isSend = true;
				genMobileVerCode();
			}
		});

	}

	public void mobileValidate(String code) {
		showProgressHUD("mobileValidate");
		netPost("mobileValidate", PackagePostData.mobileValidate(mobile, code, type), OFBaseBean.class);
	}

	private boolean isSend = false;
	String mobile;

	public void genMobileVerCode() {
		showProgressHUD("genMobileVerCode");
		netPost("genMobileVerCode", PackagePostData.genMobileVerCode(mobile), OFBaseBean.class);
	}

	@Override
	public void onClick(View v) {
		mobile = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_submit:
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
				return;
			}
			// The code is sent untrimmed, unlike the phone number.
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, getString(R.string.input_verification_code), Toast.LENGTH_SHORT).show();
				return;
			}
			mobileValidate(code);
			break;

		default:
			break;
		}

	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("genMobileVerCode".endsWith(netMessage.threadName)) {
			Toast.makeText(this, getString(R.string.verification_code_sent), Toast.LENGTH_SHORT).show();
			// The countdown starts only after the server accepts the request, and only while the
			// screen is still open.
			if (!isFinishing())
				btn_send.startTickWork();
		} else if ("mobileValidate".endsWith(netMessage.threadName)) {
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
			// Both modes store pass 1 and the new mobile; only change mode also returns the
			// entered number as the phone extra.
			editor.putInt("pass", 1);
			if (approve) {
				editor.putString("mobile", mobile);
				Toast.makeText(this, getString(R.string.authentication_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
			} else {
				editor.putString("mobile", mobile);
				Toast.makeText(this, getString(R.string.replacement_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("phone", et_phone.getText().toString());
				setResult(RESULT_OK, intent);
			}
			// commit writes the preferences synchronously before the event is posted and the
			// screen closes.
			editor.commit();

			// The event object is a new instance of this class, so subscribers receive it by this
			// type.
			EventBus.getDefault().post(new MobileApproveActivity());

			finish();
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		if ("genMobileVerCode".equals(netMessage.threadName)) {
			// Clearing isSend here lets the send button request another code once the code request
			// has finished.
			isSend = false;
		}

	}
}
