/*
 * Tests booking, rating, complaints and suggestions against a backend whose store holds "bookings"
 * and "feedback" arrays, which the tests count and read. The booking test switches cars through
 * the folder list in the action bar, picks a store from a dialog and sets a date. It then checks
 * each new store entry and goes on to the history and rating lists, where it rates a served
 * booking. ComplaintActivity takes a sale or after-sales radio choice and a grid of types; a
 * COMPLAINT extra of "1" turns it into a suggestion form. One test removes the stored car list to
 * check that the car folder still opens, with no cars.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a service at a store picked from the provider's stores, rate a served booking; complain to the store, send a suggestion. */
@RunWith(RobolectricTestRunner.class)
public class FourSServiceTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	/**
	 * A plain search by bookId; the AssertionError makes a missing booking fail the test with its
	 * id instead of a NullPointerException.
	 */
	private JsonObject booking(String id) {
		for (JsonElement e : app.server.store.getAsJsonArray("bookings"))
			if (id.equals(e.getAsJsonObject().get("bookId").getAsString()))
				return e.getAsJsonObject();
		throw new AssertionError("no booking " + id);
	}

	@Test
	public void aBookingAtAPickedStoreIsListedAndAServedOneRated() {
		ServiceFor4SActivity fours = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		AppRunner.tap(fours.findViewById(R.id.main_4s_online_booking));
		OnlineBooking booking = follow(fours, OnlineBooking.class);
		TextView store = booking.findViewById(R.id.appoint4sname);
		assertEquals("北京示例4S店", store.getText().toString()); // the car's own store
		// the second car, of no store, picks one
		AppRunner.tap(booking.findViewById(com.tordalia.network.R.id.actionbar_car_btn));
		AdapterView<?> cars = ((OFActionBar) booking.findViewById(R.id.actionbar)).getFolderView().findViewById(com.tordalia.network.R.id.horizontallistview);
		// Position 1 is the second car (objId 2002 in the saved booking), which has no store;
		// booking without one shows select4s2 and sends nothing, so the store keeps its 2
		// bookings.
		cars.performItemClick(null, 1, 1);
		booking.findViewById(R.id.bookingbtn).performClick();
		assertEquals(booking.getString(R.string.select4s2), ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.server.store.getAsJsonArray("bookings").size());
		AppRunner.tap(booking.findViewById(R.id.appoint4sname_view));
		ListView stores = ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview);
		// a car of no provider is offered every provider's stores, by city
		waitUntil("the stores", () -> stores.getAdapter().getCount() == 4);
		stores.performItemClick(null, 2, 2);
		assertEquals("天津示例4S店", ((TextView) booking.findViewById(R.id.appoint4sname)).getText().toString());
		booking.findViewById(R.id.choose_repair).performClick();
		// the date and time of the booking, next year on 7 March at 9:05
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
		AppRunner.tap(booking.findViewById(R.id.appointdate_view));
		// The month is passed as 3 and the screen writes it unpadded, so the date reads year-3-7
		// 9:05; the server stores that same text.
		AppRunner.pickDate(year, 3, 7, 9, 5);
		assertEquals(year + "-3-7 9:05", ((TextView) booking.findViewById(R.id.appointdate)).getText().toString());
		booking.findViewById(R.id.bookingbtn).performClick();
		waitUntil("the booking", () -> app.server.store.getAsJsonArray("bookings").size() == 3);
		JsonObject b = app.server.store.getAsJsonArray("bookings").get(2).getAsJsonObject();
		assertEquals("天津示例4S店", b.get("authName").getAsString());
		// bookType "1" follows the choose_repair click above.
		assertEquals("1", b.get("bookType").getAsString());
		assertEquals(year + "-3-7 9:05", b.get("bookDate").getAsString());
		assertEquals("2002", b.get("objId").getAsString());
		// back to the first car: booked at its own store
		AppRunner.tap(booking.findViewById(com.tordalia.network.R.id.actionbar_car_btn));
		// Going back to position 0 must bring back the first car's own store, and its booking
		// B1003 carries objId 2001.
		cars.performItemClick(null, 0, 0);
		assertEquals("北京示例4S店", store.getText().toString());
		booking.findViewById(R.id.bookingbtn).performClick();
		waitUntil("its booking", () -> app.server.store.getAsJsonArray("bookings").size() == 4);
		assertEquals("北京示例4S店 2001", booking("B1003").get("authName").getAsString() + " " + booking("B1003").get("objId").getAsString());
		// the booking history (a screen no other screen opens): the car, the store and the time of each booking
		OnlineBookingHisListActivity history = Robolectric.buildActivity(OnlineBookingHisListActivity.class).setup().get();
		waitUntil("the bookings", () -> AppRunner.texts(history).contains("预约中\n"));
		// "03-07" is the booking's month and day as the history writes them.
		assertTrue(AppRunner.texts(history), AppRunner.texts(history).contains("03-07") && AppRunner.texts(history).contains("\n京A12345\n北京示例4S店\n- -\n预约中\n"));

		ScoreListActivity scores = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
		RecyclerView rv = ((SwipeRefreshMoreView) scores.findViewById(R.id.rv_car_control_list)).getRecyclerView();
		// Three rows plus the load-more footer; at least three child views must exist, or
		// getChildAt(2) below would be null.
		waitUntil("the bookings", () -> rv.getAdapter().getItemCount() == 3 + 1 && rv.getChildCount() >= 3); // and the load-more footer
		// Child 0 is the booking just made; unserved, it only gets the toast and opens nothing.
		AppRunner.tap(rv.getChildAt(0)); // the new booking, not served yet
		assertEquals("该预约未处理，暂时无法评价", ShadowToast.getTextOfLatestToast());
		// Child 2 is booking B0998; in each star bar the child index plus one is the rating, so
		// children 3 and 4 give 4 and 5.
		AppRunner.tap(rv.getChildAt(2));
		ScoreDetailActivity detail = follow(scores, ScoreDetailActivity.class);
		assertEquals("保养预约", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		((ViewGroup) detail.findViewById(R.id.ratingbar_taidu)).getChildAt(3).performClick();
		((ViewGroup) detail.findViewById(R.id.ratingbar_zhiliang)).getChildAt(4).performClick();
		((EditText) detail.findViewById(R.id.et_yijian)).setText("服务及时");
		detail.findViewById(R.id.tijiao).performClick();
		// The screen finishes only after the submit, so the store is read once isFinishing is
		// true.
		waitUntil("the rating", detail::isFinishing);
		JsonObject rated = booking("B0998");
		assertEquals("1", rated.get("evaluationStatus").getAsString());
		assertEquals("4", rated.get("evaluationAttitude").getAsString());
		assertEquals("5", rated.get("evaluationQuality").getAsString());
	}

	@Test
	public void theCarButtonOpensAnEmptyFolderOnceNoCarListIsStored() {
		ServiceFor4SActivity fours = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		AppRunner.tap(fours.findViewById(R.id.main_4s_online_booking));
		OnlineBooking booking = follow(fours, OnlineBooking.class);
		// the car list could not be fetched since (the home then stores none): the button, shown for two cars, still opens
		UserPrefenrence.getSharedPreferences(booking).edit().putString("mycars", null).commit();
		MyApplication.getPref();
		AppRunner.tap(booking.findViewById(com.tordalia.network.R.id.actionbar_car_btn));
		AdapterView<?> cars = ((OFActionBar) booking.findViewById(R.id.actionbar)).getFolderView().findViewById(com.tordalia.network.R.id.horizontallistview);
		assertEquals(0, cars.getAdapter().getCount());
	}

	@Test
	public void aComplaintOnTheStoresSaleOrAfterSalesGoesWithTheTypePicked() {
		// as the 4S box menu opens it
		ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
		assertEquals("北京示例4S店", ((TextView) complaint.findViewById(R.id.title)).getText().toString()); // the car's store
		complaint.findViewById(R.id.saleRadio).performClick();
		GridView types = (GridView) complaint.findViewById(com.tordalia.network.R.id.gridview);
		// Sale type position 2 is sent as complainType "3", with complainTarget 21 for sale.
		types.performItemClick(null, 2, 2); // 交车问题
		((EditText) complaint.findViewById(R.id.contentEdit)).setText("交车晚了一周");
		complaint.findViewById(R.id.commitButton).performClick();
		JsonArray feedback = app.server.store.getAsJsonArray("feedback");
		waitUntil("the complaint", () -> feedback.size() == 1);
		assertEquals("vehicleComplain 3 2001", feedback.get(0).getAsJsonObject().get("cmd").getAsString() + " "
				+ feedback.get(0).getAsJsonObject().get("complainType").getAsString() + " " + feedback.get(0).getAsJsonObject().get("vehicleId").getAsString());
		assertEquals("21 北京示例4S店", feedback.get(0).getAsJsonObject().get("complainTarget").getAsString() + " " + feedback.get(0).getAsJsonObject().get("authName").getAsString());
		// back to 售后: the sale button is let go and the after-sales list is offered
		RadioButton afterSales = (RadioButton) ((RadioGroup) complaint.findViewById(R.id.feedTypeGroup)).getChildAt(1);
		// Child 1 of the radio group is after-sales; clicking it must uncheck saleRadio, and the
		// grid then offers after-sales types, whose position 0 is sent as "101".
		afterSales.performClick();
		assertFalse(((RadioButton) complaint.findViewById(R.id.saleRadio)).isChecked());
		types.performItemClick(null, 0, 0); // 维修质量
		complaint.findViewById(R.id.commitButton).performClick();
		waitUntil("the after-sales complaint", () -> feedback.size() == 2);
		assertEquals("101", feedback.get(1).getAsJsonObject().get("complainType").getAsString());
	}

	@Test
	public void aSuggestionOnTheAppNeedsContentAndKeepsItsType() {
		ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class,
				new Intent().putExtra(ComplaintActivity.COMPLAINT, "1")).setup().get();
		GridView types = (GridView) complaint.findViewById(com.tordalia.network.R.id.gridview);
		// Suggestion position 1 is sent as suggestType "2", and the type is kept through the
		// failed first commit.
		types.performItemClick(null, 1, 1);
		// With empty content only the notNullSuggest toast appears and nothing is sent, which is
		// why the feedback count later reaches exactly 1.
		complaint.findViewById(R.id.commitButton).performClick();
		assertEquals(complaint.getString(R.string.notNullSuggest), ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.contentEdit)).setText("希望增加夜间模式");
		complaint.findViewById(R.id.commitButton).performClick();
		JsonArray feedback = app.server.store.getAsJsonArray("feedback");
		waitUntil("the suggestion", () -> feedback.size() == 1);
		JsonObject f = feedback.get(0).getAsJsonObject();
		assertEquals("gidAppSuggest", f.get("cmd").getAsString());
		assertEquals("2", f.get("suggestType").getAsString());
		assertEquals("希望增加夜间模式", f.get("content").getAsString());
		// The suggestion carries the signed-in user's name, AppRunner.USER.
		assertTrue(f.get("userName").getAsString().equals(AppRunner.USER));
	}
}
