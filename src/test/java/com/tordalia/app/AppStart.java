package com.tordalia.app;

import android.app.Activity;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.LoginNewVersionActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.SplashActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the launcher under Robolectric against the stand-ins, signing in as a user of
 * the backend's data file (-Dstart.user, -Dstart.password), printing what each screen reached shows.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		BackendServer server = AppRunner.startBackend();
		AMapLocationClient.setDeviceLocation(32.0418, 118.7845);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash);
			NewLoginActivity start = AppRunner.follow(splash, NewLoginActivity.class);
			show(start);
			start.findViewById(R.id.tv_login).performClick();
			LoginNewVersionActivity login = AppRunner.follow(start, LoginNewVersionActivity.class);
			((EditText) login.findViewById(R.id.et_account)).setText(System.getProperty("start.user", AppRunner.USER));
			((EditText) login.findViewById(R.id.et_account_pass)).setText(System.getProperty("start.password", AppRunner.PASSWORD));
			show(login);
			login.findViewById(R.id.tv_login).performClick();
			MainTabActivity home = AppRunner.follow(login, MainTabActivity.class);
			AppRunner.waitUntil("the home screen's data", () -> false, 3000);
			show(home);
		} finally {
			AMapLocationClient.clearDeviceLocation();
			AppRunner.stopBackend(server);
		}
	}

	private static void show(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName() + " ====\n" + AppRunner.texts(screen));
	}
}
