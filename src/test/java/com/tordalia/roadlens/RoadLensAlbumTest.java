/*
 * Robolectric tests of the album screen against a local backend: picking cloud highlights,
 * downloading them through the download service and uploading them again from the downloaded tab.
 * setUp starts the backend, calls RoadLensSettingsTest.onRoadWifi and clears rows left for
 * DEV-7001, and tearDown stops the backend, so each test begins from the backend's seeded resource
 * list. Tests open AlbumActivity through album, reach its pages with page and read list rows with
 * files. Progress is checked through DataBaseManager, FileInfoDao queues and the backend's
 * roadlensResources array.
 */
package com.tordalia.roadlens;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tordalia.app.AppRunner.row;
import static com.tordalia.app.AppRunner.slid;
import static com.tordalia.app.AppRunner.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.RoadlensCmds;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.adapterview.GenericAdapter;

/** The cloud highlights of the dash-cam, downloaded by the download service, then uploaded from the downloaded tab. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensAlbumTest {
	/**
	 * Backend started in setUp and stopped in tearDown; tests read and grow its store's
	 * roadlensResources array to seed highlights and to count uploads.
	 */
	private BackendServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = RoadLensSettingsTest.startCloud();
		RoadLensSettingsTest.onRoadWifi();
		noneDownloaded();
	}

	/** The device's files downloaded by an earlier test (the database stays open in the JVM) are forgotten. */
	static void noneDownloaded() {
		// Without this, rows kept from an earlier test would inflate the downloaded count and the
		// 本地 list this class waits on.
		DataBaseOpenHelper.getInstance().getWritableDatabase().delete("downloaded", "deviceId = ?", new String[] { "DEV-7001" });
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/**
	 * Opens the album for device DEV-7001 and user 1001; tab is passed in the CarUnit extra, and
	 * setup() carries the activity through its lifecycle so the fragments exist on return.
	 */
	private static AlbumActivity album(int tab) {
		CarUnit unit = new CarUnit();
		unit.deviceId = "DEV-7001";
		unit.userId = "1001";
		unit.tab = tab;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("carunit", unit);
		return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
	}

	/**
	 * Pages are child fragments of the activity's top-level fragments, so each top-level
	 * fragment's child manager is searched; the first match is returned, and none fails with the
	 * type's simple name.
	 */
	static <T extends Fragment> T page(AlbumActivity album, Class<T> type) {
		for (Fragment f : album.getSupportFragmentManager().getFragments())
			for (Fragment child : f.getChildFragmentManager().getFragments())
				if (type.isInstance(child))
					return type.cast(child);
		throw new AssertionError(type.getSimpleName());
	}

	/** The files of the rows of a list: each row's data is a list of FileResource. */
	private static List<FileResource> files(ListView list) {
		// A list with header or footer rows is given a HeaderViewListAdapter wrapping the
		// GenericAdapter, so it is unwrapped; getRealCount then counts only data rows, with no
		// footer.
		ListAdapter a = list.getAdapter();
		GenericAdapter adapter = (GenericAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		List<FileResource> files = new ArrayList<>();
		for (int i = 0; i < adapter.getRealCount(); i++)
			files.addAll((List<FileResource>) adapter.getItemData(i));
		return files;
	}

	/** A finger's tap on a picture's or a clip's cell (or picture), which is at least a finger's size (48 px). */
	static void pick(View cell) {
		// The failure message gives the size as width x height, for example 40x60 when the cell is
		// too narrow.
		assertTrue(cell.getWidth() + "x" + cell.getHeight(), cell.getWidth() >= 48 && cell.getHeight() >= 48);
		tap(cell);
	}

	@Test
	public void downloadsTwoHighlightsThenUploadsThem() throws Exception {
		// the live view opens the album on 本地, empty, and the user goes over to 精彩
		AlbumActivity album = album(0);
		DownloadedFragment downloaded = page(album, DownloadedFragment.class);
		waitUntil("nothing downloaded", () -> RoadLensSettingsTest.find(downloaded.getView(), "暂无数据") != null);
		// one 选择, 本地's: the card page's, hidden, is not in the action bar
		assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(com.tordalia.app.AppRunner.texts(album).split("\n")), "选择"));
		// Child id 3 of the radio group switches to the 精彩 page; id 1 switches back later.
		album.findViewById(R.id.rgRoadlens).findViewById(3).performClick();
		WonderfulFragment wonderful = page(album, WonderfulFragment.class);
		waitUntil("highlights", () -> wonderful.getView().findViewById(R.id.lv_woderful_photo) != null
				&& ((ListView) wonderful.getView().findViewById(R.id.lv_woderful_photo)).getAdapter() != null);
		ListView list = wonderful.getView().findViewById(R.id.lv_woderful_photo);
		slid(album.findViewById(R.id.pager));
		// 选择 in the action bar, tapped, turns the selection on
		tap(album.findViewById(R.id.btn_choose));
		// Tapping 选择 relabels the button with the cancel title, which shows selection mode is on.
		assertEquals(album.getString(R.string.action_bar_cancel_title), ((android.widget.Button) album.findViewById(R.id.btn_choose)).getText().toString());
		List<FileResource> shown = files(list);
		// Newest first: the newest in the banner, then one row per date.
		assertEquals("R102 R101 R103 R104", shown.get(0).resourceId + " " + shown.get(1).resourceId + " " + shown.get(2).resourceId + " " + shown.get(3).resourceId);
		assertEquals(4, ((GenericAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getRealCount());

		// a finger picks the newest highlight by the banner's picture and the next one by its cell
		pick(row(list, 0).findViewById(R.id.banner_image));
		pick(((ViewGroup) row(list, 1).findViewById(R.id.mgv_wonderful)).getChildAt(0));
		// checkStatus on the adapter's own FileResource objects proves both taps reached the data,
		// not only the views.
		assertTrue(shown.get(0).checkStatus && shown.get(1).checkStatus);
		wonderful.getView().findViewById(R.id.btn_down).performClick();
		// The download click opens the downloads list, and follow returns that activity.
		GenericVerticalActivity downloads = follow(album, GenericVerticalActivity.class);
		// A started service does not run here on its own, so the intent the click sent is taken
		// and the service is built and given startCommand (flags 0, start id 1) by hand.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PhotoDownloadService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PhotoDownloadService.class, start).create().startCommand(0, 1);
		waitUntil("downloaded", () -> DataBaseManager.queryDownloaded("DEV-7001").size() == 2);
		for (FileResource f : DataBaseManager.queryDownloaded("DEV-7001"))
			assertArrayEquals(f.resourceId, RoadlensCmds.FILES.get(f.resourceId), Files.readAllBytes(new java.io.File(f.path).toPath()));
		// No type-0 FileInfoDao entries left for the device means the download queue drained.
		assertEquals(0, FileInfoDao.getInstance().findByTypeAndDeviceId(0, "DEV-7001").size());

		// the finished downloads refresh 本地: back on it, the user finds them
		downloads.onBackPressed();
		album.findViewById(R.id.rgRoadlens).findViewById(1).performClick();
		waitUntil("downloaded list", () -> downloaded.getView().findViewById(R.id.lv_downloaded) != null
				&& ((ListView) downloaded.getView().findViewById(R.id.lv_downloaded)).getAdapter() != null
				&& files((ListView) downloaded.getView().findViewById(R.id.lv_downloaded)).size() == 2);
		slid(album.findViewById(R.id.pager));
		tap(album.findViewById(R.id.btn_choose));
		ListView local = downloaded.getView().findViewById(R.id.lv_downloaded);
		pick(((ViewGroup) row(local, 0).findViewById(R.id.mgv_downloaded)).getChildAt(0));
		// The second file is picked through its checkbox instead of the cell, so both ways of
		// selecting are covered.
		tap(((ViewGroup) row(local, 0).findViewById(R.id.mgv_downloaded)).getChildAt(1).findViewById(R.id.checkbox)); // or by its box
		downloaded.getView().findViewById(R.id.btn_upload).performClick();
		// The store starts with 4 resources; uploading the 2 downloaded files makes 6, and the
		// type-1 queue for the device must also empty.
		waitUntil("uploaded", () -> cloud.store.getAsJsonArray("roadlensResources").size() == 6
				&& FileInfoDao.getInstance().findByTypeAndDeviceId(1, "DEV-7001").isEmpty());
		Set<String> md5 = new HashSet<>();
		for (JsonElement r : cloud.store.getAsJsonArray("roadlensResources"))
			md5.add(r.getAsJsonObject().get("md5").getAsString());
		// 6 entries but only 4 distinct md5 values: each uploaded copy carries the md5 of the
		// highlight it was downloaded from.
		assertEquals(4, md5.size());
	}

	@Test
	public void theDownloadedListOpenedWithoutFilesShowsItsEmptyView() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericVerticalActivity.class).putExtra("TYPE", Constants.TYPE_FRAGMENT_DOWNLOADEDLIST);
		GenericVerticalActivity list = Robolectric.buildActivity(GenericVerticalActivity.class, intent).setup().get();
		// Work posted during setup, such as loading the list, only runs once the main looper
		// idles, so the empty view is checked afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(RoadLensSettingsTest.find(list.getWindow().getDecorView(), "暂无数据") != null);
	}

	@Test
	public void aDownloadEndingWhileTheHighlightsShowTheirLoadingRowLeavesThemOpen() {
		// 16 more highlights of an earlier day: 20, a page, and the list ends in its loading row
		for (int i = 0; i < 16; i++) {
			// Each copy of the first seeded resource gets its own id and an earlier date; 4 seeded
			// plus 16 makes 20, enough for a page, so a loading footer follows the rows.
			JsonObject r = cloud.store.getAsJsonArray("roadlensResources").get(0).getAsJsonObject().deepCopy();
			r.addProperty("resourceId", "R2" + i);
			r.addProperty("date", "2026-10-01");
			cloud.store.getAsJsonArray("roadlensResources").add(r);
		}
		AlbumActivity album = album(2);
		WonderfulFragment wonderful = page(album, WonderfulFragment.class);
		waitUntil("highlights", () -> ((ListView) wonderful.getView().findViewById(R.id.lv_woderful_photo)) != null
				&& ((ListView) wonderful.getView().findViewById(R.id.lv_woderful_photo)).getFooterViewsCount() == 1);
		ListView list = wonderful.getView().findViewById(R.id.lv_woderful_photo);
		waitUntil("the loading row shown", () -> {
			// Each poll scrolls half a screen until the last visible position is the footer, the
			// adapter's last position.
			list.scrollListBy(list.getHeight() / 2); // the user scrolls down to it
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		// a loop recording's download, started from the card's tab, ends
		Bundle done = new Bundle();
		done.putString("EXTRA_DOWNLOAD_STATE_ID", "1");
		// This broadcasts the refresh a finished download sends; after the looper idles, the page
		// must still be resumed and scrolled to the footer.
		GenericActivity.sendRefresh(album, "TYPE_DOWNLOAD_STATE_CHANGED", done);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wonderful.isResumed() && list.getLastVisiblePosition() == list.getCount() - 1);
	}

	@Test
	public void uploadsOfASecondDashCamQueuedWhileTheFirstOnesRunAlsoRun() throws Exception {
		// a picture downloaded from each of the user's two dash-cams, queued for upload one right after the other
		List<FileResource> pictures = new ArrayList<>();
		for (String device : new String[] { "DEV-7001", "DEV-7002" }) {
			FileResource f = new FileResource();
			f.resourceId = "L-" + device;
			f.fileName = f.resourceId + ".jpg";
			f.type = f.fileType = "1";
			f.date = "2026-11-03";
			f.time = "10:00:00";
			f.path = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), f.fileName).getPath();
			// Each file is written to disk first so the upload has 200000 bytes to read from
			// f.path.
			Files.write(new java.io.File(f.path).toPath(), new byte[200000]);
			pictures.add(f);
		}
		// Both calls go to one UploadTask, the second made before the first upload finishes.
		UploadTask uploads = new UploadTask(null, RuntimeEnvironment.getApplication());
		uploads.upLoadFile(pictures.subList(0, 1), "DEV-7001", false);
		uploads.upLoadFile(pictures.subList(1, 2), "DEV-7002", false);
		// The wait ends only when neither device has type-1 entries left, so a second queue left
		// waiting would time out here.
		waitUntil("both uploaded", () -> FileInfoDao.getInstance().findByTypeAndDeviceId(1, "DEV-7001").isEmpty()
				&& FileInfoDao.getInstance().findByTypeAndDeviceId(1, "DEV-7002").isEmpty());
		// 4 seeded resources plus one picture per device gives 6.
		assertEquals(6, cloud.store.getAsJsonArray("roadlensResources").size());
	}

	@Test
	public void nothingSelectedIsNeitherDownloadedNorUploaded() {
		AlbumActivity album = album(2);
		WonderfulFragment wonderful = page(album, WonderfulFragment.class);
		waitUntil("highlights", () -> ((ListView) wonderful.getView().findViewById(R.id.lv_woderful_photo)) != null);
		wonderful.getView().findViewById(R.id.btn_down).performClick();
		assertEquals(album.getString(R.string.file_not_selected_for_processing), ShadowToast.getTextOfLatestToast());
		assertEquals(0, FileInfoDao.getInstance().findByTypeAndDeviceId(0, "DEV-7001").size());
	}
}
