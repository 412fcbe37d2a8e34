/*
 * Covers the used-car list with its price filter and a car's detail, and the sell form, in
 * Robolectric as a signed-in user. The list puts two cars in each adapter row, so counts are in
 * rows: three cars make two rows, and the 5-10万 filter leaves one. The detail test drags its basic
 * list to reach the mileage and taps a tab once the tab bar's scroll has settled. pick opens a
 * picker dialog and clicks an item once the list has loaded. The sell test fills the form, is
 * refused without mileage, and reads the offer from the server's store. The last test recreates
 * the form while the camera is open and checks the photo is still shown.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The second-hand cars on sale in my city, narrowed by price, and a car's detail; offering my car for sale. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandCarTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void theCarsOnSaleAreNarrowedByPriceAndOpened() {
		SecondHandCarActivity cars = Robolectric.buildActivity(SecondHandCarActivity.class).setup().get();
		ListView list = cars.findViewById(R.id.listview);
		// the sold car and the Tianjin one are left out; two cars a row
		waitUntil("the cars", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2); // three cars
		waitUntil("the first row", () -> texts(cars).contains("乙示 示例SUV"));
		String shown = texts(cars);
		// Order and absence are read from the screen text: the SUV row comes before the sedan, and
		// no sold or Tianjin car is shown.
		assertTrue(shown, shown.indexOf("乙示 示例SUV") < shown.indexOf("甲示 示例轿车") && !shown.contains("已售") && !shown.contains("天津"));
		AppRunner.tap(((RadioGroup) cars.findViewById(R.id.rg_price)).getChildAt(2)); // 5-10万
		waitUntil("the cars of the price", () -> !texts(cars).contains("乙示 示例SUV") && texts(cars).contains("甲示 示例轿车"));
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(texts(cars), texts(cars).contains("6.2万公里"));
		// layout1 is the first car's half of the row; the filter left only the sedan there.
		list.getChildAt(0).findViewById(R.id.layout1).performClick();
		SecondHandCarDetailActivity detail = follow(cars, SecondHandCarDetailActivity.class);
		TextView name = detail.findViewById(R.id.productname);
		waitUntil("the detail", () -> name.length() > 0);
		assertEquals("甲示 示例轿车 2019款", name.getText().toString());
		assertEquals("1.6L", ((TextView) detail.findViewById(R.id.displacement)).getText().toString());
		ListView basic = detail.findViewById(R.id.listview);
		// Starts 10 px above the bottom and moves up twice the list's height, so the rows down to
		// the mileage are laid out.
		AppRunner.drag(basic, basic.getWidth() / 2f, basic.getHeight() - 10, 0, -2 * basic.getHeight()); // the basic info up to the mileage
		assertTrue(texts(basic), texts(basic).contains("行驶里程\n62000 公里")); // the list's 6.2万公里
		// the tab bar under the pages (its centring scroll ends as frames are drawn, and the host draws none: here)
		ViewGroup tabs = detail.findViewById(R.id.tabindicator);
		// The check calls computeScroll and never reports done, so it keeps advancing the scroll
		// for as long as waitUntil allows with 400.
		waitUntil("the tab bar's scroll", () -> {
			tabs.computeScroll();
			return false;
		}, 400);
		// The tab bar's first child holds the tabs; child 2 is the third one, so the pager must
		// show page 2.
		AppRunner.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2)); // 商户描述
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
		waitUntil("the dealer's tab", () -> texts(detail).contains("北京市东城区示例路1号\n010-60000021\n4S店"));
	}

	/** Opens a picker of the form and taps an item once its list (of count items) is in. */
	private static void pick(Activity form, int view, int count, int item) {
		// The picker opens as the newest dialog, and its list loads after the tap, hence the wait
		// on its count.
		AppRunner.tap(form.findViewById(view));
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The footer row is left out, so count is the number of choices.
		waitUntil("the list", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == count);
		list.performItemClick(null, item, item);
	}

	@Test
	public void aCarOfferedForSaleIsStoredWithWhatWasEntered() throws Exception {
		SecondHandCarActivity cars = Robolectric.buildActivity(SecondHandCarActivity.class).setup().get();
		cars.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		SellCarActivity sell = follow(cars, SellCarActivity.class);
		// Run in this order: each picker lists the choices of the one picked before, brand then
		// series then style.
		pick(sell, R.id.selling_brandview, 2, 0); // 示例汽车
		pick(sell, R.id.selling_modelsview, 2, 0); // its two series: 示例SUV
		pick(sell, R.id.selling_styleview, 2, 1); // the SUV's two styles: the manual one
		// Displacement and gearbox are filled in from the chosen style.
		assertEquals("1.5L MT", ((TextView) sell.findViewById(R.id.selling_displacement)).getText() + " " + ((TextView) sell.findViewById(R.id.selling_transmission)).getText());
		AppRunner.type(sell.findViewById(R.id.selling_name), sell.getString(R.string.sca_info1_check_toast_msg1), "张先生");
		AppRunner.type(sell.findViewById(R.id.selling_phone), sell.getString(R.string.sca_info1_check_toast_msg2), "13911112222");
		AppRunner.tap(sell.findViewById(R.id.selling_registrationtime));
		AppRunner.pickDate(2021, 5, 1);
		((EditText) sell.findViewById(R.id.selling_sale)).setText("9.8");
		sell.findViewById(R.id.selling_accidentyes).performClick();
		AppRunner.tap(sell.findViewById(R.id.selling_photograph));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0); // camera
		// The form reads the photo from MyApplication.mCurrentPhotoFile, so a 1600×1200 JPEG is
		// written there before the camera result comes back.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(MyApplication.mCurrentPhotoFile)) {
			android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data; RESULT_OK alone makes the form take the file.
		shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		AppRunner.tap(sell.findViewById(R.id.selling_commitbtn));
		assertEquals(sell.getString(R.string.sca_info1_check_toast_msg6), ShadowToast.getTextOfLatestToast()); // no mileage
		((EditText) sell.findViewById(R.id.selling_mileage)).setText("3.5");
		AppRunner.tap(sell.findViewById(R.id.selling_commitbtn));
		waitUntil("the offer", () -> sell.isFinishing());
		// The offer is read at index 5 of the stored usedCars array.
		JsonObject o = app.server.store.getAsJsonArray("usedCars").get(5).getAsJsonObject();
		assertEquals("示例汽车 示例SUV 2023款  1.5T 手动 舒适型", o.get("productName").getAsString());
		// The accident button gives 1 for hasAccident, and the picked date is stored zero-padded
		// as 2021-05-01.
		assertEquals("S1002|张先生|13911112222|2021-05-01|3.5|9.8|1|0", String.join("|", o.get("styleId").getAsString(), o.get("contactName").getAsString(),
				o.get("mobilephone").getAsString(), o.get("licenseDate").getAsString(), o.get("distanceRun").getAsString(), o.get("price").getAsString(),
				o.get("hasAccident").getAsString(), o.get("status").getAsString()));
	}

	@Test
	public void aPhotoTakenWhileTheFormIsRecreatedIsShown() throws Exception {
		// The controller is kept so the same form can be recreated later.
		org.robolectric.android.controller.ActivityController<SellCarActivity> form = Robolectric.buildActivity(SellCarActivity.class).setup();
		AppRunner.tap(form.get().findViewById(R.id.selling_photograph));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0); // camera
		// Taken before recreate, since the new activity's shadow has no record of what the old one
		// started.
		android.content.Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(MyApplication.mCurrentPhotoFile)) {
			android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		form.recreate(); // the phone turned while the camera was open
		shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
		android.widget.ImageView picture = form.get().findViewById(R.id.selling_picture);
		// The 1600-px wide photo is shown at half that width, 800 px.
		assertEquals(800, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}
}
