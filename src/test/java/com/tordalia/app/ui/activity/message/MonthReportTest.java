package com.tordalia.app.ui.activity.message;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.bean.MonthReportBean.DetailBean.ReportListBean.ListBean;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.MessageMonthListActivity;
import com.tordalia.app.ui.activity.NewMessageTypeActivity;
import com.tordalia.app.ui.activity.ServiceUrlActivity;
import com.tordalia.app.ui.activity.navigation.NavigationTaskTest;
import com.tordalia.app.ui.fragment.SystemWarnMessageFragment;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The monthly reports, listed under their months and opened as their web report, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MonthReportTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		NavigationTaskTest.signIn(server);
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void reportsAreListedNewestMonthFirstAndOpenOnlyWithTheReportAddress() {
		NewMessageTypeActivity types = monthlyReportsTapped();
		Intent open = shadowOf(types).getNextStartedActivity();
		assertEquals("55", open.getStringExtra("msgType"));

		MessageMonthListActivity noAddress = Robolectric.buildActivity(MessageMonthListActivity.class, open).setup().get();
		ListView plain = noAddress.findViewById(R.id.listView1);
		waitUntil("the reports", () -> plain.getAdapter().getCount() == 2);
		plain.performItemClick(null, 0, 0);
		assertNull(shadowOf(noAddress).getNextStartedActivity()); // no report address configured yet

		String base = "http://127.0.0.1:" + server.port() + "/h5/monthReport.html"; // as the start screen stores sysConfig.monthReportUrl
		InitPrefenrence.getSharedPreferences(types).edit().putString("monthReportUrl", base).commit();
		ActivityController<MessageMonthListActivity> c = Robolectric.buildActivity(MessageMonthListActivity.class, open).setup();
		ListView list = c.get().findViewById(R.id.listView1);
		waitUntil("the reports", () -> list.getAdapter().getCount() == 2);
		assertEquals("2024年4月用车报告", ((ListBean) list.getAdapter().getItem(0)).title);
		assertEquals("2024-03", ((ListBean) list.getAdapter().getItem(1)).reportMonth);
		assertEquals(View.VISIBLE, dot(list, 0)); // April is unread
		assertEquals(View.GONE, dot(list, 1));

		list.performItemClick(null, 0, 0);
		ServiceUrlActivity web = follow(c.get(), ServiceUrlActivity.class);
		assertEquals(base + "?recId=R1", web.getIntent().getStringExtra("url"));
		// the report of April: the car's costs recorded in the month; the server now has it read
		String page = AppRunner.page(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(page, page.contains("2024年4月用车报告") && page.contains("2024-04-10 加油 300元") && page.contains("合计 340 元"));
		assertEquals("1", server.store.getAsJsonArray("monthReports").get(0).getAsJsonObject().get("readStatus").getAsString());
		c.pause().resume(); // back from the report
		assertEquals(View.GONE, dot(list, 0));
	}

	@Test
	public void aReportLeftUnopenedStaysUnread() {
		NewMessageTypeActivity types = monthlyReportsTapped();
		ActivityController<MessageMonthListActivity> c = Robolectric.buildActivity(MessageMonthListActivity.class, shadowOf(types).getNextStartedActivity()).setup();
		ListView list = c.get().findViewById(R.id.listView1);
		waitUntil("the reports", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, dot(list, 0)); // April is unread
		c.pause().resume(); // the user leaves the list and comes back without opening a report
		assertEquals(View.VISIBLE, dot(list, 0));
	}

	/** The message types opened and the monthly reports' row tapped in them; gives the types screen, which has started the reports' list. */
	private static NewMessageTypeActivity monthlyReportsTapped() {
		NewMessageTypeActivity types = Robolectric.buildActivity(NewMessageTypeActivity.class).setup().get();
		ListView rows = null;
		for (android.support.v4.app.Fragment f : types.getSupportFragmentManager().getFragments())
			if (f instanceof SystemWarnMessageFragment)
				rows = f.getView().findViewById(R.id.listView1);
		rows.performItemClick(null, 0, 0); // the monthly reports, type 55
		return types;
	}

	/** The unread dot of the month header of a row. */
	private static int dot(ListView list, int row) {
		ViewGroup v = (ViewGroup) list.getAdapter().getView(row, null, list);
		return v.getChildAt(0).findViewById(R.id.img).getVisibility();
	}
}
