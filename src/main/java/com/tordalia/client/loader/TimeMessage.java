/*
 * Immutable value for one recent-chat row as TimeMsgLoader builds it: the friend's bare JID and
 * display name, the latest message and its date, the unread count, and the friend's card, which
 * may be null.
 */
package com.tordalia.client.loader;

import com.tordalia.client.iqprovider.Card;

/**
 * One conversation of the recent-chats list: the friend, the last message and the unread count.
 */
public class TimeMessage {
	private final String jid, name, message;
	private final long date;
	private final int unread;
	private final Card card;

	public TimeMessage(String jid, String name, String message, long date, int unread, Card card) {
		this.jid = jid;
		this.name = name;
		this.message = message;
		this.date = date;
		this.unread = unread;
		this.card = card;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public long getDate() {
		return date;
	}

	public int getUnread() {
		return unread;
	}

	public Card getCard() {
		return card;
	}
}
