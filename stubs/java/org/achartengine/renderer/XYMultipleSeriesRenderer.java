// Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer (chart library not served): axes,
// ranges and labels of an XY chart. Pan and zoom are kept but the plain view offers neither gesture.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private String mXTitle = "", mYTitle = "";
	private float mAxisTitleTextSize = 12, mPointSize = 3;
	private double mXMin = Double.MAX_VALUE, mXMax = -Double.MAX_VALUE, mYMin = Double.MAX_VALUE, mYMax = -Double.MAX_VALUE;
	private int mXLabels = 5, mYLabels = 5, mMarginsColor = Color.TRANSPARENT;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private double mBarSpacing;
	private Align mXLabelsAlign = Align.CENTER, mYLabelsAlign = Align.CENTER;
	private double[] mPanLimits;
	private boolean mPanXEnabled = true, mPanYEnabled = true, mZoomXEnabled = true, mZoomYEnabled = true;

	public void setXTitle(String title) { mXTitle = title; }
	public String getXTitle() { return mXTitle; }
	public void setYTitle(String title) { mYTitle = title; }
	public String getYTitle() { return mYTitle; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
	public void setPointSize(float size) { mPointSize = size; }
	public float getPointSize() { return mPointSize; }
	public void setXAxisMin(double min) { mXMin = min; }
	public double getXAxisMin() { return mXMin; }
	public void setXAxisMax(double max) { mXMax = max; }
	public double getXAxisMax() { return mXMax; }
	public void setYAxisMin(double min) { mYMin = min; }
	public double getYAxisMin() { return mYMin; }
	public void setYAxisMax(double max) { mYMax = max; }
	public double getYAxisMax() { return mYMax; }
	public boolean isMinXSet() { return mXMin != Double.MAX_VALUE; }
	public boolean isMaxXSet() { return mXMax != -Double.MAX_VALUE; }
	public boolean isMinYSet() { return mYMin != Double.MAX_VALUE; }
	public boolean isMaxYSet() { return mYMax != -Double.MAX_VALUE; }
	/** Number of automatic labels; 0 leaves only the text labels. */
	public void setXLabels(int count) { mXLabels = count; }
	public int getXLabels() { return mXLabels; }
	public void setYLabels(int count) { mYLabels = count; }
	public int getYLabels() { return mYLabels; }
	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return mXTextLabels; }
	public void setMarginsColor(int color) { mMarginsColor = color; }
	public int getMarginsColor() { return mMarginsColor; }
	/** Gap between bars, as a share of a bar's width. */
	public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
	public double getBarSpacing() { return mBarSpacing; }
	public void setXLabelsAlign(Align align) { mXLabelsAlign = align; }
	public Align getXLabelsAlign() { return mXLabelsAlign; }
	public void setYLabelsAlign(Align align) { mYLabelsAlign = align; }
	public Align getYLabelsAlign() { return mYLabelsAlign; }
	public void setPanLimits(double[] limits) { mPanLimits = limits; }
	public void setPanEnabled(boolean x, boolean y) { mPanXEnabled = x; mPanYEnabled = y; }
	public void setZoomEnabled(boolean x, boolean y) { mZoomXEnabled = x; mZoomYEnabled = y; }
}
