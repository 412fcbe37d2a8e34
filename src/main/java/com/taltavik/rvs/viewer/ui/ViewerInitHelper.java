/*
 * Abstract base that loads the native viewer libraries, takes the shared Viewer, and runs its
 * login and logout, while subclasses supply credentials and handle viewer events. The constructor
 * loads the libraries only when no earlier helper has done so. login() checks the paths and
 * credentials, sets up the viewer, and registers this object for callbacks before starting login.
 * logout() tears the viewer down and resets the shared flags, so the intended order is construct,
 * then login, then logout.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public abstract class ViewerInitHelper implements ViewerCallback,
		StreamerStateListener, StreamerInfoUpdateCallback {
	private static final String TAG = ViewerInitHelper.class.getSimpleName();

	/**
	 * These flags are static, so they span every helper instance: only the first helper loads the
	 * libraries, until logout() clears hasInit; later helpers reuse the shared viewer.
	 */
	private static boolean hasInit = false;
	/**
	 * Blocks repeated login() calls until logout() clears it.
	 */
	private static boolean hasLogin = false;
	/**
	 * Makes logout() a no-op after the first call; a fresh init or a successful login() clears it
	 * again.
	 */
	private static boolean hasLogout = false;

	protected Context context;
	protected Viewer viewer;

	/**
	 * On reuse, hasLogout is left as it was. After a fresh init it is cleared, so a logout done by
	 * an earlier helper cannot block this one.
	 */
	public ViewerInitHelper(Context context) {
		this.context = context;
		if (hasInit) {
			AvsLog.w(ViewerInitHelper.class, "Has init, should init once.");
			viewer = Viewer.getViewer();
		} else {
			init();
			hasLogout = false;
		}
	}

	private void init() {
		// hasInit is set only after loading succeeds, because a failed load kills the process
		// before that line.
		loadLibs();
		viewer = Viewer.getViewer();
		hasInit = true;
	}

	/**
	 * Logout taltavik platform, and destroy viewer
	 */
	public void logout() {
		if (hasLogout) {
			AvsLog.w(ViewerInitHelper.class, "logout()", "Has logout");
			return;
		}
		// The viewer is logged out before it is destroyed.
		viewer.logout();
		viewer.destroy();
		hasLogout = true;
		// Clearing hasInit makes the next helper reload the libraries and fetch the viewer again.
		hasInit = false;
		hasLogin = false;
	}

	/**
	 * Check init values, and login taltavik platform
	 */
	public void login() {
		if (hasLogin) {
			AvsLog.w(ViewerInitHelper.class, "login()", "Has login, should login once.");
			return;
		}
		// Each path and ID throws NullPointerException when null or empty. The license only has to
		// be non-null, the company key is not checked, and the app version may be null.
		String configPath = getConfigPath();
		if (configPath == null) {
			throw new NullPointerException("getConfigPath() can not return null.");
		} else if ("".equals(configPath)) {
			throw new NullPointerException("getConfigPath() can not return \"\".");
		}
		String cachePath = getCachePath();
		if (cachePath == null) {
			throw new NullPointerException("getCachePath() can not return null.");
		} else if ("".equals(cachePath)) {
			throw new NullPointerException("getCachePath() can not return \"\".");
		}
		// init runs before the login info is set and the callbacks are registered.
		viewer.init(context, getAppVersion(), configPath, cachePath);
		AvsLog.i(ViewerInitHelper.class, "login()", "configPath = " + configPath + ", cachePath = " + cachePath);

		viewer.setDebugEnable(true);

		String companyID = getCompanyID();
		if (companyID == null) {
			throw new NullPointerException("getCompanyID() can not return null.");
		} else if ("".equals(companyID)) {
			throw new NullPointerException("getCompanyID() can not return \"\".");
		}
		String appID = getAppID();
		if (appID == null) {
			throw new NullPointerException("getAppID() can not return null.");
		} else if ("".equals(appID)) {
			throw new NullPointerException("getAppID() can not return \"\".");
		}
		String license = getLicense();
		if (license == null) {
			throw new NullPointerException("getLicense() can not return null.");
		}
		viewer.setLoginInfo(companyID, getCompanyKey(), appID, license);
		AvsLog.i(ViewerInitHelper.class, "login()", "companyID = " + companyID + ", appID = " + appID);

		// Registering this helper sends login, presence, session, config and info events to the
		// subclass's abstract handlers.
		viewer.setCallBack(this);
		viewer.setStreamerStateListener(this);
		Viewer.getViewer().getStreamerInfoMgr().setStreamerInfoUpdateCallback(this);

		// The flags change only after viewer.login() returns, so an exception thrown by any
		// earlier check leaves login() free to be retried.
		viewer.login();
		hasLogin = true;
		hasLogout = false;
		AvsLog.i(ViewerInitHelper.class, "login()", "start to login.");
	}

	/**
	 * Load libs
	 */
	private void loadLibs() {
		try {
			// If any library fails to load, the catch kills the process instead of running without
			// native code.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("rtmp");
			System.loadLibrary("sdk30");
			System.loadLibrary("viewer30");
			System.loadLibrary("ichaudio");
			AvsLog.i(ViewerInitHelper.class, "loadLibs()", "load libs success.");
		} catch (Throwable e) {
			e.printStackTrace();
			AvsLog.e(ViewerInitHelper.class, "loadLibs()", "load libs fail.");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Reads the versionName of the app's own package. Returns null when the package lookup fails.
	 */
	private String getAppVersion() {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			AvsLog.i(ViewerInitHelper.class, "getAppVersion()", "Developer's app version = " + version);
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AvsLog.e(ViewerInitHelper.class, "getAppVersion()", "get Developer's app version fail.");
			return null;
		}
	}

	/**
	 * Folder for config files; defaults to the app's files directory.
	 */
	public String getConfigPath() {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Folder for cache files: ($SDCARD)/Viewer_$PACKAGE_NAME when external
	 * storage is mounted, otherwise the config path.
	 */
	public String getCachePath() {
		// For package com.example.app with storage mounted, the result is the external storage
		// root plus /Viewer_com.example.app. The directory is not created here.
		String configPath = "/Viewer_" + context.getPackageName();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(configPath).toString();
		} else {
			return getConfigPath();
		}
	}

	/**
	 * Must return a non-empty value, or login() throws.
	 */
	public abstract String getCompanyID();

	public abstract long getCompanyKey();

	public abstract String getAppID();

	/**
	 * May be empty, but login() rejects null.
	 */
	public abstract String getLicense();

	@Override
	public abstract void onLoginResult(LoginState state, int loginResult, LoginError error);

	@Override
	public abstract void onUpdateCID(long streamerId);

	@Override
	public abstract void onStreamerPresenceState(long streamerId, StreamerPresenceState state);

	@Override
	public abstract void onSessionStateChange(long streamerId, RvsSessionState rvsSessionState);

	@Override
	public abstract void onStreamerConfigState(long streamerId, StreamerConfigState streamerPresenceState);

	@Override
	public abstract void onStreamerInfoUpdate(long streamerId, StreamerInfoType streamerInfoType);

}
