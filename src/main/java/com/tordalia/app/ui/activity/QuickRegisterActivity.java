/*
 * Registers a new account with a phone number, an SMS verification code and a password, then signs
 * in with the same credentials. The send button posts genMobileVerifyCode and starts its countdown
 * on success. The register button, enabled only while the terms box is checked, validates the
 * inputs and posts appUserRegister. Responses come back through uiSuccess by thread name: a
 * successful registration triggers netLogin, and a successful signin stores the login data and
 * opens AddCarNewActivity. The countdown lives in the RegisterCountDown singleton, so it carries
 * across instances and is reset to 60 on signin or when leaving with back.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.CountDown.RegisterCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.TimerTask;

/**
 * @ClassName: QuickRegisterActivity
 * @Description: 快速注册
 */
public class QuickRegisterActivity extends BaseActivtiy {

	private EditText etPhone, etCode, etPass;
	private TextView tvRegister;
	private SendValidateButton svbCode; // 发送验证码
	private CheckBox imgEye; // 密码可见性
	private CheckBox cbAgree; // 是否同意服务条款
	/**
	 * Filled from the inputs on each click and kept in fields because register and the login step
	 * in uiSuccess read them later.
	 */
	private String phone, dynamicCode, pass;// 手机号，验证码，密码
	private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
	/**
	 * Blocks a second send while a genMobileVerifyCode request is pending; it is set before
	 * posting and cleared in uiFinish.
	 */
	private boolean isSend = false;
	private TextView quick_serice;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_register);
		initView();
	}

	private void initView() {
		setTitles(getString(R.string.phone_quick_register));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPass = (EditText) findViewById(R.id.et_account_pass);
		tvRegister = (TextView) findViewById(R.id.btn_register);
		svbCode = (SendValidateButton) findViewById(R.id.svb_code);
		imgEye = (CheckBox) findViewById(R.id.img_eye);
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		quick_serice = (TextView) findViewById(R.id.quick_serice);

		phoneNumber = Constants.CompanyPhone;
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.agree_app_agreement));
		ClickableSpan phoneSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(QuickRegisterActivity.this, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "0");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false); // 去掉下划线
				ds.clearShadowLayer();// 点击后没有背景阴影
				ds.setColor(getResources().getColor(R.color.common_color));
			}
		};
		// Only the text from index 8 to the end is clickable and opens the help page, so the
		// string must be longer than 8 characters.
		style.setSpan(phoneSpan,8,style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight stops the clicked span from showing a background.
		quick_serice.setHighlightColor(getResources().getColor(R.color.transparent));
		quick_serice.setMovementMethod(LinkMovementMethod.getInstance());
		quick_serice.setText(style);
		// The register button starts disabled and grey until the terms box is checked.
		tvRegister.setBackgroundResource(R.drawable.bg_conner_shape_gray);
		tvRegister.setEnabled(false);

		// 控制密码的可见性
		imgEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Places the cursor back at the end of the text after the transformation changes.
				etPass.setSelection(etPass.length());
			}
		});

		// 是否同意服务条约的 处理
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tvRegister.setBackgroundResource(R.drawable.bg_shape_full_red);
					tvRegister.setEnabled(true);
				} else {
					tvRegister.setBackgroundResource(R.drawable.bg_conner_shape_gray);
					tvRegister.setEnabled(false);
				}
			}
		});

		// 快速注册 的处理
		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = etPhone.getText().toString().trim();
				dynamicCode = etCode.getText().toString().trim();
				pass = etPass.getText().toString().trim();
				// Checks run in order and only the first failing one shows a toast: empty phone,
				// phone format via CheckUtil.checkPhone, empty code, then empty password.
				if (phone.equals("")) {
					Toast.makeText(QuickRegisterActivity.this, R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
				} else if (!CheckUtil.checkPhone(phone)) {
					Toast.makeText(QuickRegisterActivity.this, R.string.mobile_error, Toast.LENGTH_LONG).show();
				} else if (dynamicCode.equals("")) {
					Toast.makeText(QuickRegisterActivity.this, R.string.input_verification_code, Toast.LENGTH_LONG).show();
				} else if (pass.equals("")) {
					Toast.makeText(QuickRegisterActivity.this, R.string.input_password, Toast.LENGTH_LONG).show();
				} else {
					register();
				}
			}
		});

		// 控制发送按钮的倒计时
		RegisterCountDown registerCountDown = RegisterCountDown.getInstance();
		// The countdown state is shared through the singleton, so a countdown still running from
		// an earlier visit resumes here instead of letting the user send again at once.
		svbCode.setCountDownTimerInterface(registerCountDown);
		if (!registerCountDown.empty()) {
			svbCode.startTickWork();
		}

		// 点击发送按钮
		svbCode.setmListener(new SendValidateButton.SendValidateButtonListener() {

			@Override
			public void onClickSendValidateButton() {
				// A click while a request is pending is ignored; isSend is cleared only when that
				// request finishes.
				if (isSend) {
					return;
				}
				phone = etPhone.getText().toString().trim();
				if (phone.equals("")) {
					Toast.makeText(QuickRegisterActivity.this, R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
				} else if (!CheckUtil.checkPhone(phone)) {
					Toast.makeText(QuickRegisterActivity.this, R.string.mobile_error, Toast.LENGTH_LONG).show();
				} else {
					// Set before the post so quick repeated taps send only one request.
					isSend = true;
					sendVerifyCode();
				}
			}

			@Override
			public void onTick() {

			}
		});

		// 从某个界面后退过来的时，手机号码等要复原
		phone = getIntent().getStringExtra("register_phone");
		// Restores the phone number passed in under register_phone, the same key onBackPressed
		// writes.
		if (!TextUtils.isEmpty(phone)) {
			etPhone.setText(phone);
		}
		if (!TextUtils.isEmpty(dynamicCode)) {
			etCode.setText(dynamicCode);
		}
		if (!TextUtils.isEmpty(pass)) {
			etPass.setText(pass);
		}
	}

	/**
	 * 登录操作，用于 注册成功后 登录
	 * 
	 * @param mobileNum
	 * @param userPassword
	 * @param userName
	 * @param ordinaryPhone
	 * @param verifyCode
	 * @param appType
	 * @param loginType
	 */
	private void netLogin(String mobileNum, String userPassword, String userName, String ordinaryPhone, String verifyCode, String appType, String loginType) {
		showProgressHUD("", "signin");
		String postdata = PackagePostData.appUserSignin(mobileNum, userPassword, userName, ordinaryPhone, verifyCode, appType, loginType);
		netPost("signin", postdata, SigninBean.class);
	}

	private void sendVerifyCode() {
		// The number comes from the phone field set by the send click; the second argument is 4
		// here and in mobileValidate.
		String postdata = PackagePostData.genMobileVerifyCodeV2(phone, 4);
		netPost("genMobileVerifyCode", postdata, OFBaseBean.class);
	}

	/**
	 * 验证 手机号码验证码正确吗
	 */
	private void mobileValidate() {
		String postdata = PackagePostData.mobileValidateV2(dynamicCode, phone, 4);
		netPost("mobileValidateV2", postdata, OFBaseBean.class);
	}

	private void register() {
		// Uses the phone, password and code captured at the register click; the phone value fills
		// two argument positions.
		String postdata = PackagePostData.appUserRegister("", pass, phone, "", phone, dynamicCode);
		netPost("appUserRegister", postdata, SigninBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("appUserRegister".equals(netMessage.threadName)) {
			// A successful registration goes straight into a signin with the same phone and
			// password, with the other login fields empty.
			netLogin(phone, pass, "", "", "", "", "");
		} else if ("genMobileVerifyCode".equals(netMessage.threadName)) {
			// The countdown starts only if the activity is still open when the code request
			// succeeds.
			if (!isFinishing()) {
				svbCode.startTickWork();
			}
		} else if ("signin".equals(netMessage.threadName)) {
			SigninBean bean = (SigninBean) netMessage.responsebean;
			// A signin response without detail leaves the user on this page.
			if (bean.detail != null) {
				RegisterCountDown registerCountDown = RegisterCountDown.getInstance();
				if (!registerCountDown.empty()) {
					// The pending countdown task is cancelled and removed, and the time is reset
					// to 60, so the next visit starts without a running countdown.
					TimerTask task = registerCountDown.peek();
					if (task != null) {
						task.cancel();
					}
					registerCountDown.pop();
					registerCountDown.setTime(60);
				}
				// Login data is stored before AddCarNewActivity opens, and that activity is told
				// it was reached from login.
				handlerLoginInfo(bean, bean.detail.userName, pass, bean.detail.loginToken, "", "", "");
				Intent intent = new Intent(this, AddCarNewActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// Clears isSend once the code request finishes, allowing another request.
		if ("genMobileVerifyCode".equals(netMessage.threadName)) {
			isSend = false;
		}
	}

	@Override
	public void onBackPressed() {
		phone = etPhone.getText().toString().trim();
		dynamicCode = etCode.getText().toString().trim();
		pass = etPass.getText().toString().trim();
		// The typed phone is written back into this activity's intent under register_phone and
		// returned with result code 1001, so the caller can reuse it.
		getIntent().putExtra("register_phone", phone);
		setResult(1001, getIntent());
		this.finish();
		// 退出注册页面时 验证码倒计时停止
		RegisterCountDown registerCountDown = RegisterCountDown.getInstance();
		// Leaving stops and resets the shared countdown the same way a successful signin does.
		if (!registerCountDown.empty()) {
			TimerTask task = registerCountDown.peek();
			if (task != null) {
				task.cancel();
			}
			registerCountDown.pop();
			registerCountDown.setTime(60);
		}
	}

}
