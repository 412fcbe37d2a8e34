package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.UserVoicePushSettingBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

public class MessageSettingActivity extends BaseActivtiy implements View.OnClickListener {

	private LinearLayout lltrouble, llnavigation, llbaoyangvoice, llowpressure, lldevicepoweroutages,llTaiYa,llRoadCondition;
	private ToggleButton troubletoogle, navigationtoogle, LVDbaoyangvoice, LVDlowpressure, LVDdevicepoweroutages,tbTaiYa,tbRoadCondition;
	/**
	 * Only the most recent click is kept. If requests overlap, a failure rolls back the row
	 * clicked last, not the one whose request failed.
	 */
	private int clickType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);

		initViews();
		getUserVoicePushSetting();
	}

	private void initViews() {
		lldevicepoweroutages = (LinearLayout) findViewById(R.id.ll_device_power_outages);
		LVDdevicepoweroutages = (ToggleButton) findViewById(R.id.LVD_device_power_outages);
		llowpressure = (LinearLayout) findViewById(R.id.ll_ow_pressure);
		LVDlowpressure = (ToggleButton) findViewById(R.id.LVD_low_pressure);
		llbaoyangvoice = (LinearLayout) findViewById(R.id.ll_bao_yang_voice);
		LVDbaoyangvoice = (ToggleButton) findViewById(R.id.LVD_bao_yang_voice);
		llnavigation = (LinearLayout) findViewById(R.id.ll_navigation);
		navigationtoogle = (ToggleButton) findViewById(R.id.navigation_toogle);
		lltrouble = (LinearLayout) findViewById(R.id.ll_trouble);
		troubletoogle = (ToggleButton) findViewById(R.id.trouble_toogle);

		llTaiYa = (LinearLayout) findViewById(R.id.ll_taiya);
		tbTaiYa = (ToggleButton) findViewById(R.id.taiya_toogle);
		
		llRoadCondition = (LinearLayout) findViewById(R.id.ll_road_condition);
		tbRoadCondition = (ToggleButton) findViewById(R.id.road_condition_btn);
		
		setTitles(R.string.novice_setting);

		lltrouble.setOnClickListener(this);
		llnavigation.setOnClickListener(this);
		llbaoyangvoice.setOnClickListener(this);
		llowpressure.setOnClickListener(this);
		lldevicepoweroutages.setOnClickListener(this);
		llTaiYa.setOnClickListener(this);
		llRoadCondition.setOnClickListener(this);
	}
	private void getUserVoicePushSetting() {
		queryUserVoicePushSetting(MyApplication.getPref().userId);
	}
	@Override
	public void onClick(View v) {
		// Clicks from this fixed username change nothing. A notice is shown and no toggle or
		// request is touched.
		if("12300000000".equalsIgnoreCase(MyApplication.getPref().username)){
			Toast.makeText(this, R.string.please_register_your_own_account_number, Toast.LENGTH_LONG).show();
			return;
		}
		// Each row flips its toggle before the request is sent. clickType records the row (codes
		// 1–7, also sent as the setting type) so a failed request can be rolled back.
		if (v.getId() == R.id.ll_trouble) {
			clickType = 1;
			boolean isState = troubletoogle.isChecked();
			troubletoogle.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);

		} else if (v.getId() == R.id.ll_navigation) {
			clickType = 2;
			boolean isState = navigationtoogle.isChecked();
			navigationtoogle.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);
		} else if (v.getId() == R.id.ll_bao_yang_voice) {
			clickType = 3;
			boolean isState = LVDbaoyangvoice.isChecked();
			LVDbaoyangvoice.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);

		} else if (v.getId() == R.id.ll_ow_pressure) {
			clickType = 4;
			boolean isState = LVDlowpressure.isChecked();
			LVDlowpressure.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);
		} else if (v.getId() == R.id.ll_device_power_outages) {
			clickType = 5;
			boolean isState = LVDdevicepoweroutages.isChecked();
			LVDdevicepoweroutages.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);
		}else if (v.getId() == R.id.ll_taiya) {
			clickType = 6;
			boolean isState = tbTaiYa.isChecked();
			tbTaiYa.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);
		}else if (v.getId() == R.id.ll_road_condition) {
			clickType = 7;
			boolean isState = tbRoadCondition.isChecked();
			tbRoadCondition.setChecked(!isState);
			userVoicePushSetting(clickType, !isState);
		}
	}

	private void queryUserVoicePushSetting(String userId) {
		showProgressHUD("", "queryUserVoicePushSetting");
		netPost("queryUserVoicePushSetting", PackagePostData.queryUserVoicePushSetting(userId), UserVoicePushSettingBean.class);
	}
	
	private void userVoicePushSetting(int type, boolean opened) {
		showProgressHUD("", "userVoicePushSetting");
		// The new state is sent as 1 for on and 0 for off.
		netPost("userVoicePushSetting", PackagePostData.userVoicePushSetting(MyApplication.getPref().userId, type, (opened == true ? 1 : 0)),OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if("queryUserVoicePushSetting".equals(netMessage.threadName)){
			UserVoicePushSettingBean bean = (UserVoicePushSettingBean) netMessage.responsebean;
			int fireUp = bean.detail.fireUp;
			int lowVoltage = bean.detail.lowVoltage;
			int offLine = bean.detail.offLine;
			int vehicleFailure = bean.detail.vehicleFailure;
			int vehicleMaintenance = bean.detail.vehicleMaintenance;
			int tireAlarm = bean.detail.tireAlarm;
			
			// Maps response fields to toggles: fireUp to trouble, vehicleFailure to navigation,
			// vehicleMaintenance to maintenance voice, lowVoltage to low pressure, offLine to
			// power outages, and tireAlarm to tyre. The road-condition toggle is not set from this
			// response.
			handleSwitch(troubletoogle, fireUp);
			handleSwitch(navigationtoogle, vehicleFailure);
			handleSwitch(LVDbaoyangvoice, vehicleMaintenance);
			handleSwitch(LVDlowpressure, lowVoltage);
			handleSwitch(LVDdevicepoweroutages, offLine);
			handleSwitch(tbTaiYa, tireAlarm);
			
		}
		
	}

	/**
	 * Flips the toggle for the recorded row back to its state before the click. Only codes 1–7 are
	 * handled here, and any other value leaves all toggles unchanged.
	 */
	private void resetSwitch(){
		boolean unselectedFlag = false;
		switch (clickType) {
		case 1:
			boolean isState = troubletoogle.isChecked();
			unselectedFlag = !isState;
			handleSwitch(troubletoogle, unselectedFlag ? 1 : 0);
			break;
		case 2:
			isState = navigationtoogle.isChecked();
			unselectedFlag = !isState;
			handleSwitch(navigationtoogle, unselectedFlag ? 1 : 0);
			break;
		case 3:
			isState = LVDbaoyangvoice.isChecked();
			unselectedFlag = !isState;
			handleSwitch(LVDbaoyangvoice, unselectedFlag ? 1 : 0);
			break;
		case 4:
			isState = LVDlowpressure.isChecked();
			unselectedFlag = !isState;
			handleSwitch(LVDlowpressure, unselectedFlag ? 1 : 0);
			break;
		case 5:
			isState = LVDdevicepoweroutages.isChecked();
			unselectedFlag = !isState;
			handleSwitch(LVDdevicepoweroutages, unselectedFlag ? 1 : 0);
			break;
		case 6:
			isState = tbTaiYa.isChecked();
			unselectedFlag = !isState;
			handleSwitch(tbTaiYa, unselectedFlag ? 1 : 0);
			break;
		case 7:
			isState = tbRoadCondition.isChecked();
			unselectedFlag = !isState;
			handleSwitch(tbRoadCondition, unselectedFlag ? 1 : 0);
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * A state of 0 unchecks the toggle, and any other value checks it.
	 */
	private void handleSwitch(ToggleButton btn, int state) {
		if (state == 0) {
			btn.setChecked(false);
		} else {
			btn.setChecked(true);
		}
	}
	/**
	 * 自动重置ToggleButton状态
	 */
	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		// Only the toggle request is rolled back. A failed settings query leaves the toggles as
		// they are.
		if ("userVoicePushSetting".equals(netMessage.threadName)) {
			resetSwitch();
		}
	}
	/**
	 * 自动重置ToggleButton状态
	 */
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
		if ("userVoicePushSetting".equals(netMessage.threadName)) {
			resetSwitch();
		}
	}

		
}
