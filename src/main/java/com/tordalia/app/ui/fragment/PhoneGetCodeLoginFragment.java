/*
 * Collects a phone number and an SMS code, then either logs in or verifies the number, depending
 * on the arguments. onCreate reads the arguments. onActivityCreated picks the request type and the
 * singleton countdown that drives the send button, then wires up the send and submit handlers.
 * Send posts genMobileVerifyCode: success starts the button ticking, and uiFinish clears the
 * resend guard. Submit checks the fields, then posts mobileValidateV2 if a nextClickListener is
 * set, or signin if not. The signin reply resets PhoneCountDown, hands the login data to
 * LoginNewVersionActivity and goes home.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginNewVersionActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.CountDown.AccountCountDown;
import com.tordalia.app.utils.CountDown.CommonChangePhoneCountDown;
import com.tordalia.app.utils.CountDown.CommonPhoneCountDown;
import com.tordalia.app.utils.CountDown.PhoneCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.TimerTask;

public class PhoneGetCodeLoginFragment extends BaseFragment {
	
	public EditText etPhone;
	public EditText etCode;
	private SendValidateButton sendValidateButton;
	private Button btnSubmit;
	
	private String valueKey;
	private String phone;
	private String code;
	/**
	 * Sent with both the code request and the validation request. It is 1 or 2 in verification
	 * mode when isPhone is "1", "2" or "3", and 5 in login mode. In verification mode with no
	 * isPhone it stays 0.
	 */
	private int type;
	/**
	 * Blocks a second code request while one is in flight. sendVerifyCode sets it and uiFinish
	 * clears it.
	 */
	private boolean isSend = false;
	private String username;
	private TextView tvWarn;
	private String isPhone;
	/**
	 * When set, submit validates the mobile number and reports it through nextClick instead of
	 * logging in.
	 */
	public nextClickListener listener;
	private TextView tvDynamicCode;
	
	
	public void setOnNextClickListener(nextClickListener listener) {
		this.listener = listener;
	}
	
	public interface nextClickListener {
		 void nextClick(String mobile);
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			valueKey = getArguments().getString("from");
			phone = getArguments().getString("phone");
			isPhone = getArguments().getString("isPhone");
			// Defaults to an empty string so the warning text built from it never contains "null".
			username = getArguments().getString("username")==null?"":getArguments().getString("username");
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_damic_code_login, container, false);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etCode = (EditText) view.findViewById(R.id.et_code);
		tvWarn = (TextView) view.findViewById(R.id.tv_phone_warn);
		sendValidateButton = (SendValidateButton) view.findViewById(R.id.svb_code);
		btnSubmit = (Button) view.findViewById(R.id.btn_login);
		tvDynamicCode = (TextView) view.findViewById(R.id.tv_dynamic_code);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the "from" value "verificationAccount" selects verification mode. Any other value,
		// or no arguments at all, gives login mode.
		if (!TextUtils.isEmpty(valueKey) && valueKey.equals("verificationAccount")) {
			btnSubmit.setText(getString(R.string.commit));
			tvDynamicCode.setText(R.string.account_dynamic_code);
			if (!TextUtils.isEmpty(isPhone)) {
				if (isPhone.equals("1")) {//手机号码
					tvWarn.setVisibility(View.GONE);
					type = 1;
					CommonPhoneCountDown countDown = CommonPhoneCountDown.getInstance();
					sendValidateButton.setCountDownTimerInterface(countDown);
					// Discards any countdown left running by an earlier screen. It cancels the
					// pending timer task, pops it and resets the time to 60. The same reset is
					// repeated for the other countdown singletons below and after a successful
					// signin.
					if (!countDown.empty()) {
						TimerTask timerTask = countDown.peek();
						if (timerTask != null) {
							timerTask.cancel();
						}
						countDown.pop();
						countDown.setTime(60);
					}
					// A phone number passed in is shown and locked against editing.
					if (!TextUtils.isEmpty(phone)) {
						etPhone.setText(phone);
						etPhone.setEnabled(false);
					}
				} else if (isPhone.equals("2")) {//新改的手机号码
					tvWarn.setVisibility(View.GONE);
					type = 2;
					CommonChangePhoneCountDown countDown = CommonChangePhoneCountDown.getInstance();
					sendValidateButton.setCountDownTimerInterface(countDown);
					if (!countDown.empty()) {
						TimerTask timerTask = countDown.peek();
						if (timerTask != null) {
							timerTask.cancel();
						}
						countDown.pop();
						countDown.setTime(60);
					}
				} else if (isPhone.equals("3")) {//用户名
					// Uses the same type as a changed phone number, but shows a warning built from
					// the username. The prefilled phone stays editable.
					type = 2;
					tvWarn.setVisibility(View.VISIBLE);
					tvWarn.setText(getString(R.string.user_name_msg1) + username + getString(R.string.user_name_msg2));
					etPhone.setText(phone);
					AccountCountDown countDown = AccountCountDown.getInstance();
					sendValidateButton.setCountDownTimerInterface(countDown);
					if (!countDown.empty()) {
						TimerTask timerTask = countDown.peek();
						if (timerTask != null) {
							timerTask.cancel();
						}
						countDown.pop();
						countDown.setTime(60);
					}
				}
			} else {
				tvWarn.setVisibility(View.GONE);
				PhoneCountDown countDown = PhoneCountDown.getInstance();
				sendValidateButton.setCountDownTimerInterface(countDown);
			}
			
		} else {
			tvDynamicCode.setText(R.string.dynamic_code);
			type = 5;
			btnSubmit.setText(R.string.login);
			tvWarn.setVisibility(View.GONE);
			PhoneCountDown countDown = PhoneCountDown.getInstance();
			sendValidateButton.setCountDownTimerInterface(countDown);
		}
		// Overwrites the argument phone with an intent extra, which may be null. Both click
		// handlers read phone and code from the fields again before using them.
		phone = getActivity().getIntent().getStringExtra("verification_mobile");
		code = getActivity().getIntent().getStringExtra("verification_code");
		sendValidateButton.setmListener(new SendValidateButton.SendValidateButtonListener() {

			@Override
			public void onClickSendValidateButton() {
				// Ignores taps while a code request is still pending.
				if (isSend) {
					return;
				}
				phone = etPhone.getText().toString().trim();
				if (phone.equals("")) {
					Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
					return;
				}
				if (!CheckUtil.checkPhone(phone)) {
					Toast.makeText(getActivity(), R.string.mobile_error, Toast.LENGTH_LONG).show();
					return;
				}
				

				sendVerifyCode();
			}

			@Override
			public void onTick() {

			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						phone = etPhone.getText().toString().trim();
						code = etCode.getText().toString().trim();
						if (phone.equals("")) {
							Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
							return;
						}
						if (!CheckUtil.checkPhone(phone)) {
							Toast.makeText(getActivity(), R.string.mobile_error, Toast.LENGTH_LONG).show();
							return;
						}
						if (code.equals("")) {
							Toast.makeText(getActivity(), R.string.input_verification_code, Toast.LENGTH_LONG).show();
							return;
						}
						
						
						// The listener chooses the request: with a listener the number is
						// validated, without one the user signs in.
						if (listener != null) {
							mobileValidate();
						}else {
							netLogin(phone, code);
						}
						
					}
		});
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("genMobileVerifyCode".equals(msg.threadName)) {
			// The countdown starts only after the server accepts the request, so a failed send
			// leaves the button ready to use again.
			sendValidateButton.startTickWork();
			
		} else if ("signin".equals(msg.threadName)) {
			PhoneCountDown countDown = PhoneCountDown.getInstance();
			if (!countDown.empty()) {
				TimerTask timerTask = countDown.peek();
				if (timerTask != null) {
					timerTask.cancel();
				}
				countDown.pop();
				countDown.setTime(60);
			}
			// The cast requires the host activity to be LoginNewVersionActivity; any other host
			// throws ClassCastException.
			SigninBean bean = (SigninBean) msg.responsebean;
			((LoginNewVersionActivity)getActivity()).handlerLoginInfo(bean, bean.detail.userName, "",
			        bean.detail.loginToken, "", "", "");

			AndroidUtils.goHome(getActivity());
		} else if ("mobileValidateV2".equals(msg.threadName)) {
			if (listener != null) {
				// Passes on the phone number read from the field when submit was pressed.
				listener.nextClick(phone);
			}
		}

	}

	private void sendVerifyCode() {
		isSend = true;      
		netPost("genMobileVerifyCode", PackagePostData.genMobileVerifyCodeV2(phone, type), OFBaseBean.class);
	}
	private void netLogin(String phone, String verificationCode) {
		showProgressHUD("", "signin");
		netPost("signin", PackagePostData.appUserSignin(phone, "", verificationCode, "", "", "", ""), SigninBean.class);
	}
	
	private void mobileValidate() {
		// Sends the code and phone captured by the submit handler, with the type chosen in
		// onActivityCreated.
		netPost("mobileValidateV2", PackagePostData.mobileValidateV2(code, phone, type), OFBaseBean.class);
	}
	
	
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Clearing the guard here lets the user request a code again after the request finishes.
		if ("genMobileVerifyCode".equals(msg.threadName)) {
			isSend = false;
		}
	}
}
