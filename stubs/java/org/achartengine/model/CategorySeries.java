// Stand-in for achartengine's org.achartengine.model.CategorySeries (chart library not served): one value per category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	protected final String mTitle;
	protected final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public synchronized void add(double value) {
		mValues.add(value);
	}

	public synchronized double getValue(int index) {
		return mValues.get(index);
	}

	/** Category k becomes the point x = k + 1. */
	public synchronized XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(mTitle);
		for (int k = 0; k < mValues.size(); k++) {
			xy.add(k + 1, mValues.get(k));
		}
		return xy;
	}
}
