/*
 * Stores chat messages in a single SQLite table in chat.db, reached at the table URI or at a row
 * URI ending in a numeric id. Every operation passes through where(), which rejects unknown URIs
 * and, for a row URI, narrows the caller's selection to that _id. Cursors from query watch
 * CONTENT_URI and its descendants, so the change notices sent by insert, update and delete make
 * them reload. ChatConstants holds the column names, the msgtype codes, and mappings from file
 * names to those codes and to preview labels.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Chat messages of every local user, one row per message: content://AUTHORITY/chats and
 * content://AUTHORITY/chats/#.
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tordalia.client.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int CHATS = 1, CHAT_ID = 2;
	static {
		MATCHER.addURI(AUTHORITY, TABLE_NAME, CHATS);
		MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", CHAT_ID);
	}
	private SQLiteOpenHelper mHelper;

	/** Columns, and the message types of msgtype. */
	public static final class ChatConstants {
		public static final String _ID = "_id", DATE = "date", FROM_ME = "from_me", JID = "jid", MESSAGE = "message",
				READ = "read", MSGTYPE = "msgtype", FILEPATH = "filepath", FILEPROGRESS = "fileprogress", PID = "pid",
				EXTRAJSON = "extrajson", EXTRA1 = "extra1", USER = "user";
		/**
		 * The table's msgtype default of 5 makes a row inserted without msgtype a TYPE_TEXT row.
		 */
		public static final int TYPE_PIC = 1, TYPE_VOICE = 2, TYPE_LOCATION = 3, TYPE_TRACE = 4, TYPE_TEXT = 5, TYPE_FILE = 6;

		/** Picture or voice by the file's extension, else a plain file. */
		public static int getFileType(Context context, File file) {
			// A null file is treated as an empty name, which gives TYPE_FILE.
			return getTypeOfName(file == null ? "" : file.getName());
		}

		public static int getTypeOfName(String name) {
			String n = name == null ? "" : name.toLowerCase(Locale.US);
			// Matches on the extension, or on a name that starts with image or audio, such as a
			// MIME type. For example, "Photo.JPG" lowercases to photo.jpg and gives TYPE_PIC,
			// "audio/amr" gives TYPE_VOICE, and "notes.txt" gives TYPE_FILE.
			if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$") || n.startsWith("image"))
				return TYPE_PIC;
			if (n.matches(".*\\.(amr|3gp|mp3|aac|m4a|wav|ogg)$") || n.startsWith("audio"))
				return TYPE_VOICE;
			return TYPE_FILE;
		}

		public static String getFileTypeString(int type) {
			switch (type) {
			case TYPE_PIC:
				return "[图片]";
			case TYPE_VOICE:
				return "[语音]";
			case TYPE_LOCATION:
				return "[位置]";
			case TYPE_TRACE:
				return "[轨迹]";
			// TYPE_TEXT and any unknown code fall through to the file label.
			default:
				return "[文件]";
			}
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Column defaults: read 0, msgtype 5 (TYPE_TEXT), fileprogress 100. onUpgrade does
				// nothing, so this schema is only ever created at version 1.
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, from_me INTEGER,"
						+ " jid TEXT, message TEXT, read INTEGER DEFAULT 0, msgtype INTEGER DEFAULT 5, filepath TEXT,"
						+ " fileprogress INTEGER DEFAULT 100, pid TEXT, extrajson TEXT, extra1 TEXT, user TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private String where(Uri uri, String selection) {
		switch (MATCHER.match(uri)) {
		case CHATS:
			return selection;
		case CHAT_ID:
			// For example, .../chats/42 with selection "read=0" gives "_id=42 AND (read=0)". The
			// parentheses keep an OR in the caller's selection from escaping the id check.
			String id = "_id=" + ContentUris.parseId(uri);
			return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(TABLE_NAME, projection, where(uri, selection), selectionArgs, null, null,
				sortOrder == null ? "date ASC, _id ASC" : sortOrder);
		// The cursor is registered on the table URI, so a change notified for any row URI below it
		// reloads the cursor.
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		// The where call before this only validates the URI. If SQLite fails to insert it returns
		// -1, and the returned URI then ends in -1.
		long id = mHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		Uri row = ContentUris.withAppendedId(CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(TABLE_NAME, values, where(uri, selection), selectionArgs);
		// Notifies the URI the caller passed, which reaches observers of CONTENT_URI because it
		// lies under it.
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete(TABLE_NAME, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == CHAT_ID ? "vnd.android.cursor.item/vnd.chat.msg" : "vnd.android.cursor.dir/vnd.chat.msg";
	}
}
