// The navigation-task cmds of the stand-in backend (MyApplication.APP_URL): the vehicles a task can be sent to
// (search, validity), sending a task group (each receiver gets a task and a type-50 message), and the receiver's side
// of a task (detail, destination, accept, status, close), all on the store (seed data: nav-data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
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
		try (Reader r = new InputStreamReader(NavCmds.class.getResourceAsStream("nav-data.json"), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
				if (!s.store.has(e.getKey()))
					s.store.add(e.getKey(), e.getValue());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("navigateTaskCheckVehicleValidity", s.authed(c -> validity(s, c)));
		app.put("navigateTaskMapVehicleListSearch", s.authed(c -> search(s, c)));
		app.put("startVehicleNavigateTaskGroup", s.authed(c -> send(s, c)));
		app.put("navigateTaskDetail", c -> detail(s, c));
		app.put("navigateTaskPosition", c -> position(s, c));
		app.put("respondNavigateTaskStart", c -> status(s, c, "1", ""));
		app.put("navigateTaskUpdateStatus", c -> status(s, c, c.p("status"), ""));
		app.put("closeNavigateTask", c -> status(s, c, "2", "1".equals(c.p("closeType")) ? "5" : "3"));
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

	/** The task's destination (the sender's point) as init.sender, with the status. */
	static JsonElement position(BackendServer s, Call c) {
		JsonObject t = task(s, c), p = new JsonObject(), init = new JsonObject(), d = new JsonObject();
		p.add("latitude", t.get("latitude"));
		p.add("longitude", t.get("longitude"));
		init.add("sender", p);
		d.add("init", init);
		d.add("status", t.get("status"));
		return d;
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
