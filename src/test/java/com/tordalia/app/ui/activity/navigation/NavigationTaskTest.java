package com.tordalia.app.ui.activity.navigation;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bdtts.TtsHelper;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MyCarMapActivity;
import com.tordalia.app.ui.activity.SearchCarListActivity;
import com.tordalia.app.ui.activity.SendMyPosition;
import com.tordalia.app.ui.activity.shake.MapSelectFragment;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.utils.ActiveandroidCompactProvider;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.LocationConvert;

import backend.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Receiving a navigation task, sending a destination to my car, and sending a task group and following its members, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTaskTest {
	private BackendServer server;

	/** Signs the seeded user in on the server and stores the session as the sign-in does. */
	public static void signIn(BackendServer server) throws Exception {
		String token = post(server, "{\"cmd\":\"appUserSignin\",\"params\":{\"userName\":\"" + AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}}")
				.getAsJsonObject("detail").get("loginToken").getAsString();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", token).putString("userId", "1001").commit();
	}

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		signIn(server);
		java.lang.reflect.Field tts = TtsHelper.class.getDeclaredField("ttsManager"); // one speech engine per app run
		tts.setAccessible(true);
		tts.set(null, null);
		AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy(); // a fresh navigator, as at an app start
		AMapLocationClient.setDeviceLocation(39.909, 116.397);
		LocManager.getInstance().startLocation();
		Robolectric.setupContentProvider(ActiveandroidCompactProvider.class);
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		MyApplication.setDefaultCar(car);
	}

	@After
	public void tearDown() {
		MyApplication.setDefaultCar(null);
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	private JsonObject task(String id) {
		for (JsonElement e : server.store.getAsJsonArray("navTasks"))
			if (e.getAsJsonObject().get("taskId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void aReceivedTaskIsAcceptedGuidedAndClosedOnArrivalWhileASenderClosedOneIsOnlyReported() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("msgType", "50");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, it).setup().get();
		ListView msgs = list.findViewById(R.id.listView1);
		waitUntil("the tasks", () -> msgs.getAdapter().getCount() == 2);
		msgs.performItemClick(null, 1, 1); // T2, closed by its sender
		waitUntil("the report", () -> list.getString(R.string.send_have_close_shake_task).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());

		msgs.performItemClick(null, 0, 0); // T1, waiting
		waitUntil("the question", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BeforNavigationActivity before = follow(list, BeforNavigationActivity.class);
		NavigationReceiveMapActivity map = follow(before, NavigationReceiveMapActivity.class);
		waitUntil("the acceptance", () -> "1".equals(task("T1").get("status").getAsString()));
		waitUntil("the guidance", () -> ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(i -> i.msg.contains(": 全程")));

		AMapNaviView view = map.findViewById(R.id.navi_view);
		view.getChildAt(0).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the closing", () -> "2".equals(task("T1").get("status").getAsString()));
		assertEquals("5", task("T1").get("closeReason").getAsString());
		assertTrue(map.isFinishing());
	}

	@Test
	public void lisiSendsASearchedPlaceAndThenAPannedPointToHerMirrorCar() {
		// 李四 starts the app; her car's rear-view mirror (backmirror) takes destinations: the car map shows its send button, with a first-time hint
		MainTabActivity home = AppRunner.signIn("lisi", "abc123");
		waitUntil("her car", () -> MyApplication.getDefaultCar() != null && "京A66666".equals(MyApplication.getDefaultCar().lpno) && home.findViewById(R.id.tv_history_data) != null);
		AppRunner.tap(home.findViewById(R.id.tv_history_data));
		MyCarMapActivity carMap = follow(home, MyCarMapActivity.class);
		AppRunner.tap(carMap.findViewById(R.id.tv_cancle));
		AMapLocationClient.clearDeviceLocation();
		AppRunner.tap(carMap.findViewById(R.id.btn_send_position));
		SendMyPosition send = follow(carMap, SendMyPosition.class);
		// the host never tells a window that it is shown and focused, as a device's window manager does: only then a box drops its suggestions down
		send.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		send.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
		AppRunner.tap(send.getTvSend());
		assertEquals(send.getString(R.string.no_access_address), ShadowToast.getTextOfLatestToast());
		AMapLocationClient.setDeviceLocation(39.909, 116.397);
		TextView address = send.findViewById(zxc.com.gkdvr.R.id.title);
		waitUntil("the address", () -> address.getText().length() > 0 && address.isShown());
		// the pin stands with its tip on the map's centre
		View map = send.findViewById(R.id.mapFragment), pin = send.findViewById(R.id.navi_mark);
		Rect m = new Rect(), p = new Rect();
		assertTrue(map.getGlobalVisibleRect(m) && pin.isShown() && pin.getGlobalVisibleRect(p) && p.width() > 0);
		assertEquals(m.centerX() + " " + m.centerY(), p.centerX() + " " + p.bottom);
		// a place searched by name: typed into the box, which takes the screen's width, and picked from its suggestions
		AutoCompleteTextView box = send.findViewById(R.id.et_send_position_search);
		assertEquals(((View) box.getParent()).getWidth(), box.getWidth());
		AppRunner.tap(box);
		for (String c : new String[] { "北", "京", "南" }) {
			box.append(c); // typed one by one: each word's suggestions come before the next
			waitUntil("a keystroke", () -> false, 300);
		}
		waitUntil("the suggestions", box::isPopupShowing);
		AppRunner.tap(AppRunner.row((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0));
		waitUntil("its address", () -> address.isShown() && address.getText().toString().startsWith("北京市北京市丰台区"));
		AppRunner.tap(send.getTvSend());
		waitUntil("the sending", send::isFinishing);
		JsonObject t = task("T" + server.store.getAsJsonArray("navTasks").size());
		assertEquals("2003 " + address.getText(), t.get("vehicleId").getAsString() + " " + t.get("address").getAsString());
		assertEquals(39.865, Double.parseDouble(t.get("latitude").getAsString()), 0.001);
		// a second point, the map dragged by finger under the pin
		AppRunner.tap(carMap.findViewById(R.id.btn_send_position));
		SendMyPosition again = follow(carMap, SendMyPosition.class);
		TextView there = again.findViewById(zxc.com.gkdvr.R.id.title);
		waitUntil("the address", () -> there.getText().length() > 0 && there.isShown());
		String here = there.getText().toString();
		View map2 = again.findViewById(R.id.mapFragment);
		LatLng to = again.aMap.getProjection().fromScreenLocation(new Point(map2.getWidth() / 2 + 60, map2.getHeight() / 2));
		AppRunner.drag(map2, 200, 150, -60, 0);
		waitUntil("its address", () -> there.isShown() && !there.getText().toString().equals(here));
		AppRunner.tap(again.getTvSend());
		waitUntil("the sending", again::isFinishing);
		JsonObject t2 = task("T" + server.store.getAsJsonArray("navTasks").size());
		assertEquals("2003 " + there.getText(), t2.get("vehicleId").getAsString() + " " + t2.get("address").getAsString());
		assertEquals(to.longitude, Double.parseDouble(t2.get("longitude").getAsString()), 1e-3); // the finger moved the map 60 px (0.005°), less the touch slop
	}

	@Test
	public void searchedVehiclesAreAddedOnceEachAndAShakeSendsThemTheTaskAndTheSenderFollowsThem() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ShakeNaviActivity> controller = Robolectric.buildActivity(ShakeNaviActivity.class).setup();
		ShakeNaviActivity shake = controller.get();
		for (int i = 0; i < 3; i++) {
			int row = Math.min(i + 1, 2), n = i + 1;
			((EditText) shake.findViewById(R.id.navi_lpno_edittext)).setText("京D");
			shake.findViewById(R.id.navi_btn_search).performClick();
			SearchCarListActivity found = follow(shake, SearchCarListActivity.class);
			ListView lv = listIn(found.getWindow().getDecorView());
			waitUntil("the vehicles", () -> lv.getAdapter().getCount() >= 3);
			lv.performItemClick(null, row, row);
			found.findViewById(R.id.tv_send_object).performClick();
			shadowOf(shake).receiveResult(found.getIntent(), Activity.RESULT_OK, shadowOf(found).getResultIntent());
			if (i == 2)
				waitUntil("the refusal", () -> shake.getString(R.string.have_add_this_car).equals(ShadowToast.getTextOfLatestToast()));
			else
				waitUntil("the vehicle", () -> ((TextView) shake.findViewById(R.id.tv_car_object_count)).getText().toString().startsWith(String.valueOf(n)));
		}
		// the car found last stands at the map's centre with its info window above it, the size of its words
		View mapView = shake.findViewById(R.id.mapFragment);
		waitUntil("the car's window", () -> mapView.findViewById(R.id.lpno) != null && mapView.findViewById(R.id.lpno).getHeight() > 0);
		View window = (View) mapView.findViewById(R.id.lpno).getParent();
		assertTrue(window.getWidth() + "x" + window.getHeight(), window.getY() + window.getHeight() < mapView.getHeight() / 2 && window.getWidth() < mapView.getWidth() / 2);
		// 全部车辆, over the map, shows every car to send to (before the shake: the sent task's route screen takes the shake screen's place)
		MapSelectFragment chosen = (MapSelectFragment) shake.getSupportFragmentManager().findFragmentById(R.id.mapfragment);
		AppRunner.tap(shake.findViewById(R.id.btn_jh));
		LatLngBounds shown = chosen.getMapAMap().getProjection().getVisibleRegion().latLngBounds;
		assertTrue(shown.southwest.latitude < 39.915 && shown.northeast.latitude > 39.99 && shown.southwest.longitude < 116.31 && shown.northeast.longitude > 116.404);
		// the destination is chosen by finger on the map, which takes drags up and down as well as across: 50 px north and east of its centre
		LatLng to = chosen.getMapAMap().getProjection().fromScreenLocation(new Point(mapView.getWidth() / 2 + 50, mapView.getHeight() / 2 - 50));
		for (int[] d : new int[][] { { 80, 75, 0, 150 }, { 80, 225, 0, -100 }, { 240, 225, -150, 0 }, { 90, 225, 100, 0 } }) // north, south, east, west
			AppRunner.drag(mapView, d[0], d[1], d[2], d[3]);
		assertEquals(to.latitude, chosen.getLatitude(), 1e-5);
		assertEquals(to.longitude, chosen.getLongitude(), 1e-5);
		TextView address = shake.findViewById(R.id.navi_location_edittext);
		waitUntil("its address", () -> address.length() > 0 && !address.getText().toString().equals(shake.getString(R.string.getting_navigation_destinations)));
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 20f, 0f, 9.8f }).build());
		waitUntil("the task group", () -> NavigatePrefenrence.getSharedPreferences(shake).getString("groupId", null) != null);
		String group = NavigatePrefenrence.getSharedPreferences(shake).getString("groupId", null);
		StringBuilder receivers = new StringBuilder();
		for (JsonElement e : server.store.getAsJsonArray("navTasks"))
			if (e.getAsJsonObject().get("taskGroupId").getAsString().equals(group))
				receivers.append(e.getAsJsonObject().get("vehicleId").getAsString()).append(' ');
		assertEquals("3001 3002 ", receivers.toString());
		// the first member (李四's car) shakes on her phone and drives: the route screen opens on her car and its route to the point
		assertEquals(0, post(server, "{\"cmd\":\"respondNavigateTaskStart\",\"params\":{\"taskId\":\"" + NavigatePrefenrence.getSharedPreferences(shake).getString("taskId", null)
				+ "\",\"userId\":\"1002\",\"apply\":1}}").get("result").getAsInt());
		Intent[] next = new Intent[1];
		waitUntil("the route screen", () -> (next[0] = shadowOf(shake).getNextStartedActivity()) != null);
		ActivityController<DrivingRoutePlanactivity> route = Robolectric.buildActivity(DrivingRoutePlanactivity.class, next[0]).setup();
		DrivingRoutePlanactivity r = route.get();
		TextView title = r.findViewById(R.id.title_tip);
		waitUntil("her route", () -> routeFrom(r, 39.915, 116.404));
		assertTrue("her route ends at the point chosen on the shake map", routeTo(r, chosen.getLatitude(), chosen.getLongitude()));
		assertEquals(r.getString(R.string.reciver_already_have_open_shake), title.getText().toString());
		// her car moves on (its position as the car reports it): the sender sees it there, with the route from there
		for (JsonElement e : server.store.getAsJsonArray("naviVehicles"))
			if ("3001".equals(e.getAsJsonObject().get("vehicleId").getAsString()))
				e.getAsJsonObject().addProperty("latitude", 39.87);
		waitUntil("her new place", () -> routeFrom(r, 39.87, 116.404), 25000);
		assertTrue(routeFrom(r, 39.87, 116.404));
		route.pause().stop(); // its polling stops with it
		controller.pause(); // stops listening to the sensor
	}

	/** The route screen's map shows a car at this place (the server's WGS-84, drawn in GCJ-02) and a route starting there. */
	private static boolean routeFrom(DrivingRoutePlanactivity screen, double lat, double lon) {
		LocationConvert.GeoPoint g = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(lat, lon));
		return drawn(screen, g.lat, g.lng, false, 1e-6);
	}

	/** The route screen's map shows a pin within a few metres of this map point (GCJ-02) and a route ending there. */
	private static boolean routeTo(DrivingRoutePlanactivity screen, double lat, double lon) {
		return drawn(screen, lat, lon, true, 5e-5);
	}

	/** A marker and a route of more than one point whose first (or last, for the end) point lie within near degrees of (lat, lon). */
	private static boolean drawn(DrivingRoutePlanactivity screen, double lat, double lon, boolean end, double near) {
		boolean car = false, line = false;
		try {
			java.lang.reflect.Field shown = AMap.class.getDeclaredField("overlays"); // what the map draws
			shown.setAccessible(true);
			for (Object o : (java.util.List<?>) shown.get(screen.aMap)) {
				java.util.List<LatLng> points = o instanceof Polyline ? ((Polyline) o).getPoints() : null;
				LatLng at = o instanceof Marker ? ((Marker) o).getPosition() : points != null ? points.get(end ? points.size() - 1 : 0) : null;
				if (at != null && Math.abs(at.latitude - lat) < near && Math.abs(at.longitude - lon) < near) {
					car |= o instanceof Marker;
					line |= o instanceof Polyline && ((Polyline) o).getPoints().size() > 1;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return car && line;
	}

	/** Posts a request to the backend as a phone would; its reply. */
	private static JsonObject post(BackendServer server, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url(BackendServer.APP)).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static ListView listIn(android.view.View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
