// The home-tab cmds of the stand-in backend (MyApplication.APP_URL): driving statistics of a vehicle by day range
// and month (mileage, fuel, electricity, cost, four-sudden events and their ranking among vehicles of the same model
// and displacement), computed from the driving days in the store; the exclusive 4S store with its distance (metres), the
// store news list, app config values, the partner pages of the service grid, the news pop-up events (a closed or opened item is not popped up again), and
// map points converted from GCJ-02 to BD-09 for the navigation.
// Seeds from home-data.json beside this class ("ago" = days before today).
package backend;

import static backend.BackendServer.ERR;
import static backend.BackendServer.str;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

class HomeCmds {
	private final BackendServer s;

	private HomeCmds(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		s.seed("home-data.json");
		for (Entry<String, JsonElement> e : s.store.getAsJsonObject("drivingDays").entrySet())
			for (JsonElement d : e.getValue().getAsJsonArray()) {
				JsonObject o = d.getAsJsonObject();
				if (o.has("ago")) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -o.remove("ago").getAsInt());
					o.addProperty("day", day(cal.getTime()));
				}
			}
		HomeCmds h = new HomeCmds(s);
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("vehicleFuelAna4dayWE", s.authed(h::fuelAna4day));
		app.put("vehicleBehaviorDetail", s.authed(h::behaviorDetail));
		app.put("vehicleFuelAnaWE", s.authed(h::fuelAnaMonth));
		app.put("vehicleSummaryWE", s.authed(h::summaryMonth));
		app.put("vehicleFourEmerSummary", s.authed(h::fourEmerMonth));
		app.put("vehicleInfo4Day", s.authed(c -> h.viewed(c, "day")));
		app.put("vehicleInfo4Week", s.authed(c -> h.viewed(c, "week")));
		app.put("getExclusiveStoreList", s.authed(h::exclusiveStore));
		app.put("cmsInfoListV1", h::cmsInfoList);
		app.put("queryAppConfig", h::appConfig);
		app.put("getVehServiceUrlConfig", s.authed(h::serviceUrls));
		app.put("cmsSuspensionEvent", s.authed(h::suspensionEvent));
		app.put("cmsSuspensionLatestInfo", h::latestInfo);
		app.put("coordinateChange", HomeCmds::coordinateChange);
	}

	// ---- driving statistics

	/** Totals of the days between beginTime and endTime (day precision). */
	JsonElement fuelAna4day(Call c) {
		JsonObject v = car(c, c.p("objId"));
		String from = MallCmds.time(c.p("beginTime")), to = MallCmds.time(c.p("endTime"));
		if (from.length() < 10 || to.length() < 10 || from.compareTo(to) > 0)
			throw new Fail(ERR, "查询时间不正确");
		double[] t = totals(days(v, from.substring(0, 10), to.substring(0, 10)));
		JsonObject d = new JsonObject();
		d.addProperty("totalMileAge", fmt(t[0]));
		d.addProperty("totalFuelAge", fmt(t[1]));
		d.addProperty("averageFuel", t[0] > 0 ? fmt(t[1] * 100 / t[0]) : "");
		d.addProperty("averageSpeed", t[2] > 0 ? fmt(t[0] * 60 / t[2]) : "");
		d.addProperty("duration", fmt(t[2] / 60));
		d.addProperty("fuelCost", fmt(t[1] * price("fuelPrice")));
		d.addProperty("totalPowerConsumption", fmt(t[3]));
		d.addProperty("avgPower", t[0] > 0 ? fmt(t[3] * 100 / t[0]) : "");
		d.addProperty("powerFee", fmt(t[3] * price("powerPrice")));
		d.add("powerType", v.get("powerType"));
		return d;
	}

	/** The four-sudden events (1 acceleration, 2 deceleration, 3 turn, 4 brake) between beginTime and endTime. */
	JsonElement behaviorDetail(Call c) {
		JsonObject v = car(c, c.p("vehicleId"));
		String from = MallCmds.time(c.p("beginTime")), to = MallCmds.time(c.p("endTime"));
		int[] n = new int[5];
		JsonArray list = new JsonArray();
		for (JsonObject day : days(v, from.substring(0, Math.min(10, from.length())), to.substring(0, Math.min(10, to.length()))))
			for (JsonElement e : day.getAsJsonArray("events")) {
				JsonObject ev = e.getAsJsonObject();
				String time = str(day, "day") + " " + str(ev, "time");
				if (time.compareTo(from) < 0 || time.compareTo(to) > 0)
					continue;
				n[ev.get("type").getAsInt()]++;
				JsonObject o = new JsonObject();
				o.add("behaviorType", ev.get("type"));
				o.addProperty("startTime", time);
				o.add("startLatitude", ev.get("lat"));
				o.add("startLongitude", ev.get("lon"));
				list.add(o);
			}
		JsonObject d = new JsonObject();
		d.addProperty("hAccelerateTimes", String.valueOf(n[1]));
		d.addProperty("hDecelerateTimes", String.valueOf(n[2]));
		d.addProperty("hSwerveTimes", String.valueOf(n[3]));
		d.addProperty("hBrakeTimes", String.valueOf(n[4]));
		d.add("dataList", list);
		return d;
	}

	/** The month (params.month yyyy-MM) of the vehicle with its rank among vehicles of the same model and displacement. */
	JsonElement fuelAnaMonth(Call c) {
		JsonObject v = car(c, c.p("vehicleId"));
		List<JsonObject> days = month(v, c.p("month"));
		double[] t = totals(days);
		int[] n = events(days);
		JsonObject d = (JsonObject) fuelAna4day(range(c, v, c.p("month")));
		d.addProperty("currentMiles", str(v, "dashboardMileage"));
		d.addProperty("monthMile", d.remove("totalMileAge").getAsString());
		d.addProperty("monthFuel", d.remove("totalFuelAge").getAsString());
		d.addProperty("monthFuelConsumption", d.remove("averageFuel").getAsString());
		d.addProperty("monthSpeed", d.remove("averageSpeed").getAsString());
		d.addProperty("monthDuration", d.remove("duration").getAsString());
		d.addProperty("monthFuelCost", d.remove("fuelCost").getAsString());
		d.addProperty("fuelPrice", fmt(price("fuelPrice")));
		d.addProperty("comprehensiveFuelConsumption", str(s.store.getAsJsonObject("productFuel"), str(v, "productId")));
		double own = t[0] > 0 ? t[1] * 100 / t[0] : -1, styleSum = 0;
		int style = 0, styleBeaten = 0, displ = 0, displBeaten = 0;
		for (JsonElement e : s.store.getAsJsonArray("vehicles")) {
			JsonObject o = e.getAsJsonObject();
			double[] p = totals(month(o, c.p("month")));
			if (o == v || p[0] <= 0)
				continue;
			double use = p[1] * 100 / p[0];
			if (str(o, "productId").equals(str(v, "productId"))) {
				style++;
				styleSum += use;
				styleBeaten += own >= 0 && use > own ? 1 : 0;
			}
			if (str(o, "displacement").equals(str(v, "displacement"))) {
				displ++;
				displBeaten += own >= 0 && use > own ? 1 : 0;
			}
		}
		d.addProperty("sameVehicleFuelConsumption", style > 0 ? fmt(styleSum / style) : "");
		d.addProperty("defeatSameStyleRate", own < 0 || style == 0 ? "-1" : fmt((double) styleBeaten / style));
		d.addProperty("defeatSameDisplRate", own < 0 || displ == 0 ? "-1" : fmt((double) displBeaten / displ));
		d.addProperty("rapidAccNum", String.valueOf(n[1]));
		d.addProperty("rapidDecNum", String.valueOf(n[2]));
		d.addProperty("turnNum", String.valueOf(n[3]));
		d.addProperty("brakeNum", String.valueOf(n[4]));
		return d;
	}

	/** The month day by day, with its totals and its averages per driving day; needs a service contract when verifyContract is 1. */
	JsonElement summaryMonth(Call c) {
		JsonObject v = car(c, c.p("vehicleId"));
		if ("1".equals(c.p("verifyContract")) && !"1".equals(str(v, "existsContract")))
			throw new Fail(ERR, "该车辆服务已到期，请续费后查看");
		List<JsonObject> days = month(v, c.p("month"));
		double[] t = totals(days);
		JsonArray list = new JsonArray();
		for (JsonObject day : days) {
			double[] x = totals(java.util.Collections.singletonList(day));
			JsonObject o = new JsonObject();
			o.add("day", day.get("day"));
			o.addProperty("dayMile", fmt(x[0]));
			o.addProperty("dayFuel", fmt(x[1]));
			o.addProperty("fuelCost", fmt(x[1] * price("fuelPrice")));
			o.addProperty("hKMFuel", x[0] > 0 ? fmt(x[1] * 100 / x[0]) : "0");
			o.addProperty("dailyPowerConsumption", fmt(x[3]));
			o.addProperty("dailyAvgPower", x[0] > 0 ? fmt(x[3] * 100 / x[0]) : "0");
			list.add(o);
		}
		int n = Math.max(days.size(), 1);
		JsonObject d = new JsonObject();
		d.addProperty("vehicleId", str(v, "objId"));
		d.addProperty("vehiclePlateNo", str(v, "lpno"));
		d.addProperty("mile", fmt(t[0]));
		d.addProperty("dayMile", fmt(t[0] / n));
		d.addProperty("fuel", fmt(t[1]));
		d.addProperty("dayFuel", fmt(t[1] / n));
		d.addProperty("fuelCost", fmt(t[1] * price("fuelPrice")));
		d.addProperty("hKMFuel", t[0] > 0 ? fmt(t[1] * 100 / t[0]) : "0");
		d.addProperty("totalPowerConsumption", fmt(t[3]));
		d.addProperty("dayAvgPower", fmt(t[3] / n));
		d.addProperty("avgPowerFee", t[0] > 0 ? fmt(t[3] * price("powerPrice") / t[0]) : "0");
		d.add("dayList", list);
		return d;
	}

	JsonElement fourEmerMonth(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject day : month(car(c, c.p("vehicleId")), c.p("month"))) {
			int[] n = events(java.util.Collections.singletonList(day));
			JsonObject o = new JsonObject();
			o.add("day", day.get("day"));
			o.addProperty("rapidAccNum", String.valueOf(n[1]));
			o.addProperty("rapidDecNum", String.valueOf(n[2]));
			o.addProperty("turnNum", String.valueOf(n[3]));
			o.addProperty("brakeNum", String.valueOf(n[4]));
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("dayList", list);
		return d;
	}

	/** Records that the user looked at the day or week statistics now (the day or the week of the year). */
	JsonElement viewed(Call c, String kind) {
		if (!str(c.user, "userId").equals(c.p("userId")))
			throw new Fail(ERR, "用户不一致");
		Calendar cal = Calendar.getInstance();
		String period = "day".equals(kind) ? day(cal.getTime()) : cal.get(Calendar.YEAR) + "-W" + cal.get(Calendar.WEEK_OF_YEAR);
		JsonObject seen = c.user.has("statsViewed") ? c.user.getAsJsonObject("statsViewed") : new JsonObject();
		seen.addProperty(kind, period);
		c.user.add("statsViewed", seen);
		return new JsonObject();
	}

	// ---- exclusive 4S store, news, config

	/** The dealer serving the user (operatorDeptId), with its distance in metres from longitude/latitude; the others by distance. */
	JsonElement exclusiveStore(Call c) {
		String own = str(c.user, "operatorDeptId");
		JsonObject mine = null;
		List<JsonObject> others = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("dealers")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("distance", distance(c, o));
			if (str(o, "deptId").equals(own))
				mine = o;
			else
				others.add(o);
		}
		if (mine == null)
			throw new Fail(ERR, "您还没有专属4S店");
		others.sort((a, b) -> Double.compare(far(a), far(b)));
		JsonArray list = new JsonArray();
		for (JsonObject o : page(c, others))
			list.add(o);
		JsonObject d = new JsonObject();
		d.add("exclusiveStore", mine);
		d.add("otherStores", list);
		return d;
	}

	/** Published, unexpired news of a type, for the dealer and brand when they are given, newest first. */
	JsonElement cmsInfoList(Call c) {
		String now = now();
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("cmsInfos")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "infoTypeId").equals(c.p("infoTypeId")) && match(c, o, "typeId") && match(c, o, "carrierDeptId") && match(c, o, "brandId")
					&& match(c, o, "infoStatus") && str(o, "publishTime").compareTo(now) <= 0 && (!o.has("expireTime") || now.compareTo(str(o, "expireTime")) <= 0))
				l.add(o);
		}
		l.sort((a, b) -> str(b, "publishTime").compareTo(str(a, "publishTime")));
		JsonArray list = new JsonArray();
		for (JsonObject o : page(c, l))
			list.add(o.deepCopy());
		JsonObject d = new JsonObject();
		d.add("dataList", list);
		return d;
	}

	JsonElement appConfig(Call c) {
		JsonObject values = s.store.getAsJsonObject("appValues");
		if (!values.has(c.p("appKey")))
			throw new Fail(ERR, "未配置: " + c.p("appKey"));
		JsonObject d = new JsonObject();
		d.add("appValue", values.get(c.p("appKey")));
		return d;
	}

	/** The partner pages of a service type (1 insurance, 2 car service, 4 enterprise, 5 fuel) open in the province (no provinceId: all); multiType 1 = a single page. */
	JsonElement serviceUrls(Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("serviceUrls")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "serviceType").equals(c.p("serviceType")) && (!o.has("provinceId") || str(o, "provinceId").equals(c.p("provinceId"))))
				l.add(o);
		}
		if (l.isEmpty())
			throw new Fail(ERR, "该地区暂未开通此服务");
		JsonArray list = new JsonArray();
		for (JsonObject o : l) {
			JsonObject i = new JsonObject();
			for (String k : new String[] { "name", "url", "pic" })
				i.add(k, o.get(k));
			list.add(i);
		}
		JsonObject d = new JsonObject();
		d.addProperty("multiType", l.size() == 1 ? "1" : "0");
		d.add("dataList", list);
		return d;
	}

	/** eventType DETAIL (opened) or CLOSE of a news pop-up. */
	JsonElement suspensionEvent(Call c) {
		if (!c.p("eventType").matches("DETAIL|CLOSE") || info(c.p("infoId")) == null)
			throw new Fail(ERR, "参数错误");
		JsonObject ev = new JsonObject();
		ev.addProperty("userName", str(c.user, "userName"));
		ev.addProperty("infoId", c.p("infoId"));
		ev.addProperty("eventType", c.p("eventType"));
		if (!s.store.has("cmsEvents"))
			s.store.add("cmsEvents", new JsonArray());
		s.store.getAsJsonArray("cmsEvents").add(ev);
		return new JsonObject();
	}

	/** The latest published news item (infoTypeId 1; not the dealer news or mall banners) the signed-in user (if any) has not opened or closed yet. */
	JsonElement latestInfo(Call c) {
		JsonObject u = s.user(str(c.auth, "userName")), latest = null;
		JsonArray events = s.store.has("cmsEvents") ? s.store.getAsJsonArray("cmsEvents") : new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("cmsInfos")) {
			JsonObject o = e.getAsJsonObject();
			if (!"1".equals(str(o, "infoTypeId")))
				continue;
			boolean seen = false;
			for (JsonElement ev : events)
				seen |= u != null && str(ev.getAsJsonObject(), "userName").equals(str(u, "userName")) && str(ev.getAsJsonObject(), "infoId").equals(str(o, "infoId"));
			if (!seen && str(o, "publishTime").compareTo(now()) <= 0 && (latest == null || str(o, "publishTime").compareTo(str(latest, "publishTime")) > 0))
				latest = o;
		}
		JsonObject d = new JsonObject();
		if (latest != null)
			for (String k : new String[] { "infoTypeId", "infoId", "infoTitle", "largeImgUrl", "infoUrl" })
				d.add(k, latest.get(k));
		return d;
	}

	// ---- helpers

	/** The signed-in user's vehicle with this objId, else an error reply. */
	private JsonObject car(Call c, String objId) {
		for (JsonElement e : s.store.getAsJsonArray("vehicles")) {
			JsonObject v = e.getAsJsonObject();
			if (!objId.isEmpty() && objId.equals(str(v, "objId")) && v.getAsJsonArray("users").contains(c.user.get("userName")))
				return v;
		}
		throw new Fail(ERR, "车辆不存在或无权查看");
	}

	/** The vehicle's driving days from..to (yyyy-MM-dd, inclusive), by day. */
	private List<JsonObject> days(JsonObject v, String from, String to) {
		TreeMap<String, JsonObject> m = new TreeMap<>();
		JsonElement all = s.store.getAsJsonObject("drivingDays").get(str(v, "objId"));
		if (all != null)
			for (JsonElement e : all.getAsJsonArray()) {
				String day = str(e.getAsJsonObject(), "day");
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
					m.put(day, e.getAsJsonObject());
			}
		return new ArrayList<>(m.values());
	}

	private List<JsonObject> month(JsonObject v, String picked) {
		String month = MallCmds.time(picked);
		if (!month.matches("\\d{4}-\\d{2}"))
			throw new Fail(ERR, "月份格式错误");
		return days(v, month + "-01", month + "-31");
	}

	/** A call for fuelAna4day over the whole month. */
	private Call range(Call c, JsonObject v, String month) {
		JsonObject p = new JsonObject();
		p.addProperty("objId", str(v, "objId"));
		p.addProperty("beginTime", month + "-01 00:00:00");
		p.addProperty("endTime", month + "-31 23:59:59");
		Call r = new Call(c.cmd, p, c.auth);
		r.user = c.user;
		return r;
	}

	/** mile, fuel, minutes, power. */
	private static double[] totals(List<JsonObject> days) {
		double[] t = new double[4];
		int i = 0;
		for (String k : new String[] { "mile", "fuel", "minutes", "power" }) {
			for (JsonObject d : days)
				t[i] += d.get(k).getAsDouble();
			i++;
		}
		return t;
	}

	/** Counts by event type 1..4. */
	private static int[] events(List<JsonObject> days) {
		int[] n = new int[5];
		for (JsonObject d : days)
			for (JsonElement e : d.getAsJsonArray("events"))
				n[e.getAsJsonObject().get("type").getAsInt()]++;
		return n;
	}

	private double price(String key) {
		return s.store.get(key).getAsDouble();
	}

	private static boolean match(Call c, JsonObject o, String key) {
		return c.p(key).isEmpty() || !o.has(key) || c.p(key).equals(str(o, key));
	}

	/** Each point of params.coordinate from "google" (GCJ-02) to "baidu" (BD-09), in the order sent. */
	static JsonElement coordinateChange(Call c) {
		if (!"google".equals(c.p("fromCoordinate")) || !"baidu".equals(c.p("toCoordinate")))
			throw new Fail(ERR, "不支持的坐标转换");
		JsonArray list = new JsonArray();
		for (JsonElement e : c.params.getAsJsonArray("coordinate")) {
			double x = e.getAsJsonObject().get("longitude").getAsDouble(), y = e.getAsJsonObject().get("latitude").getAsDouble();
			double pi = Math.PI * 3000.0 / 180.0, z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi), t = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
			JsonObject o = new JsonObject();
			o.addProperty("longitude", z * Math.cos(t) + 0.0065);
			o.addProperty("latitude", z * Math.sin(t) + 0.006);
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("coordinate", list);
		return d;
	}

	private JsonObject info(String infoId) {
		for (JsonElement e : s.store.getAsJsonArray("cmsInfos"))
			if (str(e.getAsJsonObject(), "infoId").equals(infoId))
				return e.getAsJsonObject();
		return null;
	}

	/** Page params.pageNo (0-based) of params.onePageNum items; sets the reply's paging. */
	private static <T> List<T> page(Call c, List<T> all) {
		int size = c.p("onePageNum").matches("\\d+") ? Math.max(1, Integer.parseInt(c.p("onePageNum"))) : 10;
		c.pageNo = c.p("pageNo").matches("\\d+") ? Integer.parseInt(c.p("pageNo")) : 0;
		c.pages = (all.size() + size - 1) / size;
		c.totalRecordNum = all.size();
		return all.subList(Math.min(all.size(), c.pageNo * size), Math.min(all.size(), (c.pageNo + 1) * size));
	}

	/** Great-circle distance in metres from the caller's longitude/latitude, "" without a position. */
	private static String distance(Call c, JsonObject store) {
		double lon = num(c.p("longitude")), lat = num(c.p("latitude"));
		if (lon == 0 && lat == 0)
			return "";
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(num(str(store, "la"))), dLon = Math.toRadians(num(str(store, "lo")) - lon);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return String.valueOf(Math.round(6371000.0 * 2 * Math.asin(Math.sqrt(a))));
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The distance for sorting; unknown ones last. */
	private static double far(JsonObject store) {
		return str(store, "distance").isEmpty() ? Double.MAX_VALUE : num(str(store, "distance"));
	}

	private static String fmt(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
