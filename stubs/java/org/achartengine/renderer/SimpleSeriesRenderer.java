// Stand-in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer (chart library not served): how one
// series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private boolean mGradientEnabled;
	private int mGradientStartColor, mGradientStopColor;

	public void setColor(int color) { mColor = color; }
	public int getColor() { return mColor; }
	public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
	public boolean isDisplayChartValues() { return mDisplayChartValues; }
	public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
	public float getChartValuesTextSize() { return mChartValuesTextSize; }
	public void setChartValuesSpacing(float spacing) { mChartValuesSpacing = spacing; }
	public float getChartValuesSpacing() { return mChartValuesSpacing; }
	public void setGradientEnabled(boolean enabled) { mGradientEnabled = enabled; }
	public boolean isGradientEnabled() { return mGradientEnabled; }
	/** The value argument only places the colour on the value axis in the library; here the gradient spans the bar. */
	public void setGradientStart(double start, int color) { mGradientStartColor = color; }
	public int getGradientStartColor() { return mGradientStartColor; }
	public void setGradientStop(double stop, int color) { mGradientStopColor = color; }
	public int getGradientStopColor() { return mGradientStopColor; }
}
