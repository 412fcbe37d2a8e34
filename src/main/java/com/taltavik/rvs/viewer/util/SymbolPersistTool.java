/*
 * Stores one string under key "symbol" in the private preferences "rvs_symbol"; init must run
 * first, since before it saves are dropped and reads return an empty string.
 */
package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the login symbol the engine hands out, for the next login. */
public final class SymbolPersistTool {
	private static SharedPreferences prefs;

	private SymbolPersistTool() {
	}

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("rvs_symbol", Context.MODE_PRIVATE);
	}

	public static void saveAvsSymbol(String symbol) {
		if (prefs != null) {
			prefs.edit().putString("symbol", symbol).apply();
		}
	}

	public static String getAvsSymbol() {
		return prefs == null ? "" : prefs.getString("symbol", "");
	}
}
