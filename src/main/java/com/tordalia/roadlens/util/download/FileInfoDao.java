/*
 * Reads and writes FileInfo rows in the fileinfo table of DataBaseOpenHelper's writable database.
 * A single record is addressed by resourceid, type and deviceId together, while the batch methods
 * select by state, type and device. Every public method is synchronized on the single instance, so
 * a progress write from a download thread and a state change from elsewhere do not interleave. All
 * reads go through query, which returns rows oldest addTime first.
 */
package com.tordalia.roadlens.util.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The download/upload records (FileInfo) in DataBaseOpenHelper's fileinfo table, one per file, type and device. */
public class FileInfoDao {
	/**
	 * Built eagerly as a singleton; getInstance always returns this instance.
	 */
	private static final FileInfoDao INSTANCE = new FileInfoDao();

	private FileInfoDao() {
	}

	public static FileInfoDao getInstance() {
		return INSTANCE;
	}

	private SQLiteDatabase db() {
		// Asks the helper to create its instance with the application context before every access,
		// then takes its writable database.
		DataBaseOpenHelper.createInstance(MyApplication.APP_CONTEXT);
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	public synchronized void add(FileInfo fi) {
		ContentValues v = new ContentValues();
		v.put("resourceid", fi.resourceid);
		v.put("type", fi.type);
		v.put("state", fi.state);
		v.put("progress", fi.progress);
		v.put("channel", fi.channel);
		v.put("deviceId", fi.deviceId);
		v.put("jsonStr", fi.jsonStr);
		v.put("thumbImageUrl", fi.thumbImageUrl);
		v.put("location", fi.location);
		v.put("date", fi.date);
		v.put("time", fi.time);
		v.put("downloadUrl", fi.downloadUrl);
		v.put("fileSaveDir", fi.fileSaveDir);
		v.put("localFileName", fi.localFileName);
		v.put("addTime", fi.addTime);
		// Writes every column except hint, which lives in memory only. Whether a second row with
		// the same key is allowed depends on the table's definition.
		db().insert("fileinfo", null, v);
	}

	/** Sets every record of this type and device that is in oldState to newState. */
	public synchronized void updateStateByTypeAndDeviceId(int oldState, int newState, int type, String deviceId) {
		ContentValues v = new ContentValues();
		v.put("state", newState);
		// For example, oldState 0 and newState 1 with type 0 would move every running download of
		// that device to waiting in one UPDATE.
		db().update("fileinfo", v, "state = ? AND type = ? AND deviceId = ?", new String[] { String.valueOf(oldState), String.valueOf(type), deviceId });
	}

	public synchronized void updateStateByResourceidAndTypeAndDeviceId(int state, String resourceid, int type, String deviceId) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		// Writes only the state; progress is left as it was.
		db().update("fileinfo", v, WHERE_ONE, args(resourceid, type, deviceId));
	}

	public synchronized void updateProgressByResourceidAndTypeAndDeviceId(int progress, String resourceid, int type, String deviceId) {
		ContentValues v = new ContentValues();
		v.put("progress", progress);
		db().update("fileinfo", v, WHERE_ONE, args(resourceid, type, deviceId));
	}

	public synchronized void deleteByResourceidAndTypeAndDeviceId(String resourceid, int type, String deviceId) {
		db().delete("fileinfo", WHERE_ONE, args(resourceid, type, deviceId));
	}

	public synchronized FileInfo getByResourceidAndTypeAndDeviceId(String resourceid, int type, String deviceId) {
		List<FileInfo> list = query(WHERE_ONE, args(resourceid, type, deviceId));
		// Returns null when no row matches; if several rows match, the oldest by addTime is
		// returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<FileInfo> findByTypeAndDeviceId(int type, String deviceId) {
		return query("type = ? AND deviceId = ?", new String[] { String.valueOf(type), deviceId });
	}

	public synchronized List<FileInfo> findByStateAndTypeAndDeviceId(int state, int type, String deviceId) {
		return query("state = ? AND type = ? AND deviceId = ?", new String[] { String.valueOf(state), String.valueOf(type), deviceId });
	}

	private static final String WHERE_ONE = "resourceid = ? AND type = ? AND deviceId = ?";

	private static String[] args(String resourceid, int type, String deviceId) {
		return new String[] { resourceid, String.valueOf(type), deviceId };
	}

	/**
	 * Rebuilds each FileInfo column by column. hint is never read back, so it always comes back
	 * false.
	 */
	private List<FileInfo> query(String where, String[] args) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		// Rows are ordered by addTime ascending, which matches FileInfo.compareTo.
		Cursor c = db().query("fileinfo", null, where, args, null, null, "addTime");
		try {
			while (c.moveToNext()) {
				FileInfo fi = new FileInfo();
				fi.resourceid = c.getString(c.getColumnIndex("resourceid"));
				fi.type = c.getInt(c.getColumnIndex("type"));
				fi.state = c.getInt(c.getColumnIndex("state"));
				fi.progress = c.getInt(c.getColumnIndex("progress"));
				fi.channel = c.getInt(c.getColumnIndex("channel"));
				fi.deviceId = c.getString(c.getColumnIndex("deviceId"));
				fi.jsonStr = c.getString(c.getColumnIndex("jsonStr"));
				fi.thumbImageUrl = c.getString(c.getColumnIndex("thumbImageUrl"));
				fi.location = c.getString(c.getColumnIndex("location"));
				fi.date = c.getString(c.getColumnIndex("date"));
				fi.time = c.getString(c.getColumnIndex("time"));
				fi.downloadUrl = c.getString(c.getColumnIndex("downloadUrl"));
				fi.fileSaveDir = c.getString(c.getColumnIndex("fileSaveDir"));
				fi.localFileName = c.getString(c.getColumnIndex("localFileName"));
				fi.addTime = c.getLong(c.getColumnIndex("addTime"));
				list.add(fi);
			}
		} finally {
			// Closed in finally so that an error while reading a row does not leak the cursor.
			c.close();
		}
		return list;
	}
}
