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

/** VH8 and VH9: a user without a car adds one from the car home's control button, then binds a device to it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAddTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		for (JsonElement v : server.store.getAsJsonArray("vehicles"))
			v.getAsJsonObject().getAsJsonArray("users").remove(new JsonPrimitive(AppRunner.USER));
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void aCarFoundByItsVinIsAddedWithAColourAndStoreThenADeviceIsBound() {
		MainTabActivity home = AppRunner.signIn();
		home.findViewById(R.id.tv_control).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		AddCarNewActivity add = follow(home, AddCarNewActivity.class);
		EditText vin = add.findViewById(R.id.et_vin);
		vin.setText("LSVAX0000R000003");
		add.findViewById(R.id.next).performClick();
		assertEquals(add.getString(R.string.enter_vehicle_identification), ShadowToast.getTextOfLatestToast());
		vin.setText("LSVAX0000R0000003");
		waitUntil("the VIN's model", () -> "2023款 1.5T 自动豪华型".equals(text(add, R.id.car_style)));
		assertEquals("示例汽车", text(add, R.id.car_brand));
		assertEquals("示例SUV", text(add, R.id.car_product));
		add.findViewById(R.id.car_color).performClick();
		pick(add, CarColorActivity.class, R.id.listview, 1, 2);
		assertEquals("星空灰", text(add, R.id.car_color));
		add.findViewById(R.id.car_store).performClick();
		pick(add, FourShopListActivity.class, R.id.stickylistview, 1, 4);
		assertEquals("北京示例4S店朝阳店", text(add, R.id.car_store));
		add.findViewById(R.id.next).performClick();

		BindVehicleActivity bind = follow(add, BindVehicleActivity.class);
		JsonObject car = vehicle(bind.getIntent().getStringExtra("objId"));
		assertEquals("LSVAX0000R0000003", car.get("vin").getAsString());
		assertEquals("S1001 星空灰 0 1.5T", car.get("styleId").getAsString() + " " + car.get("color").getAsString() + " "
				+ car.get("transmissionType").getAsString() + " " + car.get("displacement").getAsString());
		((EditText) bind.findViewById(R.id.tv_vin)).setText(" D3003 ");
		bind.findViewById(R.id.btn_register).performClick();
		DeviceInstallActivity install = follow(bind, DeviceInstallActivity.class);
		findButton(install).performClick();
		// the device's old service has run out: the user is told before it is bound
		waitUntil("the alert", () -> ShadowDialog.getLatestDialog() instanceof com.tordalia.oxygen.widget.OFAlertDialog);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the bind", install::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(install).getResultCode());
		assertEquals("D3003 1 2023-01-01", car.get("deviceId").getAsString() + " " + car.get("isBind").getAsString() + " "
				+ car.get("contractEndDate").getAsString());
	}

	/** Opens the picker {@code from} started, checks it lists {@code count} items, picks one and hands its result back. */
	private static void pick(Activity from, Class<? extends Activity> picker, int listId, int index, int count) {
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity p = follow(from, picker);
		// the store list's search box takes the first focus (no touch mode here) and opens the search: back to the list
		if (p instanceof FourShopListActivity)
			p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(picker.getSimpleName() + " items", () -> p.findViewById(listId) != null && ((ListView) p.findViewById(listId)).getCount() == count);
		((ListView) p.findViewById(listId)).performItemClick(null, index, index);
		assertEquals(true, p.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static android.widget.Button findButton(Activity a) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof android.widget.Button)
				return (android.widget.Button) root.getChildAt(i);
		throw new AssertionError("no button");
	}

	private JsonObject vehicle(String objId) {
		for (JsonElement v : server.store.getAsJsonArray("vehicles"))
			if (objId.equals(v.getAsJsonObject().get("objId").getAsString()))
				return v.getAsJsonObject();
		throw new AssertionError("no vehicle " + objId);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
