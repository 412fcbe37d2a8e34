// The chat cmds of the stand-in backend (MyApplication.CHAT_URL): userSearch, getUser, userNearby, answered
// from the store's users and vehicles; and the public-vehicle map cmds (APP_URL) findVehicleList (in the map's
// bounds), findVehicleListByPoint (nearest first) and searchVehicle (plate, name or the driver's city): vehicles
// with ispublic 1 that are not invisible. The chat screen's marquee: marqueeInfo (the store's "marquee") and
// clickStatistics (counts clicks per cmdName and uniqueId in the store's "clicks"). Each user is sent with its card as vCard XML ("vcard"): the user's
// stored "vcard" when set, else one made from nickName, sex, position and plates. Seed: chat-data.json
// (more users and their vehicles, appended to the store's).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

class ChatCmds {
	static final int NO_DATA = 11;

	static void register(BackendServer s) {
		try (Reader r = new InputStreamReader(ChatCmds.class.getResourceAsStream("chat-data.json"), StandardCharsets.UTF_8)) {
			JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
			if (!s.store.has("marquee"))
				s.store.add("marquee", seed.get("marquee"));
			if (!s.store.has("tracks"))
				s.store.add("tracks", seed.get("tracks"));
			for (String key : new String[] { "users", "vehicles" })
				for (JsonElement e : seed.getAsJsonArray(key))
					if (!s.store.getAsJsonArray(key).contains(e))
						s.store.getAsJsonArray(key).add(e);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		s.cmds(BackendServer.CHAT).put("userSearch", c -> userSearch(s, c));
		s.cmds(BackendServer.CHAT).put("getUser", c -> getUser(s, c));
		s.cmds(BackendServer.CHAT).put("userNearby", c -> userNearby(s, c));
		s.cmds(BackendServer.APP).put("findVehicleList", c -> publicVehicles(s, c, false));
		s.cmds(BackendServer.APP).put("findVehicleListByPoint", c -> publicVehicles(s, c, true));
		s.cmds(BackendServer.APP).put("searchVehicle", c -> searchVehicle(s, c));
		s.cmds(BackendServer.APP).put("marqueeInfo", c -> s.store.getAsJsonObject("marquee").deepCopy());
		s.cmds(BackendServer.APP).put("clickStatistics", c -> {
			if (!s.store.has("clicks"))
				s.store.add("clicks", new JsonObject());
			JsonObject clicks = s.store.getAsJsonObject("clicks");
			String key = c.p("cmdName") + "/" + c.p("uniqueId");
			clicks.addProperty(key, (clicks.has(key) ? clicks.get(key).getAsInt() : 0) + 1);
			return new JsonObject();
		});
	}

	/** Users whose user name contains params.userName or who use a vehicle whose plate contains params.lpno. */
	static JsonElement userSearch(BackendServer s, BackendServer.Call c) {
		String name = c.p("userName").toLowerCase(), lpno = c.p("lpno").toUpperCase();
		if (name.isEmpty() && lpno.isEmpty())
			throw new BackendServer.Fail(BackendServer.ERR, "请输入用户名或车牌号");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			boolean byName = !name.isEmpty() && BackendServer.str(u, "userName").toLowerCase().contains(name);
			boolean byPlate = false;
			if (!lpno.isEmpty())
				for (JsonObject v : cars(s, u))
					byPlate |= BackendServer.str(v, "lpno").toUpperCase().contains(lpno);
			if (byName || byPlate)
				found.add(chatUser(s, u, null));
		}
		return page(c, found);
	}

	/** One user by params.userName. */
	static JsonElement getUser(BackendServer s, BackendServer.Call c) {
		JsonObject u = s.user(c.p("userName"));
		if (u == null)
			throw new BackendServer.Fail(BackendServer.ERR, "用户不存在");
		return chatUser(s, u, null);
	}

	/** Users with a position, nearest first from params.latitude/longitude; params.gender 1 or 2 filters (0 = all). */
	static JsonElement userNearby(BackendServer s, BackendServer.Call c) {
		double lat = num(c.p("latitude")), lon = num(c.p("longitude"));
		String gender = c.p("gender");
		String me = c.auth == null ? "" : BackendServer.str(c.auth, "userName");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			double ulat = num(BackendServer.str(u, "latitude")), ulon = num(BackendServer.str(u, "longitude"));
			if (Double.isNaN(ulat) || Double.isNaN(ulon) || BackendServer.str(u, "userName").equals(me))
				continue;
			if ((gender.equals("1") || gender.equals("2")) && !gender.equals(BackendServer.str(u, "sex")))
				continue;
			found.add(chatUser(s, u, Double.isNaN(lat) || Double.isNaN(lon) ? null : meters(lat, lon, ulat, ulon)));
		}
		found.sort((a, b) -> Double.compare(num(BackendServer.str(a, "distance")), num(BackendServer.str(b, "distance"))));
		if (found.isEmpty())
			throw new BackendServer.Fail(NO_DATA, "附近暂无车友");
		return page(c, found);
	}

	/** Public vehicles inside the bounds (left = south-west, right = north-east corner), or all, nearest to the point first. */
	static JsonElement publicVehicles(BackendServer s, BackendServer.Call c, boolean byPoint) {
		double lat = num(c.p("latitude")), lon = num(c.p("longitude"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("vehicles")) {
			JsonObject v = e.getAsJsonObject();
			double vlat = num(BackendServer.str(v, "latitude")), vlon = num(BackendServer.str(v, "longitude"));
			if (!"1".equals(BackendServer.str(v, "ispublic")) || "1".equals(BackendServer.str(v, "invisibleStatus")) || Double.isNaN(vlat) || Double.isNaN(vlon))
				continue;
			if (!byPoint && !(vlat >= num(c.p("leftLatitude")) && vlat <= num(c.p("rightLatitude")) && vlon >= num(c.p("leftLongitude"))
					&& vlon <= num(c.p("rightLongitude"))))
				continue;
			String userName = v.getAsJsonArray("users").size() > 0 ? v.getAsJsonArray("users").get(0).getAsString() : "";
			JsonObject u = s.user(userName), o = new JsonObject();
			o.addProperty("vehicleId", BackendServer.str(v, "objId"));
			o.addProperty("licensePlateNo", BackendServer.str(v, "lpno"));
			o.addProperty("idName", BackendServer.str(v, "idName"));
			o.addProperty("logoPath", BackendServer.str(v, "picture"));
			o.addProperty("latitude", vlat);
			o.addProperty("longitude", vlon);
			o.addProperty("direction", (int) Math.max(0, num(BackendServer.str(v, "direction"))));
			o.addProperty("userName", userName);
			o.addProperty("ownerName", u == null ? "" : BackendServer.str(u, "nickName"));
			o.addProperty("mobilePhone", u == null ? "" : BackendServer.str(u, "mobile"));
			o.addProperty("serviceType", (int) Math.max(0, num(BackendServer.str(v, "serviceType"))));
			o.addProperty("serviceTypeDesc", BackendServer.str(v, "serviceTypeDesc"));
			if (!Double.isNaN(lat) && !Double.isNaN(lon))
				o.addProperty("distance", Math.round(meters(lat, lon, vlat, vlon)));
			found.add(o);
		}
		if (byPoint)
			found.sort((a, b) -> Double.compare(a.get("distance") == null ? 0 : a.get("distance").getAsDouble(), b.get("distance") == null ? 0 : b.get("distance").getAsDouble()));
		return pageOf(c, found, "vehicleList", "onePageNum");
	}

	/** Public vehicles whose plate or name contains params.lpno / params.idName, or whose driver lives in params.cityId / cityName. */
	static JsonElement searchVehicle(BackendServer s, BackendServer.Call c) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("vehicles")) {
			JsonObject v = e.getAsJsonObject();
			String userName = v.getAsJsonArray("users").size() > 0 ? v.getAsJsonArray("users").get(0).getAsString() : "";
			JsonObject u = s.user(userName);
			boolean hit = !c.p("lpno").isEmpty() && BackendServer.str(v, "lpno").toUpperCase().contains(c.p("lpno").toUpperCase())
					|| !c.p("idName").isEmpty() && BackendServer.str(v, "idName").contains(c.p("idName"))
					|| u != null && (!c.p("cityId").isEmpty() && c.p("cityId").equals(BackendServer.str(u, "cityId"))
							|| !c.p("cityName").isEmpty() && BackendServer.str(u, "cityName").contains(c.p("cityName")));
			if (!hit || !"1".equals(BackendServer.str(v, "ispublic")) || "1".equals(BackendServer.str(v, "invisibleStatus")))
				continue;
			JsonObject o = new JsonObject();
			for (String k : new String[] { "objId", "lpno", "idName", "color", "picture", "onlineStatus", "latitude", "longitude" })
				if (v.has(k))
					o.add(k, v.get(k));
			o.addProperty("userName", userName);
			o.addProperty("curUser", u == null ? "" : BackendServer.str(u, "nickName"));
			o.addProperty("serviceTypeId", BackendServer.str(v, "serviceType"));
			found.add(o);
		}
		return pageOf(c, found, "objList", "onePageNum");
	}

	private static JsonObject page(BackendServer.Call c, List<JsonObject> all) {
		return pageOf(c, all, "users", "pageSize");
	}

	/** One page (params.pageNo from 0, params[sizeParam] rows, 10 by default) of the list under key. */
	private static JsonObject pageOf(BackendServer.Call c, List<JsonObject> all, String key, String sizeParam) {
		int size = num(c.p(sizeParam)) > 0 ? (int) num(c.p(sizeParam)) : 10, pageNo = num(c.p("pageNo")) > 0 ? (int) num(c.p("pageNo")) : 0;
		c.pageNo = pageNo;
		c.totalRecordNum = all.size();
		c.pages = Math.max(1, (all.size() + size - 1) / size);
		JsonArray rows = new JsonArray();
		for (int i = pageNo * size; i < Math.min(all.size(), (pageNo + 1) * size); i++)
			rows.add(all.get(i));
		JsonObject d = new JsonObject();
		d.add(key, rows);
		return d;
	}

	private static JsonObject chatUser(BackendServer s, JsonObject u, Double distance) {
		JsonObject o = new JsonObject();
		o.addProperty("userName", BackendServer.str(u, "userName"));
		o.addProperty("vcard", BackendServer.str(u, "vcard").isEmpty() ? vcard(s, u) : BackendServer.str(u, "vcard"));
		if (distance != null)
			o.addProperty("distance", String.valueOf(Math.round(distance)));
		return o;
	}

	private static String vcard(BackendServer s, JsonObject u) {
		StringBuilder x = new StringBuilder("<vCard xmlns=\"vcard-temp\"><NICKNAME>").append(esc(BackendServer.str(u, "nickName"))).append("</NICKNAME>");
		if (!BackendServer.str(u, "sex").isEmpty())
			x.append("<GENDER>").append(esc(BackendServer.str(u, "sex"))).append("</GENDER>");
		if (!Double.isNaN(num(BackendServer.str(u, "latitude"))))
			x.append("<GEO><LAT>").append(BackendServer.str(u, "latitude")).append("</LAT><LON>").append(BackendServer.str(u, "longitude")).append("</LON></GEO>");
		x.append("<VEHICLES>");
		for (JsonObject v : cars(s, u))
			x.append("<V><V_ID>").append(esc(BackendServer.str(v, "objId"))).append("</V_ID><B_N>").append(esc(BackendServer.str(v, "brandName")))
					.append("</B_N><P_N>").append(esc(BackendServer.str(v, "productName"))).append("</P_N><IS_B>").append("1".equals(BackendServer.str(v, "isBind")))
					.append("</IS_B><LPNO>").append(esc(BackendServer.str(v, "lpno"))).append("</LPNO><L_P>").append(esc(BackendServer.str(v, "picture"))).append("</L_P></V>");
		return x.append("</VEHICLES></vCard>").toString();
	}

	private static List<JsonObject> cars(BackendServer s, JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (e.getAsJsonObject().getAsJsonArray("users").contains(u.get("userName")))
				l.add(e.getAsJsonObject());
		return l;
	}

	private static double num(String v) {
		try {
			return v == null || v.isEmpty() ? Double.NaN : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in meters. */
	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
