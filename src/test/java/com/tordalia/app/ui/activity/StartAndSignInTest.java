/*
 * Covers the launch and sign-in screens with Robolectric against a local backend that is started
 * and stopped around each test. The splash opens the login screen, or, when a user name and
 * password are already in the preferences, it signs in and opens the main tabs. The form tests set
 * the fields and click login. They then read the latest toast and the next started activity to
 * tell a refused attempt from a successful one. scan simulates the scanner by returning an
 * activity result with a code. That code decides between a refusal, a device owner's password
 * dialog and a device account offer.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, config and automatic sign-in, and the sign-in with user name and password or by a scanned device code, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
	/**
	 * Fresh for each test; its port and stored users feed the assertions.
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
	public void withoutStoredUserTheSplashOpensTheLoginScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		follow(splash, NewLoginActivity.class);
		// the config from init was stored on the way
		assertEquals("http://127.0.0.1:" + server.port() + "/h5/", MyApplication.getInitPref().PKHtmlUrl);
	}

	@Test
	public void aStoredUserIsSignedInAutomaticallyAndLandsHome() {
		// commit writes synchronously before the splash is built, so the splash finds the
		// credentials as soon as it starts.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", AppRunner.USER).putString("password", AppRunner.PASSWORD).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		follow(splash, MainTabActivity.class);
		// 1001 is the user id the server holds for AppRunner.USER, so the automatic sign-in stored
		// the server's answer.
		assertEquals("1001", MyApplication.getPref().userId);
	}

	@Test
	public void signInWithPasswordGoesHomeAndAWrongOneShowsTheServersNote() {
		LoginNewVersionActivity login = openLoginForm();
		// the password typed shows as dots; the show-password box reveals it
		EditText pass = login.findViewById(R.id.et_account_pass);
		AppRunner.type(pass, login.getString(R.string.enter_password), "wrong");
		// Five dots stand for the five characters of "wrong" while the field hides the password.
		assertEquals("•••••", AppRunner.shown(pass));
		AppRunner.tap(login.findViewById(R.id.img_eye));
		assertEquals("wrong", AppRunner.shown(pass));
		signIn(login, AppRunner.USER, "wrong");
		waitUntil("the server's note", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the refused sign-in keeps the form open.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The same form is reused; setText replaces both fields, so nothing from the refused
		// attempt remains.
		signIn(login, AppRunner.USER, AppRunner.PASSWORD);
		follow(login, MainTabActivity.class);
		assertEquals(AppRunner.USER, MyApplication.getPref().username);
	}

	@Test
	public void emptyFieldsAreCaughtBeforeAnyRequest() {
		LoginNewVersionActivity login = openLoginForm();
		signIn(login, "", "");
		// The toast is read right after the click without waiting, which holds because the empty
		// check runs before any request.
		assertEquals(login.getString(R.string.hint_empty_account_and_pass), ShadowToast.getTextOfLatestToast());
		// A password of a single space counts as missing, so the password prompt appears and no
		// sign-in follows.
		signIn(login, AppRunner.USER, " ");
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aScannedFreeDeviceSignsInToItsOwnAccountToAddACar() {
		// The camera permission is granted first, so the scan button starts the scanner directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		LoginNewVersionActivity login = openLoginForm();
		// A VIN-style text is not a device code, so the app answers with the invalid-code toast.
		scan(login, "VIN LSVAX0000P0000001");
		waitUntil("the refusal", () -> login.getString(R.string.not_valid_device_code).equals(ShadowToast.getTextOfLatestToast()));
		scan(login, "D3001"); // a bound device: its owner signs in with the password typed
		waitUntil("the owner's account", () -> AppRunner.shownDialog() != null);
		Dialog ownerAccount = AppRunner.shownDialog();
		// The dialog's custom layout is the first child of its content view; its parts are reached
		// by child position.
		ViewGroup owner = (ViewGroup) ((ViewGroup) ownerAccount.findViewById(android.R.id.content)).getChildAt(0);
		AppRunner.type(owner.findViewById(R.id.et_password), login.getString(R.string.input_password), AppRunner.PASSWORD);
		// Six dots match the six characters of the password, which stays hidden in the owner
		// dialog.
		assertEquals("••••••", AppRunner.shown(owner.findViewById(R.id.et_password)));
		// The first view of the layout's second child is the button that confirms the owner's
		// sign-in.
		AppRunner.tap(((ViewGroup) owner.getChildAt(1)).getChildAt(0));
		follow(login, MainTabActivity.class);
		scan(login, "D3002");
		// Comparing by identity with the earlier dialog makes the wait end only when a new dialog
		// is shown.
		waitUntil("the device's account", () -> AppRunner.shownDialog() != null && AppRunner.shownDialog() != ownerAccount);
		ViewGroup offer = (ViewGroup) ((ViewGroup) AppRunner.shownDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The expected text includes the device account's password, so it is read from the
		// server's user record.
		String password = server.user("dev_D3002").get("password").getAsString();
		assertEquals(login.getString(R.string.device_account_wan, "dev_D3002", password),
				((TextView) ((ViewGroup) offer.getChildAt(0)).getChildAt(0)).getText().toString());
		((ViewGroup) offer.getChildAt(1)).getChildAt(0).performClick(); // add a car
		AddCarNewActivity add = follow(login, AddCarNewActivity.class);
		// The add-car screen is started with from set to login, which marks the sign-in path it
		// came from.
		assertEquals("login", add.getIntent().getStringExtra("from"));
		// The app is now signed in as the device account, not the earlier owner.
		assertEquals("dev_D3002", MyApplication.getPref().username);
	}

	/** Taps the scan button and hands the scanner's answer back. */
	private static void scan(LoginNewVersionActivity login, String code) {
		login.findViewById(R.id.tv_scan).performClick();
		// getNextStartedActivity also removes the intent from Robolectric's queue, so later checks
		// see only activities started afterwards.
		Intent scanner = shadowOf(login).getNextStartedActivity();
		// The code is returned to the login screen under the SCAN_RESULT extra with RESULT_OK, as
		// a scanner would return it.
		shadowOf(login).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	private LoginNewVersionActivity openLoginForm() {
		NewLoginActivity start = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		// The start screen's login button opens the password form.
		start.findViewById(R.id.tv_login).performClick();
		return follow(start, LoginNewVersionActivity.class);
	}

	/**
	 * setText fills both fields directly before the click, so validation and the request see
	 * exactly these values.
	 */
	private static void signIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(user);
		((EditText) login.findViewById(R.id.et_account_pass)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
	}
}
