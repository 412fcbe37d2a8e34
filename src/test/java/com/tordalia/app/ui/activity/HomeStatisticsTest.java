package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.StatisticsDayDataFragment;
import com.tordalia.app.ui.fragment.StatisticsMonthDataFragment;
import com.tordalia.app.ui.fragment.StatisticsWeekDataFragment;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;

import backend.BackendServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The month statistics of the default car, from the home tabs (car data tab > month > more charts). */
@RunWith(RobolectricTestRunner.class)
public class HomeStatisticsTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		MyApplication.setDefaultCar(null);
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void lastMonthFiguresAreSummedFromItsDrivingDays() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		String m = new SimpleDateFormat("yyyy-MM").format(cal.getTime()), now = new SimpleDateFormat("yyyy-MM").format(new Date());
		// this month: one day with two 急加速 (type 1) and one 急减速 (type 2), the counts the backend's rapidAccNum and rapidDecNum sum
		JsonArray days = JsonParser.parseString("[{day:'" + now + "-01',mile:10,fuel:0.8,minutes:20,power:0,events:[{type:'1',time:'08:00:00',lat:39.9,lon:116.4},"
				+ "{type:'1',time:'08:10:00',lat:39.9,lon:116.4},{type:'2',time:'08:20:00',lat:39.9,lon:116.4}]},"
				+ "{day:'" + m + "-01',mile:30,fuel:2.4,minutes:40,power:0,events:[{type:'1',time:'08:00:00',lat:39.9,lon:116.4}]},"
				+ "{day:'" + m + "-15',mile:50,fuel:3.6,minutes:80,power:0,events:[{type:'4',time:'09:00:00',lat:39.9,lon:116.4}]},"
				+ "{day:'2025-03-05',mile:20,fuel:1.5,minutes:30,power:0,events:[]}]").getAsJsonArray();
		server.store.getAsJsonObject("drivingDays").add("2001", days);
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		View month = carDataPage(home, 2, StatisticsMonthDataFragment.class);
		assertEquals("急加速 2, 急减速 1", suddenFigures(month));
		chartPage(month.findViewById(R.id.total), "dayDataChart.html");
		AppRunner.tap(month.findViewById(R.id.tv_moreChart));
		StatisticsChartActivity charts = follow(home, StatisticsChartActivity.class);
		// this month's replies come first, so that they can't overwrite last month's
		waitUntil("this month's figures", () -> charts.getStatisticsChartBean() != null && charts.getVehicleFourEmerChartBean() != null
				&& ((TextView) charts.findViewById(R.id.month_mileage)).getText().length() > 0);
		charts.findViewById(R.id.preMonth).performClick();
		waitUntil("last month's figures", () -> texts(charts).contains("80.00 KM") && "80.0 KM".equals(
				((TextView) charts.findViewById(R.id.month_total_mileage)).getText().toString()));
		assertTrue(texts(charts), texts(charts).contains("6.00 " + charts.getString(R.string.sca_litre)));
		// a month picked as the picker writes it (2025-3)
		AppRunner.tap(charts.findViewById(R.id.date));
		AppRunner.pickDate(2025, 3);
		waitUntil("March 2025's figures", () -> "20.0 KM".equals(((TextView) charts.findViewById(R.id.month_total_mileage)).getText().toString()));
		// the four-sudden chart, the last tab
		ViewGroup tabs = (ViewGroup) ((ViewGroup) charts.findViewById(R.id.indicator)).getChildAt(0);
		AppRunner.tap(tabs.getChildAt(tabs.getChildCount() - 1));
		waitUntil("four-sudden chart", () -> charts.findViewById(R.id.total_fouracute_chart) != null);
		chartPage(charts.findViewById(R.id.total_fouracute_chart), "fourHurryDataChart.html");
		// the fuel screen steps back a month by its arrow under the figures
		OilConsumeActivity oil = Robolectric.buildActivity(OilConsumeActivity.class).setup().get();
		AppRunner.tap(oil.findViewById(R.id.preMonth));
		waitUntil("last month's fuel", () -> m.equals(((TextView) oil.findViewById(R.id.date)).getText().toString())
				&& "80.00".equals(((TextView) oil.findViewById(R.id.month_mileage)).getText().toString()));
	}

	@Test
	public void theDayAndWeekTabsShowTodaysSuddenAccelerationsAndDecelerationsUnderTheirOwnLabels() {
		// today: two 急加速 (type 1) and one 急减速 (type 2)
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.store.getAsJsonObject("drivingDays").add("2001", JsonParser.parseString("[{day:'" + today + "',mile:10,fuel:0.8,minutes:20,power:0,events:["
				+ "{type:'1',time:'00:00:01',lat:39.9,lon:116.4},{type:'1',time:'00:00:02',lat:39.9,lon:116.4},{type:'2',time:'00:00:03',lat:39.9,lon:116.4}]}]"));
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		assertEquals("急加速 2, 急减速 1", suddenFigures(carDataPage(home, 0, StatisticsDayDataFragment.class)));
		assertEquals("急加速 2, 急减速 1", suddenFigures(carDataPage(home, 1, StatisticsWeekDataFragment.class)));
	}

	/** The car data tab of the bar under the home pages, then its tab i (日, 周, 月): the view of that tab's page. */
	private static View carDataPage(MainTabActivity home, int i, Class<?> page) {
		ViewPager pages = home.findViewById(R.id.pager);
		AppRunner.tap(((TabFixedPageIndicator) ((ViewGroup) pages.getParent()).getChildAt(2)).getIcs().getChildAt(1));
		AppRunner.slid(pages);
		CarDataFragment data = null;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			data = f instanceof CarDataFragment ? (CarDataFragment) f : data;
		AppRunner.tap(((ViewGroup) data.getIndicator().getChildAt(0)).getChildAt(i));
		AppRunner.slid(data.getViewPager());
		View shown = null;
		for (android.support.v4.app.Fragment f : data.getChildFragmentManager().getFragments())
			shown = page.isInstance(f) ? f.getView() : shown;
		return shown;
	}

	/** The page's four-sudden figures once they come, as "急加速 n, 急减速 n". */
	private static String suddenFigures(View page) {
		TextView acc = page.findViewById(R.id.accelerationText), dec = page.findViewById(R.id.decelerationText);
		waitUntil("the four-sudden figures", () -> acc.length() > 0 && dec.length() > 0);
		return "急加速 " + acc.getText() + ", 急减速 " + dec.getText();
	}

	/** The WebView shows this chart page (or its en_ twin), an asset of the app that asks the "highcharts" interface for every value it offers. */
	private static void chartPage(WebView chart, String page) throws Exception {
		String url = shadowOf(chart).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///android_asset/html/") && url.endsWith(page));
		String html = new String(chart.getContext().getAssets().open(url.substring(22)).readAllBytes(), StandardCharsets.UTF_8);
		for (Method m : shadowOf(chart).getJavascriptInterface("highcharts").getClass().getDeclaredMethods())
			if (m.isAnnotationPresent(JavascriptInterface.class))
				assertTrue(url + " asks for " + m.getName(), html.contains("highcharts." + m.getName() + "()"));
	}
}
