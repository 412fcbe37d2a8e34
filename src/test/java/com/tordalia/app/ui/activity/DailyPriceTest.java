/*
 * Walks the daily-points flow against the backend held by the SignedIn rule. The points screen
 * opens the task screen, whose fourth daily tile opens the price page and whose third weekly tile
 * opens the PK page. Each page loads a URL built from the init preferences, the default car's
 * objId and the H5 language, and AppRunner.page fetches that URL's HTML so its content can be
 * checked. A completed task shows up as a new latest popup window, so each check keeps the current
 * popup first and then waits for a different one. At the end the store's point account "1001" is
 * read to show that each task paid once.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.utils.LanguageUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The car's price (once its file has a registration date) and the PK page from the point tasks, each page completing its task once. */
@RunWith(RobolectricTestRunner.class)
public class DailyPriceTest {
	/**
	 * The rule supplies app.server, whose store is the JSON both tests change before a request and
	 * read after it.
	 */
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void thePriceAndThePkPagesEachCompleteTheirTaskOnce() {
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		points.findViewById(R.id.make_point_btn).performClick();
		MyTaskActivity tasks = follow(points, MyTaskActivity.class);
		GridView day = tasks.findViewById(R.id.day_grid);
		// Waiting for all four daily tiles makes getChildAt(3) below return a real view.
		waitUntil("the daily tasks", () -> day.getAdapter().getCount() == 4);
		// the car's file must have its registration date for a price
		com.google.gson.JsonObject file = app.server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject();
		// With an empty registration date the tile must show the notice toast and start nothing,
		// which the null next-started activity confirms.
		file.addProperty("registTime", "");
		day.performItemClick(day.getChildAt(3), 3, 3);
		waitUntil("the notice", () -> tasks.getString(R.string.notice_no_vehicle_registertime).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(tasks).getNextStartedActivity());
		// registered today: its price is the style's guide price (15.98) less 1 % each 10,000 km (12580 km)
		file.addProperty("registTime", java.time.LocalDate.now().toString());
		// The popup from before the click is kept by reference, so a later task popup is
		// recognised as a different object, not by its content.
		PopupWindow before = popup();
		day.performItemClick(day.getChildAt(3), 3, 3);
		DailyVehiclePriceActivity price = follow(tasks, DailyVehiclePriceActivity.class);
		String car = MyApplication.getDefaultCar().objId, lang = LanguageUtils.getLanguageForH5();
		ShadowWebView web = shadowOf(price.webview);
		// Expected URL: the price base from the init preferences, then "vehicleprice?id=", the
		// car's objId and "&lang=" with the H5 language.
		assertEquals(MyApplication.getInitPref().vehiclePriceAssessHtmlUrl + "vehicleprice?id=" + car + "&lang=" + lang, web.getLastLoadedUrl());
		String page = AppRunner.page(web.getLastLoadedUrl());
		// 12580 km is 1.258 steps of 10,000 km, so about 0.20 comes off 15.98, which leaves 15.78.
		assertTrue(page, page.contains("京A12345 每日车价") && page.contains("今日估价：15.78 万元"));
		// the page finishes loading (again until the dailyPrice reply has come)
		waitUntil("the task popup", () -> {
			// Robolectric's WebView calls no client callbacks by itself, so the test calls
			// onPageFinished on each poll and stops once a new popup has appeared.
			web.getWebViewClient().onPageFinished(price.webview, web.getLastLoadedUrl());
			return popup() != before;
		});
		assertEquals("询价", text(popup(), R.id.task_text_tv));
		assertEquals(price.getString(R.string.complete_integral, "5"), text(popup(), R.id.task_point_tv));
		// The sure button finishes the price page and opens the task screen again; both results
		// are checked next.
		popup().getContentView().findViewById(R.id.more_task_sure).performClick();
		assertTrue(price.isFinishing());
		MyTaskActivity again = follow(price, MyTaskActivity.class);
		GridView day2 = again.findViewById(R.id.day_grid), week = again.findViewById(R.id.week_grid);
		// Waiting for the three weekly tiles makes sure the refreshed lists are in place before
		// the done daily tile is clicked.
		waitUntil("the tasks", () -> week.getAdapter().getCount() == 3);
		// the done price task opens nothing
		day2.performItemClick(day2.getChildAt(3), 3, 3);
		assertNull(shadowOf(again).getNextStartedActivity());

		week.performItemClick(week.getChildAt(2), 2, 2);
		VehiclePKActivity pk = follow(again, VehiclePKActivity.class);
		assertEquals(MyApplication.getInitPref().PKHtmlUrl + "pklist?vehicleId=" + car + "&lang=" + lang, shadowOf(pk.webview).getLastLoadedUrl());
		// the cars by driving score, the others' plates masked, and the screen's share button
		page = AppRunner.page(shadowOf(pk.webview).getLastLoadedUrl());
		// Row 1 is the own plate, marked as the user's car; another car's plate appears with its
		// middle digits masked.
		assertTrue(page, page.contains("<td>1</td><td>京A12345（我的车）</td>") && page.contains("京A6***6") && page.contains("cpsmoblie.shareView()"));
		PopupWindow first = popup();
		waitUntil("the PK task popup", () -> popup() != first);
		assertEquals("车辆PK", text(popup(), R.id.task_text_tv));
		assertEquals(pk.getString(R.string.complete_integral, "10"), text(popup(), R.id.task_point_tv));
		popup().getContentView().findViewById(R.id.more_task_close).performClick();
		// Close, unlike sure on the price page, leaves the PK page open and only dismisses the
		// popup.
		assertFalse(pk.isFinishing() || popup().isShowing());
		// a second visit completes nothing: no popup, the points stay 120 + 5 + 10
		VehiclePKActivity pk2 = Robolectric.buildActivity(VehiclePKActivity.class).setup().get();
		PopupWindow last = popup();
		// A condition that is never true makes waitUntil simply wait 1000 ms, which gives the
		// second page's request time to arrive; the looper is then run 4 s ahead, past any delayed
		// popup.
		waitUntil("the second reply", () -> false, 1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(last == popup() && !pk2.isFinishing());
		// A second PK reward would have made this 145.
		assertEquals(135, app.server.store.getAsJsonObject("pointAccounts").getAsJsonObject("1001").get("points").getAsInt());
	}

	@Test
	public void leavingThePkPageBeforeItsTaskPopupComesShowsNone() {
		PopupWindow before = popup();
		org.robolectric.android.controller.ActivityController<VehiclePKActivity> pk = Robolectric.buildActivity(VehiclePKActivity.class).setup();
		// the task is done; its reply comes, and the user goes back before the popup's 3 s are up
		waitUntil("the PK task", () -> app.server.store.getAsJsonObject("pointAccounts").getAsJsonObject("1001").get("points").getAsInt() == 130);
		waitUntil("its reply", () -> false, 300);
		pk.get().onBackPressed();
		pk.pause().stop().destroy();
		// Running the looper 4 s ahead fires any delayed popup; the latest popup must still be the
		// one from before the page opened.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(pk.get().isFinishing() && popup() == before);
	}

	/**
	 * Popups are compared by identity throughout, because Robolectric keeps only the latest one
	 * shown.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow w, int id) {
		return ((TextView) w.getContentView().findViewById(id)).getText().toString();
	}
}
