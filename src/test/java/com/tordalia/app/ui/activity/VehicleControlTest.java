/*
 * Robolectric tests of the remote-control screen against a local backend. openControl signs a user
 * in, waits for the default car, taps control, answers the password prompt wrongly and then
 * rightly, and returns the control activity, so every test first sees the 验证失败 refusal. Buttons
 * are pressed with touch events built by hand and held while the app runs; the tests check the
 * screen's texts and the security object of a stored vehicle, which changes when commands reach
 * the backend. Vehicles are taken by their position in the store: index 0 for the default user's
 * car, index 2 for lisi's.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.tordalia.app.AppRunner.tap;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.seekBar.TimeSeekBar;
import com.tordalia.app.ui.widget.ZJAlertDialog;
import com.tordalia.app.ui.widget.seekBar.UsePassNoFingerDialog;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Remote control from the home screen's control button, after the login password is checked; without a controller, the service phone. */
@RunWith(RobolectricTestRunner.class)
public class VehicleControlTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	private CarControlActivity openControl(String user, String password) {
		MainTabActivity home = AppRunner.signIn(user, password);
		// The control tap is made only once the app knows the default car.
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		tap(home.findViewById(R.id.tv_control));
		waitUntil("the password prompt", () -> ShadowDialog.getLatestDialog() instanceof UsePassNoFingerDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.vPasstext)).setText("654321");
		tap(prompt.findViewById(R.id.use_password_btn));
		waitUntil("the refusal", () -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) prompt.findViewById(R.id.vPasstext)).setText(password);
		tap(prompt.findViewById(R.id.use_password_btn));
		return follow(home, CarControlActivity.class);
	}

	private static void hold(View button) {
		hold(button, 2000);
	}

	/** Down on the button, the app run that long (0: a plain tap), and up. */
	private static void hold(View button, long millis) {
		// The same downTime t goes on both events so that they form one gesture.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		if (millis > 0)
			AppRunner.waitUntil("the hold", () -> false, millis);
		// Up carries the current time, so the gesture lasts as long as the wait did.
		button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void aLongPressUnlocksTheCarAndItsStatusFollows() {
		CarControlActivity control = openControl(AppRunner.USER, AppRunner.PASSWORD);
		waitUntil("the status", () -> "已落锁".equals(text(control, R.id.vWindowStatus)));
		hold(control.findViewById(R.id.control_unlock));
		// The server's vehicleLock turns 0 first, and the screen text follows on its next refresh.
		waitUntil("the unlocked car", () -> "0".equals(security().get("vehicleLock").getAsString()));
		waitUntil("the refreshed status", () -> "未落锁".equals(text(control, R.id.vWindowStatus)));
		hold(control.findViewById(R.id.control_lock));
		waitUntil("the locked car", () -> "已落锁".equals(text(control, R.id.vWindowStatus)));
		// Locked again: the stored vehicleLock is back to 1.
		assertEquals("1", security().get("vehicleLock").getAsString());
	}

	@Test
	public void theIgnitionHeldByAFingerStartsTheEngine() {
		// lisi's car has the controller box and is armed: she disarms it on the switch's page, then starts it
		JsonObject sec = server.store.getAsJsonArray("vehicles").get(2).getAsJsonObject().getAsJsonObject("security");
		CarControlActivity control = openControl("lisi", "abc123");
		waitUntil("the status", () -> "已开启".equals(text(control, R.id.vLockStatus)));
		android.support.v4.view.ViewPager pager = control.findViewById(R.id.vp);
		View screen = control.findViewById(android.R.id.content);
		// Two upward drags of 420 px from (160, 440) scroll the pager into view.
		AppRunner.drag(screen, 160, 440, 0, -420); // she scrolls down to the pager
		AppRunner.drag(screen, 160, 440, 0, -420);
		// Drags from 95% of the width leftward by 90% of it, to the next page, where the switch
		// is.
		AppRunner.drag(pager, pager.getWidth() * 0.95f, pager.getHeight() / 2f, -pager.getWidth() * 0.9f, 0);
		AppRunner.slid(pager);
		tap(control.findViewById(R.id.my_toogle));
		// Both the stored fortifyMode and the screen text must show the disarmed state.
		waitUntil("the disarmed car", () -> "0".equals(sec.get("fortifyMode").getAsString()) && "未开启".equals(text(control, R.id.vLockStatus)));
		// The mirror drag, from 5% of the width rightward, goes back to the first page with the
		// ignition.
		AppRunner.drag(pager, pager.getWidth() * 0.05f, pager.getHeight() / 2f, pager.getWidth() * 0.9f, 0);
		AppRunner.slid(pager);
		View ignition = pager.findViewById(R.id.degree); // the pager's, under its progress ring
		AppRunner.longPress(ignition, 1500); // it acts after a 1 s hold
		// A stored motorStatus of 1 shows that the engine start command arrived.
		waitUntil("the started engine", () -> "1".equals(sec.get("motorStatus").getAsString()));
	}

	@Test
	public void aPlainTapOnTheUnlockButtonOnlyAsksForTheLongPress() {
		JsonObject sec = server.store.getAsJsonArray("vehicles").get(2).getAsJsonObject().getAsJsonObject("security");
		CarControlActivity control = openControl("lisi", "abc123");
		waitUntil("the status", () -> "已开启".equals(text(control, R.id.vLockStatus)));
		// A hold of 0 sends the down and up events at once.
		hold(control.findViewById(R.id.vp).findViewById(R.id.control_unlock), 0); // the pager's button, which the user sees
		waitUntil("the hint", () -> "为防止误触对车辆造成的意外损失，请长按操作按钮".equals(ShadowToast.getTextOfLatestToast()));
		// Waits the full 2000 ms for a lock command to move vehicleLock away from 1; none should
		// come, and the assertion then checks it is still 1.
		AppRunner.waitUntil("a command", () -> !"1".equals(sec.get("vehicleLock").getAsString()), 2000);
		assertEquals("1", sec.get("vehicleLock").getAsString());
	}

	@Test
	public void armingACarWithoutAControllerOffersACallToItsService() {
		CarControlActivity control = openControl(AppRunner.USER, AppRunner.PASSWORD);
		waitUntil("the status", () -> "已落锁".equals(text(control, R.id.vWindowStatus)));
		// the warning such a car's control shows on opening lies over it: the user answers it first (确定)
		tap(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ZJAlertDialog).findFirst().get().findViewById(com.tordalia.network.R.id.button1));
		((android.support.v4.view.ViewPager) control.findViewById(R.id.vp)).setCurrentItem(1, false); // the switch's page
		tap(control.findViewById(R.id.my_toogle)); // the switch passes the tap to its row, which sends the command
		// Confirms the dialog the switch shows; its first button leads to the dialer.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		// A one-slot array, since the lambda cannot assign a local variable; it keeps the intent
		// that getNextStartedActivity consumes.
		Intent[] dial = new Intent[1];
		waitUntil("the dialer", () -> (dial[0] = shadowOf(control).getNextStartedActivity()) != null);
		assertEquals("tel:4000000001", dial[0].getDataString());
	}

	@Test
	public void theAutoFlameoutTimeOfARunningEngineRunsToTenMinutes() {
		// the engine was started a moment ago: it stops by itself after the default 600 s
		JsonObject car = server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject();
		// Marks the stored engine as running, with fireTime set to now in the device's local time.
		car.getAsJsonObject("security").addProperty("motorStatus", "1");
		car.addProperty("fireTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		CarControlActivity control = openControl(AppRunner.USER, AppRunner.PASSWORD);
		TimeSeekBar bar = control.findViewById(R.id.timeSeekBar);
		// The countdown starts near 600 s, so a progress above 590 shows that it has begun.
		waitUntil("the countdown", () -> bar.isShown() && bar.getProgress() > 590);
		// dragged to 7 minutes: the bar keeps at least 5 s while held
		float thumb = 20 * control.getResources().getDisplayMetrics().density, from = bar.getPaddingLeft() + thumb / 2,
				to = bar.getWidth() - bar.getPaddingRight() - thumb / 2, x = from + (to - from) * (420 - 5) / (600 - 5f);
		long t = SystemClock.uptimeMillis();
		// Down and up at x, 100 ms apart, so the bar reads a tap at that point.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 0, 0));
		waitUntil("the new time", () -> car.has("flameoutTime"));
		// The server gets the new time in seconds: 420 for 7 minutes.
		assertEquals(420, car.get("flameoutTime").getAsInt());
	}

	private JsonObject security() {
		// The security object of the first stored vehicle, the default user's car in these tests.
		return server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().getAsJsonObject("security");
	}
}
