/*
 * Covers the renewal calculator reached from the second tile grid of the 4S service page, and the
 * firm lists of two box-menu screens. The calculator test follows its checks in order: a missing
 * start date, then a future one, then a past one taken as written; seats and price then produce
 * the premiums, and ticked covers are summed. The insurer dialog on the action bar opens a quote
 * page. open waits for a screen's firm names, clicks a row and returns the web screen, whose url
 * is checked against the server's address and whose loaded page names the firm.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.activity.box.OnlineInsureActivity;
import com.tordalia.app.ui.activity.box.RepairActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Estimate the renewal premium of a car from the 4S service tools, and open an insurer's quote page; the insurers and auto-parts firms online. */
@RunWith(RobolectricTestRunner.class)
public class RenewalPremiumTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	/**
	 * Reads the text of the TextView with that id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void thePremiumOfTheChosenCoversIsSummedWithTheCompulsoryOne() {
		ServiceFor4SActivity service = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		((GridView) service.findViewById(R.id.main_4s_gridview2)).performItemClick(null, 0, 0);
		RenewalCalculationActivity calc = follow(service, RenewalCalculationActivity.class);
		// Nothing has been entered yet, so the first refusal asks for the start date.
		calc.findViewById(R.id.btn_calculate).performClick();
		assertEquals(calc.getString(R.string.renewal_prompt_start_date), ShadowToast.getTextOfLatestToast());
		calc.findViewById(R.id.ll_startdate).performClick();
		AppRunner.pickDate(2099, 6, 1);
		// a start date after today is refused on the form; an earlier one is taken as the picker writes it (2024-3-1)
		assertEquals(calc.getString(R.string.renewal_prompt_time_illegal), ShadowToast.getTextOfLatestToast());
		calc.findViewById(R.id.ll_startdate).performClick();
		AppRunner.pickDate(2024, 3, 1);
		assertEquals("2024-3-1", text(calc, R.id.et_startdate));
		calc.findViewById(R.id.btn_seats).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0); // under 6 seats
		((EditText) calc.findViewById(R.id.et_price)).setText("150000");
		calc.findViewById(R.id.btn_calculate).performClick();
		waitUntil("the premiums", () -> text(calc, R.id.tv_vehicleLoss).length() > 0);
		// 1.28 % of 150000 is 1920, and 539 + 1920 = 2459.
		assertEquals("2459", text(calc, R.id.tv_vehicleLoss)); // 539 + 1.28 % of the price
		assertEquals("1204", text(calc, R.id.tv_thirdpartyliability)); // the 20万 row
		// 15 % of 1204 is 180.6, shown rounded as 181.
		assertEquals("181", text(calc, R.id.tv_thirdpartyliabilitynoncomp)); // 15 % of it
		((CheckBox) calc.findViewById(R.id.check_vehicleLoss)).setChecked(true);
		((CheckBox) calc.findViewById(R.id.check_thirdpartyliability)).setChecked(true);
		// Only the two ticked covers and the compulsory premium count: 2459 + 1204 + 950 = 4613,
		// without the unticked 181.
		assertEquals("4613", text(calc, R.id.tv_all_insurance)); // with the compulsory 950

		calc.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		ListView insurers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Row 1 is the second insurer of the dialog's list; its name becomes the web screen's
		// title.
		insurers.performItemClick(insurers.getChildAt(1), 1, 1);
		InsureWebActivity web = follow(calc, InsureWebActivity.class);
		assertEquals("示例人寿财险", web.getIntent().getStringExtra("title"));
	}

	/** Waits for the firms a box-menu screen lists (names shown in order) and opens the web page of a row. */
	private static InsureWebActivity open(android.app.Activity screen, String names, int row) {
		ListView list = screen.findViewById(R.id.listView1);
		// endsWith because the screen's text holds more than the list, and the names in order come
		// last.
		waitUntil("the firms", () -> AppRunner.texts(screen).endsWith(names));
		// getChildAt needs the row laid out, which the wait above ensures by its text being on
		// screen.
		list.performItemClick(list.getChildAt(row), row, row);
		return follow(screen, InsureWebActivity.class);
	}

	@Test
	public void theInsurersAndPartsFirmsOnlineOpenTheirPages() {
		// Row 2, the third firm of the three, opens c.html under the backend's url.
		InsureWebActivity insurer = open(Robolectric.buildActivity(OnlineInsureActivity.class).setup().get(), "示例财产保险\n示例人寿财险\n远示车险\n", 2);
		assertEquals(app.server.url("") + "/h5/insure/c.html", insurer.getIntent().getStringExtra("url"));
		InsureWebActivity parts = open(Robolectric.buildActivity(RepairActivity.class).setup().get(), "示例汽配城\n快修连锁示例店\n", 1);
		assertEquals(app.server.url("") + "/h5/parts/b.html", parts.getIntent().getStringExtra("url"));
		// The pages loaded in the WebViews name the firm of each clicked row.
		assertTrue(PartnerServicesTest.shown(insurer).contains("<h3>远示车险</h3>") && PartnerServicesTest.shown(parts).contains("<h3>快修连锁示例店</h3>"));
	}
}
