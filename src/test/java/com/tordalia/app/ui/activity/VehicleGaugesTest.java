/*
 * Signs in against a fresh backend, seeds engine speed and road speed into the first car's CAN
 * readings, and walks from the car home to the map and its dashboard. It checks the gauge texts,
 * the speed needle and arc, then the detail table, opening one help dialog for each row. Finally
 * it reopens the dashboard after the car's fuel statistics have been removed from the store.
 * Readings arrive asynchronously, so each check first waits for the placeholder dashes to give
 * way.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RealConditionAdapter.RealCondition;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live gauges of the default car, from the car home's map > dashboard button. */
@RunWith(RobolectricTestRunner.class)
public class VehicleGaugesTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void theDashboardShowsTheCarsReadingsAndDashesForTheMissingFuelFigures() {
		// Edited before sign-in so the app's first fetch already reports these values; rpm 2500
		// shows up again on the gauge and in the table row at position 2.
		JsonObject can = server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().getAsJsonObject("can");
		can.addProperty("rpm", "2500");
		can.addProperty("speed", "60");
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		AppRunner.tap(home.findViewById(R.id.tv_history_data));
		MyCarMapActivity map = follow(home, MyCarMapActivity.class);
		AppRunner.tap(map.findViewById(R.id.carcondition));
		InstrumentPanelActivity gauges = follow(map, InstrumentPanelActivity.class);
		// The gauges show -- until the readings are in, and mileage is used as the signal for the
		// whole set.
		waitUntil("the readings", () -> !"--".equals(text(gauges, R.id.txt_miles)));
		// Mileage, average fuel, total fuel, voltage, rpm and coolant go into one string, so a
		// failure shows every value at once. Only the 2500 comes from this test; the other values
		// come from the backend's seed data.
		assertEquals("12580 8.5 1024.6 12.6V 2500 86℃", text(gauges, R.id.txt_miles) + " " + text(gauges, R.id.txt_aveoil) + " "
				+ text(gauges, R.id.txt_countoil) + " " + text(gauges, R.id.txt_voltage) + " " + text(gauges, R.id.txt_enginspeed) + " "
				+ text(gauges, R.id.txt_coolliquid));
		// The speed text is waited on separately from the other readings.
		waitUntil("the needle at 60 km/h", () -> "60".equals(text(gauges, R.id.txt_speed)));
		android.view.View arc = gauges.findViewById(R.id.im_speed_indicator_panel); // the speed's arc, drawn as its background
		// The failure message carries the arc's size, which shows at once whether the arc was laid
		// out at all.
		assertTrue(arc.getWidth() + "x" + arc.getHeight(), arc.isShown() && arc.getWidth() > 0 && arc.getHeight() > 0
				&& arc.getBackground() instanceof android.graphics.drawable.ShapeDrawable);
		// the detailed table: one row per reading the car reports, the header first
		gauges.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		RealConditionDetailActivity detail = follow(gauges, RealConditionDetailActivity.class);
		android.widget.ListView rows = detail.findViewById(R.id.listview);
		// Eleven rows: the header and ten readings.
		waitUntil("the table", () -> rows.getCount() == 11);
		// Position 2 is the engine speed row, which shows the 2500 seeded above.
		RealCondition rpm = (RealCondition) rows.getItemAtPosition(2);
		assertEquals("发动机转速 2500rpm", rpm.lefts + " " + rpm.center);
		// each row's help button explains that row
		for (int i = 1; i < rows.getCount(); i++) {
			// The loop starts at 1 to skip the header row.
			rows.getAdapter().getView(i, null, rows).findViewById(R.id.cell_right_button).performClick();
			String help = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.message)).getText().toString();
			// Each help text begins with its row's left label and a full-width colon, which ties
			// the dialog to the row that opened it.
			assertTrue(help, help.startsWith(((RealCondition) rows.getItemAtPosition(i)).lefts + "："));
		}
		// a car whose fuel figures are not known yet: its dashes stay, the rest is shown
		server.store.getAsJsonObject("fuelStats").remove("2001");
		// Reopening from the same map screen makes a new dashboard fetch its readings again.
		map.findViewById(R.id.carcondition).performClick();
		InstrumentPanelActivity again = follow(map, InstrumentPanelActivity.class);
		// Mileage still arrives, so waiting on it shows the fetch has finished before the fuel
		// fields are judged.
		waitUntil("the readings again", () -> !"--".equals(text(again, R.id.txt_miles)));
		// Average fuel and total fuel keep their placeholder dashes while mileage shows 12580.
		assertEquals("-- -- 12580", text(again, R.id.txt_aveoil) + " " + text(again, R.id.txt_countoil) + " " + text(again, R.id.txt_miles));
	}
}
