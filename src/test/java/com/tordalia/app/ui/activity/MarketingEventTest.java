/*
 * Walks from the home screen to the 4S store's marketing events, opens one and signs up for it,
 * checking the sign-up saved in the backend's cmsApplies array. A second test opens an ended event
 * by its id directly and expects the failure panel. setUp signs in, keeps the home screen for the
 * first test, and waits for the default car.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 4S store's marketing events from the 4S service page, an event's detail and signing up for it. */
@RunWith(RobolectricTestRunner.class)
public class MarketingEventTest {
	private BackendServer server;
	/**
	 * Home screen returned by signIn, the starting point for browsing the events.
	 */
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		main = AppRunner.signIn();
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void anOpenEventIsListedAndSignedUpForOnce() {
		// Calls the 4S handler directly with a null view instead of tapping.
		main.onClick4S(null);
		ServiceFor4SActivity service = follow(main, ServiceFor4SActivity.class);
		((GridView) service.findViewById(R.id.main_4s_gridview2)).performItemClick(null, 1, 1);
		// Item 1 of the second grid opened the events list that follow returns.
		MarketingActivity events = follow(service, MarketingActivity.class);
		ListView list = events.findViewById(R.id.listview);
		// the ended event is left out; newest first
		waitUntil("the events", () -> list.getCount() - list.getFooterViewsCount() == 2);
		String shown = texts(events);
		// Order is checked by the offset of each title in all shown text; the text itself is the
		// failure message, so a failure prints what was on screen.
		assertTrue(shown, shown.indexOf("保养套餐八折") < shown.indexOf("春季免费检测活动") && !shown.contains("冬季"));
		// Position 1 is the second event, the spring check.
		list.performItemClick(null, 1, 1);
		ActivityInfoDetailsActivity detail = follow(events, ActivityInfoDetailsActivity.class);
		TextView date = detail.findViewById(R.id.marketing_detail_date);
		waitUntil("the detail", () -> date.length() > 0);
		assertEquals("2024-03-01", date.getText().toString());
		assertEquals("北京示例4S店", ((TextView) detail.findViewById(R.id.marketing_detail_author)).getText().toString());
		TextView join = detail.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn);
		assertEquals(detail.getString(R.string.part_in), join.getText().toString());
		join.performClick();
		// Confirms the sign-up dialog through its button1.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the sign-up", () -> server.store.getAsJsonArray("cmsApplies").size() == 1);
		JsonObject a = server.store.getAsJsonArray("cmsApplies").get(0).getAsJsonObject();
		// The stored record ties event 601 to vehicle 2001.
		assertEquals("601", a.get("infoId").getAsString());
		assertEquals("2001", a.get("vehicleId").getAsString());
		// The action bar button turns to the joined label once the sign-up succeeds.
		waitUntil("the joined label", () -> detail.getString(R.string.taken_part_in).equals(join.getText().toString()));
	}

	@Test
	public void anEndedEventOpenedByItsIdShowsTheRetryPanel() {
		ActivityInfoDetailsActivity detail = Robolectric.buildActivity(ActivityInfoDetailsActivity.class,
				new Intent().putExtra("newsId", "603").putExtra("menuId", "2")).setup().get();
		waitUntil("the failure", () -> detail.findViewById(R.id.loading_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.main_content).getVisibility());
	}
}
