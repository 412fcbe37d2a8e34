// Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer (chart library not served): a line series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle = PointStyle.POINT;
	private boolean mFillPoints;
	private float mLineWidth = 1;

	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public PointStyle getPointStyle() { return mPointStyle; }
	public void setFillPoints(boolean fill) { mFillPoints = fill; }
	public boolean isFillPoints() { return mFillPoints; }
	public void setLineWidth(float width) { mLineWidth = width; }
	public float getLineWidth() { return mLineWidth; }
}
