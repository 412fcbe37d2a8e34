/*
 * Shows a monthly driving and energy report for the app's default car: onCreateView builds the
 * views and loads a local chart page into a WebView, and onActivityCreated wires month navigation
 * and sends the first requests. Each month change (previous arrow, next arrow or date picker)
 * updates the static currentMonth and the date label, then posts the fuel-statistics and chart
 * requests. uiSuccess sorts the replies by thread name: fuel data fills the text fields, rate bars
 * and visible sections, and chart data replaces fourEmerDataChartList and reloads the chart page.
 * The page reads that list through the JavaScript bridge methods at the end of the class, so the
 * list must be replaced before the reload.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.LanguageUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class StatisticsMonthDataFragment extends BaseFragment {
	private TextProgressBar gfyh_Progressbar, tlcpjyh_Progressbar;
	private ChartCircleProgress circleProgress;
	private TextView date,tv_monthFuel,tv_monthFuelFee,tv_odometer,tv_avgSpeed,tv_bcpjyh,tv_xssj,tv_defeatSameStyleRate,
			tv_defeatSameDisplRate,tv_moreChart;
	private WebView mChart;
	private TextView accelerationText,decelerationText,brakesText,turningText;//急加速,急减速,急刹车,急转弯
	private LinearLayout preMonth,nextMonth,curMonth;
	/**
	 * Stays 0 until onActivityCreated reads the dimension resource, so any bar width computed
	 * before then comes out 0.
	 */
	private int progressbarWidth = 0;
	/**
	 * currentMonth is static and shared by every instance; the navigation handlers parse it as
	 * "yyyy-MM", and each request sends it as the month to query.
	 */
	private static String currentMonth,NODATA = "--";
	private OFDatePicker timePicker;
	SimpleDateFormat formater;
	/**
	 * Refreshed from the default car before each request; if there is no default car it keeps its
	 * last value, and while it is empty no request is sent.
	 */
	private String carId = "";
	private StatisticsChartBean statisticsChartBean;
	/**
	 * Holds the days of the current chart reply; the bridge methods iterate it, so while it is
	 * empty they return "[]".
	 */
	private ArrayList<StatisticsChartBean.StatisticsChart> fourEmerDataChartList;

	private LinearLayout ll_rank,ll_electricity,ll_fuel;
	private TextView tv_electricity,tv_avage_electricity,tv_consult_electricity;
	/**
	 * 车辆能源类型
	 */
	private int mPowerType = 0;
	
	
	public static final String TIME_END_MIN = " 23:59:59";
	public static final String TIME_START_MIN = " 00:00:00";
	public static StatisticsMonthDataFragment newInstance() {
		return new StatisticsMonthDataFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_monthdata_info, container, false);
		
		circleProgress= (ChartCircleProgress) view.findViewById(R.id.circle_progressview);
		circleProgress.setCurProgress(100);
		tv_moreChart = (TextView) view.findViewById(R.id.tv_moreChart);
		preMonth = (LinearLayout) view.findViewById(R.id.preMonth);
		date = (TextView) view.findViewById(R.id.date);
		nextMonth = (LinearLayout) view.findViewById(R.id.nextMonth);
		tv_monthFuel = (TextView) view.findViewById(R.id.tv_monthFuel);
		tv_monthFuelFee = (TextView) view.findViewById(R.id.tv_monthFuelFee);
		tv_odometer = (TextView) view.findViewById(R.id.tv_odometer);
		tv_avgSpeed = (TextView) view.findViewById(R.id.tv_avgSpeed);
		tv_bcpjyh = (TextView) view.findViewById(R.id.tv_bcpjyh);
		tv_xssj = (TextView) view.findViewById(R.id.tv_xssj);
		tv_defeatSameStyleRate = (TextView) view.findViewById(R.id.tv_defeatSameStyleRate);
		tv_defeatSameDisplRate = (TextView) view.findViewById(R.id.tv_defeatSameDisplRate);
		mChart = (WebView) view.findViewById(R.id.total);
		// JavaScript is enabled and the fragment is exposed as "highcharts" so the chart page can
		// pull its series from the bridge methods.
		mChart.getSettings().setJavaScriptEnabled(true);
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);
		mChart.setWebChromeClient(new WebChromeClient());
		mChart.addJavascriptInterface(this, "highcharts");
		// Created before the first page load so that bridge calls arriving before any reply find
		// an empty list rather than null.
		fourEmerDataChartList = new ArrayList<StatisticsChartBean.StatisticsChart>();
		if (LanguageUtils.getLanguageEnglish()) {
			mChart.loadUrl("file:///android_asset/html/en_dayDataChart.html");
		} else {
			mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
		}
		
		gfyh_Progressbar = (TextProgressBar) view.findViewById(R.id.gfyhprogressbar);
		tlcpjyh_Progressbar = (TextProgressBar) view.findViewById(R.id.tlcpjyhprogressbar);
		accelerationText = (TextView) view.findViewById(R.id.accelerationText);
		decelerationText = (TextView) view.findViewById(R.id.decelerationText);
		brakesText = (TextView) view.findViewById(R.id.brakesText);
		turningText = (TextView) view.findViewById(R.id.turningText);
		
		//能耗
		ll_electricity = (LinearLayout) view.findViewById(R.id.ll_electricity);
		ll_fuel = (LinearLayout) view.findViewById(R.id.ll_fuel);
		tv_electricity = (TextView) view.findViewById(R.id.tv_electricity);
		tv_avage_electricity = (TextView) view.findViewById(R.id.tv_avage_electricity);
		tv_consult_electricity = (TextView) view.findViewById(R.id.tv_consult_electricity);
		
		//排名
		ll_rank  = (LinearLayout) view.findViewById(R.id.ll_rank);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Power type is read only here, so a change of default car is not reflected until the
		// fragment is created again.
		if (MyApplication.getDefaultCar() != null) {
			mPowerType = MyApplication.getDefaultCar().powerType;
		}
		
		tv_moreChart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),StatisticsChartActivity.class);
				startActivity(intent);
			}
		});
		
		gfyh_Progressbar.setProgress("");
		tlcpjyh_Progressbar.setProgress("");
		formater = new SimpleDateFormat("yyyy-MM");
		timePicker = new OFDatePicker(getActivity(), 1);
		// The report opens on the current month.
		currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
		// Full width of a rate bar: a rate of 1.0 fills progressbarWidth pixels.
		progressbarWidth = (int) getResources().getDimension(R.dimen.progressbar_width);
		date.setText(currentMonth);
		// One Calendar is shared by both arrow handlers; each click first resets it from the label
		// text, so earlier clicks leave nothing behind.
		final Calendar calendar = Calendar.getInstance();
		preMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If the label is not in "yyyy-MM" form, parse throws, and the click only
					// prints the stack trace and leaves the month unchanged.
					calendar.setTime(formater.parse(date.getText().toString()));
					// Calendar.add rolls the year, so January minus one month gives December of
					// the previous year.
					calendar.add(Calendar.MONTH, -1);
					String newTime = formater.format(calendar.getTime());
					currentMonth = newTime;
					date.setText(newTime);
					getFuelStatisticsDetail();
					getStatisticChart();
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
					String newTime = formater.format(calendar.getTime());
					// Both sides are parsed to the first instant of their month, so moving to the
					// current month is allowed and any later month is refused with a toast.
					if (formater.parse(newTime).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					currentMonth = newTime;
					date.setText(newTime);
					getFuelStatisticsDetail();
					getStatisticChart();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Both rate bars start at zero width until a fuel-statistics reply sets them.
		ViewGroup.LayoutParams layoutParams=gfyh_Progressbar.getLayoutParams();
		layoutParams.width = 0;
		gfyh_Progressbar.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams1=tlcpjyh_Progressbar.getLayoutParams();
		layoutParams1.width = 0;
		tlcpjyh_Progressbar.setLayoutParams(layoutParams1);
		
		// The two requests are independent; each reply comes back through uiSuccess under its own
		// thread name.
		getFuelStatisticsDetail();
		getStatisticChart();
	}

	private void getFuelStatisticsDetail() {
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(carId)) return;
		// The reply is parsed as FuelConsumptionBean and delivered to uiSuccess under
		// "fuelStatistics".
		netPost("fuelStatistics", PackagePostData.getVehicleFuelAna(carId, currentMonth), FuelConsumptionBean.class);
	}

	/**
	 * 函数, dp转为px: data dip
	 */
	public float dpToPx(float data) {
		// Converts dp to pixels with the display metrics of the attached activity, so it needs the
		// fragment to be attached.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data, getActivity().getResources().getDisplayMetrics());
	}
	

	
	// 统计月报图表
	private void getStatisticChart() {
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(carId)) return;
		
		// Only the chart request shows the progress HUD, and it is tagged with the request's
		// thread name.
		showProgressHUD("","getStatisticChart");
		netPost("getStatisticChart", PackagePostData.getMonthStatistics(carId,currentMonth), StatisticsChartBean.class);
		
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// Each rate that fails to parse (missing or non-numeric) leaves its condition flag at -1
		// and its value at 0, so its bar collapses and its text shows 0%.
		if ("fuelStatistics".equals(netMessage.threadName)) {
			FuelConsumptionBean fuelMileContensptionBean = (FuelConsumptionBean) netMessage.responsebean;
			FuelConsumptionBean.Detail detail = fuelMileContensptionBean.detail;
			String defeatSameStyleRateStr = detail.defeatSameStyleRate;
			String defeatSameDisplRateStr = detail.defeatSameDisplRate;
			String monthFuelConsumptionStr = detail.monthFuelConsumption;
			String sameVehicleFuelConsumptionStr = detail.sameVehicleFuelConsumption;
			String comprehensiveFuelConsumptionStr = detail.comprehensiveFuelConsumption;
			
			String monthFuelStr = detail.monthFuel;
			String monthMileStr = detail.monthMile;
			String monthDurationStr = detail.monthDuration;
			String monthSpeeStrd = detail.monthSpeed;
			String monthFuelCostStr = detail.monthFuelCost;
			String fuelPriceStr = detail.fuelPrice;
			
			
			
			tv_xssj.setText(detail.monthDuration);
			float defeatSameStyleRate = 0, defeatSameDisplRate = 0;
			int condition1 = -1, condition2 = -1;
			try {
				defeatSameStyleRate = Float.parseFloat(defeatSameStyleRateStr);
				condition1 = 0;
			} catch (Exception e) {
			}
			try {
				defeatSameDisplRate = Float.parseFloat(defeatSameDisplRateStr);
				condition2 = 0;
			} catch (Exception e) {
			}
			
			// Both power types show every section; electric-only shows the electricity block and
			// hides the fuel and ranking blocks; any other value shows fuel and ranking and hides
			// electricity.
			if (mPowerType == Constants.POWERBOTH) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.VISIBLE);
				ll_rank.setVisibility(View.VISIBLE);
			}else if (mPowerType == Constants.POWER) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.GONE);
				ll_rank.setVisibility(View.GONE);
			}else {
				ll_electricity.setVisibility(View.GONE);
				ll_fuel.setVisibility(View.VISIBLE);
				ll_rank.setVisibility(View.VISIBLE);
			}
			
			// Empty or missing electricity values show the "--" placeholder.
			tv_electricity.setText(TextUtils.isEmpty(detail.totalPowerConsumption)  ? NODATA : detail.totalPowerConsumption);
			tv_avage_electricity.setText(TextUtils.isEmpty(detail.avgPower) ? NODATA : detail.avgPower);
			tv_consult_electricity.setText(TextUtils.isEmpty(detail.powerFee) ? NODATA :detail.powerFee);
			
			if (condition1 < 0) {
				ViewGroup.LayoutParams layoutParams = gfyh_Progressbar.getLayoutParams();
				layoutParams.width = 0;
				gfyh_Progressbar.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = gfyh_Progressbar.getLayoutParams();
				if (defeatSameStyleRate == 0) {
					layoutParams.width = 0;
				} else {
					// The bar width scales with the rate: with progressbarWidth 300 and a rate of 0.8, the
					// width is 240 px.
					layoutParams.width = (int) (progressbarWidth * (defeatSameStyleRate * 100 / 100));
				}
				gfyh_Progressbar.setLayoutParams(layoutParams);
			}
			if (condition2 < 0) {
				ViewGroup.LayoutParams layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				layoutParams.width = 0;
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				if (defeatSameDisplRate == 0) {
					layoutParams.width = 0;
				} else {
					// Same scaling as the style-rate bar above, applied to the displacement rate.
					layoutParams.width = (int) (progressbarWidth * (defeatSameDisplRate * 100 / 100));
				}
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			}
			// The bars are redrawn after their widths change.
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();
			if (CheckUtil.isStringEmpty(monthFuelConsumptionStr)) {
				monthFuelConsumptionStr=NODATA;
			}else{
				
				// Passing through Float normalises the number's text, for example "7" becomes
				// "7.0" and "7.50" becomes "7.5", and this changes the length used for sizing
				// below.
				monthFuelConsumptionStr = "" + Float.parseFloat(monthFuelConsumptionStr);
			}
			// Shorter strings get larger text: "--" (length 2) gets the largest size, "7.5" (3)
			// the next, "12.35" (5) a smaller one, and anything longer the smallest.
			if (!TextUtils.isEmpty(monthFuelConsumptionStr)) {
				if (monthFuelConsumptionStr.length() <= 2) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				} else if (monthFuelConsumptionStr.length() >= 3 && monthFuelConsumptionStr.length() <= 4) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				} else if (monthFuelConsumptionStr.length() == 5) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				} else if (monthFuelConsumptionStr.length() > 5) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				}
			}
			tv_bcpjyh.setText(monthFuelConsumptionStr);
			// Each rate is shown as a whole-number percent truncated toward zero, so 0.876 becomes
			// "87%". The formatted resource string goes through Html.fromHtml, so it may carry
			// markup.
			Spanned SpannedStyleRateStr = Html.fromHtml(String.format(getString(R.string.sca_text_defeatsamestylerate), (int) (defeatSameStyleRate * 100) + "%"));
			tv_defeatSameStyleRate.setText(SpannedStyleRateStr);
			Spanned CpyhStr = Html.fromHtml(String.format(getString(R.string.sca_text_defeatsamedisplrate), (int) (defeatSameDisplRate * 100) + "%"));
			tv_defeatSameDisplRate.setText(CpyhStr);
			
			// Only an empty string is replaced by "--"; any other value, null included, is passed
			// to setText as it is.
			tv_avgSpeed.setText("".equals(monthSpeeStrd) ? NODATA : monthSpeeStrd);  //平均速度
			tv_odometer.setText("".equals(monthMileStr) ? NODATA : monthMileStr);
			tv_monthFuel.setText("".equals(monthFuelStr) ? NODATA : monthFuelStr);
			tv_monthFuelFee.setText("".equals(monthFuelCostStr) ? NODATA : monthFuelCostStr);
			
			// The four harsh-driving counts are shown exactly as the server sent them.
			accelerationText.setText(detail.rapidAccNum);//急加速
			decelerationText.setText(detail.rapidDecNum);//急减速
			brakesText.setText(detail.brakeNum);//急刹车
			turningText.setText(detail.turnNum);//急转弯
			

		}else if ("getStatisticChart".equals(netMessage.threadName)) {// 统计图表
			statisticsChartBean = null;
			// The previous bean is dropped first, so a null reply leaves statisticsChartBean null
			// and showTotalFourAcuteChart changes nothing.
			statisticsChartBean = (StatisticsChartBean) netMessage.responsebean;
			showTotalFourAcuteChart();
			
		}else if ("vehicleBehaviorDetail".equals(netMessage.threadName)) {// 车辆行为明细
			VehicleBehaviorDetailBean vehicleBehaviorDetailBean = (VehicleBehaviorDetailBean) netMessage.responsebean;
			
		}
	}

	// 统计月报图表_显示图表
	private void showTotalFourAcuteChart() {
		// If the reply or its day list is null, the old list and the loaded chart stay as they
		// are.
		if (statisticsChartBean != null && statisticsChartBean.detail.dayList != null) {
			// The list is swapped before the reload so that bridge calls from the reloaded page
			// see the new month's days.
			fourEmerDataChartList = statisticsChartBean.detail.dayList;
			if (LanguageUtils.getLanguageEnglish()) {
				mChart.loadUrl("file:///android_asset/html/en_dayDataChart.html");
			} else {
				mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
			}
		}
	}

	// 统计月报图表_图表数据
	@JavascriptInterface
	public String getChartValue1() {
		// Builds the mileage series in list order, one entry per day, matching the order of
		// getDateList.
		JSONArray json = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			json.put(fourEmerDataChartList.get(i).getDayMile());
		}
		return json.toString();
	}

	@JavascriptInterface
	public String getDateList() {
		// 日期
		JSONArray json = new JSONArray();
		// 取日期中的日
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Parses each day as "yyyy-MM-dd" and keeps only the day of month, so a day ending in
		// "-07" yields "07". A day that fails to parse is left out of this array only, which makes
		// it shorter than the mileage series.
		SimpleDateFormat formatZ = new SimpleDateFormat("dd");
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			try {
				json.put(formatZ.format(f.parse(fourEmerDataChartList.get(i).day)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	@JavascriptInterface
	public String getMonth() {
		// 月份
		String date_str = null;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
		Date date;
		try {
			date = f.parse(currentMonth);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.MONTH counts from zero, so 1 is added: March gives 3, followed by the
			// four_data_chart suffix. If currentMonth does not parse, the method returns null.
			date_str = (cal.get(Calendar.MONTH) + 1) + getActivity().getString(R.string.four_data_chart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_str;
	}
	/** 选择时间的监听器 */
	private class DateClickListener implements View.OnClickListener {// 时间
		@Override
		public void onClick(View v) {
			// The picker reports the chosen month as a string, and the checks and requests below
			// run only after the user confirms a choice.
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateTime) {
					Log.e("dateTime",dateTime);
					// A true result is handled like a future month: the same toast as the next
					// arrow is shown, and the label and requests are left unchanged.
					boolean result = TimeUtil.compareTime(dateTime, TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay()), 1);
					if ( result) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					date.setText(dateTime);
					// currentMonth is read back from the label so that both always hold the same
					// month before the two requests are sent.
					currentMonth = date.getText().toString();
					getFuelStatisticsDetail();
					getStatisticChart();
				}
			});
		}
	}
	
	
}
