// Stand-in for achartengine's org.achartengine.ChartFactory (chart library not served): hands the dataset and
// renderer to a GraphicalView that draws them.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer, false, null);
	}

	/** format: a SimpleDateFormat pattern for the X labels (time in ms). */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer, false, format);
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		return new GraphicalView(context, dataset, renderer, true, null);
	}

	public static GraphicalView getRangeBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		return new GraphicalView(context, dataset, renderer, true, null);
	}
}
