/*
 * Drives the signed-in app through Robolectric to check the service screens and the orders hub
 * against the data the backend holds. The rule gives each test a session whose server store the
 * second test edits before any screen is built, so the added order is part of the first list load.
 * Each step builds or clicks into a screen and uses follow to pick up the activity that click
 * started. It then polls with waitUntil until the asynchronously filled views reach the expected
 * state.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.ui.fragment.OrderFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contract end date and the renewal history of a car; all my orders, routed by type. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHistoryAndOrdersTest {
	/**
	 * JUnit applies this rule around each test, and the second test reaches the backend's store
	 * through app.server.
	 */
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void myServiceShowsTheEndDateAndTheSettledRenewals() {
		// setup() runs the lifecycle through resume and makes the activity visible, so its views
		// can be looked up at once.
		MyServiceActivity service = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
		TextView end = service.findViewById(R.id.endtime);
		// Reading the text inside the lambda re-checks the view on every poll, so the wait ends as
		// soon as the loaded date is shown.
		waitUntil("the end date", () -> "2099-12-31".equals(end.getText().toString()));
		service.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		HistoryOrderListActivity history = follow(service, HistoryOrderListActivity.class);
		ListView list = history.findViewById(R.id.listview);
		// paid and failed payments, newest first; the unpaid one is left out
		waitUntil("the renewals", () -> list.getCount() - list.getFooterViewsCount() == 2);
		String shown = texts(history);
		// The whole screen text is the failure message, so a failing run shows what was rendered;
		// comparing indexOf positions checks the order of entries without relying on row
		// positions.
		assertTrue(shown, shown.indexOf("车联网服务24个月") < shown.indexOf("车联网服务12个月") && shown.contains("P0001") && !shown.contains("P0003"));

		// the other car, from the renewal's car list, has never been renewed
		ServiceRenewalActivity renew = Robolectric.buildActivity(ServiceRenewalActivity.class).setup().get();
		ListView cars = renew.findViewById(R.id.carInfoListView);
		// The item clicks below rely on this order: position 0 is the bound car and position 1 is
		// the car without a device.
		waitUntil("the cars", () -> cars.getCount() - cars.getFooterViewsCount() == 2);
		cars.performItemClick(null, 0, 0); // the bound car
		CarSetHasActivity bound = follow(renew, CarSetHasActivity.class);
		bound.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// The history opened from the bound car receives that car's id, 2001, as the vehicleId
		// extra.
		assertEquals("2001", follow(bound, HistoryOrderListActivity.class).getIntent().getStringExtra("vehicleId"));
		cars.performItemClick(null, 1, 1); // the one without a device
		CarSetNoActivity unbound = follow(renew, CarSetNoActivity.class);
		unbound.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		HistoryOrderListActivity none = follow(unbound, HistoryOrderListActivity.class);
		assertEquals("2002", none.getIntent().getStringExtra("vehicleId"));
		// A car with no renewals shows the resource's empty-result text instead of rows.
		waitUntil("the empty history", () -> texts(none).contains(none.getString(R.string.result_historyorderlistactivity)));
	}

	@Test
	public void allOrdersRouteToTheShopOrdersByStatusAndToTheCarsToRenew() {
		// deepCopy gives an independent order built from the first shop order, so changing its id
		// and status leaves the original entry as it was.
		JsonObject unpaid = app.server.store.getAsJsonArray("goodsOrders").get(0).getAsJsonObject().deepCopy();
		unpaid.addProperty("orderId", "G0002");
		unpaid.addProperty("status", "100");
		// The copy is appended before the activity is built, so the first order request already
		// returns two orders.
		app.server.store.getAsJsonArray("goodsOrders").add(unpaid);
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		all.findViewById(R.id.shop_order_rl).performClick();
		MyOrderActivity orders = follow(all, MyOrderActivity.class);
		// A one-element array lets the loop assign the list while the later lambda, which needs an
		// effectively final variable, still reads it.
		ListView[] list = new ListView[1];
		// The fragment whose status argument is empty is the unfiltered tab; if no fragment
		// matches, list[0] stays null.
		for (Fragment f : orders.getSupportFragmentManager().getFragments())
			if (f instanceof OrderFragment && "".equals(f.getArguments().getString("status")))
				list[0] = ((PullListVeiwContainer) f.getView().findViewById(R.id.pullContainer)).getListView();
		// Header rows come first in a ListView, so head and head + 1 are the first two orders;
		// once the last visible position reaches head + 1, both rows are laid out.
		waitUntil("both orders", () -> list[0].getLastVisiblePosition() >= list[0].getHeaderViewsCount() + 1);
		int head = list[0].getHeaderViewsCount();
		// status labels from the init lists: newest first
		assertEquals("待付款", ((TextView) AppRunner.row(list[0], head).findViewById(R.id.order_status)).getText().toString());
		assertEquals("待发货", ((TextView) AppRunner.row(list[0], head + 1).findViewById(R.id.order_status)).getText().toString());

		((GridView) all.findViewById(R.id.shop_order_gridview)).performItemClick(null, 0, 0);
		// getIntExtra falls back to 0 here, so this check fails if the first tile passes no
		// position or passes 0.
		assertEquals(1, follow(all, MyOrderActivity.class).getIntent().getIntExtra("position", 0));
		// two cars: the renewal tile lists them to choose from
		all.findViewById(R.id.renewal_service_rl).performClick();
		ServiceRenewalActivity renew = follow(all, ServiceRenewalActivity.class);
		ListView cars = renew.findViewById(R.id.carInfoListView);
		waitUntil("the cars", () -> cars.getCount() - cars.getFooterViewsCount() == 2);
	}
}
