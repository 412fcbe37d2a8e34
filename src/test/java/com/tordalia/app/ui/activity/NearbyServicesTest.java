/*
 * Exercises the 4S page's nearby-merchant tiles against a local backend, with the device fixed at
 * one position. It covers the store list ordered by distance and its map, a category with no
 * merchant nearby, and the form that offers a new merchant whose address is picked on a map. setUp
 * signs in, waits for the default car and opens the 4S page, from which each test opens a tile
 * through openTile, and tearDown clears the location and stops the backend. The tap helper turns a
 * coordinate into a touch on the map view.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Car services near me from the 4S service page, nearest first, and a merchant's detail; offering a merchant. */
@RunWith(RobolectricTestRunner.class)
public class NearbyServicesTest {
	private BackendServer server;
	/**
	 * The 4S page every test starts from; openTile clicks its first grid.
	 */
	private ServiceFor4SActivity service;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		MainTabActivity main = AppRunner.signIn();
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
		main.onClick4S(null);
		service = follow(main, ServiceFor4SActivity.class);
	}

	@After
	public void tearDown() {
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	/**
	 * Clicks the given position of the first grid and returns the list screen it opens: 0 lists 4S
	 * stores and 8 lists parking.
	 */
	private ServiceListActivity openTile(int position) {
		((GridView) service.findViewById(R.id.main_4s_gridview)).performItemClick(null, position, position);
		return follow(service, ServiceListActivity.class);
	}

	@Test
	public void theStoresWithinReachAreListedNearestFirstWithTheirDetail() {
		ServiceListActivity stores = openTile(0);
		ListView list = ((SpecialPullListVeiwContainer) stores.findViewById(R.id.pullContainer)).getListView();
		int head = list.getHeaderViewsCount();
		// the Tianjin store is out of the 3 km radius; the repair shop is of another category
		waitUntil("the stores", () -> list.getLastVisiblePosition() >= head + 1);
		String shown = texts(stores);
		// Compares text offsets, so the nearer store's name must come before the farther one's.
		assertTrue(shown, shown.indexOf("示例4S店(东单)") < shown.indexOf("示例4S店(朝阳门)") && !shown.contains("天津") && !shown.contains("示例快修"));
		// The first data row is the nearest store, shown at 0.32.
		assertEquals("距离：0.32", ((TextView) AppRunner.row(list, head).findViewById(R.id.shop_distance)).getText().toString());
		// Unlike the mall list, this click passes the row view itself, fetched from the list.
		list.performItemClick(AppRunner.row(list, head + 1), head + 1, head + 1);
		MerchantDetailsActivity detail = follow(stores, MerchantDetailsActivity.class);
		TextView name = detail.findViewById(R.id.merchant_name);
		waitUntil("the detail", () -> name.length() > 0);
		assertEquals("示例4S店(朝阳门)", name.getText().toString());
		assertEquals("01065000002", ((TextView) detail.findViewById(R.id.merchant_tell)).getText().toString());
		// The list screen stays underneath the detail, so its action bar button can still be used
		// below.
		assertTrue(texts(stores).contains("4S店服务"));
		// The action bar's right button opens the map of these stores.
		stores.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		ServiceMapActivity map = follow(stores, ServiceMapActivity.class);
		// a tap on a store's pin shows the store below the map
		waitUntil("the map at the stores", () -> map.aMap.getCameraPosition().zoom == 14);
		// Taps at the coordinates of the second store, the one opened above.
		tap(map, 39.9240, 116.4260);
		// The store's name and address now show below the map.
		assertTrue(texts(map), texts(map).contains("示例4S店(朝阳门)\n") && texts(map).contains("北京市朝阳区示例路2号\n"));
	}

	@Test
	public void aTapOnTheCarsPinOnTheStoresMapShowsNoStore() {
		ServiceListActivity stores = openTile(0);
		ListView list = ((SpecialPullListVeiwContainer) stores.findViewById(R.id.pullContainer)).getListView();
		waitUntil("the stores", () -> list.getLastVisiblePosition() >= list.getHeaderViewsCount() + 1);
		stores.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		ServiceMapActivity map = follow(stores, ServiceMapActivity.class);
		waitUntil("the map at the stores", () -> map.aMap.getCameraPosition().zoom == 14);
		// the car stands among the stores: its pin is no store
		tap(map, 39.909, 116.397);
		assertEquals("", ((TextView) map.findViewById(R.id.service_map_shop_name)).getText().toString());
		tap(map, 39.9240, 116.4260);
		assertTrue(texts(map), texts(map).contains("示例4S店(朝阳门)\n"));
	}

	/** A finger tap just above the point, where a pin stands, on the screen's map. */
	static void tap(android.support.v4.app.FragmentActivity screen, double lat, double lon) {
		// Finds the map fragment by id in the screen's fragment manager; the cast fails on a
		// screen without it.
		com.amap.api.maps.SupportMapFragment map = (com.amap.api.maps.SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// Projects the coordinate with the map's current camera, so a tap made before the camera
		// settles lands on the wrong place.
		android.graphics.Point p = map.getMap().getProjection().toScreenLocation(new com.amap.api.maps.model.LatLng(lat, lon));
		// A down and then an up at the same point, with both times zero, form a tap rather than a
		// drag or a long press.
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
			map.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, p.x, p.y - 10, 0));
	}

	@Test
	public void aCategoryWithNoMerchantNearShowsTheEmptyText() {
		// Position 8 is the parking tile, and its intent carries category 12.
		ServiceListActivity parks = openTile(8); // parking
		assertEquals(12, parks.getIntent().getIntExtra("category", 0));
		// With no merchant near, the list shows the no-more label.
		waitUntil("the empty text", () -> texts(parks).contains(parks.getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more)));
	}

	@Test
	public void anOfferedMerchantNeedsItsNameAndWaitsForApproval() {
		ServiceListActivity stores = openTile(0);
		AppRunner.tap(stores.findViewById(R.id.merchant_entrance_tv));
		AddMerchantActivity add = follow(stores, AddMerchantActivity.class);
		// Submitting with no name only shows the toast checked next.
		add.findViewById(R.id.commit).performClick();
		assertEquals(add.getString(R.string.merchant_name_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.merchant_name_et)).setText("示例4S店(新街口)");
		((EditText) add.findViewById(R.id.merchant_tell_et)).setText("01066000009");
		((EditText) add.findViewById(R.id.merchant_introduce_et)).setText("周末营业");
		// the address field shows what it wants; the map icon picks it
		TextView address = add.findViewById(R.id.merchant_address_tv);
		// The width and visibility checks mean something only after layout.
		waitUntil("the form laid out", () -> address.getHeight() > 0);
		// The address is not typed in: the field shows its hint and gets its value from the map
		// picker.
		assertTrue(address.getWidth() + " px", address.isShown() && address.getWidth() > 0 && add.getString(R.string.select_merchant_address).equals(address.getHint()));
		AppRunner.tap(add.findViewById(R.id.merchant_address_img));
		// Takes the picker intent the form started and builds the map screen from it, as the
		// system would have launched it.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		MerchantMapActivity map = Robolectric.buildActivity(MerchantMapActivity.class, pick).setup().get();
		// the pin over the map's centre: the place where I stand
		TextView found = map.findViewById(R.id.merchant_address_tv);
		// The address under the pin fills in after the map centres on the device location.
		waitUntil("the address under the pin", () -> found.isShown() && found.length() > 0);
		map.findViewById(R.id.commit).performClick();
		Intent picked = shadowOf(map).getResultIntent();
		// The picked point is the device location set in setUp, to within 1e-5 degrees.
		assertEquals(39.915, picked.getDoubleExtra("latitude", 0), 1e-5);
		assertEquals(116.404, picked.getDoubleExtra("longitude", 0), 1e-5);
		// Hands the map's result back to the form under the same request intent.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
		add.findViewById(R.id.commit).performClick();
		JsonArray pois = server.store.getAsJsonArray("pois");
		// Four merchants are seeded, so the fifth entry, at index 4, is the offered one.
		waitUntil("the merchant", () -> pois.size() == 5);
		JsonObject p = pois.get(4).getAsJsonObject();
		assertEquals("8", p.get("categoryId").getAsString()); // preset from the 4S list
		assertEquals(found.getText().toString(), p.get("address").getAsString());
		// Status 0 means the offered merchant is stored pending approval.
		assertEquals("0", p.get("approveStatus").getAsString());
		// The form closes once the backend has taken the merchant.
		waitUntil("the screen to close", add::isFinishing);
	}
}
