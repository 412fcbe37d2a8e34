/*
 * Wraps one shared Gson instance. The Type overload of fromJson reads generic types such as those
 * ObjectResponseHandler resolves at run time.
 */
package com.selmeza.didilibrary.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
