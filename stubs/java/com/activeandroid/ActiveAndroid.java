// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (ORM library not served): opens the SQLite database
// of a Configuration, creates the tables of its models, and runs transactions on it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
	private static SQLiteOpenHelper sHelper;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(final Configuration configuration) {
		if (sHelper != null) return;
		sHelper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		SQLiteDatabase db = sHelper.getWritableDatabase();
		for (Class<? extends Model> type : configuration.modelClasses) {
			db.execSQL(Model.info(type).createSql());
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sHelper == null) throw new IllegalStateException("ActiveAndroid is not initialized");
		return sHelper.getWritableDatabase();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
