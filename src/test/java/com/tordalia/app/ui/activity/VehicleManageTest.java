/*
 * Covers the my-cars screen and what it opens. That includes the hotspot form and its factory
 * reset, sharing and unsharing a car, deleting a bound car whose service ran out, unbinding and
 * binding devices, and adding repair records through two forms. Tests reach the screen either with
 * performClick through openMyCars or with AppRunner.tap through myCarsByFinger. Some tests edit
 * the store before signing in so the app's first fetch sees the edited cars. The default account
 * holds car 2001 (京A12345), shown first, and car 2002 (京B67890).
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My cars, reached from the home screen's settings button > Mine > my car. */
@RunWith(RobolectricTestRunner.class)
public class VehicleManageTest {
	/**
	 * Fresh for each test; its store is the data the tests both seed and read back.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	/** Signs in from the launcher and opens my cars as the home screen's settings button and Mine do. */
	static MyCarInfoActivity openMyCars() {
		MainTabActivity home = AppRunner.signIn();
		// Waits for both cars to be in the preferences, since the screens opened below page
		// through them.
		waitUntil("my cars", () -> MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() == 2);
		home.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		MyActivity mine = follow(home, MyActivity.class);
		mine.findViewById(R.id.my_car_rl).performClick();
		return follow(mine, MyCarInfoActivity.class);
	}

	@Test
	public void theHotspotIsRenamedAfterAMismatchedPasswordIsCaught() {
		MyCarInfoActivity cars = openMyCars();
		cars.findViewById(R.id.wifi_btn).performClick();
		WifiManageActivity wifi = follow(cars, WifiManageActivity.class);
		waitUntil("the hotspot", () -> "CAR-12345".equals(text(wifi, R.id.vehicle_name)));
		wifi.findViewById(R.id.change_wifi).performClick();
		// Kept before follow because Robolectric does not hand the form's result back by itself;
		// it is delivered with receiveResult once the form has finished.
		Intent change = shadowOf(wifi).peekNextStartedActivity();
		ChangeWifiActivity form = follow(wifi, ChangeWifiActivity.class);
		// The form opens with the current password already filled in.
		assertEquals("12345678", ((EditText) form.findViewById(R.id.password)).getText().toString());
		((EditText) form.findViewById(R.id.name)).setText("我的车01");
		((EditText) form.findViewById(R.id.password)).setText("abcd1234");
		// The confirmation field was not set to the new password, so the two fields differ and
		// saving is refused.
		form.findViewById(R.id.save_change).performClick();
		assertEquals(form.getString(R.string.two_password_not_same), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.check_password)).setText("abcd1234");
		form.findViewById(R.id.save_change).performClick();
		// The second save sends the change, and the form finishes once the backend has answered.
		waitUntil("the change", form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(wifi).receiveResult(change, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		waitUntil("the new name", () -> "我的车01".equals(text(wifi, R.id.vehicle_name)));
		// The hotspot screen shows the new password along with the new name.
		assertEquals("abcd1234", text(wifi, R.id.vehicle_password));
		// factory settings bring back the name from the plate
		wifi.findViewById(R.id.restore_production_settings).performClick();
		// button1 confirms the reset dialog.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the reset", () -> "CAR-12345".equals(text(wifi, R.id.vehicle_name)));
	}

	@Test
	public void aCarIsSharedWithTheFirstServiceTypeAndABoundCarWhoseServiceRanOutIsDeleted() {
		// Car 2002 gets a device, a bound flag and a contract that exists but is overdue, all set
		// before sign-in so my cars loads it in that state.
		com.google.gson.JsonObject second = vehicle("2002");
		second.addProperty("deviceId", "D3002");
		second.addProperty("isBind", 1);
		second.addProperty("existsContract", "1");
		second.addProperty("contractOverdue", "1");
		MyCarInfoActivity cars = openMyCars();
		// The share dialog needs the service types held in this private field, so the toggle is
		// used only once they are loaded.
		waitUntil("the service types", () -> org.robolectric.util.ReflectionHelpers.getField(cars, "vehicleServiceTypeListBean") != null);
		android.widget.ToggleButton share = cars.findViewById(R.id.toogle_sharecar);
		share.setChecked(true);
		// button2 cancels the dialog, and cancelling turns the toggle back off.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button2).performClick();
		assertEquals(false, share.isChecked());
		share.setChecked(true);
		// button1 confirms with the first service type, which the dialog has preselected.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the shared state", () -> text(cars, R.id.tx_has_share_vehicle).contains("拼车"));
		// The backend and the app's preferences both mark car 2001 as public.
		assertEquals(1, vehicle("2001").get("ispublic").getAsInt());
		assertEquals(1, MyApplication.getPref().privateCars.get(0).ispublic);

		// Moves to the second car, 2002.
		cars.findViewById(R.id.next_car_btn).performClick();
		assertEquals("京B67890", text(cars, R.id.car_lpno_text));
		// the only action offered for it
		assertEquals(cars.getString(R.string.delete_vechile), text(cars, R.id.delete_btn));
		cars.findViewById(R.id.delete_btn).performClick();
		// Deletion waits for this confirmation.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the deletion", () -> cars.getString(R.string.delSuss).equals(ShadowToast.getTextOfLatestToast()));
		// vehicle returns null now that 2002 is gone from the store.
		assertEquals(null, vehicle("2002"));
		assertEquals(1, MyApplication.getPref().privateCars.size());
		// With only one car left, the screen shows 2001 again.
		assertEquals("京A12345", text(cars, R.id.car_lpno_text));
	}

	/** From a fresh sign-in: the home screen's settings button > Mine > my car. */
	private static MyCarInfoActivity myCarsByFinger() {
		MainTabActivity home = AppRunner.signIn();
		// The same wait as in openMyCars, for the two cars the screen pages through.
		waitUntil("my cars", () -> MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() == 2);
		MyActivity mine = AppRunner.mine(home);
		AppRunner.tap(mine.findViewById(R.id.my_car_rl));
		MyCarInfoActivity cars = follow(mine, MyCarInfoActivity.class);
		return cars;
	}

	/** By finger: 确定 closes the share dialog, so the next tap reaches the toggle and unshares the car. */
	@Test
	public void aCarSharedByFingerIsUnsharedByFinger() {
		MyCarInfoActivity cars = myCarsByFinger();
		waitUntil("the service types", () -> org.robolectric.util.ReflectionHelpers.getField(cars, "vehicleServiceTypeListBean") != null);
		AppRunner.tap(cars.findViewById(R.id.toogle_sharecar));
		android.app.Dialog share = ShadowDialog.getLatestDialog();
		android.widget.ListView types = share.findViewById(R.id.mlistview);
		// Two service types must be listed before row 1, the second one, can be tapped.
		waitUntil("the service types listed", () -> types.getChildCount() == 2);
		AppRunner.tap(AppRunner.row(types, 1));
		EditText note = share.findViewById(R.id.et_publicinfo).findViewById(R.id.editText1);
		// The note field is tapped before typing, as a finger would focus it.
		AppRunner.tap(note);
		note.setText("周末可约");
		AppRunner.tap(share.findViewById(com.tordalia.oxygen.R.id.button1));
		// The shared label names the service type chosen in row 1.
		waitUntil("the shared state", () -> text(cars, R.id.tx_has_share_vehicle).equals("已分享：代驾"));
		// The store holds the public flag and, as serviceTypeDesc, the note typed in the dialog.
		assertEquals("1 周末可约", vehicle("2001").get("ispublic").getAsString() + " " + vehicle("2001").get("serviceTypeDesc").getAsString());
		// the dialog no longer lies over the screen, where it would take the finger's next tap
		assertEquals(false, share.isShowing());
		AppRunner.tap(cars.findViewById(R.id.toogle_sharecar));
		// A second tap unshares the car, and the label and the store's flag both go back.
		waitUntil("the unshared state", () -> text(cars, R.id.tx_has_share_vehicle).equals("分享车辆"));
		assertEquals(0, vehicle("2001").get("ispublic").getAsInt());
	}

	/** By finger from a fresh start: my cars > 购买服务 > 解除绑定 > 确定 unbinds the device and opens the unbound car's screen. */
	@Test
	public void aCarUnboundByFingerFromMyCarsOpensItsUnboundScreen() {
		MyCarInfoActivity cars = myCarsByFinger();
		// For a car with a bound device, the purchase button opens CarSetHasActivity.
		// AppRunner.unbind works through that screen and returns the unbound car's screen.
		AppRunner.tap(cars.findViewById(R.id.purchase_btn));
		CarSetNoActivity unbound = AppRunner.unbind(follow(cars, CarSetHasActivity.class));
		// deviceId is now empty and isBind is 0, which gives the expected " 0".
		assertEquals(" 0", vehicle("2001").get("deviceId").getAsString() + " " + vehicle("2001").get("isBind").getAsString());
		// The unbound screen's title includes the car's plate.
		assertTrue(text(unbound, zxc.com.gkdvr.R.id.title), text(unbound, zxc.com.gkdvr.R.id.title).contains("京A12345"));
	}

	/** From a fresh start as 王芳 (京E44444, no device): the hub's 前往 on 请先为车辆绑定智能终端, D3002 bound, then 解除绑定 > 确定 opens the unbound car's screen. */
	@Test
	public void aDeviceBoundFromTheHubsGoToIsUnboundByFinger() {
		MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, null); // a fresh start: no screen has handed on a car list yet
		AppRunner.signIn("wangfang", "wf1234");
		// Car 2102 belongs to the second account and has no device.
		waitUntil("her car", () -> MyApplication.getDefaultCar() != null && "2102".equals(MyApplication.getDefaultCar().objId));
		CarServiceActivity hub = AppRunner.hub("dina://DrivingBehavior");
		// idleFor advances the main looper's clock so that the tap below falls outside the
		// one-second guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // taps less than 1 s apart are ignored
		// Tapping the first common service for a car without a device shows the notice checked
		// below.
		AppRunner.tap(((GridView) hub.findViewById(R.id.gv_common_service)).getChildAt(0));
		waitUntil("the notice", () -> AppRunner.shownDialog() != null);
		assertEquals("请先为车辆绑定智能终端", ((TextView) AppRunner.shownDialog().findViewById(com.tordalia.oxygen.R.id.message)).getText().toString());
		// button1 of the notice opens CarSetNoActivity from the hub.
		AppRunner.tap(AppRunner.shownDialog().findViewById(com.tordalia.oxygen.R.id.button1));
		CarSetNoActivity set = follow(hub, CarSetNoActivity.class);
		// Binds D3002 on that screen, then unbinds it from the screen the bind leads to.
		CarSetNoActivity unbound = AppRunner.unbind(AppRunner.bind(set, "D3002"));
		// deviceId is cleared and isBind set to 0, as for the first account's car.
		assertEquals(" 0", vehicle("2102").get("deviceId").getAsString() + " " + vehicle("2102").get("isBind").getAsString());
		assertEquals("芳芳的车", text(unbound, zxc.com.gkdvr.R.id.title)); // 京E44444 by its name
	}

	@Test
	public void aRepairWithItsOwnItemNameIsRecordedAndListed() {
		MyCarInfoActivity cars = openMyCars();
		cars.findViewById(R.id.service_info_relative).performClick();
		ServiceDetailActivity records = follow(cars, ServiceDetailActivity.class);
		// The progress view is gone once loading has ended; server_rel is then checked to be
		// visible.
		waitUntil("no repairs yet", () -> records.findViewById(R.id.progress).getVisibility() == android.view.View.GONE);
		assertEquals(android.view.View.VISIBLE, records.findViewById(R.id.server_rel).getVisibility());
		AddServiceActivity form = repairFormWithAnItemOfOnesOwn(records);
		form.findViewById(R.id.save_btn).performClick();
		// With the item of one's own chosen and no name typed, saving is refused.
		assertEquals(form.getString(R.string.please_lose_maintenance_item), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("补胎");
		AppRunner.tap(form.findViewById(R.id.tv_selectTime));
		// The date is chosen through the form's picker before saving.
		AppRunner.pickDate(2025, 3, 5);
		form.findViewById(R.id.save_btn).performClick();
		waitUntil("the saved repair", form::isFinishing);
		android.widget.ListView list = ((com.tordalia.app.ui.widget.PullListVeiwContainer) records.findViewById(R.id.pullContainer)).getListView();
		// Counts only data rows, leaving out the pull container's header and footer views.
		waitUntil("the repair listed", () -> list.getVisibility() == android.view.View.VISIBLE && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// The listed row shows the item name and the provider set in the form.
		assertTrue(texts(records), texts(records).contains("补胎") && texts(records).contains("街角修理厂"));
		AddBusinessHisActivity legacy = org.robolectric.Robolectric.buildActivity(AddBusinessHisActivity.class).setup().get(); // the legacy menu's record form
		AppRunner.tap(legacy.findViewById(R.id.btn_selecttime));
		AppRunner.pickDate(2025, 4, 6);
		AppRunner.tap(legacy.findViewById(R.id.btn_selectcategory));
		// Picks the first category in the dialog's list.
		AppRunner.tap(AppRunner.row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0));
		AppRunner.type(legacy.findViewById(R.id.et_caption), legacy.getString(R.string.business_his_add_caption_hint), "换机油");
		AppRunner.type(legacy.findViewById(R.id.et_cost), legacy.getString(R.string.inputaccount), "320");
		AppRunner.tap(legacy.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn));
		waitUntil("the saved record", legacy::isFinishing);
		com.google.gson.JsonArray all = server.store.getAsJsonArray("businessHis");
		// The newest record is the last entry in businessHis.
		com.google.gson.JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
		// Checks topic, cost and type; 1 is the type the test expects for the first category row.
		assertEquals("换机油 320 1", saved.get("topic").getAsString() + " " + saved.get("cost").getAsString() + " " + saved.get("type").getAsString());
	}

	@Test
	public void aRepairTheServerRefusesIsSavedOnceCorrected() {
		MyCarInfoActivity cars = openMyCars();
		cars.findViewById(R.id.service_info_relative).performClick();
		ServiceDetailActivity records = follow(cars, ServiceDetailActivity.class);
		waitUntil("no repairs yet", () -> records.findViewById(R.id.progress).getVisibility() == android.view.View.GONE);
		AddServiceActivity form = repairFormWithAnItemOfOnesOwn(records);
		// a name of 21 characters: the server takes at most 20
		((EditText) form.findViewById(R.id.et_name)).setText("更换左前轮胎并做四轮定位和动平衡检查与保养");
		AppRunner.tap(form.findViewById(R.id.save_btn));
		// The refused save shows up only as this toast, and the form stays open for the
		// correction.
		waitUntil("the refusal", () -> "请选择项目".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.et_name)).setText("补胎");
		AppRunner.tap(form.findViewById(R.id.save_btn));
		waitUntil("the saved repair", form::isFinishing);
		// The last repairMaintain entry carries the corrected name.
		assertEquals("补胎", server.store.getAsJsonArray("repairMaintain").get(server.store.getAsJsonArray("repairMaintain").size() - 1).getAsJsonObject().get("itemName").getAsString());
	}

	@Test
	public void theCarWithoutDeviceIsHandedOverAndBoundFromMyCars() {
		MyCarInfoActivity cars = openMyCars();
		// Moves to 京B67890, the car with no device in this test's data.
		cars.findViewById(R.id.next_car_btn).performClick();
		assertEquals("京B67890", text(cars, R.id.car_lpno_text));
		// For this car the purchase button opens the bind screen instead of CarSetHasActivity.
		AppRunner.tap(cars.findViewById(R.id.purchase_btn));
		BindVehicleActivity bind = follow(cars, BindVehicleActivity.class);
		((EditText) bind.findViewById(R.id.tv_vin)).setText("D3002");
		// The device number, typed into tv_vin, is submitted with the register button.
		bind.findViewById(R.id.btn_register).performClick();
		DeviceInstallActivity install = follow(bind, DeviceInstallActivity.class);
		// VehicleAddTest.findButton supplies the install screen's button that completes the bind.
		VehicleAddTest.findButton(install).performClick();
		waitUntil("the bind", install::isFinishing);
		// The store now holds the device number and the bound flag for car 2002.
		assertEquals("D3002 1", vehicle("2002").get("deviceId").getAsString() + " " + vehicle("2002").get("isBind").getAsString());
	}

	/** From the repair records: the form to add one, with the item of one's own (888), the first replacement choice and 街角修理厂 as the provider. */
	private static AddServiceActivity repairFormWithAnItemOfOnesOwn(ServiceDetailActivity records) {
		records.findViewById(R.id.server_btn).performClick();
		AddServiceActivity form = follow(records, AddServiceActivity.class);
		android.widget.GridView items = form.findViewById(R.id.gv_type);
		// Three item cells must exist before the one at index 2 can be clicked.
		waitUntil("the repair items", () -> items.getChildCount() == 3);
		items.performItemClick(items.getChildAt(2), 2, 2); // 888: an item of one's own
		// Opens the replacement choice dialog, whose first entry is clicked next.
		form.findViewById(R.id.img_isreplace).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		((EditText) form.findViewById(R.id.edt_provide)).setText("街角修理厂");
		return form;
	}

	/**
	 * Looks a car up in the backend's store by objId; the delete test relies on it returning null
	 * once the car is gone.
	 */
	private com.google.gson.JsonObject vehicle(String objId) {
		return AppRunner.vehicle(server, objId);
	}

	/**
	 * Shared with the other test classes through a static import; the id must belong to a TextView
	 * or the cast fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
