/*
 * Opens the health check from the signed-in home screen and follows it into one system's fault
 * list and into the fault-code history. A third test builds the event screen directly. These
 * screens open a follow-up only once their data has loaded, so the tests click inside waitUntil
 * until Robolectric records a started activity, then hand over to it with follow. Each test runs
 * against its own fresh backend, whose seeded check, events and fault codes supply the expected
 * texts.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The health check from the home screen's score, its systems and their faults, and the fault-code history. */
@RunWith(RobolectricTestRunner.class)
public class VehicleHealthTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	/**
	 * Signing in alone is not enough here; every caller also waits until a default car is set.
	 */
	private static MainTabActivity home() {
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		return home;
	}

	/** The health check, opened from the home screen's button once the home screen has the car's score. */
	private DetectionNewActivity openCheck() {
		MainTabActivity home = home();
		// Each poll clicks again, and the loop ends at the first click that queues a start.
		// peekNextStartedActivity leaves the intent in place so follow can take it.
		waitUntil("the score", () -> {
			home.findViewById(R.id.detect_layout).performClick();
			return org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null;
		});
		return follow(home, DetectionNewActivity.class);
	}

	@Test
	public void theCheckGroupsTheFaultsBySystem() {
		DetectionNewActivity check = openCheck();
		// 8.6 in the carbon field marks the last check's data as shown.
		waitUntil("the last check", () -> text(check, R.id.carbon_discharge).contains("8.6"));
		GridView systems = check.findViewById(R.id.gridview);
		// More than two cells must exist before the cell at index 2 can be clicked.
		waitUntil("the systems", () -> systems.getChildCount() > 2);
		// once the check's events are in, the body opens its faults and the chassis, which has none, says so
		waitUntil("the events", () -> {
			// Index 2 is the body system and index 1 is the chassis, as the assertions below bear
			// out.
			systems.performItemClick(systems.getChildAt(2), 2, 2);
			return org.robolectric.Shadows.shadowOf(check).peekNextStartedActivity() != null;
		});
		// The chassis has no faults, so this click only shows a toast. The start queued by the
		// body click therefore stays the next one for follow.
		systems.performItemClick(systems.getChildAt(1), 1, 1);
		assertEquals(check.getString(R.string.no_chassis_system_failure), ShadowToast.getTextOfLatestToast());
		DetectionDetailListActivity body = follow(check, DetectionDetailListActivity.class);
		waitUntil("the body's fault", () -> texts(body).contains("电压偏低"));
		// Both the fault text and its 11.2 reading appear in the body's list.
		assertTrue(texts(body), texts(body).contains("11.2"));
	}

	@Test
	public void theFaultHistoryListsTheCarsCodesNewestFirst() {
		DetectionNewActivity check = openCheck();
		check.findViewById(R.id.tv_history).performClick();
		FaultHistoryListActivity history = follow(check, FaultHistoryListActivity.class);
		ListView codes = history.findViewById(R.id.listview);
		// The adapter count includes the footer, so a count of 4 means three codes.
		waitUntil("the codes", () -> codes.getAdapter().getCount() == 4); // three codes and the footer
		// P0171 must come before U0100 in the screen's text.
		assertTrue(texts(history), texts(history).contains("P0171") && texts(history).indexOf("P0171") < texts(history).indexOf("U0100"));
		// The footer shows the getalldata text as well.
		assertTrue(texts(history), texts(history).contains(history.getString(R.string.getalldata)));
	}

	@Test
	public void aSystemRowOfTheEventScreenOpensItsFaults() {
		home();
		// Built with no intent, after sign-in has set the default car.
		VehicleExamEventActivity events = org.robolectric.Robolectric.buildActivity(VehicleExamEventActivity.class).setup().get();
		ListView systems = events.findViewById(R.id.listview);
		waitUntil("the body's fault", () -> { // the body row opens once the events are in
			systems.performItemClick(systems.getChildAt(2), 2, 2);
			return org.robolectric.Shadows.shadowOf(events).peekNextStartedActivity() != null;
		});
		VehicleExamDetailActivity body = follow(events, VehicleExamDetailActivity.class);
		// The same fault and reading appear as in the check's body list.
		assertTrue(texts(body), texts(body).contains("电压偏低") && texts(body).contains("11.2"));
	}
}
