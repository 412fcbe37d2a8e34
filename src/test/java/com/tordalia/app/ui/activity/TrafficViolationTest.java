package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.fragment.TrafficOrderFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.oxygen.bean.CarInfo;

import backend.BackendServer;
import backend.ViolationCmds;

import java.io.InputStreamReader;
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

/**
 * Querying a car's violations, ordering the payable ones, an unpaid order's details counting its pay time down (closed there), the dealer query,
 * against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficViolationTest {
	private BackendServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		MyApplication.peccquery_url = server.url("/peccquery/city");
		MyApplication.peccquery_update_url = server.url("/peccquery/version");
		token = call("appUserSignin", "{\"userName\":\"" + AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}")
				.getAsJsonObject("detail").get("loginToken").getAsString();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", token).putString("userId", "1001").commit();
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		car.vin = "LSVAX0000P0000001";
		// the car's own engine number, as the car list gives it
		car.engineNumber = server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().get("engineNumber").getAsString();
		MyApplication.setDefaultCar(car);
	}

	@After
	public void tearDown() {
		MyApplication.setDefaultCar(null);
		AppRunner.stopBackend(server);
	}

	@Test
	public void queryShowsTheViolationsAndTheOrderTotalsFinesAndServiceFees() {
		TrafficPeccancyActivity form = openForm();
		form.findViewById(R.id.tv_save).performClick();
		TrafficPeccancyHistoryActivity history = follow(form, TrafficPeccancyHistoryActivity.class);
		// 3 records, 2 of them unprocessed and payable (the third is being handled)
		assertEquals(3, ((ListView) history.findViewById(R.id.lv_traffic_history)).getAdapter().getCount());
		assertEquals("2", text(history, R.id.tv_traffic_history_pay_count));

		AppRunner.tap(history.findViewById(R.id.tv_traffic_history_pay));
		TrafficOrderPayActivity pay = follow(history, TrafficOrderPayActivity.class);
		// fines 200 + 150, service fee 20 each
		assertTrue(text(pay, R.id.tv_traffic_order_pay_count).endsWith("390.00"));
		((EditText) pay.findViewById(R.id.et_name)).setText("张伟");
		((EditText) pay.findViewById(R.id.et_phone)).setText(AppRunner.USER);
		AppRunner.tap(pay.findViewById(R.id.tv_traffic_order_pay));
		waitUntil("the order", () -> server.store.getAsJsonArray("violationOrders").size() == 1);
		JsonObject order = server.store.getAsJsonArray("violationOrders").get(0).getAsJsonObject();
		assertEquals("390.00", order.get("orderPrice").getAsString());
		assertEquals("350.00", order.get("fine").getAsString());
		// the billing stand-in answered nothing: the order waits for payment
		assertEquals(100, order.get("orderStatus").getAsInt());

		// the action bar's payment orders; the car's row lists the cars queried, whose action bar adds one
		history.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		follow(history, TrafficOrderActivity.class);
		history.findViewById(R.id.rl_car_message).performClick();
		TrafficCarListActivity cars = follow(history, TrafficCarListActivity.class);
		cars.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		TrafficPeccancyActivity add = follow(cars, TrafficPeccancyActivity.class);
		assertEquals(3, add.getIntent().getIntExtra("traffics_status", 0));
		add.onBackPressed(); // back to the car list
		// a saved car, tapped beside its default box, shows its violations
		ListView saved = cars.findViewById(R.id.lv_traffic_car_list);
		waitUntil("the saved cars", () -> AppRunner.row(saved, 0) != null);
		AppRunner.tap(AppRunner.row(saved, 0).findViewById(R.id.tv_traffic_car));
		follow(cars, TrafficPeccancyHistoryActivity.class);
	}

	@Test
	public void anUnpaidOrderIsClosedFromItsDetails() throws Exception {
		String car = "\"plateNumber\":\"京A12345\",\"vin\":\"LSVAX0000P0000001\",\"cityId\":101,\"provinceId\":1,\"engineNoLength\":\"6\",\"engineNo\":\"123456\"";
		String t = call("violation.queryVoilationFee", "{" + car + "}").getAsJsonObject("detail").get("token").getAsString();
		call("violation.createOrder", "{\"plateNumber\":\"京A12345\",\"recId\":[\"V1001\",\"V1002\"],\"token\":\"" + t
				+ "\",\"userName\":\"张伟\",\"phone\":\"13800000001\",\"fine\":\"390.00\"}");
		AllOrderActivity mine = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		mine.findViewById(R.id.illegal_rl).performClick();
		TrafficOrderActivity orders = follow(mine, TrafficOrderActivity.class);
		TrafficOrderFragment all = (TrafficOrderFragment) orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView list = ((PullListVeiwContainer) all.getView().findViewById(R.id.pullContainer)).getListView();
		waitUntil("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		TrafficOrderDetailsActivity details = follow(orders, TrafficOrderDetailsActivity.class);
		assertEquals("¥350.00", text(details, R.id.tv_order_detail_traffic_money));
		assertEquals("¥390.00", text(details, R.id.tv_order_detail_order_total));
		// the pay time left, as the server gives it, counting down
		android.widget.Chronometer left = details.findViewById(zxc.com.gkdvr.R.id.chronometer);
		waitUntil("the time left", () -> left.getText().length() == 8);
		int shown = seconds(left), remain = call("violation.queryOrderRemainSec", "{\"orderId\":\"" + server.store.getAsJsonArray("violationOrders")
				.get(0).getAsJsonObject().get("orderId").getAsString() + "\"}").getAsJsonObject("detail").get("queryOrderRemainSec").getAsInt();
		assertTrue(shown + " " + remain, shown >= remain && shown <= remain + 5 && remain > 1700);
		// the host never tells a window that it is shown (its ViewRootImpl keeps mAppVisible false), so no Chronometer runs; a device does
		details.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
		int from = seconds(left);
		waitUntil("three seconds counted down", () -> seconds(left) == from - 3);
		AppRunner.tap(details.findViewById(R.id.tv_cancel));
		waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the closed order", details::isFinishing);
		assertEquals(201, server.store.getAsJsonArray("violationOrders").get(0).getAsJsonObject().get("orderStatus").getAsInt());
	}

	@Test
	public void dealerQueryFillsTheFormByTheCitysRuleAndListsThePlatesRecords() {
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "粤A5555"; // its file lacks the plate's last digit, typed in below
		car.vin = "LGBH52E05CY000555";
		car.engineNumber = "GZ555555";
		MyApplication.setDefaultCar(car);
		// a record of my own at a time the car's first trip spans (08:05-08:40; its track has points at 08:15 and 08:28)
		server.store.getAsJsonArray("violations").asList().add(0, JsonParser.parseString("{'plateNumber':'粤A55555','time':'2024-05-01 08:17:00',"
				+ "'reason':'机动车违反规定使用专用车道','address':'北京市朝阳区东四环北路'}"));
		PeccQueryActivity query = Robolectric.buildActivity(PeccQueryActivity.class).setup().get();
		// the city list comes from the external violation API's stand-in; Guangzhou asks for the VIN's last 6 characters
		waitUntil("the car's city", () -> text(query, R.id.city).length() > 0);
		assertTrue(query.findViewById(R.id.vinNo).isShown() && !query.findViewById(R.id.enginNo).isShown());
		AppRunner.type(query.findViewById(R.id.brandid).findViewById(R.id.editText1), query.getString(R.string.input_lpno), "A55555");
		query.findViewById(R.id.searchPecc).performClick();
		PeccResultsActivity results = follow(query, PeccResultsActivity.class);
		ListView list = (ListView) results.findViewById(R.id.pecc_list);
		waitUntil("the records", () -> list.getAdapter().getCount() == 3);
		waitUntil("the saved query", () -> server.store.getAsJsonArray("peccOperRecords").size() == 1);
		JsonObject saved = server.store.getAsJsonArray("peccOperRecords").get(0).getAsJsonObject();
		assertEquals("粤A55555", saved.get("lpno").getAsString());
		assertEquals("000555", saved.get("vin").getAsString());
		// a record's map: where the car's track has it nearest the record's time
		android.view.View map = AppRunner.row(list, 0).findViewById(R.id.peccMap);
		assertEquals("地图", ((TextView) map).getText().toString());
		AppRunner.tap(map);
		PeccPositionMapActivity placeScreen = follow(results, PeccPositionMapActivity.class);
		com.amap.api.maps.AMap place = placeScreen.aMap;
		waitUntil("the map on the place", () -> Math.abs(place.getCameraPosition().target.latitude - 39.97) < 1e-6
				&& Math.abs(place.getCameraPosition().target.longitude - 116.455) < 1e-6);
		// back on the records, a record out of the car's trips has no place
		placeScreen.onBackPressed();
		AppRunner.tap(AppRunner.row(list, 1).findViewById(R.id.peccMap));
		waitUntil("the toast", () -> results.getString(R.string.peccresultsactivity_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(results).getNextStartedActivity());
		// back on the form, Beijing picked from the city list asks for the engine number's last 6 characters and no VIN
		results.onBackPressed();
		AppRunner.tap(query.findViewById(R.id.city));
		ListView cities = AppRunner.shownDialog().findViewById(R.id.stickylistview);
		waitUntil("the cities", () -> AppRunner.row(cities, 0) != null);
		AppRunner.tap(AppRunner.row(cities, 0).findViewById(R.id.txt_name));
		assertTrue(query.findViewById(R.id.enginNo).isShown() && !query.findViewById(R.id.vinNo).isShown());
		AppRunner.type(query.findViewById(R.id.brandid).findViewById(R.id.editText1), query.getString(R.string.input_lpno), "A12345");
		AppRunner.type(query.findViewById(R.id.enginNo).findViewById(R.id.editText1), "请输入发动机号后六位", "123456");
		AppRunner.tap(query.findViewById(R.id.searchPecc));
		PeccResultsActivity beijing = follow(query, PeccResultsActivity.class);
		waitUntil("Beijing's records", () -> ((ListView) beijing.findViewById(R.id.pecc_list)).getAdapter().getCount() == 3);
	}

	/** A car whose engine number is just as long as its city asks (Beijing: 6) fills it in whole, and its records come without typing. */
	@Test
	public void anEngineNumberAsLongAsTheCityAsksIsFilledInWhole() {
		MyApplication.getDefaultCar().engineNumber = "123456";
		PeccQueryActivity query = Robolectric.buildActivity(PeccQueryActivity.class).setup().get();
		waitUntil("the car's city", () -> text(query, R.id.city).length() > 0);
		assertEquals("123456", ((com.tordalia.app.ui.widget.MyEditText) query.findViewById(R.id.enginNo)).getText());
		AppRunner.tap(query.findViewById(R.id.searchPecc));
		PeccResultsActivity results = follow(query, PeccResultsActivity.class);
		waitUntil("the records", () -> ((ListView) results.findViewById(R.id.pecc_list)).getAdapter().getCount() == 3);
	}

	@Test
	public void theFormOpensForADefaultCarWithoutAStoredPlate() {
		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.vin = "LSVAX0000P0000001"; // its plate not stored yet
		MyApplication.setDefaultCar(car);
		TrafficPeccancyActivity form = formFromTheDailyTask();
		waitUntil("the city list", () -> false, 1500);
		// the plate is typed in by hand; the VIN comes from the car
		assertEquals("", text(form, R.id.tv_car_plate));
		assertEquals("LSVAX0000P0000001", text(form, R.id.et_car_number));
	}

	@Test
	public void aShortVinIsCaughtBeforeAnyRequest() {
		TrafficPeccancyActivity form = openForm();
		((EditText) form.findViewById(R.id.et_car_number)).setText("LSVAX0000P000000");
		form.findViewById(R.id.tv_save).performClick();
		assertEquals(form.getString(R.string.enter_vehicle_identification), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void rulesOfTheViolationService() throws Exception {
		String car = "\"plateNumber\":\"京A12345\",\"vin\":\"LSVAX0000P0000001\",\"cityId\":101,\"provinceId\":1,\"engineNoLength\":\"6\"";
		// a wrong engine number is refused by the authority (shown in the history screen's error panel)
		assertEquals(1021, call("violation.queryVoilationFee", "{" + car + ",\"engineNo\":\"999999\"}").get("result").getAsInt());
		JsonObject q = call("violation.queryVoilationFee", "{" + car + ",\"engineNo\":\"123456\"}");
		String order = "\"plateNumber\":\"京A12345\",\"recId\":[\"V1001\"],\"token\":\"" + q.getAsJsonObject("detail").get("token").getAsString()
				+ "\",\"userName\":\"张伟\",\"phone\":\"13800000001\"";
		// the total must be the fine plus the service fee
		assertEquals(1, call("violation.createOrder", "{" + order + ",\"fine\":\"200.00\"}").get("result").getAsInt());
		String payId = call("violation.createOrder", "{" + order + ",\"fine\":\"220.00\"}").getAsJsonObject("detail").get("paymentSystemId").getAsString();
		// a violation in an open order can't be ordered twice
		assertEquals(1, call("violation.createOrder", "{" + order + ",\"fine\":\"220.00\"}").get("result").getAsInt());
		String orderId = call("violation.queryOrderList", "{\"status\":\"100\",\"pageNo\":0}").getAsJsonObject("detail").getAsJsonArray("list")
				.get(0).getAsJsonObject().get("orderId").getAsString();
		// closing the unpaid order frees the violation; a paid one is handled and not payable again
		assertEquals(0, call("violation.closeOrder", "{\"orderId\":\"" + orderId + "\"}").get("result").getAsInt());
		assertEquals(201, call("violation.queryOrderList", "{\"status\":\"201\",\"pageNo\":0}").getAsJsonObject("detail").getAsJsonArray("list")
				.get(0).getAsJsonObject().get("orderStatus").getAsInt());
		payId = call("violation.createOrder", "{" + order + ",\"fine\":\"220.00\"}").getAsJsonObject("detail").get("paymentSystemId").getAsString();
		ViolationCmds.setPaid(server, payId);
		assertEquals(1, call("violation.queryOrderList", "{\"status\":\"101\",\"pageNo\":0}").getAsJsonObject("detail").getAsJsonArray("list").size());
		assertEquals(0, call("violation.queryVoilationFee", "{" + car + ",\"engineNo\":\"123456\"}").getAsJsonObject("detail")
				.getAsJsonArray("violations").get(0).getAsJsonObject().get("canSelect").getAsInt());
	}

	/** The query form as the daily violation task of the points screen opens it, filled from the default car. */
	private TrafficPeccancyActivity openForm() {
		TrafficPeccancyActivity form = formFromTheDailyTask();
		waitUntil("the city of the plate", () -> text(form, R.id.tv_traffic_city).length() > 0);
		((EditText) form.findViewById(R.id.tv_car_plate)).setText("12345");
		return form;
	}

	/** The query form as the daily violation task of the points screen starts it. */
	private static TrafficPeccancyActivity formFromTheDailyTask() {
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		points.findViewById(R.id.make_point_btn).performClick();
		MyTaskActivity tasks = follow(points, MyTaskActivity.class);
		android.widget.GridView daily = tasks.findViewById(R.id.day_grid);
		waitUntil("the daily tasks", () -> daily.getAdapter().getCount() == 4);
		daily.performItemClick(daily.getChildAt(2), 2, 2);
		TrafficPeccancyActivity form = follow(tasks, TrafficPeccancyActivity.class);
		return form;
	}

	private static int seconds(TextView hhmmss) {
		String[] t = hhmmss.getText().toString().split(":");
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** One cmd to the stand-in, signed in as the test user once a token is known. */
	private JsonObject call(String cmd, String params) throws Exception {
		String body = "{\"cmd\":\"" + cmd + "\",\"params\":" + params + (token == null ? "" : ",\"auth\":{\"userName\":\"" + AppRunner.USER
				+ "\",\"loginToken\":\"" + token + "\"}") + "}";
		HttpURLConnection con = (HttpURLConnection) new URL(server.url(BackendServer.APP)).openConnection();
		con.setDoOutput(true);
		try (OutputStream os = con.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
