// The navigation-task cmds of the stand-in backend (MyApplication.APP_URL): the vehicles a task can be sent to
// (search, validity), sending a task group (each receiver gets a task and a type-50 message), and the receiver's side
// of a task (detail, destination, accept, status, close), all on the store (seed data: nav-data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class NavCmds {
	/** Task status: 0 sent, 1 navigating, 2 closed, 3 refused, 4 not reached. */
	static void register(BackendServer s) {
		s.seed("nav-data.json");
		PointsCmds.register(s);
		UbiCmds.register(s);
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("navigateTaskCheckVehicleValidity", s.authed(c -> validity(s, c)));
		app.put("navigateTaskMapVehicleListSearch", s.authed(c -> search(s, c)));
		app.put("startVehicleNavigateTaskGroup", s.authed(c -> send(s, c)));
		app.put("navigateTaskDetail", c -> detail(s, c));
		app.put("navigateTaskPosition", c -> position(s, c));
		app.put("respondNavigateTaskStart", c -> status(s, c, "1", ""));
		app.put("navigateTaskUpdateStatus", c -> status(s, c, c.p("status"), ""));
		app.put("closeNavigateTask", c -> status(s, c, "2", "1".equals(c.p("closeType")) ? "5" : "3"));
		app.put("startVehicleNavigateTask", s.authed(c -> toMyCar(s, c)));
		app.put("navigateTaskMapVehicleList", s.authed(c -> inMap(s, c)));
		app.put("navigateTaskGroupDetail", s.authed(c -> group(s, c, false)));
		app.put("closeNavigateTaskGroup", s.authed(c -> group(s, c, true)));
		app.put("pickMeUp", s.authed(c -> pickMeUp(s, c)));
		app.put("pickMeUpList", s.authed(c -> pickList(s, c)));
		app.put("cleanPickMeUp", s.authed(c -> pickClean(s, c)));
		app.put("searchUserOrVeh", s.authed(c -> people(s, c)));
		app.put("echoPickMeUp", s.authed(c -> pickEcho(s, c)));
	}

	/** A destination sent to one of the user's own cars (its mirror device): a task without a group. */
	static JsonElement toMyCar(BackendServer s, Call c) {
		JsonObject sender = c.params.getAsJsonObject("sender"), r = c.params.getAsJsonObject("receiver");
		String id = r == null ? "" : str(r, "vehicleId");
		boolean mine = false;
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			mine |= str(e.getAsJsonObject(), "objId").equals(id) && e.getAsJsonObject().getAsJsonArray("users").contains(c.user.get("userName"));
		if (!mine)
			throw new Fail(BackendServer.ERR, "车辆不存在或无权操作");
		if (sender == null || str(sender, "latitude").isEmpty() || str(sender, "longitude").isEmpty() || c.p("address").isEmpty())
			throw new Fail(BackendServer.ERR, "请选择目的地");
		JsonArray tasks = s.store.getAsJsonArray("navTasks");
		JsonObject t = new JsonObject();
		t.addProperty("taskId", "T" + (tasks.size() + 1));
		t.addProperty("taskGroupId", "");
		t.addProperty("senderId", str(c.user, "userId"));
		t.addProperty("receiverId", str(c.user, "userId"));
		t.addProperty("vehicleId", id);
		t.addProperty("address", c.p("address"));
		t.addProperty("latitude", str(sender, "latitude"));
		t.addProperty("longitude", str(sender, "longitude"));
		t.addProperty("status", "0");
		t.addProperty("closeReason", "");
		tasks.add(t);
		JsonObject d = new JsonObject();
		d.add("taskId", t.get("taskId"));
		return d;
	}

	/** The visible vehicles of others inside the map's box (two corners), onePageNum a page. */
	static JsonElement inMap(BackendServer s, Call c) {
		double[] lat = { Double.parseDouble(c.p("leftLatitude")), Double.parseDouble(c.p("rightLatitude")) },
				lng = { Double.parseDouble(c.p("leftLongitude")), Double.parseDouble(c.p("rightLongitude")) };
		JsonArray all = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("naviVehicles")) {
			JsonObject v = e.getAsJsonObject();
			double a = v.get("latitude").getAsDouble(), o = v.get("longitude").getAsDouble();
			if (v.get("visible").getAsBoolean() && !str(v, "userId").equals(str(c.user, "userId")) && a >= Math.min(lat[0], lat[1])
					&& a <= Math.max(lat[0], lat[1]) && o >= Math.min(lng[0], lng[1]) && o <= Math.max(lng[0], lng[1])) {
				JsonObject x = v.deepCopy();
				x.remove("visible");
				all.add(x);
			}
		}
		int size = Math.max(1, c.params.get("onePageNum").getAsInt());
		c.pageNo = c.params.get("pageNo").getAsInt();
		c.totalRecordNum = all.size();
		c.pages = (all.size() + size - 1) / size;
		JsonArray list = new JsonArray();
		for (int i = c.pageNo * size; i < Math.min(all.size(), c.pageNo * size + size); i++)
			list.add(all.get(i));
		JsonObject d = new JsonObject();
		d.add("vehicleList", list);
		return d;
	}

	/** The sender's tasks of a group with their receivers; close = the sender ends the open ones (reason 2). */
	static JsonElement group(BackendServer s, Call c, boolean close) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("navTasks")) {
			JsonObject t = e.getAsJsonObject(), v = vehicle(s, str(t, "vehicleId"));
			if (!str(t, "taskGroupId").equals(c.p("taskGroupId")) || c.p("taskGroupId").isEmpty() || !str(t, "senderId").equals(str(c.user, "userId")))
				continue;
			if (close && !"2".equals(str(t, "status"))) {
				t.addProperty("status", "2");
				t.addProperty("closeReason", "2");
			}
			JsonObject o = new JsonObject();
			o.add("taskId", t.get("taskId"));
			o.add("status", t.get("status"));
			o.add("closeReason", t.get("closeReason"));
			o.addProperty("lpno", v == null ? "" : str(v, "licensePlateNo"));
			o.addProperty("idName", v == null ? "" : str(v, "idName"));
			o.addProperty("logoPath", v == null ? "" : str(v, "logoPath"));
			o.addProperty("mobilePhone", v == null ? "" : str(v, "mobilePhone"));
			o.addProperty("isSelect", 0);
			list.add(o);
		}
		if (list.size() == 0)
			throw new Fail(BackendServer.ERR, "导航任务组不存在");
		JsonObject d = new JsonObject();
		d.add("tasks", list);
		return close ? new JsonObject() : d;
	}

	/** A request from the signed-in user (receivedUsreId) to the user params.userId to come to the user's point. */
	static JsonElement pickMeUp(BackendServer s, Call c) {
		if (!str(c.user, "userId").equals(c.p("receivedUsreId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		JsonObject who = null;
		for (JsonObject p : people(s))
			if (str(p, "userId").equals(c.p("userId")) && !c.p("userId").equals(str(c.user, "userId")))
				who = p;
		if (who == null)
			throw new Fail(BackendServer.ERR, "请选择接您的人");
		if (c.p("latitude").matches("|0|0\\.0|null") || c.p("longitude").matches("|0|0\\.0|null"))
			throw new Fail(BackendServer.ERR, "无法获取您的位置，请选择位置");
		JsonArray all = s.store.getAsJsonArray("pickMeUps");
		JsonObject r = who.deepCopy();
		r.addProperty("recdId", "P" + (all.size() + 1));
		r.add("receivedUsreId", c.user.get("userId"));
		r.addProperty("vehicleId", c.p("vehicleId"));
		r.addProperty("latitude", c.p("latitude"));
		r.addProperty("longitude", c.p("longitude"));
		r.addProperty("address", c.p("address"));
		r.addProperty("status", "0");
		all.add(r);
		JsonObject d = new JsonObject();
		d.add("recdId", r.get("recdId"));
		return d;
	}

	/** The people the user asked (newest first, each once), onePageNum a page. */
	static JsonElement pickList(BackendServer s, Call c) {
		if (!str(c.user, "userId").equals(c.p("receivedUsreId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		JsonArray all = s.store.getAsJsonArray("pickMeUps");
		java.util.List<JsonObject> mine = new java.util.ArrayList<>();
		java.util.Set<String> seen = new java.util.HashSet<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (str(r, "receivedUsreId").equals(c.p("receivedUsreId")) && seen.add(str(r, "userId")))
				mine.add(r);
		}
		return people(c, mine);
	}

	static JsonElement pickClean(BackendServer s, Call c) {
		if (!str(c.user, "userId").equals(c.p("receivedUsreId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		for (java.util.Iterator<JsonElement> it = s.store.getAsJsonArray("pickMeUps").iterator(); it.hasNext();)
			if (str(it.next().getAsJsonObject(), "receivedUsreId").equals(c.p("receivedUsreId")))
				it.remove();
		return new JsonObject();
	}

	/** Other users whose real name contains params.realName, or vehicles whose plate contains params.lpno. */
	static JsonElement people(BackendServer s, Call c) {
		String name = c.p("realName"), lpno = c.p("lpno");
		if (name.isEmpty() && lpno.isEmpty())
			throw new Fail(BackendServer.ERR, "请输入查询条件");
		java.util.List<JsonObject> found = new java.util.ArrayList<>();
		for (JsonObject p : people(s))
			if (!str(p, "userId").equals(str(c.user, "userId")) && (!name.isEmpty() ? str(p, "realName").contains(name) : str(p, "lpno").contains(lpno)))
				found.add(p);
		return people(c, found);
	}

	/** The answer (2 coming, 3 not) of the asked user to an open request, with the car that comes. */
	static JsonElement pickEcho(BackendServer s, Call c) {
		if (!c.p("status").matches("[23]"))
			throw new Fail(BackendServer.ERR, "状态错误");
		for (JsonElement e : s.store.getAsJsonArray("pickMeUps")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "recdId").equals(c.p("recdId")) && str(r, "userId").equals(str(c.user, "userId"))) {
				if (!"0".equals(str(r, "status")))
					throw new Fail(BackendServer.ERR, "该请求已处理");
				r.addProperty("status", c.p("status"));
				r.addProperty("echoVehicleId", c.p("vehicleId"));
				return new JsonObject();
			}
		}
		throw new Fail(BackendServer.ERR, "请求不存在");
	}

	/** Everyone who can be asked: one row per vehicle (its owner's name), and users without one. */
	private static java.util.List<JsonObject> people(BackendServer s) {
		java.util.List<JsonObject> l = new java.util.ArrayList<>();
		java.util.Set<String> withCar = new java.util.HashSet<>();
		for (JsonElement e : s.store.getAsJsonArray("naviVehicles")) {
			JsonObject v = e.getAsJsonObject(), p = new JsonObject();
			p.add("userId", v.get("userId"));
			p.add("lpno", v.get("licensePlateNo"));
			p.add("name", v.get("idName"));
			p.add("realName", v.get("idName"));
			withCar.add(str(v, "userId"));
			l.add(p);
		}
		for (JsonElement e : s.store.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject(), p = new JsonObject();
			if (withCar.contains(str(u, "userId")))
				for (JsonObject o : l)
					if (str(o, "userId").equals(str(u, "userId")))
						o.add("realName", u.get("realName"));
			if (withCar.contains(str(u, "userId")))
				continue;
			p.add("userId", u.get("userId"));
			p.addProperty("lpno", "");
			p.add("name", u.get("realName"));
			p.add("realName", u.get("realName"));
			l.add(p);
		}
		return l;
	}

	/** One page (onePageNum, 10 by default) of people as dataList {name, lpno, userId}. */
	private static JsonElement people(Call c, java.util.List<JsonObject> all) {
		int size = c.params.has("onePageNum") ? Math.max(1, c.params.get("onePageNum").getAsInt()) : 10;
		c.pageNo = c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 0;
		c.totalRecordNum = all.size();
		c.pages = (all.size() + size - 1) / size;
		JsonArray list = new JsonArray();
		for (JsonObject p : all.subList(Math.min(all.size(), c.pageNo * size), Math.min(all.size(), (c.pageNo + 1) * size))) {
			JsonObject o = new JsonObject();
			o.add("name", p.get("name"));
			o.add("lpno", p.get("lpno"));
			o.add("userId", p.get("userId"));
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("dataList", list);
		return d;
	}

	/** status "0": the vehicle can take a task; "1": its owner hides its position. */
	static JsonElement validity(BackendServer s, Call c) {
		JsonObject v = vehicle(s, c.p("vehicleId"));
		if (v == null || !str(v, "userId").equals(c.p("userId")))
			throw new Fail(BackendServer.ERR, "车辆不存在");
		JsonObject d = new JsonObject();
		d.addProperty("status", v.get("visible").getAsBoolean() ? "0" : "1");
		return d;
	}

	/** The visible vehicles whose plate, mobile or name contains the given text, 20 a page. */
	static JsonElement search(BackendServer s, Call c) {
		String plate = c.p("licensePlateNo"), mobile = c.p("mobilePhone"), name = c.p("idName");
		if (plate.isEmpty() && mobile.isEmpty() && name.isEmpty())
			throw new Fail(BackendServer.ERR, "请输入查询条件");
		JsonArray all = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("naviVehicles")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("visible").getAsBoolean() && (!plate.isEmpty() && str(v, "licensePlateNo").contains(plate)
					|| !mobile.isEmpty() && str(v, "mobilePhone").contains(mobile) || !name.isEmpty() && str(v, "idName").contains(name))) {
				JsonObject o = v.deepCopy();
				o.remove("visible");
				all.add(o);
			}
		}
		c.pageNo = c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 0;
		c.totalRecordNum = all.size();
		c.pages = (all.size() + 19) / 20;
		JsonArray list = new JsonArray();
		for (int i = c.pageNo * 20; i < Math.min(all.size(), c.pageNo * 20 + 20); i++)
			list.add(all.get(i));
		JsonObject d = new JsonObject();
		d.add("vehicleList", list);
		return d;
	}

	/** One task per receiver (userId, vehicleId) to the sender's point, each announced by a type-50 message. */
	static JsonElement send(BackendServer s, Call c) {
		JsonObject sender = c.params.getAsJsonObject("sender");
		JsonArray receivers = c.params.getAsJsonArray("receivers");
		if (receivers == null || receivers.size() == 0)
			throw new Fail(BackendServer.ERR, "请添加发送对象");
		if (sender == null || str(sender, "latitude").isEmpty() || str(sender, "longitude").isEmpty())
			throw new Fail(BackendServer.ERR, "请选择目的地");
		JsonArray tasks = s.store.getAsJsonArray("navTasks"), out = new JsonArray();
		String group = "G" + (tasks.size() + 1), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JsonElement e : receivers) {
			JsonObject r = e.getAsJsonObject(), v = vehicle(s, str(r, "vehicleId"));
			if (v == null || !str(v, "userId").equals(str(r, "userId")) || !v.get("visible").getAsBoolean())
				throw new Fail(BackendServer.ERR, "车辆不存在或不可接收导航: " + str(r, "vehicleId"));
			JsonObject t = new JsonObject();
			t.addProperty("taskId", "T" + (tasks.size() + 1));
			t.addProperty("taskGroupId", group);
			t.addProperty("senderId", str(c.user, "userId"));
			t.addProperty("receiverId", str(r, "userId"));
			t.addProperty("vehicleId", str(r, "vehicleId"));
			t.addProperty("address", c.p("address"));
			t.addProperty("latitude", str(sender, "latitude"));
			t.addProperty("longitude", str(sender, "longitude"));
			t.addProperty("status", "0");
			t.addProperty("closeReason", "");
			tasks.add(t);
			JsonObject m = new JsonObject();
			m.addProperty("msgId", "N" + str(t, "taskId"));
			m.addProperty("userId", str(r, "userId"));
			m.addProperty("msgType", "50");
			m.addProperty("msg", str(c.user, "nickName") + " 向您发送了一个导航任务：" + c.p("address"));
			m.addProperty("time", now);
			m.addProperty("objId", str(r, "vehicleId"));
			m.addProperty("relationId", str(t, "taskId"));
			m.addProperty("read", false);
			s.store.getAsJsonArray("messages").add(m);
			JsonObject o = new JsonObject();
			o.add("taskId", t.get("taskId"));
			o.add("vehicleId", t.get("vehicleId"));
			out.add(o);
		}
		JsonObject d = new JsonObject();
		d.addProperty("taskGroupId", group);
		d.add("tasks", out);
		return d;
	}

	static JsonElement detail(BackendServer s, Call c) {
		JsonObject t = task(s, c), d = new JsonObject();
		d.add("status", t.get("status"));
		d.add("closeReason", t.get("closeReason"));
		return d;
	}

	/**
	 * The task's destination (the sender's point) as init.sender as it was sent (GCJ-02, the map's: the receiver navigates
	 * to it unconverted), and as current.sender in WGS-84 like the receiving car's position beside it (as cars report it),
	 * both of which the sender's route screen converts to GCJ-02; with the status.
	 */
	static JsonElement position(BackendServer s, Call c) {
		JsonObject t = task(s, c), p = new JsonObject(), init = new JsonObject(), d = new JsonObject(), w = new JsonObject();
		p.add("latitude", t.get("latitude"));
		p.add("longitude", t.get("longitude"));
		init.add("sender", p);
		d.add("init", init);
		JsonObject cur = new JsonObject(), r = new JsonObject(), v = vehicle(s, str(t, "vehicleId"));
		r.addProperty("latitude", v == null ? "" : str(v, "latitude"));
		r.addProperty("longitude", v == null ? "" : str(v, "longitude"));
		cur.add("receiver", r);
		try {
			double[] g = wgs84(Double.parseDouble(str(t, "latitude")), Double.parseDouble(str(t, "longitude")));
			w.addProperty("latitude", String.valueOf(g[0]));
			w.addProperty("longitude", String.valueOf(g[1]));
		} catch (NumberFormatException e) {
			w = p;
		}
		cur.add("sender", w);
		d.add("current", cur);
		d.add("status", t.get("status"));
		return d;
	}

	/** The WGS-84 point whose GCJ-02 image is (lat, lng), by iteration to well under a metre; outside China the same point. */
	private static double[] wgs84(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { lat, lng };
		double a = lat, o = lng;
		for (int i = 0; i < 10; i++) {
			double[] g = gcj02(a, o);
			a -= g[0] - lat;
			o -= g[1] - lng;
		}
		return new double[] { a, o };
	}

	/** A WGS-84 point in GCJ-02: the published offset on the Krasovsky 1940 ellipsoid. */
	private static double[] gcj02(double lat, double lng) {
		double x = lng - 105, y = lat - 35, pi = Math.PI, ee = 0.00669342162296594323, ax = 6378245.0, rad = lat / 180 * pi;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
				+ (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3 + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
		double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
				+ (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3 + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
		double m = 1 - ee * Math.sin(rad) * Math.sin(rad), sm = Math.sqrt(m);
		return new double[] { lat + dLat * 180 / (ax * (1 - ee) / (m * sm) * pi), lng + dLng * 180 / (ax / sm * Math.cos(rad) * pi) };
	}

	/** Moves the receiver's open task to a status; a closed task stays closed. */
	static JsonElement status(BackendServer s, Call c, String status, String reason) {
		JsonObject t = task(s, c);
		if (!status.matches("[0-4]"))
			throw new Fail(BackendServer.ERR, "状态错误");
		if ("2".equals(str(t, "status")))
			throw new Fail(BackendServer.ERR, "该导航任务已结束");
		t.addProperty("status", status);
		t.addProperty("closeReason", reason);
		return new JsonObject();
	}

	/** The task params.taskId of the receiver params.userId (or its sender, for the detail). */
	private static JsonObject task(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("navTasks")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "taskId").equals(c.p("taskId")) && (str(t, "receiverId").equals(c.p("userId")) || str(t, "senderId").equals(c.p("userId"))))
				return t;
		}
		throw new Fail(BackendServer.ERR, "导航任务不存在");
	}

	private static JsonObject vehicle(BackendServer s, String id) {
		for (JsonElement e : s.store.getAsJsonArray("naviVehicles"))
			if (str(e.getAsJsonObject(), "vehicleId").equals(id))
				return e.getAsJsonObject();
		return null;
	}
}
