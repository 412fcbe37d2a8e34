/*
 * Stores each contact's vCard as XML text in one table keyed by jid, using the mDb handle provided
 * by the base helper. Because jid is unique with replace-on-conflict, insert also serves as an
 * update. getVCardxml returns an empty string when no row exists.
 */
package com.tordalia.client.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordalia.app.db.AbstractDatabaseHelper;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.oxygen.util.Logs;

public class VCardLocalDBHelper extends AbstractDatabaseHelper {
	public static final String TABNAME = "vcard";
	public static final String ROW_ID = "_id";
	public static final String ROW_JID = "jid";
	public static final String ROW_USERNAME = "username";
	public static final String ROW_VCARD = "vcard";

	public static final String TAG = "VCardLocalDBHelper";

	@Override
	protected String[] createDBTables() {
		// ON CONFLICT REPLACE means inserting an existing jid deletes the old row and adds a new
		// one with a new _id, so there is at most one row per jid.
		String[] dbTableSqls = { "create table if not exists " + TABNAME + " (" + ROW_ID
				+ " Integer primary key AUTOINCREMENT, " + ROW_JID + " TEXT UNIQUE ON CONFLICT REPLACE, " + ROW_USERNAME
				+ " TEXT," + ROW_VCARD + " TEXT)" };
		return dbTableSqls;
	}

	@Override
	protected String[] dropDBTables() {
		String[] drop = { "Drop table if exists " + TABNAME };
		return drop;
	}

	public String getVCardxml(String jid) {
		Cursor cursor = mDb.query(TABNAME, null, " " + ROW_JID + "=?", new String[] { jid }, null, null, null);
		startManagingCursor(cursor);
		// Returns the empty string when there is no match. The loop keeps the last row read, and
		// the unique jid limits that to one.
		String vcard = "";
		while (cursor.moveToNext()) {
			vcard = cursor.getString(cursor.getColumnIndex(ROW_VCARD));
		}
		return vcard;
	}

	public boolean hasInsert(String jid) {
		Cursor cursor = mDb.query(TABNAME, null, " " + ROW_JID + "=?", new String[] { jid }, null, null, null);
		startManagingCursor(cursor);
		// True when a row for this jid exists, whatever its vcard content.
		return cursor.getCount() > 0;
	}

	public void insert(String jid, String username, Card vcard) {
		mDb.beginTransaction();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(ROW_JID, jid);
			initialValues.put(ROW_USERNAME, username);
			// A null vcard throws here. The catch below swallows it, and the transaction ends
			// without being marked successful, so nothing is written.
			initialValues.put(ROW_VCARD, vcard.toXML());
			long id = mDb.insert(TABNAME, null, initialValues);
			// The transaction is marked successful only after insert returns. If an exception is
			// thrown earlier, endTransaction rolls the insert back.
			mDb.setTransactionSuccessful();
			Logs.d(TAG, "insert id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try whether it succeeded or not, because the catch handles every
		// Exception.
		mDb.endTransaction();
	}

	public void insert(String jid, String username, String vcard) {
		mDb.beginTransaction();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(ROW_JID, jid);
			initialValues.put(ROW_USERNAME, username);
			initialValues.put(ROW_VCARD, vcard);
			long id = mDb.insert(TABNAME, null, initialValues);
			mDb.setTransactionSuccessful();
			Logs.d(TAG, "insert id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDb.endTransaction();
	}

	@Override
	protected String getDataBaseName() {
		// The database file and the table share the name "vcard".
		return TABNAME;
	}

	@Override
	protected String getTag() {
		return TABNAME;
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}
}
