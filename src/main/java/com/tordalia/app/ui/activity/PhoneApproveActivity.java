/*
 * Shows the signed-in user's phone number and whether it is certified, and lets the user approve
 * or change it in MobileApproveActivity. Both buttons open that screen with the same request code.
 * The change button also sends "approve" as false, so onActivityResult handles both outcomes the
 * same way. The demo account gets a dialog instead, which offers to leave for the login screen. A
 * successful result marks the screen certified and passes RESULT_OK back to this activity's own
 * caller.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class PhoneApproveActivity extends BaseActivtiy {

	private Button btn_approve, btn_change;
	private TextView tv_phone, tv_tips, tv_approve;
	public static final int TOCHANGEPHONE = 10111;
	public static final int TOAPPROVEPHONE = 10112;
	ChatConfiguration mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_phone_approve);
		setTitles(getString(R.string.phone_set));
		initView();

		// Created after initView, but the click listeners read mConfig only when clicked, so this
		// order works.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(PhoneApproveActivity.this));
	}

	private void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(MyApplication.getPref().mobile);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_approve = (TextView) findViewById(R.id.tv_approve);
		btn_approve = (Button) findViewById(R.id.btn_approve);
		btn_change = (Button) findViewById(R.id.btn_change);

		// Only a pass value of 1 counts as certified; any other value keeps the approve button
		// visible alongside the tips.
		if (1 == MyApplication.getPref().pass) {
			tv_approve.setText(getString(R.string.certified));
			tv_tips.setVisibility(View.GONE);
			btn_approve.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			tv_approve.setText(getString(R.string.not_certified));
		}
		btn_approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the demo account is not allowed to approve a phone
				if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
					// go to mobile approve activity
					Intent intent = new Intent(PhoneApproveActivity.this, MobileApproveActivity.class);
					startActivityForResult(intent, TOAPPROVEPHONE);
				} else {
					showDemoDialog();
				}
			};
		});
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
					// go to mobile approve activity to change the phone
					Intent intent = new Intent(PhoneApproveActivity.this, MobileApproveActivity.class);
					// Reuses TOAPPROVEPHONE, so a changed number gets the same result handling as
					// a first approval.
					intent.putExtra("approve", false);
					startActivityForResult(intent, TOAPPROVEPHONE);
				} else {
					showDemoDialog();
				}
			}
		});
	}

	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_approve);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes every tracked activity before login starts, so the demo session's
				// screens are not left behind it.
				ActivityStack.getActivityManager().finishAllActivity();
				Intent intent = new Intent(PhoneApproveActivity.this, NewLoginActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave the screen unchanged.
		if (requestCode == TOAPPROVEPHONE && resultCode == RESULT_OK) {
			btn_approve.setVisibility(View.GONE);
			// With no returned intent the old number stays shown, but the status still switches to
			// certified.
			if (data != null) {
				String phone = data.getStringExtra("phone");
				tv_phone.setText(phone);
			}
			tv_approve.setText(getString(R.string.certified));
			// Lets the screen that opened this one see that the phone state changed.
			setResult(RESULT_OK);
		}
	}

}
