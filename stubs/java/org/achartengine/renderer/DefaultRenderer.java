// Stand-in for achartengine's org.achartengine.renderer.DefaultRenderer (chart library not served): the chart-wide
// settings and the series renderers (the plain view draws no legend).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle = "";
	private float mChartTitleTextSize = 15, mLabelsTextSize = 10, mLegendTextSize = 12;
	private int mAxesColor = Color.LTGRAY, mLabelsColor = Color.LTGRAY, mBackgroundColor = Color.BLACK;
	private boolean mApplyBackgroundColor, mShowGrid, mShowLegend = true;
	private int[] mMargins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
	public int getSeriesRendererCount() { return mRenderers.size(); }
	public void setChartTitle(String title) { mChartTitle = title; }
	public String getChartTitle() { return mChartTitle; }
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public float getChartTitleTextSize() { return mChartTitleTextSize; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public int getAxesColor() { return mAxesColor; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public int getLabelsColor() { return mLabelsColor; }
	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public int getBackgroundColor() { return mBackgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
	public void setShowGrid(boolean show) { mShowGrid = show; }
	public boolean isShowGrid() { return mShowGrid; }
	public void setShowLegend(boolean show) { mShowLegend = show; }
	/** Top, left, bottom, right. */
	public void setMargins(int[] margins) { mMargins = margins; }
	public int[] getMargins() { return mMargins; }
}
