/*
 * Drives the app's rescue and accident screens under Robolectric against a backend and a didi case
 * server that each test starts on its own ports, then checks both the screens and the JSON records
 * the backend stored. setUp signs in over HTTP and writes the token into the user preferences, so
 * that screens and direct calls both act as the same user. Tests either walk the screens (push
 * tap, rescue page, form, confirm, order list, detail) or call commands directly through call and
 * post. The private helpers build those shared walks: tappedPush opens the message screen,
 * rescuePage goes on from it, and callingForm goes on again to the rescue form.
 */
package com.tordalia.app.ui.activity.rescue;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RescueOrderListBean.RescueOrder;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.ui.activity.AskForInvoiceActivity;
import com.tordalia.app.ui.activity.AskSeeInvoiceActivity;
import com.tordalia.app.ui.activity.CallingRescueInformationActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.SosTrackMapActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;
import com.tordalia.app.ui.activity.RescueOrderDetailGoingActivity;
import com.tordalia.app.ui.activity.RescueOrderDetailsActivity;
import com.tordalia.app.ui.activity.RescueOrderTechAddrActivity;
import com.tordalia.app.ui.activity.RescueOrdersActivity;
import com.tordalia.app.ui.activity.SureRescueOrderActivity;
import com.tordalia.app.ui.dialog.RescueInformationDialog;
import com.tordalia.app.ui.dialog.RescueItemListDialog;
import com.tordalia.app.ui.dialog.RescueWarnDialog;
import com.tordalia.oxygen.bean.CarInfo;

import com.umeng.message.PushAgent;

import backend.BackendServer;
import backend.RescueCmds;
import didi.DidiServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Calling a rescue, my rescue orders with their payment and the didi case, the emergency contacts, and reporting an accident, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RescueTest {
	/**
	 * Started fresh for each test; its store holds the JSON arrays that the assertions read, such
	 * as rescueOrders, rescuePhones and dangerReports.
	 */
	private BackendServer server;
	/**
	 * Case server started with the app id and secret that reappear in the case page URL checked in
	 * the orders test.
	 */
	private DidiServer didi;
	/**
	 * Login token from sign-in. While it is null, call leaves out the auth block, which is how the
	 * sign-in request itself goes out.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		// The case server address is published through system properties before any screen runs,
		// so that code reading didi.absUrl, didi.releaseUrl or didi.releasePageUrl finds this
		// test's server.
		server = AppRunner.startBackend();
		didi = DidiServer.start(0, "didi-app-id", "didi-app-secret");
		System.setProperty("didi.absUrl", didi.url());
		System.setProperty("didi.releaseUrl", didi.url());
		System.setProperty("didi.releasePageUrl", didi.pageUrl());
		// JUnit makes a new instance per test, so token is still null here and the sign-in request
		// carries no auth block.
		token = call("appUserSignin", "{\"userName\":\"" + AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}")
				.getAsJsonObject("detail").get("loginToken").getAsString();
		// The same credentials and token go into the preferences, so that the screens send
		// requests as the user the direct calls use.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", token).putString("userId", "1001").commit();
	}

	@After
	public void tearDown() {
		// Clears the default car that several tests set through the static MyApplication, so that
		// a later test does not start with it.
		MyApplication.setDefaultCar(null);
		// Removes the case server properties, including didi.absUrl, which one test clears on
		// purpose, before both servers stop.
		System.clearProperty("didi.absUrl");
		System.clearProperty("didi.releaseUrl");
		System.clearProperty("didi.releasePageUrl");
		AppRunner.stopBackend(server);
		didi.stop();
	}

	@Test
	public void addedContactIsListedAfterTheServerSavedIt() {
		// CallPoliceActivity sits in this package, so it needs no import.
		CallPoliceActivity police = Robolectric.buildActivity(CallPoliceActivity.class).setup().get();
		ListView list = (ListView) police.findViewById(R.id.ll_address);
		// The backend starts with two contacts; waiting for that count means the list has loaded
		// before the add button is used.
		waitUntil("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		police.findViewById(R.id.ll).performClick();
		CallAddActivity add = follow(police, CallAddActivity.class);
		// the empty fields say what they take
		assertEquals("请输入姓名 请输入手机号码", ((EditText) add.findViewById(R.id.et_name)).getHint() + " " + ((EditText) add.findViewById(R.id.et_phone)).getHint());
		((EditText) add.findViewById(R.id.et_name)).setText("同事");
		// The first submit has only a name, which makes the form show its toast instead of saving.
		add.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// a missing phone number is caught on the form
		assertEquals(add.getString(R.string.fill_information_submit), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone)).setText("13900000022");
		add.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// The add screen finishes only after the server has accepted the contact.
		waitUntil("the added contact", add::isFinishing);
		assertEquals(1000, shadowOf(add).getResultCode());
		// Hands the 1000 result code back to the contacts screen, as the system would; the screen
		// reloads from the server on that result, which is why the count rises to 3.
		shadowOf(police).receiveResult(new Intent(police, CallAddActivity.class), 1000, null);
		waitUntil("the reloaded contacts", () -> list.getAdapter().getCount() == 3);
		// the new contact made the one the alarm calls, with the action bar's OK
		int added = 0;
		// Searches the adapter for the new number, because the list order does not say where it
		// lands.
		while (!"13900000022".equals(((com.tordalia.app.bean.MobilePhoneListBean.DetailBean.ListBean) list.getAdapter().getItem(added)).mobilePhone))
			added++;
		// Selects the new contact; the action bar OK then saves it as the one the alarm calls.
		list.performItemClick(null, added, added);
		police.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the alarm contact", () -> {
			// Returns the status of the first stored phone with this number; the wait goes on
			// until it is 1.
			for (com.google.gson.JsonElement p : server.store.getAsJsonArray("rescuePhones"))
				if ("13900000022".equals(p.getAsJsonObject().get("mobilePhone").getAsString()))
					return "1".equals(p.getAsJsonObject().get("status").getAsString());
			return false;
		});
	}

	@Test
	public void callingRescueOrdersTheItemAtItsPriceAndLeavesItUnpaid() {
		// Item 1 of the item list; the assertions further down show it is 搭电救援 at 100.
		CallingRescueInformationActivity calling = callingForm(1, null);
		// The policy number appearing in the field shows the form has loaded the car's data.
		waitUntil("the policy of the car", () -> "PDAA2026110100000001".equals(((EditText) calling.findViewById(R.id.policyNo_et)).getText().toString()));
		// the terms the form links to list the service's items at their prices
		android.widget.TextView terms = calling.findViewById(R.id.terms_of_service_tv);
		((android.text.Spanned) terms.getText()).getSpans(0, terms.length(), android.text.style.ClickableSpan.class)[0].onClick(terms);
		// The span's click opens the help page, which shows the terms in a WebView whose URL is
		// fetched below.
		HelpServiceActivity termsScreen = follow(calling, HelpServiceActivity.class);
		android.view.ViewGroup help = termsScreen.findViewById(com.tordalia.oxygen.R.id.weblayout);
		assertTrue(AppRunner.page(shadowOf((WebView) help.getChildAt(0)).getLastLoadedUrl()).contains("拖车救援 300元：事故或故障车辆拖至指定地点"));
		termsScreen.onBackPressed(); // back to the form
		// for a tow, 填写救援信息 folds the form to its address line: the rescue site and the destination, searched by its address (which the search field asks for)
		AppRunner.tap(calling.findViewById(R.id.rescue_item_tv));
		((RescueInformationDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 拖车救援
		AppRunner.tap(calling.findViewById(R.id.information_open_rl));
		// Once 拖车救援 is picked, the folded form shows the address line and hides the plate field.
		assertTrue(calling.findViewById(R.id.tv_current_address).isShown() && !calling.findViewById(R.id.lpo_et).isShown());
		AppRunner.tap(calling.findViewById(R.id.tv_destination_address));
		SearchMapAddressActivity search = follow(calling, SearchMapAddressActivity.class);
		EditText where = search.findViewById(R.id.et_send_position_search);
		assertEquals(calling.getString(R.string.please_enter_address), String.valueOf(where.getHint()));
		// and back to the form, where 搭电救援 is picked again
		search.onBackPressed();
		AppRunner.tap(calling.findViewById(R.id.information_open_rl));
		// Back from the search, the form is folded again, but it still shows the plate field and
		// not the address line.
		assertTrue(calling.findViewById(R.id.lpo_et).isShown() && !calling.findViewById(R.id.tv_current_address).isShown());
		AppRunner.tap(calling.findViewById(R.id.rescue_item_tv));
		((RescueInformationDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((android.widget.CheckBox) calling.findViewById(R.id.terms_of_service)).setChecked(true);
		((EditText) calling.findViewById(R.id.reporterName_et)).setText("");
		// The reporter name was cleared just before, so this tap stops at the form's
		// required-field toast.
		calling.findViewById(R.id.call_rescue).performClick();
		// a missing reporter is caught on the form
		assertEquals(calling.getString(R.string.please_fill_asterisk_entry), ShadowToast.getTextOfLatestToast());
		((EditText) calling.findViewById(R.id.reporterName_et)).setText("张伟");
		((EditText) calling.findViewById(R.id.reporterMobile_et)).setText("13800000001");
		// a finger drags the map 60 px south: the pin's tip goes as far north of the car, less the drag's first step
		com.amap.api.maps.SupportMapFragment map = (com.amap.api.maps.SupportMapFragment) calling.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// Screen point of the car's spot, taken before the drag so the threshold below is measured
		// from where the map started.
		android.graphics.Point car = map.getMap().getProjection().toScreenLocation(map.getMap().getCameraPosition().target);
		// Screen y grows downward, so car.y - 48 is 48 px north. A 60 px drag with a 12 px first
		// step moves the centre about 48 px, so the pin must end up north of this latitude.
		double far = map.getMap().getProjection().fromScreenLocation(new android.graphics.Point(car.x, car.y - 48)).latitude;
		// dx is 0, so only the latitude moves; that is why the stored longitude stays the car's
		// 118.79.
		AppRunner.drag(map.getView(), map.getView().getWidth() / 2f, map.getView().getHeight() / 2f, 0, 60);
		com.amap.api.maps.model.LatLng pin = map.getMap().getCameraPosition().target;
		assertTrue(pin.latitude > far);
		calling.findViewById(R.id.call_rescue).performClick();
		// The second tap passes the checks and opens the confirm screen; go_buy there places the
		// order.
		SureRescueOrderActivity sure = follow(calling, SureRescueOrderActivity.class);
		sure.findViewById(R.id.go_buy).performClick();
		waitUntil("the order", () -> server.store.getAsJsonArray("rescueOrders").size() == 1);
		JsonObject o = server.store.getAsJsonArray("rescueOrders").get(0).getAsJsonObject();
		// The order is stored at 100, the price of the item picked, as a string.
		assertEquals("100", o.get("orderMoney").getAsString());
		assertEquals("搭电救援", o.get("rescueName").getAsString());
		// the place under the pin's tip, on the map's centre, where the drag left it: north of where the car stands
		assertTrue(o.get("rescueAddress").getAsString().startsWith("江苏省南京市"));
		// The stored latitude is the map centre after the drag, within 1e-5.
		assertEquals(pin.latitude, o.get("rescueAddrLat").getAsDouble(), 1e-5);
		assertEquals(118.79, o.get("rescueAddrLon").getAsDouble(), 1e-5);
		// the billing stand-in answered unpaid: no case was opened
		assertEquals("100", o.get("orderStatus").getAsString());
		// No case was opened, so caseId is stored as an empty string.
		assertEquals("", o.get("caseId").getAsString());
	}

	@Test
	public void aTowsFoldedFormShowsItsRescueSiteAndItsDestination() {
		// a tow whose destination was searched on the rescue page: the form opens with both points
		CallingRescueInformationActivity calling = callingForm(0, "南京南站");
		AppRunner.tap(calling.findViewById(R.id.information_open_rl));
		// The rescue site reaches the form as the rescueAddress intent extra, so the expected text
		// is taken from there.
		String site = calling.getIntent().getStringExtra("rescueAddress");
		assertTrue(site, site.startsWith("江苏省南京市") && calling.findViewById(R.id.tv_current_address).isShown());
		// The address line is checked as "site / destination", so one assertion covers both text
		// views.
		assertEquals(site + " / 南京南站", ((android.widget.TextView) calling.findViewById(R.id.tv_current_address)).getText() + " / "
				+ ((android.widget.TextView) calling.findViewById(R.id.tv_destination_address)).getText());
	}

	@Test
	public void ordersListShowsTheUnpaidAndThePaidOrderWhoseCasePageFollowsTheCase() throws Exception {
		RescueOrdersActivity orders = ordersOfTwoPaidCalls();
		// Once the list is shown, it has started no further screen.
		assertNull(shadowOf(orders).getNextStartedActivity());

		// the paid order's case: its page at the case service tells the screen the case's status
		for (int i = 0; i < orders.listView.getCount(); i++)
			if (orders.listView.getItemAtPosition(i) instanceof RescueOrder && "101".equals(((RescueOrder) orders.listView.getItemAtPosition(i)).orderStatus))
				orders.listView.performItemClick(null, i, i);
		RescueOrderDetailGoingActivity going = follow(orders, RescueOrderDetailGoingActivity.class);
		WebView page = (WebView) going.weblayout.getChildAt(0);
		String caseId = going.caseId;
		// The page URL joins pageUrl, customRescueTimeline, the case id, and the app id and secret
		// given to DidiServer.start.
		assertEquals(didi.pageUrl() + "customRescueTimeline/" + caseId + "/didi-app-id/didi-app-secret", shadowOf(page).getLastLoadedUrl());
		// Each followStatus passes the page's ddsos link to the screen's WebViewClient, which is
		// how the screen learns the case status.
		followStatus(page, "平台待调遣", "ddsos://caseStatus_0");
		assertEquals(going.getString(R.string.cancel_rescue), going.text_addr.getText().toString());
		// Moves the case on at the server; the page fetched next then shows 救援完成 and the
		// caseStatus_36 link.
		didi.setStatus(caseId, 36);
		followStatus(page, "救援完成", "ddsos://caseStatus_36");
		assertEquals(going.getString(R.string.already_completed), going.textState.getText().toString());
		// finished: the bar opens the evaluation page of the case
		going.layout_tech_addr.performClick();
		RescueOrderTechAddrActivity evaluate = follow(going, RescueOrderTechAddrActivity.class);
		assertTrue(AppRunner.page(shadowOf((WebView) evaluate.weblayout.getChildAt(0)).getLastLoadedUrl()).contains("提交评价"));
		// back on the reloaded list the finished order opens its details (filed without photos); an invoice asked for there shows on them
		going.onBackPressed();
		waitUntil("the finished order", () -> AppRunner.texts(orders).contains(orders.getString(R.string.already_completed)));
		for (int i = 0; i < orders.listView.getCount(); i++)
			if (orders.listView.getItemAtPosition(i) instanceof RescueOrder && "102".equals(((RescueOrder) orders.listView.getItemAtPosition(i)).orderStatus))
				orders.listView.performItemClick(null, i, i);
		RescueOrderDetailsActivity done = follow(orders, RescueOrderDetailsActivity.class);
		waitUntil("the details", () -> AppRunner.texts(done).contains(done.getString(R.string.already_completed)));
		// The order was filed without photos, so the photo section stays hidden.
		assertEquals(android.view.View.GONE, done.layout_photo.getVisibility());
		done.actionbar_rigth_btn1.performClick();
		AskForInvoiceActivity ask = follow(done, AskForInvoiceActivity.class);
		((EditText) ask.findViewById(R.id.invoice_email_et)).setText("zhangwei@example.com");
		// A valid e-mail is saved, and the details screen then shows it.
		ask.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the invoice on the details", () -> AppRunner.texts(done).contains("zhangwei@example.com"));
	}

	/** Fetches the case page a WebView loaded: it shows the case's status and its link, which the page follows (as its script does). */
	private static void followStatus(WebView page, String status, String link) {
		// Fetches the page's HTML over HTTP with AppRunner.page, since the WebView under
		// Robolectric renders nothing.
		String html = AppRunner.page(shadowOf(page).getLastLoadedUrl());
		assertTrue(html, html.contains(status) && html.contains("href=\"" + link + "\""));
		// Calls the page's WebViewClient directly, as the page's script would by following the
		// link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
	}

	@Test
	public void aCaseCancelledAtTheDidiServiceIsPendingRefund() throws Exception {
		RescueOrdersActivity orders = ordersOfTwoPaidCalls();
		// the order under way is cancelled on its case page, at the didi service: the reloaded list shows it pending refund
		ListView list = ((com.tordalia.app.ui.widget.PullListVeiwContainer) orders.findViewById(R.id.pullContainer)).getListView();
		// Starts at the header count because the ListView's adapter puts header rows first, and
		// those are not RescueOrder items.
		int going = list.getHeaderViewsCount();
		while (!"101".equals(((com.tordalia.app.bean.RescueOrderListBean.RescueOrder) list.getAdapter().getItem(going)).orderStatus))
			going++;
		list.performItemClick(null, going, going);
		RescueOrderDetailGoingActivity detail = follow(orders, RescueOrderDetailGoingActivity.class);
		assertEquals(orders.getString(R.string.have_in_hand), ((android.widget.TextView) detail.findViewById(R.id.text_order_sta)).getText().toString());
		detail.findViewById(R.id.layout_tech_addr).performClick();
		// button1 confirms the cancel dialog that the bar tap opened.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		// The test's first order is R2, so the first stored order is the one cancelled.
		waitUntil("the case cancelled", () -> "200".equals(server.store.getAsJsonArray("rescueOrders").get(0).getAsJsonObject().get("orderStatus").getAsString()));
		detail.onBackPressed();
		// The reloaded list shows the cancelled order as pending_refund.
		waitUntil("the reloaded list", () -> AppRunner.texts(orders).contains(orders.getString(R.string.pending_refund)));
	}

	@Test
	public void cancellingACaseTheServiceClosedMeanwhileSaysWhyAndHidesTheWait() throws Exception {
		RescueOrdersActivity orders = ordersOfTwoPaidCalls();
		for (int i = 0; i < orders.listView.getCount(); i++)
			if (orders.listView.getItemAtPosition(i) instanceof RescueOrder && "101".equals(((RescueOrder) orders.listView.getItemAtPosition(i)).orderStatus))
				orders.listView.performItemClick(null, i, i);
		RescueOrderDetailGoingActivity going = follow(orders, RescueOrderDetailGoingActivity.class);
		// The case is closed at the server before the user cancels, so the cancel request is
		// refused.
		didi.setStatus(going.caseId, DidiServer.CANCELLED);
		going.layout_tech_addr.performClick();
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		// The dialog shown right after confirming is the progress dialog, kept here so it can be
		// checked once the refusal arrives.
		android.app.Dialog hud = ShadowDialog.getLatestDialog();
		waitUntil("the refusal", () -> "case already closed".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal toast has to come with the progress dialog closed.
		assertTrue(!hud.isShowing());
	}

	@Test
	public void anUnpaidAndThenPaidOrderShowsItsOwnStateOnItsDetails() throws Exception {
		// R2 is ordered but not yet paid, so the first pass expects tobepaid.
		JsonObject o = order("R2", "").getAsJsonObject("detail");
		// Each pass opens a new details screen; setPaid between the passes makes the second one
		// expect have_in_hand.
		for (int state : new int[] {R.string.tobepaid, R.string.have_in_hand}) {
			RescueOrderDetailsActivity details = Robolectric.buildActivity(RescueOrderDetailsActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), RescueOrderDetailsActivity.class).putExtra("orderId", o.get("orderId").getAsString())).setup().get();
			// The order id being filled shows the details have loaded before the status is read.
			waitUntil("the details", () -> details.textOrderId.length() > 0);
			assertEquals(details.getString(state), details.textOrderStatus.getText().toString());
			assertEquals(android.view.View.GONE, details.layout_textCancelAt.getVisibility());
			RescueCmds.setPaid(server, o.get("transId").getAsString());
		}
	}

	@Test
	public void leavingAnOrderWhoseCaseIsStillLookedUpOpensNothingLater() throws Exception {
		// paid while the case service was out of reach: the order is under way, its case not yet known
		System.clearProperty("didi.absUrl");
		// This order is paid while didi.absUrl is unset; tearDown clears the other two properties.
		RescueCmds.setPaid(server, order("R2", "").getAsJsonObject("detail").get("transId").getAsString());
		RescueOrdersActivity orders = Robolectric.buildActivity(RescueOrdersActivity.class).setup().get();
		waitUntil("the order", () -> AppRunner.texts(orders).contains("搭电救援"));
		for (int i = 0; i < orders.listView.getCount(); i++)
			if (orders.listView.getItemAtPosition(i) instanceof RescueOrder)
				orders.listView.performItemClick(null, i, i);
		RescueOrderDetailGoingActivity going = follow(orders, RescueOrderDetailGoingActivity.class);
		// A positive timer shows the screen has started looking the case up again.
		waitUntil("the case looked up again", () -> going.timer > 0);
		going.onBackPressed();
		// An array so the lambda can hand the intent it read out to the assertion below.
		Intent[] next = new Intent[1];
		// Waits up to 4000 for any screen the detail starts after back was pressed.
		waitUntil("a screen opened after leaving", () -> (next[0] = shadowOf(going).getNextStartedActivity()) != null, 4000);
		assertNull(next[0]);
	}

	/** The orders the rescue page lists after a paid order (R2) and a call paid on the spot (R3). */
	private RescueOrdersActivity ordersOfTwoPaidCalls() throws Exception {
		// R2 is ordered and then marked paid by its transId.
		String paid = order("R2", "").getAsJsonObject("detail").get("transId").getAsString();
		RescueCmds.setPaid(server, paid);
		// R3 is ordered with another plate, 京B67890, and its item is 换胎救援.
		call("pay4callingRescue", "{\"lpo\":\"京B67890\",\"reporterName\":\"张伟\",\"reporterMobile\":\"13800000001\",\"itemId\":\"R3\",\"rescueAddress\":\"南京市玄武区中山路1号\"}");
		org.robolectric.android.controller.ActivityController<RescueMainActivity> rescue = rescuePage();
		// The rescue page's action bar button opens the order list.
		rescue.get().findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		RescueOrdersActivity orders = follow(rescue.get(), RescueOrdersActivity.class);
		// Pauses and stops the rescue page now that the list covers it.
		rescue.pause().stop(); // covered by the list: its map stops polling
		// Both item names on the list show that both orders have loaded.
		waitUntil("the orders", () -> AppRunner.texts(orders).contains("搭电救援") && AppRunner.texts(orders).contains("换胎救援"));
		return orders;
	}

	@Test
	public void anInvoiceAskedBeforeOrderingGoesWithTheOrderAndItsPdfIsDownloaded() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		CallingRescueInformationActivity calling = callingForm(2, null);
		// The policy field being filled shows the form has loaded the car before the fields are
		// set.
		waitUntil("the policy of the car", () -> ((EditText) calling.findViewById(R.id.policyNo_et)).length() > 0);
		((android.widget.CheckBox) calling.findViewById(R.id.terms_of_service)).setChecked(true);
		((EditText) calling.findViewById(R.id.reporterName_et)).setText("张伟");
		((EditText) calling.findViewById(R.id.reporterMobile_et)).setText("13800000001");
		calling.findViewById(R.id.call_rescue).performClick();
		SureRescueOrderActivity sure = follow(calling, SureRescueOrderActivity.class);
		// On the confirm screen the action bar button asks for an invoice before the order is
		// placed.
		sure.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		AskForInvoiceActivity ask = follow(sure, AskForInvoiceActivity.class);
		((EditText) ask.findViewById(R.id.invoice_email_et)).setText("zhangwei.example.com");
		ask.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// a wrong e-mail is caught on the form
		assertEquals(ask.getString(R.string.enter_correct_mailbox), ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.invoice_email_et)).setText("zhangwei@example.com");
		ask.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the saved invoice", ask::isFinishing);
		// Hands the invoice screen's result intent to the confirm screen as RESULT_OK, so the
		// invoice goes with the order that go_buy places.
		shadowOf(sure).receiveResult(new Intent(sure, AskForInvoiceActivity.class), android.app.Activity.RESULT_OK, shadowOf(ask).getResultIntent());
		sure.findViewById(R.id.go_buy).performClick();
		waitUntil("the order", () -> server.store.getAsJsonArray("rescueOrders").size() == 1);
		// Reads the server's recId so the detail can be queried directly.
		String id = server.store.getAsJsonArray("rescueOrders").get(0).getAsJsonObject().get("recId").getAsString();
		JsonObject d = call("queryRescueOrderDetail", "{\"recId\":\"" + id + "\"}").getAsJsonObject("detail");
		// the header was filled from the plate
		assertEquals("京A12345", d.get("invoiceHead").getAsString());
		AskSeeInvoiceActivity see = Robolectric.buildActivity(AskSeeInvoiceActivity.class, new Intent(app, AskSeeInvoiceActivity.class)
				.putExtra("electronicInvoice", d.get("electronicInvoice").getAsString()).putExtra("orderId", id)).setup().get();
		// btn_open becomes visible once the PDF has been downloaded.
		waitUntil("the PDF", () -> see.findViewById(R.id.btn_open).getVisibility() == android.view.View.VISIBLE);
		// The download lands in temp/<recId>.pdf under external storage.
		String pdf = new String(java.nio.file.Files.readAllBytes(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "temp/" + id + ".pdf").toPath()),
				StandardCharsets.UTF_8);
		// %PDF is the file's signature; the text holds the plate, the item and its price of 120.
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("京A12345 换胎救援 120"));
	}

	@Test
	public void oneTapRescueDialsTheChosenContactAndTheRescuePageShowsTheCallAndTheOrgs() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		MyApplication.setDefaultCar(car);
		// the home screen opens the dialer where a dialer app is installed
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "dialer.Dial";
		// Registers a handler for this exact tel: intent, so the dial intent resolves under
		// Robolectric.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:13900000011")), dialer);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AppRunner.closeNews();
		AppRunner.tap(main.findViewById(R.id.iv_rescue));
		Intent[] dial = new Intent[1];
		waitUntil("the dialer", () -> {
			// Goes through every started intent and keeps the last ACTION_DIAL one, skipping any
			// other screens the tap opened.
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
				if (Intent.ACTION_DIAL.equals(i.getAction()))
					dial[0] = i;
			return dial[0] != null;
		});
		assertEquals("tel:13900000011", dial[0].getDataString());
		// The one-tap call is also reported to the backend as one rescueReports entry.
		waitUntil("the reported call", () -> server.store.getAsJsonArray("rescueReports").size() == 1);
		// A push of msgType 31 leads to the organisations list.
		SosPositionListActivity sos = follow(tappedPush("31"), SosPositionListActivity.class);
		ListView orgs = (ListView) sos.findViewById(R.id.sos_otherlist);
		waitUntil("the call and the organisations", () -> sos.findViewById(R.id.sos_push).getVisibility() == android.view.View.VISIBLE && orgs.getAdapter().getCount() == 2);
		// nearest to the car first
		assertEquals("东城道路救援中心", ((PoiInfo) orgs.getAdapter().getItem(0)).poiName);
		assertEquals("朝阳汽车救援站", ((PoiInfo) orgs.getAdapter().getItem(1)).poiName);
		// the action bar's map button shows them on the map
		sos.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		follow(sos, com.tordalia.app.ui.activity.SosListMapActivity.class);
		// the call sent the nearest rescue truck: its way to the car (the screen polls while shown: paused at the end)
		sos.findViewById(R.id.sos_push).performClick();
		org.robolectric.android.controller.ActivityController<SosTrackMapActivity> track = Robolectric.buildActivity(SosTrackMapActivity.class,
				shadowOf(sos).getNextStartedActivity()).setup();
		android.widget.TextView info = (android.widget.TextView) track.get().findViewById(R.id.trackinfo);
		waitUntil("the rescue truck", () -> "救援车辆已出发，距您约0.3公里".equals(info.getText().toString()));
		// Pausing the track screen stops its polling.
		track.pause();
	}

	@Test
	public void anAccidentReportedFromThePushGoesWithTheCarsPlaceAndPhotosAndOpensTheSurveyCar() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		// A bound car with a policy number; the report screen fills its fields from this car and
		// from the preferences written next.
		car.isBind = 1;
		car.policyNo = "PDAA2026110100000001";
		MyApplication.setDefaultCar(car);
		// The realName written here is the one that must appear in et_reporter.
		UserPrefenrence.getSharedPreferences(app).edit().putString("realName", "张伟").putString("mobile", AppRunner.USER).commit();
		// A push of msgType 32 leads to the accident report screen.
		InsureSOSMapActivity sos = follow(tappedPush("32"), InsureSOSMapActivity.class);
		EditText address = (EditText) sos.findViewById(R.id.et_caseAddress);
		waitUntil("the car's address", () -> address.length() > 0 && "张伟".equals(((EditText) sos.findViewById(R.id.et_reporter)).getText().toString()));
		for (int i = 0; i < 2; i++) {
			sos.findViewById(R.id.add_scenephoto).performClick();
			// Writes a 1600x1200 JPEG into the file that the screen handed to the camera, so the
			// result returned below finds a real image.
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(MyApplication.mCurrentPhotoFile)) {
				android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			}
			// Answers the camera request that the tap just started, with RESULT_OK and no data, as
			// the camera would.
			shadowOf(sos).receiveResult(shadowOf(sos).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
			// The row holds one child more than there are photos: 2 after the first and 3 after
			// the second. A local copy is needed because the lambda cannot read i.
			int photos = i + 2;
			waitUntil("the uploaded photo", () -> ((android.view.ViewGroup) sos.findViewById(R.id.rl_scenephotos)).getChildCount() == photos);
		}
		((EditText) sos.findViewById(R.id.et_caseProgress)).setText("追尾，后保险杠受损");
		// The first submit comes before the place has been fixed, so it stops at
		// occurtpoint_not_null.
		sos.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// the place of the accident must be fixed on the map first
		assertEquals(sos.getString(R.string.occurtpoint_not_null), ShadowToast.getTextOfLatestToast());
		com.amap.api.maps.SupportMapFragment mapFragment = (com.amap.api.maps.SupportMapFragment) sos.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		com.amap.api.maps.AMap map = mapFragment.getMap();
		// Waits until the map is centred at latitude 39.909, so the drag starts from a known
		// point.
		waitUntil("the map on the car", () -> Math.abs(map.getCameraPosition().target.latitude - 39.909) < 1e-6);
		// before it is fixed, a finger drags the map 80 px north: the accident's place lies as far south of the car, less the drag's first step
		android.graphics.Point centre = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		// centre.y + 64 is 64 px south. An 80 px drag less a 16 px first step moves the centre
		// about 64 px, so the place must end up south of this latitude.
		double far = map.getProjection().fromScreenLocation(new android.graphics.Point(centre.x, centre.y + 64)).latitude;
		AppRunner.drag(mapFragment.getView(), mapFragment.getView().getWidth() / 2f, mapFragment.getView().getHeight() / 2f, 0, -80);
		com.amap.api.maps.model.LatLng place = map.getCameraPosition().target;
		assertTrue(place.latitude < far);
		// The address at the car is kept so the wait below can see it change once the place is
		// fixed.
		String atTheCar = address.getText().toString();
		// Fixes the dragged centre as the place of the accident, which looks up a new address.
		sos.findViewById(R.id.locationbtn).performClick();
		waitUntil("the place's address", () -> !atTheCar.equals(address.getText().toString()));
		sos.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the report", () -> server.store.getAsJsonArray("dangerReports").size() == 1);
		JsonObject r = server.store.getAsJsonArray("dangerReports").get(0).getAsJsonObject();
		// the map's centre where the finger left it; the address found there and both photo URLs went with it
		assertEquals(place.latitude, r.get("latitude").getAsDouble(), 1e-6);
		// The drag was vertical only, so the longitude is still the car's 116.397.
		assertEquals(116.397, r.get("longitude").getAsDouble(), 1e-6);
		assertEquals(address.getText().toString(), r.get("address").getAsString());
		// The two photo URLs are stored joined by semicolons.
		assertEquals(2, r.get("photoUrls").getAsString().split(";").length);
		android.widget.TextView pushed = (android.widget.TextView) sos.findViewById(R.id.rescuepush);
		waitUntil("the report sent on", () -> pushed.getVisibility() == android.view.View.VISIBLE && !sos.findViewById(R.id.et_reporter).isEnabled());
		// The notice text is the insurepush format string filled with the stored dangerTime.
		assertEquals(String.format(sos.getString(R.string.insurepush), r.get("dangerTime").getAsString()), pushed.getText().toString());
		// Tapping the notice starts the track screen, which is built from that intent.
		pushed.performClick();
		// the track screen polls while shown: paused at the end
		org.robolectric.android.controller.ActivityController<SosTrackMapActivity> track = Robolectric.buildActivity(SosTrackMapActivity.class,
				shadowOf(sos).getNextStartedActivity()).setup();
		android.widget.TextView info = (android.widget.TextView) track.get().findViewById(R.id.trackinfo);
		waitUntil("the survey car", () -> "查勘员已出发，预计15分钟到达".equals(info.getText().toString()));
		track.pause();
	}

	@Test
	public void anAccidentPhotoTakenWhileTheReportIsRecreatedIsUploaded() throws Exception {
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		MyApplication.setDefaultCar(car);
		org.robolectric.android.controller.ActivityController<InsureSOSMapActivity> sos = Robolectric.buildActivity(InsureSOSMapActivity.class,
				shadowOf(tappedPush("32")).getNextStartedActivity()).setup();
		sos.get().findViewById(R.id.add_scenephoto).performClick();
		// The camera intent is captured before the recreate, since the new activity has not
		// started it.
		android.content.Intent camera = shadowOf(sos.get()).getNextStartedActivityForResult().intent;
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(MyApplication.mCurrentPhotoFile)) {
			android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Recreates the screen between the camera request and its result.
		sos.recreate(); // the phone turned while the camera was open
		// The result goes to the new activity instance; its photo row must still reach 2 children,
		// one photo plus the extra child.
		shadowOf(sos.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		waitUntil("the uploaded photo", () -> ((android.view.ViewGroup) sos.get().findViewById(R.id.rl_scenephotos)).getChildCount() == 2);
	}

	@Test
	public void rulesOfTheRescueService() throws Exception {
		// towing needs a destination; an open order of the plate blocks a second one (775 on the check)
		assertEquals(1, order("R1", "").get("result").getAsInt());
		// With a destination the tow order goes through and returns its detail.
		JsonObject o = order("R1", "南京南站").getAsJsonObject("detail");
		assertEquals(1, order("R2", "").get("result").getAsInt());
		// isExistIncompleteOrder answers 775 while the tow order of this plate is open.
		assertEquals(775, call("isExistIncompleteOrder", "{\"lpo\":\"京A12345\"}").get("result").getAsInt());
		// paid: the backend opened the case at the didi service
		RescueCmds.setPaid(server, o.get("transId").getAsString());
		JsonObject d = call("queryRescueOrderDetail", "{\"recId\":\"" + o.get("orderId").getAsString() + "\"}").getAsJsonObject("detail");
		// Paying turns the order to status 101 and gives it a caseId that the case server knows.
		assertEquals("101", d.get("orderStatus").getAsString());
		assertEquals(Integer.valueOf(DidiServer.NOT_DISPATCHED), didi.status(d.get("caseId").getAsString()));
		// cancelled under way: pending refund of the whole amount
		call("cancelRescueOrderByUser", "{\"recId\":\"" + o.get("orderId").getAsString() + "\"}");
		d = call("queryRescueOrderDetail", "{\"recId\":\"" + o.get("orderId").getAsString() + "\"}").getAsJsonObject("detail");
		assertEquals("200", d.get("orderStatus").getAsString());
		// The refund is 300, the full price of the tow shown on the terms page.
		assertEquals("300", d.get("refundMoney").getAsString());
		// a rescue truck is shown only once a rescue was called, the survey car only once an accident of the car was reported
		assertEquals(1, call("resuceDynamicInfo", "{\"resuceType\":1,\"userVehicleId\":\"2001\"}").get("result").getAsInt());
		assertEquals(1, call("resuceDynamicInfo", "{\"resuceType\":2,\"userVehicleId\":\"2001\"}").get("result").getAsInt());
		// the rescue ESB answers the trucks of the city
		assertTrue(post(server.url("/rescue-esb/service/api"), "{\"cmd\":\"searchVehResourcesForDyncMonitor\",\"params\":{\"appId\":\"a\",\"cityCode\":\"320100\"}}")
				.getAsJsonArray("vehList").size() == 3);
	}

	/** The rescue page as the organisations screen of a tapped rescue push opens it. */
	private static org.robolectric.android.controller.ActivityController<RescueMainActivity> rescuePage() {
		SosPositionListActivity sos = follow(tappedPush("31"), SosPositionListActivity.class);
		// rl_rescue starts the rescue page, which is then built from the intent just started.
		sos.findViewById(R.id.rl_rescue).performClick();
		return Robolectric.buildActivity(RescueMainActivity.class, shadowOf(sos).getNextStartedActivity()).setup();
	}

	/** The rescue form as the rescue page's map opens it for the item picked (and a tow's destination searched there, if any), the car standing in Nanjing, on the first run (its warning read and closed). */
	private CallingRescueInformationActivity callingForm(int item, String destination) {
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		car.brandId = "B1";
		MyApplication.setDefaultCar(car);
		// Places the car in the backend's vehicle record at 32.05, 118.79, which is the spot the
		// form tests later check against.
		AppRunner.vehicle(server, "2001").addProperty("latitude", 32.05);
		AppRunner.vehicle(server, "2001").addProperty("longitude", 118.79);
		// The rescue page is given window focus before the first-run dialog is read.
		org.robolectric.android.controller.ActivityController<RescueMainActivity> rescue = rescuePage().windowFocusChanged(true);
		// the first run warns that rescues past the free ones are paid, in red
		RescueWarnDialog warn = (RescueWarnDialog) ShadowDialog.getLatestDialog();
		android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) warn.findViewById(com.tordalia.oxygen.R.id.content)).getText();
		// Takes the first ForegroundColorSpan; the assertion then checks the text it covers.
		Object red = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
		assertEquals("超出次数后的救援需自行付费", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
		warn.findViewById(R.id.tv_ok).performClick();
		// Closing the warning shows the item list, and the test waits until that dialog is
		// showing.
		waitUntil("the items", () -> ShadowDialog.getLatestDialog() instanceof RescueItemListDialog && ShadowDialog.getLatestDialog().isShowing());
		((RescueItemListDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		// The car's address being shown means the rescue page has placed the car before the item
		// is used.
		waitUntil("the address of the car", () -> ((android.widget.TextView) rescue.get().findViewById(R.id.tv_current_address)).length() > 0);
		if (destination != null) {
			AppRunner.tap(rescue.get().findViewById(R.id.tv_destination_address));
			SearchMapAddressActivity search = follow(rescue.get(), SearchMapAddressActivity.class);
			// Types the destination into the field found by its hint.
			AppRunner.type(search.findViewById(R.id.et_send_position_search), search.getString(R.string.please_enter_address), destination);
			ListView found = search.findViewById(R.id.ll_address);
			// Waits until the first result row exists and is named as the destination, since the
			// results arrive asynchronously.
			waitUntil("the place found", () -> AppRunner.row(found, 0) != null
					&& destination.equals(((android.widget.TextView) AppRunner.row(found, 0).findViewById(R.id.tv_name)).getText().toString()));
			AppRunner.tap(AppRunner.row(found, 0));
			waitUntil("the picked place", search::isFinishing);
			// Passes the search's own result code and intent back to the rescue page, as the
			// system would.
			shadowOf(rescue.get()).receiveResult(new Intent(rescue.get(), SearchMapAddressActivity.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		}
		// tv_complete_message opens the form, which is followed before the rescue page is
		// destroyed.
		AppRunner.tap(rescue.get().findViewById(R.id.tv_complete_message));
		CallingRescueInformationActivity form = follow(rescue.get(), CallingRescueInformationActivity.class);
		rescue.pause().stop().destroy();
		return form;
	}

	/** The message screen as the tap on a push of this type opens it. */
	private static MessageListActivity tappedPush(String msgType) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Delivers a push whose extra carries msgType; the return value is the id of the posted
		// notification.
		int n = PushAgent.deliver(app, MessageListActivity.class, "救援", "{\"extra\":{\"msgType\":\"" + msgType + "\"}}");
		// Builds the message screen from the notification's content intent, the same intent a tap
		// would fire.
		return Robolectric.buildActivity(MessageListActivity.class, shadowOf(shadowOf(nm).getNotification(n).contentIntent).getSavedIntent()).setup().get();
	}

	private JsonObject order(String item, String destination) throws Exception {
		// destination is always sent, as "" when there is none; the values go into the JSON
		// unescaped.
		return call("pay4callingRescue", "{\"lpo\":\"京A12345\",\"reporterName\":\"张伟\",\"reporterMobile\":\"13800000001\",\"itemId\":\"" + item
				+ "\",\"rescueAddress\":\"南京市玄武区中山路1号\",\"destination\":\"" + destination + "\"}");
	}

	private JsonObject call(String cmd, String params) throws Exception {
		// params is inserted as raw JSON text, so callers must pass a complete JSON object. The
		// auth block is added only once token is set.
		return post(server.url(BackendServer.APP), "{\"cmd\":\"" + cmd + "\",\"params\":" + params + (token == null ? ""
				: ",\"auth\":{\"userName\":\"" + AppRunner.USER + "\",\"loginToken\":\"" + token + "\"}") + "}");
	}

	/**
	 * Any URL can be posted to; call uses the app endpoint and the ESB check uses its own path.
	 */
	private static JsonObject post(String url, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		try (OutputStream os = con.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Parses the whole response as one JSON object; HttpURLConnection throws here when the
		// status is an HTTP error.
		return JsonParser.parseReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
