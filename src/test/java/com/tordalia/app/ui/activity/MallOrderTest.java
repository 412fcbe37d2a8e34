/*
 * Drives two goods-order journeys through the app's screens against a local backend, asserting
 * both what the screens show and what lands in the backend's JSON store. setUp starts the backend,
 * fixes the device location, signs in and waits for the default car, and tearDown clears the
 * location and stops the backend, so each test starts from the same seeded store. The order helper
 * finds a stored order by id, and the tab helper finds the list inside an order tab by its status
 * argument.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.shake.RefundDetailActivity;
import com.tordalia.app.ui.fragment.OrderFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browse the shop near me, order a service, cancel the unpaid order; ask a refund of a paid one. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
	/**
	 * Started in each setUp; its store field holds the backend's data as JSON arrays, such as
	 * goodsOrders, that the assertions read.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// Fixes the position the location client reports, so the nearby goods are measured from a
		// known point; tearDown clears it again.
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		AppRunner.signIn();
		// The screens below are opened only once the signed-in user's default car is set.
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
	}

	@After
	public void tearDown() {
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	/**
	 * Scans goodsOrders for the entry whose orderId equals id and returns null when none matches,
	 * so a caller that chains get on the result fails with a NullPointerException for an unknown
	 * id. Each call rereads the store, so it sees any change the backend made since the last call.
	 */
	private JsonObject order(String id) {
		for (JsonElement e : server.store.getAsJsonArray("goodsOrders"))
			if (id.equals(e.getAsJsonObject().get("orderId").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * Reads a TextView's text by view id; the cast fails if the id names another kind of view.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aServiceOrderedInTheShopCanBeCancelledWhileUnpaid() {
		ServiceShopActivity shop = Robolectric.buildActivity(ServiceShopActivity.class).setup().get();
		ListView list = ((PullListVeiwContainer) shop.findViewById(R.id.pullContainer)).getListView();
		// Header rows come before the goods in list positions, so data positions are offset by
		// head: with one header, head + 1 = 2 is the second goods row.
		int head = list.getHeaderViewsCount();
		// goods on sale of the merchants within 100 km, nearest first: the Tianjin shop and the agency goods that ran out are left out
		waitUntil("the goods", () -> list.getCount() - head - list.getFooterViewsCount() == 3);
		// Passes no row view, so only the position and id reach the click handling.
		list.performItemClick(null, head + 1, head + 1);
		GoodsDetailActivity goods = follow(shop, GoodsDetailActivity.class);
		// The merchant name fills in after the detail screen is set up, so the wait comes before
		// the asserts on both names.
		waitUntil("the merchant", () -> text(goods, R.id.merchant_name).length() > 0);
		assertEquals("精致打蜡", text(goods, R.id.goods_name));
		assertEquals("示例洗车中心", text(goods, R.id.merchant_name));
		AppRunner.tap(goods.findViewById(R.id.goods_buy));
		SubmitOrderActivity submit = follow(goods, SubmitOrderActivity.class);
		assertEquals("¥128.50", text(submit, R.id.tv_money));
		submit.findViewById(R.id.tv_commit).performClick();
		// The store starts with one order, so a size of 2 means the submitted order was saved, and
		// it sits at index 1.
		waitUntil("the order", () -> server.store.getAsJsonArray("goodsOrders").size() == 2);
		JsonObject o = server.store.getAsJsonArray("goodsOrders").get(1).getAsJsonObject();
		assertEquals("128.50", o.get("orderMoney").getAsString());
		// Status 100 is what the new unpaid order carries; the cancel below turns it into 3.
		assertEquals("100", o.get("status").getAsString());
		assertEquals(AppRunner.USER, o.get("buyerTel").getAsString());

		// as the order list opens it
		OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class,
				new android.content.Intent().putExtra("orderId", o.get("orderId").getAsString())).setup().get();
		// The detail loads by the orderId extra; a non-empty goods name shows that the load
		// finished.
		waitUntil("the detail", () -> text(detail, R.id.goods_name).length() > 0);
		assertTrue(detail.findViewById(R.id.implement_right_btn).isShown());
		assertEquals(detail.getString(R.string.immediate_pay), text(detail, R.id.implement_right_btn));
		// The left action cancels, and it asks first: button1 of the latest dialog confirms.
		detail.findViewById(R.id.implement_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		// The status is read from the backend's store on each poll until the stored order shows 3,
		// the cancelled state.
		waitUntil("the cancel", () -> "3".equals(order(o.get("orderId").getAsString()).get("status").getAsString()));
		// the cancelled order offers neither cancelling nor paying
		waitUntil("the actions gone", () -> !detail.findViewById(R.id.implement_left_btn).isShown() && !detail.findViewById(R.id.implement_right_btn).isShown());
		assertEquals("订单已取消", text(detail, R.id.order_tip));
	}

	@Test
	public void aRefundNeedsAReason() {
		// Opens the order list directly, without going through the home screen.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// the tabs of status 301 and of the refund codes name those states
		android.support.v4.view.PagerAdapter tabs = ((android.support.v4.view.ViewPager) orders.findViewById(R.id.pager)).getAdapter();
		// Tab titles are read by pager position, 4 and 5, before any tab is shown.
		assertEquals("待确认", tabs.getPageTitle(4).toString());
		assertEquals("退款", tabs.getPageTitle(5).toString());
		// A one-element array lets the lambdas below keep the list they found, since a lambda
		// captures only effectively final locals.
		ListView[] list = new ListView[1];
		((android.support.v4.view.ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(2, false);
		// Polls until the fragment whose status argument is 101 has a view, and its first data row
		// exists with a goods name; tab returns null until that fragment's view exists.
		waitUntil("the paid order", () -> (list[0] = tab(orders, "101")) != null && AppRunner.row(list[0], list[0].getHeaderViewsCount()) != null
				&& AppRunner.row(list[0], list[0].getHeaderViewsCount()).findViewById(R.id.goods_name) != null);
		// a tap on the row beside its refund button opens the order
		AppRunner.tap(AppRunner.row(list[0], list[0].getHeaderViewsCount()).findViewById(R.id.goods_name));
		// peek leaves the intent queued, so the next line can take it and check which screen it
		// starts.
		waitUntil("the order opened", () -> shadowOf(orders).peekNextStartedActivity() != null);
		assertEquals(OrderInformationActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		// The same row's right-hand operation button opens the refund request.
		AppRunner.row(list[0], list[0].getHeaderViewsCount()).findViewById(R.id.operation_right_btn).performClick();
		RefundDetailActivity refund = follow(orders, RefundDetailActivity.class);
		assertEquals("¥399.00", text(refund, R.id.tv_price));
		// Committing before any reason is picked only shows the toast checked next.
		refund.findViewById(R.id.btn_commit).performClick();
		assertEquals(refund.getString(R.string.select_leat_item), ShadowToast.getTextOfLatestToast());
		ListView reasons = refund.findViewById(R.id.listview);
		// Two reasons are offered; picking child 1 leads to the refundReason of 2 asserted below.
		assertEquals(2, reasons.getAdapter().getCount());
		reasons.getChildAt(1).findViewById(R.id.rl_reason).performClick();
		refund.findViewById(R.id.btn_commit).performClick();
		follow(refund, RefundSuccessActivity.class);
		// The refund was asked for the seeded paid order G0001.
		assertEquals("2", order("G0001").get("refundReason").getAsString());
		// Nothing was started after RefundSuccessActivity, and the refund screen closes itself.
		assertNull(shadowOf(refund).getNextStartedActivity());
		assertTrue(refund.isFinishing());
		// the order asking a refund is listed under 退款, with its state
		((android.support.v4.view.ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(5);
		// The refund tab's fragment carries several status codes in one argument, matched here as
		// one exact string.
		waitUntil("the refund tab", () -> (list[0] = tab(orders, "102,103,202,203,299")) != null);
		int head = list[0].getHeaderViewsCount();
		waitUntil("the refunding order", () -> list[0].getAdapter().getCount() > head + list[0].getFooterViewsCount());
		// Builds the row from the adapter with no convertView, so the check does not need the row
		// laid out on screen.
		android.view.View row = list[0].getAdapter().getView(head, null, list[0]);
		assertEquals("小保养套餐 退款中", text(row, R.id.goods_name) + " " + text(row, R.id.order_status));
	}

	/**
	 * Returns the list of the attached OrderFragment whose status argument equals status exactly,
	 * or null while no such fragment has a view, so callers poll it.
	 */
	private static ListView tab(MyOrderActivity orders, String status) {
		for (Fragment f : orders.getSupportFragmentManager().getFragments())
			if (f instanceof OrderFragment && status.equals(f.getArguments().getString("status")) && f.getView() != null)
				return ((PullListVeiwContainer) f.getView().findViewById(R.id.pullContainer)).getListView();
		return null;
	}

	/**
	 * Same as the activity overload, but looks the view up inside a row.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
