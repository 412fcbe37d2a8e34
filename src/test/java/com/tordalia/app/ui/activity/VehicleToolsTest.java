/*
 * Drives the signed-in app through the 4S page's tool grid, against a backend started before each
 * test and stopped after it. openTool signs in, waits for the default car, opens the 4S page and
 * clicks a grid cell by position, so each test depends on the cell order: position 2 is
 * maintenance and position 4 is the ledger. The maintenance test checks the computed distance, the
 * guide list and a car switch from the action bar. The ledger test seeds an expense, adds two more
 * through the form, hands each result back by hand and checks the totals and the stored records.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.countdown.MapChoiseActivity;
import com.tordalia.app.ui.widget.OFActionBar;

import backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 4S page's tool grid (home > 4S) > maintenance status and guide, the expense ledger. */
@RunWith(RobolectricTestRunner.class)
public class VehicleToolsTest {
	/**
	 * Backend whose JSON store the tests seed and later inspect; a new one per test keeps data
	 * added by one test out of the others.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		// Runs after each test, whether it passed or failed.
		AppRunner.stopBackend(server);
	}

	/**
	 * Returns the activity that a click on the given grid cell starts. No view is passed, so the
	 * grid's item listener gets only the position, used as both position and id.
	 */
	private Activity openTool(Class<? extends Activity> tool, int position) {
		MainTabActivity home = AppRunner.signIn();
		// The 4S page is opened only once the default car is loaded, because the tools show that
		// car's data, such as its plate.
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		home.findViewById(R.id.tv_main_4s).performClick();
		ServiceFor4SActivity fours = follow(home, ServiceFor4SActivity.class);
		GridView tools = fours.findViewById(R.id.main_4s_gridview2);
		tools.performItemClick(null, position, position);
		return follow(fours, tool);
	}

	@Test
	public void maintenanceShowsWhatIsLeftToTheNextServiceAndTheGuide() {
		MaintainActivity m = (MaintainActivity) openTool(MaintainActivity.class, 2);
		// 10000 km at the last service + 5000 km interval - 12580 km on the dashboard
		waitUntil("the status", () -> text(m, R.id.tv_remaind_maintain_miles).startsWith("2420"));
		assertEquals("京A12345", text(m, R.id.tv_vehicle_no));
		// texts(m) is the failure message, so a failing check prints every text on the page.
		assertTrue(texts(m), texts(m).contains("更换空气滤清器") && texts(m).contains("北京示例4S店"));
		AppRunner.tap(m.findViewById(R.id.tv_maintain_guide)); // below the plan: the page scrolls to it
		MaintainGuideActvity guide = follow(m, MaintainGuideActvity.class);
		// The count of 7 below is the 2 + 3 items plus one row for each of the two sections.
		ListView items = guide.findViewById(R.id.listview);
		// two sections, with their 2 and 3 items
		waitUntil("the guide", () -> items.getAdapter() != null && items.getAdapter().getCount() == 7);

		// the second car, picked in the action bar, has no maintenance plan: only its plate and the unknowns
		OFActionBar bar = m.findViewById(R.id.actionbar);
		// The car button opens the bar's folder view holding the car strip; index 1 in that strip
		// is the second car.
		bar.findViewById(com.tordalia.network.R.id.actionbar_car_btn).performClick();
		((AdapterView<?>) bar.getFolderView().findViewById(com.tordalia.network.R.id.horizontallistview)).performItemClick(null, 1, 1);
		waitUntil("the second car", () -> "京B67890".equals(text(m, R.id.tv_vehicle_no)));
		// With no plan, the days field falls back to the unknown string resource.
		assertEquals(m.getString(R.string.unknow), text(m, R.id.tv_remaind_maintain_days));
	}

	@Test
	public void anExpenseIsAddedToTheMonthAndItsTotal() {
		// The seeded expense is dated today, so it falls in the month the ledger opens on and
		// makes that month's total exactly 200.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.store.getAsJsonArray("businessHis").add(JsonParser.parseString("{recId:'7010',objId:'2001',type:'1',topic:'',cost:'200',content:'',handleDate:'"
				+ today + "',longitude:'',latitude:'',address:'',storeId:'',orderId:''}"));
		KeepAccountsActivity ledger = (KeepAccountsActivity) openTool(KeepAccountsActivity.class, 4);
		waitUntil("this month", () -> "200".equals(text(ledger, R.id.tv_expense)));
		ledger.findViewById(R.id.ll_add).performClick();
		// The started intent is peeked before follow so it can be handed back to the ledger with
		// receiveResult once the form is saved.
		Intent add = shadowOf(ledger).peekNextStartedActivity();
		AddAccountsActivity form = follow(ledger, AddAccountsActivity.class);
		GridView types = form.findViewById(R.id.gv_type);
		// Grid cells exist only after layout, so the test waits for them before clicking the
		// second one.
		waitUntil("the type cells", () -> types.getChildCount() > 1);
		// The second type cell; the stored record checked later shows type "2" for it.
		types.performItemClick(types.getChildAt(1), 1, 1);
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// Saving before a price is entered must raise the input toast.
		assertEquals(form.getString(R.string.inputaccount), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_price)).setText("45.5");
		((EditText) form.findViewById(R.id.et_bz)).setText("路边停车");
		// the place: where the pin over the map's centre stands, on my position
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		form.findViewById(R.id.tv_address).performClick();
		Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
		MapChoiseActivity map = follow(form, MapChoiseActivity.class);
		waitUntil("the address under the pin", () -> text(map, R.id.merchant_address_tv).length() > 0);
		map.findViewById(R.id.commit).performClick();
		// The map's result intent is fed to the form under the request intent it was started with,
		// as the system would on return.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the saved expense", form::isFinishing);
		shadowOf(ledger).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// 200 seeded + 45.5 added = 245.5.
		waitUntil("the new total", () -> "245.5".equals(text(ledger, R.id.tv_expense)));
		ListView list = ledger.findViewById(R.id.stickylistview);
		// Two rows: the seeded expense and the new one, both in this month.
		assertEquals(2, list.getAdapter().getCount());
		// Matched against the serialized store, so the field order type, topic, cost, content must
		// hold.
		assertTrue(server.store.toString().contains("\"type\":\"2\",\"topic\":\"\",\"cost\":\"45.5\",\"content\":\"路边停车\""));
		JsonObject added = server.store.getAsJsonArray("businessHis").get(server.store.getAsJsonArray("businessHis").size() - 1).getAsJsonObject();
		// The pin stays over the map's centre, which sits on the device location set above, so the
		// saved coordinates equal it within 1e-5.
		assertEquals(39.915, added.get("latitude").getAsDouble(), 1e-5);
		assertEquals(116.404, added.get("longitude").getAsDouble(), 1e-5);
		// The address saved must be the same text the form showed after the pick.
		assertEquals(text(form, R.id.tv_address), added.get("address").getAsString());
		// an expense of a day picked in the form (2025-3-5): the ledger turns to its month, with it
		ledger.findViewById(R.id.ll_add).performClick();
		Intent again = shadowOf(ledger).peekNextStartedActivity();
		AddAccountsActivity past = follow(ledger, AddAccountsActivity.class);
		((EditText) past.findViewById(R.id.et_price)).setText("12");
		AppRunner.tap(past.findViewById(R.id.tv_selectTime));
		// Month is given 1-based here, so 3 is March.
		AppRunner.pickDate(2025, 3, 5);
		past.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the saved expense", past::isFinishing);
		shadowOf(ledger).receiveResult(again, Activity.RESULT_OK, shadowOf(past).getResultIntent());
		// March 2025 holds only this expense, so its total is 12.
		waitUntil("March 2025's total", () -> "12".equals(text(ledger, R.id.tv_expense)));
	}
}
