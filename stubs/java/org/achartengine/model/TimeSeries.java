// Stand-in for achartengine's org.achartengine.model.TimeSeries (chart library not served): points keyed by date.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {
	public TimeSeries(String title) {
		super(title);
	}

	public synchronized void add(Date x, double y) {
		super.add(x.getTime(), y);
	}
}
