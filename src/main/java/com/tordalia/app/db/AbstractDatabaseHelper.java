package com.tordalia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Base of the app's small databases: a subclass names the database and gives its table SQL;
 * open() creates or upgrades it (upgrade runs dropDBTables(), with mDb set to the database being
 * upgraded) and leaves it in mDb until close().
 */
public abstract class AbstractDatabaseHelper {

	protected SQLiteDatabase mDb;
	private SQLiteOpenHelper mOpenHelper;

	protected abstract String getTag();

	protected abstract String getDataBaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	public void open(Context context) {
		mOpenHelper = new SQLiteOpenHelper(context, getDataBaseName(), null, getDatabaseVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				executeBatch(createDBTables(), db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				mDb = db;
				executeBatch(dropDBTables(), db);
			}
		};
		mDb = mOpenHelper.getWritableDatabase();
	}

	public void close() {
		if (mOpenHelper != null) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
	}

	protected void executeBatch(String[] sqls, SQLiteDatabase db) {
		if (sqls == null) {
			return;
		}
		for (String sql : sqls) {
			Log.d(getTag(), sql);
			db.execSQL(sql);
		}
	}
}
