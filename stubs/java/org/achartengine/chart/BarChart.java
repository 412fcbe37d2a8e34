// Stand-in for achartengine's org.achartengine.chart.BarChart (chart library not served): only its bar Type.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT, STACKED
	}
}
