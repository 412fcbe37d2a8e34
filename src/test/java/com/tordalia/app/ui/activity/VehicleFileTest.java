/*
 * Robolectric tests of the vehicle file, reached from the car list: its sales, basic and insurance
 * sections are shown, edited and saved against a local backend whose JSON store the tests change
 * first and read afterwards. Most tests open the car list through VehicleManageTest.openMyCars,
 * follow a section's detail activity, tap its action-bar button for the edit form, and save. The
 * detail activity's start intent is peeked first, so receiveResult can hand the form's result
 * back, after which the detail shows the saved values. Other tests start an edit form straight
 * from an intent, or first empty a VIN, a phone number or a displacement list in the store to
 * reach a case. The price, PK and driving-behaviour pages, which are built from the saved data,
 * are then checked for the new values.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The vehicle file from my cars: its basic and insurance sections; its sales, basic and insurance sections edited and saved; a style picked, or none and the gearbox and displacement picked. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFileTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void theSalesRecordIsEditedAfterAMissingContractNumberIsCaught() {
		// Opens the signed-in user's car list through the manage tests' helper.
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_sale_relative).performClick();
		MyVehicleDetailActivity file = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the sales record", () -> "北京示例4S店".equals(text(file, R.id.sales_salerVendor)));
		// Two fields are joined so one assertion checks both; payByLoan shows as 否.
		assertEquals("否 XS20230618001", text(file, R.id.sales_payByLoan) + " " + text(file, R.id.sales_saleContractNo));
		file.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// Peeked, not consumed, so the form's result can be handed back against this intent later.
		Intent edit = shadowOf(file).peekNextStartedActivity();
		MyVehicleSalesEdit form = follow(file, MyVehicleSalesEdit.class);
		type(form, R.id.edit_sales_salerStaff, R.string.hint_saler_staff, "王强");
		// An empty contract number stops the save with the saleContractNonotnull toast, and the
		// form stays open.
		type(form, R.id.edit_sales_saleContractNo, R.string.hint_sale_contract_no, "");
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		assertEquals(form.getString(R.string.saleContractNonotnull), ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_sales_saleContractNo, R.string.hint_sale_contract_no, "XS20230618009");
		AppRunner.tap(form.findViewById(R.id.edit_sales_saleTime));
		AppRunner.pickDate(); // now, as the picker writes it: sold today
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// The form finishing is the sign that the save call returned.
		waitUntil("the save", form::isFinishing);
		// The file is told the edit succeeded, with no data; the wait below shows that it reloaded
		// the record.
		shadowOf(file).receiveResult(edit, Activity.RESULT_OK, null);
		waitUntil("the saved record", () -> "王强".equals(text(file, R.id.sales_salerStaff)));
		// The dealer, which the form did not touch, survives the save alongside the new contract
		// number.
		assertEquals("北京示例4S店 XS20230618009", text(file, R.id.sales_salerVendor) + " " + text(file, R.id.sales_saleContractNo));
	}

	@Test
	public void aSalesRecordWithNoSaleDateIsSavedWithItsCar() {
		// Only signs in, because the form below is started directly and not from the file.
		AppRunner.signIn();
		// the file hands on no key for a field the server left out (here the sale date)
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), MyVehicleSalesEdit.class).putExtra("json", "{\"salerVendor\":\"北京示例4S店\",\"salerPhone\":\"4000000003\","
				+ "\"salerStaff\":\"李娜\",\"salerStaffPhone\":\"13900000002\",\"payByLoan\":\"2\",\"saleContractNo\":\"XS20230618001\",\"vehicleId\":\"2001\"}");
		// setup runs create, start and resume on the form with that intent.
		MyVehicleSalesEdit form = Robolectric.buildActivity(MyVehicleSalesEdit.class, edit).setup().get();
		type(form, R.id.edit_sales_salerStaff, R.string.hint_saler_staff, "王强");
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the save", form::isFinishing);
		// The store's record for vehicle 2001 has the new staff and keeps the contract number from
		// the JSON.
		assertEquals("王强 XS20230618001", server.store.getAsJsonObject("vehicleSales").getAsJsonObject("2001").get("salerStaff").getAsString() + " "
				+ server.store.getAsJsonObject("vehicleSales").getAsJsonObject("2001").get("saleContractNo").getAsString());
	}

	@Test
	public void aSalesPhoneNotSetDialsNothingAndTheDealersPhoneDials() {
		// The staff phone is emptied on the server before the app loads the record.
		server.store.getAsJsonObject("vehicleSales").getAsJsonObject("2001").addProperty("salerStaffPhone", "");
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_sale_relative).performClick();
		MyVehicleDetailActivity file = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the sales record", () -> "北京示例4S店".equals(text(file, R.id.sales_salerVendor)));
		// The empty phone shows the no_setvalue text.
		assertEquals(file.getString(R.string.no_setvalue), text(file, R.id.sales_salerStaffPhone));
		AppRunner.tap(file.findViewById(R.id.sales_salerStaffPhone));
		// Tapping the unset phone starts no activity.
		assertNull(shadowOf(file).getNextStartedActivity());
		AppRunner.tap(file.findViewById(R.id.sales_salerPhone));
		// The dealer phone, which is still set, starts a dial intent with its number.
		assertEquals("tel:4000000003", shadowOf(file).getNextStartedActivity().getDataString());
	}

	@Test
	public void theBasicAndInsuranceSectionsShowTheCarsFile() {
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_base_relative).performClick();
		MyVehicleDetailActivity basic = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the basic record", () -> "京A12345".equals(text(basic, R.id.basic_licensePlateNo)));
		// Four fields are joined; the mileage shows with one decimal and the 公里 unit.
		assertEquals("2023-03-20 E8123456 12580.0公里 自动", text(basic, R.id.basic_registTime) + " " + text(basic, R.id.basic_engine) + " " + text(basic, R.id.basic_curmile)
				+ " " + text(basic, R.id.basic_transmissionType));
		cars.findViewById(R.id.car_insurance_relative).performClick();
		// The insurance section opens a second detail activity from the same car list.
		MyVehicleDetailActivity insurance = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the insurance record", () -> "PDAA2026110100000001".equals(text(insurance, R.id.insur_policyNo)));
		assertEquals("交强险、车损险、三者险50万 4613 刘洋", text(insurance, R.id.insur_policyDetail) + " " + text(insurance, R.id.tv_baofei) + " "
				+ text(insurance, R.id.insur_serviceStaff));
	}

	/** Types into a labelled field of the form (a MyEditText around its edit box) by finger, the box showing its hint. */
	private static void type(Activity form, int id, int hint, String text) {
		// The labelled field holds an inner editText1, and AppRunner.type gets the hint that box
		// must show.
		AppRunner.type(form.findViewById(id).findViewById(R.id.editText1), form.getString(hint), text);
	}

	@Test
	public void theBasicSectionKeepsWhatTheVinFixesAndSavesANewPlate() {
		// Set on the server before sign-in, so the app loads 2002 as the default car.
		server.user(AppRunner.USER).addProperty("defaultPrivObjId", "2002"); // 京B67890, of the second model
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_base_relative).performClick();
		MyVehicleDetailActivity file = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the basic section", () -> "京B67890".equals(text(file, R.id.basic_licensePlateNo)));
		file.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// Peeked so that the form's result intent can be handed back after the save.
		Intent edit = shadowOf(file).peekNextStartedActivity();
		MyVehcileBasicEdit form = follow(file, MyVehcileBasicEdit.class);
		// The fields the VIN fixes are disabled once the form has read the car; the brand field is
		// the signal.
		waitUntil("what the VIN fixes", () -> !form.findViewById(R.id.edit_basic_brandName).isEnabled());
		assertEquals("手动", text(form, R.id.edit_basic_transmissionType)); // the VIN's gearbox code, read through the file's keys
		assertTrue(form.findViewById(R.id.edit_basic_serviceType).getHeight() > 0); // the form scrolls to its last drop-down list
		type(form, R.id.edit_basic_licensePlateNo, R.string.input_lpno, "京A54321");
		type(form, R.id.edit_basic_curmile, R.string.no_setvalue, "8800"); // its file has no mileage yet: 未设置
		AppRunner.tap(form.findViewById(R.id.edit_basic_registTime));
		// A registration date of 2025-03-05.
		AppRunner.pickDate(2025, 3, 5);
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the save", form::isFinishing);
		// Unlike the sales and insurance saves, this passes on the form's result intent.
		shadowOf(file).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		waitUntil("the saved plate", () -> "京A54321".equals(text(file, R.id.basic_licensePlateNo)));
		// the car keeps its model, which its price and the PK page name once; the price follows the registration date as the picker wrote it
		com.google.gson.JsonObject car = server.store.getAsJsonArray("vehicles").get(1).getAsJsonObject();
		// The plate changed, but the second stored vehicle keeps model P200 and style S2001.
		assertEquals("P200 S2001", car.get("productId").getAsString() + " " + car.get("styleId").getAsString());
		// The price page is built after the save, so it reads the saved data.
		DailyVehiclePriceActivity price = Robolectric.buildActivity(DailyVehiclePriceActivity.class).setup().get();
		String page = AppRunner.page(shadowOf(price.webview).getLastLoadedUrl());
		// The page writes the date without zero padding: 2025-3-5.
		assertTrue(page, page.contains("车型：示例轿车 2022款 1.6L 手动舒适型</p><p>注册日期：2025-3-5") && page.contains("今日估价："));
		// The PK page names the new plate as the user's car, with the same model.
		page = AppRunner.page(shadowOf(Robolectric.buildActivity(VehiclePKActivity.class).setup().get().webview).getLastLoadedUrl());
		assertTrue(page, page.contains("京A54321（我的车）</td><td>示例轿车 2022款 1.6L 手动舒适型</td>"));
	}

	@Test
	public void aStylePickedForACarWithoutAVinGivesItsGearbox() {
		MyVehcileBasicEdit form = basicFormOfACarWithoutAVin();
		// Remembered so the wait can tell when a new popup opens.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitUntil("the styles", () -> { // the list opens once the model's styles have come
			// Tapped again on every round of the wait until a popup other than the remembered one
			// shows.
			AppRunner.tap(form.findViewById(R.id.edit_basic_styleName));
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
		});
		ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
		// A row with a height has been laid out and can be tapped.
		waitUntil("its rows", () -> AppRunner.row(rows, 2) != null && AppRunner.row(rows, 2).getHeight() > 0);
		AppRunner.tap(AppRunner.row(rows, 2));
		// The style fills in the gearbox: 自动 for this style.
		assertEquals("2023款 1.5T 自动豪华型 自动", text(form, R.id.edit_basic_styleName) + " " + text(form, R.id.edit_basic_transmissionType));
		// no style: the gearbox and displacement are picked by finger in their own lists, and the file saves
		AppRunner.tap(form.findViewById(R.id.edit_basic_styleName)); // its first row: 请选择款式
		AppRunner.tap(AppRunner.row(rows, 1));
		// Index 1 of the gearbox list gives MT, and index 0 of the displacement list gives 1.5L.
		pickInList(form, R.id.edit_basic_transmissionType, R.string.selectTransmissionType, 1);
		pickInList(form, R.id.edit_basic_engineDisplacement, R.string.selectDisplacement, 0);
		assertEquals("MT 1.5L", text(form, R.id.edit_basic_transmissionType) + " " + text(form, R.id.edit_basic_engineDisplacement));
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the save", form::isFinishing);
		com.google.gson.JsonObject car = server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject();
		// The store keeps codes: MT as transmissionType 1, and 1.5L as displacement 1.5.
		assertEquals("1 1.5", car.get("transmissionType").getAsString() + " " + car.get("displacement").getAsString());
	}

	@Test
	public void aTypedDisplacementTakesADigitInFrontOfItsPoint() {
		server.store.getAsJsonObject("carProducts").getAsJsonArray("B1").get(0).getAsJsonObject().addProperty("displacementList", ""); // no list: it is typed
		MyVehcileBasicEdit form = basicFormOfACarWithoutAVin();
		pickInList(form, R.id.edit_basic_engineDisplacement, R.string.selectDisplacement, 0); // 自定义
		// The custom entry opens an input dialog whose inner editText1 takes the value.
		android.widget.EditText box = AppRunner.shownDialog().findViewById(R.id.et_input).findViewById(R.id.editText1);
		box.setText("1.5");
		box.getText().insert(0, "1"); // a digit typed in front: 11.5
		AppRunner.shownDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		// 11.5 is accepted and shown with the L unit.
		assertEquals("11.5L", text(form, R.id.edit_basic_engineDisplacement));
	}

	/** The basic section's edit form of the default car, its VIN emptied on the server first. */
	private MyVehcileBasicEdit basicFormOfACarWithoutAVin() {
		// Done before the car list opens, so the app loads the car without a VIN.
		server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("vin", "");
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_base_relative).performClick();
		MyVehicleDetailActivity file = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the basic section", () -> "京A12345".equals(text(file, R.id.basic_licensePlateNo)));
		file.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		MyVehcileBasicEdit form = follow(file, MyVehcileBasicEdit.class);
		// The form is returned as soon as it is followed, so callers wait for its lists
		// themselves.
		return form;
	}

	/** Taps a field of the form that shows its hint across the row, and the row of the list it opens. */
	private static void pickInList(Activity form, int id, int hint, int position) {
		android.widget.TextView field = form.findViewById(id);
		// The field must still show the given hint, so it is empty when tapped.
		assertEquals(form.getString(hint), String.valueOf(field.getHint()));
		AppRunner.tap(field);
		// After the tap, the field must span more than half the screen: on a 480 px wide screen,
		// more than 240 px.
		assertTrue(field.getWidth() * 2 > form.getResources().getDisplayMetrics().widthPixels);
		// shownDialog is the dialog the tap opened, which holds the list.
		ListView list = AppRunner.shownDialog().findViewById(R.id.listview);
		// The row must be laid out, with a height, before it can be tapped.
		waitUntil("its rows", () -> AppRunner.row(list, position) != null && AppRunner.row(list, position).getHeight() > 0);
		AppRunner.tap(AppRunner.row(list, position));
	}

	@Test
	public void theInsuranceSectionSavesTheRenewedPolicy() {
		MyCarInfoActivity cars = VehicleManageTest.openMyCars();
		cars.findViewById(R.id.car_insurance_relative).performClick();
		MyVehicleDetailActivity file = follow(cars, MyVehicleDetailActivity.class);
		waitUntil("the insurance section", () -> "PDAA2026110100000001".equals(text(file, R.id.insur_policyNo)));
		file.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		Intent edit = shadowOf(file).peekNextStartedActivity();
		MyVehicleInsurEdit form = follow(file, MyVehicleInsurEdit.class);
		type(form, R.id.edit_insur_policyNo, R.string.insurance_not_null, "PDAA2027030100000009");
		type(form, R.id.edit_insur_premium, R.string.please_enter_premium, "4820");
		assertTrue(form.findViewById(R.id.edit_insur_premium).getHeight() > 0); // the form scrolls to its last field
		// the insurer is changed in its drop-down list, as wide as the form: the second insurer's row tapped
		form.findViewById(R.id.edit_insur_insuranceVendor).performClick();
		// The insurer list opens as a popup window, the latest one shown.
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = list.getContentView().findViewById(R.id.listView1);
		// Waits until row 3 exists and has been laid out.
		waitUntil("the insurers", () -> AppRunner.row(rows, 3) != null && AppRunner.row(rows, 3).getHeight() > 0);
		View row = AppRunner.row(rows, 3);
		// The row must be as wide as the form's window.
		assertEquals(form.getWindow().getDecorView().getWidth(), row.getWidth());
		AppRunner.tap(row);
		// The popup closes once a row is picked.
		waitUntil("the pick", () -> !list.isShowing());
		assertEquals("样例人寿财险", text(form, R.id.edit_insur_insuranceVendor));
		// 57 days ahead, inside the 90 days that the renewal offer needs.
		java.time.LocalDate due = java.time.LocalDate.now().plusDays(57);
		AppRunner.tap(form.findViewById(R.id.edit_insur_dueTime));
		// A due date with the time 14:38.
		AppRunner.pickDate(due.getYear(), due.getMonthValue(), due.getDayOfMonth(), 14, 38);
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		waitUntil("the save", form::isFinishing);
		// No data comes back; the wait below shows that the file reloads the section.
		shadowOf(file).receiveResult(edit, Activity.RESULT_OK, null);
		waitUntil("the renewed policy", () -> "PDAA2027030100000009".equals(text(file, R.id.insur_policyNo)));
		// The store keeps the typed premium as a string.
		assertEquals("4820", server.store.getAsJsonObject("vehicleInsurance").getAsJsonObject("2001").get("premium").getAsString());
		// The insurer is stored by its id, I2, while the form shows its name.
		assertEquals("I2", server.store.getAsJsonObject("vehicleInsurance").getAsJsonObject("2001").get("insuranceVendor").getAsString());
		// due within 90 days: the driving-behaviour page offers the renewal
		CarHabitActivity habit = Robolectric.buildActivity(CarHabitActivity.class).setup().get();
		String page = AppRunner.page(shadowOf((android.webkit.WebView) habit.findViewById(R.id.web)).getLastLoadedUrl());
		// The expected text joins the date parts without zero padding, then the time picked above.
		assertTrue(page, page.contains("cpsmobile.reInsurance('2001');return false\">保险 " + due.getYear() + "-" + due.getMonthValue() + "-" + due.getDayOfMonth() + " 14:38 到期"));
	}
}
