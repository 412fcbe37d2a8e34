/*
 * Stores the logged-in dash-cam user as one Gson JSON string under the key "careyesUser" in the
 * private "roadlens" preferences. setUser overwrites that string, deleteUser removes it, and
 * getUser rebuilds the user from it.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.tordalia.roadlens.entity.CareyesUser;

/** The dash-cam login (CareyesUser, with its token), kept in shared preferences. */
public final class UserManager {
	private static final Gson GSON = new Gson();

	private UserManager() {
	}

	public static CareyesUser getUser(Context context) {
		String json = context.getSharedPreferences("roadlens", Context.MODE_PRIVATE).getString("careyesUser", null);
		// Returns null when nothing was saved, or after deleteUser.
		return json == null ? null : GSON.fromJson(json, CareyesUser.class);
	}

	public static void setUser(Context context, CareyesUser user) {
		context.getSharedPreferences("roadlens", Context.MODE_PRIVATE).edit().putString("careyesUser", GSON.toJson(user)).apply();
	}

	public static void deleteUser(Context context) {
		context.getSharedPreferences("roadlens", Context.MODE_PRIVATE).edit().remove("careyesUser").apply();
	}
}
