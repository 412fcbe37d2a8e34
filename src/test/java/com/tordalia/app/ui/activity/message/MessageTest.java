/*
 * Checks the message screens against a local backend with saved credentials. setUp signs in over
 * HTTP and stores the returned token, user name, password and user id in the app's preferences.
 * Screens built with Robolectric.buildActivity therefore start signed in without the sign-in UI.
 * The tests cover listing, deleting and clearing messages of one type, pushes whose notifications
 * open the list and forward some types on, the home message button's click count, a collision
 * message's video link, per-car reminder switches and a voice push toggle. Assertions read both
 * the screens and the server's JSON store, where mine counts user 1001's messages of one type.
 */
package com.tordalia.app.ui.activity.message;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.app.ui.activity.MessageSwitchSettingActivity;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarControlActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MessageSettingActivity;
import com.tordalia.app.ui.activity.NewMessageTypeActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.fragment.CarComputerFragment;
import com.tordalia.app.ui.fragment.CarWarnMessageFragment;
import com.umeng.message.PushAgent;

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

import com.google.gson.JsonParser;

/** Warning messages read, deleted and cleared, and the alarm video; reminder switches and voice pushes; a push opening its screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Backend whose JSON store is seeded per test and read back to confirm that deletions,
	 * switches and click counts reached it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		// Posts a JSON body of cmd and params to the app endpoint; the reply's detail.loginToken
		// is saved below as login_token.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url(BackendServer.APP)).openConnection();
		c.setDoOutput(true);
		// Closing the output ends the request body before getInputStream reads the reply.
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"cmd\":\"appUserSignin\",\"params\":{\"userName\":\"" + AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}}")
					.getBytes(StandardCharsets.UTF_8));
		}
		// A reply without a detail object fails here, so a failed sign-in stops every test in
		// setUp.
		String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
				.getAsJsonObject("detail").get("loginToken").getAsString();
		// commit writes synchronously, so the values are in place before any activity is built;
		// userId 1001 matches the user field that mine filters on.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", token).putString("userId", "1001").commit();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void faultMessagesAreListedNewestFirstThenDeletedAndCleared() {
		NewMessageTypeActivity types = Robolectric.buildActivity(NewMessageTypeActivity.class).setup().get();
		ListView rows = null;
		// The fault list lives inside a fragment, so its ListView is found by scanning the
		// attached fragments; rows stays null if none is a CarWarnMessageFragment.
		for (android.support.v4.app.Fragment f : types.getSupportFragmentManager().getFragments())
			if (f instanceof CarWarnMessageFragment)
				rows = f.getView().findViewById(R.id.listView1);
		rows.performItemClick(rows.getChildAt(1), 1, 1); // the fault row, type 1
		MessageListActivity list = follow(types, MessageListActivity.class);
		ListView msgs = list.findViewById(R.id.listView1);
		waitUntil("the messages", () -> msgs.getAdapter().getCount() == 3);
		// Newest first: row 0 holds the latest fault and row 2 the oldest of the three.
		assertEquals("京A12345 发动机故障灯亮", msg(msgs, 0));
		assertEquals("京A12345 车门未关", msg(msgs, 2));

		// The long-click listener is called directly with a null view to raise the delete dialog
		// for row 0; button1 confirms it.
		msgs.getOnItemLongClickListener().onItemLongClick(msgs, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the deletion", () -> msgs.getAdapter().getCount() == 2);
		// With the newest message deleted, the former row 1 moves up to row 0.
		assertEquals("京A12345 蓄电池电压低", msg(msgs, 0));
		// The store keeps 2 type-1 messages for user 1001, so the deletion reached the backend
		// rather than only hiding the row.
		assertEquals(2, mine("1"));

		// The action bar's right button asks to clear the whole list; button1 confirms.
		list.mActionBar.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.button1).performClick();
		waitUntil("the clearing", () -> msgs.getAdapter().getCount() == 0);
		assertEquals(list.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, mine("1"));
		// Clearing only removed type 1: the user's two type-5 messages remain.
		assertEquals(2, mine("5"));
	}

	@Test
	public void aTappedPushOpensTheScreenOfItsTypeAndOtherTypesStayOnTheList() {
		Application app = RuntimeEnvironment.getApplication();
		// deliver returns the notification id; msgType 36 makes the list forward to
		// CarControlActivity, passing the type on as an extra.
		MessageListActivity list = tap(PushAgent.deliver(app, MessageListActivity.class, "车辆控制", "{\"extra\":{\"msgType\":\"36\"}}"));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CarControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("36", next.getStringExtra("msgType"));

		list = tap(PushAgent.deliver(app, MessageListActivity.class, "车辆故障", "{\"extra\":{\"msgType\":\"1\"}}"));
		ListView msgs = list.findViewById(R.id.listView1);
		waitUntil("the messages", () -> msgs.getAdapter().getCount() == 3);
		// Type 1 stays on the list: the list starts no further activity.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void theHomesMessageButtonIsCountedAndOpensTheMessageTypes() {
		MainTabActivity home = AppRunner.signIn();
		// The message button is the refresh-button id inside CarComputerFragment's view, so it is
		// clicked through that fragment.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof CarComputerFragment)
				f.getView().findViewById(com.tordalia.network.R.id.actionbar_refresh_btn).performClick();
		follow(home, NewMessageTypeActivity.class);
		// The store gains functionClicks only after the app has reported the tap, so the test
		// polls for the entry with this function's name.
		waitUntil("the tap counted", () -> server.store.has("functionClicks") && server.store.toString().contains("\"funcName\":\"消息提醒\""));
		for (JsonElement e : server.store.getAsJsonArray("functionClicks"))
			assertEquals("1001 android", e.getAsJsonObject().get("userId").getAsString() + " " + e.getAsJsonObject().get("platform").getAsString());
	}

	@Test
	public void aCollisionPushListsItsMessageWhoseVideoPlays() {
		// A type-7 message carrying vid R104, the file the video link must name.
		server.store.getAsJsonArray("messages").add(JsonParser.parseString(
				"{msgId:'7',userId:'1001',msgType:'7',msg:'京A12345 发生碰撞，行车记录仪已录像',time:'2026-10-30 07:45:00',objId:'2001',vid:'R104',read:false}"));
		MessageListActivity list = tap(PushAgent.deliver(RuntimeEnvironment.getApplication(), MessageListActivity.class, "碰撞告警", "{\"extra\":{\"msgType\":\"7\"}}"));
		ListView msgs = list.findViewById(R.id.listView1);
		waitUntil("the message", () -> msgs.getFooterViewsCount() == 0 && msgs.getAdapter().getCount() == 1); // the footer goes with the first page
		msgs.performItemClick(null, 0, 0);
		Intent[] video = new Intent[1];
		waitUntil("the video", () -> (video[0] = shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW + " video/mp4", video[0].getAction() + " " + video[0].getType());
		// The link is the server base, then /roadlens/files/, then the message's vid plus .mp4.
		assertEquals(server.url("") + "/roadlens/files/R104.mp4", video[0].getDataString());
	}

	@Test
	public void aReminderSwitchIsSavedForTheCarAndNeedsACar() {
		// Built with no default car, so toggling a row must only raise the no-car toast.
		MessageSwitchSettingActivity none = Robolectric.buildActivity(MessageSwitchSettingActivity.class).setup().get();
		ListView rows0 = none.findViewById(R.id.listView1);
		// getView with a null convertView builds a new row outside the list, whose toggle is
		// clicked directly.
		rows0.getAdapter().getView(1, null, rows0).findViewById(R.id.ll_toggle).performClick();
		assertEquals(none.getString(R.string.has_not_add_car), ShadowToast.getTextOfLatestToast());

		CarInfo car = new CarInfo();
		car.objId = "2001";
		car.lpno = "京A12345";
		// The default car is global state; the finally block resets it so later tests start with
		// none.
		MyApplication.setDefaultCar(car);
		try {
			MessageSwitchSettingActivity set = Robolectric.buildActivity(MessageSwitchSettingActivity.class).setup().get();
			ListView rows = set.findViewById(R.id.listView1);
			// MessageNotifyType holds the flags loaded from the server, so waiting on it means the
			// switches have arrived.
			waitUntil("the switches", () -> "1".equals(MessageNotifyType.DIANHUO.getSwitchflag()) && "0".equals(MessageNotifyType.DUANDIAN.getSwitchflag()));
			rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_toggle).performClick(); // ignition reminders (9006) off
			waitUntil("the saving", () -> set.getString(R.string.set_sucess).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("0", server.store.getAsJsonObject("msgRemind").getAsJsonObject("2001").get("9006").getAsString());
			// 7000 is also expected to be stored as 0 for car 2001 after the save.
			assertEquals("0", server.store.getAsJsonObject("msgRemind").getAsJsonObject("2001").get("7000").getAsString());
		} finally {
			MyApplication.setDefaultCar(null);
		}
	}

	@Test
	public void aVoicePushIsTurnedOffByTappingItsRow() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_message_setting).performClick();
		MessageSettingActivity voice = follow(settings, MessageSettingActivity.class);
		ToggleButton fireUp = voice.findViewById(R.id.trouble_toogle);
		// The toggle starts checked once the server's settings are loaded.
		waitUntil("the voice pushes", () -> fireUp.isChecked());
		assertEquals(voice.getString(R.string.voice_fire_up_on), fireUp.getText().toString());
		voice.findViewById(R.id.ll_trouble).performClick();
		// The saved value is read from the user's voicePush object on the server.
		waitUntil("the saving", () -> server.user(AppRunner.USER).getAsJsonObject("voicePush").get("fireUp").getAsInt() == 0);
		assertEquals(voice.getString(R.string.voice_fire_up_off), fireUp.getText().toString());
	}

	/**
	 * Turns a notification id into the MessageListActivity its content PendingIntent would open,
	 * by building the activity from the intent saved in that PendingIntent.
	 */
	private static MessageListActivity tap(int notification) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pi = shadowOf(nm).getNotification(notification).contentIntent;
		return Robolectric.buildActivity(MessageListActivity.class, shadowOf(pi).getSavedIntent()).setup().get();
	}

	private static String msg(ListView l, int row) {
		return ((MsgListPageBean.MsgItem) l.getAdapter().getItem(row)).msg;
	}

	/**
	 * Counts user 1001's messages of the given type; both fields are compared as strings.
	 */
	private int mine(String type) {
		int n = 0;
		for (JsonElement e : server.store.getAsJsonArray("messages"))
			if (e.getAsJsonObject().get("userId").getAsString().equals("1001") && e.getAsJsonObject().get("msgType").getAsString().equals(type))
				n++;
		return n;
	}
}
