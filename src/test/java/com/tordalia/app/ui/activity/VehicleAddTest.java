/*
 * Robolectric tests drive the car-adding screens against a local backend whose JSON store they
 * read and edit directly. Each test signs in, moves from activity to activity with follow, waits
 * for asynchronous work with waitUntil, and checks views, toasts, dialogs and the stored vehicles.
 * setUp detaches the signed-in user from every stored vehicle, so a test starts with a user who
 * has no car unless it re-attaches one. Pickers are opened for a result, and that result is handed
 * back by hand through receiveResult.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tordalia.app.AppRunner;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user without a car adds one from the car home's control button (or the legacy form of the points tasks), then binds a device to it; a bound car's dash-cam is replaced. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAddTest {
	/**
	 * A fresh backend for each test; its store is the JSON that the vehicle and newest helpers
	 * search.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// JsonArray.remove drops the first entry equal to the user's name from each vehicle's
		// users, so the user owns no car when the app loads.
		for (JsonElement v : server.store.getAsJsonArray("vehicles"))
			v.getAsJsonObject().getAsJsonArray("users").remove(new JsonPrimitive(AppRunner.USER));
	}

	@After
	public void tearDown() {
		// Runs after each test even when it fails, so the next setUp starts its own backend.
		AppRunner.stopBackend(server);
	}

	@Test
	public void aCarFoundByItsVinIsAddedWithAColourAndStoreThenADeviceIsBound() {
		MainTabActivity home = AppRunner.signIn();
		// With no car, the control button shows a dialog whose first button leads to the add form.
		home.findViewById(R.id.tv_control).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		AddCarNewActivity add = follow(home, AddCarNewActivity.class);
		EditText vin = add.findViewById(R.id.et_vin);
		// Sixteen characters, one short of the VIN typed next, so the next tap only shows the
		// enter_vehicle_identification toast and the form stays open.
		vin.setText("LSVAX0000R000003");
		add.findViewById(R.id.next).performClick();
		assertEquals(add.getString(R.string.enter_vehicle_identification), ShadowToast.getTextOfLatestToast());
		vin.setText("LSVAX0000R0000003");
		// No tap is needed here: the full seventeen-character VIN is enough for the form to fill
		// brand, model and style from the server.
		waitUntil("the VIN's model", () -> "2023款 1.5T 自动豪华型".equals(text(add, R.id.car_style)));
		assertEquals("示例汽车", text(add, R.id.car_brand));
		assertEquals("示例SUV", text(add, R.id.car_product));
		add.findViewById(R.id.car_color).performClick();
		// The colour list must hold 2 rows; the second one, index 1, is picked.
		pick(add, CarColorActivity.class, R.id.listview, 1, 2);
		assertEquals("星空灰", text(add, R.id.car_color));
		add.findViewById(R.id.car_store).performClick();
		// The store list must hold 4 rows; index 1 is picked.
		pick(add, FourShopListActivity.class, R.id.stickylistview, 1, 4);
		assertEquals("北京示例4S店朝阳店", text(add, R.id.car_store));
		add.findViewById(R.id.next).performClick();

		BindVehicleActivity bind = follow(add, BindVehicleActivity.class);
		// The bind screen's objId extra names the vehicle the form has just created in the store.
		JsonObject car = vehicle(bind.getIntent().getStringExtra("objId"));
		assertEquals("LSVAX0000R0000003", car.get("vin").getAsString());
		// Four fields are joined so that one assertion covers them; the automatic style S1001 is
		// stored with transmissionType 0.
		assertEquals("S1001 星空灰 0 1.5", car.get("styleId").getAsString() + " " + car.get("color").getAsString() + " "
				+ car.get("transmissionType").getAsString() + " " + car.get("displacement").getAsString());
		// The device number is typed with spaces around it; the final assertion expects D3003, so
		// it is trimmed before the bind.
		AppRunner.type(bind.findViewById(R.id.tv_vin), bind.getString(R.string.inputCarId), " D3003 ");
		bind.findViewById(R.id.btn_register).performClick();
		DeviceInstallActivity install = follow(bind, DeviceInstallActivity.class);
		// The install screen's action button is found by its type, not by an id.
		findButton(install).performClick();
		// the device's old service has run out: the user is told before it is bound
		waitUntil("the alert", () -> ShadowDialog.getLatestDialog() instanceof com.tordalia.oxygen.widget.OFAlertDialog);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		// The activity finishing is the sign that the bind call has returned.
		waitUntil("the bind", install::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(install).getResultCode());
		// car is the store's own JsonObject, so reading it after the bind sees the deviceId,
		// isBind and contractEndDate the server wrote.
		assertEquals("D3003 1 2023-01-01", car.get("deviceId").getAsString() + " " + car.get("isBind").getAsString() + " "
				+ car.get("contractEndDate").getAsString());
	}

	@Test
	public void theLegacyFormOfThePointsTaskAddsACarWithItsServiceAndEarnsThePoints() {
		// The account keyed 1001 is kept so its points can be checked after the add.
		JsonObject points = server.store.getAsJsonObject("pointAccounts").getAsJsonObject("1001");
		points.getAsJsonArray("records").remove(0); // the car added earlier is gone
		MainTabActivity home = AppRunner.signIn();
		// The action bar's right button leads to the personal page, then the points page, then the
		// task list.
		home.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		MyActivity mine = follow(home, MyActivity.class);
		mine.findViewById(R.id.my_points_rl).performClick();
		MyPointsActivity my = follow(mine, MyPointsActivity.class);
		my.findViewById(R.id.make_point_btn).performClick();
		MyTaskActivity tasks = follow(my, MyTaskActivity.class);
		android.widget.GridView other = tasks.findViewById(R.id.be_left_task_grid);
		// The task grid fills asynchronously; the first of its 3 tasks opens the legacy add form.
		waitUntil("the tasks", () -> other.getAdapter().getCount() == 3);
		other.performItemClick(other.getChildAt(0), 0, 0);
		CarAddActivity add = follow(tasks, CarAddActivity.class);
		// type also gets the hint the plate box shows, so the box is matched by what the user
		// sees.
		AppRunner.type(add.findViewById(R.id.et_lpno).findViewById(R.id.editText1), add.getString(R.string.input_lpno_must), "京C24680");
		add.findViewById(R.id.tv_brand).performClick();
		// The start intent is peeked, not consumed, before follow, so the selector's result can
		// later be handed to it.
		Intent started = shadowOf(add).peekNextStartedActivityForResult().intent;
		CarSelectActivity select = follow(add, CarSelectActivity.class);
		android.widget.AdapterView<?> hot = select.findViewById(R.id.horizontallistview);
		waitUntil("the hot brands", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1); // only 示例汽车 has cars
		hot.performItemClick(null, 0, 0);
		ListView products = select.findViewById(R.id.plistView), styles = select.findViewById(R.id.slistView);
		waitUntil("the models", () -> products.getAdapter() != null && products.getCount() == 2);
		AppRunner.tap(products.getChildAt(0)); // the models' pane over the brands
		waitUntil("the styles", () -> styles.getAdapter() != null && styles.getCount() == 2);
		AppRunner.tap(styles.getChildAt(0));
		// Robolectric does not deliver a finished activity's result by itself, so the selector's
		// code and intent are passed back here.
		shadowOf(add).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("AT 1.5L", text(add, R.id.et_transmission) + " " + text(add, R.id.et_displacement)); // the automatic style's gearbox and displacement
		add.findViewById(R.id.btn_add).performClick();
		CarSetNoActivity device = follow(add, CarSetNoActivity.class);
		// The device screen gets the task key and the points that the add earns.
		assertEquals("addVehicle 50", device.getIntent().getStringExtra("key") + " " + device.getIntent().getStringExtra("points"));
		// newest is the last stored vehicle, the one this add appended.
		JsonObject car = vehicle(newest());
		assertEquals("京C24680 P100 S1001 31 北京示例4S店", car.get("lpno").getAsString() + " " + car.get("productId").getAsString() + " "
				+ car.get("styleId").getAsString() + " " + car.get("vspId").getAsString() + " " + car.get("deptNote").getAsString());
		// The account total as the server holds it once the add has been counted.
		assertEquals(170, points.get("points").getAsInt());
	}

	@Test
	public void theRegisterWizardsCarStepAddsACarOfTheModelAndStylePicked() {
		AppRunner.signIn();
		// The pagerItem extra opens the wizard straight on its car step.
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("pagerItem", RegisterActivity.ADDVEHICLE_PAGERITEM);
		// setup runs the activity through create, start and resume, so its views exist.
		RegisterActivity wizard = org.robolectric.Robolectric.buildActivity(RegisterActivity.class, it).setup().get();
		waitUntil("the car step", () -> wizard.findViewById(R.id.et_lpno) != null);
		((EditText) wizard.findViewById(R.id.et_lpno)).setText("京C13579");
		choose(wizard, R.id.tv_brand, 0); // 示例汽车
		choose(wizard, R.id.tv_model, 0); // 示例SUV
		choose(wizard, R.id.tv_style, 1); // its manual style
		assertEquals("1.5L", text(wizard, R.id.et_displacement));
		choose(wizard, R.id.fueltype, 0);
		wizard.findViewById(R.id.et_registertime).performClick();
		AppRunner.pickDate(2024, 6, 1);
		wizard.findViewById(R.id.btn_add).performClick();
		// The add is asynchronous: the wait ends once the last stored vehicle carries the typed
		// plate.
		waitUntil("the car", () -> "京C13579".equals(vehicle(newest()).get("lpno").getAsString()));
		JsonObject car = vehicle(newest());
		// The manual style S1002 is stored with transmissionType 1, where the automatic S1001 in
		// the first test is stored with 0.
		assertEquals("P100 S1002 1", car.get("productId").getAsString() + " " + car.get("styleId").getAsString() + " " + car.get("transmissionType").getAsString());
	}

	/** Opens the list dialog of a field of the form and picks an item once the list is in. */
	private static void choose(Activity form, int field, int item) {
		// The field opens a dialog, and the latest dialog's listview is the list to pick from.
		form.findViewById(field).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The count includes the footers, so the row is in once the count passes footers plus
		// index: with one footer, item 1 needs a count of at least 3.
		waitUntil("the list", () -> list.getAdapter().getCount() > list.getFooterViewsCount() + item);
		// The click is sent with no view; the index serves as both position and id.
		list.performItemClick(null, item, item);
	}

	@Test
	public void aBoundCarsDashCamIsReplacedFromTheTripsOfADay() {
		// Re-attaches vehicle 2001 to the user, undoing setUp for this one car, so the user has a
		// bound car.
		vehicle("2001").getAsJsonArray("users").add(AppRunner.USER);
		AppRunner.signIn();
		// The app's cached list of private cars must hold that one car before the activities read
		// it.
		waitUntil("the car", () -> com.tordalia.app.MyApplication.getPref().privateCars != null && com.tordalia.app.MyApplication.getPref().privateCars.size() == 1);
		CarHabitActivity habit = org.robolectric.Robolectric.buildActivity(CarHabitActivity.class).setup().get();
		// The day's trips are opened by calling the activity's method with the car and date, not
		// through its page.
		habit.ubiDriveInfo("2001", "2024-05-01");
		com.tordalia.app.ui.activity.ubi.UbiCarHistoryActivity day = follow(habit, com.tordalia.app.ui.activity.ubi.UbiCarHistoryActivity.class);
		day.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		com.tordalia.app.ui.activity.ubi.BindDeviceActivity bind = follow(day, com.tordalia.app.ui.activity.ubi.BindDeviceActivity.class);
		bind.findViewById(R.id.rl_road).performClick();
		CarSetNoActivity set = follow(bind, CarSetNoActivity.class);
		((EditText) set.findViewById(R.id.equipIdEdit)).setText("D3002"); // not a dash-cam
		set.findViewById(R.id.bindButton).performClick();
		waitUntil("the exchange offer", () -> ShadowDialog.getLatestDialog() instanceof com.tordalia.oxygen.widget.OFAlertDialog);
		// Kept so that the second wait can tell a new offer from this one.
		android.app.Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the refusal", () -> "该设备不是行车记录仪".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) set.findViewById(R.id.equipIdEdit)).setText("DEV-7002");
		set.findViewById(R.id.bindButton).performClick();
		// The first offer stays the latest dialog until a new one shows, so the instanceof check
		// alone would pass at once.
		waitUntil("the exchange offer", () -> ShadowDialog.getLatestDialog() instanceof com.tordalia.oxygen.widget.OFAlertDialog && ShadowDialog.getLatestDialog() != offer);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the exchange", set::isFinishing);
		assertEquals("DEV-7002", vehicle("2001").get("tachographDeviceId").getAsString());
	}

	private String newest() {
		JsonArray all = server.store.getAsJsonArray("vehicles");
		// With no vehicles stored, get(-1) throws an IndexOutOfBoundsException.
		return all.get(all.size() - 1).getAsJsonObject().get("objId").getAsString();
	}

	/** Opens the picker {@code from} started, checks it lists {@code count} items, picks one and hands its result back. */
	private static void pick(Activity from, Class<? extends Activity> picker, int listId, int index, int count) {
		// Peeked before follow so that the result goes back against the same intent that started
		// the picker.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity p = follow(from, picker);
		// the store list's search box takes the first focus (no touch mode here) and opens the search: back to the list
		if (p instanceof FourShopListActivity)
			p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Waits until the list is inflated and holds exactly count rows, which also checks the
		// length of the server's list.
		waitUntil(picker.getSimpleName() + " items", () -> p.findViewById(listId) != null && ((ListView) p.findViewById(listId)).getCount() == count);
		((ListView) p.findViewById(listId)).performItemClick(null, index, index);
		// A pick must finish the picker before its result is read.
		assertEquals(true, p.isFinishing());
		// Delivers the picker's result code and intent to from, as the system would when the
		// picker finishes.
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static android.widget.Button findButton(Activity a) {
		// The content view's first child is the layout root; only its direct children are
		// searched, and the first Button found is returned.
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof android.widget.Button)
				return (android.widget.Button) root.getChildAt(i);
		// Thrown when no direct child of the root is a Button.
		throw new AssertionError("no button");
	}

	private JsonObject vehicle(String objId) {
		// A linear search by objId; an unknown id ends the test with an AssertionError.
		for (JsonElement v : server.store.getAsJsonArray("vehicles"))
			if (objId.equals(v.getAsJsonObject().get("objId").getAsString()))
				return v.getAsJsonObject();
		throw new AssertionError("no vehicle " + objId);
	}

	private static String text(Activity a, int id) {
		// Works for an EditText too, since it extends TextView; an id that is not in the layout
		// gives a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
