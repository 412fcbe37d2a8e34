// Stand-in for achartengine's org.achartengine.GraphicalView (chart library not served): keeps the series and the
// renderer it is given and draws them plainly: axes, labels, lines with points, or bars.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final boolean mBars;
	private final String mDateFormat;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars, String dateFormat) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mBars = bars;
		mDateFormat = dateFormat;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	public void repaint() {
		postInvalidate();
	}

	/** {minX, maxX, minY, maxY}: the renderer's range where set, else the data's (bars start at 0). */
	public double[] getRange() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = mBars ? 0 : Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, Math.min(series.getY(i), series.getBottom(i)));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		XYMultipleSeriesRenderer r = mRenderer;
		double[] range = { r.isMinXSet() ? r.getXAxisMin() : minX, r.isMaxXSet() ? r.getXAxisMax() : maxX,
				r.isMinYSet() ? r.getYAxisMin() : minY, r.isMaxYSet() ? r.getYAxisMax() : maxY };
		if (range[0] > range[1]) { range[0] = 0; range[1] = 1; }
		if (range[2] > range[3]) { range[2] = 0; range[3] = 1; }
		if (range[0] == range[1]) range[1] = range[0] + 1;
		if (range[2] == range[3]) range[3] = range[2] + 1;
		return range;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		if (r.isApplyBackgroundColor()) canvas.drawColor(r.getBackgroundColor());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(null);
		mPaint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), top, mPaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, top, left, bottom, mPaint);
		canvas.drawRect(right, top, getWidth(), bottom, mPaint);
		if (right <= left || bottom <= top) return;
		double[] range = getRange();
		double sx = (right - left) / (range[1] - range[0]), sy = (bottom - top) / (range[3] - range[2]);
		mPaint.setTextSize(r.getChartTitleTextSize());
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getChartTitle(), getWidth() / 2f, top / 2f + r.getChartTitleTextSize() / 2f, mPaint);
		mPaint.setTextSize(r.getAxisTitleTextSize());
		canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - 2, mPaint);
		canvas.drawText(r.getYTitle(), left, top - 4, mPaint);
		// axes, Y labels and grid
		mPaint.setTextSize(r.getLabelsTextSize());
		DecimalFormat number = new DecimalFormat("#.##");
		for (int i = 0; i <= r.getYLabels(); i++) {
			double value = range[2] + (range[3] - range[2]) * i / Math.max(1, r.getYLabels());
			float y = (float) (bottom - (value - range[2]) * sy);
			mPaint.setColor(r.getLabelsColor());
			mPaint.setTextAlign(r.getYLabelsAlign());
			float x = r.getYLabelsAlign() == Paint.Align.RIGHT ? left - 4 : r.getYLabelsAlign() == Paint.Align.LEFT ? 2 : left / 2;
			canvas.drawText(number.format(value), x, y, mPaint);
			if (r.isShowGrid()) {
				mPaint.setColor(r.getAxesColor());
				canvas.drawLine(left, y, right, y, mPaint);
			}
		}
		mPaint.setTextAlign(r.getXLabelsAlign());
		mPaint.setColor(r.getLabelsColor());
		SimpleDateFormat dates = mDateFormat == null ? null : new SimpleDateFormat(mDateFormat);
		for (int i = 0; i < r.getXLabels(); i++) {
			double value = range[0] + (range[1] - range[0]) * i / Math.max(1, r.getXLabels() - 1);
			String text = dates != null ? dates.format(new Date((long) value)) : number.format(value);
			canvas.drawText(text, (float) (left + (value - range[0]) * sx), bottom + r.getLabelsTextSize() + 2, mPaint);
		}
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), (float) (left + (label.getKey() - range[0]) * sx), bottom + r.getLabelsTextSize() + 2, mPaint);
		}
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);
		// series
		int count = mDataset.getSeriesCount();
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s % r.getSeriesRendererCount());
			float prevX = 0, prevY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - range[0]) * sx);
				float y = (float) (bottom - (series.getY(i) - range[2]) * sy);
				mPaint.setColor(sr.getColor());
				mPaint.setShader(null);
				if (mBars) {
					float width = (float) (sx / (1 + r.getBarSpacing()) / count);
					float x0 = x - width * count / 2 + width * s;
					float y0 = (float) (bottom - (Math.max(series.getBottom(i), range[2]) - range[2]) * sy);
					if (sr.isGradientEnabled()) {
						mPaint.setShader(new LinearGradient(0, y0, 0, y, sr.getGradientStartColor(), sr.getGradientStopColor(), Shader.TileMode.CLAMP));
					}
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(x0, Math.min(y, y0), x0 + width, Math.max(y, y0), mPaint);
					mPaint.setShader(null);
				} else {
					XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
					mPaint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
					if (i > 0) canvas.drawLine(prevX, prevY, x, y, mPaint);
					if (xr != null && xr.getPointStyle() != org.achartengine.chart.PointStyle.POINT) {
						mPaint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
						canvas.drawCircle(x, y, r.getPointSize(), mPaint);
					}
					mPaint.setStrokeWidth(0);
					prevX = x;
					prevY = y;
				}
				if (sr.isDisplayChartValues()) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setTextSize(sr.getChartValuesTextSize());
					canvas.drawText(number.format(series.getY(i)), x, y - sr.getChartValuesSpacing(), mPaint);
				}
			}
		}
	}
}
