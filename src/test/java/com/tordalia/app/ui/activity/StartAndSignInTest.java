package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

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

/** AC1 (start, config, automatic sign-in) and AC2 (sign-in with user name and password), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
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
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", AppRunner.USER).putString("password", AppRunner.PASSWORD).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		follow(splash, MainTabActivity.class);
		assertEquals("1001", MyApplication.getPref().userId);
	}

	@Test
	public void signInWithPasswordGoesHomeAndAWrongOneShowsTheServersNote() {
		LoginNewVersionActivity login = openLoginForm();
		signIn(login, AppRunner.USER, "wrong");
		waitUntil("the server's note", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		signIn(login, AppRunner.USER, AppRunner.PASSWORD);
		follow(login, MainTabActivity.class);
		assertEquals(AppRunner.USER, MyApplication.getPref().username);
	}

	@Test
	public void emptyFieldsAreCaughtBeforeAnyRequest() {
		LoginNewVersionActivity login = openLoginForm();
		signIn(login, "", "");
		assertEquals(login.getString(R.string.hint_empty_account_and_pass), ShadowToast.getTextOfLatestToast());
		signIn(login, AppRunner.USER, " ");
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private LoginNewVersionActivity openLoginForm() {
		NewLoginActivity start = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		start.findViewById(R.id.tv_login).performClick();
		return follow(start, LoginNewVersionActivity.class);
	}

	private static void signIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(user);
		((EditText) login.findViewById(R.id.et_account_pass)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
	}
}
