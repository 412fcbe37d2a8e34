/*
 * Runs the chat screens against a prosody server started once for the class with three registered
 * users, plus a backend started for each test. setUp signs the app user in through preferences and
 * starts XMPPService. It registers the service's binder with Robolectric for the roster intent and
 * for each friend's chat intent, and opens a second Smack connection as lisi whose received
 * messages collect in a queue. Tests drive the screens, then poll that queue to see what reached
 * the friend, or send packets from lisi's connection to see what the app shows. Helpers fetch a
 * user's card by IQ and read uploaded files back by URL.
 */
package com.tordalia.client.ui.tab;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.amap.api.maps.CameraUpdateFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.ui.activity.EditPersonInfoActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.ChatServer;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.iqprovider.CardIQ;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.fragment.MainSettingFragment;

import com.tordalia.app.bean.ChatUserSearchBean.User;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Chat with car friends over prosody, and public cars on the map, from the chat tile's CarNetMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendsChatTest {
	/**
	 * Bare JIDs on the "localhost" domain that ChatServer registers its users under.
	 */
	private static final String ME = AppRunner.USER + "@localhost", LISI = "lisi@localhost";
	private static ChatServer chat;
	private BackendServer server;
	private XMPPService service;
	private XMPPConnection lisi;
	/**
	 * Filled from Smack's listener thread and polled by the test thread, so it must be a
	 * thread-safe queue.
	 */
	private final BlockingQueue<Message> lisiGot = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startChat() throws Exception {
		// Arguments come in user/password pairs: three users.
		chat = ChatServer.start(AppRunner.USER, AppRunner.PASSWORD, "lisi", "abc123", "liming", "li1234");
	}

	@AfterClass
	public static void stopChat() throws Exception {
		// Stops the prosody process after the last test.
		chat.close();
	}

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		// signed in as handlerLoginInfo leaves it, then the home screen starts the chat service
		UserPrefenrence.getSharedPreferences(app).edit().putString("username", AppRunner.USER).putString("password", AppRunner.PASSWORD).commit();
		// Stores the chat account for the same user whose credentials were just written.
		ChatConfiguration.saveUserPreferences(app, AppRunner.USER);
		// startCommand with flags 0 and startId 1 starts the service the way the home screen
		// would.
		service = Robolectric.buildService(XMPPService.class).create().startCommand(0, 1).get();
		// the host binds what the screens ask for: the roster service, or the chat service of a JID
		ComponentName cn = new ComponentName(app, XMPPService.class);
		// Robolectric connects bindService only to intents registered here, so the plain service
		// intent gets the service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, XMPPService.class), cn, service.onBind(new Intent()));
		// Conversation screens bind with the friend's JID as data, which makes a different intent.
		// Each JID a test opens needs its own registration.
		for (String jid : new String[] { LISI, "liming@localhost" }) {
			Intent chatIntent = new Intent(app, XMPPService.class).setData(Uri.parse(jid));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(chatIntent, cn, service.onBind(chatIntent));
		}
		ConnectionConfiguration cc = new ConnectionConfiguration("127.0.0.1", chat.port, ChatServer.DOMAIN);
		// Plain TCP to the local server, without TLS.
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		lisi = new XMPPConnection(cc);
		lisi.connect();
		// Logs in with resource "test", so lisi's full JID is lisi@localhost/test.
		lisi.login("lisi", "abc123", "test");
		// The filter lets only Message packets through, so the cast in the listener holds.
		lisi.addPacketListener(p -> lisiGot.add((Message) p), new PacketTypeFilter(Message.class));
		// The app's own connection must be authenticated before any test sends or receives.
		waitUntil("chat sign-in", () -> SmackableImp.getInstance().isAuthenticated());
	}

	@After
	public void tearDown() {
		// Disconnects the friend first, then destroys the service and stops the backend.
		lisi.disconnect();
		service.onDestroy();
		AppRunner.stopBackend(server);
	}

	private static void say(XMPPConnection from, String to, String text) {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(text);
		from.sendPacket(m);
	}

	@Test
	public void aFriendsTextsArriveInTheConversationAndTheReplyReachesHim() throws Exception {
		// Sent before the main screen exists. The texts reach the app's connection and show when
		// the recent tab opens.
		say(lisi, ME, "你好");
		say(lisi, ME, "明天一起洗车?");
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		main.setCurrentTab(1);
		ListView recent = main.findViewById(android.R.id.list);
		// One row for both texts, so recent chats are grouped by sender.
		waitUntil("the recent chat", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1 && texts(main).contains("明天一起洗车?"));
		waitUntil("the marquee", () -> texts(main).contains("车友会周末自驾游报名开始啦")); // its reply comes on its own
		shadowOf(recent).performItemClick(0);
		ChatActivity conversation = follow(main, ChatActivity.class);
		waitUntil("both texts", () -> texts(conversation).contains("你好") && texts(conversation).contains("明天一起洗车?"));

		((EditText) conversation.findViewById(R.id.chat_userInput)).setText("好的，九点见");
		conversation.onWindowFocusChanged(true); // the window shows: the screen binds the chat service
		// Lets the service binding finish before the send button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		conversation.findViewById(R.id.chat_msg_send).performClick();
		// Waits up to 10 s. A null result would fail at getBody.
		Message got = lisiGot.poll(10, TimeUnit.SECONDS);
		assertEquals("好的，九点见", got.getBody());
		// The sender is the full JID, my bare JID followed by a resource.
		assertTrue(got.getFrom().startsWith(ME));
		waitUntil("my reply in the conversation", () -> texts(conversation).contains("好的，九点见"));
	}

	@Test
	public void aFaceTappedInThePanelIsWrittenByItsNameAndShowsItsOwnPicture() throws Exception {
		ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, new Intent().setData(Uri.parse(LISI))).setup().get();
		conversation.findViewById(R.id.chat_biaoqing_btn).performClick();
		ViewGroup pages = conversation.findViewById(R.id.chat_mojie_viewpager);
		// The face pages are filled after the panel opens, so the test waits for them.
		waitUntil("the faces", () -> pages.getChildCount() > 0);
		((android.widget.GridView) pages.getChildAt(0)).performItemClick(null, 14, 14); // 抓狂, the fifteenth face
		EditText input = conversation.findViewById(R.id.chat_userInput);
		android.text.style.ImageSpan[] face = input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class);
		// Joins the text and the span's drawable resource into one string, so a failure shows
		// both. The input holds the face's bracketed name, and an ImageSpan over it draws the
		// picture.
		assertEquals("[抓狂] " + R.drawable.e014, input.getText() + " " + shadowOf(face[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFriendsVoiceMessagePlaysWithItsAnimatedIcon() throws Exception {
		Message voice = new Message(ME, Message.Type.chat);
		voice.setBody("[语音]");
		// The msgtype property marks a voice message, and url points at a file the backend serves.
		voice.setProperty("msgtype", ChatProvider.ChatConstants.TYPE_VOICE);
		voice.setProperty("url", server.url("/files/") + "hello.amr");
		lisi.sendPacket(voice);
		ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, new Intent().setData(Uri.parse(LISI))).setup().get();
		conversation.onWindowFocusChanged(true);
		ListView list = ((PullToRefreshListView) conversation.findViewById(R.id.refresh_listView)).getRefreshableView();
		// Three rows: the message between the list's header and footer.
		waitUntil("the voice message", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // the message between header and footer
		// playing it marks its row, whose icon animates (a roster change under way, such as lisi's presence, resets the mark)
		waitUntil("the animated icon", () -> {
			// The click is repeated on every poll, because the mark it sets can be reset before
			// the icon is checked.
			shadowOf(list).performItemClick(1);
			shadowOf(Looper.getMainLooper()).idle();
			android.graphics.drawable.Drawable icon = list.getChildAt(1).findViewById(R.id.chatting_voice_im).getBackground();
			return icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning();
		});
	}

	@Test
	@Config(shadows = Microphone.class)
	public void aPictureAndAVoiceMessageAreUploadedAndReachTheFriend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Adds lisi to the roster, because only friends get pictures and voice.
		SmackableImp.getInstance().addRosterItem(LISI, "李四", null); // pictures and voice go to friends only
		waitUntil("lisi among the friends", () -> LocalRosterCursorAdapter.hasContainRoster(app, LISI));
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		// Tab index 2 is the friends list. lisi is its only row, position 0.
		main.setCurrentTab(2);
		ListView friends = main.findViewById(R.id.indexstickylistview);
		waitUntil("lisi in the friends tab", () -> texts(main).contains("李四"));
		shadowOf(friends).performItemClick(0);
		ChatActivity conversation = follow(main, ChatActivity.class);
		conversation.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// a picture from the gallery
		File picture = new File(app.getCacheDir(), "car.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Robolectric's content resolver returns this cursor for the picked URI. Its DATA column
		// gives the screen the picture's file path.
		Uri picked = Uri.parse("content://gallery/images/7"); // the gallery answers with the picture's file
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DATA));
		row.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(app.getContentResolver()).setCursor(picked, row);
		conversation.findViewById(R.id.chat_select_btn).performClick();
		conversation.findViewById(R.id.chat_mode_pic).performClick();
		// Hands the gallery's answer to the activity result that the picture button started.
		shadowOf(conversation).receiveResult(shadowOf(conversation).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Waits until the queue is non-empty, so the poll that follows returns at once.
		waitUntil("the picture at lisi's", () -> !lisiGot.isEmpty());
		Message got = lisiGot.poll();
		assertEquals(ChatProvider.ChatConstants.TYPE_PIC, got.getProperty("msgtype"));
		// Downloads the uploaded file from the URL in the message. Byte equality shows the picture
		// was uploaded unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), served((String) got.getProperty("url")));
		// a voice message: the button held over a second
		conversation.findViewById(R.id.chat_voice_change).performClick();
		// the window's focused view, which Robolectric's activity does not report by itself
		shadowOf(conversation).setCurrentFocus(conversation.getWindow().getDecorView().findFocus());
		View record = conversation.findViewById(R.id.chat_record_button);
		// Down, then 1100 ms of real time, then up: a hold longer than one second.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		waitUntil("the voice message at lisi's", () -> !lisiGot.isEmpty());
		got = lisiGot.poll();
		assertEquals(ChatProvider.ChatConstants.TYPE_VOICE, got.getProperty("msgtype"));
		// The served file holds exactly the bytes that the Microphone shadow wrote when recording
		// stopped.
		assertArrayEquals(Microphone.RECORDED, served((String) got.getProperty("url")));
	}

	/** The device's microphone: a stopped recording leaves its sound, 1.1 s long, in the recorder's output file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Any bytes would do: the test only compares them with what the server returns.
		 */
		static final byte[] RECORDED = "#!AMR\n<voice frames>".getBytes(StandardCharsets.US_ASCII);

		@Implementation
		@Override
		protected void stop() {
			// The normal shadow stop runs first, so the recorder's state changes as usual.
			super.stop();
			try {
				// Writes to the output path that the app gave the recorder.
				Files.write(new File(getOutputPath()).toPath(), RECORDED);
				// MediaInfo(1100, 0) gives the file a duration of 1100 ms and no preparation
				// delay, so a player reports a 1.1 s clip.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(1100, 0));
			} catch (java.io.IOException e) {
				// stop() cannot throw a checked exception, so an IO failure is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}

	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole response body.
			return in.readAllBytes();
		}
	}

	@Test
	public void aUserFoundByNameIsAddedAndShowsInTheFriendsTab() {
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		main.setCurrentTab(2);
		main.findViewById(com.tordalia.network.R.id.actionbar_right_ibtn).performClick();
		ChatRosterSearchActivity search = follow(main, ChatRosterSearchActivity.class);
		search.findViewById(R.id.roster_name_search).performClick();
		search.findViewById(R.id.roster_search_btn).performClick();
		// A search with an empty input shows the input_username toast.
		assertEquals(search.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.roster_search_edittext)).setText("li");
		search.findViewById(R.id.roster_search_btn).performClick();
		ListView found = search.findViewById(R.id.roster_searchlist);
		// Three rows: two matching users and the footer.
		waitUntil("the users found", () -> found.getAdapter().getCount() == 3); // lisi, liming + the footer
		assertTrue(texts(search).contains("李四\n") && texts(search).contains("李明\n京D33333"));
		// The two users can come back in either order, so the index of the liming row is chosen by
		// name.
		shadowOf(found).performItemClick(((User) found.getItemAtPosition(0)).userName.equals("liming") ? 0 : 1);
		CarFriendInfoActivity card = follow(search, CarFriendInfoActivity.class);
		assertTrue(texts(card).contains("京D33333"));
		card.findViewById(R.id.car_friend_add_friends).performClick();
		// the dialog's confirm button
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// button1 is the confirm button.
		dialog.findViewById(com.tordalia.oxygen.R.id.button1).performClick();

		// A new main screen reads the friends tab fresh after the add.
		CarNetMainActivity back = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		back.setCurrentTab(2);
		waitUntil("the new friend", () -> texts(back).contains("李明"));
	}

	@Test
	public void anEditedNicknameIsReadBackFromTheServer() throws Exception {
		Card mine = MyCardManager.getInstance().getCard(RuntimeEnvironment.getApplication());
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ModiftyNickNameActivity.class).putExtra("modifty", ModiftyNickNameActivity.NICK_NAME)
				.putExtra("card", mine);
		ModiftyNickNameActivity screen = Robolectric.buildActivity(ModiftyNickNameActivity.class, edit).setup().get();
		((EditText) screen.findViewById(R.id.new_user_info_edit)).setText("  老张  ");
		screen.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn).performClick();
		// The screen finishes once it has saved.
		assertTrue(screen.isFinishing());
		// lisi asks the server for my card
		waitUntil("the card on the server", () -> "老张".equals(cardOf(lisi, ME).getNickName()));
	}

	@Test
	public void anAvatarPickedInTheProfileIsUploadedAndShowsOnMyCard() throws Exception {
		pickAvatar();
		// lisi asks the server for my card: its first album picture is the upload, served back (not an earlier test's)
		Card[] mine = new Card[1];
		// The lambda cannot assign a local, so a one-element array keeps the last card fetched.
		// The URL prefix check accepts only a photo served by this test's backend.
		waitUntil("the avatar on my card", () -> (mine[0] = cardOf(lisi, ME)).getAlbum() != null && ((Card.Photo) mine[0].getAlbum().get(0)).url.startsWith(server.url("/")));
		byte[] served = served(((Card.Photo) mine[0].getAlbum().get(0)).url);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the served file is a JPEG.
		assertTrue(served.length > 2 && (served[0] & 0xff) == 0xff && (served[1] & 0xff) == 0xd8);
	}

	/** The user picks a 480x480 photo from the album as his avatar in the profile; it is uploaded. */
	private static void pickAvatar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Opens the profile from settings, the way a user reaches it.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_person_info).performClick();
		EditPersonInfoActivity profile = follow(settings, EditPersonInfoActivity.class);
		File picture = new File(app.getCacheDir(), "me.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		profile.findViewById(R.id.ll_head_icon).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // the album
		// Answers the album pick with the file URI of the photo written above.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void myChatCardWithAPhotoAvatarKeepsEachControlOnTheScreenForAFinger() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppRunner.signIn(); // the home screen puts my cars on my card
		waitUntil("my car on my card", () -> MyCardManager.getInstance().getCard(app).getVehicleList() != null && !MyCardManager.getInstance().getCard(app).getVehicleList().isEmpty());
		pickAvatar();
		waitUntil("the avatar on my card", () -> MyCardManager.getInstance().getCard(app).getAlbum() != null);
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		MainSettingFragment card = new MainSettingFragment();
		// commitNow attaches the fragment synchronously, so its views can be found on the next
		// line.
		main.getSupportFragmentManager().beginTransaction().replace(main.getCotentViewId(), card).commitNow();
		ImageView avatar = main.findViewById(R.id.user_icon);
		waitUntil("the photo as avatar", () -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() > 24); // not the 24 px stand-by picture
		// the album's add cell asks camera or album, the rows open their editor, the friends toggle flips
		ViewGroup grid = main.findViewById(R.id.user_icon_grid);
		// Two cells: the uploaded photo and the add cell.
		waitUntil("the album's photo and add cells", () -> grid.getChildCount() == 2);
		AppRunner.tap(grid.getChildAt(1));
		// Each dialog is dismissed so the next tap starts with none showing.
		AppRunner.shownDialog().dismiss();
		int[] rows = { R.id.user_nickname_relative, R.id.user_sex_relative, R.id.user_sign_relative, R.id.user_car_relative };
		for (int i = 0; i < rows.length; i++) {
			AppRunner.tap(main.findViewById(rows[i]));
			// The rows open their editor for a result, with "modifty" set to 1 to 4 in the order
			// the rows are listed.
			assertEquals(i + 1, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("modifty", 0));
		}
		CompoundButton friends = main.findViewById(R.id.add_friend);
		// The start state depends on earlier tests, so only the flip is asserted.
		boolean was = friends.isChecked();
		AppRunner.tap(friends);
		assertEquals(!was, friends.isChecked());
		// the finger pushes the card up from under the tabs: the public toggle and 清除 ask in a dialog
		AppRunner.drag(card.getView(), 100, 250, 0, -200);
		for (int id : new int[] { R.id.toogle_sharecar, R.id.user_clear_info }) {
			// Each of the two controls must show a dialog, which is then dismissed.
			AppRunner.tap(main.findViewById(id));
			AppRunner.shownDialog().dismiss();
		}
	}

	@Test
	public void sharingMyCarTurnedOnBeforeItsServiceTypesCameAsksOnceTheyCome() {
		Application app = RuntimeEnvironment.getApplication();
		AppRunner.signIn();
		waitUntil("my car on my card", () -> MyCardManager.getInstance().getCard(app).getVehicleList() != null && !MyCardManager.getInstance().getCard(app).getVehicleList().isEmpty());
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(main.getCotentViewId(), new MainSettingFragment()).commitNow();
		CompoundButton share = main.findViewById(R.id.toogle_sharecar);
		share.performClick(); // the service types the card asked for have not come yet
		// The first click, made before the service types have come, leaves the toggle off.
		assertFalse(share.isChecked());
		waitUntil("the share dialog", () -> {
			// The click is repeated on every poll until a dialog shows. After that the toggle is
			// on.
			share.performClick();
			return AppRunner.shownDialog() != null;
		});
		assertTrue(share.isChecked());
	}

	private static Card cardOf(XMPPConnection from, String jid) {
		// A card query is sent to the given JID. The collector is created before sending, keyed on
		// the packet ID, so the reply cannot be missed.
		CardIQ get = new CardIQ(null);
		get.setTo(jid);
		PacketCollector answer = from.createPacketCollector(new PacketIDFilter(get.getPacketID()));
		from.sendPacket(get);
		// Waits up to 5000 ms and gives null if no reply came.
		Packet got = answer.nextResult(5000);
		// Removes the collector so it stops gathering packets.
		answer.cancel();
		// An empty Card stands for no reply or a reply of another type. A polling caller then just
		// sees no nickname or album and tries again.
		return got instanceof CardIQ ? ((CardIQ) got).card : new Card();
	}

	@Test
	public void publicCarsInTheMapAreaShowAndATapOpensTheDriversCard() {
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		// The first fragment of the main screen holds the nearby map.
		Fragment nearby = main.getSupportFragmentManager().getFragments().get(0);
		SupportMapFragment map = (SupportMapFragment) nearby.getChildFragmentManager().findFragmentById(R.id.mapFragment);
		// Centres the camera and sets zoom 13, so both public cars are in view.
		map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9075, 116.392), 13));
		// The tap is repeated on every poll because the markers arrive asynchronously. tap always
		// returns true, so the text decides.
		waitUntil("王芳's car", () -> tap(map, 39.900, 116.380) && texts(main).contains("王芳"));
		tap(map, 39.89, 116.40); // a tap on the map below closes the window
		waitUntil("李明's car", () -> tap(map, 39.915, 116.404) && texts(main).contains("李明") && texts(main).contains("京D33333"));
		ViewGroup mapView = (ViewGroup) map.getView();
		// The info window is the last child added to the map's view.
		mapView.getChildAt(mapView.getChildCount() - 1).performClick(); // the info window
		CarFriendInfoActivity card = follow(main, CarFriendInfoActivity.class);
		assertTrue(texts(card).contains("李明\n") && texts(card).contains("京D33333"));
	}

	/** A finger tap just above the point, where the marker's icon stands. */
	private static boolean tap(SupportMapFragment map, double lat, double lon) {
		// Projects the coordinates to pixels with the map's current camera.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lon));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, p.x, p.y - 10, 0);
			map.getView().dispatchTouchEvent(e);
			e.recycle();
		}
		// Always true, so it can open an && inside a waitUntil condition.
		return true;
	}

	@Test
	public void myTripGoesToAFriendAsATripAndHisOpensOnTheReplayWithWhatItUsed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the seeded trips of 2024-05-01 are made today's, the day the trip list opens on; lisi's car made one too
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		for (String k : new String[] { "ubiTrips", "trackPoints" })
			server.store.add(k, JsonParser.parseString(server.store.get(k).toString().replace("2024-05-01", today)));
		// Adds a trip for car 2003 that lisi's conversation refers to later.
		server.store.getAsJsonArray("ubiTrips").add(JsonParser.parseString("{recUid:'TR9101',objId:'2003',startTime:'" + today + " 07:00:00',endTime:'" + today
				+ " 07:20:00',mileAge:'8.0',fuel:'0.80'}"));
		// The trip's track gets two points, stamped with its start and end times.
		server.store.getAsJsonObject("trackPoints").add("2003", JsonParser.parseString("[[116.40,39.90,0,0,1,0,0,'" + today + " 07:00:00'],[116.46,39.92,40,90,1,0,0,'"
				+ today + " 07:20:00']]"));
		AppRunner.signIn();
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null);
		// Trips go only to friends, so lisi is added to the roster first.
		SmackableImp.getInstance().addRosterItem(LISI, "李四", null); // trips go to friends only
		waitUntil("lisi among the friends", () -> LocalRosterCursorAdapter.hasContainRoster(app, LISI));
		ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, new Intent().setData(Uri.parse(LISI))).setup().get();
		conversation.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// my morning trip, picked from my trips, reaches lisi as a trip
		conversation.findViewById(R.id.chat_select_btn).performClick();
		conversation.findViewById(R.id.chat_mode_trace).performClick();
		// The pick intent is taken before follow(), so the result can be handed back to that exact
		// request.
		Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
		CarHistoryListActivity trips = follow(conversation, CarHistoryListActivity.class);
		ListView list = trips.findViewById(R.id.listview);
		// Two trips of the default car fall on today after the date rewrite.
		waitUntil("today's trips", () -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		// Feeds the trips screen's own result code and intent back to the conversation.
		shadowOf(conversation).receiveResult(pick, shadowOf(trips).getResultCode(), shadowOf(trips).getResultIntent());
		Message got = lisiGot.poll(10, TimeUnit.SECONDS);
		assertEquals(ChatProvider.ChatConstants.TYPE_TRACE, got.getProperty("msgtype"));
		// TR9001 is the first row's trip. It is put in the message's extrajson.
		assertTrue((String) got.getProperty("extrajson"), ((String) got.getProperty("extrajson")).contains("\"recUid\":\"TR9001\""));
		// lisi's trip, opened from the conversation: its track and what it used
		Message trip = new Message(ME, Message.Type.chat);
		trip.setBody("[轨迹]");
		trip.setProperty("msgtype", ChatProvider.ChatConstants.TYPE_TRACE);
		// The extrajson names lisi's trip, its car and its times, from which the replay loads the
		// track and usage.
		trip.setProperty("extrajson", "{\"recUid\":\"TR9101\",\"vechileObjId\":\"2003\",\"startTime\":\"" + today + " 07:00:00\",\"endTime\":\"" + today + " 07:20:00\"}");
		lisi.sendPacket(trip);
		ListView rows = ((PullToRefreshListView) conversation.findViewById(R.id.refresh_listView)).getRefreshableView();
		// Four rows: two trip messages between header and footer.
		waitUntil("both trips", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4); // between header and footer
		// Row 2 is lisi's trip, the later of the two messages.
		shadowOf(rows).performItemClick(2);
		RoadRecodeMapActivity replay = follow(conversation, RoadRecodeMapActivity.class);
		// Worked example: 0.80 L over the trip's 8.0 km gives 0.80 / 8.0 × 100 = 10.00 L/100KM.
		assertEquals("0.80L 10.00L/100KM 6.28元", text(replay, R.id.txt_oilcount) + " " + text(replay, R.id.txt_avgoil) + " " + text(replay, R.id.txt_referenceoil));
	}

	private static String text(Activity a, int id) {
		// Reads a TextView's text by its id.
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The user goes offline and sends these texts to lisi from their conversation. */
	private static ChatActivity offlineConversation(String... texts) {
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the app's chat connection down, the way the user does from the main screen.
		main.toggleConnection(); // the user goes offline
		// Waits until the connection is no longer authenticated, so the following sends happen
		// offline.
		waitUntil("offline", () -> !SmackableImp.getInstance().isAuthenticated());
		ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, new Intent().setData(Uri.parse(LISI))).setup().get();
		// Focus makes the conversation bind the chat service before texts are sent.
		conversation.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		for (String text : texts) {
			((EditText) conversation.findViewById(R.id.chat_userInput)).setText(text);
			conversation.findViewById(R.id.chat_msg_send).performClick();
		}
		return conversation;
	}

	@Test
	public void offlineATextIsKeptAsNotSentAndAnUnknownPlateFindsNobody() throws Exception {
		ChatActivity conversation = offlineConversation("在吗");
		// Reads the stored row of the offline text from the chat provider.
		try (Cursor row = conversation.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "fileprogress" }, "message = ?", new String[] { "在吗" }, null)) {
			assertTrue(row.moveToFirst());
			// A fileprogress of -1 is how the text is kept as not sent.
			assertEquals(-1, row.getInt(0));
		}
		// Nothing reaches lisi within a second while offline.
		assertNull(lisiGot.poll(1, TimeUnit.SECONDS));

		ChatRosterSearchActivity search = Robolectric.buildActivity(ChatRosterSearchActivity.class).setup().get();
		// Switches the search to plates.
		search.findViewById(R.id.roster_lpno_search).performClick();
		((EditText) search.findViewById(R.id.roster_search_edittext)).setText("沪Z99999");
		search.findViewById(R.id.roster_search_btn).performClick();
		waitUntil("the empty result", () -> texts(search).contains(search.getString(R.string.no_data)));
		// One row: the list's footer only.
		assertEquals(1, ((ListView) search.findViewById(R.id.roster_searchlist)).getAdapter().getCount()); // the footer only
	}

	@Test
	public void theUnsentTextLongPressedIsTheOneSentAgainThoughAMessageArrivesMeanwhile() throws Exception {
		ChatActivity conversation = offlineConversation("在吗", "还在吗");
		// doConnect returns true once the app is back online.
		assertTrue(SmackableImp.getInstance().doConnect()); // back online
		ListView rows = ((PullToRefreshListView) conversation.findViewById(R.id.refresh_listView)).getRefreshableView();
		// Four rows: both unsent texts between header and footer.
		waitUntil("both texts", () -> rows.getAdapter().getCount() == 4); // between header and footer
		// Row 1 is the first text.
		AppRunner.longPress(AppRunner.row(rows, 1)); // 在吗
		// A message arrives between the long press and the confirm, so the list changes while the
		// dialog is open.
		say(lisi, ME, "你好");
		waitUntil("lisi's text", () -> texts(conversation).contains("你好"));
		// button2 is the 确定 (confirm) button.
		AppRunner.shownDialog().findViewById(com.tordalia.oxygen.R.id.button2).performClick(); // 确定
		// The resent text is the long-pressed one, even though the list changed in between.
		assertEquals("在吗", lisiGot.poll(10, TimeUnit.SECONDS).getBody());
	}
}
