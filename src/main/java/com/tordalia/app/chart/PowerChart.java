/*
 * Builds a bar chart of power use per day of one month from a list of StatisticData entries,
 * titled with the month number of the given date. The list version of execute fills an array
 * indexed by day of month minus one and tracks the peak for the y axis. It labels the x axis by
 * hand. The JSONArray version returns null, so callers need the list version.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

public class PowerChart extends AbstractChart {

	@Override
	public String getName() {
		return "BarChart";
	}

	@Override
	public String getDesc() {
		return "Fuel Mile BarChart";
	}
    
	public View execute(Context context,List<StatisticsChartActivity.StatisticData> dataList,Date date) {
		double max = 10;
		double min = 0;
		
		SimpleDateFormat format2 = new SimpleDateFormat("M");
		String daystr = format2.format(date);
		String title = daystr + context.getString(R.string.day_power_consumption_barchart);
		String[] titles = new String[] { context.getString(R.string.day_power_consumption)};
		double[] dayPowers = new double[10];
		if (dataList.size() > 0) {
			
			// The array size comes from the day of the last entry, so the list is expected in
			// ascending day order; with a last day of 15 the array has 16 slots and day 15 lands
			// at index 14.
			int lastDay = dataList.get(dataList.size() - 1).day.getDate();
			max = dataList.get(0).power;
			min = dataList.get(0).power;
			dayPowers = new double[lastDay+1];
			for (int i = 0; i < dataList.size(); i++) {
				Date tmpDate = dataList.get(i).day;
				int tmpDay = tmpDate.getDate();
				dayPowers[tmpDay-1] = dataList.get(i).power;
				if (max <= dayPowers[tmpDay-1]) {
					max = dayPowers[tmpDay-1];
				}
				if (min >= dayPowers[tmpDay-1]) {
					min = dayPowers[tmpDay-1];
				}
			}
		}
		List<double[]> values = new ArrayList<double[]>();
		values.add(dayPowers);
		int color = Color.rgb(79, 126, 185);
		int[] colors = new int[] { color };
		
		
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		
		// Zero automatic x labels leaves only the text labels added below.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		
		setDefalutRenderer(renderer, context);
		int length = renderer.getSeriesRendererCount();
	    
		// The y axis reaches two units above the peak, and the x axis runs half a slot past the
		// array length.
		setChartSettings(renderer, title, context.getString(R.string.date), context.getString(R.string.day_power_consumption_litre), 0, dayPowers.length+0.5, 0, max+2, Color.GRAY, Color.DKGRAY);
		
		renderer.setBarSpacing(0.4);
		int newMax = 10;
		int step = 1;
		// Thins the labels to about ten: a 32-slot array gives step 3, so only 3, 6, 9 and so on
		// are written and the other positions get an empty label; arrays of up to 19 slots keep
		// step 1.
		if (dayPowers.length > newMax) {
			step = dayPowers.length / newMax;
		}
		for (int i = 1; i < dayPowers.length + 1; i++) {
			
			// Labels stop at 31, the most days a month has.
			if (i <= 31)
				renderer.addXTextLabel(i, "" + (i%step==0?i:""));
		}
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			r.setDisplayChartValues(false);
		}

		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, Type.DEFAULT);
	}

	@Override
	public Object execute(Context context, String date, JSONArray values, StatisticsChartActivity.GetTextViewListener textViewListener) {

		return null;
	}

}
