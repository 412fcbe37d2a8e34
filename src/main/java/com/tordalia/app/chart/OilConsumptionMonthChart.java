/*
 * Builds a range-bar chart of daily fuel use from a JSON array of items with day and dayFuel
 * fields, and reports total and average consumption through the listener. execute seeds a sorted
 * map with eleven zero-valued day tags, then overwrites or adds the parsed values. It pushes the
 * total and average text to textViewListener. Each map entry then becomes, in key order, one bar
 * running from 0 to its value, and the y axis tops out at the largest day value, or 100 when no
 * value is above zero.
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

public class OilConsumptionMonthChart extends AbstractChart {

	@Override
	public String getName() {
		return "OilConsumptionDayChart";
	}

	@Override
	public String getDesc() {
		return "OilConsumptionDayChart（range bar）";
	}

	@Override
	public Object execute(Context context, String date, JSONArray values, StatisticsChartActivity.GetTextViewListener textViewListener) {
		// TreeMap keeps keys in string order, so tags of the form date-dd line up as bars from
		// left to right; a reported day that matches no seeded tag is still added and sorted among
		// them.
		Map<String, Double> dayFuelMap = new TreeMap<String, Double>();
		for (int i = 1; i <= 11; i++) {
			// Zero-pads the day number so that string order matches numeric order: i=7 gives the
			// suffix -07 and i=11 gives -11, and -07 sorts before -11.
			String tag = date + "-" + (i < 10 ? ("0" + i) : i);
			dayFuelMap.put(tag, 0D);
		}

		int arrleg = values.length();
		Double aveFuel = 0.0;
		Double maxdayFuel = 0.0;
		float totalFuel = 0;
		for (int i = 0; i < arrleg; i++) {
			try {
				JSONObject item = values.getJSONObject(i);

				String day = item.getString("day");
				// dayFuel arrives as a string; a bad number or a missing key skips only this item
				// and calls error(), while the loop goes on with the rest.
				Double dayFuel = Double.parseDouble(item.getString("dayFuel"));
				// totalFuel is a float, so each double is narrowed to float as it is summed.
				totalFuel += dayFuel;
				if (dayFuel > maxdayFuel) {
					maxdayFuel = dayFuel;
				}
				if (dayFuelMap.containsKey(day)) {
					dayFuelMap.put(day, dayFuel);
				} else {
					dayFuelMap.put(day, dayFuel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				textViewListener.error();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				textViewListener.error();
			}
		}

		DecimalFormat decimalFormat = new DecimalFormat("########0.0");// 保留一位小数
		// The average divides by arrleg, which counts every array item, including any whose
		// parsing failed.
		aveFuel = (double) (totalFuel / arrleg);
		try {
			// Formatting keeps one decimal place, e.g. 12.36 becomes 12.4, and the L suffix is
			// added for display.
			String ave = decimalFormat.format(aveFuel);
			String total = decimalFormat.format(totalFuel);
			textViewListener.setTextView(total + "L", ave + "L");
		} catch (Exception e) {
			e.printStackTrace();
			textViewListener.error();
		}
		if (arrleg == 0) {
			textViewListener.error();
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		RangeCategorySeries series = new RangeCategorySeries(context.getString(R.string.day_oil_consumption));
		for (String key : dayFuelMap.keySet()) {
			// Each entry becomes one bar from 0 up to its value, and the map's key order sets the
			// bar order.
			series.add(0, dayFuelMap.get(key));
		}
		dataset.addSeries(series.toXYSeries());
		int[] colors = new int[] { Color.BLUE };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// The x span runs from 0 to the entry count and the y span from 0 to the peak, with 100
		// used when nothing exceeds zero so the axis keeps a nonzero height.
		setChartSettings(renderer, date + context.getString(R.string.time_consumption_statistics), context.getString(R.string.time), context.getString(R.string.fuel_consumption), 0, dayFuelMap.size(), 0, maxdayFuel == 0 ? 100 : maxdayFuel, Color.GRAY, Color.LTGRAY);
		renderer.setPanLimits(new double[] { 0, dayFuelMap.size(), 0, maxdayFuel == 0 ? 100 : maxdayFuel });
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setXLabels(11);
		renderer.setYLabels(10);
		renderer.setMarginsColor(Color.parseColor("#00ffffff"));
		renderer.setAxesColor(Color.parseColor("#303030"));
		renderer.setLabelsColor(Color.parseColor("#303030"));
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setZoomEnabled(false, false);
		SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
		r.setDisplayChartValues(false);
		r.setChartValuesTextSize(12);
		r.setChartValuesSpacing(3);
		r.setGradientEnabled(true);
		// The bar gradient runs from blue at value 0 to green at value 10.
		r.setGradientStart(0, Color.BLUE);
		r.setGradientStop(10, Color.GREEN);
		return ChartFactory.getRangeBarChartView(context, dataset, renderer, Type.DEFAULT);
	}

}
