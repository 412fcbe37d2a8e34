/*
 * Subclasses implement getName, getDesc and execute, and inside execute they turn their data into
 * an achartengine dataset and a matching renderer using the helpers below. Each dataset builder
 * makes one series per title, and each renderer builder makes one series renderer per colour, so
 * series i is drawn by renderer i. setChartSettings and setDefalutRenderer both set the axes and
 * label colours, so whichever runs last decides them.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Paint;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * 图表基类: builds the datasets and renderers the statistics charts draw.
 */
public abstract class AbstractChart {

	public abstract String getName();

	public abstract String getDesc();

	/**
	 * Receives a date string, the JSONArray of values and a listener from StatisticsChartActivity.
	 * The return type is Object, so the caller must know what each subclass returns.
	 */
	public abstract Object execute(Context context, String date, JSONArray values, StatisticsChartActivity.GetTextViewListener listener);

	/** One line series per title: xValues.get(i) pairs with yValues.get(i). */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// The series count is the smaller of titles.length and xValues.size(). yValues must hold
		// at least that many arrays, or get throws IndexOutOfBoundsException; with 3 titles and 2
		// x arrays, two series are built.
		for (int i = 0; i < titles.length && i < xValues.size(); i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// Each y array must be at least as long as its x array. Extra y values are ignored,
			// and a shorter y array throws ArrayIndexOutOfBoundsException.
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/** One time series per title: the dates of xValues.get(i) with the values of yValues.get(i). */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length && i < xValues.size(); i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				// Each Date becomes its point's x value in epoch milliseconds, which is the unit
				// any x-axis range set for this dataset must use.
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/** One bar series per title; value k of the array is the bar at x = k + 1. */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length && i < values.size(); i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			for (double v : values.get(i)) {
				series.add(v);
			}
			// Titles beyond values.size() are dropped. With 3 titles and 2 arrays, only two bar
			// series are added.
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/** A line renderer per colour, with the point style of the same index. */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		// styles must hold at least colors.length entries. With two colours and one style, the
		// loop throws ArrayIndexOutOfBoundsException at i = 1.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** A bar renderer per colour. */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/** The look the statistics charts share: fixed (no pan or zoom), no grid, clear margins, dark labels. */
	protected void setDefalutRenderer(XYMultipleSeriesRenderer renderer, Context context) {
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setShowGrid(false);
		// Alpha 0 makes the area outside the plot transparent, while 0xFF303030 is an opaque dark
		// grey for the axes and labels.
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// achartengine reads the margins as top, left, bottom, right, which gives 40 above and to
		// the left and 10 below and to the right.
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
	}
}
