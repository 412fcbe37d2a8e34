/*
 * Robolectric tests of the settings screens reached from the dash-cam live view: device volume and
 * sharing, the hotspot password, glance and flux packages, a flux purchase and the flux usage
 * records. setUp starts the cloud through startCloud, which the playback test also uses. It also
 * starts the fake device, deletes the stored user and reports Wi-Fi. Screens are located by their
 * shown text: find and first search the view tree depth-first, click calls performClick, and tap
 * sends a touch through AppRunner. Results are read back from the fake device's fields and the
 * cloud's JSON store.
 */
package com.tordalia.roadlens;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.utils.PayUtil;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.RoadLensWifiPwdFragment;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.RoadlensCmds;
import roadlens.CareyesServer;

/** From the live view's settings, the device's volume, sharing and hotspot password, data-flow and glance packages, their purchase and the flux records. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensSettingsTest {
	private CareyesServer device;
	private BackendServer cloud;

	/**
	 * The dash-cam cloud on the address NetManager.PLANT_ROOT took when first read (once per run), and a dash-cam
	 * manager of this test's application, as the app makes it at its start.
	 */
	static BackendServer startCloud() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// exitRoadLens and then initRoadLensPay reset the manager singleton, so each test gets one
		// set up the way the app sets it up at start.
		RoadLensManager.getInstance(app).exitRoadLens();
		RoadLensManager.getInstance(app).initRoadLensPay(new PayUtil());
		// The cloud listens on the port taken from PLANT_ROOT, the address the app sends its cloud
		// requests to.
		return BackendServer.start(URI.create(NetManager.PLANT_ROOT).getPort());
	}

	static void onRoadWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		device = CareyesServer.start(7777, "DEV-7001", "300123");
		NetManager.CAREYES_IP = "127.0.0.1";
		UserManager.deleteUser(RuntimeEnvironment.getApplication());
		onRoadWifi();
	}

	@After
	public void tearDown() {
		device.stop();
		cloud.stop();
	}

	/** The live view of the car's dash-cam, logged in to the device, then its settings screen. */
	private GenericVerticalActivity settings() {
		CarUnit unit = new CarUnit();
		unit.deviceId = "DEV-7001";
		// objId and userId go with the device id, for the calls these screens make to the cloud.
		unit.objId = "2001";
		unit.userId = "1001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadLensActivity.class).putExtra("carunit", unit);
		RoadLensActivity live = Robolectric.buildActivity(RoadLensActivity.class, intent).setup().get();
		waitUntil("device login", () -> UserManager.getUser(live) != null);
		live.findViewById(R.id.set_btn).performClick();
		return follow(live, GenericVerticalActivity.class);
	}

	private static void click(Activity activity, String text) {
		View row = find(activity.getWindow().getDecorView(), text);
		assertTrue(text, row != null);
		row.performClick();
	}

	/**
	 * Depth-first search that returns the first TextView, Button included, whose text equals the
	 * given string exactly, or null if there is none.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** A finger's tap on the middle of the shown text. */
	private static void tap(Activity activity, String text) {
		View label = find(activity.getWindow().getDecorView(), text);
		assertTrue(text, label != null);
		AppRunner.tap(label);
	}

	/** The screen's action bar view shows its button's 购买 alone, and the screen one 购买记录 row. */
	private static void purchaseBarAndRecordsRow(Activity screen) {
		// The button's parent shows only "购买", since texts ends each view's text with a newline.
		assertEquals("购买\n", texts((View) screen.findViewById(R.id.btn_finish).getParent()));
		String shown = texts(screen);
		// indexOf equals lastIndexOf only when the row's text appears exactly once on the screen.
		assertTrue(shown, shown.contains("购买记录") && shown.indexOf("购买记录") == shown.lastIndexOf("购买记录"));
	}

	/**
	 * Returns the first view of the type in depth-first order, or null.
	 */
	private static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void setsVolumeAndSharingOnTheDevice() {
		// The device starts at volume 3, which the volume screen must first show.
		device.volume = "3";
		GenericVerticalActivity settings = settings();
		click(settings, "提示音量");
		GenericVerticalActivity volume = follow(settings, GenericVerticalActivity.class);
		waitUntil("the device's volume", () -> texts(volume).contains("音量: 3"));
		// Moves the seek bar to 8; the first button sends it, and the device then holds "8".
		first(volume.getWindow().getDecorView(), SeekBar.class).setProgress(8);
		first(volume.getWindow().getDecorView(), Button.class).performClick();
		waitUntil("volume set", () -> "音量已设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8", device.volume);

		// The first Switch on the settings screen is the sharing switch; turning it on sets
		// onShare "1" on the cloud's device record.
		first(settings.getWindow().getDecorView(), Switch.class).setChecked(true);
		waitUntil("shared", () -> "已开启共享".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((JsonObject) cloud.store.getAsJsonArray("roadlensDevices").get(0)).get("onShare").getAsString());
	}

	@Test
	public void glancePackagesShowTheirCounts() {
		GenericVerticalActivity settings = settings();
		click(settings, "瞥一眼次数包");
		GenericVerticalActivity glance = follow(settings, GenericVerticalActivity.class);
		// Each package count is followed by a newline in texts, so "50\n" matches a count shown as
		// its own text.
		waitUntil("packages", () -> texts(glance).contains("50\n"));
		assertTrue(texts(glance), texts(glance).contains("10\n"));
		purchaseBarAndRecordsRow(glance);
		tap(glance, "购买记录");
		GenericVerticalActivity records = follow(glance, GenericVerticalActivity.class);
		assertEquals("购买记录", records.getSupportActionBar().getTitle());
		// With no purchases yet, the records screen shows "暂无记录".
		waitUntil("records", () -> texts(records).contains("暂无记录"));
	}

	@Test
	public void hotspotPasswordIsSetOnTheDeviceAndAShortOneRefused() throws Exception {
		GenericVerticalActivity settings = settings();
		click(settings, "修改热点密码");
		GenericVerticalActivity pwd = follow(settings, GenericVerticalActivity.class);
		assertEquals("完成\n", texts((View) pwd.findViewById(R.id.btn_finish).getParent()));
		// the field across the screen, saying what it takes
		EditText field = pwd.findViewById(R.id.edite_newpass);
		assertEquals(pwd.getString(R.string.inputNewPass), field.getHint().toString());
		assertEquals(((View) field.getParent()).getWidth(), field.getWidth());
		AppRunner.tap(field);
		// Five characters are refused with the newpasswordcount toast, and the device keeps its
		// "12345678".
		field.setText("abc12");
		pwd.findViewById(R.id.btn_finish).performClick();
		assertEquals(pwd.getString(R.string.newpasswordcount), ShadowToast.getTextOfLatestToast());
		assertEquals("12345678", device.wifiPassword);

		field.setText("road2026");
		pwd.findViewById(R.id.btn_finish).performClick();
		// Confirms the dialog shown before the new password is sent.
		AppRunner.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// the device has it as the app sends it, DES-coded
		String sent = new RoadLensWifiPwdFragment().encryptByDES("road2026");
		waitUntil("the device's new password", () -> sent.equals(device.wifiPassword));
	}

	@Test
	public void buysFluxPackageWhichCountsOnceBillingPaidIt() {
		GenericVerticalActivity settings = settings();
		click(settings, "流量加油包");
		GenericVerticalActivity buy = follow(settings, GenericVerticalActivity.class);
		waitUntil("packages", () -> texts(buy).contains("3G流量加油包"));
		assertTrue(texts(buy).contains("1G流量加油包"));
		purchaseBarAndRecordsRow(buy);
		ListView list = first(buy.getWindow().getDecorView(), ListView.class);
		// Selects the second package row (position 1) before buying.
		list.performItemClick(list.getChildAt(1), 1, 1);
		buy.findViewById(R.id.btn_finish).performClick();
		waitUntil("order", () -> cloud.store.getAsJsonArray("roadlensOrders").size() == 1);
		JsonObject order = cloud.store.getAsJsonArray("roadlensOrders").get(0).getAsJsonObject();
		// The new order has status "0" until billing marks it paid.
		assertEquals("0", order.get("status").getAsString());

		click(settings, "流量使用记录");
		GenericVerticalActivity months = follow(settings, GenericVerticalActivity.class);
		waitUntil("months", () -> texts(months).contains("2026年11月    250.25M"));
		assertTrue(texts(months).contains("2026年10月    200.50M"));
		ListView monthList = first(months.getWindow().getDecorView(), ListView.class);
		// Position 0 is the first month listed; it opens that month's per-day usage.
		monthList.performItemClick(monthList.getChildAt(0), 0, 0);
		GenericVerticalActivity days = follow(months, GenericVerticalActivity.class);
		waitUntil("days", () -> texts(days).contains("2026-11-02"));
		assertTrue(texts(days).contains("200.25"));

		// Marks the order paid in the cloud; after that the records screen lists its package name
		// instead of "暂无记录".
		RoadlensCmds.setPaid(cloud, order.get("orderId").getAsString());
		days.onBackPressed(); // back over the months to the packages
		months.onBackPressed();
		tap(buy, "购买记录");
		GenericVerticalActivity records = follow(buy, GenericVerticalActivity.class);
		waitUntil("records", () -> texts(records).contains(order.get("packageName").getAsString()));
		assertFalse(texts(records).contains("暂无记录"));
	}
}
