package com.tordalia.client.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.oxygen.bean.CarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's own card: kept in memory and in the local vCard store, and published to
 * the chat server whenever it is written while the chat connection is up.
 */
public class MyCardManager {
	private static final MyCardManager INSTANCE = new MyCardManager();
	private static String sUserName;
	private Card mCard;

	public static MyCardManager getInstance() {
		return INSTANCE;
	}

	/** Names the user whose card is managed; another user drops the card held in memory. */
	public static synchronized void setMyCardFlag(String userName) {
		synchronized (INSTANCE) {
			if (sUserName == null || !sUserName.equals(userName))
				INSTANCE.mCard = null;
			sUserName = userName;
		}
	}

	private static String myJid(Context context) {
		return new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).jabberID;
	}

	/** The user's card: from memory, else the local store, else a new empty card. */
	public synchronized Card getCard(Context context) {
		if (mCard == null) {
			mCard = new VCardLocalAdapter(context).getVCard(myJid(context));
			if (mCard == null)
				mCard = new Card();
		}
		return mCard;
	}

	/** Keeps the card as the user's, stores it and publishes it to the server when connected. */
	public synchronized void writeCard(Context context, Card card) {
		mCard = card;
		String jid = myJid(context);
		new VCardLocalAdapter(context).insert(jid, jid, card);
		final SmackableImp smackable = SmackableImp.getInstance();
		if (smackable != null && smackable.isAuthenticated()) {
			final Card toSend = card;
			new Thread() {
				@Override
				public void run() {
					smackable.saveMyCard(toSend);
				}
			}.start();
		}
	}

	/** The card lists the user's vehicles; null means none. */
	public void putCarInfo(Context context, List<CarInfo> cars) {
		Card card = getCard(context);
		card.setVehicleList(new ArrayList<Card.Vehicle>());
		if (cars != null)
			for (CarInfo car : cars)
				card.addCarInfo(car);
		writeCard(context, card);
	}

	/** The card's GEO becomes the user's latest location. */
	public void putMyLocEvent(Context context, MyLocUpdateEvent event) {
		if (context == null || event == null)
			return;
		Card card = getCard(context);
		Card.Geo geo = new Card.Geo();
		geo.setLat(event.getLat());
		geo.setLon(event.getLon());
		geo.setTs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		card.setGeo(geo);
		writeCard(context, card);
	}
}
