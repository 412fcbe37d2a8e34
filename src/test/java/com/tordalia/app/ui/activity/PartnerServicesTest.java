package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Partner web services of the user's province from the 4S service page: one opens at once, several are listed; the designated drivers and their partner's site. */
@RunWith(RobolectricTestRunner.class)
public class PartnerServicesTest {
	@Rule
	public final AppRunner.SignedIn app = new AppRunner.SignedIn();

	@Test
	public void theOnlyInsurerOfTheProvinceOpensAtOnceAndTheFuelCardsNeedAVerifiedPhone() {
		ServiceFor4SActivity service = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		GridView tiles = service.findViewById(R.id.main_4s_gridview);
		tiles.performItemClick(null, 5, 5); // buy insurance: only the Beijing insurer, of the user's province
		CommonWebActivity web = follow(service, CommonWebActivity.class);
		assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/insure-bj.html"));
		tiles.performItemClick(null, 6, 6); // fuel cards: the phone is not verified yet
		follow(service, MobileApproveActivity.class);

		// as the tile opens it once the phone is verified: two fuel card providers
		NewServiceListActivity list = Robolectric.buildActivity(NewServiceListActivity.class,
				new Intent().putExtra("category", 5).putExtra("titleName", R.string.favorable_gas_station)).setup().get();
		ListView rows = ((SpecialPullListVeiwContainer) list.findViewById(R.id.pullContainer)).getListView();
		int head = rows.getHeaderViewsCount();
		waitUntil("the providers", () -> rows.getLastVisiblePosition() >= head + 1);
		assertTrue(texts(list).contains("示例加油二"));
		rows.performItemClick(AppRunner.row(rows, head + 1), head + 1, head + 1);
		ServiceDetailWebActivity page = follow(list, ServiceDetailWebActivity.class);
		assertEquals("示例加油二", page.getIntent().getStringExtra("title"));
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/h5/oil-b.html"));
	}

	@Test
	public void theDesignatedDriversOfTheUsersCityAreListedNearestFirstAndTheirPartnerGetsThePosition() {
		com.amap.api.location.AMapLocationClient.setDeviceLocation(39.933, 116.446);
		com.tordalia.app.manager.LocManager.getInstance().startLocation();
		waitUntil("the device's position", () -> com.tordalia.app.manager.LocManager.getInstance().getMyLatitude() == 39.933);
		CardriverActivity drivers = Robolectric.buildActivity(CardriverActivity.class).setup().get();
		ListView rows = drivers.findViewById(R.id.cardriver_list);
		waitUntil("the drivers", () -> rows.getAdapter().getCount() == 2); // not the one in Guangzhou
		assertTrue(texts(drivers), texts(drivers).indexOf("朝阳安心代驾") < texts(drivers).indexOf("东城代驾服务站"));
		// the designated-driver tile of the 4S service page: the partner's site gets the device's position
		ServiceFor4SActivity service = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		((GridView) service.findViewById(R.id.main_4s_gridview)).performItemClick(null, 4, 4);
		String page = shown(follow(service, CommonWebActivity.class));
		assertTrue(page, page.contains("<h3>示例代驾</h3><ul><li>lat：39.933</li><li>lng：116.446</li>"));
	}

	@Test
	public void theFuelPageOfTheServiceHelperAsksForAVerifiedPhoneFromItsBridgeThread() throws Exception {
		WeiXiaoBaoActivity helper = Robolectric.buildActivity(WeiXiaoBaoActivity.class,
				new Intent().putExtra("itemServiceType", "5").putExtra("itemServiceName", "优惠加油站")).setup().get();
		Thread bridge = new Thread(helper::addoil); // the page's addoil() runs on the WebView's bridge thread
		bridge.start();
		bridge.join();
		waitUntil("the verify-phone notice", () -> AppRunner.shownDialog() != null);
		assertTrue(texts(AppRunner.shownDialog().getWindow().getDecorView()).contains(helper.getString(R.string.confirm_phone_number)));
	}

	/** The page the web screen's WebView loaded. */
	static String shown(android.app.Activity web) {
		return AppRunner.page(org.robolectric.Shadows.shadowOf((android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(com.tordalia.oxygen.R.id.weblayout)).getChildAt(0)).getLastLoadedUrl());
	}
}
