/*
 * Static in-memory index of downloaded files keyed by id, filled from DataBaseManager for the
 * device id stored in SPManager and kept in step when records are deleted. createDownloadedable
 * wraps any Downloadable with a device id, size and local path so it can be written or held as a
 * Downloadedable. deleteDownloadedable removes the local files, the rows and the map entry, then
 * broadcasts TYPE_DOWNLOAD_CHANGED.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import evvirel.commons.ui.GenericActivity;

/** The download state of the dash-cam files: the files already downloaded, by id. */
public class DownloadTask {
	/**
	 * A ConcurrentHashMap throws on a null key, so a record with a null id cannot be put here.
	 * There is one entry per id, so a later put with the same id replaces the earlier one.
	 */
	public static final Map<String, Downloadedable> DOWNLOADEDABLES = new ConcurrentHashMap<String, Downloadedable>();

	private DownloadTask() {
	}

	/** Loads the records of the files downloaded from the current device. */
	public static void init(Context context) {
		DOWNLOADEDABLES.clear();
		String deviceId = SPManager.getDeviceId(context);
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		for (FileResource r : DataBaseManager.queryDownloaded(deviceId)) {
			// Rows come newest first, so when two rows share an id the older one is put later and
			// wins. A null size is stored as -1.
			DOWNLOADEDABLES.put(r.getId(), createDownloadedable(deviceId, r, r.fileSize == null ? -1L : Long.parseLong(r.fileSize), r.getPath()));
		}
	}

	/** The record of the downloaded file with this id, or null when it is not downloaded. */
	public static Object checkStatus(Context context, String id) {
		return id == null ? null : DOWNLOADEDABLES.get(id);
	}

	public static Downloadedable createDownloadedable(final String deviceId, final Downloadable d, final long size, final String path) {
		return new Downloadedable() {
			private static final long serialVersionUID = 1L;

			public String getId() { return d.getId(); }

			// Falls back to the file type when the type is empty or null.
			public String getType() { return TextUtils.isEmpty(d.getType()) ? d.getFileType() : d.getType(); }

			public String getShowTime() { return d.getShowTime(); }

			public String getShowDate() { return d.getShowDate(); }

			public String getPosLongitude() { return d.getPosLongitude(); }

			public String getPosLatitude() { return d.getPosLatitude(); }

			public String getPath() { return path; }

			public String getName() { return d.getName(); }

			public String getLogoSrc() { return d.getLogoSrc(); }

			public String getEventType() { return d.getEventType(); }

			public String getDownloadUrl() { return d.getDownloadUrl(); }

			public String getDeviceId() { return deviceId; }

			public String getCategoryType() { return d.getCategoryType(); }

			public String getBussinessType() { return d.getBussinessType(); }

			public long getSize() { return size; }
		};
	}

	/** Deletes the downloaded file(s) of this record and the record itself, then tells the lists. */
	public static void deleteDownloadedable(Context context, Downloadedable d) {
		if (d.getDeviceId() == null) {
			if (!TextUtils.isEmpty(d.getPath())) {
				new File(d.getPath()).delete();
			}
		} else {
			// With a device id, every stored row for that id and device is read, so each saved
			// copy's file is removed, not only d's own path.
			for (FileResource r : DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(d.getId(), d.getDeviceId())) {
				if (!TextUtils.isEmpty(r.getPath())) {
					new File(r.getPath()).delete();
				}
			}
		}
		DataBaseManager.deleteDownloaded(d);
		DOWNLOADEDABLES.remove(d.getId());
		GenericActivity.sendRefresh(context, "TYPE_DOWNLOAD_CHANGED", null);
	}
}
