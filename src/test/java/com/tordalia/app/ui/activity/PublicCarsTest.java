/*
 * Runs the public-car screens in Robolectric against a BackendServer started before each test and
 * stopped after it. setUp stores the user's city in both the preferences file and the in-memory
 * preference, so either read finds Beijing. One test goes from the public map through an empty and
 * then a keyword plate search to one car's chat map. The others build the list near a fixed point
 * through carsNearAPoint, then check its order, the car a row opens and the dial intent of a row's
 * phone.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy screens: public cars map > vehicle search > one car's map; public cars near a point > one car. */
@RunWith(RobolectricTestRunner.class)
public class PublicCarsTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// signed in as handlerLoginInfo leaves it: the user's city
		com.tordalia.app.pref.UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("cityName", "北京市").commit();
		com.tordalia.app.MyApplication.getPref().cityName = "北京市";
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void aPlateSearchFromThePublicMapOpensTheCarsMap() {
		CarForPublicAMapActivity map = Robolectric.buildActivity(CarForPublicAMapActivity.class).setup().get();
		map.findViewById(R.id.btn_search_vehicle).performClick();
		VehicleSearchActivity search = follow(map, VehicleSearchActivity.class);
		MyEditText keyword = search.findViewById(R.id.searchquicktext);
		search.findViewById(R.id.searchquickbtn).performClick(); // nothing typed: no search
		// With an empty keyword the screen only keeps focus in the field, so focus is the sign
		// that no search ran.
		assertTrue(keyword.hasFocus());
		keyword.setText("京");
		search.findViewById(R.id.searchquickbtn).performClick();
		ListView found = search.findViewById(R.id.searchquickList);
		// The rows load asynchronously, so the wait needs the row count and both plates on screen
		// before the order is read.
		waitUntil("two public cars", () -> found.getCount() == 3 && texts(search).contains("京D33333") && texts(search).contains("芳芳的车"));
		// The row is chosen by the order the plates are shown, so the test holds whichever of the
		// two cars the server lists first.
		int liming = texts(search).indexOf("京D33333") < texts(search).indexOf("芳芳的车") ? 0 : 1;
		shadowOf(found).performItemClick(liming);
		SingleCarForChatMapActivity car = follow(search, SingleCarForChatMapActivity.class);
		assertTrue(texts(car).contains("京D33333"));
	}

	/** The public-car list near a point in Beijing, once its three cars are shown. */
	private static CarForPublicListActivity carsNearAPoint() {
		// Latitude and longitude go in as Strings under the activity's own extra keys.
		Intent near = new Intent(RuntimeEnvironment.getApplication(), CarForPublicListActivity.class).putExtra(CarForPublicListActivity.LATITUDE, "39.901")
				.putExtra(CarForPublicListActivity.LONGITUDE, "116.381");
		CarForPublicListActivity list = Robolectric.buildActivity(CarForPublicListActivity.class, near).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		waitUntil("the cars", () -> rows.getCount() == 3);
		return list;
	}

	@Test
	public void theListNearAPointIsNearestFirstAndOpensTheCar() {
		CarForPublicListActivity list = carsNearAPoint();
		ListView rows = list.findViewById(R.id.listview);
		String shown = texts(list);
		// The indexOf >= 0 check is needed because a missing plate gives -1, which would pass the
		// < comparison on its own.
		assertTrue(shown, shown.indexOf("京E44444") >= 0 && shown.indexOf("京E44444") < shown.indexOf("京D33333"));
		// Row 0 is the nearest car, 京E44444; position 1 is the next one, 京D33333.
		shadowOf(rows).performItemClick(1);
		SingleCarMapActivity car = follow(list, SingleCarMapActivity.class);
		assertEquals("京D33333", ((android.widget.TextView) car.findViewById(R.id.txt_carlpno)).getText().toString());
		assertTrue(texts(car).contains("李明"));
	}

	@Test
	public void aCarsPhoneInTheListOpensTheDialer() {
		CarForPublicListActivity list = carsNearAPoint();
		ListView rows = list.findViewById(R.id.listview);
		android.view.View liming = null;
		// Only rows already laid out are children, and the last match wins; if none shows the
		// plate, liming stays null.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains("京D33333"))
				liming = rows.getChildAt(i);
		AppRunner.tap(liming.findViewById(R.id.phone_content));
		// The tap on the phone field starts the dialer at once, so its intent is the next activity
		// started from the list.
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());
	}
}
