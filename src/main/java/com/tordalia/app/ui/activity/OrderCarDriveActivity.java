/*
 * Books a test drive at a store passed in the intent. The name and phone fields are prefilled from
 * the user's preferences, and a date dialog followed by a time dialog produces the appointment
 * text. netDrive validates the form in a fixed order and asks for confirmation before posting
 * addBookTestdrive. On success the form is reset so that another booking needs a new time.
 */
package com.tordalia.app.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.Calendar;

public class OrderCarDriveActivity extends BaseActivtiy {
	EditText mEx_name, mEx_phone;
	TextView mTxt_ordertime;
	Button mBtn;
	StoreInfo info;
	/**
	 * Holds the date from the date dialog until the time dialog fires and combines it with the
	 * chosen hour and minute.
	 */
	int mYear;
	int MmonthOfYear;
	int mDayOfMonth;
	Calendar calendar;

	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercardrive);
		// The StoreInfo extra is dereferenced here and in the dial and submit handlers, so this
		// screen expects it to be present.
		info = (StoreInfo) getIntent().getParcelableExtra("info");
		productId = getIntent().getStringExtra("productId");
		setTitles(R.string.ordercardrive);
		mActionBar.hideCar();
		setRightBtn(R.string.telebook, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.startDial(OrderCarDriveActivity.this, info.salePhone);
			}
		});
		((TextView) findViewById(R.id.txtstorename)).setText(info.storeName);
		mEx_name = (EditText) findViewById(R.id.txt_name);
		mEx_phone = (EditText) findViewById(R.id.txt_phone);
		mEx_name.setText(MyApplication.getPref().realName);
		mEx_phone.setText(MyApplication.getPref().mobile);
		mTxt_ordertime = (TextView) findViewById(R.id.ordertime_txt);
		mTxt_ordertime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataDialog();

			}
		});
		mBtn = (Button) findViewById(R.id.buttonorder);
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netDrive();

			}
		});

	}

	private void netDrive() {
		// Checks run in order: name, phone, phone length of exactly 11 characters, a non-empty
		// time, and TimeUtil.compareTime against today. Each failure shows its own toast and sends
		// nothing.
		if (TextUtils.isEmpty(mEx_name.getText().toString())) {
			Toast.makeText(this, getString(R.string.p_entername), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEx_phone.getText().toString())) {
			Toast.makeText(this, getString(R.string.p_enterphone), Toast.LENGTH_SHORT).show();
		} else {
			if (mEx_phone.getText().toString().length() == 11) {
				final String time = mTxt_ordertime.getText().toString();
				if (TextUtils.isEmpty(time)) {
					Toast.makeText(this, getString(R.string.p_entertime), Toast.LENGTH_SHORT).show();
				} else {
					if (TimeUtil.compareTime(time, TimeUtil.getToday(), 0)) {
						final OFAlertDialog mdialog = new OFAlertDialog(this);
						mdialog.setTitles(R.string.remind);
						mdialog.setMessage(getString(R.string.confirmappoint));
						mdialog.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								showProgressHUD("", "addBookTestdrive");
								String name = mEx_name.getText().toString();
								String phone = mEx_phone.getText().toString();
								netPost("addBookTestdrive", PackagePostData.addBookTestdrive(info.storeId, name, phone, mTxt_ordertime.getText().toString(), productId), null);
							}
						});

						mdialog.show();
					} else {
						Toast.makeText(this, getString(R.string.appointgreatertheday), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, R.string.ordercardriveactivity_toast_msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showDataDialog() {
		// The calendar is moved one day ahead so the date dialog opens on tomorrow. Adding a day
		// does not change hour or minute, so if it is 09:15 now the time dialog opens at 09:15.
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		final TimePickerDialog timedialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mTxt_ordertime.setText(TimeUtil.formatTime1(mYear, MmonthOfYear, mDayOfMonth, hourOfDay, minute));
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		DatePickerDialog datedialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				MmonthOfYear = monthOfYear;
				mDayOfMonth = dayOfMonth;
				timedialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datedialog.show();
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// The fields are reset to the stored realName and mobile and the time is cleared.
		mEx_name.setText(MyApplication.getPref().realName);
		mEx_phone.setText(MyApplication.getPref().mobile);
		mTxt_ordertime.setText("");
		Toast.makeText(this, getString(R.string.appointsucc), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}
}
