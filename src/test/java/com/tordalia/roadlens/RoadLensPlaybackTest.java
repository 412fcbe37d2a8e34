/*
 * Robolectric tests of the album reached from the dash-cam live view: loop recordings on the
 * device card are listed, streamed and deleted, their downloads are paused and resumed through
 * PhotoDownloadService, and collision shots come from the cloud or from a collision push message.
 * setUp starts the cloud via RoadLensSettingsTest.startCloud, then the fake device. It reports
 * Wi-Fi, clears earlier downloads and records three loop recordings plus one photo on the device.
 * The helpers album, loopRecordings, collisions and player poll fragments until their views and
 * adapters exist, because screens load their lists asynchronously. Downloads are checked byte for
 * byte against the server's content.
 */
package com.tordalia.roadlens;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tordalia.app.AppRunner.tap;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.navigation.NavigationTaskTest;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.fragment.StorageCardFragment;
import com.tordalia.roadlens.fragment.VideoFragment;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.RoadlensCmds;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.adapterview.GenericAdapter;
import roadlens.CareyesServer;

/** The loop recordings on the dash-cam's card, played and deleted on the device; their download paused and resumed; collision shots, also from a collision push. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensPlaybackTest {
	private CareyesServer device;
	private BackendServer cloud;
	/**
	 * The loops are stored in recording order; the resume test maps resource id n to loops[n - 1].
	 */
	private final JsonObject[] loops = new JsonObject[3];

	@Before
	public void setUp() throws Exception {
		cloud = RoadLensSettingsTest.startCloud();
		device = CareyesServer.start(7777, "DEV-7001", "300123");
		NetManager.CAREYES_IP = "127.0.0.1";
		UserManager.deleteUser(RuntimeEnvironment.getApplication());
		RoadLensSettingsTest.onRoadWifi();
		RoadLensAlbumTest.noneDownloaded();
		// The first argument is the category that loopRecordings filters on ("3"). Recordings on
		// two days give grid sections 1, 2, 2.
		loops[0] = device.record("3", "2", "2026-11-01", "19:30:00");
		loops[1] = device.record("3", "2", "2026-11-02", "08:00:00");
		loops[2] = device.record("3", "2", "2026-11-02", "08:03:00");
		// A category "1" record; the delete test checks that it survives the loop deletion.
		device.record("1", "1", "2026-11-02", "08:01:00");
	}

	@After
	public void tearDown() {
		// Releases the latch the pause test may set, so a held server response is not left waiting
		// when the server stops.
		if (device.hold != null)
			device.hold.countDown();
		device.stop();
		cloud.stop();
	}

	/** From the live view (logged in to the device): the album on one of its tabs (radio id 1..4). */
	private AlbumActivity album(int tab) {
		CarUnit unit = new CarUnit();
		unit.deviceId = "DEV-7001";
		// The userId is set here as well as the device id, unlike the live test's CarUnit.
		unit.userId = "1001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadLensActivity.class).putExtra("carunit", unit);
		RoadLensActivity live = Robolectric.buildActivity(RoadLensActivity.class, intent).setup().get();
		waitUntil("device login", () -> UserManager.getUser(live) != null);
		live.findViewById(R.id.album_btn).performClick();
		AlbumActivity album = follow(live, AlbumActivity.class);
		((RadioGroup) album.findViewById(R.id.rgRoadlens)).check(tab);
		return album;
	}

	/** The card tab's loop recordings. */
	private RecordedFragment loopRecordings() {
		// Tab 2 is the storage-card tab.
		AlbumActivity album = album(2);
		StorageCardFragment card = RoadLensAlbumTest.page(album, StorageCardFragment.class);
		// The card fragment's first child is its sub-tab group; checking the third button selects
		// the loop recordings.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) card.getView()).getChildAt(0);
		tabs.check(tabs.getChildAt(2).getId());
		RecordedFragment[] shown = new RecordedFragment[1];
		// Several RecordedFragment instances can exist, one per category. The poll keeps the one
		// for category "3" whose view exists and whose grid already has an adapter.
		waitUntil("loop recordings", () -> {
			for (Fragment f : card.getChildFragmentManager().getFragments())
				if (f instanceof RecordedFragment && "3".equals(((StorageCard) ((RecordedFragment) f).getSerializable()).fileCategory)
						&& f.getView() != null && grid((RecordedFragment) f).getAdapter() != null)
					shown[0] = (RecordedFragment) f;
			return shown[0] != null;
		});
		return shown[0];
	}

	private static GridView grid(RecordedFragment f) {
		return f.getView().findViewById(R.id.lv_record_photo);
	}

	private static FileResource item(RecordedFragment f, int i) {
		// getItemData returns the data object at a grid position, not a view.
		return (FileResource) ((GenericAdapter) grid(f).getAdapter()).getItemData(i);
	}

	/** This device's downloaded files. */
	private static List<FileResource> downloaded() {
		return DataBaseManager.queryDownloaded("DEV-7001");
	}

	private static boolean running(ListView list, int row) {
		FileInfo f = (FileInfo) list.getAdapter().getItem(row);
		// A row counts as running when its state is 0 and some bytes have arrived; the paused row
		// later reads state 2.
		return f.getState() == 0 && f.getProgress() > 0;
	}

	private static byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream once the whole body has been read.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void playsAndDeletesLoopRecordingsOnTheDevice() throws Exception {
		RecordedFragment recorded = loopRecordings();
		// getRealCount is 3 because only the three category "3" recordings appear; the photo does
		// not.
		assertEquals(3, ((GenericAdapter) grid(recorded).getAdapter()).getRealCount());
		// One grid section per day, in the device's order.
		assertEquals("1 2 2", item(recorded, 0).section + " " + item(recorded, 1).section + " " + item(recorded, 2).section);
		// Position 1 is resource 2, the second loop, served from the device's media path.
		assertEquals("http://127.0.0.1:7777/careyes/media/VID_2.mp4", item(recorded, 1).playUrl);

		// Clicks position 1 to open the second recording in the player.
		grid(recorded).performItemClick(null, 1, 1);
		VideoActivity video = follow(recorded.getActivity(), VideoActivity.class);
		VideoFragment page = player(video, "2");
		// The subtitle joins the recording's date and time with two spaces.
		assertEquals("2026-11-02  08:00:00", video.getSupportActionBar().getSubtitle().toString());
		VideoView view = page.getView().findViewById(R.id.vv_video);
		// The player streams the recording from the device through the video cache.
		assertArrayEquals(CareyesServer.content(loops[1]), fetch(shadowOf(view).getVideoURIString()));
		page.getView().findViewById(R.id.ivb_portrait_play).performClick();
		assertTrue(view.isPlaying());

		tap(video.findViewById(R.id.ll_bottom).findViewById(R.id.btn_delete)); // the bar under the player
		// Confirms the delete dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> device.media.get("3").size() == 2);
		waitUntil("toast", () -> ShadowToast.showedToast(video.getString(R.string.delete_success)));
		// Resources 1 and 3 remain, so only the played recording (resource 2) was removed.
		assertEquals("1 3", device.media.get("3").get(0).getAsJsonObject().get("resourceId").getAsString() + " "
				+ device.media.get("3").get(1).getAsJsonObject().get("resourceId").getAsString());
		assertEquals(1, device.media.get("1").size());
		// the album is told and loads its list again
		waitUntil("the album without it", () -> recorded.getView() != null && grid(recorded).getAdapter() != null
				&& ((GenericAdapter) grid(recorded).getAdapter()).getRealCount() == 2);
	}

	@Test
	public void pausesAndResumesALoopRecordingDownload() throws Exception {
		RecordedFragment recorded = loopRecordings();
		// Selects positions 0 and 2, which are resources 1 and 3.
		item(recorded, 0).checkStatus = true;
		item(recorded, 2).checkStatus = true;
		// With this latch set, the server holds each transfer partway until the test counts it
		// down.
		device.hold = new CountDownLatch(1);
		recorded.getView().findViewById(R.id.btn_down).performClick();
		GenericVerticalActivity downloads = follow(recorded.getActivity(), GenericVerticalActivity.class);
		// Robolectric does not run a started service by itself, so the test takes the started
		// intent and drives the service with startCommand(flags 0, startId 1).
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<PhotoDownloadService> service = Robolectric.buildService(PhotoDownloadService.class, start).create().startCommand(0, 1);
		ListView list = downloads.findViewById(R.id.lv_download);
		// Both downloads run (state 0), each stopped half way by the slow link.
		waitUntil("downloading", () -> list.getAdapter().getCount() == 2 && running(list, 0) && running(list, 1));
		// Picks the row for resource 1 whatever order the list shows, so resource 1 is the one
		// paused.
		int paused = "1".equals(((FileInfo) list.getAdapter().getItem(0)).getResourceid()) ? 0 : 1;
		// getView builds a fresh row bound to that item; clicking its flag toggles the pause.
		list.getAdapter().getView(paused, null, list).findViewById(R.id.iv_flag).performClick();
		device.hold.countDown();
		// Once held data is released, resource 3 finishes. The list then keeps only the paused
		// row, in state 2.
		waitUntil("one done, one paused", () -> downloaded().size() == 1
				&& list.getAdapter().getCount() == 1 && ((FileInfo) list.getAdapter().getItem(0)).getState() == 2);
		assertEquals("3", downloaded().get(0).resourceId);
		// The paused entry is stored as a type 0 record for the device, with progress strictly
		// between 0 and 100.
		FileInfo stopped = FileInfoDao.getInstance().findByTypeAndDeviceId(0, "DEV-7001").get(0);
		assertTrue(stopped.getProgress() > 0 && stopped.getProgress() < 100);

		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_flag).performClick();
		// Tapping the flag again resumes the row, and a second startCommand (startId 2) lets the
		// service pick it up.
		service.startCommand(0, 2);
		waitUntil("resumed", () -> downloaded().size() == 2);
		List<FileResource> done = downloaded();
		for (FileResource f : done)
			assertArrayEquals(f.resourceId, CareyesServer.content(loops[Integer.parseInt(f.resourceId) - 1]), Files.readAllBytes(new java.io.File(f.path).toPath()));
		// After both files finish, no type 0 record is left for the device.
		assertEquals(0, FileInfoDao.getInstance().findByTypeAndDeviceId(0, "DEV-7001").size());
		service.destroy();
	}

	@Test
	public void collisionShotsPlayButTheirCollisionVideoIsNotDeleted() throws Exception {
		// Adds event E2 (one picture, one video) to the cloud store, which yields two collision
		// rows in total.
		cloud.store.getAsJsonArray("roadlensHitEvents").add(JsonParser.parseString(
				"{deviceId:'DEV-7001',eventLogId:'E2',eventTime:'2026-11-02 09:20:00',picIds:['R101'],videoIds:['R102']}"));
		AlbumActivity album = album(4);
		ListView list = collisions(album);
		assertEquals(2, list.getAdapter().getCount());
		GridView cells = list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_shotrecord);
		// The first cell of the first row opens the player on R104.
		cells.performItemClick(null, 0, 0);
		VideoActivity video = follow(album, VideoActivity.class);
		VideoFragment page = player(video, "R104");
		assertArrayEquals(RoadlensCmds.FILES.get("R104"), fetch(shadowOf((VideoView) page.getView().findViewById(R.id.vv_video)).getVideoURIString()));

		// Deleting a collision video is refused with a toast; the cloud's four resources are still
		// there afterwards.
		video.findViewById(R.id.btn_delete).performClick();
		assertEquals(video.getString(R.string.video_detail_not_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(4, cloud.store.getAsJsonArray("roadlensResources").size());
	}

	@Test
	public void aCollisionRowDrawnAgainStillShowsEachShotOnceInTheViewer() throws Exception {
		AlbumActivity album = album(4);
		ListView list = collisions(album);
		// Waits until the list has laid out its single row before building that row again.
		waitUntil("the row", () -> list.getChildCount() == 1);
		// the row drawn once more, as when it scrolls back into view
		GridView cells = list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_shotrecord);
		cells.performItemClick(null, 0, 0);
		VideoActivity video = follow(album, VideoActivity.class);
		player(video, "R104");
		// The pager holds one page, so rebinding the row did not add the shot to the viewer a
		// second time.
		assertEquals(1, ((ViewPager) video.findViewById(R.id.vp_content)).getAdapter().getCount());
	}

	@Test
	public void aCollisionPushListsItsShotsAndDownloadsTheSelectedOnes() throws Exception {
		// Event E3 has two pictures and one video; the message below links to it through
		// relationId "E3".
		cloud.store.getAsJsonArray("roadlensHitEvents").add(JsonParser.parseString(
				"{deviceId:'DEV-7001',eventLogId:'E3',eventTime:'2026-11-02 09:20:00',picIds:['R101','R103'],videoIds:['R102']}"));
		cloud.store.getAsJsonArray("messages").add(JsonParser.parseString(
				"{msgId:'70',userId:'1001',msgType:'7',msg:'京A12345 发生碰撞',time:'2026-11-02 09:20:05',objId:'2001',relationId:'E3',read:false}"));
		// Points the app's API at the cloud before signing in, so the message list is fetched from
		// it.
		MyApplication.APP_URL = cloud.url(BackendServer.APP);
		NavigationTaskTest.signIn(cloud);
		SPManager.setDeviceId(RuntimeEnvironment.getApplication(), "DEV-7001"); // kept since the dash-cam's live view
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("msgType", "7");
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, it).setup().get();
		ListView msgs = messages.findViewById(R.id.listView1);
		// The footer check makes sure the first page has finished loading before the count is
		// read.
		waitUntil("the collision message", () -> msgs.getFooterViewsCount() == 0 && msgs.getAdapter().getCount() == 1); // the footer goes with the first page
		msgs.performItemClick(null, 0, 0);
		GenericActivity push = follow(messages, GenericActivity.class);
		ShotPushFragment shots = (ShotPushFragment) push.getSupportFragmentManager().getFragments().get(0);
		ListView events = shots.getView().findViewById(R.id.lv_shotrecord_photo);
		waitUntil("the shots", () -> events.getChildCount() == 1);
		GridView cells = events.getChildAt(0).findViewById(R.id.mgv_shotrecord);
		assertEquals(3, cells.getAdapter().getCount());
		// The grid lists the event's pictures first, in their given order, then its video.
		assertEquals("R101 R103 R102", cell(cells, 0).resourceId + " " + cell(cells, 1).resourceId + " " + cell(cells, 2).resourceId);

		// the bar above the shots shows the whole title and 选择, which a tap turns on
		TextView title = (TextView) ((ViewGroup) push.findViewById(R.id.action_bar)).getChildAt(0);
		assertEquals(push.getString(R.string.emergency_shooting), title.getText().toString());
		// The title view must be at least as wide as its text, or part of the title would be cut
		// off.
		assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
		tap(push.findViewById(R.id.btn_choose));
		waitUntil("select mode", () -> ShotPushFragment.isVisibility() && cells.getChildCount() == 3);
		for (int i = 0; i < 3; i++) // each shot's box shows on the screen
			assertTrue("box " + i, cells.getChildAt(i).findViewById(R.id.checkbox).getGlobalVisibleRect(new Rect()));
		// Tapping download with nothing selected shows a toast and starts nothing.
		shots.getView().findViewById(R.id.btn_down).performClick();
		assertEquals(push.getString(R.string.file_not_selected_for_processing), ShadowToast.getTextOfLatestToast());
		RoadLensAlbumTest.pick(cells.getChildAt(0));
		tap(cells.getChildAt(2).findViewById(R.id.checkbox)); // a shot is also picked by its box
		shots.getView().findViewById(R.id.btn_down).performClick();
		follow(push, GenericVerticalActivity.class);
		ServiceController<PhotoDownloadService> service = Robolectric.buildService(PhotoDownloadService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		waitUntil("downloaded", () -> DataBaseManager.queryDownloaded("DEV-7001").size() == 2);
		List<String> saved = new ArrayList<>();
		for (FileResource f : DataBaseManager.queryDownloaded("DEV-7001")) {
			assertArrayEquals(f.resourceId, RoadlensCmds.FILES.get(f.resourceId), Files.readAllBytes(new java.io.File(f.path).toPath()));
			// Records each file as "resource:category"; sorting makes the check independent of
			// download order.
			saved.add(f.resourceId + ":" + f.categoryType);
		}
		Collections.sort(saved);
		// The picture R101 is saved with category 1 and the video R102 with category 4.
		assertEquals("[R101:1, R102:4]", saved.toString());
		service.destroy();
	}

	/** The album's list of collision records, once loaded. */
	private static ListView collisions(AlbumActivity album) {
		ListView[] list = new ListView[1];
		// ShotFragment sits inside a child fragment manager, so the search goes two levels deep.
		waitUntil("collisions", () -> {
			for (Fragment f : album.getSupportFragmentManager().getFragments())
				for (Fragment c : f.getChildFragmentManager().getFragments())
					if (c instanceof ShotFragment && c.getView() != null)
						list[0] = c.getView().findViewById(R.id.lv_shotrecord_photo);
			return list[0] != null && list[0].getAdapter() != null;
		});
		return list[0];
	}

	private static FileResource cell(GridView cells, int i) {
		return (FileResource) ((GenericAdapter) cells.getAdapter()).getItemData(i);
	}

	private static VideoFragment player(VideoActivity video, String resourceId) {
		VideoFragment[] page = new VideoFragment[1];
		// Matches the pager page whose FileResource has the given id, because the pager can hold
		// pages for other shots.
		waitUntil("player", () -> {
			for (Fragment f : video.getSupportFragmentManager().getFragments())
				for (Fragment p : f.getChildFragmentManager().getFragments())
					if (p instanceof VideoFragment && p.getView() != null && resourceId.equals(((FileResource) ((VideoFragment) p).getSerializable()).resourceId))
						page[0] = (VideoFragment) p;
			return page[0] != null;
		});
		return page[0];
	}
}
