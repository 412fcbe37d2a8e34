// The points cmds of the stand-in backend (MyApplication.APP_URL): the daily sign-in (the k-th day in a row earns
// min(5k, 35) points), the balance, the paged points record and the daily/weekly/other point tasks, whose done state
// comes from the user's records, all on the store (seed data: points-data.json). Registered by NavCmds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class PointsCmds {
	static void register(BackendServer s) {
		s.seed("points-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("dailyAttendenceAvaiable", s.authed(c -> {
			JsonObject a = account(s, c), d = new JsonObject();
			if (day(0).equals(str(a, "lastSign")))
				throw new Fail(BackendServer.ERR, "今日已签到");
			int k = streak(a);
			d.addProperty("todayPoints", signPoints(k + 1));
			d.addProperty("tomorrowPoints", signPoints(k + 2));
			return d;
		}));
		app.put("dailyAttendence", s.authed(c -> sign(s, c)));
		app.put("pointsTaskForUserInfo", s.authed(c -> {
			JsonObject a = account(s, c), d = new JsonObject();
			d.addProperty("points", a.get("points").getAsString());
			d.addProperty("hasDailyAttendence", day(0).equals(str(a, "lastSign")));
			JsonObject daily = kind(s, a, "daily");
			d.add("allTodayTasks", daily.get("all"));
			d.add("avaiableTodayTasks", daily.get("avaiable"));
			return d;
		}));
		app.put("getUserPoints", s.authed(c -> {
			JsonObject d = new JsonObject();
			d.addProperty("points", account(s, c).get("points").getAsString());
			return d;
		}));
		app.put("webPointsRecord", s.authed(c -> records(s, c)));
		app.put("taskList", s.authed(c -> tasks(s, c)));
	}

	/** Points of the k-th signed day in a row. */
	static int signPoints(int k) {
		return Math.min(5 * k, 35);
	}

	static JsonElement sign(BackendServer s, Call c) {
		JsonObject a = account(s, c), d = new JsonObject();
		if (day(0).equals(str(a, "lastSign")))
			throw new Fail(BackendServer.ERR, "今日已签到");
		int k = streak(a) + 1, p = signPoints(k);
		a.addProperty("streak", k);
		a.addProperty("lastSign", day(0));
		add(s, a, "dailySign", p);
		d.addProperty("points", p);
		d.addProperty("tomorrowPoints", signPoints(k + 1));
		return d;
	}

	/** Days signed in a row up to yesterday (0 when yesterday was not signed). */
	private static int streak(JsonObject a) {
		return day(-1).equals(str(a, "lastSign")) ? a.get("streak").getAsInt() : 0;
	}

	/** A record of a done task: it earns its points and counts for the task's done state. */
	static void add(BackendServer s, JsonObject a, String key, int points) {
		JsonObject r = new JsonObject();
		r.addProperty("key", key);
		r.addProperty("name", str(task(s, key), "name"));
		r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		r.addProperty("points", String.valueOf(points));
		a.getAsJsonArray("records").add(r);
		a.addProperty("points", a.get("points").getAsInt() + points);
	}

	/** One zero-based page of the user's records, newest first. */
	static JsonElement records(BackendServer s, Call c) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : account(s, c).getAsJsonArray("records"))
			all.add(0, e.getAsJsonObject());
		int size = c.params.has("onePageNum") ? Math.max(1, c.params.get("onePageNum").getAsInt()) : 10;
		c.pageNo = c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 0;
		c.totalRecordNum = all.size();
		c.pages = (all.size() + size - 1) / size;
		JsonArray list = new JsonArray();
		for (JsonObject r : all.subList(Math.min(all.size(), c.pageNo * size), Math.min(all.size(), (c.pageNo + 1) * size))) {
			JsonObject o = r.deepCopy();
			o.remove("key");
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("list", list);
		return d;
	}

	static JsonElement tasks(BackendServer s, Call c) {
		JsonObject a = account(s, c), d = new JsonObject();
		int all = 0, open = 0, open_points = 0, today = 0;
		for (String k : new String[] { "daily", "weekly", "other" }) {
			JsonObject g = kind(s, a, k);
			d.add(k + "Tasks", g);
			all += g.get("all").getAsInt();
			open += g.get("avaiable").getAsInt();
			for (JsonElement e : g.getAsJsonArray("list"))
				if (!e.getAsJsonObject().get("isDone").getAsBoolean())
					open_points += e.getAsJsonObject().get("Points").getAsInt();
		}
		for (JsonElement e : a.getAsJsonArray("records"))
			if (str(e.getAsJsonObject(), "time").startsWith(day(0)))
				today += e.getAsJsonObject().get("points").getAsInt();
		d.addProperty("allTask", all);
		d.addProperty("avaiableTask", open);
		d.addProperty("addedPoints", String.valueOf(today));
		d.addProperty("pointAvaiable", String.valueOf(open_points));
		return d;
	}

	/** The tasks of a kind with their done state: daily tasks count records of today, weekly ones of this week. */
	static JsonObject kind(BackendServer s, JsonObject a, String kind) {
		String since = "daily".equals(kind) ? day(0) : "weekly".equals(kind) ? weekStart() : "";
		JsonArray list = new JsonArray();
		int open = 0;
		for (JsonElement e : s.store.getAsJsonArray("pointTasks")) {
			JsonObject t = e.getAsJsonObject();
			if (!kind.equals(str(t, "kind")))
				continue;
			int n = 0;
			for (JsonElement r : a.getAsJsonArray("records"))
				if (str(r.getAsJsonObject(), "key").equals(str(t, "key")) && str(r.getAsJsonObject(), "time").compareTo(since) >= 0)
					n++;
			JsonObject o = new JsonObject();
			o.add("key", t.get("key"));
			o.add("name", t.get("name"));
			o.add("Points", t.get("points"));
			o.add("limit", t.get("limit"));
			o.addProperty("recordNum", String.valueOf(n));
			o.addProperty("isDone", n >= t.get("limit").getAsInt());
			if (n < t.get("limit").getAsInt())
				open++;
			list.add(o);
		}
		JsonObject g = new JsonObject();
		g.add("list", list);
		g.addProperty("all", list.size());
		g.addProperty("avaiable", open);
		return g;
	}

	private static JsonObject task(BackendServer s, String key) {
		for (JsonElement e : s.store.getAsJsonArray("pointTasks"))
			if (str(e.getAsJsonObject(), "key").equals(key))
				return e.getAsJsonObject();
		throw new Fail(BackendServer.ERR, "任务不存在");
	}

	/** The points account of params.userId, which must be the signed-in user (a new one starts at 0). */
	static JsonObject account(BackendServer s, Call c) {
		if (!str(c.user, "userId").equals(c.p("userId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		JsonObject all = s.store.getAsJsonObject("pointAccounts");
		if (!all.has(c.p("userId"))) {
			JsonObject a = new JsonObject();
			a.addProperty("points", 0);
			a.addProperty("lastSign", "");
			a.addProperty("streak", 0);
			a.add("records", new JsonArray());
			all.add(c.p("userId"), a);
		}
		return all.getAsJsonObject(c.p("userId"));
	}

	private static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private static String weekStart() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}
}
