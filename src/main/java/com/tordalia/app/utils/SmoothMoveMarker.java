/*
 * Animates a map marker along a path on the main looper. setPoints stores the path, adds up its
 * length and puts the marker at the first point. startSmoothMove posts mStep, which every 40 ms
 * moves the travelled distance forward by an even share of the total, places the marker through
 * positionAt and posts itself again until no distance is left. setPoints must run before
 * startSmoothMove, and destroy stops the loop and removes the marker.
 */
package com.tordalia.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a marker along a path at even speed over the total duration (seconds), turning it to the
 * direction of travel. After each step the listener hears the distance left in metres (0 at the
 * end).
 */
public class SmoothMoveMarker {

	public interface MoveListener {
		void move(double distance);
	}

	private static final long STEP_MS = 40;
	private final AMap mMap;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private Marker mMarker;
	private BitmapDescriptor mDescriptor;
	private MoveListener mListener;
	private int mDurationSeconds = 10;
	private double mTotal;
	private double mTravelled;
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Each step covers total*40/(seconds*1000). For example, a 500 m path over 10 s moves
			// 2 m a step, which takes 250 steps.
			double stepLength = mTotal * STEP_MS / (Math.max(1, mDurationSeconds) * 1000.0);
			// The 0.01 m floor keeps a very small share from stalling progress, and min keeps the
			// last step at the total.
			mTravelled = Math.min(mTotal, mTravelled + Math.max(stepLength, 0.01));
			mMarker.setPosition(positionAt(mTravelled));
			double left = mTotal - mTravelled;
			if (mListener != null)
				mListener.move(left <= 0 ? 0 : left);
			// The loop posts again only while distance is left, so the final callback reports 0
			// and ends it.
			if (left > 0)
				mHandler.postDelayed(this, STEP_MS);
		}
	};

	public SmoothMoveMarker(AMap map) {
		mMap = map;
	}

	public void setPoints(List<LatLng> points) {
		mPoints.clear();
		mPoints.addAll(points);
		mTotal = 0;
		for (int i = 1; i < mPoints.size(); i++)
			mTotal += AMapUtils.calculateLineDistance(mPoints.get(i - 1), mPoints.get(i));
		mTravelled = 0;
		if (!mPoints.isEmpty()) {
			if (mMarker == null)
				mMarker = mMap.addMarker(new MarkerOptions().position(mPoints.get(0)).icon(mDescriptor));
			else
				mMarker.setPosition(mPoints.get(0));
		}
	}

	public void setTotalDuration(int seconds) {
		mDurationSeconds = seconds;
	}

	public void setDescriptor(BitmapDescriptor descriptor) {
		mDescriptor = descriptor;
		if (mMarker != null)
			mMarker.setIcon(descriptor);
	}

	public void setMoveListener(MoveListener listener) {
		mListener = listener;
	}

	public void startSmoothMove() {
		// Pending steps are removed first so that repeated starts never run two loops. A restart
		// continues from mTravelled, which only setPoints resets.
		mHandler.removeCallbacks(mStep);
		if (mMarker != null && mPoints.size() > 1)
			mHandler.post(mStep);
	}

	public void stopMove() {
		mHandler.removeCallbacks(mStep);
	}

	public LatLng getPosition() {
		return mMarker == null ? null : mMarker.getPosition();
	}

	public void destroy() {
		stopMove();
		if (mMarker != null)
			mMarker.remove();
		mMarker = null;
		mListener = null;
	}

	/** The point that lies the given distance along the path, with the marker turned along its segment. */
	private LatLng positionAt(double distance) {
		for (int i = 1; i < mPoints.size(); i++) {
			LatLng a = mPoints.get(i - 1), b = mPoints.get(i);
			double seg = AMapUtils.calculateLineDistance(a, b);
			// The last segment takes whatever distance remains, and f is capped at 1, so the
			// result clamps to the final point.
			if (distance <= seg || i == mPoints.size() - 1) {
				double f = seg <= 0 ? 1 : Math.min(1, distance / seg);
				// The marker angle is 360 minus atan2 of the segment's longitude and latitude
				// differences, in degrees.
				mMarker.setRotateAngle((float) (360 - Math.toDegrees(Math.atan2(b.longitude - a.longitude, b.latitude - a.latitude))));
				return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
			}
			distance -= seg;
		}
		// This line is reached only when the path has fewer than two points, because the loop's
		// last segment always returns.
		return mPoints.get(mPoints.size() - 1);
	}
}
