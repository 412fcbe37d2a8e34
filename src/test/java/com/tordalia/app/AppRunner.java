package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarServiceActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.app.utils.ActiveandroidCompactProvider;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a person would: the stand-in backend on this machine, screens followed by their intents. */
public final class AppRunner {
	public static final String USER = "13800000001", PASSWORD = "123456";
	/** The screens this test opened and the last step of their lifecycle, oldest first. */
	private static final Map<Activity, String> OPEN = Collections.synchronizedMap(new LinkedHashMap<>());

	private AppRunner() {
	}

	/** Starts the stand-in backend on a free port and points the app's server setting at it. */
	public static BackendServer startBackend() throws Exception {
		BackendServer server = BackendServer.start(0);
		String base = "http://127.0.0.1:" + server.port();
		System.setProperty("server.url", base);
		// the application was created before this test's server: every address it read is set anew from the setting
		MyApplication.loadServerUrls();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		OPEN.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				OPEN.put(a, "created");
			}

			public void onActivityStarted(Activity a) {
				OPEN.put(a, "started");
			}

			public void onActivityResumed(Activity a) {
				OPEN.put(a, "resumed");
			}

			public void onActivityPaused(Activity a) {
				OPEN.put(a, "started");
			}

			public void onActivityStopped(Activity a) {
				OPEN.put(a, "created");
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityDestroyed(Activity a) {
				OPEN.remove(a);
			}
		});
		// Android creates the manifest's providers as the app starts; Robolectric only on their first use
		Robolectric.setupContentProvider(ActiveandroidCompactProvider.class);
		return server;
	}

	/** The stand-in backend's stored car of this objId, or null. */
	public static com.google.gson.JsonObject vehicle(BackendServer server, String objId) {
		for (com.google.gson.JsonElement v : server.store.getAsJsonArray("vehicles"))
			if (objId.equals(v.getAsJsonObject().get("objId").getAsString()))
				return v.getAsJsonObject();
		return null;
	}

	/**
	 * Lets the replies still under way reach the screens of this test, stops the backend (and the device's
	 * position), then closes the test's screens as the user leaving them would, so what they poll stops with them.
	 */
	public static void stopBackend(BackendServer server) {
		waitUntil("replies under way", () -> false, 400);
		try {
			// requests still open are cancelled: a cancelled call reaches no screen (a later test's included)
			Field client = OkHttpNetWork.class.getDeclaredField("client");
			client.setAccessible(true);
			if (client.get(null) != null) {
				((OkHttpClient) client.get(null)).dispatcher().cancelAll();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		server.stop();
		AMapLocationClient.clearDeviceLocation();
		shadowOf(Looper.getMainLooper()).idle();
		List<Activity> open = new ArrayList<>(OPEN.keySet());
		Collections.reverse(open);
		for (Activity a : open) {
			close(a);
		}
	}

	/** Leaves a screen this test opened, as the user going back from it: paused, stopped and destroyed. */
	public static void close(Activity a) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		String step = OPEN.get(a);
		if ("resumed".equals(step)) {
			instrumentation.callActivityOnPause(a);
		}
		if (!"created".equals(step)) {
			instrumentation.callActivityOnStop(a);
		}
		instrumentation.callActivityOnDestroy(a);
	}

	/** Lets the main looper and its clock run (network replies arrive on it) until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, condition, -1);
	}

	/** As above; with a positive {@code millis}, just lets the app run that long when the condition doesn't come. */
	public static void waitUntil(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + (millis > 0 ? millis : 15000);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				if (millis > 0) {
					return;
				}
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen that {@code from} starts, then opens it with the intent it was given. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Starts the app as the stored user (USER, PASSWORD): the splash signs in and opens the home screen, whose news the user closes first. */
	public static MainTabActivity signIn() {
		return signIn(USER, PASSWORD);
	}

	/** Starts the app as that stored user: the splash signs in and opens the home screen, whose news the user closes first. */
	public static MainTabActivity signIn(String user, String password) {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", user).putString("password", password).commit();
		MainTabActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainTabActivity.class);
		closeNews();
		return home;
	}

	/** The car-service hub (CarServiceActivity, which no screen starts) with a tile for each of these links, as the server's tool bar hands them. */
	public static CarServiceActivity hub(String... links) {
		ArrayList<ColumnDataBean> tiles = new ArrayList<>();
		for (String link : links) {
			ColumnDataBean b = new ColumnDataBean();
			b.name = link;
			b.linkUrl = link;
			b.moduleType = "1";
			tiles.add(b);
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CarServiceActivity.class).putExtra("toolBar", tiles);
		return Robolectric.buildActivity(CarServiceActivity.class, it).setup().get();
	}

	/** On an unbound car's screen the user types this device and binds it: the bound car's screen that opens. */
	public static CarSetHasActivity bind(CarSetNoActivity set, String device) {
		type(set.findViewById(com.apai.xfinder4personal.R.id.equipIdEdit), "请输入设备号", device);
		tap(set.findViewById(com.apai.xfinder4personal.R.id.bindButton));
		return follow(set, CarSetHasActivity.class);
	}

	/** On a bound car's screen the user taps 解除绑定 > 确定: the unbound car's screen that opens. */
	public static CarSetNoActivity unbind(CarSetHasActivity service) {
		tap(service.findViewById(com.apai.xfinder4personal.R.id.unBindSelect));
		tap(shownDialog().findViewById(com.tordalia.oxygen.R.id.button1));
		return follow(service, CarSetNoActivity.class);
	}

	/** A newly registered user of this mobile and password, with no car yet: the register form's request to the stand-in backend. */
	public static void register(BackendServer server, String mobile, String password) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url(BackendServer.APP)).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("{\"cmd\":\"register\",\"params\":{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}}")
					.getBytes(StandardCharsets.UTF_8));
			String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(answer, answer.contains("userId"));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** home > Mine, as the user opens it: a finger on the car home's action-bar button. */
	public static MyActivity mine(MainTabActivity home) {
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof com.tordalia.app.ui.fragment.CarComputerFragment)
				tap(f.getView().findViewById(com.tordalia.network.R.id.actionbar_right_ibtn));
		return follow(home, MyActivity.class);
	}

	/** The user closes the news pop-up that the home screen shows over itself as it opens: a look at it, a finger on its close button, then it shrinks away. */
	public static void closeNews() {
		waitUntil("the news", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		waitUntil("the news read", () -> false, 500); // shown, it may still move into place as the home lays out
		PopupWindow news = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(news.getContentView().findViewById(com.apai.xfinder4personal.R.id.close_img));
		waitUntil("the news closed", () -> !news.isShowing());
	}

	/** A test's stand-in backend with the stored user signed in and the default car known; stopped after the test. */
	public static final class SignedIn extends ExternalResource {
		public BackendServer server;

		@Override
		protected void before() throws Exception {
			server = startBackend();
			signIn();
			waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
		}

		@Override
		protected void after() {
			stopBackend(server);
		}
	}

	/** The page at a URL a screen opens, as a WebView would fetch it (the answer must be 200). */
	public static String page(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(url, 200, c.getResponseCode());
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Turns the wheels of the date picker shown (OFDatePicker) to these values, in the order year, month, day, hour, minute of the wheels it has, and confirms. */
	public static void pickDate(int... yearMonthDayHourMinute) {
		Dialog picker = ShadowDialog.getLatestDialog();
		int[] wheels = { com.tordalia.oxygen.R.id.year, com.tordalia.oxygen.R.id.month, com.tordalia.oxygen.R.id.day, com.tordalia.oxygen.R.id.hour,
				com.tordalia.oxygen.R.id.mins };
		for (int i = 0, v = 0; i < wheels.length && v < yearMonthDayHourMinute.length; i++) {
			WheelView wheel = picker.findViewById(wheels[i]);
			for (int item = 0; wheel != null && item < wheel.getAdapter().getItemsCount(); item++)
				if (Integer.parseInt(wheel.getAdapter().getItem(item)) == yearMonthDayHourMinute[v])
					wheel.setCurrentItem(item);
			v += wheel != null ? 1 : 0;
		}
		picker.findViewById(com.tordalia.oxygen.R.id.button1).performClick();
	}

	/** A finger's tap in the middle of a view, scrolled into sight first where it sits in a scrolling screen. */
	public static void tap(View view) {
		inSight(view);
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** Taps the screen where a view shows, at (x, y) of the view, as a finger: down and up, so whatever lies on top there gets the tap. */
	public static void tap(View view, float x, float y) {
		press(view, x, y, 10);
	}

	/** A finger types into a field: it spans over half the screen and hints what it takes; tapped, it takes the focus, and the keyboard gives it the text. */
	public static void type(TextView field, String hint, String text) {
		inSight(field);
		assertTrue(hint + ": " + field.getWidth() + " px", field.getWidth() * 2 > field.getResources().getDisplayMetrics().widthPixels);
		assertEquals(hint, String.valueOf(field.getHint()));
		tap(field);
		assertTrue(hint, field.isFocused());
		field.setText(text);
	}

	/** A finger held on the middle of a view for the long-press time, then lifted. */
	public static void longPress(View view) {
		longPress(view, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
	}

	/** A finger held on the middle of a view for that long (a control that acts only after its own hold), then lifted. */
	public static void longPress(View view, long millis) {
		inSight(view);
		press(view, view.getWidth() / 2f, view.getHeight() / 2f, millis);
	}

	/** A finger laid on a view at (x, y) of it, moved in steps by (dx, dy), held still (so nothing flings on) and lifted. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		Finger finger = finger(view, x, y);
		finger.send(MotionEvent.ACTION_DOWN, 0, 0);
		for (int step = 1; step <= 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			finger.send(MotionEvent.ACTION_MOVE, dx * step / 10, dy * step / 10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		finger.send(MotionEvent.ACTION_MOVE, dx, dy);
		finger.send(MotionEvent.ACTION_UP, dx, dy);
		waitUntil("the drag handled", () -> false, 300);
	}

	/** Lets a pager finish sliding to the page a tab chose: it slides as its frames are drawn (computeScroll), and the host draws none. */
	public static void slid(android.support.v4.view.ViewPager pager) {
		waitUntil("the page slid", () -> {
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
	}

	/** Waits until the view is laid out, and scrolls its screen until the view's middle is on it. */
	private static void inSight(View v) {
		waitUntil("the view laid out", () -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		int[] at = new int[2];
		View root = v.getRootView();
		BooleanSupplier onScreen = () -> {
			v.getLocationInWindow(at);
			int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
			return x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight();
		};
		if (!onScreen.getAsBoolean())
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		waitUntil("the view on the screen", onScreen);
	}

	/** Down, held for that long, and up; then the app runs a while to handle it (a list posts its click after its pressed state). */
	private static void press(View view, float x, float y, long heldMillis) {
		Finger finger = finger(view, x, y);
		finger.send(MotionEvent.ACTION_DOWN, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
		finger.send(MotionEvent.ACTION_UP, 0, 0);
		waitUntil("the tap handled", () -> false, 300);
	}

	/** A finger's events, moved by (dx, dy) from where it came down. */
	private interface Finger {
		void send(int action, float dx, float dy);
	}

	/**
	 * A finger coming down on the screen where a view shows, at (x, y) of it. As on a phone, its gesture goes to the window
	 * on top at that point, whichever view lies there (where a loading dialog lies, the user first waits up to 3 s for it to
	 * close); the windows above it that watch touches outside them (an outside-touchable popup) are told ACTION_OUTSIDE.
	 */
	private static Finger finger(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float sx = at[0] + x, sy = at[1] + y;
		waitUntil("the loading closed", () -> {
			List<View> windows = windowsAt(sx, sy);
			Window top = window(windows.get(windows.size() - 1));
			return top == null || !(top.getCallback() instanceof ProgressDialog);
		}, 3000);
		List<View> windows = windowsAt(sx, sy);
		View root = windows.remove(windows.size() - 1);
		root.getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		for (View over : windows)
			over.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		return (action, dx, dy) -> root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, sx + dx - at[0], sy + dy - at[1], 0));
	}

	/**
	 * The shown windows at a point of the screen, top first, down to the one a touch there goes to: the first that holds the
	 * point, or a modal one (focusable, not FLAG_NOT_TOUCH_MODAL: a dialog, a focusable popup) that takes every touch; of
	 * those above it, the ones that watch touches outside them. Windows lie as on a phone: by screen (an activity's windows
	 * share its token; a popup lies with the window it was shown over), the screen's own window at the bottom, then the later
	 * over the earlier; system windows over all screens.
	 */
	private static List<View> windowsAt(float sx, float sy) {
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		List<View> roots = ReflectionHelpers.getField(global, "mViews");
		List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(global, "mParams");
		int n = roots.size();
		int[] screen = new int[n];
		long[] place = new long[n];
		List<Integer> top = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int parent = i;
			for (int j = 0; j < n; j++)
				if (params.get(i).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && roots.get(j).getWindowToken() == params.get(i).token)
					parent = j;
			screen[i] = parent;
			for (int j = 0; j < n; j++)
				if (params.get(j).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && params.get(j).token == params.get(parent).token)
					screen[i] = j;
			long layer = params.get(parent).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? n : 0;
			place[i] = (layer + screen[i]) << 40 | (long) (screen[i] == parent ? 0 : parent + 1) << 20 | (parent == i ? 0 : i + 1);
			top.add(i);
		}
		top.sort(Comparator.comparingLong(i -> -place[i]));
		List<View> windows = new ArrayList<>();
		for (int i : top) {
			View root = roots.get(i);
			int flags = params.get(i).flags, at[] = new int[2];
			// a phone hides a stopped screen's windows (its dialogs and popups with them) and takes a finished one's away; the host keeps them
			Window base = window(roots.get(screen[i]));
			Activity shown = base != null && base.getContext() instanceof Activity ? (Activity) base.getContext() : null;
			if (root.getVisibility() != View.VISIBLE || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0
					|| shown != null && (shown.isFinishing() || ReflectionHelpers.<Boolean>getField(shown, "mStopped")))
				continue;
			root.getLocationOnScreen(at);
			boolean inside = sx >= at[0] && sy >= at[1] && sx < at[0] + root.getWidth() && sy < at[1] + root.getHeight();
			if (inside || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
				windows.add(root);
				return windows;
			}
			if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0)
				windows.add(root);
		}
		throw new AssertionError("no window at " + sx + ", " + sy);
	}

	/** The Window of a window's root view (an activity's or a dialog's DecorView), else null (a popup's). */
	private static Window window(View root) {
		return root.getClass().getSimpleName().equals("DecorView") ? ReflectionHelpers.getField(root, "mWindow") : null;
	}

	/** The row view of a list position once it is laid out (rows with their pictures may scroll the list's header off), else null. */
	public static View row(android.widget.ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The dialog shown last that still shows, loading dialogs aside (another screen's may show after it), else null. */
	public static Dialog shownDialog() {
		Dialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && !(d instanceof ProgressDialog))
				last = d;
		return last;
	}

	/** The text a field shows, as laid out on the screen (a password field's dots). */
	public static String shown(TextView field) {
		return field.getLayout().getText().toString();
	}

	/** The texts of the shown text views of a screen, one per line. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The texts of the shown text views in a part of a screen (an action bar's view), one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
