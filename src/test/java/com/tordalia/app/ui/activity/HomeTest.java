package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.app.ui.fragment.CarComputerFragment;
import com.tordalia.app.ui.fragment.MainHomeFragment;
import com.tordalia.app.ui.fragment.MineFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

import backend.BackendServer;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The car home, the exclusive 4S store and the hubs of the home tabs, from the launcher; the map home (MainHomeFragment), hosted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h4000dp")
public class HomeTest {
	private BackendServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		base = "http://127.0.0.1:" + server.port();
		AMapLocationClient.setDeviceLocation(39.914, 116.404);
		ServiceForFriendActivity.carInfoList = null;
		MyApplication.setDefaultCar(null);
	}

	@After
	public void tearDown() {
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the default screen: the car folder opens inside the scrolling car home
	public void carHomeShowsTheDefaultCarItsNewsAndSwitchesCars() {
		MainTabActivity home = home();
		waitUntil("dashboard", () -> "92".equals(text(home, R.id.car_score)) && "12.6".equals(text(home, R.id.tv_presure))
				&& "60.0%".equals(text(home, R.id.tv_oil)) && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals("京A12345", text(home, R.id.tv_car_name));
		// the 360° picture's fragment: the car's model and its driving state
		waitUntil("the model and state", () -> "示例SUV".equals(text(home, R.id.car_type_text)) && home.findViewById(R.id.car_status_text).isShown());
		// power and body faults count; the history codes don't
		assertEquals(home.getString(R.string.trouble_count, "2"), text(home, R.id.tv_trouble_count));
		// the news pop-up showed the latest item; closing it (the user's first tap, in signIn) is reported
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("五一自驾出行指南", ((TextView) pop.getContentView().findViewById(zxc.com.gkdvr.R.id.title)).getText().toString());
		waitUntil("close reported", () -> server.store.has("cmsEvents") && server.store.getAsJsonArray("cmsEvents").toString().contains("\"502\",\"eventType\":\"CLOSE\""));

		OFActionBar bar = carHome(home).getView().findViewById(R.id.actionbar);
		AppRunner.tap(bar.findViewById(com.tordalia.network.R.id.actionbar_car_btn));
		AdapterView<?> cars = bar.getFolderView().findViewById(com.tordalia.network.R.id.horizontallistview);
		assertEquals(2, cars.getAdapter().getCount());
		AppRunner.tap(cars.getChildAt(1));
		waitUntil("second car", () -> "2002".equals(server.user(AppRunner.USER).get("defaultPrivObjId").getAsString()));
		assertEquals("家用车", text(home, R.id.tv_car_name));
		waitUntil("its model", () -> "示例轿车".equals(text(home, R.id.car_type_text)));
		assertEquals("--", text(home, R.id.tv_presure));
		assertEquals("--", text(home, R.id.car_score));
		assertEquals("2002", MyApplication.getPref().defaultPrivObjId);
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the default screen
	public void aTotalMileageWithDecimalsStillFillsTheDashboard() {
		server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject().getAsJsonObject("can").addProperty("totalMileage", "12580.6");
		MainTabActivity home = home();
		waitUntil("dashboard", () -> "12.6".equals(text(home, R.id.tv_presure)) && "60.0%".equals(text(home, R.id.tv_oil)));
		assertEquals("京A12345", text(home, R.id.tv_car_name));
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the default screen
	public void exclusiveStoreShowsItsNewsDiscountFuelAndMap() {
		MainTabActivity home = home();
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
		waitUntil("store and news", () -> texts(home).contains("北京示例4S店\n") && texts(home).contains("保养套餐八折"));
		assertTrue(texts(home).contains("春季免费检测活动"));
		assertFalse(texts(home).contains("已结束的冬季活动"));

		View store = home.findViewById(R.id.img_zhuan_shu);
		AppRunner.tap(store); // the store's picture, a finger's size, opens its map
		assertTrue(store.getWidth() + "x" + store.getHeight(), store.getWidth() >= 48 && store.getHeight() >= 48);
		FourSActivity map = follow(home, FourSActivity.class);
		MapView view = findMap(map.getWindow().getDecorView());
		waitUntil("map on the store", () -> view.getMap().getCameraPosition().zoom == 14f);
		tap(view);
		assertTrue(texts(map), texts(map).contains("客户经理：王经理"));
		assertTrue(texts(map), texts(map).contains("1.1KM\n"));
		AppRunner.tap(view, 5, view.getHeight() - 5); // away from the pin: its window closes and the map stays
		tap(view);
		assertTrue(texts(map), texts(map).contains("客户经理：王经理"));

		map.onBackPressed(); // back to the home screen
		AppRunner.tap(home.findViewById(R.id.oil_layout));
		String url = next(home, XiaoJuOilActivity.class).getStringExtra("url");
		assertTrue(url, url.startsWith(base + "/h5/oil.html?userId=1001&lat=39.9"));
		assertTrue(AppRunner.page(url).contains("<h3>示例优惠加油</h3><ul><li>userId：1001</li><li>lat：39.9"));
	}

	@Test
	public void theHubsOpenFromTheHomeScreen() {
		MainTabActivity home = home();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		AppRunner.tap(home.findViewById(R.id.tv_main_4s));
		ServiceFor4SActivity services = follow(home, ServiceFor4SActivity.class);
		((GridView) services.findViewById(R.id.main_4s_gridview)).performItemClick(null, 5, 5);
		// the insurance partner of the user's province
		assertEquals(base + "/h5/insure-bj.html", next(services, CommonWebActivity.class).getStringExtra("url"));

		services.onBackPressed(); // back to the home screen
		AppRunner.tap(home.findViewById(R.id.tv_main_box));
		ServiceForFriendActivity box = follow(home, ServiceForFriendActivity.class);
		waitUntil("cars", () -> box.adapter.getCount() == 2);
		box.findViewById(R.id.tv_box_renew).performClick();
		next(box, ServiceRenewalActivity.class);

		carHome(home).getView().findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		MyActivity mine = follow(home, MyActivity.class);
		assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof MineFragment);
		assertEquals("京A12345", ((TextView) mine.findViewById(R.id.my_car_tv)).getText().toString());

		home.findViewById(R.id.tv_history_data).performClick();
		MyCarMapActivity carMap = follow(home, MyCarMapActivity.class);
		assertTrue(carMap.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof MyCarMapFragment);
	}

	@Test
	public void withoutCarsOrDealerTheHomeShowsPlaceholdersAndTheServersNote() {
		for (JsonElement v : server.store.getAsJsonArray("vehicles"))
			v.getAsJsonObject().getAsJsonArray("users").remove(new com.google.gson.JsonPrimitive(AppRunner.USER));
		server.user(AppRunner.USER).addProperty("operatorDeptId", "");
		MainTabActivity home = home();
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		waitUntil("the server's note", () -> "您还没有专属4S店".equals(text(home, R.id.tv_error)));
		assertEquals("--", text(home, R.id.tv_car_name));
		assertEquals("--", text(home, R.id.car_score));
		assertEquals(home.getString(R.string.trouble_count, "--"), text(home, R.id.tv_trouble_count));

		// the box needs a car before renewing a service; the 4S tool grid before keeping accounts
		home.findViewById(R.id.tv_main_box).performClick();
		ServiceForFriendActivity box = follow(home, ServiceForFriendActivity.class);
		box.findViewById(R.id.tv_box_renew).performClick();
		assertEquals(box.getString(R.string.sffa_toast_msg), ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.tv_main_4s).performClick();
		ServiceFor4SActivity services = follow(home, ServiceFor4SActivity.class);
		((GridView) services.findViewById(R.id.main_4s_gridview2)).performItemClick(null, 4, 4);
		assertEquals(services.getString(R.string.sffa_toast_msg), ShadowToast.getTextOfLatestToast());
		waitUntil("nothing opened", () -> false, 500);
		assertEquals(null, shadowOf(box).getNextStartedActivity());
		assertEquals(null, shadowOf(services).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the default screen: the page scrolls to its hot goods
	public void theMapHomeOpensWithItsMapAndHotGoodsAndATapOnTheMapOpensTheCarMap() {
		// MainHomeFragment has no starter in the program: hosted as a screen of its own
		AppRunner.signIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainHomeFragment()).commitNow();
		MapView map = host.findViewById(R.id.mapView);
		waitUntil("the map laid out", () -> map.isShown() && map.getHeight() > 0);
		// the views over the map let a tap through to it while the car list is closed
		AppRunner.tap(map, map.getWidth() / 2, 10);
		next(host, MyCarMapActivity.class);
		// the hot goods: the first three on sale, the most ordered first; a goods opens its detail, the third slot the insurance quote
		AdapterView<?> hot = host.findViewById(R.id.hlv_hot);
		waitUntil("the hot goods", () -> hot.getChildCount() == 3);
		AppRunner.tap(hot.getChildAt(0));
		GoodsDetailActivity goods = follow(host, GoodsDetailActivity.class);
		waitUntil("the goods", () -> "小保养套餐".equals(text(goods, R.id.goods_name)));
		goods.onBackPressed(); // back to the map home
		AppRunner.tap(hot.getChildAt(2));
		assertEquals(MyApplication.TIEMA, next(host, MarketDetailWebActivity.class).getStringExtra("url"));
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the default screen
	public void anEmptyNewsPageAnsweredAfterTheListLostItsViewLeavesTheScreenUp() {
		MainTabActivity home = home();
		server.store.add("cmsInfos", new JsonArray()); // no news at all; the news list's answer waits until let go
		Semaphore answer = new Semaphore(0);
		BackendServer.Handler newsList = server.cmds(BackendServer.APP).get("cmsInfoListV1");
		server.cmds(BackendServer.APP).put("cmsInfoListV1", c -> { answer.acquireUninterruptibly(); return newsList.handle(c); });
		HeadlineActivity headline = Robolectric.buildActivity(HeadlineActivity.class).setup().get();
		Fragment news = headline.getSupportFragmentManager().findFragmentById(R.id.fl);
		SwipeRefreshMoreView list = news.getView().findViewById(R.id.rv_car_control_list);
		// a car picked on the home reloads the news; its view goes (as a pager's far page) before the empty answer comes
		OFActionBar bar = carHome(home).getView().findViewById(R.id.actionbar);
		AppRunner.tap(bar.findViewById(com.tordalia.network.R.id.actionbar_car_btn));
		AdapterView<?> cars = bar.getFolderView().findViewById(com.tordalia.network.R.id.horizontallistview);
		waitUntil("the cars", () -> cars.getAdapter().getCount() == 2);
		cars.performItemClick(null, 1, 1);
		waitUntil("the news asked again", () -> list.getSwipeRefreshLayout().isRefreshing());
		headline.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
		answer.release(9);
		waitUntil("the answer", () -> !list.getSwipeRefreshLayout().isRefreshing());
		headline.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
		assertTrue(news.getView().findViewById(R.id.rv_car_control_list).isShown());
	}

	private MainTabActivity home() {
		return AppRunner.signIn();
	}

	private static CarComputerFragment carHome(MainTabActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof CarComputerFragment)
				return (CarComputerFragment) f;
		throw new AssertionError("no car home");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the screen {@code from} starts next (not opened). */
	private static Intent next(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static MapView findMap(View v) {
		if (v instanceof MapView)
			return (MapView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				MapView m = findMap(((android.view.ViewGroup) v).getChildAt(i));
				if (m != null)
					return m;
			}
		return null;
	}

	/** Taps the map where the camera points (the single store's pin, once the map has loaded). */
	private static void tap(MapView view) {
		android.graphics.Point p = view.getMap().getProjection().toScreenLocation(view.getMap().getCameraPosition().target);
		AppRunner.tap(view, p.x, p.y - 10);
	}
}
