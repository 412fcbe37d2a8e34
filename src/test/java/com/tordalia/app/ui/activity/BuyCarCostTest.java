package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cost of buying a new car of the guide price its detail hands on, paid in full or with a loan. */
@RunWith(RobolectricTestRunner.class)
public class BuyCarCostTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theFullAndTheLoanCostsAddTaxFeesAndInsurance() {
		// as the style detail opens it: the guide price in 万
		BuyCarCalculateActivity calc = Robolectric.buildActivity(BuyCarCalculateActivity.class,
				new Intent().putExtra("CarReferPrice", "15.98")).setup().get();
		calc.findViewById(R.id.calculate_btn).performClick(); // at the guide price it starts with
		waitUntil("the full cost", () -> text(calc, R.id.totalcost).length() > 1);
		assertEquals("14142", text(calc, R.id.purchasetax)); // 10 % of the price without VAT
		assertEquals("4356", text(calc, R.id.commercialinsurance));
		assertEquals("179748", text(calc, R.id.totalcost)); // with the 500 licence fee and the compulsory 950
		EditText price = calc.findViewById(R.id.buycarprice);
		price.setText("");
		calc.findViewById(R.id.calculate_btn).performClick(); // no price: nothing is asked
		waitUntil("a reply that must not come", () -> !"179748".equals(text(calc, R.id.totalcost)), 1000);
		assertEquals("179748", text(calc, R.id.totalcost));

		RadioGroup type = calc.findViewById(R.id.calculatetype);
		type.getChildAt(1).performClick(); // a loan: three tenths down over three years by default
		AppRunner.type(price, calc.getString(R.string.p_fillcarprice), "150000");
		AppRunner.type(calc.findViewById(R.id.perannum), calc.getString(R.string.hint_annual_rate), "4.8");
		calc.findViewById(R.id.calculate_btn).performClick();
		waitUntil("the loan", () -> text(calc, R.id.downpaymentresult).length() > 1);
		assertEquals("64080", text(calc, R.id.downpaymentresult));
		assertEquals("3138元", text(calc, R.id.permonthrepay));
		assertEquals("3337元", text(calc, R.id.firstmonthrepayment));
		assertEquals("177031", text(calc, R.id.totalcost2));
		AppRunner.tap(calc.findViewById(R.id.credit_loanperiodview)); // five years, picked by finger under the results
		AppRunner.tap(AppRunner.row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 4));
		AppRunner.tap(calc.findViewById(R.id.calculate_btn));
		waitUntil("the five-year loan", () -> text(calc, R.id.repaymonthcount).equals("60个月"));
		assertEquals("1972元 2170元", text(calc, R.id.permonthrepay) + " " + text(calc, R.id.firstmonthrepayment));
	}
}
