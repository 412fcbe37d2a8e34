/*
 * Holds process-wide state in static fields that onCreate fills and the static getters share.
 * onCreate resets the cached preference objects and default car, reloads the server addresses,
 * records device and screen values, and sets up networking, image options and the road-lens
 * payment hook. Each preference getter builds its object once and reloads that same object on
 * later calls; getDefaultCar falls back to the stored default index. A string-keyed transfer map
 * lets screens pass objects to one another.
 */
package com.tordalia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.app.bean.QueryAllCityBean.DetailBean.ListBean;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.PayUtil;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.roadlens.RoadLensManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: app-wide state (preferences, default car, hand-off map, device and screen
 * values, message counts) and the server addresses. The addresses are settings (system
 * properties, read when the class loads and again in onCreate), by default on this machine:
 * "server.url" gives the base, and each address can be set on its own ("app.url", "chat.url", ...).
 */
public class MyApplication extends Application {

	/**
	 * Assigned by loadServerUrls; e.g. with server.url set to a base B and app.url unset, APP_URL
	 * becomes B + "/app".
	 */
	public static String APP_URL, CHAT_URL, UPFILE_URL, base_url, peccquery_url, peccquery_update_url, daijia_url, TIEMA;

	/**
	 * Set in onCreate and null before it; getPref and getDefaultCar check it for null, the other
	 * getters use it directly.
	 */
	public static Context APP_CONTEXT;
	public static String imei, imsi, mac, deviceName, sdk, mDeviceToken, mRelationId;
	/**
	 * screenWidth and screenHeight are the display's pixel size, read in onCreate.
	 */
	public static int screenWidth, screenHeight, notificationNum, isRefresh;
	public static float MAPZOOM = 16f;
	public static File mCurrentPhotoFile;
	public static DisplayImageOptions options;
	/**
	 * Unread counts per key; getMessageAllCount sums them, counting a null value as 0.
	 */
	public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();
	public static ArrayList<ListBean> listTrafficCityData;
	public static HashMap<String, ListBean> mapTrafficCityData;

	private static MyApplication mInstance;
	private static UserPrefenrence userPref;
	private static InitPrefenrence initPref;
	private static NavigatePrefenrence navPref;
	private static CarInfo defaultCar;
	/**
	 * Hand-off map behind putToTransfer and getFromTransfer; nothing in this class removes
	 * entries, so a value stays until the same key is put again.
	 */
	private static final HashMap<String, Object> transfer = new HashMap<String, Object>();

	/**
	 * The shared ActivityStack singleton, fetched in onCreate.
	 */
	public ActivityStack stack;

	static {
		// Running this when the class loads gives the address fields values even if they are read
		// before onCreate.
		loadServerUrls();
	}

	/**
	 * Reads server.url first as the base, then each address property with a default built from
	 * that base; an address property that is set wins over the base.
	 */
	static void loadServerUrls() {
		String base = System.getProperty("server.url", "http://127.0.0.1:8080");
		APP_URL = System.getProperty("app.url", base + "/app");
		CHAT_URL = System.getProperty("chat.url", base + "/chat");
		UPFILE_URL = System.getProperty("upfile.url", base + "/upload");
		base_url = System.getProperty("base.url", base + "/h5");
		peccquery_url = System.getProperty("peccquery.url", base + "/peccquery/city");
		peccquery_update_url = System.getProperty("peccquery.update.url", base + "/peccquery/version");
		daijia_url = System.getProperty("daijia.url", base + "/h5/daijia.html?lat=%s&lng=%s");
		TIEMA = System.getProperty("tiema.url", base + "/h5/tiema.html");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		APP_CONTEXT = getApplicationContext();
		// the preferences are read afresh for this application's context
		userPref = null;
		initPref = null;
		navPref = null;
		// Clearing the cached car makes getDefaultCar look it up again from the stored
		// preferences.
		defaultCar = null;
		stack = ActivityStack.getActivityManager();
		// Read again here so properties set after the class loaded take effect.
		loadServerUrls();
		OkHttpNetWork.setContext(APP_CONTEXT);
		deviceName = Build.MODEL;
		sdk = String.valueOf(Build.VERSION.SDK_INT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Set before RoadLensManager.getInstance is called with this application.
		com.tordalia.roadlens.MyApplication.APP_CONTEXT = this;
		RoadLensManager.getInstance(this).initRoadLensPay(new PayUtil());
	}

	/**
	 * Returns the instance stored in onCreate, null before it; getMInstance returns the same
	 * object.
	 */
	public static MyApplication getInstance() {
		return mInstance;
	}

	public static MyApplication getMInstance() {
		return mInstance;
	}

	/** The signed-in user, reread from its preferences on every call; null before the app starts. */
	public static UserPrefenrence getPref() {
		// Returns null before onCreate instead of building a preference object with no context.
		if (APP_CONTEXT == null) {
			return null;
		}
		// Later calls reuse the same object and reload it, so a caller holding an older reference
		// also sees the fresh values.
		if (userPref == null) {
			userPref = new UserPrefenrence(APP_CONTEXT);
		} else {
			userPref.loadPres();
		}
		return userPref;
	}

	/**
	 * Same build-once-then-reload pattern as getPref, without the null-context check.
	 */
	public static InitPrefenrence getInitPref() {
		if (initPref == null) {
			initPref = new InitPrefenrence(APP_CONTEXT);
		} else {
			initPref.loadPres();
		}
		return initPref;
	}

	public static NavigatePrefenrence getNavPref() {
		if (navPref == null) {
			navPref = new NavigatePrefenrence(APP_CONTEXT);
		} else {
			navPref.loadPres();
		}
		return navPref;
	}

	/**
	 * Opens the "imi_pref" preferences on each call through APP_CONTEXT, so it needs onCreate to
	 * have run.
	 */
	public static SharedPreferences getIMIPreference() {
		return APP_CONTEXT.getSharedPreferences("imi_pref", Context.MODE_PRIVATE);
	}

	/**
	 * The car chosen as default; until one is set in this run, the stored car at the stored default
	 * index, if any.
	 */
	public static CarInfo getDefaultCar() {
		// Looks up the stored car only while none is cached; a car set by setDefaultCar, or found
		// once, is returned without reading the preferences again.
		if (defaultCar == null && APP_CONTEXT != null) {
			UserPrefenrence pref = getPref();
			// Guards the stored index: with 2 stored cars, index 2 or -1 leaves defaultCar null,
			// while index 1 picks the second car.
			if (pref.privateCars != null && pref.defalutPriIndex >= 0 && pref.defalutPriIndex < pref.privateCars.size()) {
				defaultCar = pref.privateCars.get(pref.defalutPriIndex);
			}
		}
		return defaultCar;
	}

	public static void setDefaultCar(CarInfo car) {
		defaultCar = car;
	}

	public static void putToTransfer(String key, Object value) {
		transfer.put(key, value);
	}

	/**
	 * Returns null for a key never put as well as for one stored with a null value.
	 */
	public static Object getFromTransfer(String key) {
		return transfer.get(key);
	}

	public static int getMessageAllCount() {
		int sum = 0;
		if (messageCounts != null) {
			for (Integer count : messageCounts.values()) {
				sum += count == null ? 0 : count;
			}
		}
		return sum;
	}

	/** The main tab screen, opened on tab index. */
	public static Intent getHomePageIntent(Context context, int index) {
		// Names the tab screen by a class-name string, so renaming that class is not caught at
		// compile time.
		Intent intent = new Intent().setClassName(context, "com.tordalia.app.ui.activity.MainTabActivity");
		intent.putExtra("index", index);
		return intent;
	}

	/**
	 * Starts the XMPP service by class name; stopXmppService stops the same component.
	 */
	public void startXmppService() {
		startService(new Intent().setClassName(this, "com.tordalia.client.service.XMPPService"));
	}

	public void stopXmppService() {
		stopService(new Intent().setClassName(this, "com.tordalia.client.service.XMPPService"));
	}
}
