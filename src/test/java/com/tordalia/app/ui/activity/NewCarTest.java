/*
 * Follows one browse from the brand list down to a car style and its specs, then through the
 * style's pictures to a test drive booked at a store that sells it. It checks both the screens and
 * the booking saved in the backend's testDrives array. The SignedIn rule supplies the signed-in
 * app and its backend, read here through app.server. Screens are opened one from another with
 * follow, and each list is read through its adapter items after waiting for its expected count.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter.StyleDetailInfo;
import com.tordalia.app.info.Brand;
import com.tordalia.app.info.Series;
import com.tordalia.app.utils.TimeUtil;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** New cars from brand to style, the style's specs and pictures, and a test drive booked at a store selling it. */
@RunWith(RobolectricTestRunner.class)
public class NewCarTest {
	/**
	 * JUnit rule that signs in around the test and gives access to the backend through its server
	 * field.
	 */
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void browseToAStyleAndBookATestDriveOfItsSeries() {
		VehicleTypeListActivity types = Robolectric.buildActivity(VehicleTypeListActivity.class).setup().get();
		ListView brands = types.findViewById(R.id.indexertypelist);
		// Item 1 is checked by its name and its index letter.
		waitUntil("the brands", () -> brands.getCount() == 2); // the third brand is sold by another provider's store
		assertEquals("远示汽车 Y", ((Brand) brands.getItemAtPosition(1)).name + " " + ((Brand) brands.getItemAtPosition(1)).firstLetter);
		// Opens the first brand's series in a second list on the same screen.
		brands.performItemClick(null, 0, 0);
		ListView seriesList = types.findViewById(R.id.vehicleserieslist);
		waitUntil("the series", () -> seriesList.getCount() == 3);
		StringBuilder shown = new StringBuilder(); // guide price ranges, the imported series under its own header
		// Joins the name, price range and parent id of each series; the third has an empty price
		// range, hence the double space before its 3.
		for (int i = 0; i < 3; i++) {
			Series s = (Series) seriesList.getItemAtPosition(i);
			shown.append(s.name).append(' ').append(s.priceRange).append(' ').append(s.getParentid()).append(';');
		}
		assertEquals("示例SUV 12.58-18.98万 2;示例轿车 9.98万 2;示例SUV Coupe  3;", shown.toString());
		seriesList.performItemClick(null, 0, 0);

		// The first series opened its style list, whose header shows the name, picture count,
		// displacements and level.
		VehicleStyleListActivity styles = follow(types, VehicleStyleListActivity.class);
		assertEquals("示例SUV 3 1.5T / 2.0T 紧凑型SUV", text(styles, R.id.txt_seriesname) + " " + text(styles, R.id.imagecounttxt) + " "
				+ text(styles, R.id.txt_headdisplacement) + " " + text(styles, R.id.txt_headlevel));
		ListView styleList = styles.findViewById(R.id.vehiclestylelist);
		waitUntil("the styles", () -> styleList.getCount() == 4);
		styleList.performItemClick(null, 1, 1);
		VehicleStyleDetailActivity detail = follow(styles, VehicleStyleDetailActivity.class);
		ListView specs = detail.findViewById(R.id.stickystylelist);
		waitUntil("the specs", () -> specs.getCount() == 30); // colours, sizes, then the rows of the parameter groups
		// Row 0 gives the colour count, 2, and row 1 the outer length, 4520 mm; rows 2 to 5 give
		// the first four parameter values, the first being the price with two spaces before its
		// unit.
		StringBuilder rows = new StringBuilder(((StyleDetailInfo) specs.getItemAtPosition(0)).carcolors.size() + " "
				+ ((StyleDetailInfo) specs.getItemAtPosition(1)).carSizesinfo.OutSet_Length);
		for (int i = 2; i < 6; i++)
			rows.append(';').append(((StyleDetailInfo) specs.getItemAtPosition(i)).valuetxt);
		assertEquals("2 4520 mm;14.98  万元;三年或10万公里;1.5T;7挡双离合", rows.toString()); // the price of the car's 4S store
		// each section button of the panel jumps to its group
		android.view.ViewGroup sections = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.slidingPanel)).getChildAt(1)).getChildAt(0);
		// For every section button, the selected row must be the first one of the group it names:
		// either row 0, or a row whose previous row belongs to another group.
		for (int i = 0; i < sections.getChildCount(); i++) {
			AppRunner.tap(sections.getChildAt(i));
			// After a tap, the selected position is where the list jumped to.
			int at = specs.getSelectedItemPosition();
			assertTrue(at + "", AppRunner.row(specs, at) != null); // the group's rows show under the sections
			String group = ((TextView) sections.getChildAt(i)).getText().toString();
			assertEquals(group, ((StyleDetailInfo) specs.getItemAtPosition(at)).headtitle);
			assertTrue(group, at == 0 || !group.equals(((StyleDetailInfo) specs.getItemAtPosition(at - 1)).headtitle));
		}
		detail.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick(); // the cost of buying it, at the store's price
		// The started intent carries the price as the string 14.98, the same value as the spec
		// row.
		assertEquals("14.98", shadowOf(detail).getNextStartedActivity().getStringExtra("CarReferPrice"));

		// Back finishes the detail screen, so the test continues from the styles screen.
		detail.onBackPressed(); // back to the styles
		AppRunner.tap(styles.findViewById(R.id.imagelayout));
		VehicleStyleImagePagerActivity pics = follow(styles, VehicleStyleImagePagerActivity.class);
		// The counter reads picture 1 of 3, and the pager's adapter holds the same three.
		waitUntil("the pictures", () -> text(pics, R.id.imagecounts).equals("第1张/共3张"));
		assertEquals(3, ((ViewPager) pics.findViewById(R.id.imagepager)).getAdapter().getCount());

		// The styles screen's action bar button lists the stores that sell the series.
		styles.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		BrandStoreListActivity stores = follow(styles, BrandStoreListActivity.class);
		ListView storeList = stores.findViewById(R.id.stickylistview);
		waitUntil("the stores", () -> storeList.getCount() == 2); // Tianjin's sells the other brand only
		// The booking is made at item 1, the second store.
		storeList.performItemClick(null, 1, 1);
		OrderCarDriveActivity order = follow(stores, OrderCarDriveActivity.class);
		assertEquals("北京示例4S店朝阳店", text(order, R.id.txtstorename));
		EditText name = order.findViewById(R.id.txt_name), phone = order.findViewById(R.id.txt_phone);
		// Empties the name field, so the commit below meets a missing name.
		name.setText("");
		order.findViewById(R.id.buttonorder).performClick();
		assertEquals(order.getString(R.string.p_entername), ShadowToast.getTextOfLatestToast());

		AppRunner.type(name, order.getString(R.string.p_entername), "李雷");
		AppRunner.type(phone, order.getString(R.string.p_enterphone), "13912345678");
		// The time field opens a date picker first, then a time picker once the date is confirmed.
		AppRunner.tap(order.findViewById(R.id.ordertime_txt));
		Calendar day = Calendar.getInstance();
		// Two days from now, a date after today.
		day.add(Calendar.DAY_OF_MONTH, 2);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the time", () -> text(order, R.id.ordertime_txt).length() > 0);
		// The expected text comes from the same formatter with the same values, the month
		// zero-based as Calendar gives it.
		String when = TimeUtil.formatTime1(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 10, 30);
		assertEquals(when, text(order, R.id.ordertime_txt));
		order.findViewById(R.id.buttonorder).performClick();
		// Confirms the booking dialog through its button1.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the booking", () -> order.getString(R.string.appointsucc).equals(ShadowToast.getTextOfLatestToast()));
		JsonArray drives = app.server.store.getAsJsonArray("testDrives");
		assertEquals(1, drives.size());
		JsonObject b = drives.get(0).getAsJsonObject();
		// The stored fields in order: name, phone, store id, store name, product id, product name,
		// user id and booking time.
		assertEquals("李雷 13912345678 22 北京示例4S店朝阳店 P100 示例SUV 1001 " + when, String.join(" ", b.get("userName").getAsString(),
				b.get("mobilephone").getAsString(), b.get("storeId").getAsString(), b.get("storeName").getAsString(), b.get("productId").getAsString(),
				b.get("productName").getAsString(), b.get("userId").getAsString(), b.get("bookTime").getAsString()));
		assertEquals("", text(order, R.id.ordertime_txt)); // a new booking picks its time again
	}

	/**
	 * Reads a TextView's text by view id on the given screen.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
