/*
 * Drives the car hotspot form and the expense form through Robolectric against a backend started
 * fresh for each test. It presses save with inputs each form must refuse and checks the toast that
 * the form shows. The hotspot test then reads the backend's store to confirm that no refused save
 * changed the saved hotspot name.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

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

/** The rules the vehicle forms check before anything is sent: the hotspot's name and password, an expense's amount. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFormRulesTest {
	/**
	 * Started before and stopped after every test, so changes to the store never carry over from
	 * one test to the next.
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

	@Test
	public void theHotspotNameAndPasswordFollowTheirPatterns() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangeWifiActivity.class).putExtra("vehicleId", "2001")
				.putExtra("vehicleName", "CAR-12345").putExtra("vehiclePassword", "12345678");
		ChangeWifiActivity form = Robolectric.buildActivity(ChangeWifiActivity.class, start).setup().get();
		// The name handed in through the intent, CAR-12345, already fails the name rule, so saving
		// it unchanged is refused.
		form.findViewById(R.id.save_change).performClick();
		assertEquals(form.getString(R.string.wifi_name_requirement), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.name)).setText("");
		form.findViewById(R.id.save_change).performClick();
		assertEquals(form.getString(R.string.enter_wifi_name), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.name)).setText("MyCar");
		((EditText) form.findViewById(R.id.password)).setText("abc_1234");
		((EditText) form.findViewById(R.id.check_password)).setText("abc_1234");
		form.findViewById(R.id.save_change).performClick();
		// A valid name with two matching password fields is still refused, because abc_1234 fails
		// the password rule.
		assertEquals(form.getString(R.string.password_only_bit), ShadowToast.getTextOfLatestToast());
		// Lets half a second pass on a condition that never holds, which gives any request a
		// refused save might have sent time to reach the backend.
		AppRunner.waitUntil("nothing", () -> false, 500);
		assertFalse(form.isFinishing());
		// The stored SSID is still the value the test started from, so none of the three saves got
		// through.
		assertEquals("CAR-12345", server.store.getAsJsonObject("vehicleWifi").getAsJsonObject("2001").get("wifiSSID").getAsString());
	}

	@Test
	public void anExpenseOfMoreThanNineCharactersIsRefused() {
		AddAccountsActivity form = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_price)).setText("1234567.89");
		// 1234567.89 is ten characters long, one more than the nine the rule allows.
		form.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		assertEquals(form.getString(R.string.inputaccount_ws), ShadowToast.getTextOfLatestToast());
		// The form stays open after the refusal.
		assertFalse(form.isFinishing());
	}
}
