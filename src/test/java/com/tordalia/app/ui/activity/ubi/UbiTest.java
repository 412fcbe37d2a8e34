package com.tordalia.app.ui.activity.ubi;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.activity.CarHabitActivity;
import com.tordalia.app.ui.activity.CarServiceActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.oxygen.bean.CarInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driving-behaviour score and what improves it, and the scored trips of a day, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UbiTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@After
	public void tearDown() {
		MyApplication.setDefaultCar(null);
	}

	private static void useCar(String objId) {
		CarInfo car = new CarInfo();
		car.objId = objId;
		MyApplication.setDefaultCar(car);
	}

	@Test
	public void theBehaviourTileNeedsABoundCarThenShowsHowCompleteTheScoreDataIs() throws Exception {
		useCar("2002"); // no device bound
		CarServiceActivity service = AppRunner.hub("dina://Violation", "dina://DrivingBehavior");
		GridView grid = service.findViewById(R.id.gv_common_service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // taps less than 1 s apart are ignored
		grid.performItemClick(null, 1, 1);
		waitUntil("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.message) != null
				&& "请先为车辆绑定智能终端".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.message)).getText().toString()));

		useCar("2001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		grid.performItemClick(null, 1, 1);
		CarHabitActivity habit = follow(service, CarHabitActivity.class);
		// the behaviour page: the car's score (its trips' matchIndex by distance), its days and the link to the trend
		String page = AppRunner.page(shadowOf((WebView) habit.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(page.contains("综合驾驶评分：82") && page.contains("cpsmobile.ubiDriveInfo('2001','2024-05-02')"));
		assertTrue(page.contains("cpsmobile.driveInfo('2001')"));
		// what the car lacks: not its device nor its policy, but its alias
		assertTrue(page, page.contains("cpsmobile.ubiComplete('2001');return false\">车辆资料缺 1 项") && !page.contains("bindDevice") && !page.contains("ubiAddPolicy"));
		habit.ubiComplete("2001");
		assertEquals("2001", follow(habit, MyVehcileBasicEdit.class).getIntent().getStringExtra("objId"));
		habit.driveInfo("2001");
		UbiChartActivity chart = follow(habit, UbiChartActivity.class);
		page = AppRunner.page(shadowOf((WebView) chart.findViewById(com.tordalia.network.R.id.webview)).getLastLoadedUrl());
		assertTrue(page.contains("<td>2024-05-01</td><td>79</td>") && page.contains("<td>2024-05-02</td><td>90</td>"));
		assertTrue(page.contains("cpsmobile.upDriveScore('2001')"));
		chart.upDriveScore("2001");
		ImporveDriverLevelActivity improve = follow(chart, ImporveDriverLevelActivity.class);
		TextView car = improve.findViewById(R.id.tv_car);
		waitUntil("the checklist", () -> car.getText().length() > 0);
		assertEquals("100.0%", ((TextView) improve.findViewById(R.id.tv_person)).getText().toString());
		assertEquals("85.7%", car.getText().toString()); // the car has no alias
		assertEquals("100.0%", ((TextView) improve.findViewById(R.id.tv_bao)).getText().toString());
		assertEquals("100.0%", ((TextView) improve.findViewById(R.id.tv_obd)).getText().toString());
		// completing the car: its form's help is a page of the app itself
		improve.findViewById(R.id.ll_car).performClick();
		MyVehcileBasicEdit edit = follow(improve, MyVehcileBasicEdit.class);
		edit.findViewById(R.id.explain).performClick();
		AppHelpActivity help = follow(edit, AppHelpActivity.class);
		assertEquals("file:///android_asset/addVehicleDescription.html", shadowOf((WebView) help.findViewById(R.id.help_contents)).getLastLoadedUrl());
		try (java.io.InputStream in = help.getAssets().open("addVehicleDescription.html")) {
			assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("车辆识别代号”，共17位"));
		}
	}

	/** On the car-service hub for a newly registered user with no car: its car links ask for a car (no crash). */
	@Test
	public void aNewUserWithNoCarIsAskedToAddOneByTheHubsCarLinks() {
		AppRunner.register(app.server, "13900000058", "car058");
		AppRunner.signIn("13900000058", "car058");
		waitUntil("no car", () -> MyApplication.getDefaultCar() == null);
		String[] links = { "dina://DailyPrice", "dina://VehiclePK", "dina://VehicleExam" };
		CarServiceActivity service = AppRunner.hub(links);
		GridView grid = service.findViewById(R.id.gv_common_service);
		for (int i = 0; i < links.length; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // taps less than 1 s apart are ignored
			ShadowToast.reset();
			AppRunner.tap(grid.getChildAt(i));
			assertEquals(links[i], "您还没有添加车辆", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theTripsOfTheChosenDayAreListedAndADayWithoutTripsShowsEmpty() {
		useCar("2001");
		CarHabitActivity habit = Robolectric.buildActivity(CarHabitActivity.class).setup().get();
		habit.ubiDriveInfo("2001", "2024-05-01");
		UbiCarHistoryActivity day = follow(habit, UbiCarHistoryActivity.class);
		ListView trips = day.findViewById(R.id.lv_history);
		waitUntil("the trips", () -> trips.getAdapter().getCount() == 3); // two trips and the footer
		assertEquals("北京市朝阳区望京", ((RoadSegItem) trips.getAdapter().getItem(0)).startLocation);
		assertEquals("2024-05-01 18:10:00", ((RoadSegItem) trips.getAdapter().getItem(1)).startTime);
		assertEquals(View.GONE, day.findViewById(R.id.rl_empty).getVisibility());

		habit.ubiDriveInfo("2001", "2024-05-03");
		UbiCarHistoryActivity none = follow(habit, UbiCarHistoryActivity.class);
		waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, none.findViewById(R.id.rl_empty).getVisibility());
		assertEquals(1, ((ListView) none.findViewById(R.id.lv_history)).getAdapter().getCount()); // the footer only
	}

	@Test
	public void wangFangBindsADeviceToHerCarFromItsBehaviourPage() {
		AppRunner.signIn("wangfang", "wf1234");
		waitUntil("her car", () -> "2102".equals(MyApplication.getDefaultCar().objId)); // 京E44444, no device yet
		CarHabitActivity habit = Robolectric.buildActivity(CarHabitActivity.class).setup().get();
		assertTrue(AppRunner.page(shadowOf((WebView) habit.findViewById(R.id.web)).getLastLoadedUrl()).contains("cpsmobile.bindDevice('2102')"));
		habit.bindDevice("2102");
		BindDeviceActivity bind = follow(habit, BindDeviceActivity.class);
		AppRunner.tap(bind.findViewById(R.id.rl_OBD));
		CarSetNoActivity set = follow(bind, CarSetNoActivity.class);
		AppRunner.bind(set, "D3002");
		assertEquals("D3002", AppRunner.vehicle(app.server, "2102").get("deviceId").getAsString()); // 京E44444
	}

	/** From a fresh start: from each row of the bind page (OBD, road) 王芳 binds D3002 to 京E44444, and 解除绑定 > 确定 opens the unbound car's screen. */
	@Test
	public void wangFangUnbindsTheDeviceBoundFromEitherRowOfTheBindPage() {
		AppRunner.signIn("wangfang", "wf1234");
		waitUntil("her car", () -> "2102".equals(MyApplication.getDefaultCar().objId));
		CarHabitActivity habit = Robolectric.buildActivity(CarHabitActivity.class).setup().get();
		habit.bindDevice("2102");
		BindDeviceActivity bind = follow(habit, BindDeviceActivity.class);
		for (int row : new int[] { R.id.rl_OBD, R.id.rl_road }) {
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, null); // a fresh start: no screen has handed on a car list yet
			AppRunner.tap(bind.findViewById(row));
			CarSetNoActivity set = follow(bind, CarSetNoActivity.class);
			CarSetNoActivity unbound = AppRunner.unbind(AppRunner.bind(set, "D3002"));
			assertEquals("", AppRunner.vehicle(app.server, "2102").get("deviceId").getAsString());
			assertEquals("芳芳的车", ((TextView) unbound.findViewById(zxc.com.gkdvr.R.id.title)).getText().toString()); // 京E44444 by its name
			unbound.onBackPressed(); // back to the bind page
		}
	}
}
