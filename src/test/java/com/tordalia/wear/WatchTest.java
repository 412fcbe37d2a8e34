/*
 * Feeds the phone-side WearListenerService hand-made data events and checks the replies it logs
 * under the "Wearable" tag. puts() gathers those entries, and each entry counts as one reply. Each
 * test signs in against the backend started in setUp, waits for a default car, builds the service
 * and calls onDataChanged directly. Editing the backend's JSON store mid-test changes what later
 * replies carry. tearDown destroys any service still held before it stops the backend.
 */
package com.tordalia.wear;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MainTabActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watch asks the phone's listener service for the car's data, which it writes back as data items. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
	private BackendServer server;
	/**
	 * Held so tearDown can destroy a service a test left running; a test that destroys the service
	 * itself sets this to null.
	 */
	private ServiceController<WearListenerService> service;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		AppRunner.stopBackend(server);
	}

	/**
	 * Rereads the whole Wearable log on each call, so the count grows with every reply within a
	 * test.
	 */
	private static List<String> puts() {
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Wearable"))
			l.add(i.msg);
		return l;
	}

	private static DataEvent event(int type, String path) {
		return new DataEvent(type, new DataItem(Uri.parse("wear://watch" + path)));
	}

	@Test
	public void theWatchGetsTheCarsFiguresButNoPositionOfACarWithoutOne() {
		AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		service = Robolectric.buildService(WearListenerService.class).create();
		// Three events but only two awaited replies: the TYPE_DELETED /carForm event is the one
		// not expected to answer.
		service.get().onDataChanged(new DataEventBuffer(Arrays.asList(event(DataEvent.TYPE_CHANGED, "/carPosition"),
				event(DataEvent.TYPE_CHANGED, "/carMiles"), event(DataEvent.TYPE_DELETED, "/carForm"))));
		waitUntil("two replies", () -> puts().size() == 2);
		String all = String.join("\n", puts());
		assertTrue(all, all.contains("\"lpno\":\"京A12345\"") && all.contains("\"longitude\":116.397"));
		assertTrue(all, all.contains("\"totalMileage\":\"12580\",\"totalFuel\":\"1024.6\",\"averageFuel\":\"8.1\""));
		// a car with no known position: the watch gets the other figures only
		server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("longitude", 0);
		server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("latitude", 0);
		service.get().onDataChanged(new DataEventBuffer(Arrays.asList(event(DataEvent.TYPE_CHANGED, "/carPosition"), event(DataEvent.TYPE_CHANGED, "/carForm"))));
		waitUntil("today's figures", () -> puts().size() == 4);
		// The condition never holds, so the call only gives a late position reply time to arrive
		// before the count of four is checked.
		waitUntil("no position", () -> false, 1000);
		assertEquals(4, puts().size());
		// The two replies sent after the coordinates were zeroed must between them name
		// /getCarBehavior.
		assertTrue(puts().get(2) + puts().get(3), (puts().get(2) + puts().get(3)).contains("/getCarBehavior"));
	}

	@Test
	public void aReplyArrivingAfterTheServiceIsDestroyedStillReachesTheWatch() {
		AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		service = Robolectric.buildService(WearListenerService.class).create();
		service.get().onDataChanged(new DataEventBuffer(Arrays.asList(event(DataEvent.TYPE_CHANGED, "/carMiles"))));
		// Destroyed before the reply can come back; nulling the field keeps tearDown from
		// destroying the service a second time.
		service.destroy();
		service = null;
		waitUntil("the reply", () -> puts().size() == 1);
	}
}
