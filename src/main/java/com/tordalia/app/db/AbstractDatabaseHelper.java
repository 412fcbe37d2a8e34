package com.tordalia.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's small databases: a subclass names the database and gives its table SQL;
 * open() creates or upgrades it (upgrade runs dropDBTables(), with mDb set to the database being
 * upgraded) and leaves it in mDb until close(), which also closes the cursors handed to
 * startManagingCursor().
 */
public abstract class AbstractDatabaseHelper {

	protected SQLiteDatabase mDb;
	private SQLiteOpenHelper mOpenHelper;
	private final List<Cursor> mCursors = new ArrayList<Cursor>();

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
				executeBatch(createDBTables(), db);
			}
		};
		mDb = mOpenHelper.getWritableDatabase();
	}

	protected void startManagingCursor(Cursor cursor) {
		mCursors.add(cursor);
	}

	public void close() {
		for (Cursor c : mCursors) {
			c.close();
		}
		mCursors.clear();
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
