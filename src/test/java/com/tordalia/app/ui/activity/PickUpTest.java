/*
 * Drives the pick-me-up screens in Robolectric against a BackendServer that is started and stopped
 * around each test, and whose JSON store the request helper reads to check what the app sent.
 * setUp signs in, fixes the device position and idles the main looper so LocManager already holds
 * a fix when a screen is built; tearDown undoes the default car and the position. The tests search
 * drivers by plate or user name, send a request and clear the asked list, answer a request from
 * the map screen, and send a map centre the user locked in place of the device's position. rows
 * counts only the adapter's own rows, and drag sends a short downward swipe.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SearchUserOrVehBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.navigation.NavigationTaskTest;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.LocationConvert;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Asking someone to pick me up, and answering such a request, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PickUpTest {
	/**
	 * Replaced in every setUp, so a request stored by one test is never seen by the next.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The backend must be up first: signIn works against this server.
		server = AppRunner.startBackend();
		NavigationTaskTest.signIn(server);
		// Set before startLocation so the first fix is this point; the requests later carry its
		// latitude, 39.915.
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		LocManager.getInstance().startLocation();
		shadowOf(Looper.getMainLooper()).idle(); // the first fix
	}

	@After
	public void tearDown() {
		// The first test sets a default car; resetting it here keeps later tests from answering
		// with it.
		MyApplication.setDefaultCar(null);
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	/**
	 * Scans every pickMeUps entry and keeps the last whose userId matches, so a repeated request
	 * to one user yields the newest; returns null when none matches, as checked for user 1003
	 * after clearing.
	 */
	private JsonObject request(String asked) {
		JsonObject last = null;
		for (JsonElement e : server.store.getAsJsonArray("pickMeUps"))
			if (e.getAsJsonObject().get("userId").getAsString().equals(asked))
				last = e.getAsJsonObject();
		return last;
	}

	/**
	 * The list opens with one person asked before, and an empty search is refused; "京D" finds
	 * three drivers, and the first one's request stores the device latitude with status 0;
	 * clearing empties the list and drops user 1003's request; then the map screen answers request
	 * P2 with the default car's objId, turning status to 2.
	 */
	@Test
	public void aFoundDriverIsAskedThenTheAskedListIsClearedAndAnAskedDriverAnswers() {
		PickedMeActivity pick = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		ListView list = pick.findViewById(R.id.searchquickList);
		waitUntil("the people asked before", () -> rows(list) == 1);
		pick.findViewById(R.id.searchquickbtn).performClick(); // nothing typed
		waitUntil("the refusal", () -> AppRunner.texts(pick).contains("请输入查询条件"));

		((MyEditText) pick.findViewById(R.id.searchquicktext)).setText("京D");
		pick.findViewById(R.id.searchquickbtn).performClick();
		waitUntil("the drivers", () -> rows(list) == 3);
		assertEquals("京D10002", ((SearchUserOrVehBean.DataBean) list.getAdapter().getItem(1)).lpno);
		// The click goes to a freshly built row view, so it is the row's own click listener that
		// sends the request, not the list's item click.
		list.getAdapter().getView(0, null, list).performClick(); // 李四
		waitUntil("the request", () -> pick.getString(R.string.pickedmeactivity_msg1).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("39.915", request("1002").get("latitude").getAsString());
		assertEquals("0", request("1002").get("status").getAsString());

		pick.mActionBar.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the clearing", () -> rows(list) == 0);
		assertEquals(pick.getString(R.string.pickedmeactivity_msg2), ShadowToast.getTextOfLatestToast());
		assertEquals(null, request("1003"));

		CarInfo car = new CarInfo();
		car.objId = "2001";
		MyApplication.setDefaultCar(car);
		// Every coordinate goes in as a String extra, as the screen reads them.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PickedMeLocationMapActivity.class).putExtra("recdId", "P2").putExtra("vechid", "")
				.putExtra("fromLat", "39.909").putExtra("fromLon", "116.397").putExtra("toLat", "39.915").putExtra("toLon", "116.404");
		Robolectric.buildActivity(PickedMeLocationMapActivity.class, it).setup();
		AppRunner.shownDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick(); // I come
		waitUntil("the answer", () -> "2".equals(request("1001").get("status").getAsString()));
		assertEquals("2001", request("1001").get("echoVehicleId").getAsString());
	}

	/**
	 * A drag moves the map centre off the device's latitude; locking the centre puts a cover over
	 * the map, so a second drag leaves the camera where it was; the locked centre then replaces
	 * the device position in the request sent to the found driver.
	 */
	@Test
	public void myPlaceIsTheMapCentreILockAndTheLockedMapHoldsStill() {
		PickedMeActivity pick = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		pick.findViewById(R.id.location).performClick();
		MyLocationMapActivity place = follow(pick, MyLocationMapActivity.class);
		AMap map = ((SupportMapFragment) place.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		// The touches go to the common parent of the map and the cover, so whichever of them takes
		// the touch decides whether the map moves.
		ViewGroup mapArea = (ViewGroup) place.findViewById(R.id.hideview).getParent();
		drag(mapArea);
		LatLng centre = map.getCameraPosition().target;
		// Tolerance 1e-4: the drag must move the centre by more than about 0.0001 degrees.
		assertNotEquals(39.915, centre.latitude, 1e-4);
		place.findViewById(R.id.locationbtn).performClick(); // the centre is my place
		drag(mapArea); // the cover over the map now takes the touches
		assertEquals(centre, map.getCameraPosition().target);
		place.onBackPressed();
		// Robolectric does not return results by itself: this hands the closed screen's result
		// code and intent to onActivityResult of the pick screen.
		shadowOf(pick).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

		((MyEditText) pick.findViewById(R.id.searchquicktext)).setText("京D");
		pick.findViewById(R.id.searchquickbtn).performClick();
		ListView list = pick.findViewById(R.id.searchquickList);
		waitUntil("the drivers", () -> rows(list) == 3);
		list.getAdapter().getView(0, null, list).performClick(); // 李四
		waitUntil("the request", () -> request("1002") != null);
		// The map works in GCJ-02 and the request stores WGS-84, so the expected latitude is
		// converted with the same LocationConvert call.
		LocationConvert.GeoPoint asked = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(centre.latitude, centre.longitude));
		assertEquals(String.valueOf(asked.lat), request("1002").get("latitude").getAsString());
	}

	/**
	 * Tapping the user-name option before typing makes the same search field look up a user: the
	 * user's one car, 京D10001, is the only row.
	 */
	@Test
	public void aDriverIsFoundByHisUserName() {
		PickedMeActivity pick = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		ListView list = pick.findViewById(R.id.searchquickList);
		waitUntil("the people asked before", () -> rows(list) == 1);
		AppRunner.tap(pick.findViewById(R.id.username));
		AppRunner.type(pick.findViewById(R.id.searchquicktext).findViewById(R.id.editText1), pick.getString(R.string.input_lpno), "李四");
		AppRunner.tap(pick.findViewById(R.id.searchquickbtn));
		waitUntil("李四's car", () -> rows(list) == 1 && "京D10001".equals(((SearchUserOrVehBean.DataBean) list.getAdapter().getItem(0)).lpno));
	}

	/**
	 * All three events share the down time t: down at the centre, a move 100 px lower at t+50 ms,
	 * up there at t+100 ms; on a 400×600 area that is (200, 300) to (200, 400).
	 */
	private static void drag(ViewGroup area) {
		long t = SystemClock.uptimeMillis();
		float x = area.getWidth() / 2f, y = area.getHeight() / 2f;
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 100, 0));
	}

	/**
	 * Headers and footers wrap the list's adapter in a HeaderViewListAdapter; the wrapped
	 * adapter's count is the data rows alone.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
