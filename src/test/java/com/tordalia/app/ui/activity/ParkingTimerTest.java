/*
 * Tests the parking countdown reached from the second grid of the 4S page. The first test sets 1
 * hour 30 minutes with a memo and a place picked on the map, then checks the started
 * CountdownService, the alarm scheduled ten minutes before its end, and the time left running on
 * screen. The second test checks the photo memo, taken by the camera through the output URI. Each
 * test signs in for itself, while setUp and tearDown only start and stop the backend.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.countdown.MapChoiseActivity;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.service.NotificationService;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The parking timer from the 4S page's tools: the countdown service and the alarm ten minutes before the end. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTimerTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void anHourOfParkingCountsDownAndAlarmsTenMinutesBeforeItsEnd() {
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		home.findViewById(R.id.tv_main_4s).performClick();
		ServiceFor4SActivity fours = follow(home, ServiceFor4SActivity.class);
		((GridView) fours.findViewById(R.id.main_4s_gridview2)).performItemClick(null, 3, 3);
		// Item 3 of the second grid opened the timer.
		CountDownActivity timer = follow(fours, CountDownActivity.class);
		timer.findViewById(R.id.countdown_start_btn).performClick();
		// Starting before any time is picked only shows a toast.
		assertEquals(timer.getString(R.string.please_select_time), ShadowToast.getTextOfLatestToast());

		// The switcher's first child holds the pickers: hours at index 0 and minutes at index 1.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) timer.findViewById(R.id.timeviewswitch)).getChildAt(0);
		((NumberPicker) pickers.getChildAt(0)).setValue(1);
		((NumberPicker) pickers.getChildAt(1)).setValue(30);
		((EditText) timer.findViewById(R.id.count_memo_txt)).setText("B2层23号");
		// where I parked: the pin over the map's centre, on my position
		AMapLocationClient.setDeviceLocation(39.915, 116.404);
		// The location was set just before the picker opens, so the pin is centred on it.
		AppRunner.tap(timer.findViewById(R.id.addressmapview));
		// peek keeps the intent queued for follow, and this reference is used to answer with the
		// result below.
		Intent pick = shadowOf(timer).peekNextStartedActivityForResult().intent;
		MapChoiseActivity map = follow(timer, MapChoiseActivity.class);
		TextView place = map.findViewById(R.id.merchant_address_tv);
		waitUntil("the address under the pin", () -> place.length() > 0);
		map.findViewById(R.id.commit).performClick();
		shadowOf(timer).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		// The service reads back the place the map pick saved.
		LatLng parked = CountdownService.getAddressLatLng(timer);
		assertEquals(39.915, parked.latitude, 1e-5);
		assertEquals(116.404, parked.longitude, 1e-5);
		// Taken before the start, so end - start covers the whole duration plus the time the start
		// itself took.
		long start = System.currentTimeMillis();
		timer.findViewById(R.id.countdown_start_btn).performClick();
		Intent started;
		do { // the app's other services started on the way come first
			started = shadowOf(timer).getNextStartedService();
		} while (!CountdownService.class.getName().equals(started.getComponent().getClassName()));
		long end = started.getLongExtra(CountdownService.END_TIME, 0);
		// 1 h 30 min = 90 × 60000 = 5,400,000 ms, and end must fall less than 5 s after start plus
		// that.
		assertTrue(end - start >= 90 * 60000L && end - start < 90 * 60000L + 5000);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) timer.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Ten minutes earlier is end - 600,000 ms, and the alarm fires NotificationService.
		assertEquals(end - 10 * 60000L, alarm.triggerAtTime);
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Runs the service with the intent the screen sent, start id 1, so it drives the countdown
		// shown on the timer screen.
		ServiceController<CountdownService> service = Robolectric.buildService(CountdownService.class, started).create().startCommand(0, 1);
		try {
			// The switcher's second child shows the time left, and under 90 minutes it reads
			// 01:29:…
			TextView left = (TextView) ((ViewGroup) ((ViewGroup) timer.findViewById(R.id.timeviewswitch)).getChildAt(1)).getChildAt(0);
			waitUntil("the time left", () -> left.getText().toString().startsWith("01:29:"));
		} finally {
			// Destroyed in finally, so the service does not outlive a failed wait.
			service.destroy();
		}
	}

	@Test
	public void theCameraWritesAParkingPhotoThroughAUriItIsGranted() throws Exception {
		MainTabActivity home = AppRunner.signIn();
		home.findViewById(R.id.tv_main_4s).performClick();
		ServiceFor4SActivity fours = follow(home, ServiceFor4SActivity.class);
		((GridView) fours.findViewById(R.id.main_4s_gridview2)).performItemClick(null, 3, 3);
		CountDownActivity timer = follow(fours, CountDownActivity.class);
		// Grants the camera permission before the photo tap.
		shadowOf(timer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		timer.findViewById(R.id.count_memo_pic).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(timer).getNextStartedActivityForResult();
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera is another app: it can write only to a content URI it is granted
		assertEquals("content", out.getScheme());
		// The write-grant flag lets the camera app write through the URI.
		assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		// Stands in for the camera by writing to the file behind the URI, named by its last
		// segment under countdown/ in the app's files.
		try (OutputStream photo = new FileOutputStream(new File(timer.getFilesDir(), "countdown/" + out.getLastPathSegment()))) {
			photo.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		}
		// OK with no data, since the photo is already in the output file; the count label then
		// reads 1.
		shadowOf(timer).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals("1", ((TextView) timer.findViewById(R.id.count_memo_pic_txt)).getText().toString());
	}
}
