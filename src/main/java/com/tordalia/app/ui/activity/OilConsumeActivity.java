/*
 * Shows one month's fuel-consumption statistics for the default car, lets the user move between
 * months, and shares a summary. onCreate reads the contract flag and builds the yyyy-MM formatter.
 * initView then binds the views, sets currentMonth and queues the first request, and setListener
 * wires sharing, the chart button and month navigation. Every month change writes currentMonth and
 * the date label, then calls getFuelStatisticsDetail; uiSuccess renders its "fuelStatistics"
 * reply. getShareContent later reads back the texts uiSuccess wrote. Without a default car,
 * initView returns early, carId stays null, no request is sent and setListener returns at its null
 * check.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 油耗统计
 */
public class OilConsumeActivity extends ThreeShareActivity {
	private TextView tv_gfyh;
	private TextView tv_oil_rank_text;
	private TextView tv_tlcpjyh;
	private TextView tv_bcpjyh;
	private TextView tv_defeatSameStyleRate;
	private TextView tv_defeatSameDisplRate;
	private TextView tv_avgSpeed;
	private TextView tv_odometer;
	private TextView tv_monthFuel;
	private TextView tv_monthFuelFee;
	private TextView tv_fuelPrice;
	private TextView tv_nonsupport;
	/**
	 * Placeholder shown for empty values; getShareContent compares against it to detect missing
	 * monthly consumption.
	 */
	private static String NODATA = "--";

	private LinearLayout vShareLayout;
	private ImageView vShareSdkImage;
	/**
	 * Overwritten from currentMiles on each statistics reply and used only in the no-consumption
	 * share text.
	 */
	private String mCurrentMile = "0";// 当前里程

	/**
	 * Each pair is an inner bar, sized in uiSuccess in proportion to a defeat rate, drawn over a
	 * base bar that initView sets to fullBarWidth.
	 */
	private TextProgressBar gfyh_Progressbar, gfyhProgressbarBase, tlcpjyh_Progressbar, tlcpjyhProgressbarBase;
	/**
	 * Pixel width of a full (100%) comparison bar: the screen width minus 24dp.
	 */
	private int fullBarWidth = 0;
	private OFDatePicker timePicker;
	private LinearLayout preMonth;
	private TextView date;
	private LinearLayout nextMonth;

	private SimpleDateFormat formater;
	/**
	 * Static, so it is shared by all instances; it holds the selected month and is sent with every
	 * request.
	 */
	static String currentMonth;
	/**
	 * Only forwarded to the chart screen opened by the right button.
	 */
	private String existsContract;
	TextView accelerationText, decelerationText, brakesText, turningText;
	private String carId;
	private DateMonthPickerDialog dateMonthPickerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_consumption);
		mActionBar.hideCar();
		existsContract = getIntent().getStringExtra("existsContract");
		// Used both to parse the date label and to format the stepped month, so the label must
		// stay in yyyy-MM form.
		formater = new SimpleDateFormat("yyyy-MM");
		initView();
		setListener();
	}

	private void initView() {
		setTitles(R.string.fuel_consumption_title);
		// Returning here leaves every view field and carId null, so getFuelStatisticsDetail does
		// nothing and setListener stops at its vShareLayout check.
		if (MyApplication.getDefaultCar() == null) {
			return;
		}
		carId = MyApplication.getDefaultCar().objId;
		// For example, if 24dp converts to 72 px on a 1080 px wide screen, a full bar is 1008 px.
		fullBarWidth = MyApplication.screenWidth - AndroidUtils.dip2px(this, 24);
		tv_gfyh = (TextView) findViewById(R.id.gfyh);
		tv_tlcpjyh = (TextView) findViewById(R.id.tlcpjyh);
		tv_oil_rank_text = (TextView) findViewById(R.id.oil_same_rank_text);
		tv_bcpjyh = (TextView) findViewById(R.id.bcpjyh);
		tv_defeatSameStyleRate = (TextView) findViewById(R.id.tv_defeatSameStyleRate);
		tv_defeatSameDisplRate = (TextView) findViewById(R.id.tv_defeatSameDisplRate);
		tv_avgSpeed = (TextView) findViewById(R.id.avgSpeed);
		tv_odometer = (TextView) findViewById(R.id.month_mileage);
		tv_monthFuel = (TextView) findViewById(R.id.monthFuel);
		tv_monthFuelFee = (TextView) findViewById(R.id.monthFuelFee);
		tv_fuelPrice = (TextView) findViewById(R.id.fuelPrice);
		tv_nonsupport = (TextView) findViewById(R.id.nonsupport);
		vShareLayout = (LinearLayout) findViewById(R.id.oil_share_info_layout);
		vShareSdkImage = (ImageView) findViewById(R.id.share_sdk_image);
		gfyh_Progressbar = (TextProgressBar) findViewById(R.id.gfyhprogressbar);// 内层
		gfyhProgressbarBase = (TextProgressBar) findViewById(R.id.gfyhprogressbar_base);// 父容器
		tlcpjyh_Progressbar = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar);
		tlcpjyhProgressbarBase = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar_base);

		// Clears the text drawn on all four bars.
		gfyh_Progressbar.setProgress("");
		gfyhProgressbarBase.setProgress("");
		tlcpjyh_Progressbar.setProgress("");
		tlcpjyhProgressbarBase.setProgress("");

		currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
		timePicker = new OFDatePicker(this, 1);
		preMonth = (LinearLayout) findViewById(R.id.preMonth);
		date = (TextView) findViewById(R.id.date);
		nextMonth = (LinearLayout) findViewById(R.id.nextMonth);
		date.setText(currentMonth);
		// The request is only queued here. The bars are sized later in uiSuccess using fullBarWidth,
		// which is already set above.
		getFuelStatisticsDetail();
		// One LayoutParams object is given to both base bars, so both take the same fullBarWidth.
		ViewGroup.LayoutParams layoutParams = gfyhProgressbarBase.getLayoutParams();
		layoutParams.width = fullBarWidth;
		gfyhProgressbarBase.setLayoutParams(layoutParams);
		tlcpjyhProgressbarBase.setLayoutParams(layoutParams);
		accelerationText = (TextView) findViewById(R.id.accelerationText);
		decelerationText = (TextView) findViewById(R.id.decelerationText);
		brakesText = (TextView) findViewById(R.id.brakesText);
		turningText = (TextView) findViewById(R.id.turningText);
	}

	private void setListener() {
		// Shared by both step listeners; each click reseeds it from the label, so it carries no
		// state between clicks.
		final Calendar calendar = Calendar.getInstance();
		if (vShareLayout == null) {
			return;
		}
		vShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared image is a capture of the current screen, paired with text built from
				// the displayed values.
				File file = AndroidUtils.DrawCacheView(OilConsumeActivity.this);
				String content = getShareContent();
				shareImage(OilConsumeActivity.this, content, file);
			}
		});
		
		setRightBtn(R.string.chart, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OilConsumeActivity.this, StatisticsChartActivity.class);
				intent.putExtra("existsContract", existsContract);
				startActivity(intent);
			}
		});
		
		preMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The label, not currentMonth, is the source of the month; if parsing fails,
					// the error is only logged and no request is sent.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					currentMonth = formater.format(calendar.getTime());
					date.setText(currentMonth);
					getFuelStatisticsDetail();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		date.setOnClickListener(new DateClickListener());

		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String next = formater.format(calendar.getTime());
					// Both sides are month starts parsed with the same formatter. When the label
					// already shows the current month, the next month is later, so a toast is
					// shown and nothing changes.
					if (formater.parse(next).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
						Toast.makeText(OilConsumeActivity.this, R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					currentMonth = next;
					date.setText(next);
					getFuelStatisticsDetail();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取油耗统计详情
	 */
	public void getFuelStatisticsDetail() {
		// No car means no request and no progress indicator.
		if (TextUtils.isEmpty(carId)) {
			return;
		}
		// The thread name must match the one checked in uiSuccess, or the reply is ignored here.
		showProgressHUD("", "fuelStatistics");
		netPost("fuelStatistics", PackagePostData.getVehicleFuelAna(carId, currentMonth), FuelConsumptionBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Replies for other thread names are only passed to the superclass.
		if ("fuelStatistics".equals(netMessage.threadName)) {
			FuelConsumptionBean bean = (FuelConsumptionBean) netMessage.responsebean;
			FuelConsumptionBean.Detail object = bean.detail;
			String jhMonthFuelConsumption = object.comprehensiveFuelConsumption;
			String tlSameFuelconsume = object.sameVehicleFuelConsumption;
			String monthFuelConsume = object.monthFuelConsumption;
			String defeatSameStyleRate = object.defeatSameStyleRate;
			String defeatSameDisplRate = object.defeatSameDisplRate;
			mCurrentMile = object.currentMiles;
			String monthMile = object.monthMile;
			String monthSpeed = object.monthSpeed;
			String monthFuelCost = object.monthFuelCost;
			String monthFuel = object.monthFuel;
			String monthDuration = object.monthDuration;
			String fuelPrice = object.fuelPrice;

			// 如果未超越配比为-1(如下代码)
			boolean defeatSameStyleRate_noNumber = false;
			boolean defeatSameDisplRate_noNumber = false;
			float defeatSameStyleRate_value = 0;
			float defeatSameDisplRate_value = 0;
			try {
				defeatSameStyleRate_value = Float.parseFloat(defeatSameStyleRate);
				defeatSameStyleRate_noNumber = false;
			} catch (Exception e) {
				defeatSameStyleRate_noNumber = true;
				defeatSameStyleRate_value = 0;
			}
			try {
				defeatSameDisplRate_value = Float.parseFloat(defeatSameDisplRate);
				defeatSameDisplRate_noNumber = false;
			} catch (Exception e) {
				defeatSameDisplRate_noNumber = true;
				defeatSameDisplRate_value = 0;
			}

			ViewGroup.LayoutParams layoutParams;
			// The rate is a fraction of the full bar, and the "* 100 / 100" leaves it unchanged.
			// For example, 0.35 × 1008 = 352.8, truncated to 352 px.
			if (!defeatSameStyleRate_noNumber && !(defeatSameStyleRate_value < 0)) {
				layoutParams = gfyh_Progressbar.getLayoutParams();
				if (defeatSameStyleRate_value == 0) {
					layoutParams.width = 0;
				} else {
					layoutParams.width = (int) (fullBarWidth * (defeatSameStyleRate_value * 100 / 100));
				}
				gfyh_Progressbar.setLayoutParams(layoutParams);
			} else {
				layoutParams = gfyh_Progressbar.getLayoutParams();
				layoutParams.width = 0;
				gfyh_Progressbar.setLayoutParams(layoutParams);
			}
			if (!defeatSameDisplRate_noNumber && !(defeatSameDisplRate_value < 0)) {
				layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				if (defeatSameDisplRate_value == 0) {
					layoutParams.width = 0;
				} else {
					layoutParams.width = (int) (fullBarWidth * (defeatSameDisplRate_value * 100 / 100));
				}
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			} else {
				layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				layoutParams.width = 0;
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			}

			// Redraw both inner bars after their widths change.
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();

			tv_gfyh.setText(TextUtils.isEmpty(jhMonthFuelConsumption) ? NODATA : "" + jhMonthFuelConsumption);
			tv_tlcpjyh.setText(TextUtils.isEmpty(tlSameFuelconsume) ? NODATA : "" + tlSameFuelconsume);

			String monthFuelConsumptionString = "";
			if (CheckUtil.isStringEmpty(monthFuelConsume)) {
				monthFuelConsumptionString = NODATA;
			} else {
				// Parsing normalises the text, so "8" is shown as "8.0".
				monthFuelConsumptionString = "" + Float.parseFloat(monthFuelConsume);
			}
			tv_bcpjyh.setText(monthFuelConsumptionString);

			// Only a negative rate shows the notice; an unparseable rate has value 0 and keeps the
			// notice hidden.
			if (defeatSameStyleRate_value < 0 || defeatSameDisplRate_value < 0) {
				tv_nonsupport.setVisibility(View.VISIBLE);
			} else {
				tv_nonsupport.setVisibility(View.GONE);
			}
				// The percentage is truncated, so 0.356 shows as 35%. Negative and unparseable
				// rates both show 0%.
				Spanned defeatSameStyleRate_span = Html.fromHtml(
						(defeatSameStyleRate_value < 0 ?
						String.format(getString(R.string.text_defeatsamestylerate), "0%")
								: String.format(getString(R.string.text_defeatsamestylerate), (int) (defeatSameStyleRate_value * 100) + "%")
				));

				tv_defeatSameStyleRate.setText(defeatSameStyleRate_span);

				Spanned defeatSameDisplRate_span =
				Html.fromHtml(
						(defeatSameDisplRate_value < 0 ?
						String.format(getString(R.string.text_defeatsamedisplrate), "0%")
								: String.format(getString(R.string.text_defeatsamedisplrate), ((int) (defeatSameDisplRate_value * 100)) + "%")
						));
				tv_defeatSameDisplRate.setText(defeatSameDisplRate_span);

			// Only an exact empty string becomes the placeholder. The fuel price is shown as
			// received.
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed);
			tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile);
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel);
			tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost);
			tv_fuelPrice.setText(fuelPrice);

			// The four event counts are shown as received, with no placeholder.
			accelerationText.setText(object.rapidAccNum);// 急加速
			decelerationText.setText(object.rapidDecNum);// 急减速
			brakesText.setText(object.brakeNum);// 急刹车
			turningText.setText(object.turnNum);// 急转弯
		}
	}

	/**
	 * 获取分享内容
	 */
	private String getShareContent() {
		// Text that fails to parse, such as the placeholder, leaves its value at 0. With no
		// monthly consumption, the text uses the month mileage and mCurrentMile. Otherwise, a
		// monthly value below the comprehensive one (7.5 < 8.2, for example) picks the low text,
		// and anything else picks the high text with the cost. If the comprehensive value is the
		// placeholder, it counts as 0, so any non-negative monthly value picks the high text.
		String shareContent = null;
		String jhyh = tv_gfyh.getText().toString();
		String bcpjyh = tv_bcpjyh.getText().toString();
		String monthFuelCost = tv_monthFuelFee.getText().toString();
		double bcpjyh_dou = 0;
		double jhyh_dou = 0;
		try {
			jhyh_dou = Double.parseDouble(jhyh);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			bcpjyh_dou = Double.parseDouble(bcpjyh);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (NODATA.equals(bcpjyh)) {
			shareContent = getString(R.string.share_oil_content_no_oil, tv_odometer.getText().toString(), mCurrentMile);
		} else {
			if (bcpjyh_dou < jhyh_dou) {
				shareContent = getString(R.string.share_oil_content_low, bcpjyh);
			} else {
				shareContent = getString(R.string.share_oil_content_high, bcpjyh, monthFuelCost);
			}
		}
		return shareContent;
	}

	/**
	 * Opens the picker. A date that TimeUtil.compareTime, in mode 1, reports against the current
	 * month gets a toast. Any other date becomes the label and currentMonth, then data is
	 * requested.
	 */
	private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					if (TimeUtil.compareTime(date, TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay()), 1)) {
						Toast.makeText(OilConsumeActivity.this, R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					OilConsumeActivity.this.date.setText(date);
					currentMonth = OilConsumeActivity.this.date.getText().toString();
					getFuelStatisticsDetail();
				}
			});
		}
	}
}
