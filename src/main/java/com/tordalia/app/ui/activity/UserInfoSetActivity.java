/*
 * Shows and edits the signed-in user's profile: phone certification status, city, birthday and
 * sex, plus a link to the password screen. onCreate seeds the city and province ids from
 * MyApplication.getPref(), and initView fills each SettingItem from the same preferences. Each
 * edit in onClick posts a request tagged with a thread name ("cityChange", "birthdayChange",
 * "sexChange"). uiSuccess matches that tag and only then writes the new value to UserPrefenrence
 * and refreshes the row, so the pending values kept in fields must stay unchanged until the reply
 * arrives.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoSetActivity extends BaseActivtiy implements View.OnClickListener {

	private SettingItem changePass;

	private SettingItem phone;
	private SettingItem city;
	private SettingItem birth;
	private SettingItem sex;
	private OFDatePicker mCurDatePicker;
	private AlertDialog selectSexDialog = null;

	// 市
	private CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityInfo;
	private CityTreeFirstLetterListDialog mDialog;
	/**
	 * cityId and provinceId start from the saved preferences and are replaced by a city pick.
	 * birthDay stays null until a date is accepted on this screen.
	 */
	String cityId, provinceId, birthDay;
	/**
	 * mSextext is the display label, while sexText is the code sent to the server and saved ("0"
	 * unknown, "1" boy, "2" girl). Both are set together so uiSuccess can show the label matching
	 * the saved code.
	 */
	String mSextext;
	String sexText;
	ChatConfiguration mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_view);
		setTitles(getString(R.string.userinfomodiy));

		cityId = MyApplication.getPref().cityId;
		provinceId = MyApplication.getPref().provinceId;

		// Used only to read userName when the phone row is tapped.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		initView();
	}

	private void initView() {
		changePass = (SettingItem) findViewById(R.id.change_pass);
		phone = (SettingItem) findViewById(R.id.phone_num);
		city = (SettingItem) findViewById(R.id.city);
		birth = (SettingItem) findViewById(R.id.birth);
		sex = (SettingItem) findViewById(R.id.sex);

		// A pass value of 0 means uncertified. Any other value is shown as certified.
		if (MyApplication.getPref().pass == 0) {
			phone.setVersion(getString(R.string.not_certified));
		} else {
			phone.setVersion(getString(R.string.certified));
		}
		phone.setVersionColor("#D17163");
		city.setVersion(MyApplication.getPref().cityName);
		if (MyApplication.getPref().birthday != null && !"".equals(MyApplication.getPref().birthday)) {
			birth.setVersionHint(MyApplication.getPref().birthday);
		} else {
			birth.setVersionHint(getString(R.string.no_setvalue));
		}
		// A stored sex other than null, "0", "1" or "2" (for example "3") matches no branch. The
		// row label, sexText and mSextext then stay unset.
		if (MyApplication.getPref().sex != null && !MyApplication.getPref().sex.equals("0")) {
			if (MyApplication.getPref().sex.equals("1")) {
				sexText = "1";
				mSextext = getResources().getString(R.string.boy);
				sex.setVersion(getResources().getString(R.string.boy));

			} else if (MyApplication.getPref().sex.equals("2")) {
				sex.setVersion(getResources().getString(R.string.girl));
				sexText = "2";
				mSextext = getResources().getString(R.string.girl);

			}
		} else {
			sex.setVersion(getResources().getString(R.string.unkown));
			sexText = "0";
			mSextext = getResources().getString(R.string.unkown);
		}
		changePass.setOnClickListener(this);
		phone.setOnClickListener(this);
		city.setOnClickListener(this);
		birth.setOnClickListener(this);
		sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_pass:
			startActivity(new Intent(UserInfoSetActivity.this, ChangePassActivity.class));
			break;
		case R.id.phone_num:
			// When userName equals this fixed string, showDemoDialog opens instead of
			// PhoneApproveActivity. Request code 10100 must match the check in onActivityResult.
			if (!"13800000000".equalsIgnoreCase(mConfig.userName)) {
				startActivityForResult(new Intent(this, PhoneApproveActivity.class), 10100);
			} else {
				showDemoDialog();
			}
			break;
		case R.id.city:
			// The dialog is built once and reused. Its listener stores the picked item in
			// cityInfo, which uiSuccess later reads to save the city name and ids.
			if (mDialog == null) {
				mDialog = new CityTreeFirstLetterListDialog(this, "");
				mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo item) {
						cityInfo = item;
						cityId = item.cityId;
						provinceId = item.provinceId;
						showProgressHUD(getString(R.string.doingNow), "cityChange");
						String params = PackagePostData.updateUserInfoCity(cityId, provinceId, MyApplication.getPref().username);
						netPost("cityChange", MyApplication.APP_URL, params, null);
					}
				});
			}
			mDialog.show();
			break;
		case R.id.birth://生日
			mCurDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String result) {
					// Both dates are cut to day precision, so picking today passes the check and
					// picking tomorrow shows the toast. If parsing throws, the check is skipped
					// and the date is still posted.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String curTime = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						Date sDate = sdf.parse(result);
						Date curDate = sdf.parse(curTime);
						if (sDate.getTime() > curDate.getTime()) {
							Toast.makeText(UserInfoSetActivity.this, R.string.not_exceed_data, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					birthDay = result;
					showProgressHUD(getString(R.string.doingNow), "cityChange");
					// The same request carries the birthday and the current sexText, so the sex
					// already held on screen is sent along with the new date.
					String params = PackagePostData.updateUserInfoBrithDay(MyApplication.getPref().username, result, sexText);
					netPost("birthdayChange", MyApplication.APP_URL, params, null);
				}
			});
			break;
		case R.id.sex:
			// The preselected choice is index 0 (boy) only when the stored sex is "1". Unset, "0"
			// and "2" all preselect index 1 (girl).
			selectSexDialog = new AlertDialog.Builder(UserInfoSetActivity.this).setSingleChoiceItems(new String[] {
					getResources().getString(R.string.boy), getResources().getString(R.string.girl) },
					!"1".equals(MyApplication.getPref().sex) ? 1 : 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								sexText = "1";
								mSextext = getResources().getString(R.string.boy);
							} else if (which == 1) {
								sexText = "2";
								mSextext = getResources().getString(R.string.girl);
							}
							showProgressHUD(getString(R.string.doingNow), "sexChange");
							// This sends birthDay, which holds only a date accepted on this
							// screen, not the stored birthday.
							String params = PackagePostData.updateUserInfoBrithDay(MyApplication.getPref().username, birthDay, sexText);
							netPost("sexChange", MyApplication.APP_URL, params, null);
							// 消失
							if (selectSexDialog.isShowing()) {
								selectSexDialog.dismiss();
							}
						}
					}).create();
			if (!selectSexDialog.isShowing()) {
				selectSexDialog.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		final String threadName = msg.threadName;
		SharedPreferences.Editor sharePreferencesEditor = UserPrefenrence.getSharedPreferences(this).edit();
		if ("passChange".equals(threadName)) {
			showToast(getString(R.string.passSuss));
		} else if ("cityChange".equals(threadName)) {// 修改城市
			// cityInfo is set only by a pick in the city dialog.
			if (cityInfo != null) {// 如果cityInfo不等于空，则修改的城市
				sharePreferencesEditor.putString("cityId", cityInfo.cityId);
				sharePreferencesEditor.putString("cityName", cityInfo.cityName);
				sharePreferencesEditor.putString("provinceId", cityInfo.provinceId);
				city.setVersion(cityInfo.cityName);
			}
			showToast(getString(R.string.citySuss));
		} else if ("birthdayChange".equals(threadName)) {
			sharePreferencesEditor.putString("birthday", birthDay);
			birth.setVersionHint(birthDay);
			showToast(getString(R.string.birthdaySuss));
		} else if ("sexChange".equals(threadName)) {
			sharePreferencesEditor.putString("sex", sexText);
			sex.setVersion(mSextext);
			showToast(getString(R.string.gender_modification));
		}
		// A single commit covers every branch. For "passChange" or an unknown tag the editor is
		// empty and nothing changes.
		sharePreferencesEditor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from PhoneApproveActivity only relabels the row. The stored pass
		// value is not updated here.
		if (requestCode == 10100 && resultCode == RESULT_OK) {
			phone.setVersion(getString(R.string.certified));
		}
	}

	// 给出提示框，让其使用真实的登录信息
	private void showDemoDialog() {
		// The positive button closes every activity tracked by ActivityStack and then starts
		// NewLoginActivity, sending the user back to sign in.
		OFAlertDialog noticeDialog = new OFAlertDialog(this);
		noticeDialog.setTitles(R.string.notice);
		noticeDialog.setMessage(R.string.show_register_approve);
		noticeDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.getActivityManager().finishAllActivity();
				Intent intent = new Intent(UserInfoSetActivity.this, NewLoginActivity.class);
				startActivity(intent);
			}
		});
		noticeDialog.show();
	}
}
