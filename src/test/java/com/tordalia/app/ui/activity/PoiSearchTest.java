package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Vendor POIs of a type around the car, from the car map's POI button, and a POI's detail. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	private PoiSearchListActivity search(int type) {
		// the car's map, as the legacy home page opens it: its drawer tells of the car, its POI button searches around it
		CarFormeMapActivity car = Robolectric.buildActivity(CarFormeMapActivity.class).setup().get();
		assertTrue(car.findViewById(R.id.slidecontentlayout).isShown());
		assertTrue(((TextView) car.findViewById(R.id.txt_carlpno)).getText().toString().startsWith("京A12345"));
		car.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		PoiSearchMapActivity map = follow(car, PoiSearchMapActivity.class);
		GridView types = map.findViewById(R.id.myGrid);
		// the POI types of the car's service provider
		waitUntil("the types", () -> types.getAdapter().getCount() == 3);
		AppRunner.tap(types.getChildAt(type));
		return follow(map, PoiSearchListActivity.class);
	}

	@Test
	public void theStoresAroundTheCarAreListedNearestFirstWithTheirDetail() {
		PoiSearchListActivity list = search(0);
		TextView page = list.findViewById(R.id.pageinfo);
		waitUntil("the stores", () -> page.length() > 0);
		assertEquals("第1页/共1页", page.getText().toString());
		ListView pois = list.findViewById(R.id.poi_list);
		assertEquals(2, pois.getAdapter().getCount()); // the Tianjin store is beyond 10 km
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("示例4S店(东单)") < shown.indexOf("示例4S店(朝阳门)"));
		pois.performItemClick(null, 0, 0);
		ShopDetialActivity shop = follow(list, ShopDetialActivity.class);
		TextView name = shop.findViewById(R.id.name);
		waitUntil("the detail", () -> name.length() > 0);
		assertEquals("示例4S店(东单)", name.getText().toString());
		assertEquals("08:30-18:00", ((TextView) shop.findViewById(R.id.serviceTime)).getText().toString());
		// its address opens it on the map: a vendor's pin, with no window
		shop.findViewById(R.id.addText).performClick();
		PoiSearchResultMapActivity map = follow(shop, PoiSearchResultMapActivity.class);
		assertEquals(1, map.getIntent().getIntExtra("isVendor", 0));
		waitUntil("on the vendor", () -> FourSMoreTest.at(map, 39.9135, 116.4015));
		shown = texts(map);
		assertTrue(shown, shown.contains("示例4S店(东单)\n") && shown.contains(map.getString(R.string.navigation) + "\n"));
		assertFalse(shown, shown.contains("北京市东城区示例街1号"));
		// the list's map: a tap on a store's pin shows the store below the map
		list.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		PoiSearchMapActivity pins = follow(list, PoiSearchMapActivity.class);
		waitUntil("the map fitted to the stores", () -> pins.aMap.getCameraPosition().zoom > 10);
		android.graphics.Point pin = pins.aMap.getProjection().toScreenLocation(new com.amap.api.maps.model.LatLng(39.9240, 116.4260));
		AppRunner.tap(pins.findViewById(R.id.mapFragment), pin.x, pin.y - 10); // by finger, on the map where the pin shows
		assertTrue(texts(pins), texts(pins).contains("示例4S店(朝阳门)\n") && texts(pins).contains("北京市朝阳区示例路2号\n"));
		// the vendor's pin, added once its logo has loaded
		waitUntil("the vendor's pin", () -> {
			NearbyServicesTest.tap(pins, 39.9135, 116.4015);
			return texts(pins).contains("示例4S店(东单)\n");
		});
	}

	@Test
	public void aTapOnTheCarOnTheCarsPoiMapShowsNoStore() {
		CarFormeMapActivity car = Robolectric.buildActivity(CarFormeMapActivity.class).setup().get();
		car.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		PoiSearchMapActivity map = follow(car, PoiSearchMapActivity.class);
		double lat = map.curCarInfo.latitude, lng = map.curCarInfo.longitude;
		waitUntil("on the car", () -> Math.abs(map.aMap.getCameraPosition().target.latitude - lat) < 1e-6
				&& Math.abs(map.aMap.getCameraPosition().target.longitude - lng) < 1e-6);
		NearbyServicesTest.tap(map, lat, lng); // the car's mark carries no store
		assertEquals(0, ((TextView) map.findViewById(R.id.name)).length());
	}

	@Test
	public void aTypeWithNothingAroundSaysSo() {
		PoiSearchListActivity list = search(2); // parking
		TextView page = list.findViewById(R.id.pageinfo);
		waitUntil("the answer", () -> page.length() > 0);
		assertEquals(list.getString(R.string.no_data), page.getText().toString());
		// its empty map, and back from it by the list button
		list.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		PoiSearchMapActivity map = follow(list, PoiSearchMapActivity.class);
		map.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		assertTrue(map.isFinishing());
	}
}
