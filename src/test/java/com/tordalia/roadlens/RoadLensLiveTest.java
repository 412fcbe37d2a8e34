/*
 * Robolectric tests of the dash-cam live screen against a fake device server on local port 7777,
 * built with a device id and the cid its login returns. Each setUp points NetManager.CAREYES_IP at
 * that server, deletes any stored user and makes the connectivity shadow report connected Wi-Fi,
 * so every test starts logged out. Tests open RoadLensActivity with a CarUnit extra, poll with
 * waitUntil until login or a capture shows up, then check the media and task lists the fake server
 * recorded. One test instead goes through the backend sign-in and the home screen's device button.
 */
package com.tordalia.roadlens;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tordalia.app.AppRunner.tap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.apai.xfinder4personal.R;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.RoadLensLiveFragment;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import roadlens.CareyesServer;

/** The live view on the dash-cam's Wi-Fi logs in to the device, takes a photo and a clip; the viewer's licence is refused. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensLiveTest {
	/**
	 * The fake device for the current test; the capture test reads its media category "1" after
	 * the photo and "2" after the clip.
	 */
	private CareyesServer device;

	@Before
	public void setUp() throws Exception {
		// "300123" is the cid the successful login test expects back from UserManager.getUser.
		device = CareyesServer.start(7777, "DEV-7001", "300123");
		// Set before any activity is built, so the live view sends its login and commands to the
		// fake server.
		NetManager.CAREYES_IP = "127.0.0.1";
		Context app = RuntimeEnvironment.getApplication();
		// The login waits poll for getUser to be non-null, so a user left over from an earlier
		// test would satisfy them before any login happened.
		UserManager.deleteUser(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The other-Wi-Fi test keeps this connected Wi-Fi state and changes only the DHCP gateway.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		// Frees port 7777 so the next setUp can start a new server on it.
		device.stop();
	}

	/**
	 * Passes a CarUnit with only its device id under "carunit"; setup() takes the activity through
	 * create, start and resume, so its login begins right away.
	 */
	private RoadLensActivity open(String deviceId) {
		CarUnit unit = new CarUnit();
		unit.deviceId = deviceId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadLensActivity.class).putExtra("carunit", unit);
		return Robolectric.buildActivity(RoadLensActivity.class, intent).setup().get();
	}

	@Test
	public void logsInTakesPhotoAndClipAndReportsRefusedViewerLogin() {
		RoadLensActivity activity = open("DEV-7001");
		Context app = RuntimeEnvironment.getApplication();
		// waitUntil polls the condition until it holds, and reports the given label if it never
		// does.
		waitUntil("device login", () -> UserManager.getUser(app) != null);
		assertEquals("300123", UserManager.getUser(app).cid);
		// The viewer's licence is refused: the live view stays logged out of the video service.
		assertFalse(RoadLensLiveFragment.isViewLogin);
		// over the live view, the prompt for the permissions the video needs, which the user turns down (取消), and the
		// connecting dialog, which stays while the viewer's login is refused: the user closes it (Back)
		tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
		// Looks up the first ProgressDialog that is still showing, rather than the latest dialog,
		// because the permission alert is shown over it.
		org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.ProgressDialog && d.isShowing()).findFirst().get().onBackPressed();

		tap(activity.findViewById(R.id.port_take_photo));
		waitUntil("photo done", () -> "拍摄完成".equals(ShadowToast.getTextOfLatestToast()));
		tap(activity.findViewById(R.id.port_recorder));
		// The clip is the second capture, so after it the server has one clip, one photo and two
		// tasks.
		waitUntil("clip taken", () -> device.media.get("2").size() == 1);
		assertEquals(1, device.media.get("1").size());
		assertEquals(2, device.tasks.size());
	}

	@Test
	public void theCarHomesDeviceButtonOpensTheLiveViewOfTheCarsDashCam() throws Exception {
		// The finally block stops the backend even when an assertion fails, so a later test can
		// start its own.
		backend.BackendServer server = com.tordalia.app.AppRunner.startBackend();
		try {
			com.tordalia.app.ui.activity.MainTabActivity home = com.tordalia.app.AppRunner.signIn();
			// Waits for both the default car and the device button, because the button is clicked
			// as soon as the wait ends.
			waitUntil("the default car", () -> com.tordalia.app.MyApplication.getDefaultCar() != null && home.findViewById(R.id.tv_device_data) != null);
			home.findViewById(R.id.tv_device_data).performClick();
			RoadLensActivity live = com.tordalia.app.AppRunner.follow(home, RoadLensActivity.class);
			waitUntil("device login", () -> UserManager.getUser(live) != null);
			// Joins the stored device id and the user's cid, so a single assert checks both
			// values.
			assertEquals("DEV-7001 300123", SPManager.getDeviceId(live) + " " + UserManager.getUser(live).cid);
		} finally {
			com.tordalia.app.AppRunner.stopBackend(server);
		}
	}

	@Test
	public void onAnotherWifiTheLiveViewAsksForTheDashCamsWifi() {
		Context app = RuntimeEnvironment.getApplication();
		android.net.DhcpInfo home = new android.net.DhcpInfo();
		home.gateway = 0x0101A8C0; // 192.168.1.1, not the dash-cam's 127.0.0.1
		// The gateway differs from CAREYES_IP, so the live view judges that the phone is on
		// another Wi-Fi network.
		shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(home);
		open("DEV-7001");
		// Runs a second of main-looper work; zero authCalls then shows that no login was even
		// tried.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, device.authCalls);
		// the prompt to join the dash-cam's Wi-Fi shows (with the viewer's permission prompt)
		String prompt = app.getString(R.string.dialog_content_name_connect_device);
		assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
				&& prompt.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))));
	}

	@Test
	public void wrongDeviceIsNotLoggedInAndTakesNothing() {
		// "DEV-0000" does not match the server's "DEV-7001", so the login is answered but refused.
		RoadLensActivity activity = open("DEV-0000");
		Context app = RuntimeEnvironment.getApplication();
		// After the single auth call arrives, a second of idling lets the app handle the reply
		// before the no-user check.
		waitUntil("login answered", () -> device.authCalls == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(UserManager.getUser(app));
		// Without a login, the photo button only shows connect_device_tips and sends no command,
		// which leaves category "1" empty.
		activity.findViewById(R.id.port_take_photo).performClick();
		assertEquals(app.getString(R.string.connect_device_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(0, device.media.get("1").size());
	}
}
