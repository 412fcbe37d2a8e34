/*
 * Finds a stored city record from a licence plate prefix. The trafficCity file is read as JSON and
 * parsed with Gson into ListBean values keyed by plate prefix.
 */
package com.tordalia.app.utils;

import android.content.Context;

import com.tordalia.app.bean.QueryAllCityBean.DetailBean.ListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class TrafficCitiesUtil {

	public static final String CITYFILENAME = "trafficCity";

	private TrafficCitiesUtil instance;

	private TrafficCitiesUtil() {
	};

	public TrafficCitiesUtil getInstance() {
		if (instance == null) {
			instance = new TrafficCitiesUtil();
		}
		return instance;

	}

	public static ListBean getCityInfoForCarNumber(String carNumber, Context context) {
		Map<String, ListBean> cities = getHistoryCities(context);
		// Plates starting with one of these four characters use a one-character key. Other plates
		// use their first two characters after upper-casing, so "粤b12345" gives the key "粤B".
		if (carNumber.startsWith("京") || carNumber.startsWith("津") || carNumber.startsWith("渝") || carNumber.startsWith("沪")) {
			return cities.get(carNumber.toUpperCase().substring(0, 1));
		} else {
			return cities.get(carNumber.toUpperCase().substring(0, 2));
		}

	}

	public static Map<String, ListBean> getHistoryCities(Context context) {
		// Nothing is cached, so every lookup reads and parses the whole file again.
		String tmp = FileUtils.read(context, CITYFILENAME);
		Gson gson = new Gson();
		Map<String, ListBean> itemMap = gson.fromJson(tmp, new TypeToken<Map<String, ListBean>>() {
		}.getType());
		return itemMap;
	}
}
