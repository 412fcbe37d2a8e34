package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioGroup;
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

/** FS6: the second-hand cars on sale in my city, narrowed by price, and a car's detail. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandCarTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", AppRunner.USER).putString("password", AppRunner.PASSWORD).commit();
		follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainTabActivity.class);
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void theCarsOnSaleAreNarrowedByPriceAndOpened() {
		SecondHandCarActivity cars = Robolectric.buildActivity(SecondHandCarActivity.class).setup().get();
		ListView list = cars.findViewById(R.id.listview);
		// the sold car and the Tianjin one are left out; two cars a row
		waitUntil("the cars", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2); // three cars
		waitUntil("the first row", () -> texts(cars).contains("丰田 示例SUV"));
		String shown = texts(cars);
		assertTrue(shown, shown.indexOf("丰田 示例SUV") < shown.indexOf("大众 示例轿车") && !shown.contains("已售") && !shown.contains("天津"));
		((RadioGroup) cars.findViewById(R.id.rg_price)).getChildAt(2).performClick(); // 5-10万
		waitUntil("the cars of the price", () -> !texts(cars).contains("丰田 示例SUV") && texts(cars).contains("大众 示例轿车"));
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.getChildAt(0).findViewById(R.id.layout1).performClick();
		SecondHandCarDetailActivity detail = follow(cars, SecondHandCarDetailActivity.class);
		TextView name = detail.findViewById(R.id.productname);
		waitUntil("the detail", () -> name.length() > 0);
		assertEquals("大众 示例轿车 2019款", name.getText().toString());
		assertEquals("1.6L", ((TextView) detail.findViewById(R.id.displacement)).getText().toString());
	}
}
