/*
 * Static helpers over the downloaded table that DataBaseOpenHelper creates. Inserts copy every
 * getter of a Downloadedable into one row, deletes match by id and optionally by deviceId, and
 * queries map rows back into FileResource objects. Every call goes through
 * DataBaseOpenHelper.getInstance(), so DataBaseOpenHelper.createInstance must have run first;
 * otherwise getInstance returns null and the call throws NullPointerException.
 */
package com.tordalia.roadlens.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;

import java.util.ArrayList;

/** Reads and writes the downloaded files kept in DataBaseOpenHelper's table. */
public class DataBaseManager {
	private DataBaseManager() {
	}

	/**
	 * Adds a row without checking for an existing one, so inserting the same id and deviceId twice
	 * leaves two rows, and deletes and queries then act on both.
	 */
	public static void insertDownloaded(Downloadedable d, String deviceId) {
		ContentValues v = new ContentValues();
		v.put("id", d.getId());
		v.put("deviceId", deviceId);
		v.put("type", d.getType());
		v.put("showTime", d.getShowTime());
		v.put("showDate", d.getShowDate());
		v.put("posLongitude", d.getPosLongitude());
		v.put("posLatitude", d.getPosLatitude());
		v.put("path", d.getPath());
		v.put("name", d.getName());
		v.put("logoSrc", d.getLogoSrc());
		v.put("eventType", d.getEventType());
		v.put("downloadUrl", d.getDownloadUrl());
		v.put("categoryType", d.getCategoryType());
		v.put("bussinessType", d.getBussinessType());
		// size goes into the INTEGER column, and query reads it back with getString, so
		// FileResource.fileSize holds its text form; e.g. 1048576 comes back as "1048576".
		v.put("size", d.getSize());
		DataBaseOpenHelper.getInstance().getWritableDatabase().insert("downloaded", null, v);
	}

	/** Deletes the records of this file (all devices when the record names none). */
	public static void deleteDownloaded(Downloadedable d) {
		if (d.getDeviceId() == null) {
			DataBaseOpenHelper.getInstance().getWritableDatabase().delete("downloaded", "id = ?", new String[] { d.getId() });
		} else {
			DataBaseOpenHelper.getInstance().getWritableDatabase().delete("downloaded", "id = ? AND deviceId = ?", new String[] { d.getId(), d.getDeviceId() });
		}
	}

	public static ArrayList<FileResource> queryDownloadedInfoByServerIdAndDeviceId(String id, String deviceId) {
		return query("id = ? AND deviceId = ?", new String[] { id, deviceId });
	}

	/**
	 * Same lookup as queryDownloadedInfoByServerIdAndDeviceId, with the two arguments in the other
	 * order: deviceId first, then id.
	 */
	public static ArrayList<FileResource> queryDownloadedInfo(String deviceId, String id) {
		return queryDownloadedInfoByServerIdAndDeviceId(id, deviceId);
	}

	/** Every file downloaded from the device, newest first. */
	public static ArrayList<FileResource> queryDownloaded(String deviceId) {
		return query("deviceId = ?", new String[] { deviceId });
	}

	private static ArrayList<FileResource> query(String where, String[] args) {
		ArrayList<FileResource> list = new ArrayList<FileResource>();
		// Passing null for the columns returns all of them, and rowid DESC puts the most recently
		// inserted rows first.
		Cursor c = DataBaseOpenHelper.getInstance().getReadableDatabase().query("downloaded", null, where, args, null, null, "rowid DESC");
		try {
			while (c.moveToNext()) {
				FileResource r = new FileResource();
				r.resourceId = c.getString(c.getColumnIndex("id"));
				r.type = c.getString(c.getColumnIndex("type"));
				// The table keeps one type column, which fills both type and fileType of the
				// resource.
				r.fileType = r.type;
				r.time = c.getString(c.getColumnIndex("showTime"));
				r.date = c.getString(c.getColumnIndex("showDate"));
				r.posLongitude = c.getString(c.getColumnIndex("posLongitude"));
				r.posLatitude = c.getString(c.getColumnIndex("posLatitude"));
				r.path = c.getString(c.getColumnIndex("path"));
				r.fileName = c.getString(c.getColumnIndex("name"));
				r.thumbImageUrl = c.getString(c.getColumnIndex("logoSrc"));
				r.eventType = c.getString(c.getColumnIndex("eventType"));
				r.playUrl = c.getString(c.getColumnIndex("downloadUrl"));
				r.categoryType = c.getString(c.getColumnIndex("categoryType"));
				r.bussinessType = c.getString(c.getColumnIndex("bussinessType"));
				r.fileSize = c.getString(c.getColumnIndex("size"));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
