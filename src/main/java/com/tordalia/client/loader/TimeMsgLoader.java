/*
 * Builds the recent-chats list off the main thread. One grouped query on ChatProvider gives a row
 * per friend of the configured user. Each JID is then resolved to a card and a display name: the
 * local roster comes first, and the stored vCard is the fallback. Nothing is cached, so every
 * start of the loader reruns the query.
 */
package com.tordalia.client.loader;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's conversations, newest first: per friend the last message and the number
 * of unread incoming ones.
 */
public class TimeMsgLoader extends AsyncTaskLoader<List<TimeMessage>> {

	public TimeMsgLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// Each start forces a fresh load, so coming back to the screen rereads the database.
		forceLoad();
	}

	@Override
	public List<TimeMessage> loadInBackground() {
		Context ctx = getContext();
		String user = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(ctx)).userName;
		List<TimeMessage> list = new ArrayList<TimeMessage>();
		// The sum counts this friend's incoming unread rows, because each true comparison adds 1:
		// three unread replies plus any number of our own messages give 3.
		Cursor c = ctx.getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "jid", "message", "date", "sum(from_me = 0 AND read = 0)", "max(_id)" }, "user = ? GROUP BY jid", new String[] { user },
				"date DESC"); // message and date from each friend's latest row: max(_id) picks it even where two came in the same millisecond
		// A null cursor gives an empty list rather than an error.
		if (c == null)
			return list;
		LocalRosterCursorAdapter roster = new LocalRosterCursorAdapter(ctx);
		VCardLocalAdapter vcards = new VCardLocalAdapter(ctx);
		try {
			while (c.moveToNext()) {
				String jid = c.getString(0);
				LocalRoster r = roster.queryRosterCard(jid);
				Card card = r != null ? r.getCard() : vcards.getVCard(jid);
				String name = r != null ? r.getShowName() : XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
				list.add(new TimeMessage(jid, name, c.getString(1), c.getLong(2), c.getInt(3), card));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
