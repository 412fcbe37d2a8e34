/*
 * Draws a bar chart of daily fuel cost for the month chosen in the hosting StatisticsChartActivity
 * and shows the month's total. The month string and the statistics bean are taken from that
 * activity once this fragment's activity is created. showFuelCostChart then builds a list of day
 * entries, hands it to BarChart together with the first day of the month, and adds the resulting
 * view to the container.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelCostFragment extends BaseFragment {
	View fuelCost;
	double totalCost = 0d;
	private LinearLayout fuelCostChartContainer;
	private TextView month_total_cost;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	String month;
	int type;
	StatisticsChartBean statisticsChartBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_charts4, container, false);
		fuelCostChartContainer = (LinearLayout) view.findViewById(R.id.fuelCostChartContainer);
		month_total_cost = (TextView) view.findViewById(R.id.month_total_cost);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (fuelCostChartContainer != null) {
			// Drops the chart view from an earlier pass, so redrawing does not leave two charts in
			// the container.
			fuelCostChartContainer.removeView(fuelCost);

		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showFuelCostChart();
	}

	/**
	 * Any failure, such as a missing bean, drops to the outer catch, which draws an empty chart
	 * for the month. An unparsable day is left out of the chart.
	 */
	public void showFuelCostChart() {
		try {
			SimpleDateFormat dateFormatOld = new SimpleDateFormat("yyyy-MM-dd");
			// A null day list becomes empty so the loop and size check below still run. A null
			// bean or detail throws instead and lands in the outer catch.
			ArrayList<StatisticsChartBean.StatisticsChart> dayList = statisticsChartBean.detail.dayList;
			if (dayList == null) {
				dayList = new ArrayList<StatisticsChartBean.StatisticsChart>();
			}
			DecimalFormat decimalFormat = null;
			// One decimal place and at least one integer digit: 7 shows as "7.0" and 12.34 as
			// "12.3".
			decimalFormat = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// This placeholder text stays if the method fails before the total is set.
			month_total_cost.setText(R.string.unknow);
			try {
				totalCost = statisticsChartBean.detail.getFuelCost();
			} catch (Exception e) {
				totalCost = 0;
			}
				for (StatisticsChartBean.StatisticsChart item : dayList) {
					StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
					try {
						// Days are expected as year-month-day text. A day that fails to parse is
						// skipped, while a fuel cost that fails to read becomes zero and the day
						// is kept.
						data.day = dateFormatOld.parse(item.day);
					} catch (Exception e) {
						continue;
					}
					try {
						data.fuelCost = item.getFuelCost();
					} catch (Exception e) {
						data.fuelCost = 0.0d;
					}
					datas.add(data);
				}
			// Tested against the raw day list, not the parsed entries, so the total is shown even
			// if every day was skipped. An empty list shows a no-data toast instead.
			if (dayList.size() > 0) {
				month_total_cost.setText(decimalFormat.format(totalCost) + getString(R.string.yuan));
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_month_data), Toast.LENGTH_SHORT).show();
			}
			// The month string gets "-01" appended to give the chart its first day.
			fuelCost = new BarChart().execute(getActivity(), datas, dateFormatOld.parse(month + "-01"), BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			SimpleDateFormat dateFormatOld = new SimpleDateFormat("yyyy-MM");
			BarChart fuelChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			Date date = null;
			try {
				// If this parse also fails, the chart receives a null date.
				date = dateFormatOld.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelCost = fuelChart.execute(getActivity(), datas, date, BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
