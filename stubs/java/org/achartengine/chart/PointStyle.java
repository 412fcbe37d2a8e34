// Stand-in for achartengine's org.achartengine.chart.PointStyle (chart library not served): the point shapes.
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
