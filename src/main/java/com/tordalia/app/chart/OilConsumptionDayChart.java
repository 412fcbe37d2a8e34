/*
 * Builds a time chart of daily per-100-km fuel use for one month from a JSON array and reports the
 * average through the listener. Values are collected in a TreeMap keyed by day string, with days
 * 01 to 11 pre-filled as 0. Each key is then parsed back into a Date, so the series is plotted
 * against real time. Malformed entries are reported and skipped.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每天每百公里油耗统计图（时序图）
 */
public class OilConsumptionDayChart extends AbstractChart {

	private static final String TAG = "OilConsumptionDayChart";

	@Override
	public Object execute(Context context, String monthDay, JSONArray dateJSONArray, StatisticsChartActivity.GetTextViewListener listener) {
		Map<String, Double> map = new TreeMap<String, Double>();
		String[] titles;

		// 设置默认时间
		final int j = 11;
		for (int i = 1; i <= j; i++) {
			// Padding to two digits keeps TreeMap string order equal to day order.
			map.put(monthDay + "-" + (i < 10 ? ("0" + i) : i), 0D);
		}

		 titles = context.getResources().getStringArray(R.array.titles);

		List<Date[]> dateList = new ArrayList<Date[]>();// 时序图的时间
		List<double[]> valueList = new ArrayList<double[]>();
		int length2 = titles.length;
		
		int length = dateJSONArray.length();
		Double maxData = 0D;
		float total = 0;
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject;
			try {
				jsonObject = dateJSONArray.getJSONObject(i);

				String day = jsonObject.getString("day");
				// A missing field or a failed parse of "hKMFuel" jumps to a catch, so the entry
				// adds nothing to total, maxData or the map.
				Double dayFuel = Double.parseDouble(jsonObject.getString("hKMFuel"));
				total += dayFuel;
				if (dayFuel > maxData) {
					maxData = dayFuel;
				}

				// 按照日期归类
				if (map.containsKey(day)) {

					// For duplicate days the map keeps the last value, but total sums all of them.
					map.put(day, dayFuel);

				} else {
					map.put(day, dayFuel);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				listener.error();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				listener.error();
			}

		}

		// 平均油耗
		DecimalFormat decimalFormat = new DecimalFormat("########0.0");
		// Averages over all JSON entries, skipped ones included. An empty array gives 0 / 0 and
		// also triggers listener.error() below.
		double avageFuel = total / length;
		try {
			String avage = decimalFormat.format(avageFuel);
			// The first text is left empty; only the average goes to the listener.
			listener.setTextView("", avage + "L/100KM");
		} catch (Exception e) {
			e.printStackTrace();
			listener.error();
		}
		if (length == 0) {
			listener.error();
		}

		// 时间图里面第一个是时间，第二个是value 组装
		dateList.add(new Date[map.size()]);
		valueList.add(new double[map.size()]);
		int i = 0;
		for (String timeItem : map.keySet()) {

			// Splitting a key on '-' yields year, month and day strings. The year is reduced by
			// 1900 and the month by 1 for the Date constructor, so month 3 becomes 2.
			String[] split = timeItem.split("[-]");
			// Date 的月份从 0 开始
			dateList
					.get(0)[i] = new Date(Integer.parseInt(split[0]) - 1900, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
			valueList.get(0)[i] = map.get(timeItem);

			// After the loop, i equals map.size(), so i - 1 indexes the last and latest date.
			i++;
		}
		
		int timeLength = valueList.get(0).length;
		XYMultipleSeriesRenderer renderer = this.buildRenderer(new int[] { Color.BLUE }, new PointStyle[] { PointStyle.CIRCLE });
		int length3 = renderer.getSeriesRendererCount();
		for (int k = 0; k < length3; k++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(k)).setFillPoints(true);
		}

		String title = monthDay + context.getString(R.string.hundred_kilometers_fuel_consumption_statistics);
		String dayTitle = context.getString(R.string.time);
		String moneyTitle = context.getString(R.string.fuel_consumption_liters_hundred_kilometers);
		// The x range runs from the first to the last date in milliseconds. y tops out at the
		// largest value, or at 100 when all values are 0.
		setChartSettings(renderer, title, dayTitle, moneyTitle, dateList.get(0)[0].getTime(), dateList.get(0)[i - 1].getTime(), 0,
				maxData == 0 ? 100 : maxData, Color.GRAY, Color.LTGRAY);
		double[] ds = new double[] { dateList.get(0)[0].getTime(), dateList.get(0)[i - 1].getTime(), 0, maxData == 0 ? 100 : maxData };
		// The pan bounds equal the visible range, and both pan and zoom are turned off.
		renderer.setPanLimits(ds);// 拖动范围
		renderer.setPanEnabled(false, false);// 设置不可以左右拖动
		renderer.setZoomEnabled(false, false);
		// j requests 11 x labels, the same count as the pre-filled days.
		renderer.setXLabels(j);
		renderer.setYLabels(10);
		renderer.setShowGrid(false);// 是否显示网格
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		int length5 = renderer.getSeriesRendererCount();
		for (int j2 = 0; j2 < length5; j2++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(j2);
			seriesRenderer.setDisplayChartValues(false);// 是否显示线的数据
		}

		// The titles from R.array.titles name the series built from the one date/value pair, and
		// "d" formats the x labels as day of month.
		return ChartFactory.getTimeChartView(context, buildDateDataset(titles, dateList, valueList), renderer, "d");

	}

	@Override
	public String getName() {
		return "Oil";
	}

	@Override
	public String getDesc() {
		return "Oil";
	}

}
