// Stand-in for achartengine's org.achartengine.model.RangeCategorySeries (chart library not served): a minimum and
// a maximum per category, drawn as a bar from one to the other.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries extends CategorySeries {
	private final List<Double> mMinimums = new ArrayList<Double>();

	public RangeCategorySeries(String title) {
		super(title);
	}

	public synchronized void add(double minValue, double maxValue) {
		super.add(maxValue);
		mMinimums.add(minValue);
	}

	@Override
	public synchronized XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(mTitle);
		for (int k = 0; k < mMinimums.size(); k++) {
			xy.add(k + 1, mMinimums.get(k), getValue(k));
		}
		return xy;
	}
}
