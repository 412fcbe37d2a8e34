package com.tordalia.client.data.model;

import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

/**
 * One roster row: the friend's JID, the note name (alias), presence and card.
 */
public class LocalRoster {
	private final String jid, name, statusMessage;
	private final int statusMode;
	private final Card card;

	public LocalRoster(String jid, String name, int statusMode, String statusMessage, Card card) {
		this.jid = jid;
		this.name = name;
		this.statusMode = statusMode;
		this.statusMessage = statusMessage;
		this.card = card;
	}

	public String getJid() {
		return jid;
	}

	/** The note name; may be null or empty. */
	public String getName() {
		return name;
	}

	public Card getCard() {
		return card;
	}

	public int getStatusMode() {
		return statusMode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/** Note name, else the card's nickname, else the user part of the JID. */
	public String getShowName() {
		if (name != null && name.length() > 0)
			return name;
		return XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
	}
}
