/*
 * Robolectric tests of the merchant listings and agency orders, run against a backend started and
 * signed in to before each test. The device location is fixed between Beijing and Tianjin so the
 * merchant order can be checked by distance. The setup waits until both the default car and that
 * latitude have reached the app. The agency tests add copies of the first stored order with agency
 * fields, then follow the order list to its detail, merchant and goods screens. After a delete,
 * they read the backend store to check which order was removed. The list and rows helpers locate a
 * pull list's ListView and count its data rows.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.fragment.ServiceMarketClassificationFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The services of a goods type near me, nearest merchant first, and a merchant on the map; agency orders by status. */
@RunWith(RobolectricTestRunner.class)
public class MallMerchantsAndAgencyTest {
	/**
	 * Each test edits this backend's store before opening a screen, so the screen's first load
	 * already sees the change.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// between Beijing and Tianjin: the three merchants are within 100 km, the Tianjin one nearest
		AMapLocationClient.setDeviceLocation(39.40, 116.90);
		AppRunner.signIn();
		// Waiting for latitude 39.40 ensures distances are measured from the set location and not
		// from an earlier fix.
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null && LocManager.getInstance().getMyLatitude() == 39.40);
	}

	@After
	public void tearDown() {
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	/**
	 * Screens here wrap their list in PullListVeiwContainer under pullContainer; this returns its
	 * inner ListView.
	 */
	private static ListView list(View v) {
		return ((PullListVeiwContainer) v.findViewById(R.id.pullContainer)).getListView();
	}

	/**
	 * Data rows only: a count of 5 with one header and one footer gives 3.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void aGoodsTypeListsItsServicesNearestMerchantFirst() {
		// a car wash past its validity is off sale
		JsonObject old = server.store.getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
		old.addProperty("id", "G9");
		old.addProperty("useEndTime", "2024-06-30");
		server.store.getAsJsonArray("goods").add(old);
		ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class).setup().get();
		View[] home = new View[1];
		for (Fragment f : market.getSupportFragmentManager().getFragments())
			if (f instanceof ServiceMarketClassificationFragment)
				home[0] = f.getView();
		ListView columns = home[0].findViewById(R.id.service_listview);
		waitUntil("the goods types", () -> columns.getChildCount() > 0);
		// Lets posted delayed work settle before the tile is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((GridView) columns.getChildAt(0).findViewById(R.id.item_gridview)).performItemClick(null, 0, 0);
		MerchantListActivity merchants = follow(market, MerchantListActivity.class);
		ListView services = list(merchants.getWindow().getDecorView());
		// the car washes (type T1) on sale only: the Tianjin shop's first, then the two of the Beijing shop
		waitUntil("the services", () -> rows(services) == 3);
		String shown = texts(merchants);
		assertTrue(shown, shown.indexOf("天津精洗") < shown.indexOf("普通洗车") && shown.indexOf("普通洗车") < shown.indexOf("精致打蜡"));
		assertTrue(shown, shown.contains("¥39.00") && !shown.contains("小保养套餐"));
		// Positions are offset by the header count, so this clicks the first data row, the nearest
		// merchant's service.
		services.performItemClick(null, services.getHeaderViewsCount(), 0);
		GoodsDetailActivity goods = follow(merchants, GoodsDetailActivity.class);
		TextView address = goods.findViewById(R.id.merchant_address);
		// The address arrives with the goods detail, so it is clicked only once filled.
		waitUntil("the merchant", () -> address.getText().length() > 0);
		address.performClick();
		SpecialMerchantMapActivity map = follow(goods, SpecialMerchantMapActivity.class);
		MapView view = findMap(map.getWindow().getDecorView());
		// The target latitude is compared exactly with the shop's stored 39.12; the longitude gets
		// a 1e-9 tolerance.
		waitUntil("the map on the shop", () -> view.getMap().getCameraPosition().target.latitude == 39.12);
		assertEquals(117.2, view.getMap().getCameraPosition().target.longitude, 1e-9);
	}

	/**
	 * Depth-first search of the view tree, returning the first MapView found or null.
	 */
	private static MapView findMap(View v) {
		if (v instanceof MapView)
			return (MapView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (findMap(((ViewGroup) v).getChildAt(i)) != null)
				return findMap(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void agencyOrdersAreListedByStatusAndAContactedOneIsDeletedFromItsDetail() {
		JsonArray orders = server.store.getAsJsonArray("goodsOrders");
		// Three agency copies of the first order: A0001 with status 100, A0002 with 400 and A0003
		// with 401; each name carries its id, so the detail can be matched.
		for (String[] a : new String[][] { { "A0001", "100" }, { "A0002", "400" }, { "A0003", "401" } }) {
			JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
			o.addProperty("orderId", a[0]);
			o.addProperty("status", a[1]);
			o.addProperty("isAgencyGoods", "1");
			o.addProperty("goodsName", "年检代办" + a[0]);
			orders.add(o);
		}
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		AppRunner.tap(all.findViewById(R.id.agency_order_rl));
		AgencyOrderActivity agency = follow(all, AgencyOrderActivity.class);
		ListView[] tabs = new ListView[2];
		for (Fragment f : agency.getSupportFragmentManager().getFragments()) {
			// Each tab fragment gets its status as an argument: the empty status is the all tab
			// (tabs[0]), 401 the single-status tab (tabs[1]).
			String status = f.getArguments().getString("status");
			if ("".equals(status) || "401".equals(status))
				tabs[status.isEmpty() ? 0 : 1] = list(f.getView());
		}
		// all agency orders, newest first, labelled from the init lists; the shop order G0001 is not one
		waitUntil("the agency orders", () -> rows(tabs[0]) == 3 && rows(tabs[1]) == 1);
		int head = tabs[0].getHeaderViewsCount();
		// Newest first maps A0003 (401) to 已联系, A0002 (400) to 待联系 and A0001 (100) to 待付款.
		String[] labels = { "已联系", "待联系", "待付款" };
		for (int i = 0; i < 3; i++)
			assertEquals(labels[i], ((TextView) tabs[0].getAdapter().getView(head + i, null, tabs[0]).findViewById(R.id.order_status)).getText().toString());
		// Tapping the name rather than the row's centre keeps the tap off the row's buttons.
		AppRunner.tap(AppRunner.row(tabs[0], head).findViewById(R.id.goods_name)); // the contacted order, beside its buttons
		AgencyOrderInformationActivity detail = follow(agency, AgencyOrderInformationActivity.class);
		TextView status = detail.findViewById(R.id.order_status);
		waitUntil("the detail", () -> "已联系".equals(status.getText().toString()));
		assertEquals("年检代办A0003", ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());

		// the merchant of the order with its goods on sale (the agency goods ran out)
		detail.findViewById(R.id.merchant_ll).performClick();
		MerchantDetailActivity merchant = follow(detail, MerchantDetailActivity.class);
		ListView goods = merchant.findViewById(R.id.list);
		waitUntil("the merchant's goods", () -> rows(goods) == 1 && texts(merchant).contains("示例汽修厂"));
		assertTrue(texts(merchant), texts(merchant).contains("小保养套餐") && !texts(merchant).contains("¥200.00"));
		AppRunner.tap(AppRunner.row(goods, goods.getHeaderViewsCount()).findViewById(R.id.goods_name)); // a goods row, beside its buy button
		follow(merchant, GoodsDetailActivity.class);

		// a contacted order can be deleted
		Button delete = detail.findViewById(R.id.implement_right_btn);
		// Only a contacted order is expected to offer the delete label on this button.
		assertEquals(detail.getString(R.string.delete_order), delete.getText().toString());
		delete.performClick();
		// button1 is the confirm button of the dialog the delete opens.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the delete", () -> detail.isFinishing());
		// One original order plus three added makes 4; after the delete 3 are left, and A0002 now
		// being last shows A0003 was the one removed.
		assertEquals(3, orders.size());
		assertEquals("A0002", orders.get(2).getAsJsonObject().get("orderId").getAsString());
		// The detail hands RESULT_OK back to the agency list that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void anAgencyOrderOfAWholeAmountShowsItsDetail() {
		JsonObject o = server.store.getAsJsonArray("goodsOrders").get(0).getAsJsonObject().deepCopy();
		o.addProperty("orderId", "A0001");
		o.addProperty("status", "400");
		o.addProperty("isAgencyGoods", "1");
		o.addProperty("goodsName", "年检代办");
		// A whole amount with no decimals, expected to show as ¥128 and not with added decimal
		// places.
		o.addProperty("orderMoney", "128");
		server.store.getAsJsonArray("goodsOrders").add(o);
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		AppRunner.tap(all.findViewById(R.id.agency_order_rl));
		AgencyOrderActivity agency = follow(all, AgencyOrderActivity.class);
		ListView[] tab = new ListView[1];
		for (Fragment f : agency.getSupportFragmentManager().getFragments())
			if ("".equals(f.getArguments().getString("status")))
				tab[0] = list(f.getView());
		waitUntil("the agency order", () -> rows(tab[0]) == 1);
		AppRunner.tap(AppRunner.row(tab[0], tab[0].getHeaderViewsCount()).findViewById(R.id.goods_name));
		AgencyOrderInformationActivity detail = follow(agency, AgencyOrderInformationActivity.class);
		TextView price = detail.findViewById(R.id.goods_price);
		// The price shows only after the detail loads, so the test waits for the exact text.
		waitUntil("the detail's price", () -> "¥128".equals(price.getText().toString()));
		assertEquals("年检代办", ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());
	}
}
