/*
 * Tests the store list and the POI result map against a local backend, with the device placed at
 * 39.914, 116.404. The third pager page shows the car's own store, and its more link lists the
 * other stores nearest first. The second store in that list opens the result map centred on it,
 * and the action bar button, once confirmed, starts navigation. The navigation intent's extras are
 * checked against the original coordinates to within 1e-5. A second test opens the dealer
 * introduction directly and reads its name, distance and phone.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The POI result map as the 4S tab's other stores and a vendor's detail open it, and the navigation it starts; the dealer's introduction. */
@RunWith(RobolectricTestRunner.class)
public class FourSMoreTest {
	private BackendServer server;
	private MainTabActivity home;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// The device position is set before sign-in, and the wait below checks getMyLatitude, so
		// distances are worked out from this point.
		AMapLocationClient.setDeviceLocation(39.914, 116.404);
		home = AppRunner.signIn();
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null && LocManager.getInstance().getMyLatitude() == 39.914);
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void theOtherStoresOfThe4STabOpenOnTheMapAndNavigate() {
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		waitUntil("the store", () -> texts(home).contains("北京示例4S店\n"));
		home.findViewById(R.id.tv_more).performClick();
		ExclusiveFourMoreActivity more = follow(home, ExclusiveFourMoreActivity.class);
		ListView stores = more.findViewById(R.id.listview);
		waitUntil("the other stores", () -> stores.getAdapter().getCount() == 2);
		String shown = texts(more); // nearest first
		assertTrue(shown, shown.indexOf("北京示例4S店朝阳店") >= 0 && shown.indexOf("北京示例4S店朝阳店") < shown.indexOf("天津示例4S店"));
		// The distance is shown with two decimals and a KM suffix after two spaces.
		assertTrue(shown, shown.matches("(?s).*北京示例4S店朝阳店  \\d+\\.\\d\\dKM\n.*")); // the metres the server gives, in km
		// Position 1 is the second store listed, the Tianjin one, so the map must centre on its
		// coordinates.
		stores.performItemClick(null, 1, 1);
		PoiSearchResultMapActivity map = follow(more, PoiSearchResultMapActivity.class);
		waitUntil("on the store", () -> at(map, 39.117, 117.199));
		shown = texts(map);
		assertTrue(shown, shown.contains(map.getString(R.string.address) + "天津市和平区示例道3号\n"));
		assertTrue(shown, shown.contains("13900000023\n") && shown.contains(map.getString(R.string.contract) + "孙经理\n"));

		// The never-true condition only waits 500 ms, which gives the map time to learn the user's
		// own position before navigation is asked for.
		waitUntil("my position", () -> false, 500);
		map.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		Intent[] nav = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, because a lambda cannot
		// assign to a local variable.
		waitUntil("the navigation", () -> (nav[0] = shadowOf(map).getNextStartedActivity()) != null);
		assertEquals(NavigatioActivity.class.getName(), nav[0].getComponent().getClassName());
		// the points went to the server as GCJ-02 and came back as BD-09: converted back, they are the same places
		assertEquals(39.117, nav[0].getDoubleExtra("latitude", 0), 1e-5);
		assertEquals(117.199, nav[0].getDoubleExtra("longitude", 0), 1e-5);
		assertEquals(39.914, nav[0].getDoubleExtra("mLat", 0), 1e-5);
		assertEquals(116.404, nav[0].getDoubleExtra("mLongitude", 0), 1e-5);
	}

	/**
	 * True when the camera target is within 1e-6 degrees on both axes; a latitude of 39.1170000004
	 * still counts as 39.117.
	 */
	static boolean at(PoiSearchResultMapActivity map, double lat, double lng) {
		LatLng t = map.aMap.getCameraPosition().target;
		return Math.abs(t.latitude - lat) < 1e-6 && Math.abs(t.longitude - lng) < 1e-6;
	}

	@Test
	public void theDealersIntroductionShowsItsContactsAndDistance() {
		Introduce4sListActivity intro = org.robolectric.Robolectric.buildActivity(Introduce4sListActivity.class).setup().get();
		waitUntil("the dealer", () -> "北京示例4S店".equals(VehicleManageTest.text(intro, R.id.intro4s_name)));
		// The distance is measured from the device position set in setUp to the dealer.
		assertEquals("0.2km 13900000021", VehicleManageTest.text(intro, R.id.intro4s_distance) + " " + VehicleManageTest.text(intro, R.id.intro4s_contactphone));
	}
}
