// Stand-in for ActiveAndroid's com.activeandroid.content.ContentProvider (ORM library not served): declared in the
// manifest, it initializes ActiveAndroid with getConfiguration() when the app starts, and serves the model tables
// as content://AUTHORITY/TABLE[/ID].
package com.activeandroid.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

public class ContentProvider extends android.content.ContentProvider {
	@Override
	public boolean onCreate() {
		ActiveAndroid.initialize(getConfiguration());
		return true;
	}

	protected Configuration getConfiguration() {
		return new Configuration.Builder(getContext()).create();
	}

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) return selection;
		String byId = "Id = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = ActiveAndroid.getDatabase().query(uri.getPathSegments().get(0), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String table = uri.getPathSegments().get(0);
		return (uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + uri.getAuthority() + "." + table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = ActiveAndroid.getDatabase().insert(uri.getPathSegments().get(0), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = ActiveAndroid.getDatabase().update(uri.getPathSegments().get(0), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = ActiveAndroid.getDatabase().delete(uri.getPathSegments().get(0), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
