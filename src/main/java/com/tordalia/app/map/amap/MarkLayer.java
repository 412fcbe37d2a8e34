package com.tordalia.app.map.amap;

import com.apai.xfinder4personal.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What one map screen draws: named marks (kept in the order added) and a path of points, with the
 * start and end labels and icons of that path.
 */
public class MarkLayer {

	/** A point of a path: position, speed and heading. */
	public static class PathPoint {
		private double lat;
		private double lng;
		private double speed;
		private double dir;

		public PathPoint(double lat, double lng, double speed) {
			this.lat = lat;
			this.lng = lng;
			this.speed = speed;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public double getSpeed() {
			return speed;
		}

		public double getDir() {
			return dir;
		}

		public void setDir(double dir) {
			this.dir = dir;
		}
	}

	private LinkedHashMap<String, Mark> map = new LinkedHashMap<String, Mark>();
	private ArrayList<PathPoint> pathLayer = new ArrayList<PathPoint>();
	private String startTime;
	private String endTime;
	private boolean hiddenStartFlag;
	private boolean hiddenEndFlag;

	public LinkedHashMap<String, Mark> getMap() {
		return map;
	}

	/** Adds the mark under the key; a mark already under that key is replaced. */
	public void addPoi(String key, Mark mark) {
		map.put(key, mark);
	}

	public Mark getPoi(String key) {
		return map.get(key);
	}

	public ArrayList<PathPoint> getPathLayer() {
		return pathLayer;
	}

	public void addPath(PathPoint point) {
		pathLayer.add(point);
	}

	public void clear() {
		map.clear();
		pathLayer.clear();
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStartBitmap() {
		return R.drawable.xcgj_starting2;
	}

	public int getEndBitmap() {
		return R.drawable.xcgj_end2;
	}

	public boolean isHiddenStartFlag() {
		return hiddenStartFlag;
	}

	public void setHiddenStartFlag(boolean hiddenStartFlag) {
		this.hiddenStartFlag = hiddenStartFlag;
	}

	public boolean isHiddenEndFlag() {
		return hiddenEndFlag;
	}

	public void setHiddenEndFlag(boolean hiddenEndFlag) {
		this.hiddenEndFlag = hiddenEndFlag;
	}
}
