package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.utils.TimeUtil;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The trips of the default car, from the car home's map button > trips, and one replayed with the dash-cam's photos of it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTripTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// the seeded trips of 2024-05-01 are made today's, the day the trip list opens on
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		for (String k : new String[] { "ubiTrips", "trackPoints", "parkPhotos" })
			server.store.add(k, com.google.gson.JsonParser.parseString(server.store.get(k).toString().replace("2024-05-01", today)));
		// the GPS fixes of the trip of 2024-05-02 09:00-09:30, the first two minutes after it started
		server.store.getAsJsonObject("trackPoints").getAsJsonArray("2001").addAll(com.google.gson.JsonParser.parseString("[[116.47,39.996,0,180,1,0,0,'2024-05-02 09:02:00'],"
				+ "[116.40,39.97,40,250,1,0,0,'2024-05-02 09:15:00'],[116.31,39.98,0,270,0,0,0,'2024-05-02 09:30:00']]").getAsJsonArray());
		// a photo the car's dash-cam took on the morning trip
		server.store.getAsJsonArray("roadlensResources").add(com.google.gson.JsonParser.parseString("{deviceId:'DEV-7001',resourceId:'R201',fileType:'1',type:'1',date:'"
				+ today + "',time:'08:20:00',posLongitude:'116.43',posLatitude:'39.94',fileSize:'1024'}"));
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void todaysTwoTripsAreListedWithTheirPhotoAndTheFirstIsReplayed() {
		CarHistoryListActivity trips = openTrips();
		ListView list = trips.findViewById(R.id.listview);
		waitUntil("today's trips", () -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("37.7", ((TextView) trips.findViewById(R.id.txt_roadmile)).getText().toString());
		// fuel used and its cost at the fuel price, per 100 km
		assertEquals("3.07 8.14 24.10", text(trips, R.id.txt_oilcount) + " " + text(trips, R.id.txt_avgoil) + " " + text(trips, R.id.txt_referenceoil));
		// the day's and the time range's controls, each shown with its word above the trips: a day back and on again, not past today, and the day picker
		assertEquals("前一天 后一天 选择日期", shown(trips, R.id.preMonth) + " " + shown(trips, R.id.nextMonth) + " " + shown(trips, R.id.curMonth));
		assertEquals("00:00 23:59 重置", shown(trips, R.id.txt_timestart) + " " + shown(trips, R.id.txt_timeend) + " " + shown(trips, R.id.btn_reset));
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		AppRunner.tap(trips.findViewById(R.id.preMonth));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(trips, R.id.date));
		AppRunner.tap(trips.findViewById(R.id.nextMonth));
		assertEquals(today, text(trips, R.id.date));
		// no trips tomorrow: the day doesn't move
		AppRunner.tap(trips.findViewById(R.id.nextMonth));
		assertEquals(trips.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(trips, R.id.date));
		AppRunner.tap(trips.findViewById(R.id.curMonth));
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.day) != null);
		AppRunner.pickDate();
		waitUntil("today's trips again", () -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		RoadRecodeMapActivity replay = follow(trips, RoadRecodeMapActivity.class);
		android.view.View photos = replay.findViewById(R.id.btn_pitture_show_or_hiden);
		waitUntil("the trip's photo", () -> {
			photos.performClick();
			return shadowOf(photos.getBackground()).getCreatedFromResId() == R.drawable.ic_picture_show;
		});
		String shown = ((TextView) replay.findViewById(R.id.txt_roadmile)).getText() + " " + ((TextView) replay.findViewById(R.id.tvFrom)).getText();
		assertTrue(shown, shown.startsWith("10.3\nKm") && shown.endsWith("\n08:05:00"));
		assertEquals("1.45L 7.80L/100KM 11.38元", text(replay, R.id.txt_oilcount) + " " + text(replay, R.id.txt_avgoil) + " " + text(replay, R.id.txt_referenceoil));
		// under the buttons, a tap on the panel's mileage row slides it down to that row, another up again, where it shows whole
		View panel = replay.findViewById(R.id.ll), mileage = replay.findViewById(R.id.txt_roadmile);
		AppRunner.tap(mileage);
		waitUntil("the panel down", () -> panel.getTranslationY() == panel.getHeight() - mileage.getHeight() - 15);
		shown(replay, R.id.txt_roadmile);
		AppRunner.tap(mileage);
		waitUntil("the panel up", () -> panel.getTranslationY() == 0);
		assertTrue(shown(replay, R.id.tvEnd).endsWith("\n08:40:00"));
		// shared: the trip's picture (the map with the panel over it) and its link go to the chooser
		AppRunner.tap(replay.findViewById(R.id.sharImage));
		Intent[] chooser = new Intent[1];
		waitUntil("the chooser", () -> (chooser[0] = shadowOf(replay).getNextStartedActivity()) != null);
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/track.html?shareId=1"));
		// the link's page: the car, the trip and its track
		String link = send.getStringExtra(Intent.EXTRA_TEXT), page = AppRunner.page(link.substring(link.indexOf("http")));
		assertTrue(page, page.contains("京A12345 的行程") && page.contains("北京市朝阳区望京 → 北京市东城区王府井") && page.contains("轨迹里程 10.3 公里"));
		android.net.Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(png.getPath());
		View root = replay.findViewById(R.id.rl_road);
		assertEquals(root.getWidth() + "x" + root.getHeight(), shot.getWidth() + "x" + shot.getHeight());
		AppRunner.tap(replay.findViewById(R.id.leftimage));
		assertTrue("back", replay.isFinishing());
		// the trips of a time range and of a day as the pickers write them (" 12:00", "2024-5-2")
		AppRunner.tap(trips.findViewById(R.id.txt_timestart));
		AppRunner.pickDate(12, 0);
		waitUntil("the trip after 12:00", () -> onlyTrip(list, today + " 18:10:00"));
		AppRunner.tap(trips.findViewById(R.id.btn_reset));
		AppRunner.tap(trips.findViewById(R.id.txt_timeend));
		AppRunner.pickDate(13, 0);
		waitUntil("the trip before 13:00", () -> onlyTrip(list, today + " 08:05:00"));
		AppRunner.tap(trips.findViewById(R.id.curMonth));
		AppRunner.pickDate(2024, 5, 2);
		waitUntil("the day's trip", () -> onlyTrip(list, "2024-05-02 09:00:00"));
		// the day's track; the trip's shared page lists it though its first fix came after its start
		AppRunner.tap(trips.findViewById(R.id.ll_headview));
		AppRunner.tap(follow(trips, RoadRecodeMapActivity.class).findViewById(R.id.leftimage)); // back to the trips
		list.performItemClick(null, 0, 0);
		RoadRecodeMapActivity late = follow(trips, RoadRecodeMapActivity.class);
		late.findViewById(R.id.sharImage).performClick();
		waitUntil("the chooser", () -> (chooser[0] = shadowOf(late).getNextStartedActivity()) != null);
		link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		page = AppRunner.page(link.substring(link.indexOf("http")));
		assertTrue(page, page.contains("2024-05-02 09:02:00 至 2024-05-02 09:30:00") && page.contains("北京市朝阳区望京 → 北京市海淀区中关村"));
		AppRunner.tap(late.findViewById(R.id.leftimage));
		// a third trip today, with its fixes: the page scrolls by finger until each trip's row shows whole, and a tap on it replays that trip
		server.store.getAsJsonArray("ubiTrips").add(com.google.gson.JsonParser.parseString("{recUid:'TR9010',objId:'2001',startTime:'" + today + " 20:30:00',endTime:'"
				+ today + " 20:50:00',startLocation:'北京市东城区王府井',endLocation:'北京市海淀区中关村',mileAge:'9.2',fuel:'0.70'}"));
		server.store.getAsJsonObject("trackPoints").getAsJsonArray("2001").addAll(com.google.gson.JsonParser.parseString("[[116.41,39.91,0,0,1,0,0,'" + today
				+ " 20:30:00'],[116.31,39.98,0,0,0,0,0,'" + today + " 20:50:00']]").getAsJsonArray());
		Calendar now = Calendar.getInstance();
		AppRunner.tap(trips.findViewById(R.id.curMonth));
		AppRunner.pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
		waitUntil("today's three trips", () -> list.getCount() == 3);
		for (int i = 0; i < 3; i++) {
			for (int drags = 0; drags < 10 && !whole(AppRunner.row(list, i)); drags++)
				AppRunner.drag(trips.findViewById(android.R.id.content), 160, 400, 0, -120);
			assertTrue("trip " + i + " whole", whole(AppRunner.row(list, i)));
			AppRunner.tap(AppRunner.row(list, i));
			RoadRecodeMapActivity trip = follow(trips, RoadRecodeMapActivity.class);
			assertEquals(((RoadSegItem) list.getItemAtPosition(i)).startTime, trip.mRoadSegItem.startTime);
			AppRunner.tap(trip.findViewById(R.id.leftimage));
		}
	}

	@Test
	public void theCarsReplayStartsOnATripOfTwoFixes() {
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		server.store.getAsJsonArray("ubiTrips").add(com.google.gson.JsonParser.parseString("{recUid:'TR9010',objId:'2001',startTime:'" + today + " 20:30:00',endTime:'"
				+ today + " 20:50:00',startLocation:'北京市东城区王府井',endLocation:'北京市海淀区中关村',mileAge:'9.2',fuel:'0.70'}"));
		server.store.getAsJsonObject("trackPoints").getAsJsonArray("2001").addAll(com.google.gson.JsonParser.parseString("[[116.41,39.91,0,0,1,0,0,'" + today
				+ " 20:30:00'],[116.31,39.98,0,0,0,0,0,'" + today + " 20:50:00']]").getAsJsonArray());
		CarHistoryListActivity trips = openTrips();
		ListView list = trips.findViewById(R.id.listview);
		waitUntil("today's three trips", () -> list.getAdapter() != null && list.getCount() == 3);
		int evening = 0;
		while (!(today + " 20:30:00").equals(((RoadSegItem) list.getItemAtPosition(evening)).startTime))
			evening++;
		list.performItemClick(null, evening, evening);
		RoadRecodeMapActivity trip = follow(trips, RoadRecodeMapActivity.class);
		waitUntil("the trip's track", () -> text(trip, R.id.tvEnd).endsWith("\n20:50:00"));
		// the car's button starts the car's replay on the track
		AppRunner.tap(trip.findViewById(R.id.btn_show_car));
		assertEquals(R.drawable.map_btn_cxz_mycar_menu_move_hl, shadowOf(trip.findViewById(R.id.btn_show_car).getBackground()).getCreatedFromResId());
	}

	/** Signs in and opens the default car's trips: the car home's map button > trips. */
	private static CarHistoryListActivity openTrips() {
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> com.tordalia.app.MyApplication.getDefaultCar() != null);
		home.findViewById(R.id.tv_history_data).performClick();
		MyCarMapActivity map = follow(home, MyCarMapActivity.class);
		map.findViewById(R.id.btn_carhistory).performClick();
		CarHistoryListActivity trips = follow(map, CarHistoryListActivity.class);
		return trips;
	}

	/** A view shown whole on the screen. */
	private static boolean whole(View v) {
		Rect r = new Rect();
		return v != null && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
	}

	/** The list shows one trip, the one that started then. */
	private static boolean onlyTrip(ListView list, String start) {
		return list.getCount() == 1 && list.getItemAtPosition(0) instanceof RoadSegItem && start.equals(((RoadSegItem) list.getItemAtPosition(0)).startTime);
	}

	/** The word of a control as the user sees it: shown whole on the screen, with a size. */
	private static String shown(Activity a, int id) {
		TextView v = a.findViewById(id);
		Rect r = new Rect();
		assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight() && r.height() > 0);
		return v.getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
