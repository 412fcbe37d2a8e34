/*
 * Turns a JSON array of daily mileage into a range-bar chart for one month and reports the total
 * and average distance through the listener. A TreeMap keyed by day string collects the values, so
 * bars come out in key order. Days 01 to 11 are pre-filled with 0, so the chart always has at
 * least those bars. Malformed entries are reported through listener.error() and skipped.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每天里程统计图
 */
public class MileageChart extends AbstractChart {

	private static final String TAG = "MileageChart";

	@Override
	public Object execute(Context context, String monthDay, JSONArray dateJSONArray, StatisticsChartActivity.GetTextViewListener listener) {
		Map<String, Double> map = new TreeMap<String, Double>();
		

		// 设置默认时间
		final int j = 11;
		for (int i = 1; i <= j; i++) {
			// Zero-padding keeps string order equal to day order, so -09 sorts before -10.
			map.put(monthDay + "-" + (i < 10 ? ("0" + i) : i), 0D);
		}
		
		int length = dateJSONArray.length();
		Double maxData = 0D;
		
		float total = 0;
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject;
			try {
				jsonObject = dateJSONArray.getJSONObject(i);

				String day = jsonObject.getString("day");
				
				Double dayMile = 0D;
				
				// If "dayMile" fails to parse, the catch below skips the entry before it counts
				// toward total or maxData.
				dayMile = Double.parseDouble(jsonObject.getString("dayMile"));
				total += dayMile;
				if (dayMile > maxData) {
					maxData = dayMile;
				}
				
				
				// 按照日期归类
				if (map.containsKey(day)) {
					
						
						// A repeated day keeps its last value in the map, while total has counted
						// every copy.
						map.put(day, dayMile);
					
				} else {
					map.put(day, dayMile);
				}

			} catch (JSONException e) {
				listener.error();
				e.printStackTrace();
			} catch (NumberFormatException e) {
				listener.error();
				e.printStackTrace();
			}

		}
		
		//总里程和平均里程
		DecimalFormat decimalFormat = new DecimalFormat("########0.0");
		// Divides by the number of JSON entries, including any skipped as malformed. With no
		// entries this is 0 / 0, and listener.error() follows below.
		double avageMile = total / length;
		try {
			String avage = decimalFormat.format(avageMile);
			listener.setTextView(decimalFormat.format(total)+"Km" , avage+"Km");
		} catch (Exception e) {
			e.printStackTrace();
			listener.error();
		}
		
		// The error is reported, but the chart is still built from the zero-filled days and
		// returned.
		if(length==0){
			listener.error();
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// 解析数据,并且组装

		String title = context.getString(R.string.daily_mileage);

		RangeCategorySeries maxCategorySeries = new RangeCategorySeries(title);
		// Each bar spans 0 to that day's value, and bars follow the map's sorted key order.
		for (String timeItem : map.keySet()) {
		
				maxCategorySeries.add(0, map.get(timeItem));

		}

		dataset.addSeries(maxCategorySeries.toXYSeries());
		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[] { Color.BLUE });
		// x spans 0 to the number of keys. y tops out at the largest mileage, or at 100 when every
		// value is 0, so the axis still has height.
		setChartSettings(renderer,
				monthDay + context.getString(R.string.mileage_statistics), context.getString(R.string.time),
				context.getString(R.string.total_distance_km), 0, map.size(), 0, maxData == 0 ? 100 : maxData, Color.GRAY,
				Color.LTGRAY);
		// The pan limits equal the visible bounds, and panning and zoom are turned off just after.
		renderer.setPanLimits(new double[] { 0, map.size(), 0, maxData == 0 ? 100 : maxData });
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setXLabels(j);
		renderer.setYLabels(10);
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomEnabled(false, false);
		SimpleSeriesRenderer s1 = renderer.getSeriesRendererAt(0);
		s1.setDisplayChartValues(false);
		s1.setChartValuesTextSize(12);
		s1.setChartValuesSpacing(3);
		s1.setGradientEnabled(true);
		// The gradient runs from blue at value 0 to green at value 10.
		s1.setGradientStart(0, Color.BLUE);
		s1.setGradientStop(10, Color.GREEN);

		return ChartFactory.getRangeBarChartView(context, dataset, renderer, Type.DEFAULT);

	}

	@Override
	public String getName() {
		return "OilConsumptionDayChart";
	}

	@Override
	public String getDesc() {
		return "OilConsumptionDayChart（range bar）";
	}

}
