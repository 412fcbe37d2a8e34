// The web pages of the stand-in backend that the app's screens open, each computed from the store and the request:
// the terms pages under MyApplication.base_url as plain text (seed data: pages-data.json; the rescue terms list the
// store's rescue items), the monthly report of a recId (sysConfig.monthReportUrl; viewing it marks it read) and a
// car's driving score and its trend (sysConfig.Domain + /vsp/app/module/view/), whose links call the screens'
// "cpsmobile" JavaScript interface, the car's daily price (sysConfig.vehiclePriceAssessHtmlUrl + vehicleprice), the cars'
// PK ranking (sysConfig.PKHtmlUrl + pklist, shared through "cpsmoblie"), the mall's home (mallHomeUrl, its goods
// calling "tordalia".redirectGood) and a trip shared by shareTrack; any other page under /h5/ that an object of the
// store links to (partner sites, articles; the partners of the URL settings in pages-data.json): that object's name
// and the request's parameters.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.list;
import static backend.BackendServer.str;

class WebPages {
	private static final String UBI = "/vsp/app/module/view/";

	static void register(BackendServer s) {
		s.seed("pages-data.json");
		for (String name : new String[] { "dongfengguanjia_serviceitem", "Violation_serviceitem", "vmaster_international_serviceitem", "didi" })
			s.handle("/h5/" + name + ".html", ex -> reply(ex, s, "text/plain", () -> terms(s, name, query(ex, "lang"))));
		s.handle("/h5/monthReport.html", ex -> reply(ex, s, "text/html", () -> report(s, query(ex, "recId"))));
		s.handle(UBI + "ubi-index-new.html", ex -> reply(ex, s, "text/html", () -> behaviour(s, query(ex, "objId"))));
		s.handle(UBI + "drivescore.html", ex -> reply(ex, s, "text/html", () -> trend(s, query(ex, "objId"))));
		s.handle("/h5/vehicleprice", ex -> reply(ex, s, "text/html", () -> price(s, query(ex, "id"))));
		s.handle("/h5/pklist", ex -> reply(ex, s, "text/html", () -> pk(s, query(ex, "vehicleId"))));
		s.handle("/h5/mall/index.html", ex -> reply(ex, s, "text/html", () -> mall(s)));
		s.handle("/h5/track.html", ex -> reply(ex, s, "text/html", () -> track(s, query(ex, "shareId"))));
		// any other page under /h5/ that the store links to: partner sites (designated driver, fuel, insurers, repair firms), articles
		s.handle("/h5/", ex -> reply(ex, s, "text/html", () -> linked(s, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery())));
	}

	/** A page the store links to, standing for the partner's site or the article: the name given beside the link, and what the request carries. */
	static String linked(BackendServer s, String path, String query) {
		JsonObject o = linking(s.store, "{base}" + path);
		if (o == null)
			return null;
		StringBuilder b = page(name(o)).append("<ul>");
		for (String kv : query == null ? new String[0] : query.split("&"))
			b.append("<li>").append(esc(URLDecoder.decode(kv, StandardCharsets.UTF_8).replaceFirst("=", "："))).append("</li>");
		return b.append("</ul></body></html>").toString();
	}

	/** The object of the store, at any depth, that links to the URL and names what it links to; null if none. */
	private static JsonObject linking(JsonElement e, String url) {
		if (e.isJsonArray())
			for (JsonElement i : e.getAsJsonArray()) {
				JsonObject o = linking(i, url);
				if (o != null)
					return o;
			}
		if (!e.isJsonObject())
			return null;
		for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
			if (m.getValue().isJsonPrimitive() && m.getValue().getAsString().equals(url) && !name(e.getAsJsonObject()).isEmpty())
				return e.getAsJsonObject();
		for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
			JsonObject o = linking(m.getValue(), url);
			if (o != null)
				return o;
		}
		return null;
	}

	private static String name(JsonObject o) {
		for (String k : new String[] { "name", "insuranceName", "infoTitle", "marqueeContent" })
			if (!str(o, k).isEmpty())
				return str(o, k);
		return "";
	}

	/** A terms page in the language asked for (name_lang where there is one); the rescue terms with the items and prices. */
	static String terms(BackendServer s, String name, String lang) {
		JsonObject terms = s.store.getAsJsonObject("terms");
		String text = str(terms, terms.has(name + "_" + lang) ? name + "_" + lang : name);
		StringBuilder items = new StringBuilder();
		boolean en = lang.equals("en");
		for (JsonObject i : list(s, "rescueItems"))
			items.append(str(i, "itemName")).append(" ").append(str(i, "itemPrice")).append(en ? " yuan" : "元")
					.append(str(i, "itemDesc").isEmpty() ? "" : (en ? ": " : "：") + str(i, "itemDesc")).append('\n');
		return text.replace("{items}", items.toString().trim());
	}

	/** The month's report: the car's trips and the costs recorded for it in that month. */
	static String report(BackendServer s, String recId) {
		JsonObject r = null;
		for (JsonObject o : list(s, "monthReports"))
			if (str(o, "recId").equals(recId))
				r = o;
		if (r == null)
			return null;
		r.addProperty("readStatus", "1");
		String month = str(r, "reportMonth"), objId = "";
		for (JsonObject v : list(s, "vehicles"))
			if (str(v, "lpno").equals(str(r, "licensePlateNo")))
				objId = str(v, "objId");
		double[] t = trips(s, objId, month);
		StringBuilder b = page(str(r, "title")).append("<p>车辆：").append(esc(str(r, "licensePlateNo"))).append("</p><h4>行驶</h4><p>行程 ")
				.append((int) t[0]).append(" 次，里程 ").append(String.format("%.1f", t[1])).append(" 公里，驾驶评分 ").append(score(t)).append("</p><h4>用车花费</h4><ul>");
		double cost = 0;
		for (JsonObject h : list(s, "businessHis"))
			if (str(h, "objId").equals(objId) && str(h, "handleDate").startsWith(month)) {
				b.append("<li>").append(esc(str(h, "handleDate"))).append(" ").append(esc(str(h, "topic"))).append(" ").append(esc(str(h, "cost"))).append("元</li>");
				cost += Double.parseDouble(str(h, "cost"));
			}
		return b.append("</ul><p>合计 ").append(String.format("%.0f", cost)).append(" 元</p></body></html>").toString();
	}

	/**
	 * The behaviour page: the car's score, its days with their trips (cpsmobile.ubiDriveInfo), the trend (cpsmobile.driveInfo) and what
	 * the car's data lacks (the device, its file's items, a policy, one due in 90 days, its collisions: msgType 7); a car not in the store
	 * asks for one (cpsmobile.addVehicle).
	 */
	static String behaviour(BackendServer s, String objId) {
		JsonObject v = car(s, objId);
		if (v == null)
			return page("驾驶行为").append("<p>没有这辆车。<a href=\"#\" onclick=\"cpsmobile.addVehicle();return false\">添加车辆</a></p></body></html>").toString();
		double[] all = trips(s, objId, "");
		StringBuilder b = page(str(v, "lpno") + " 驾驶行为").append("<p>综合驾驶评分：").append(score(all)).append("</p><p>共 ")
				.append((int) all[0]).append(" 次行程，").append(String.format("%.1f", all[1])).append(" 公里</p><p><a href=\"#\" onclick=\"cpsmobile.driveInfo('")
				.append(objId).append("');return false\">评分趋势</a></p><ul>");
		for (String day : days(s, objId).keySet()) {
			double[] d = trips(s, objId, day);
			b.append("<li><a href=\"#\" onclick=\"cpsmobile.ubiDriveInfo('").append(objId).append("','").append(day).append("');return false\">").append(day)
					.append("</a> ").append((int) d[0]).append(" 次行程，").append(String.format("%.1f", d[1])).append(" 公里，评分 ").append(score(d)).append("</li>");
		}
		b.append("</ul><h4>提升评分</h4><ul>");
		if (!"1".equals(str(v, "isBind")) || str(v, "deviceId").isEmpty())
			link(b, "bindDevice", objId, "未绑定智能终端，绑定后记录驾驶行为");
		int missing = 0;
		for (String k : UbiCmds.CAR)
			missing += str(v, k).isEmpty() ? 1 : 0;
		if (missing > 0)
			link(b, "ubiComplete", objId, "车辆资料缺 " + missing + " 项，去完善");
		JsonObject policy = s.store.getAsJsonObject("vehicleInsurance").getAsJsonObject(objId);
		boolean noPolicy = policy == null;
		for (String k : UbiCmds.POLICY)
			noPolicy |= str(policy, k).isEmpty();
		if (noPolicy)
			link(b, "ubiAddPolicy", objId, "没有保单，去添加");
		else if (MallCmds.day(str(policy, "dueTime")).compareTo(LocalDate.now().plusDays(90).toString()) <= 0)
			link(b, "reInsurance", objId, "保险 " + str(policy, "dueTime") + " 到期，续保试算");
		int crashes = 0;
		for (JsonObject m : list(s, "messages"))
			crashes += str(m, "objId").equals(objId) && str(m, "msgType").equals("7") ? 1 : 0;
		if (crashes > 0)
			link(b, "ubiAccient", objId, crashes + " 次碰撞记录");
		return b.append("</ul></body></html>").toString();
	}

	private static void link(StringBuilder b, String action, String objId, String text) {
		b.append("<li><a href=\"#\" onclick=\"cpsmobile.").append(action).append("('").append(objId).append("');return false\">").append(esc(text)).append("</a></li>");
	}

	/** The trend page: the score of each day the car drove, and how to improve it (cpsmobile.upDriveScore). */
	static String trend(BackendServer s, String objId) {
		JsonObject v = car(s, objId);
		if (v == null)
			return null;
		StringBuilder b = page(str(v, "lpno") + " 驾驶评分趋势").append("<table>");
		for (String day : days(s, objId).keySet()) {
			String score = score(trips(s, objId, day));
			b.append("<tr><td>").append(day).append("</td><td>").append(score).append("</td><td><div style=\"background:#3c8de0;height:12px;width:")
					.append(score).append("px\"></div></td></tr>");
		}
		return b.append("</table><p><button onclick=\"cpsmobile.upDriveScore('").append(objId).append("')\">提升驾驶评分</button></p></body></html>").toString();
	}

	/** The car's price today: its style's guide price less 15 % a year since its registration and 1 % each 10,000 km on its odometer. */
	static String price(BackendServer s, String objId) {
		JsonObject v = car(s, objId);
		if (v == null)
			return null;
		String guide = "", regist = str(v, "registTime");
		for (JsonObject st : list(s, "newCarStyles"))
			if (str(st, "styleId").equals(str(v, "styleId")))
				guide = str(st, "recommondPrice");
		StringBuilder b = page(str(v, "lpno") + " 每日车价").append("<p>车型：").append(esc(str(v, "productName") + " " + str(v, "styleName"))).append("</p><p>注册日期：")
				.append(esc(regist)).append("</p><p>表显里程：").append(esc(str(v, "dashboardMileage"))).append(" 公里</p>");
		if (guide.isEmpty() || MallCmds.day(regist).isEmpty())
			return b.append("<p>暂无估价：缺少车型指导价或注册日期</p></body></html>").toString();
		double years = ChronoUnit.DAYS.between(LocalDate.parse(MallCmds.day(regist)), LocalDate.now()) / 365.25;
		double value = Double.parseDouble(guide) * Math.pow(0.85, Math.max(0, years)) * Math.max(0, 1 - MallCmds.num(str(v, "dashboardMileage")) / 1000000);
		return b.append("<p>新车指导价：").append(esc(guide)).append(" 万元</p><p>今日估价：").append(String.format("%.2f", value)).append(" 万元</p></body></html>").toString();
	}

	/** The store's cars ranked by driving score (then by plate), the user's car marked, the others' plates masked; shared by cpsmoblie.shareView. */
	static String pk(BackendServer s, String objId) {
		List<JsonObject> cars = list(s, "vehicles");
		cars.sort(Comparator.comparingDouble((JsonObject v) -> {
			double[] t = trips(s, str(v, "objId"), "");
			return t[1] > 0 ? -t[2] / t[1] : 0;
		}).thenComparing(v -> str(v, "lpno")));
		StringBuilder b = page("车辆PK").append("<table><tr><th>名次</th><th>车辆</th><th>车型</th><th>驾驶评分</th><th>里程(公里)</th><th>体检分</th></tr>");
		for (int i = 0; i < cars.size(); i++) {
			JsonObject v = cars.get(i);
			double[] t = trips(s, str(v, "objId"), "");
			boolean mine = str(v, "objId").equals(objId);
			String lpno = str(v, "lpno"), exam = str(v.getAsJsonObject("exam"), "examScore");
			b.append(mine ? "<tr style=\"font-weight:bold\">" : "<tr>").append("<td>").append(i + 1).append("</td><td>")
					.append(esc(mine ? lpno + "（我的车）" : lpno.length() > 4 ? lpno.substring(0, 3) + "***" + lpno.substring(lpno.length() - 1) : lpno)).append("</td><td>")
					.append(esc((str(v, "productName") + " " + str(v, "styleName")).trim())).append("</td><td>").append(score(t)).append("</td><td>").append(String.format("%.1f", t[1]))
					.append("</td><td>").append(exam.isEmpty() ? "--" : esc(exam)).append("</td></tr>");
		}
		return b.append("</table><p><button onclick=\"cpsmoblie.shareView()\">分享</button></p></body></html>").toString();
	}

	/** The mall's home: the goods on sale by type, each opening its detail (tordalia.redirectGood). */
	static String mall(BackendServer s) {
		StringBuilder b = page("车服务商城");
		for (JsonObject type : list(s, "goodsTypes")) {
			b.append("<h4>").append(esc(str(type, "name"))).append("</h4><ul>");
			for (JsonObject g : list(s, "goods"))
				if (str(g, "goodsTypeId").equals(str(type, "id")) && MallCmds.onSale(g))
					b.append("<li><a href=\"#\" onclick=\"tordalia.redirectGood('").append(esc(str(g, "id"))).append("');return false\"><img src=\"")
							.append(esc(str(g, "listImg").replace("{base}", ""))).append("\" width=\"60\"> ").append(esc(str(g, "name"))).append(" ¥").append(esc(str(g, "price")))
							.append("</a></li>");
			b.append("</ul>");
		}
		return b.append("</body></html>").toString();
	}

	/** A shared trip: the car, the period, the trips in it (from its first GPS fix to its last: the trips that overlap it), the track's distance and its points. */
	static String track(BackendServer s, String shareId) {
		JsonObject sh = null;
		for (JsonObject o : s.store.has("sharedTracks") ? list(s, "sharedTracks") : new ArrayList<JsonObject>())
			if (str(o, "shareId").equals(shareId))
				sh = o;
		if (sh == null)
			return null;
		String objId = str(sh, "objId"), from = str(sh, "startTime"), to = str(sh, "endTime");
		StringBuilder b = page(str(car(s, objId), "lpno") + " 的行程").append("<p>").append(esc(from)).append(" 至 ").append(esc(to)).append("</p><ul>");
		for (JsonObject t : list(s, "ubiTrips"))
			if (str(t, "objId").equals(objId) && str(t, "startTime").compareTo(to) <= 0 && str(t, "endTime").compareTo(from) >= 0)
				b.append("<li>").append(esc(str(t, "startLocation"))).append(" → ").append(esc(str(t, "endLocation"))).append("</li>");
		b.append("</ul><table><tr><th>时间</th><th>经度</th><th>纬度</th><th>速度(km/h)</th></tr>");
		JsonArray all = s.store.getAsJsonObject("trackPoints").getAsJsonArray(objId), last = null;
		double m = 0;
		for (JsonElement e : all == null ? new JsonArray() : all) {
			JsonArray p = e.getAsJsonArray();
			String time = p.get(7).getAsString();
			if (time.compareTo(from) < 0 || time.compareTo(to) > 0)
				continue;
			if (last != null)
				m += MallCmds.metres(last.get(1).getAsDouble(), last.get(0).getAsDouble(), p.get(1).getAsDouble(), p.get(0).getAsDouble());
			last = p;
			b.append("<tr><td>").append(esc(time)).append("</td><td>").append(p.get(0)).append("</td><td>").append(p.get(1)).append("</td><td>").append(p.get(2)).append("</td></tr>");
		}
		return b.append("</table><p>轨迹里程 ").append(String.format("%.1f", m / 1000)).append(" 公里</p></body></html>").toString();
	}

	/** {count, km, km x matchIndex} of the car's trips that started in the period (a day, a month or "" for all). */
	private static double[] trips(BackendServer s, String objId, String period) {
		double[] t = new double[3];
		for (JsonObject o : list(s, "ubiTrips"))
			if (str(o, "objId").equals(objId) && str(o, "startTime").startsWith(period)) {
				double km = Double.parseDouble(str(o, "mileAge"));
				t[0]++;
				t[1] += km;
				t[2] += km * Double.parseDouble(str(o, "matchIndex"));
			}
		return t;
	}

	/** The score of trips: their matchIndex weighted by distance; -- without trips. */
	private static String score(double[] t) {
		return t[1] > 0 ? String.valueOf(Math.round(t[2] / t[1])) : "--";
	}

	/** The days the car drove, oldest first. */
	private static Map<String, Boolean> days(BackendServer s, String objId) {
		Map<String, Boolean> days = new TreeMap<>();
		for (JsonObject o : list(s, "ubiTrips"))
			if (str(o, "objId").equals(objId))
				days.put(str(o, "startTime").substring(0, 10), true);
		return days;
	}

	private static JsonObject car(BackendServer s, String objId) {
		for (JsonObject v : list(s, "vehicles"))
			if (str(v, "objId").equals(objId))
				return v;
		return null;
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3>");
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A query parameter of the request ("" when absent). */
	private static String query(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.startsWith(key + "="))
				return URLDecoder.decode(kv.substring(key.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	private interface Page {
		String get();
	}

	/** The page computed under the store's lock, or 404 when its subject is not in the store. */
	private static void reply(HttpExchange ex, BackendServer s, String type, Page p) throws IOException {
		String text;
		synchronized (s) {
			text = p.get();
		}
		byte[] out = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : out.length);
		if (text != null)
			ex.getResponseBody().write(out);
		ex.close();
	}
}
