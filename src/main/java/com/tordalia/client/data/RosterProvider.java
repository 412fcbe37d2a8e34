/*
 * Keeps roster rows in one SQLite table in roster.db: per local user, each friend's JID, alias,
 * presence, subscription and vCard XML. The UNIQUE(user, jid) ON CONFLICT REPLACE constraint makes
 * insert act as an upsert for an existing pair. Every operation checks the URI through where(),
 * and every write notifies CONTENT_URI.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Roster entries of every local user ("user" column), with presence and the friend's vCard XML:
 * content://AUTHORITY/roster and content://AUTHORITY/roster/#.
 */
public class RosterProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tordalia.client.provider.Roster";
	public static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Code 1 matches the whole table; code 2 matches one row by _id.
		MATCHER.addURI(AUTHORITY, TABLE_NAME, 1);
		MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", 2);
	}
	private SQLiteOpenHelper mHelper;

	public static final class RosterConstants {
		public static final String _ID = "_id", USER = "user", JID = "jid", ALIAS = "alias", STATUS_MODE = "status_mode",
				STATUS_MESSAGE = "status_message", SUBSCRIPTION = "subscription", VCARD = "vcard";
		/** status_mode values. */
		public static final int OFFLINE = 0, AVAILABLE = 1;
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "roster.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, jid TEXT, alias TEXT,"
						+ " status_mode INTEGER DEFAULT 0, status_message TEXT, subscription TEXT, vcard TEXT, UNIQUE (user, jid) ON CONFLICT REPLACE)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private String where(Uri uri, String selection) {
		int m = MATCHER.match(uri);
		if (m == 1)
			return selection;
		if (m != 2)
			throw new IllegalArgumentException("Unknown URI " + uri);
		String id = "_id=" + ContentUris.parseId(uri);
		// For example, .../roster/7 with selection "user = ?" gives "_id=7 AND (user = ?)".
		// selectionArgs still bind only to the caller's placeholders.
		return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// There is no default sort here, so a null sortOrder leaves the row order to SQLite.
		Cursor c = mHelper.getReadableDatabase().query(TABLE_NAME, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		long id = mHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		// Writes notify the table URI rather than the row, so every cursor returned by query
		// reloads.
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(TABLE_NAME, values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete(TABLE_NAME, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == 2 ? "vnd.android.cursor.item/vnd.chat.roster" : "vnd.android.cursor.dir/vnd.chat.roster";
	}
}
