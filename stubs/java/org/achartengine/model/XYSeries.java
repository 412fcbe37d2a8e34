// Stand-in for achartengine's org.achartengine.model.XYSeries (chart library not served): a titled list of points;
// a point may have a bottom value (range bars), else it starts at 0.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public XYSeries(String title, int scaleNumber) {
		this(title);
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y, 0 });
	}

	synchronized void add(double x, double bottom, double top) {
		mPoints.add(new double[] { x, top, bottom });
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}

	/** The value the bar of this point starts from: its minimum for a range series, else 0. */
	public synchronized double getBottom(int index) {
		return mPoints.get(index)[2];
	}
}
