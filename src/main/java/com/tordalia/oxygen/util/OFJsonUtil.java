package com.tordalia.oxygen.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from beans with Gson; a text that does not fit gives null.
 */
public class OFJsonUtil {

	private static final Gson GSON = new Gson();

	public static Object getObjectFromJson(String json, Class<?> clazz) {
		return fromJson(json, clazz);
	}

	public static Object fromJson(String json, Type type) {
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			Log.e("OFJsonUtil", "fromJson: " + e);
			return null;
		}
	}

	public static String getJsonFromObject(Object object) {
		return GSON.toJson(object);
	}
}
