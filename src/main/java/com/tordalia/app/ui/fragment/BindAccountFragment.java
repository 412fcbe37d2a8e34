/*
 * Links an existing account to a sign-in from a third-party platform. It reads the access token,
 * openid and platform name from the fragment arguments, collects an account and password, and
 * posts one sign-in request carrying all of them. The login button stays grey and disabled until
 * both fields hold text. A successful "signin" response that has details hands the login to the
 * hosting BindAccountActivity and then goes home.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.BindAccountActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;

public class BindAccountFragment extends BaseFragment implements TextWatcher {

	/**
	 * Filled from the fragment arguments in onCreate; without arguments they stay null and are
	 * passed on that way in the request.
	 */
	private String		access_token;
	private String		openid;
	private String		username;
	private String		password;
	private String		thirdPlatform;

	private Button		tv_login;
	private EditText	et_account, et_account_pass;
	private CheckBox	img_eye;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			access_token = getArguments().getString("access_token");
			openid = getArguments().getString("openid");
			thirdPlatform = getArguments().getString("thirdPlatform");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_bind_account, container, false);
		tv_login = (Button) view.findViewById(R.id.tv_login);
		et_account = (EditText) view.findViewById(R.id.et_account);
		et_account_pass = (EditText) view.findViewById(R.id.et_account_pass);
		img_eye = (CheckBox) view.findViewById(R.id.img_eye);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button starts disabled; onTextChanged enables it once both fields have text.
		tv_login.setBackgroundResource(R.color.gray);
		tv_login.setEnabled(false);
		img_eye.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Switches the password between plain and masked text; the selection is then
					// moved to the end so the cursor does not jump after the switch.
					et_account_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_account_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				et_account_pass.setSelection(et_account_pass.length());
			}
		});

		et_account.addTextChangedListener(this);
		et_account_pass.addTextChangedListener(this);
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are trimmed, so a field holding only spaces counts as empty here even
				// though onTextChanged enabled the button.
				username = et_account.getText().toString().trim();
				password = et_account_pass.getText().toString().trim();
				if (username.equals("") && password.equals("")) {
					Toast.makeText(getActivity(), R.string.hint_empty_account_and_pass, Toast.LENGTH_LONG).show();
				} else if (username.equals("")) {
					Toast.makeText(getActivity(), R.string.hint_empty_account, Toast.LENGTH_LONG).show();
				} else if (password.equals("")) {
					Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_LONG).show();
				} else {
					// Customer sign and nickname are sent as empty strings; the third-party values
					// come from the arguments.
					netLogin(username, password, "", thirdPlatform, openid, access_token, "");
				}
			}
		});
	}

	private void netLogin(String username, String password, String customerSign, String thirdPlatform, String openid, String access_token, String qqnickName) {
		// The "signin" name labels the request so uiSuccess can match its response by threadName.
		showProgressHUD("", "signin");
		String data = PackagePostData.appUserSignin(username, password, customerSign, thirdPlatform, openid, access_token, qqnickName);
		netPost("signin", data, SigninBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("signin".equals(netMessage.threadName)) {
			SigninBean bean = (SigninBean) netMessage.responsebean;
			// A response without details does nothing beyond the base handling. The cast requires
			// the host to be a BindAccountActivity.
			if (bean.detail != null) {
				((BindAccountActivity)getActivity()).handlerLoginInfo(bean, username, password, bean.detail.loginToken, thirdPlatform, openid, access_token);
				AndroidUtils.goHome(getActivity());
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		"signin".equals(netMessage.threadName);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both fields, so both are checked whichever one changed.
		if (et_account.getText().length() != 0 && et_account_pass.getText().length() != 0) {
			tv_login.setBackgroundResource(R.drawable.bg_common_select);
			tv_login.setEnabled(true);
		} else {
			tv_login.setBackgroundResource(R.color.gray);
			tv_login.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
