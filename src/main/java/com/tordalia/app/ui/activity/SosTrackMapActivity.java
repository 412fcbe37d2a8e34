/*
 * Shows a live map of a rescue or risk vehicle moving toward the user's car. onResume starts a
 * Timer task that polls resuceDynamicInfo immediately and then every 15 seconds; onPause cancels
 * the task and onDestroy cancels the timer. The first poll response requests the historical track
 * from the rescue start time, capped at 24 hours. Later responses append the rescue car's current
 * position to the path. Every response redraws both car markers in the shared markLayer. The track
 * response replaces the path and then frames the camera through onLoadedMap.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ResuceDynamicInfoBean;
import com.tordalia.app.bean.SegTrackDataBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SosTrackMapActivity extends BaseAMapActivity {

	/**
	 * Poll period in milliseconds, 15,000 ms.
	 */
	public static final int Task_Period_Time = 15 * 1000;
	/**
	 * Holds the path points and the two markers keyed "sosresucecar" and "sosusercar"; it is
	 * shared by every response.
	 */
	MarkLayer markLayer = new MarkLayer();
	TextView trackinfo;// sos行程状态:追车-启航-中途-达到
	// 行程标识：1是救援，其他是风险
	int resuceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sostrackmap);

		initMap();

		setAnimated(true);
		markLayer.setHiddenEndFlag(true);

		resuceType = getIntent().getIntExtra("resuceType", 1);
		if (resuceType == 1) {
			setTitles(R.string.rescuecarinfo);
		} else {
			setTitles(R.string.riskcarinfo);
		}

		trackinfo = (TextView) findViewById(R.id.trackinfo);
		// A daemon Timer, so polling runs on a background thread rather than the UI thread.
		mTimer = new Timer(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			startSosTask();
		}
	}

	TimerTask mTask;
	Timer mTimer;

	private void startSosTask() {
		// A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a fresh
		// one is created each time; otherwise a resume would leave two tasks polling.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {

			@Override
			public void run() {
				getSosCarTrack();
			}
		};
		// A delay of 0 makes the first poll run immediately.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled, so the same timer can schedule a new task in onResume.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			// Cancelling the timer ends its thread; no task can be scheduled on it afterwards.
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void getSegTrackData(String vehicleId, String beginTime, String endTime) {
		netPost("segTrackData", PackagePostData.segTrackData(vehicleId, beginTime, endTime), SegTrackDataBean.class);
	}

	private void getSosCarTrack() {
		cancelNet("resuceDynamicInfo");
		netPost("resuceDynamicInfo", PackagePostData.resuceDynamicInfo(resuceType, curCarInfo.objId), ResuceDynamicInfoBean.class);
	}

	/**
	 * Stays true until the first dynamic-info response, which fetches the history; after that,
	 * responses only append points.
	 */
	boolean firstPathFlag = true;

	/**
	 * Frames the camera from whichever markers exist. With both markers present, a distance that
	 * truncates below 1 m (for example 0.6 m becomes 0) just centres on the rescue car; any larger
	 * distance fits both markers. With neither marker present, the camera is left unchanged.
	 */
	private void onLoadedMap() {
		Mark resucePoi = markLayer.getPoi("sosresucecar");
		Mark sosUserPoi = markLayer.getPoi("sosusercar");
		if (resucePoi != null && sosUserPoi != null) {
			LatLng resuceLatlng = new LatLng(resucePoi.getLat(), resucePoi.getLng());
			LatLng sosUserLatlng = new LatLng(sosUserPoi.getLat(), sosUserPoi.getLng());
			int distance = (int) AMapUtils.calculateLineDistance(resuceLatlng, sosUserLatlng);
			if (distance < 1) {
				changeCamera(resuceLatlng.latitude, resuceLatlng.longitude);
			} else {
				adjustMapBy(markLayer);
			}
		} else if (resucePoi == null && sosUserPoi != null) {
			changeCamera(sosUserPoi.getLat(), sosUserPoi.getLng());
		} else if (resucePoi != null && sosUserPoi == null) {
			changeCamera(resucePoi.getLat(), resucePoi.getLng());
		}

	}

	/**
	 * return if endTime - beginTime > 24 hours
	 * 
	 * @param beginTime
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @param endTime
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @return true if the span exceeds one day
	 */
	private boolean timeGreaterOneDay(String beginTime, String endTime) {
		Date date1 = TimeUtil.formatTimeToDate(beginTime, "yyyy-MM-dd HH:mm:ss");
		Date date2 = TimeUtil.formatTimeToDate(endTime, "yyyy-MM-dd HH:mm:ss");
		// 3600 × 1000 × 24 = 86,400,000 ms; a span of exactly 24 hours returns false.
		return (date2.getTime() - date1.getTime()) > (3600 * 1000 * 24);
	}

	CarInfo curCarInfo;

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("resuceDynamicInfo".equals(netMessage.threadName)) {
			ResuceDynamicInfoBean bean = (ResuceDynamicInfoBean) netMessage.responsebean;
			if (firstPathFlag) {
				markLayer.setStartTime(bean.detail.rescueStartTime);
				String beginTime = bean.detail.rescueStartTime;
				String endTime = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
				// Caps the request window. For a rescue that started 30 hours ago, the end becomes
				// start plus 24 hours, so only the first day of track is requested.
				if (timeGreaterOneDay(beginTime, endTime)) {
					Date date = TimeUtil.formatTimeToDate(bean.detail.rescueStartTime, "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 格式化时间
					date = new Date(date.getTime() + 3600 * 1000 * 24);
					endTime = sdf.format(date);
				}
				getSegTrackData(bean.detail.rescueVehicleId, beginTime, endTime);
				firstPathFlag = false;
			} else {
				// The latest rescue position is appended to markLayer's accumulated points.
				// printPath needs at least two points, since one point draws no line.
				clearPath();
				MarkLayer.PathPoint pathPoint = new MarkLayer.PathPoint(bean.detail.resuceLatitude, bean.detail.resuceLongitude, 0.0);
				markLayer.addPath(pathPoint);
				if (markLayer.getPathLayer().size() > 1) {
					printPath(markLayer);
				}
			}

			trackinfo.setText(bean.detail.note);

			// Markers are cleared and re-added on every response, so a car whose coordinates drop
			// to zero disappears.
			clearPoi(markLayer);

			// Truncating to int means coordinates between -1 and 1 count as missing.
			int resuceLatitude = (int) bean.detail.resuceLatitude;
			int resuceLongitude = (int) bean.detail.resuceLongitude;

			if (resuceLatitude != 0 && resuceLongitude != 0) {
				com.tordalia.app.map.amap.Mark MARK_CAR = Mark.create(BitmapFactory.decodeResource(SosTrackMapActivity.this.getResources(), R.drawable.cxz_sos_help_map_car), bean.detail.resuceLatitude, bean.detail.resuceLongitude);
				if (!AndroidUtils.isStringEmpty(bean.detail.resuceDirection)) {
					// A non-numeric direction makes Integer.valueOf throw a NumberFormatException.
					MARK_CAR.setDirection(Integer.valueOf(bean.detail.resuceDirection));
				}
				markLayer.addPoi("sosresucecar", MARK_CAR);
			}

			int userlatitude = (int) bean.detail.userLatitude;
			int userlongitude = (int) bean.detail.userLongitude;
			if (userlatitude != 0 && userlongitude != 0) {
				com.tordalia.app.map.amap.Mark MARK_CAR = Mark.create(BitmapFactory.decodeResource(SosTrackMapActivity.this.getResources(), R.drawable.cxz_sos_accident_map_car), Double.valueOf(bean.detail.userLatitude), Double.valueOf(bean.detail.userLongitude));
				markLayer.addPoi("sosusercar", MARK_CAR);
			}
			addPoi(markLayer);

		} else if ("segTrackData".equals(netMessage.threadName)) {
			SegTrackDataBean bean = (SegTrackDataBean) netMessage.responsebean;
			ArrayList<SegTrackDataBean.PointList> pointList = bean.detail.pointList;
			// The history response replaces the whole path with the returned points.
			clearPath();
			for (SegTrackDataBean.PointList pointListe : pointList) {
				MarkLayer.PathPoint pathPoint = new MarkLayer.PathPoint(pointListe.latitude, pointListe.longitude, 0.0);
				markLayer.addPath(pathPoint);
			}

			if (markLayer.getPathLayer().size() > 1) {
				printPath(markLayer);
			}
			onLoadedMap();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {

		// Poll errors only change the status text, and the timer keeps polling. Errors for other
		// tags reach neither the base class nor the screen, except that a track error still frames
		// the camera.
		if ("resuceDynamicInfo".equals(netMessage.threadName)) {
			if (resuceType == 1) {
				trackinfo.setText(R.string.sospusherror);
			} else {
				trackinfo.setText(R.string.insurepusherror);
			}
		} else if ("segTrackData".equals(netMessage.threadName)) {
			onLoadedMap();
		}
	}

}
