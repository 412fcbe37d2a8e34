/*
 * Runs the renewal and payment flow through Robolectric against a local backend whose JSON store
 * the tests read directly. Before each test a fresh server starts, the user signs in, and the test
 * waits for the default car. openOrder then opens the order for the second package, and payWith
 * picks a payment way in the chooser dialog. Static switches on the payment SDK classes decide
 * whether a payment reports success. They are set just before paying and reset in tearDown. The
 * assertions check the stored order's payment fields, the next screen and the vehicle's contract
 * end date.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.apai.xfinder4personal.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import org.robolectric.shadows.ShadowToast;

/** Renew the service package from "my service" and pay; the order is paid only when the billing stand-in says so. */
@RunWith(RobolectricTestRunner.class)
public class ServicePlanPaymentTest {
	/**
	 * Started in setUp and stopped in tearDown for each test; storedOrder reads its store to see
	 * what the app sent.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		AppRunner.signIn();
		// Later screens are opened only once a default car is set, so the signed-in state is
		// complete before any test starts.
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
	}

	@After
	public void tearDown() {
		// The switches are set on the classes, not on an instance, so they are reset here to keep
		// a paid answer from carrying into the next test.
		PayTask.setPaidForTests(false);
		WXAPIFactory.setPaidForTests(false);
		AppRunner.stopBackend(server);
	}

	/** From my service to the order of the second package (24 months): its fee is computed by the server. */
	private OrderPayActivity openOrder() {
		MyServiceActivity service = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
		service.findViewById(R.id.bt_xufei).performClick();
		PaymentPackageListActivity packages = follow(service, PaymentPackageListActivity.class);
		ListView list = packages.findViewById(R.id.listview);
		// The adapter is null until the packages load, so it is checked before its count is read.
		waitUntil("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 selects the second of the two packages, the one whose fee the price check
		// below expects.
		list.performItemClick(list.getChildAt(1), 1, 1);
		OrderPayActivity order = follow(packages, OrderPayActivity.class);
		// The order id appears only after the server has created the order, so a non-empty id
		// marks the order as ready.
		waitUntil("the order", () -> ((TextView) order.findViewById(R.id.tv_orderId)).length() > 0);
		assertEquals("538.00", ((TextView) order.findViewById(R.id.tv_price)).getText().toString());
		return order;
	}

	private void payWithAlipay(OrderPayActivity order) {
		payWith(order, com.iapppay_res.R.id.alipay);
	}

	private void payWith(OrderPayActivity order, int chosen) {
		order.findViewById(R.id.btn_pay).performClick();
		// getLatestDialog returns the most recently created dialog, which is the chooser the pay
		// button just opened.
		Dialog chooser = ShadowDialog.getLatestDialog();
		// both ways to pay are shown, each with its name
		for (int way : new int[] { com.iapppay_res.R.id.alipay, com.iapppay_res.R.id.weixinpay })
			waitUntil("the way to pay shown", () -> ((TextView) chooser.findViewById(way)).length() > 0 && chooser.findViewById(way).getHeight() > 0);
		AppRunner.tap(chooser.findViewById(chosen));
	}

	private JsonObject storedOrder(String orderId) {
		// The stored payment orders are matched by id; an unknown id throws an AssertionError
		// naming it instead of returning null.
		for (JsonElement e : server.store.getAsJsonArray("paymentOrders"))
			if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString()))
				return e.getAsJsonObject();
		throw new AssertionError("no order " + orderId);
	}

	@Test
	public void aPaidOrderExtendsTheContractAndShowsItsDetail() {
		OrderPayActivity order = openOrder();
		String orderId = ((TextView) order.findViewById(R.id.tv_orderId)).getText().toString();
		// The switch is set after the order exists and before paying, so only this payment gets a
		// paid answer.
		PayTask.setPaidForTests(true);
		payWithAlipay(order);
		OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
		waitUntil("the order detail", () -> ((TextView) detail.findViewById(R.id.tv_orderId)).length() > 0);
		// paymentStatus turns to 1 once the server records the payment; the unpaid test expects 0.
		waitUntil("the payment update", () -> "1".equals(storedOrder(orderId).get("paymentStatus").getAsString()));
		// 2099-12-31 plus the package's 24 months
		assertEquals("2101-12-31", ((TextView) detail.findViewById(R.id.tv_servicePeriodAmount)).getText().toString());
		assertFalse(ShadowToast.showedToast("9000")); // Alipay's status code is no message for the user
	}

	@Test
	public void anUnpaidAnswerLeavesTheOrderUnpaidAndTheContractAsItWas() {
		OrderPayActivity order = openOrder();
		String orderId = ((TextView) order.findViewById(R.id.tv_orderId)).getText().toString();
		payWithAlipay(order);
		// A paymentSystem of alipay shows the submit reached the server, even though no payment
		// followed.
		waitUntil("the submit", () -> "alipay".equals(storedOrder(orderId).get("paymentSystem").getAsString()));
		// All queued main-thread tasks are run first, so any late result handling has finished
		// before the checks below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0", storedOrder(orderId).get("paymentStatus").getAsString());
		// No activity was started, so the unpaid answer left the user on the order screen.
		assertTrue(shadowOf(order).getNextStartedActivity() == null);
		// The first vehicle's end date stays at the value the paid test extends by 24 months.
		assertEquals("2099-12-31", server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().get("contractEndDate").getAsString());
	}

	/** WeChat's pay: a paid order shows its detail, and its toast is not WeChat's bare error code 0. */
	@Test
	public void aPaidWeChatOrderShowsNoErrorCode() {
		OrderPayActivity order = openOrder();
		WXAPIFactory.setPaidForTests(true);
		payWith(order, com.iapppay_res.R.id.weixinpay);
		// Both activities are started from the order screen: first the WeChat result activity,
		// then the order detail.
		follow(order, WXPayEntryActivity.class);
		follow(order, OrderDetailActivity.class);
		assertFalse(ShadowToast.showedToast("0"));
	}
}
