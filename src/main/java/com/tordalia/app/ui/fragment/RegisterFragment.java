/*
 * Collects a new account's username, password, phone, city and optional birth date, checks them
 * locally, then runs three network posts in a chain: register, then sign-in with the same
 * credentials, then a mobile validation query. The validation reply's pass value is saved to user
 * preferences before the main tab screen opens and the host activity finishes. Username and
 * password go to the host activity through ParameterData before checking, and the sign-in step
 * reads them back from there. Replies are routed in uiSuccess by the thread name given to netPost,
 * so those names must match exactly.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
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
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.onItemOnclickListener;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends BaseFragment {

	EditText et_Account, et_Password, et_Select4sshop, et_Phone, et_SlectCity, et_brith, et_Repeatpassword;
	Button btn_Hide, btn_Register;
	/**
	 * True while the password is shown as plain text; btn_Hide flips it along with the
	 * transformation and button label.
	 */
	private boolean isHide = false;

	/**
	 * The host activity, cast in onActivityCreated; it carries username, password and userId
	 * between the register and sign-in steps, so the activity must implement ParameterData or the
	 * cast throws.
	 */
	ParameterData fragmentListener;

	/**
	 * Created on the first tap of the city field and reused, so later taps reopen the same dialog.
	 */
	CityTreeFirstLetterListDialog mDialog;
	OFDatePicker mCurDatePicker;

	/**
	 * cityId and provinceId are filled only by the city dialog's callback and stay null until a
	 * city is picked, which register() rejects through the cityId check.
	 */
	String userId, storeId, provinceId, cityId, cityName, brandId;
	private CheckBox readCheck;
	private TextView serviceText;

	public static RegisterFragment newInstance() {
		RegisterFragment fragment = new RegisterFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register, container, false);

		et_Account = (EditText) view.findViewById(R.id.et_account);

		et_Password = (EditText) view.findViewById(R.id.et_password);
		// Starts masked, which matches isHide being false.
		et_Password.setTransformationMethod(new PasswordTransformationMethod());
		et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		et_brith = (EditText) view.findViewById(R.id.et_brith);
		// Not focusable, so a tap opens the date picker instead of the keyboard; the city field
		// below works the same way with its dialog.
		et_brith.setFocusable(false);

		et_Phone = (EditText) view.findViewById(R.id.et_phone);
		et_Phone.setRawInputType(Configuration.KEYBOARD_12KEY);

		et_SlectCity = (EditText) view.findViewById(R.id.et_slect_city);
		et_SlectCity.setFocusable(false);
		btn_Hide = (Button) view.findViewById(R.id.btn_hide);
		btn_Register = (Button) view.findViewById(R.id.btn_register);

		readCheck = (CheckBox) view.findViewById(R.id.readCheckBox);
		serviceText = (TextView) view.findViewById(R.id.linkText);
		serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		vp = (ViewPager) getActivity().findViewById(R.id.pager);

		return view;
	}

	ViewPager vp;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fragmentListener = (ParameterData) getActivity();

		et_SlectCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog == null) {
					mDialog = new CityTreeFirstLetterListDialog(getActivity(), "");
					mDialog.setItemClickListener(new onItemOnclickListener() {

						@Override
						public void onItemClick(CityTreeFirstLetterInfo info) {
							et_SlectCity.setText(info.cityName);
							cityId = info.cityId;
							provinceId = info.provinceId;

						}
					});
				}
				mDialog.show();
			}
		});

		btn_Hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the password is currently visible, mask it again and relabel the button; in
				// either branch the cursor is put back at the end of the text after the
				// transformation is swapped.
				if (isHide) {
					et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText(R.string.display);
					isHide = false;
				} else {
					et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText(R.string.hidestat);
					isHide = true;
				}

			}
		});
		btn_Register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				register();

			}
		});

		et_brith.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new picker is built on every tap.
				mCurDatePicker = new OFDatePicker(getActivity(), 0);
				mCurDatePicker.showDate(new DateCallBack() {

					@Override
					public void onDateSet(String currentTime) {
						// Both dates are parsed with the same day format, so only whole days are
						// compared: a pick of tomorrow is refused with a toast and the field keeps
						// its old text, while today is accepted. If parsing throws, the trace is
						// printed and the picked text is still set.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String now = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							if (formatter.parse(currentTime).getTime() > formatter.parse(now).getTime()) {
								Toast.makeText(getActivity(), getActivity().getString(R.string.not_exceed_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						et_brith.setText(currentTime);
					}
				});

			}
		});

		serviceText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HelpServiceActivity.class));
			}
		});

		readCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The register button is clickable only while the terms box is checked; this
				// listener reacts only to changes, so before the first toggle the button keeps its
				// initial state.
				if (isChecked) {
					btn_Register.setClickable(true);
					btn_Register.setBackgroundResource(R.drawable.button_common);
				} else {
					btn_Register.setClickable(false);
					btn_Register.setBackgroundResource(R.drawable.cxz_common_button_disable);
				}
			}
		});
	}

	/**
	 * Checks run in order (username present, username format, password, phone, city) and the first
	 * failure shows a toast and stops; the birth date is optional and sent as typed, possibly
	 * empty.
	 */
	public void register() {
		// 一并进行用户注册
		String username = et_Account.getText().toString();
		String password = et_Password.getText().toString();
		String phone = et_Phone.getText().toString();

		// Stored before any check, so even a rejected attempt overwrites the saved credentials.
		fragmentListener.setUserName(username);

		fragmentListener.setPassWord(password);

		if (CheckUtil.isStringEmpty(username)) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
			return;
		}
		// 4 to 20 ASCII letters or digits only: "ab12" passes, while "abc" (too short) and "ab_12"
		// (underscore) fail.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]{4,20}$"); // 必须是字母或数字组合 字符是4~20位的长度
		Matcher matchers = pattern.matcher(username);
		if (!matchers.matches()) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.not_be_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (CheckUtil.isStringEmpty(password)) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
			return;
		}
		if (CheckUtil.isStringEmpty(phone)) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}

		if (CheckUtil.isStringEmpty(cityId)) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.select_city), Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress tag equals the thread name used for the post.
		showProgressHUD("", "register");
		String param = PackagePostData.register(username, password, phone, cityId, provinceId, et_brith.getText().toString());
		netPost("register", param, RegisterBean.class);
	}

	private void netLogin(String userName, String password) {
		showProgressHUD("", "signin");
		netPost("signin", PackagePostData.signin(userName, password), SigninBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("register".equals(msg.threadName)) {
			RegisterBean responsebean = (RegisterBean) msg.responsebean;
			// A result of 0 means success: the new userId is stored and sign-in starts with the
			// credentials saved in register().
			if (responsebean.result == 0) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.register_sucess), Toast.LENGTH_SHORT).show();
				fragmentListener.setUserId(responsebean.detail.userId);
				netLogin(fragmentListener.getUserName(), fragmentListener.getPassWord());
			} else {
				Toast.makeText(getActivity(), responsebean.resultNote, Toast.LENGTH_SHORT).show();
			}
		} else if ("signin".equals(msg.threadName)) {
			// parseLogin handles the sign-in reply, and the validation status request is posted
			// right after.
			LoginActivity.parseLogin((SigninBean) msg.responsebean, getActivity(), fragmentListener.getUserName(), fragmentListener.getPassWord());
			String param = PackagePostData.checkeMobileValidatePass();
			netPost("checkeMobileValidatePass", param, CheckeMobileValidatePassBean.class);
		} else if ("checkeMobileValidatePass".equals(msg.threadName)) {
			CheckeMobileValidatePassBean bean = (CheckeMobileValidatePassBean) msg.responsebean;
			SharedPreferences sharedPref = UserPrefenrence.getSharedPreferences(getActivity());
			Editor edit = sharedPref.edit();
			// Stored as an int under "pass"; commit writes synchronously, so the value is saved
			// before MainTabActivity starts.
			edit.putInt("pass", bean.detail.pass);
			edit.commit();
			Intent intent = new Intent(getActivity(), MainTabActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Any failed request, whichever step it belongs to, shows the server's resultNote.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
}
