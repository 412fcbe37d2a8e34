package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.app.pref.UserPrefenrence;

/**
 * The chat account and server, read from the default SharedPreferences. The server is a setting
 * (keys chat_host, chat_port, chat_domain) that falls back to the System properties chat.host,
 * chat.port and chat.domain, then to 127.0.0.1:5222 and the domain "localhost".
 */
public class ChatConfiguration {
	public static final String USERNAME = "account_username", PASSWORD = "account_jabberPW",
			HOST = "chat_host", PORT = "chat_port", DOMAIN = "chat_domain";

	public final String userName, password, jabberID, server, domain;
	public final int port;

	public ChatConfiguration(SharedPreferences prefs) {
		userName = prefs.getString(USERNAME, "");
		password = prefs.getString(PASSWORD, "");
		server = prefs.getString(HOST, System.getProperty("chat.host", "127.0.0.1"));
		domain = prefs.getString(DOMAIN, System.getProperty("chat.domain", "localhost"));
		int p;
		try {
			p = Integer.parseInt(prefs.getString(PORT, System.getProperty("chat.port", "5222")));
		} catch (NumberFormatException e) {
			p = 5222;
		}
		port = p;
		jabberID = userName.length() == 0 ? "" : (userName + "@" + domain).toLowerCase();
	}

	/** After the app's login: the chat account is the app user, with the app password. */
	public static void saveUserPreferences(Context context, String userName) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String password = UserPrefenrence.getSharedPreferences(context).getString("password", "");
		prefs.edit().putString(USERNAME, userName == null ? "" : userName).putString(PASSWORD, password == null ? "" : password).commit();
	}
}
