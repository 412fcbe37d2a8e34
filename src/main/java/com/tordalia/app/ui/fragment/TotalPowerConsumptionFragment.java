/*
 * Shows one month's power consumption as a daily chart plus two labels for the month total and
 * daily average. onCreateView inflates the layout and keeps the chart container and both labels.
 * onActivityCreated clears any earlier chart, reads the month and the statistics bean from the
 * hosting StatisticsChartActivity, then builds the chart. The host must be a
 * StatisticsChartActivity, because it is cast without a check.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.PowerChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TotalPowerConsumptionFragment extends BaseFragment{
	/**
	 * Expected in year-month form, so that appending "-01" gives a string that the yyyy-MM-dd
	 * pattern can parse as the first day of the month.
	 */
	String month;
	/**
	 * Kept so that a later onActivityCreated can remove this chart before adding a new one,
	 * leaving one chart in the container.
	 */
	View fuelChart;
	LinearLayout fuelChartContainer;
	StatisticsChartBean statisticsChartBean;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	double totalFuel = 0, avgFuel = 0;

	
	private TextView tv_MonthTotalOil,tv_DayAvgOil;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.statistics_charts7, container, false);
		fuelChartContainer = (LinearLayout) view.findViewById(R.id.fuelChartContainer);
		tv_MonthTotalOil=(TextView) view.findViewById(R.id.month_total_oil);
		tv_DayAvgOil=(TextView) view.findViewById(R.id.day_avg_oil);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		if(fuelChartContainer!=null){
			fuelChartContainer.removeView(fuelChart);
		}
		StatisticsChartActivity statisticsChartActivity = (StatisticsChartActivity) getActivity();
		month = statisticsChartActivity.getCurrentMonth();
		statisticsChartBean = statisticsChartActivity.getStatisticsChartBean();
		showTotalPowerConsumption();
	}
	
	private void showTotalPowerConsumption() {
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Always one decimal place and at least one integer digit: 12.34 gives "12.3" and 0
			// gives "0.0".
			DecimalFormat df = new DecimalFormat("########0.0");
			ArrayList<StatisticsChartBean.StatisticsChart> dayList = statisticsChartBean.detail.dayList;
			// A missing day list counts as empty, so the labels keep their placeholder and the
			// chart gets no points.
			if (dayList == null) {
				dayList = new ArrayList<StatisticsChartBean.StatisticsChart>();
			}
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// The labels are replaced only when the day list is non-empty, so a month with no day
			// entries shows the placeholder even if the totals are nonzero.
			tv_MonthTotalOil.setText(R.string.unknow);
			tv_DayAvgOil.setText(R.string.unknow);
			// Any exception from a getter counts as zero rather than aborting the whole chart.
			try {
				totalFuel = statisticsChartBean.detail.getPower();
			} catch (Exception e) {
				totalFuel = 0;
			}
			try {
				avgFuel = statisticsChartBean.detail.getAvagePower();
			} catch (Exception e) {
				avgFuel = 0;
			}
			
			for(StatisticsChartBean.StatisticsChart statisticsChart: dayList){
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day string that fails to parse is left out of the chart.
				try {
					data.day = sdf.parse(statisticsChart.day);
				} catch (Exception e) {
					continue;
				}
				// A day with an unreadable power value stays on the chart at zero, unlike a day
				// with an unreadable date.
				try {
					data.power = statisticsChart.getPower();
				} catch (Exception e) {
					data.power = 0;
				}
				datas.add(data);
			}
			if(dayList.size()>0){
				tv_MonthTotalOil.setText(df.format(totalFuel)+" kW·h");
				tv_DayAvgOil.setText(df.format(avgFuel)+" kW·h");
			}
			// PowerChart gets the points and the first day of the month. A month that cannot be
			// parsed throws here and lands in the outer catch, as does a null bean or detail
			// above.
			fuelChart = new PowerChart().execute(getActivity(), datas, sdf.parse(month+"-01"));
			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}catch(Exception e){
			// Fall back to an empty chart for the current month
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			PowerChart powerChart = new PowerChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// If parsing fails here, parse stays null and PowerChart is called with a null date.
			Date parse=null;
			try {
				parse = sdf.parse(month+"-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelChart = powerChart.execute(getActivity(), datas, parse);
			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}
}
