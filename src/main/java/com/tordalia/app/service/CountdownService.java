/*
 * Runs a countdown to a stored end time, posting hours, minutes and seconds on the default
 * EventBus every 150 ms until the time passes, then posting an end event and stopping itself. The
 * end time lives in the CountDown preferences, so a start without an extra resumes it; that store
 * also holds an address, its coordinates and a note. startCountDown also sets an alarm that starts
 * NotificationService ten minutes early, and stop cancels it.
 */
package com.tordalia.app.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;

import com.amap.api.maps.model.LatLng;
import com.tordalia.app.event.CountdownEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时服务
 */
public class CountdownService extends Service {
	
	public static final String TAG = "CountdownService";
	public static final String END_TIME = "end_time";
	public static final String STORE_NAME = "CountDown";

	/**
	 * Holds the last alarm set by notifications so that stopNotifications can cancel the same
	 * PendingIntent.
	 */
	static PendingIntent mAlarmPend;
    private Timer mTimer;
    private long mEndTimeInMillis;
    /**
     * Ten minutes in milliseconds: the reminder alarm fires this long before the end time.
     */
    public static final long EARLY_TIME = 10 * 60 * 1000;

	/**
	 * The end time is epoch milliseconds, compared with System.currentTimeMillis; intentId becomes
	 * the request code of the alarm's PendingIntent.
	 */
	public static void startCountDown(Context context, long endTime, int intentId) {
		Intent mService = new Intent(context, CountdownService.class);
		mService.putExtra(END_TIME, endTime);
		context.startService(mService);
		notifications(context, endTime, intentId);
	}

	public static void start(Context context) {
		Intent mService = new Intent(context, CountdownService.class);
		context.startService(mService);
	}
	
	public static void stop(Context context) {
		Intent mService = new Intent(context, CountdownService.class);
		context.stopService(mService);
		stopNotifications(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing or non-positive extra leaves the stored end time as it is, so
			// start(context) resumes a countdown that was already saved.
			long endTime = intent.getLongExtra(END_TIME, 0);
			if (endTime > 0) {
				saveTime(endTime);
			}
		}
		mEndTimeInMillis = loadTime();
		if (mEndTimeInMillis > 0) {
			countDown();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		// clear() empties the whole store, so the saved address and note are removed along with
		// the end time.
		clearTime();
	}

	private void countDown() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first run is immediate, then every 150 ms; restarting cancels the old timer so only
		// one task posts events.
		mTimer.scheduleAtFixedRate(new CountDownTask(), 0, 150);
	}

	private class CountDownTask extends TimerTask {
		@Override
		public void run() {
			CountdownEvent event;
			long time = mEndTimeInMillis - System.currentTimeMillis();
			// Once past the end, the timer and stored time are dropped and the service stops
			// itself; the end event is still posted below.
			if (time < 0) {
				mTimer.cancel();
				clearTime();
				event = CountdownEvent.end();
				stopSelf();
			} else {
				// Example: 3,725,400 ms left gives t = 3725 s and m = 62, so h = 1, min = 2, s =
				// 5.
				long t = time / 1000;
				long m = t / 60;
				int h = (int) Math.floor(m / 60);
				int min = (int) (Math.floor(m) % 60);
				int s = (int) (Math.floor(t) % 60);
				event = CountdownEvent.get(h, min, s);
			}
			EventBus.getDefault().post(event);
		}
	}
	
	private static void notifications(Context context, long endTime, int intentId) {
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationService.class);
		mAlarmPend = PendingIntent.getService(context, intentId, intent, 0);
		// RTC does not wake the device, so a sleeping device gets the alarm when it next wakes.
		mAlarmManager.set(AlarmManager.RTC, endTime - EARLY_TIME, mAlarmPend);
	}
	
	private static void stopNotifications(Context context) {
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (mAlarmPend == null) {
			// Lost when the process restarted; CountDownActivity schedules the alarm with intentId 0.
			mAlarmPend = PendingIntent.getService(context, 0, new Intent(context, NotificationService.class), 0);
		}
		mAlarmManager.cancel(mAlarmPend);
	}

	private void saveTime(long endTime) {
		SharedPreferences sp = getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		sp.edit().putLong("EndTime", endTime).commit();
	}

	public static long getEndTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getLong("EndTime", 0);
	}
	
	private void clearTime() {
		SharedPreferences sp = getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	private long loadTime() {
		SharedPreferences sp = getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getLong("EndTime", 0);
	}

	/**
	 * Matches both class name and package among running services, so this reports whether the
	 * service is alive, not whether a time is stored.
	 */
	public static boolean isCountDownNow(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : infos) {
			if (CountdownService.class.getName().equals((serviceInfo.service.getClassName())) && serviceInfo.service.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	public static void saveAddress(Context context, String address, double latitude, double longitude){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("address", address);
		// Doubles are stored as their raw long bits because SharedPreferences has no double type;
		// getAddressLatLng reverses this.
		edit.putLong("lat", Double.doubleToLongBits(latitude));
		edit.putLong("lng", Double.doubleToLongBits(longitude));
		edit.commit();
	}
	
	public static String getAddress(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getString("address", "");
	}
	
	public static LatLng getAddressLatLng(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		double lat = Double.longBitsToDouble(sp.getLong("lat", 0));
		double lng = Double.longBitsToDouble(sp.getLong("lng", 0));
		// Missing keys default to bits 0, which decode to 0.0, so a stored point at exactly 0,0
		// also reads back as null.
		if(lat == 0 && lng == 0){
			return null;
		}
		return new LatLng(lat, lng);
	}

	public static void saveNote(Context context, String note) {
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("note", note);
		edit.commit();
	}

	public static String getNote(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getString("note", "");
	}
}
