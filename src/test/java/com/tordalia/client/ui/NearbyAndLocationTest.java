/*
 * Exercises the nearby-friends screens and the chat's map-point sharing screen under Robolectric,
 * with a backend started in setUp and stopped in tearDown for each test. The nearby tests give the
 * map location client a device position and ask LocManager to locate, then poll the rendered texts
 * until the backend's answer shows. The sharing tests open a conversation and its location screen
 * before any position is known. They load chosen addresses into the screen's private geocoder and
 * drag the position marker with touch events at projected screen points. The tests share no state
 * beyond the backend and the stored credentials.
 */
package com.tordalia.client.ui;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.ui.activity.MainNearbyActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ChatLocationShareActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car friends near me (userNearby on CHAT_URL) and sharing a picked map point in a chat. */
@RunWith(RobolectricTestRunner.class)
public class NearbyAndLocationTest {
	/**
	 * Replaced in each setUp, so no test sees another test's server state.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// The screens read the signed-in user from these preferences. commit() writes
		// synchronously, so the values are in place before any activity is built.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).commit();
	}

	@After
	public void tearDown() {
		// Stopped after every test, so the next setUp starts an empty backend.
		AppRunner.stopBackend(server);
	}

	private static void locateAt(double lat, double lon) {
		// The device position must be set before startLocation, so the location that locating
		// produces carries these coordinates.
		AMapLocationClient.setDeviceLocation(lat, lon);
		LocManager.getInstance().startLocation();
	}

	@Test
	public void nearbyCarFriendsAreListedNearestFirstWithTheirDistance() {
		// MainNearbyActivity has no caller in the app: it is opened directly
		MainNearbyActivity nearby = Robolectric.buildActivity(MainNearbyActivity.class).setup().get();
		// Located only after the activity is built, so the list fills from a location that arrives
		// after setup.
		locateAt(39.909, 116.397);
		// Waits for the farthest expected user before asserting, so the whole answer is rendered
		// when the exact order and distance text are checked.
		waitUntil("the nearby users", () -> texts(nearby).contains("王芳"));
		// userNearby carries no auth, so I am listed too, at 0 m; 王芳 is 1762 m away
		assertTrue(texts(nearby), texts(nearby).contains("张伟\n10米以内\n李明\n895米\n王芳\n1.8公里\n"));
	}

	@Test
	public void theGenderFilterOfTheListKeepsOnlyWomen() {
		locateAt(39.909, 116.397);
		// Here the position is set before the activity is built, unlike the previous test.
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		main.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick(); // map -> list
		// Waiting for a male user first proves that the unfiltered list had loaded before the
		// filter is applied.
		waitUntil("the nearby users", () -> texts(main).contains("李明\n895米"));
		main.findViewById(com.tordalia.network.R.id.actionbar_title).performClick(); // the filter window
		// The latest popup is the filter window that the title click just opened.
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.femaleBtn).performClick();
		filter.getContentView().findViewById(R.id.confirmBtn).performClick();
		// Both parts are needed: the woman still shown and the man gone.
		waitUntil("only 王芳", () -> texts(main).contains("王芳") && !texts(main).contains("李明"));
	}

	@Test
	public void theFilterReopenedAfterAChoiceLeftUnconfirmedShowsTheFilterInForce() {
		// No position is set: only the filter window's radio state is checked, not the list.
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		main.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick(); // map -> list
		// Runs the work posted by the map-to-list switch before the title is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		View title = main.findViewById(com.tordalia.network.R.id.actionbar_title);
		title.performClick(); // the filter window
		// The same content view is read again after reopening. The assertions rely on the window
		// showing this view again rather than a new one.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.femaleBtn).performClick();
		filter.performClick(); // a tap beside the controls closes it unconfirmed
		title.performClick();
		// All-gender is checked again after reopening, so the unconfirmed female choice was
		// dropped.
		assertTrue(((RadioButton) filter.findViewById(R.id.allGenderBtn)).isChecked());
		assertFalse(((RadioButton) filter.findViewById(R.id.femaleBtn)).isChecked());
	}

	/** The screen that shares a map point in lisi's conversation, opened before any fix. */
	private static ChatLocationShareActivity locationShare() {
		// Clearing the device position opens the screen with no location, which the
		// send-before-location check relies on.
		AMapLocationClient.clearDeviceLocation();
		// The conversation's data URI is the friend's JID.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().setData(Uri.parse("lisi@localhost"))).setup().get();
		chat.findViewById(R.id.chat_select_btn).performClick();
		chat.findViewById(R.id.chat_mode_pos).performClick();
		return follow(chat, ChatLocationShareActivity.class);
	}

	/** The geocoder finds these addresses; my position's fix comes, and its marker is dragged from it to 39.915,116.41. */
	private static void dragMyPosition(ChatLocationShareActivity share, Address... addresses) throws Exception {
		// The activity keeps its Geocoder in a private field, so reflection reaches it. Its shadow
		// then answers lookups with the given addresses; none given means the lookup finds
		// nothing.
		Field coder = ChatLocationShareActivity.class.getDeclaredField("coder");
		coder.setAccessible(true);
		shadowOf((Geocoder) coder.get(share)).setFromLocation(Arrays.asList(addresses));
		// The position is set only after the screen is open, so the location arrives while the
		// screen is shown.
		AMapLocationClient.setDeviceLocation(39.909, 116.397);
		SupportMapFragment map = (SupportMapFragment) share.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// The condition never holds, so the call only lets 500 ms of queued work run, enough for
		// the location to arrive and the marker to be placed.
		waitUntil("my position's fix", () -> false, 500);
		// The projection maps coordinates to pixels for the map's current camera, so the gesture
		// matches wherever the map is centred.
		Point from = map.getMap().getProjection().toScreenLocation(new LatLng(39.909, 116.397));
		Point to = map.getMap().getProjection().toScreenLocation(new LatLng(39.915, 116.41));
		// Down 10 px above the point, where the marker's icon is drawn. Then a move to the
		// midpoint, a move to the target and an up at the target make a drag.
		touch(map, MotionEvent.ACTION_DOWN, from.x, from.y - 10);
		touch(map, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2);
		touch(map, MotionEvent.ACTION_MOVE, to.x, to.y);
		touch(map, MotionEvent.ACTION_UP, to.x, to.y);
	}

	@Test
	public void aDraggedPointIsSharedWithItsAddressButNotBeforeAFix() throws Exception {
		ChatLocationShareActivity share = locationShare();
		share.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick(); // send before any fix
		// A send with no location shows the nolocation toast and the screen stays open.
		assertEquals(share.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());

		Address address = new Address(Locale.CHINA);
		// The asserted text is the admin area, sub-locality and feature name joined in that order.
		address.setAdminArea("北京市");
		address.setSubLocality("东城区");
		address.setFeatureName("王府井大街");
		dragMyPosition(share, address);
		waitUntil("the address", () -> texts(share).contains("北京市东城区王府井大街"));
		share.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// The result carries its values in a Bundle under the key "bundle".
		Bundle got = shadowOf(share).getResultIntent().getBundleExtra("bundle");
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		// A tolerance of 0.001 degrees allows for the drop point being rounded to whole pixels.
		assertEquals(39.915, got.getDouble("lat"), 0.001);
		assertEquals(116.41, got.getDouble("lng"), 0.001);
		assertEquals("北京市东城区王府井大街", got.getString("address"));
	}

	@Test
	public void aDraggedPointWithoutAnAddressStopsLoading() throws Exception {
		ChatLocationShareActivity share = locationShare();
		dragMyPosition(share); // the geocoder knows no address there
		// The progress bar going GONE shows that the lookup ended even though it found no address.
		waitUntil("the lookup done", () -> share.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	private static void touch(SupportMapFragment map, int action, int x, int y) {
		// Both times are 0 and metaState is 0. recycle() returns the event to the pool after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		map.getView().dispatchTouchEvent(e);
		e.recycle();
	}
}
