/*
 * Robolectric tests of the mall screens against a local backend that each test starts fresh and
 * signs in to, once the default car has loaded. Each test builds ServiceMarketActivity or
 * CheXiaoErActivity directly, finds the tab fragment or view it needs, and checks what is shown
 * against the backend's data. It also checks the screens each tap starts: a column tile opens the
 * service list, a goods link opens its detail, and the shop's action-bar button opens My points.
 * The mall web page is checked twice: once by its address with the user's credentials, once by the
 * page the backend serves there.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.MyRefreshLayout;
import com.tordalia.app.ui.fragment.ServiceMarketClassificationFragment;
import com.tordalia.app.ui.fragment.ServiceMarketHomeFragment;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall home: its page, running banners and the service columns of the user's province (the 分类 tab); a column tile opens its services; the dealer's shop, which shows the car and opens My points. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {
	/**
	 * Started in setUp and stopped in tearDown, so no test sees another's data; its url("") is the
	 * base of the expected mall page address.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// A Beijing location, so only the Beijing service columns are expected and the Guangdong
		// one is left out.
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		AppRunner.signIn();
		// The shop header shows the default car's plate, so tests must not start before it has
		// loaded.
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
	}

	@After
	public void tearDown() {
		// Cleared here so the fixed location does not carry over into a later test class.
		AMapLocationClient.clearDeviceLocation();
		AppRunner.stopBackend(server);
	}

	@Test
	public void theBannersAndTheColumnsOfTheProvinceAreShown() {
		ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class).setup().get();
		// the tab bar under the pages: 首页, 分类, 我的
		ViewPager pages = market.findViewById(R.id.pager);
		// The indicator is taken as the pager parent's second child; if the layout order changes,
		// this cast fails before any assertion.
		TabFixedPageIndicator tabs = (TabFixedPageIndicator) ((ViewGroup) pages.getParent()).getChildAt(1);
		assertEquals("分类", ((TextView) tabs.getIcs().getChildAt(1)).getText().toString());
		AppRunner.tap(tabs.getIcs().getChildAt(1));
		// Tapping the 分类 tab must move the pager to page 1, the classification fragment.
		assertEquals(1, pages.getCurrentItem());
		AppRunner.slid(pages);
		View[] home = new View[1];
		for (Fragment f : market.getSupportFragmentManager().getFragments())
			if (f instanceof ServiceMarketClassificationFragment)
				home[0] = f.getView();
		ViewPager banners = home[0].findViewById(R.id.pager);
		ListView columns = home[0].findViewById(R.id.service_listview);
		// two running banners, wrapped with each other for looping; the Guangdong column is not shown in Beijing
		waitUntil("the home", () -> banners.getAdapter().getCount() == 4 && columns.getChildCount() == 2);
		assertEquals("周边商户", ((TextView) columns.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		assertEquals(3, ((GridView) columns.getChildAt(0).findViewById(R.id.item_gridview)).getAdapter().getCount()); // the goods types
		// the banners above the columns, the first column on the screen with them; the page scrolls to the rest
		int[] at = new int[2];
		columns.getChildAt(0).getLocationInWindow(at);
		// The first column's bottom (its top in the window plus its height) must not pass the
		// window's height, so it is on screen without scrolling.
		assertTrue(banners.isShown() && banners.getHeight() > 0 && at[1] + columns.getChildAt(0).getHeight() <= market.getWindow().getDecorView().getHeight());
		View dots = home[0].findViewById(R.id.indicator); // the banners' dots under them, of a dot's height
		// The message carries the measured size, so a failure shows how small the dots came out.
		assertTrue(dots.getWidth() + "x" + dots.getHeight(), dots.isShown() && dots.getHeight() >= 8);
		// Runs the main looper's tasks due within one second, so delayed work posted by the page
		// has run before a tile is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Second tile of the second column, expected to be the parking type: category 12, titled
		// 停车场.
		AppRunner.tap(((GridView) columns.getChildAt(1).findViewById(R.id.item_gridview)).getChildAt(1));
		ServiceListActivity parks = follow(market, ServiceListActivity.class);
		assertEquals(12, parks.getIntent().getIntExtra("category", 0));
		assertEquals("停车场", parks.getIntent().getStringExtra("titleName"));
	}

	@Test
	public void theHomeTabOpensTheMallPageAsTheUser() {
		ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class).setup().get();
		for (Fragment f : market.getSupportFragmentManager().getFragments())
			if (f instanceof ServiceMarketHomeFragment) {
				android.webkit.WebView page = ((ServiceMarketHomeFragment) f).webview;
				// The web view loads its address after creation, so the test polls until one has
				// been recorded.
				waitUntil("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
				// The user name and password ride in the query as uname and pwd.
				assertEquals(server.url("") + "/h5/mall/index.html?uname=" + AppRunner.USER + "&pwd=" + AppRunner.PASSWORD, shadowOf(page).getLastLoadedUrl());
				// the goods on sale by type (the agency goods ran out), each opening its detail
				String shown = AppRunner.page(shadowOf(page).getLastLoadedUrl());
				assertTrue(shown, shown.contains("<h4>保养维修</h4><ul><li><a href=\"#\" onclick=\"tordalia.redirectGood('G3');return false\">") && shown.contains("小保养套餐 ¥399.00"));
				assertTrue(shown, !shown.contains("年检代办"));
				((ServiceMarketHomeFragment) f).redirectGood("G3");
				GoodsDetailActivity goods = follow(market, GoodsDetailActivity.class);
				waitUntil("the goods", () -> "小保养套餐".equals(((TextView) goods.findViewById(R.id.goods_name)).getText().toString()));
				return;
			}
		// Reached only when no ServiceMarketHomeFragment was among the market's fragments.
		throw new AssertionError("no home tab");
	}

	@Test
	public void theMallPageGetsAPasswordWithSignsWhole() {
		// Each of &, # and + has a meaning in a URL query (parameter separator, fragment start,
		// space in form encoding), so the password must be encoded to arrive whole.
		AppRunner.register(server, "13800000009", "ab&12#+3");
		AppRunner.signIn("13800000009", "ab&12#+3");
		ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class).setup().get();
		for (Fragment f : market.getSupportFragmentManager().getFragments())
			if (f instanceof ServiceMarketHomeFragment) {
				android.webkit.WebView page = ((ServiceMarketHomeFragment) f).webview;
				waitUntil("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
				// getQueryParameter decodes the value, so equality shows the password was escaped
				// and not cut at &.
				assertEquals("ab&12#+3", android.net.Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("pwd"));
				return;
			}
		throw new AssertionError("no home tab");
	}

	@Test
	public void theDealersShopListsItsHotGoodsButNoExpiredOnes() {
		CheXiaoErActivity shop = Robolectric.buildActivity(CheXiaoErActivity.class).setup().get();
		android.support.v7.widget.RecyclerView hot = shop.findViewById(R.id.hot_gridview);
		// The list fills after a backend answer, so the test waits for the adapter to hold the one
		// hot goods.
		waitUntil("the hot goods", () -> hot.getAdapter().getItemCount() == 1);
		// Builds and binds the row straight from the adapter, so its text can be read without
		// relying on the RecyclerView having laid out children.
		android.support.v7.widget.RecyclerView.ViewHolder row = hot.getAdapter().createViewHolder(hot, 0);
		hot.getAdapter().bindViewHolder(row, 0);
		assertEquals("小保养套餐", ((TextView) row.itemView.findViewById(R.id.cxe_hot_text)).getText().toString());
		assertEquals(0, ((GridView) shop.findViewById(R.id.service_gridview)).getAdapter().getCount()); // the agency goods ran out
	}

	@Test
	public void theCarServiceStoreShowsTheCarAndOpensMyPoints() {
		// a screen no other screen opens
		CheXiaoErActivity store = Robolectric.buildActivity(CheXiaoErActivity.class).setup().get();
		// The pull-to-refresh container must be this subclass; a plain layout under the id fails
		// here.
		assertTrue(store.findViewById(R.id.mypulltorefresh_mySwipeRefresh) instanceof MyRefreshLayout.MySwipeRefreshLayout);
		assertEquals("京A12345", ((TextView) store.findViewById(R.id.head_vehicle_lpno)).getText().toString());
		// The action bar's right button is the entry to My points.
		store.findViewById(R.id.actionbar_right_btn).performClick();
		follow(store, MyPointsActivity.class);
	}
}
