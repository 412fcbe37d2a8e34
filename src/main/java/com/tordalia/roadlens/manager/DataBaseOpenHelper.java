/*
 * Process-wide SQLiteOpenHelper for roadlens.db at version 1. createInstance builds it once from
 * the application context, and getInstance hands it out but returns null until createInstance has
 * run. onCreate makes the downloaded and fileinfo tables when the database file is first created.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The dash-cam database: the downloaded files (one row per file and device) and the download/upload queue (FileInfoDao). */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
	private static DataBaseOpenHelper instance;

	private DataBaseOpenHelper(Context context) {
		super(context, "roadlens.db", null, 1);
	}

	public static synchronized void createInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the caller's
			// Activity.
			instance = new DataBaseOpenHelper(context.getApplicationContext());
		}
	}

	public static DataBaseOpenHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a primary key or a unique constraint, so duplicate rows are allowed.
		db.execSQL("CREATE TABLE downloaded (id TEXT, deviceId TEXT, type TEXT, showTime TEXT, showDate TEXT, posLongitude TEXT, posLatitude TEXT,"
				+ " path TEXT, name TEXT, logoSrc TEXT, eventType TEXT, downloadUrl TEXT, categoryType TEXT, bussinessType TEXT, size INTEGER)");
		db.execSQL("CREATE TABLE fileinfo (resourceid TEXT, type INTEGER, state INTEGER, progress INTEGER, channel INTEGER, deviceId TEXT, jsonStr TEXT,"
				+ " thumbImageUrl TEXT, location TEXT, date TEXT, time TEXT, downloadUrl TEXT, fileSaveDir TEXT, localFileName TEXT, addTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
