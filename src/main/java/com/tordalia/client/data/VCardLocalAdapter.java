package com.tordalia.client.data;

import android.content.Context;

import com.tordalia.client.iqprovider.Card;

/**
 * Cards (vCards) of users seen by this device, kept by JID in VCardLocalDBHelper.
 */
public class VCardLocalAdapter {
	private final Context mContext;

	public VCardLocalAdapter(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The stored card of the JID, or null. */
	public Card getVCard(String jid) {
		if (jid == null)
			return null;
		VCardLocalDBHelper db = new VCardLocalDBHelper();
		db.open(mContext);
		try {
			String xml = db.getVCardxml(jid.toLowerCase());
			return xml == null || xml.length() == 0 ? null : Card.create(xml);
		} finally {
			db.close();
		}
	}

	/** Stores (replaces) the card of the JID; a null card is not stored. */
	public void insert(String jid, String username, Card card) {
		if (jid == null || card == null)
			return;
		VCardLocalDBHelper db = new VCardLocalDBHelper();
		db.open(mContext);
		try {
			db.insert(jid.toLowerCase(), username, card);
		} finally {
			db.close();
		}
	}
}
