/*
 * Runs an online service-booking screen for the application's default car, where the user picks a
 * store, an appointment date and time, and one of three booking types, then submits them with
 * netPost under the tag "onlineBooking". All views are bound in onCreate only when a default car
 * exists. The click handler, the store dialog and actionCarItem keep storeId, appointType and type
 * consistent with what is shown on screen. The network callbacks react only to messages with the
 * same tag. onclickHistory offers to dial the phone numbers passed in the intent extras.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.StoreListDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.view.OFDatePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnlineBooking extends BaseActivtiy implements View.OnClickListener, IActionBarCarItem {
	private TextView lpno;
	private TextView appoint4sName;
	private TextView appointDate;
	private View appointDateView;
	private View appoint4sNameView;
	private Button bookingBtn;
	private OFDatePicker timePicker;
	/**
	 * Holds the id of the store the booking goes to. It is null or empty until it is set from the
	 * car's authId, the store dialog or actionCarItem, and submitBooking refuses to post while it
	 * is empty.
	 */
	private String storeId;
	private ImageView appoint4Image;
	private ImageView iv_assurance, iv_maintain, iv_repair;
	/**
	 * Holds the display label passed as the last argument of netPost. Every branch that changes
	 * appointType also sets this label, so the two always describe the same type.
	 */
	private String type;
	private StoreListDialog mDialog;
	private String appointType = "2";// 预约类型1 维修 2 保养 3 保险
	private String contactPhone = "";
	private String fixphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebooking);
		setTitles(R.string.online_booking);
		mActionBar.showCar(this);
		if (getIntent() != null) {
			// Extras that are absent become "" rather than null, so onclickHistory can rely on
			// TextUtils.isEmpty and on string concatenation without getting the text "null".
			contactPhone = getIntent().getStringExtra("contactPhone") != null ? getIntent().getStringExtra("contactPhone") : "";
			fixphone = getIntent().getStringExtra("fixphone") != null ? getIntent().getStringExtra("fixphone") : "";
		}

		CarInfo carInfo = MyApplication.getDefaultCar();
		// Views are bound and listeners attached only inside this branch. Without a default car
		// only the toast is shown and every view field stays null.
		if (carInfo != null) {
			lpno = (TextView) findViewById(com.tordalia.network.R.id.lpno);
			lpno.setText(MyApplication.getDefaultCar().lpno);
			appoint4sName = (TextView) findViewById(R.id.appoint4sname);
			appoint4sNameView = findViewById(R.id.appoint4sname_view);
			appoint4Image = (ImageView) findViewById(R.id.appoint4Image);
			// With no authName the store row stays clickable and opens the store dialog. Otherwise
			// storeId comes from the car, the arrow image is hidden and the row gets no listener.
			if (TextUtils.isEmpty(MyApplication.getDefaultCar().authName)) {
				appoint4sName.setText(R.string.select4s2);
				appoint4sNameView.setOnClickListener(this);
			} else {
				storeId = MyApplication.getDefaultCar().authId;
				appoint4sName.setText(MyApplication.getDefaultCar().authName);
				appoint4Image.setVisibility(View.GONE);
			}
			appointDate = (TextView) findViewById(R.id.appointdate);
			// The initial text joins TimeUtil.afterFormatDate(2) with the current HH:mm. This text
			// is what the submit check compares and what the booking request sends.
			appointDate.setText(TimeUtil.afterFormatDate(2) + "  " + TimeUtil.getNowTime("HH:mm"));
			appointDateView = findViewById(R.id.appointdate_view);
			appointDateView.setOnClickListener(this);
			iv_assurance = (ImageView) findViewById(R.id.choose_assurance);
			iv_maintain = (ImageView) findViewById(R.id.choose_maintain);
			// The maintain icon is preselected so the UI agrees with the default type label and
			// appointType "2" set just below.
			iv_maintain.setSelected(true);
			iv_repair = (ImageView) findViewById(R.id.choose_repair);
			iv_assurance.setOnClickListener(this);
			iv_maintain.setOnClickListener(this);
			iv_repair.setOnClickListener(this);
			type = "保养预约";
			appointType = "2";
			bookingBtn = (Button) findViewById(R.id.bookingbtn);
			bookingBtn.setOnClickListener(this);
			timePicker = new OFDatePicker(this, 3);
		} else {
			Toast.makeText(this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends userId, storeId, the default car's objId, appointType and the appointment text exactly
	 * as displayed. A null response class is passed, so only the raw message reaches uiSuccess.
	 * The progress HUD is keyed by the same tag as the request.
	 */
	private void submitBooking() {
		if (TextUtils.isEmpty(storeId)) {
			Toast.makeText(this, R.string.select4s2, Toast.LENGTH_SHORT).show();
			return;
		}
		this.showProgressHUD("", "onlineBooking");
		this.netPost("onlineBooking", PackagePostData.onlineBooking(MyApplication.getPref().userId, storeId, MyApplication.getDefaultCar().objId, appointType, appointDate.getText().toString()), null,
				type);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if ("onlineBooking".equals(netMessage.threadName)) {
			// The analytics event records String.valueOf of the message object, which gives "null"
			// if there is no object.
			MobclickAgent.onEvent(getBaseContext(), "eventid_onlineorder", String.valueOf(netMessage.object));
			Toast.makeText(this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("onlineBooking".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Unlike the other two callbacks, this one does not check the thread name, so any failed
		// request shows its error text.
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// The switch handles only the three type icons and selects exactly one of them. The
		// identity checks below handle the other clickable views, and an icon click matches none
		// of them.
		switch (v.getId()) {
			case R.id.choose_assurance:
				iv_assurance.setSelected(true);
				iv_maintain.setSelected(false);
				iv_repair.setSelected(false);
				type = "保险预约";
				appointType = "3";
				break;
			case R.id.choose_maintain:
				iv_maintain.setSelected(true);
				iv_repair.setSelected(false);
				iv_assurance.setSelected(false);
				type = "保养预约";
				appointType = "2";
				break;
			case R.id.choose_repair:
				iv_repair.setSelected(true);
				iv_maintain.setSelected(false);
				iv_assurance.setSelected(false);
				type = "维修预约";
				appointType = "1";
				break;

		}

		if (appointDateView == v) {// 预约日期时间
			// The picker's string is written straight into appointDate. That text is later both
			// validated and submitted, so its format must be one TimeUtil.compareDate accepts.
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String timeStr) {
					appointDate.setText(timeStr);
				}
			});
		} else if (bookingBtn == v) {
			// The booking is submitted only when compareDate returns true for the chosen text
			// against the current "yyyy-MM-dd HH:mm". Otherwise the abovetoday toast is shown.
			if (TimeUtil.compareDate(appointDate.getText().toString(), TimeUtil.getNowTime("yyyy-MM-dd HH:mm"))) {
				submitBooking();
			} else {
				Toast.makeText(this, R.string.abovetoday, Toast.LENGTH_SHORT).show();
			}
		} else if (appoint4sNameView == v) {
			// The dialog is built once and reused on later clicks. Its listener updates storeId
			// and the shown store name together.
			if (mDialog == null) {
				mDialog = new StoreListDialog(this, "");
				mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(StoreListDialog.StoreListInfo info) {
						storeId = info.storeId;
						appoint4sName.setText(info.storeName);
					}
				});
			}
			mDialog.show();
		}
	}

	@Override
	public void actionCarItem(CarInfo carInfo) {
		lpno.setText(carInfo.lpno);
		if (TextUtils.isEmpty(carInfo.authName)) {
			storeId = "";
			appoint4sName.setText(R.string.select4s2);
			appoint4sNameView.setOnClickListener(this);
			appoint4Image.setVisibility(View.VISIBLE);
		} else {
			storeId = carInfo.authId;
			appoint4sName.setText(carInfo.authName);
			appoint4sNameView.setOnClickListener(null);
			appoint4Image.setVisibility(View.GONE);
		}
	}

	public void onclickHistory(View view) {
		// The store number is added before the manager number. When neither is set, a toast is
		// shown and no dialog opens.
		final List<String> phones = new ArrayList<String>();
		if (!TextUtils.isEmpty(fixphone)) {
			phones.add("专属4S店 " + fixphone);
		}
		if (!TextUtils.isEmpty(contactPhone)) {
			phones.add("专属客户经理 " + contactPhone);
		}
		if (phones.size() == 0) {
			Toast.makeText(this, "没有可拨打的电话", Toast.LENGTH_LONG).show();
			return;
		}
		String[] items = phones.toArray(new String[phones.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped entry is routed by its text prefix rather than by its index, so the
				// right number is dialed whether one or both entries are present.
				if (phones.get(which).contains("专属4S店")) {
					AndroidUtils.startDial(OnlineBooking.this, fixphone);
				} else {
					AndroidUtils.startDial(OnlineBooking.this, contactPhone);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog adialog = builder.create();
		adialog.show();
	}
}
