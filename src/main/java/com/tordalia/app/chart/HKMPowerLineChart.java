/*
 * Uses the same three-series line layout as the fuel chart but plots each day's avagePower: a
 * daily line plus one-point series at the highest and lowest days. Axis ranges come from those
 * extremes and from the last entry's day of month. Both axes default to 0 to 10 when the list is
 * empty.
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
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * 折線圖
 *
 */
public class HKMPowerLineChart extends AbstractChart {

	/**
	 * Entries are expected in day order, because the last one bounds the x axis and the label
	 * count.
	 */
	public View execute(Context context, List<StatisticsChartActivity.StatisticData> list, Date monthDate) {
		String monthTitle = (new SimpleDateFormat("M")).format(monthDate);
		// 設置標題
		String title = monthTitle + context.getString(R.string.fcphk_power_lineChart);
		String date = context.getString(R.string.date);
		String legend = context.getString(R.string.fcphk_power_llitre_hk);

		int size = list.size();
		double[] timeArray = new double[size];
		double[] valueArray = new double[size];
		
		// Length 0 or 1: the extreme markers exist only when there is data.
		double[] maxTimeArray = new double[size==0?0:1];
		double[] maxValueArray = new double[size==0?0:1];
		
		double[] minTimeArray = new double[size==0?0:1];
		double[] minValueArray = new double[size==0?0:1];
		
		
		// Three colours and circle styles, one per series, in the order the series are added to x
		// and y.
		int[] colors = new int[] { 0xFF4F7EB9, 0xFFFF6600, 0xFF4AA102 };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = this.buildRenderer(colors, styles);
		renderer.setPointSize(3);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}

		double max_time = 10;
		double min_time = 0;
		double max_value = 10;
		double min_value = 0;
		// x轴刻度个数
		int maxLabel = 10;

		// 判斷是否需要修改X，y軸
		if (size <= 0) {
			// A single zero point keeps the main series non-empty when there is no data.
			timeArray = new double[1];// 兒設置了默認值所以需要一個存放
			valueArray = new double[1];
			timeArray[0] = 0;
			valueArray[0] = 0;
		} else {
			StatisticsChartActivity.StatisticData    maxDay =list.get(0);
			StatisticsChartActivity.StatisticData minDay = list.get(0);
			for (int i = 0; i < size; i++) {
				StatisticsChartActivity.StatisticData statisticData  = list.get(i);
				timeArray[i] = statisticData.day.getDate();
				valueArray[i] = statisticData.avagePower;
				// Ties keep the earliest entry as max or min, because the comparison is strict.
				if (statisticData.avagePower > maxDay.avagePower) {
					maxDay = statisticData;
				}
				if (statisticData.avagePower < minDay.avagePower) {
					minDay = statisticData;
				}
			}

			// A last day of 25 widens the x axis to 25, which becomes 26 after the +1 passed
			// below; a last day of 8 leaves it at 10.
			if (timeArray[size - 1] > max_time) {
				max_time = timeArray[size - 1];
			}

			// Minimums of 2 or less keep the y axis starting at 0, so this offset never pushes it
			// negative.
			if (minDay.avagePower > 2) {
				min_value = minDay.avagePower - 2;
			}
			
			// A maximum of 12.4 puts the top of the y axis at 14.4.
			max_value = maxDay.avagePower + 2;
			maxLabel = (int) (timeArray[size - 1] + 2);
			
			maxTimeArray[0] = maxDay.day.getDate();
			maxValueArray[0] = maxDay.avagePower;
			minTimeArray[0] = minDay.day.getDate();
			minValueArray[0] = minDay.avagePower;
			
		}
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		this.setDefalutRenderer(renderer, context);

		setChartSettings(renderer, title, date, legend, min_time, max_time + 1, min_value, max_value, Color.DKGRAY, Color.DKGRAY);

		// 设置x轴显示的刻度值
		int labForx = maxLabel > 10 ? maxLabel / 10 : 1;
		// Label positions stop at 31; a maxLabel of 33 gives stride 3, with labels on 3, 6, ...
		// 30.
		for (int i = 1; i < maxLabel + 1; i++) {
			if (i <= 31) {
				renderer.addXTextLabel(i, i % labForx == 0 ? i + "" : "");
			}
		}

		List<double[]> x = new ArrayList<double[]>();
		List<double[]> y = new ArrayList<double[]>();
		x.add(timeArray);
		x.add(maxTimeArray);
		x.add(minTimeArray);
		
		y.add(valueArray);
		y.add(maxValueArray);
		y.add(minValueArray);
		// Series titles come from the same build_dataset array the fuel chart uses, matched by
		// index.
		XYMultipleSeriesDataset dataset = buildDataset(context.getResources().getStringArray(R.array.build_dataset), x, y);
		return ChartFactory.getLineChartView(context, dataset, renderer);
	}

	@Override
	public String getName() {
		return "HKMPowerLineChart";
	}

	@Override
	public String getDesc() {
		return "HKMPowerLineChart";
	}

	@Override
	public Object execute(Context context, String monthDate, JSONArray jsonArray, StatisticsChartActivity.GetTextViewListener listener) {
		// Returns null; the list-based overload above is the one that builds a view.
		return null;
	}

}
