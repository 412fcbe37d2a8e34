/*
 * Shows a month's electric consumption per 100 km as a line chart, with the month's average in a
 * label, using data from the hosting StatisticsChartActivity. onActivityCreated removes any
 * earlier chart view, pulls the current month and statistics bean from the activity and calls
 * showAveragePowerChart. That method converts each day record into a StatisticData carrying
 * avagePower, shows the detail's average in kW·h per 100 km and adds an HKMPowerLineChart view. A
 * failure anywhere in that path yields an empty chart for the month instead.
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
import com.tordalia.app.chart.HKMPowerLineChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AveragePowerChartFragment extends BaseFragment {
	public static final String RESULT_FILTER = "com.xfinder.app.ui.fragments.AverageFuelChartFragment.RESULT_FILTER";

	private LinearLayout hkmFuelChartContainer;

	View kmFuelChart;

	String month;
	int type;

	StatisticsChartBean statisticsChartBean;

	private ArrayList<StatisticsChartActivity.StatisticData> datas;

	private TextView tv_AverageFuel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates statistics_charts6 but looks up the same container and label ids as the fuel
		// chart layout.
		View view = inflater.inflate(R.layout.statistics_charts6, container, false);

		hkmFuelChartContainer = (LinearLayout) view.findViewById(R.id.hkmFuelChartContainer);
		tv_AverageFuel = (TextView) view.findViewById(R.id.agv_fuelconsumption);
		return view;
	}

	/**
	 * Holds the power average despite its name; it is 0 when reading it throws.
	 */
	double avgHKMFuel = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Drops the chart added by a previous run so only one chart view sits in the container.
		if (hkmFuelChartContainer != null) {
			hkmFuelChartContainer.removeView(kmFuelChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showAveragePowerChart();
	}

	public void showAveragePowerChart() {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<StatisticsChartBean.StatisticsChart> dates = statisticsChartBean.detail.dayList;
			if (dates == null) {
				dates = new ArrayList<StatisticsChartBean.StatisticsChart>();
			}
			DecimalFormat df = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			tv_AverageFuel.setText(R.string.unknow);

			try {
				// The average comes from getAvagePowerFree on the detail, while each day's point
				// uses getAvagePower.
				avgHKMFuel = statisticsChartBean.detail.getAvagePowerFree();
			} catch (Exception e) {
				avgHKMFuel = 0;
			}
			for (StatisticsChartBean.StatisticsChart date : dates) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// An unparseable day is left out of the chart.
				try {
					data.day = simpleDateFormat.parse(date.day);
				} catch (Exception e) {
					continue;
				}
				try {
					// On failure avagePower keeps its initial value and the day is still added to
					// the chart.
					data.avagePower = date.getAvagePower();
				} catch (Exception e) {
					// keep the default value for this day
				}
				datas.add(data);
			}
			// Based on the raw day list size, so a month whose days all failed to parse still
			// shows the average; for example 15.04 is shown as "15.0kW·h/100KM".
			if (dates.size() > 0) {
				tv_AverageFuel.setText(df.format(avgHKMFuel) + "kW·h/100KM");
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_month_data), Toast.LENGTH_SHORT).show();
			}
			kmFuelChart = new HKMPowerLineChart().execute(getActivity(), datas, simpleDateFormat.parse(month + "-01"));
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// Fall back to an empty chart for the current month
			SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM");
			HKMPowerLineChart powerLineChart = new HKMPowerLineChart();

			datas = new ArrayList<StatisticsChartActivity.StatisticData>();

			Date monthDate = null;
			try {
				// "yyyy-MM" reads only the month part of month plus "-01"; on a parse failure
				// monthDate stays null and is still handed to the chart.
				monthDate = monthDateFormat.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			kmFuelChart = powerLineChart.execute(getActivity(), datas, monthDate);
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
