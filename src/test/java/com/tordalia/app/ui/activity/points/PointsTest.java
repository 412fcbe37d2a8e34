/*
 * Exercises the points features in several ways: through the Mine screens, through the task grid,
 * and by calling the points service directly over HTTP. setUp signs the default user in with
 * call() and stores that session in user preferences, where the screens read it. call() sends the
 * stored token with every request, so setUp must run before any other call. One test registers and
 * signs in a new user, and another signs in as a seeded user with a car.
 */
package com.tordalia.app.ui.activity.points;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.TaskListBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.activity.MyCarInfoActivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.MyTaskActivity;
import com.tordalia.app.ui.activity.PointsRecordActivity;
import com.tordalia.app.ui.dialog.SignDialog;

import backend.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in for points, and the points, their record and the point tasks, from the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private BackendServer server;
	/**
	 * Still null during the sign-in call in setUp, so that one request carries the text "null" as
	 * its login token.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		token = call("appUserSignin", "{\"userName\":\"" + AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}")
				.getAsJsonObject("detail").get("loginToken").getAsString();
		// userId "1001" is the same id that rulesOfThePointsService sends as "me".
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", token).putString("userId", "1001").commit();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void signingInEarnsTheDaysPointsOnce() {
		MyActivity mine = Robolectric.buildActivity(MyActivity.class).setup().get();
		TextView points = mine.findViewById(R.id.my_points_tv);
		Button sign = mine.findViewById(R.id.daily_sign_btn);
		// The balance loads asynchronously, so the test polls until it shows the seeded 120.
		waitUntil("the points", () -> points.getText().toString().startsWith("120"));
		assertEquals(mine.getString(R.string.today_mission_number, 0, 4), ((TextView) mine.findViewById(R.id.integral_task_tv)).getText().toString());
		sign.performClick();
		waitUntil("the sign dialog", () -> ShadowDialog.getLatestDialog() instanceof SignDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_button1).performClick();
		// The balance goes from 120 to 125 because rulesOfThePointsService shows today's sign-in
		// is worth 5 points (todayPoints).
		waitUntil("the new balance", () -> points.getText().toString().startsWith("125"));
		// After signing in, the button is disabled and the day's tasks read 1 of 4 instead of 0 of
		// 4. The preference holds the string "true", not a boolean.
		assertFalse(sign.isEnabled());
		assertEquals(mine.getString(R.string.today_mission_number, 1, 4), ((TextView) mine.findViewById(R.id.integral_task_tv)).getText().toString());
		assertEquals("true", UserPrefenrence.getSharedPreferences(mine).getString("hasDailyAttendence", ""));
	}

	@Test
	public void pointsRecordAndTasksAreShownAndATaskOpensItsScreen() {
		MyActivity mine = Robolectric.buildActivity(MyActivity.class).setup().get();
		mine.findViewById(R.id.my_points_rl).performClick();
		MyPointsActivity my = follow(mine, MyPointsActivity.class);
		ListView list = my.findViewById(R.id.list_view);
		// Both conditions are checked together, because the record list and the balance can arrive
		// in either order.
		waitUntil("the record and the balance", () -> list.getAdapter().getCount() == 3
				&& my.getString(R.string.how_point, "120").equals(((TextView) my.findViewById(R.id.now_point_tv)).getText().toString()));
		my.findViewById(R.id.more_point_tv).performClick();
		PointsRecordActivity record = follow(my, PointsRecordActivity.class);
		// Checks the text of every view on the record screen, not one row.
		waitUntil("the full record", () -> AppRunner.texts(record).contains("车辆PK"));

		my.findViewById(R.id.make_point_btn).performClick();
		MyTaskActivity tasks = follow(my, MyTaskActivity.class);
		GridView other = tasks.findViewById(R.id.be_left_task_grid);
		waitUntil("the tasks", () -> other.getAdapter().getCount() == 3);
		// 10 tasks, the added car counts as done: 1 of 10, 100 points still open
		assertEquals(tasks.getString(R.string.task_points, "0", "100"), ((TextView) tasks.findViewById(R.id.task_points_tv)).getText().toString());
		assertEquals(tasks.getString(R.string.task_numbers, 1, 10), ((TextView) tasks.findViewById(R.id.task_number_tv)).getText().toString());
		// The first cell starts no screen, while the second starts the complaint screen, which is
		// matched by its class name.
		other.performItemClick(other.getChildAt(0), 0, 0);
		assertEquals(null, shadowOf(tasks).getNextStartedActivity());
		other.performItemClick(other.getChildAt(1), 1, 1);
		assertEquals("com.tordalia.app.ui.activity.ComplaintActivity", shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
	}

	/** For a newly registered user with no car: the car tasks ask for a car (no crash); home, Mine and my cars open. */
	@Test
	public void aNewUserWithNoCarIsAskedToAddOneByTheCarTasks() {
		// A fresh phone number, so this user has no car and no points history.
		AppRunner.register(server, "13900000057", "car057");
		MainTabActivity home = AppRunner.signIn("13900000057", "car057");
		MyActivity mine = AppRunner.mine(home);
		AppRunner.tap(mine.findViewById(R.id.my_car_rl));
		MyCarInfoActivity cars = follow(mine, MyCarInfoActivity.class);
		// The add hint is visible only when the user has no car.
		assertEquals(View.VISIBLE, cars.findViewById(R.id.add_detail).getVisibility()); // the add hint, no car
		AppRunner.close(cars);
		AppRunner.tap(mine.findViewById(R.id.integral_task_rl));
		MyTaskActivity tasks = follow(mine, MyTaskActivity.class);
		waitUntil("the tasks", () -> ((GridView) tasks.findViewById(R.id.be_left_task_grid)).getAdapter().getCount() == 3);
		for (String task : new String[] { "查看日数据", "车辆PK", "绑定车辆" }) {
			// Cleared before each tap, because all three taps expect the same toast text. Without
			// the reset, a tap that showed nothing would still pass on the toast left by the tap
			// before it.
			ShadowToast.reset();
			AppRunner.tap(taskCell(tasks, task));
			assertEquals(task, "您还没有添加车辆", ShadowToast.getTextOfLatestToast());
		}
	}

	/** The cell of the task of this name in the daily, weekly or other tasks' grid. */
	private static View taskCell(MyTaskActivity tasks, String name) {
		// Searches the day, week and other grids in that order and returns the view child at the
		// matching adapter position. That works only when child index and position coincide,
		// meaning the grid is laid out from position 0. A name found in no grid fails the test.
		for (int id : new int[] { R.id.day_grid, R.id.week_grid, R.id.be_left_task_grid }) {
			GridView grid = tasks.findViewById(id);
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (name.equals(((TaskListBean.OneTask) grid.getAdapter().getItem(i)).name))
					return grid.getChildAt(i);
		}
		throw new AssertionError("no task " + name);
	}

	@Test
	public void rulesOfThePointsService() throws Exception {
		String me = "{\"userId\":\"1001\"}";
		// Run in this order, each step depends on the previous one: a check before signing (5
		// points today), the first sign-in (10 promised for tomorrow), then a second sign-in the
		// same day, which is refused with 今日已签到.
		assertEquals(5, call("dailyAttendenceAvaiable", me).getAsJsonObject("detail").get("todayPoints").getAsInt());
		assertEquals(10, call("dailyAttendence", me).getAsJsonObject("detail").get("tomorrowPoints").getAsInt());
		assertEquals("今日已签到", call("dailyAttendence", me).get("resultNote").getAsString());
		// User 1002 can sign in elsewhere in these tests, yet the points service reports it as
		// unknown.
		assertEquals("用户不存在", call("getUserPoints", "{\"userId\":\"1002\"}").get("resultNote").getAsString());
		JsonObject page = call("webPointsRecord", "{\"userId\":\"1001\",\"pageNo\":1,\"onePageNum\":3}");
		// With pages of three entries, the record fills two pages for this user.
		assertEquals(2, page.get("pages").getAsInt());
		assertEquals("添加车辆", page.getAsJsonObject("detail").getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
	}

	/** From a fresh start as 王芳 (京E44444, no device): the 绑定车辆 task opens her car's screen, where 删除车辆 > 确定 deletes the car. */
	@Test
	public void theBindCarTaskOpensTheCarWhichIsDeletedByFinger() {
		// The transfer store is application-wide state and can hold a car list left by an earlier
		// screen. It is cleared before signing in.
		MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, null); // a fresh start: no screen has handed on a car list yet
		MainTabActivity home = AppRunner.signIn("wangfang", "wf1234");
		waitUntil("her car", () -> MyApplication.getDefaultCar() != null && "2102".equals(MyApplication.getDefaultCar().objId));
		MyActivity mine = AppRunner.mine(home);
		AppRunner.tap(mine.findViewById(R.id.my_points_rl));
		MyPointsActivity my = follow(mine, MyPointsActivity.class);
		AppRunner.tap(my.findViewById(R.id.make_point_btn));
		MyTaskActivity tasks = follow(my, MyTaskActivity.class);
		// Waits on laid-out children rather than the adapter count, because taskCell returns a
		// child view and children exist only after layout.
		waitUntil("the tasks", () -> ((GridView) tasks.findViewById(R.id.be_left_task_grid)).getChildCount() == 3);
		AppRunner.tap(taskCell(tasks, "绑定车辆"));
		CarSetNoActivity set = follow(tasks, CarSetNoActivity.class);
		AppRunner.tap(set.findViewById(R.id.delEquip));
		// button1 is the confirm button of the deletion dialog.
		AppRunner.tap(AppRunner.shownDialog().findViewById(com.tordalia.oxygen.R.id.button1));
		waitUntil("the deletion", set::isFinishing);
		// Only the server's stored vehicle list proves the deletion. The finishing screen alone
		// does not.
		assertFalse(server.store.getAsJsonArray("vehicles").toString().contains("京E44444"));
	}

	/**
	 * params is inserted as raw JSON text, so callers pass a valid JSON object. The reply is read
	 * to the end and parsed as one object.
	 */
	private JsonObject call(String cmd, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url(BackendServer.APP)).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"cmd\":\"" + cmd + "\",\"params\":" + params + ",\"auth\":{\"userName\":\"" + AppRunner.USER + "\",\"loginToken\":\""
					+ token + "\"}}").getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
