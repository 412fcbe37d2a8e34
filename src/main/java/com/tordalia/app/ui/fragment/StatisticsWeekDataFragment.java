/*
 * Shows one week of driving statistics for the default car: distance, fuel and electricity use,
 * cost, average speed, duration and counts of harsh driving events. The current range is kept in a
 * hidden TextView as "yyyy-MM-dd/yyyy-MM-dd". The previous and next buttons parse that text, shift
 * the range by seven days, rewrite both the visible "MM/dd-MM/dd" label and the hidden text, and
 * then send two requests. Each response reaches uiSuccess, which tells them apart by request name
 * and fills the views. EventBus registration in onCreate lets an UpdateWeekPoints event start a
 * points-task request, whose result can show a popup.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tordalia.app.event.UpdateWeekPoints;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatisticsWeekDataFragment extends BaseFragment{
	/**
	 * Previous-week button; clicking it moves the range back seven days.
	 */
	private LinearLayout preMonth;// 上一周
	private TextView date;// 时间
	/**
	 * Next-week button; clicking it moves the range forward seven days, but never past today.
	 */
	private LinearLayout nextMonth;// 下一周
	
	/**
	 * Hidden range text. tv_hideDate is the only place the range's dates are stored between
	 * clicks, so both listeners depend on its "start/end" format.
	 */
	private TextView tv_drlc, tv_yhl, tv_ckyf, tv_pjhyl, tv_pjcs, tv_xssj,tv_hideDate,tv_electricity,tv_avage_electricity,tv_consult_electricity;
	
	private TextView accelerationText,brakesText,decelerationText,turningText;
	
	private LinearLayout ll_ranking;
	private TextView tv_reference;
	private ChartCircleProgress circleProgress;
	private LinearLayout ll_electricity,ll_fuel;
	private SimpleDateFormat formater;
	private SimpleDateFormat mFormater;
	/**
	 * Shared working calendar. Both listeners set it from parsed text before reading it, so a
	 * value left over from an earlier call never reaches a request.
	 */
	private Calendar calendar;
	private LinearLayout curMonth;
	private OFDatePicker timePicker;
	
	private static String preToday;
	/**
	 * Static, so every instance of this fragment shares it. It is set here to today's "MM/dd" and
	 * used as the end of the first visible label.
	 */
	private static String today;
	
	public static StatisticsWeekDataFragment newInstance() {
		StatisticsWeekDataFragment fragment = new StatisticsWeekDataFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_data_info, container, false);
		circleProgress = (ChartCircleProgress) view.findViewById(R.id.circle_progressview);
		circleProgress.setCurProgress(100);
		tv_reference = (TextView) view.findViewById(R.id.tv_reference);
		tv_reference.setText(R.string.week_reference);
		preMonth = (LinearLayout) view.findViewById(R.id.preMonth);
		date = (TextView) view.findViewById(R.id.date);
		tv_hideDate = (TextView)view.findViewById(R.id.tv_hideDate);
		nextMonth = (LinearLayout) view.findViewById(R.id.nextMonth);
		
		tv_drlc = (TextView) view.findViewById(R.id.tv_drlc);
		tv_yhl = (TextView) view.findViewById(R.id.tv_yhl);
		tv_ckyf = (TextView) view.findViewById(R.id.tv_ckyf);
		tv_pjhyl = (TextView) view.findViewById(R.id.tv_pjhyl);
		tv_pjcs = (TextView) view.findViewById(R.id.tv_pjcs);
		tv_xssj = (TextView) view.findViewById(R.id.tv_xssj);
		
		accelerationText = (TextView)view.findViewById(R.id.accelerationText);
		decelerationText = (TextView)view.findViewById(R.id.decelerationText);
		brakesText = (TextView)view.findViewById(R.id.brakesText);
		turningText = (TextView)view.findViewById(R.id.turningText);
		
		ll_electricity = (LinearLayout)view.findViewById(R.id.ll_electricity);
		ll_fuel = (LinearLayout)view.findViewById(R.id.ll_fuel);
		tv_electricity = (TextView)view.findViewById(R.id.tv_electricity);
		tv_avage_electricity = (TextView)view.findViewById(R.id.tv_avage_electricity);
		tv_consult_electricity = (TextView)view.findViewById(R.id.tv_consult_electricity);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mFormater matches the hidden text and the request date format. formater produces only
		// the short display form.
		mFormater = new SimpleDateFormat("yyyy-MM-dd");
		formater = new SimpleDateFormat("MM/dd");
		today = formater.format(new Date());
		timePicker = new OFDatePicker(getActivity(), 0);
		calendar = Calendar.getInstance();
		// Local calendar captured by both listeners. It holds the end of the new range, while the
		// calendar field holds the start.
		final Calendar calendar1 = Calendar.getInstance();
		preMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The split needs the "/" written by initializeTime or by a previous click.
					// Index 0 is the start and index 1 is the end.
					String splitTextL= tv_hideDate.getText().toString().split("/")[0];
					String splitTextR= tv_hideDate.getText().toString().split("/")[1];
					// The new range is the seven days that end the day before the old start: if
					// the old start is day D, the range becomes D-7 through D-1.
					calendar.setTime(mFormater.parse(splitTextL));
					calendar.add(Calendar.DATE, -7);
					calendar1.setTime(mFormater.parse(splitTextL));
					calendar1.add(Calendar.DATE, -1);
					String datareduceLeft= formater.format(calendar.getTime());
					String datareduceRight = formater.format(calendar1.getTime());
					date.setText(datareduceLeft+"-"+datareduceRight);
					
					String reduceDateLeft = mFormater.format(calendar.getTime());
					String reduceDateRight = mFormater.format(calendar1.getTime());
					
					tv_hideDate.setText(reduceDateLeft+"/"+reduceDateRight);
					
					// Appending TIME_START_MIN and TIME_END_MIN makes both requests cover the
					// whole first and last days.
					getStatisticChart(reduceDateLeft + TIME_START_MIN, reduceDateRight + TIME_END_MIN);
					vehicleBehaviorDetail(reduceDateLeft + TIME_START_MIN, reduceDateRight + TIME_END_MIN);
				}catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		nextMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					// Only the old end is used. The new range runs from the day after it to seven
					// days after it: R+1 through R+7.
					String splitTextR= tv_hideDate.getText().toString().split("/")[1];
					calendar.setTime(mFormater.parse(splitTextR));
					calendar.add(Calendar.DATE, 1);
					calendar1.setTime(mFormater.parse(splitTextR));
					calendar1.add(Calendar.DATE, 7);
					
					String reduceDateAdd = mFormater.format(calendar1.getTime());
					String adddataLeft= formater.format(calendar.getTime());
					String addDateRight = formater.format(calendar1.getTime());
					
					Calendar curCal = Calendar.getInstance();
					// The deprecated Date constructor takes the year minus 1900 and yields local
					// midnight today. If the old end is today or later, a toast is shown and
					// nothing changes.
					if (mFormater.parse(splitTextR).getTime() >= (new Date(curCal.get(Calendar.YEAR)-1900, curCal.get(Calendar.MONTH), curCal.get(Calendar.DATE))).getTime()) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_daymsg, Toast.LENGTH_SHORT).show();
						return;
					}else if(mFormater.parse(reduceDateAdd).getTime() > curCal.getTime().getTime()){
						String nowTime=TimeUtil.getNowTime("MM/dd");
						date.setText(adddataLeft+"-"+nowTime);
					}else {
						date.setText(adddataLeft+"-"+addDateRight);
					}
					
					String addDateLeft = mFormater.format(calendar.getTime());
					String addDateRight1 = mFormater.format(calendar1.getTime());
					
					tv_hideDate.setText( addDateLeft +"/"+addDateRight1);
					
					getStatisticChart( addDateLeft +TIME_START_MIN, addDateRight1+ TIME_END_MIN);
					vehicleBehaviorDetail(addDateLeft+TIME_START_MIN, addDateRight1 +TIME_END_MIN);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		initializeTime();
	}
	
	/**
	 * Sets the first range. It starts at the date given by TimeUtil.preWeeks and ends today, and
	 * is written to both the label and the hidden text before the first two requests go out.
	 */
	private void initializeTime() {

		String todayString = TimeUtil.preWeeks("MM/dd");
		date.setText(todayString + "-" + today);
		String curTime = mFormater.format(new Date());
		String datePre=TimeUtil.preWeeks("yyyy-MM-dd");
		tv_hideDate.setText(datePre+"/"+curTime);
		
		getStatisticChart(datePre+ TIME_START_MIN, curTime + TIME_END_MIN);
		vehicleBehaviorDetail(datePre+ TIME_START_MIN, curTime + TIME_END_MIN);
		try {
			// formater parses the leading "MM/dd" of the label. The calendar is reset by each
			// click before use, so this value is not read by the listeners.
			calendar.setTime(formater.parse(date.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the user's points task for the week. The name "vehicleInfo4Week" is the key that
	 * uiSuccess matches to handle the reply.
	 */
	private void getVehicleInfo4Week(){
		String postData = PackagePostData.vehicleInfo4Week(MyApplication.getPref().userId);
		showProgressHUD("", "vehicleInfo4Week");
		netPost("vehicleInfo4Week", postData, CompleteTaskBean.class);
	}
	
	/**
	 * EventBus calls this on the main thread when an UpdateWeekPoints event is posted. It is only
	 * called while the fragment is registered.
	 */
	public void onEventMainThread(UpdateWeekPoints event){
		getVehicleInfo4Week();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so events can arrive while no view
		// exists.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 行车油耗及车辆参考油费
	 */
	private void getStatisticChart(String beginDate, String endDate) {
		String objId ="";
		if (MyApplication.getDefaultCar()!=null) {
			objId = MyApplication.getDefaultCar().objId;  
		}
        if (TextUtils.isEmpty(objId)) {
			return;
		}
		showProgressHUD("", "vehicleFuelAna4day");
		String beginTime = beginDate ;
		String endTime = endDate ;
		String requestDataJson = PackagePostData.vehicleFuelAna4day(beginTime, endTime, objId);
		netPost("vehicleFuelAna4day", requestDataJson, VehicleFuelAna4dayBean.class);
	}
	/**
	 * Time suffixes appended to "yyyy-MM-dd" dates to form the start and end of a day.
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	
	/**
	 * Same default-car guard as getStatisticChart. The reply comes back under the name
	 * "vehicleBehaviorDetail".
	 */
	public void vehicleBehaviorDetail(String beginDate, String endDate) {
		String objId ="";
		if (MyApplication.getDefaultCar()!=null) {
			objId = MyApplication.getDefaultCar().objId;  
		}
        if (TextUtils.isEmpty(objId)) {
			return;
		}
        showProgressHUD("", "vehicleBehaviorDetail");
        
		// The request goes out only when both bounds are non-null and non-empty.
		if (beginDate != null && !beginDate.equals("") && endDate != null && !endDate.equals("")) {

			String requestDataJson = PackagePostData.vehicleBehaviorDetail(objId, beginDate, endDate);
			netPost("vehicleBehaviorDetail", requestDataJson, VehicleBehaviorDetailBean.class);
		} 
	}

	/**
	 * 设置日期选择
	 */
	private class DateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			timePicker.showDate(new DateCallBack() {

				@Override
				public void onDateSet(String dateStr) {

					if (TimeUtil.compareTime(
							dateStr,
							TimeUtil.formatMonth(TimeUtil.getNowYear(),
									TimeUtil.getNowMonth(), TimeUtil.getNowDay()), 1)) {

						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT)
								.show();
					} else {
						date.setText(dateStr);
						today = date.getText().toString();
						getStatisticChart(today + TIME_START_MIN, today + TIME_END_MIN);
						vehicleBehaviorDetail(today + TIME_START_MIN, today + TIME_END_MIN);
					}
				}
			});
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if ("vehicleFuelAna4day".equals(netMessage.threadName)) {
			VehicleFuelAna4dayBean responsebean = (VehicleFuelAna4dayBean) netMessage.responsebean;
			
			// The text size for distance is picked by the length of totalMileAge. A null value or
			// up to 2 characters gets the largest size; 3–4, 5, and 6 or more characters each get
			// a smaller one. Beyond six characters only the first six are shown, so "1234567"
			// appears as "123456".
			if (responsebean.detail.totalMileAge==null||responsebean.detail.totalMileAge.length()<=2) {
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
				if (responsebean.detail.totalMileAge.length()==6) {
					tv_drlc.setText(responsebean.detail.totalMileAge);
				}else if(responsebean.detail.totalMileAge.length()>6){
					tv_drlc.setText(responsebean.detail.totalMileAge.subSequence(0, 6));
				}
			}
			
			// powerType picks the panels: POWERBOTH shows both, POWER shows only electricity, and
			// any other value shows only fuel.
			if (responsebean.detail.powerType == Constants.POWERBOTH) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.VISIBLE);
			}else if (responsebean.detail.powerType == Constants.POWER) {
				ll_electricity.setVisibility(View.VISIBLE);
				ll_fuel.setVisibility(View.GONE);
			}else {
				ll_electricity.setVisibility(View.GONE);
				ll_fuel.setVisibility(View.VISIBLE);
			}
			
			// Empty or null electricity values are shown as "--".
			tv_electricity.setText(TextUtils.isEmpty(responsebean.detail.totalPowerConsumption)?"--":responsebean.detail.totalPowerConsumption);
			tv_avage_electricity.setText(TextUtils.isEmpty(responsebean.detail.avgPower)?"--":responsebean.detail.avgPower);
			tv_consult_electricity.setText(TextUtils.isEmpty(responsebean.detail.powerFee)?"--":responsebean.detail.powerFee);
			
			// Fuel values are set exactly as received, with no "--" substitution.
			tv_yhl.setText(responsebean.detail.totalFuelAge);
			tv_ckyf.setText(responsebean.detail.fuelCost);
			tv_pjhyl.setText(responsebean.detail.averageFuel);
			tv_pjcs.setText(responsebean.detail.averageSpeed);
			tv_xssj.setText(responsebean.detail.duration);
			// Below six characters this overwrites the text set above with the float form, so "1234" is shown as
			// "1234.0" at the size picked for four characters. A non-numeric value makes
			// Float.parseFloat throw NumberFormatException.
			String distance = "";
			if (!CheckUtil.isStringEmpty(responsebean.detail.totalMileAge)) {
				distance = distance + Float.parseFloat(responsebean.detail.totalMileAge);
			} else {
				distance = "--";
			}
			if (CheckUtil.isStringEmpty(responsebean.detail.totalMileAge) || responsebean.detail.totalMileAge.length() < 6) {
				tv_drlc.setText(distance);
			}
			
		}else if( "vehicleBehaviorDetail".equals(netMessage.threadName)){
			// Counts of harsh acceleration, deceleration, braking and swerving for the range.
			VehicleBehaviorDetailBean responsebean = (VehicleBehaviorDetailBean) netMessage.responsebean;
			accelerationText.setText(responsebean.detail.hAccelerateTimes);
			decelerationText.setText(responsebean.detail.hDecelerateTimes);
			brakesText.setText(responsebean.detail.hBrakeTimes);
			turningText.setText(responsebean.detail.hSwerveTimes);
		}else if ("vehicleInfo4Week".equals(netMessage.threadName)) {
			CompleteTaskBean responsebean = (CompleteTaskBean) netMessage.responsebean;
			// A popup is built only when the reply carries a points task.
			if (responsebean.pointsTask != null) {
				MoreTaskWindow taskMessage = new MoreTaskWindow(getActivity());
				// Points are turned into a string by concatenation before being passed on.
				taskMessage.setValue(responsebean.pointsTask.name, responsebean.pointsTask.points + "", responsebean.pointsTask.key);
				PopupWindow window = taskMessage.getWindow();
				// With a task present, a popup that is already showing is dismissed. Otherwise
				// it is shown and UpTaskpointsEvent is posted.
				if (window == null) {
					return;
				} else if (window.isShowing()) {
					window.dismiss();
				} else {
					window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					EventBus.getDefault().post(new UpTaskpointsEvent());
				}
			}
			
		}
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		// Only a failed fuel request resets the fuel fields to "--". After a failed behaviour or
		// points request, the panels keep their earlier values.
		if ("vehicleFuelAna4day".equals(netMessage.threadName)) {
			tv_drlc.setText("--");
			tv_yhl.setText("--");
			tv_ckyf.setText("--");
			tv_pjhyl.setText("--");
			tv_pjcs.setText("--");
			tv_xssj.setText("--");
			tv_drlc.setText("--");
		}
	}
	
}
