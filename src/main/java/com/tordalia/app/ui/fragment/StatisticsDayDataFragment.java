/*
 * Shows one day of driving statistics for the default car: fuel or power figures, a value built
 * from totalMileAge, and counts of harsh acceleration, deceleration, braking and turning. The day
 * starts as the current date, or as yesterday when CarDataActivity.getYesterdayShow is true. The
 * previous, next and date-picker controls change it. Each change writes the static today field,
 * updates the date label and sends two requests, vehicleFuelAna4day and vehicleBehaviorDetail.
 * Replies come back through uiSuccess and uiError, which route on the names passed to netPost. An
 * UpdateDataPoints event on the bus triggers a vehicleInfo4Day request, and its reply may show a
 * points-task popup.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.bean.VehicleFuelAna4dayBean;
import com.tordalia.app.event.UpdateDataPoints;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CarDataActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.view.OFDatePicker;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatisticsDayDataFragment extends BaseFragment {

	private Calendar calendar;

	private ChartCircleProgress circleProgress;

	private LinearLayout preMonth;

	private TextView date;

	private LinearLayout nextMonth;

	private TextView tv_drlc;

	private TextView tv_yhl;

	private TextView tv_ckyf;

	private TextView tv_pjhyl;

	private TextView tv_pjcs;

	private TextView tv_xssj;

	private TextView accelerationText;

	private TextView decelerationText;

	private TextView brakesText;

	private TextView turningText;

	private SimpleDateFormat formater;

	private TextView tv_reference;

	public final static String STARTTIME = "00:00";

	public final static String ENDTIME = "23:59";

	public final static String TIME_START_MIN = " 00:00:00";

	public final static String TIME_END_MIN = " 23:59:59";

	/**
	 * Static, so every instance of this fragment reads and writes the same day. It holds a
	 * yyyy-MM-dd string, and TIME_START_MIN and TIME_END_MIN are appended to it to form the start
	 * and end of the day's query range.
	 */
	private static String today;

	/**
	 * Refreshed from the default car before each request. If no default car is set, the last value
	 * is kept, and while it is empty no request is sent.
	 */
	private String carId;

	private OFDatePicker timePicker;// 时间选择控件

	private static String preToday;

	private LinearLayout ll_electricity;

	private LinearLayout ll_fuel;

	private TextView tv_electricity;

	private TextView tv_avage_electricity;

	private TextView tv_consult_electricity;
	private LinearLayout ll_ranking;

	public static StatisticsDayDataFragment newInstance() {
		StatisticsDayDataFragment fragment = new StatisticsDayDataFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so UpdateDataPoints events reach
		// onEventMainThread for as long as the fragment exists.
		EventBus.getDefault().register(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_data_info, container, false);
		circleProgress = (ChartCircleProgress) view.findViewById(R.id.circle_progressview);
		circleProgress.setCurProgress(100);
		tv_reference=(TextView) view.findViewById(R.id.tv_reference);
		preMonth = (LinearLayout) view.findViewById(R.id.preMonth);
		date = (TextView) view.findViewById(R.id.date);
		nextMonth = (LinearLayout) view.findViewById(R.id.nextMonth);

		tv_drlc = (TextView) view.findViewById(R.id.tv_drlc);
		tv_yhl = (TextView) view.findViewById(R.id.tv_yhl);
		tv_ckyf = (TextView) view.findViewById(R.id.tv_ckyf);
		tv_pjhyl = (TextView) view.findViewById(R.id.tv_pjhyl);
		tv_pjcs = (TextView) view.findViewById(R.id.tv_pjcs);
		tv_xssj = (TextView) view.findViewById(R.id.tv_xssj);

		accelerationText = (TextView) view.findViewById(R.id.accelerationText);
		decelerationText = (TextView) view.findViewById(R.id.decelerationText);
		brakesText = (TextView) view.findViewById(R.id.brakesText);
		turningText = (TextView) view.findViewById(R.id.turningText);

		ll_electricity = (LinearLayout) view.findViewById(R.id.ll_electricity);
		ll_fuel = (LinearLayout) view.findViewById(R.id.ll_fuel);
		tv_electricity = (TextView) view.findViewById(R.id.tv_electricity);
		tv_avage_electricity = (TextView) view.findViewById(R.id.tv_avage_electricity);
		tv_consult_electricity = (TextView) view.findViewById(R.id.tv_consult_electricity);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before the click listeners are set, because every listener parses the date label
		// with it, so the label must hold yyyy-MM-dd text.
		formater = new SimpleDateFormat("yyyy-MM-dd");
		
		// Picks the starting day: yesterday when CarDataActivity.getYesterdayShow reports true for
		// this activity, otherwise the current date.
		if(CarDataActivity.getYesterdayShow(getActivity())){
			//获取系统时间的前一天
			Calendar cal = Calendar.getInstance();
	        cal.add(Calendar.DAY_OF_YEAR, -1);
	        today = TimeUtil.formatTime(cal.getTime(), "yyyy-MM-dd");
		}else{
			today =TimeUtil.getNowTime("yyyy-MM-dd");
		}

		timePicker = new OFDatePicker(getActivity(), 0);
		calendar = Calendar.getInstance();
		Calendar.getInstance();

		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one day from whatever the label shows, with no lower bound. If the
				// label cannot be parsed, the ParseException is printed and nothing changes.
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.DATE, -1);
					String temp = formater.format(calendar.getTime());
					today = temp;
					date.setText(temp);
					getStatisticChart(today + TIME_START_MIN, today + TIME_END_MIN);
					vehicleBehaviorDetail(today + TIME_START_MIN, today + TIME_END_MIN);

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
					// Steps forward one day, then compares the midnight times of both parsed
					// dates, so only a day after TimeUtil.getToday() is refused. For example, when
					// the label already shows the same day as TimeUtil.getToday(), the next day is
					// later, and the toast is shown while the label, today and the data stay
					// unchanged.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.DATE, 1);
					String temp = formater.format(calendar.getTime());
					Date nextDate = formater.parse(temp);
					long nextTime = nextDate.getTime();
					Date todayDate = formater.parse(TimeUtil.getToday());
					long todayTime = todayDate.getTime();

					// 不能查看今天以后的日期
					if (nextTime > todayTime) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_daymsg, Toast.LENGTH_SHORT).show();
						return;
					}
					today = temp;
					date.setText(temp);
					getStatisticChart(today + TIME_START_MIN, today + TIME_END_MIN);
					vehicleBehaviorDetail(today + TIME_START_MIN, today + TIME_END_MIN);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		// Runs last, so the label is set and the first two requests go out only after formater and
		// all listeners exist.
		initializeTime();
	}

	/**
	 * Called by EventBus on the main thread, per its onEventMainThread naming, each time an
	 * UpdateDataPoints event is posted.
	 */
	public void onEventMainThread(UpdateDataPoints event) {
		getVehicleInfo4Day();
	}
	private void initializeTime() {
		date.setText(today);
		
		getStatisticChart(today + TIME_START_MIN, today + TIME_END_MIN);

		vehicleBehaviorDetail(today + TIME_START_MIN, today + TIME_END_MIN);
	}
	private void getVehicleInfo4Day() {
		netPost("vehicleInfo4Day", PackagePostData.vehicleInfo4Day(MyApplication.getPref().userId), CompleteTaskBean.class);
	}
	private void getStatisticChart(String start, String end) {
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(carId)) {
			return;
		}
		netPost("vehicleFuelAna4day", PackagePostData.vehicleFuelAna4day(start, end, carId), VehicleFuelAna4dayBean.class);
	}

	public void vehicleBehaviorDetail(String start, String end) {
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(carId)) {
			return;
		}
		// Also drops the request when either bound is null or empty, a check that
		// getStatisticChart does not make.
		if (start == null || start.equals("") || end == null || end.equals("")) {
			return;
		}

		netPost("vehicleBehaviorDetail", PackagePostData.vehicleBehaviorDetail(carId, start, end), VehicleBehaviorDetailBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Each branch matches one of the names passed as the first argument of netPost and casts
		// responsebean to the bean class sent with it.
		if ("vehicleFuelAna4day".equals(msg.threadName)) {
			VehicleFuelAna4dayBean responsebean = (VehicleFuelAna4dayBean) msg.responsebean;
			
			// 按里程位数调整字号
			if(responsebean.detail.totalMileAge==null||responsebean.detail.totalMileAge.length()<=2){
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				tv_drlc.setText(responsebean.detail.totalMileAge);
			}else if(responsebean.detail.totalMileAge.length()>=3&&responsebean.detail.totalMileAge.length()<=4){
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				tv_drlc.setText(responsebean.detail.totalMileAge);
			}else if(responsebean.detail.totalMileAge.length()==5){
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				tv_drlc.setText(responsebean.detail.totalMileAge);
			}else if(responsebean.detail.totalMileAge.length()>5){
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				if(responsebean.detail.totalMileAge.length()==6){
					tv_drlc.setText(responsebean.detail.totalMileAge);
				}else if(responsebean.detail.totalMileAge.length()>6){
					tv_drlc.setText(responsebean.detail.totalMileAge.subSequence(0,6));
				}
				
			}

			// powerType selects the panels: POWERBOTH shows both, POWER shows only the electricity
			// one, and any other value shows only the fuel one.
			if (responsebean.detail.powerType == Constants.POWERBOTH) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.VISIBLE);
			} else if (responsebean.detail.powerType == Constants.POWER) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.GONE);
			} else {
				ll_electricity.setVisibility(View.GONE);
				ll_fuel.setVisibility(View.VISIBLE);
			}
			tv_electricity.setText(responsebean.detail.totalPowerConsumption);
			tv_avage_electricity.setText(responsebean.detail.avgPower);
			tv_consult_electricity.setText(responsebean.detail.powerFee);
			tv_yhl.setText(responsebean.detail.totalFuelAge);
			tv_ckyf.setText(responsebean.detail.fuelCost);
			tv_pjhyl.setText(responsebean.detail.averageFuel);
			tv_pjcs.setText(responsebean.detail.averageSpeed);
			tv_xssj.setText(responsebean.detail.duration);
			// The text set on tv_drlc above is replaced again at the end of this branch, so only
			// its size and the six-character cut carry over.
			String numString = null;

			// When CheckUtil.isStringEmpty reports the value empty, "--" is shown instead of the
			// raw value.
			if (CheckUtil.isStringEmpty(responsebean.detail.totalMileAge)) {
				numString = "--";
			} else if (responsebean.detail.totalMileAge.length() > 6) {
				// The text cut to six characters above is kept as it is.
				numString = tv_drlc.getText().toString();
			} else {
				// Re-formats through Float, so "12" is shown as "12.0" and "12.50" as "12.5".
				numString = "" + Float.parseFloat(responsebean.detail.totalMileAge);
			}

			tv_drlc.setText(numString);

		} else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean responsebean = (VehicleBehaviorDetailBean) msg.responsebean;
			accelerationText.setText(responsebean.detail.hAccelerateTimes);
			decelerationText.setText(responsebean.detail.hDecelerateTimes);
			brakesText.setText(responsebean.detail.hBrakeTimes);
			turningText.setText(responsebean.detail.hSwerveTimes);
		}else if ("vehicleInfo4Day".equals(msg.threadName)) {

			CompleteTaskBean responsebean = (CompleteTaskBean) msg.responsebean;

			// The popup is built only when the reply carries a pointsTask, otherwise this reply
			// shows nothing.
			if (responsebean.pointsTask != null) {
				MoreTaskWindow pw1 = new MoreTaskWindow(getActivity());
				pw1.setValue(responsebean.pointsTask.name, responsebean.pointsTask.points + "", responsebean.pointsTask.key);
				PopupWindow window = pw1.getWindow();
				if (window == null) {
					return;
				}
				// If the window from MoreTaskWindow is already showing, this reply only closes it
				// and posts no UpTaskpointsEvent.
				if (window.isShowing()) {
					window.dismiss();
					return;
				}

				window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				// Posted only after the popup is shown, so UpTaskpointsEvent subscribers run once
				// per popup displayed.
				EventBus.getDefault().post(new UpTaskpointsEvent());

			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only a failed vehicleFuelAna4day reply resets its figures to "--". Failures of the other
		// two requests leave the views as they are.
		if ("vehicleFuelAna4day".equals(msg.threadName)) {
			tv_drlc.setText("--");
			tv_yhl.setText("--");
			tv_ckyf.setText("--");
			tv_pjhyl.setText("--");
			tv_pjcs.setText("--");
			tv_xssj.setText("--");
			tv_drlc.setText("--");
		}
	}
	/**
	 * Opens the date picker. A chosen date that TimeUtil.compareTime in mode 1 reports against the
	 * current date is refused with a toast. Any other date becomes the shown day, and both
	 * requests are sent again.
	 */
	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateValue) {
					if (TimeUtil.compareTime(dateValue, TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay()), 1)) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					// The picker's string is stored unchanged, so later previous and next clicks
					// rely on it being yyyy-MM-dd. If it is not, those clicks fail to parse and
					// change nothing.
					date.setText(dateValue);

					today = date.getText().toString();
					getStatisticChart(today + TIME_START_MIN, today + TIME_END_MIN);

					vehicleBehaviorDetail(today + TIME_START_MIN, today + TIME_END_MIN);
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus stops delivering events to this
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
