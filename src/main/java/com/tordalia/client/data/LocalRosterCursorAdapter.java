/*
 * Reads the signed-in user's roster rows from RosterProvider into LocalRoster objects, parsing
 * each stored vCard XML into a Card. The user name is read from preferences once, when the adapter
 * is built, and limits every query to that user's rows.
 */
package com.tordalia.client.data;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in user's roster from RosterProvider.
 */
public class LocalRosterCursorAdapter {
	private static final String[] PROJECTION = { "jid", "alias", "status_mode", "status_message", "vcard" };
	private final Context mContext;
	private final String mUser;

	public LocalRosterCursorAdapter(Context context) {
		mContext = context;
		mUser = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).userName;
	}

	/** Whether the JID is in the signed-in user's roster. */
	public static boolean hasContainRoster(Context context, String jid) {
		return new LocalRosterCursorAdapter(context).queryRosterCard(jid) != null;
	}

	/** The roster entry of the JID, or null. */
	public LocalRoster queryRosterCard(String jid) {
		if (jid == null)
			return null;
		// The JID is lower-cased before matching, so only rows stored in lower case are found.
		// With several matches, the first in jid order is returned.
		List<LocalRoster> l = query("user = ? AND jid = ?", new String[] { mUser, jid.toLowerCase() });
		return l.isEmpty() ? null : l.get(0);
	}

	/** All entries of the signed-in user's roster. */
	public List<LocalRoster> queryAll() {
		return query("user = ?", new String[] { mUser });
	}

	private List<LocalRoster> query(String where, String[] args) {
		List<LocalRoster> list = new ArrayList<LocalRoster>();
		Cursor c = mContext.getContentResolver().query(RosterProvider.CONTENT_URI, PROJECTION, where, args, "jid ASC");
		// A null cursor gives an empty list rather than null.
		if (c == null)
			return list;
		try {
			while (c.moveToNext()) {
				// Indices follow PROJECTION, where 4 is vcard. A null or empty XML gives a null
				// card.
				String xml = c.getString(4);
				list.add(new LocalRoster(c.getString(0), c.getString(1), c.getInt(2), c.getString(3),
						xml == null || xml.length() == 0 ? null : Card.create(xml)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
