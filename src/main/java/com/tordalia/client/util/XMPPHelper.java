package com.tordalia.client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.tordalia.app.MyApplication;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.chat.ChatActivity;

/**
 * JID helpers and the ways into a chat or a user's card.
 */
public class XMPPHelper {

	/** The user part of a JID ("u@host/res" gives "u"). */
	public static String getUserFromJid(String jid) {
		if (jid == null)
			return "";
		int at = jid.indexOf('@');
		return at >= 0 ? jid.substring(0, at) : jid;
	}

	/** A user name or JID as a bare JID on the configured chat domain. */
	public static String getJabberID(Context context, String userOrJid) {
		String s = userOrJid == null ? "" : userOrJid.trim().toLowerCase();
		int slash = s.indexOf('/');
		if (slash >= 0)
			s = s.substring(0, slash);
		if (s.indexOf('@') < 0 && s.length() > 0)
			s = s + "@" + new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).domain;
		return s;
	}

	/** The nickname when there is one, else the user part of the JID. */
	public static String getShowName(String jid, String nickName) {
		return nickName != null && nickName.trim().length() > 0 ? nickName : getUserFromJid(jid);
	}

	/** Opens the conversation with a user (user name or JID). */
	public static void startChatActivity(Context context, String userOrJid, String name) {
		String jid = getJabberID(context, userOrJid);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.setData(Uri.parse(jid));
		intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, getShowName(jid, name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the card of a user found by name (search, nearby, map), handing on the card read with it. */
	public static void startChartInfoActivity(Context context, String userName, Card card) {
		startChartInfoJIDActivity(context, getJabberID(context, userName), card);
	}

	/** Opens the card of a JID, handing on the card when one is known. */
	public static void startChartInfoJIDActivity(Context context, String jid, Card card) {
		MyApplication.putToTransfer(CarFriendInfoActivity.STRANGER_VCARD, card);
		Intent intent = new Intent(context, CarFriendInfoActivity.class);
		intent.putExtra("jid", getJabberID(context, jid));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
