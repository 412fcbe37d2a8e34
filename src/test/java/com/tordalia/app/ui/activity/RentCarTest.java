/*
 * Walks the rent screens in Robolectric as a signed-in user with the app's backend. The list test
 * counts rows without the list's footer, then opens a car's detail, reads its TableCellAdapter
 * rows by index and checks the dial intent from the action bar. A second detail, of a car without
 * a phone, shows a toast instead. After both details are closed, another city is picked by touch
 * from the sticky city list in a dialog, and the list reloads with that city's car.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.adapter.TableCellAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cars for rent in my city, a car's detail and calling its vendor. */
@RunWith(RobolectricTestRunner.class)
public class RentCarTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void theAvailableCarsOfMyCityAreListedAndTheirVendorCalled() {
		RentCarActivity rent = Robolectric.buildActivity(RentCarActivity.class).setup().get();
		ListView list = rent.findViewById(R.id.listview);
		// the rented-out car and the Tianjin one are left out
		waitUntil("the cars", () -> list.getCount() - list.getFooterViewsCount() == 2);
		String shown = texts(rent);
		assertTrue(shown, shown.contains("北京市") && shown.contains("1.6L") && shown.contains("1.4T") && !shown.contains("已租出"));
		list.performItemClick(null, 0, 0);
		RentCarDetailActivity car = follow(rent, RentCarDetailActivity.class);
		waitUntil("the detail", () -> texts(car).contains("4500"));
		TableCellAdapter rows = (TableCellAdapter) ((ListView) car.findViewById(R.id.listview)).getAdapter();
		// Rows 3, 4 and 10 of the detail table hold displacement, gearbox and drive; right is the
		// value column.
		assertEquals("1.6L", rows.getItem(3).right);
		assertEquals("自动", rows.getItem(4).right);
		assertEquals("前驱", rows.getItem(10).right);
		car.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// With a phone on file, the action-bar button starts the dialer for that number.
		Intent dial = shadowOf(car).getNextStartedActivity();
		assertEquals("tel:13900001111", dial.getDataString());

		// a car whose vendor left no phone
		RentCarDetailActivity noPhone = Robolectric.buildActivity(RentCarDetailActivity.class,
				new Intent().putExtra("recUid", "R2").putExtra("title", "示例SUV")).setup().get();
		waitUntil("the detail", () -> texts(noPhone).contains("7800"));
		noPhone.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		assertEquals(noPhone.getString(R.string.rentcardetailactivity_toast_msg), ShadowToast.getTextOfLatestToast());

		// back on the list, another city picked by finger in the city list: its cars
		AppRunner.close(noPhone);
		AppRunner.close(car);
		AppRunner.tap(rent.search_rigth_btn);
		ListView cities = AppRunner.shownDialog().findViewById(R.id.stickylistview);
		// Seven cities, and row 5 must be laid out before the drag, as the last row is still below
		// the list's end.
		waitUntil("the cities", () -> cities.getCount() == 7 && AppRunner.row(cities, 5) != null);
		// Starts 20 px above the list's bottom and moves 100 px up, so row 6 gets laid out.
		AppRunner.drag(cities, cities.getWidth() / 2f, cities.getHeight() - 20, 0, -100); // the last city below the list's end
		View tianjin = AppRunner.row(cities, 6);
		assertTrue(texts(tianjin), texts(tianjin).contains("天津市"));
		AppRunner.tap(tianjin, tianjin.getWidth() / 2f, tianjin.getHeight() * 3 / 4f); // its row, left of the letter bar
		waitUntil("the Tianjin car", () -> texts(rent).contains("示例轿车 1.5 手动版"));
		// The Tianjin list holds one car once the footer is left out.
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
	}
}
