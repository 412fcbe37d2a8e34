// The message cmds of the stand-in backend (MyApplication.APP_URL): the paged message list of a type (reading it marks
// it read, so getNewMsgCount drops it), deleting and clearing messages, the monthly reports, the per-vehicle reminder
// switches and the voice-push switches, an alarm's video (a dash-cam video of the cloud) and the log of function
// taps, all on the store (seed data: message-data.json; messages are appended to backend-data.json's).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class MessageCmds {
	static final String[] VOICE = { "fireUp", "vehicleFailure", "vehicleMaintenance", "lowVoltage", "offLine", "tireAlarm" };

	static void register(BackendServer s) {
		s.seed("message-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("msgListPage", s.authed(c -> list(s, c)));
		app.put("deleteMsgList", s.authed(c -> delete(s, c)));
		app.put("cleanAllMsg", s.authed(c -> clean(s, c)));
		app.put("monthReportList", s.authed(c -> reports(s, c)));
		app.put("getMsgRemind", s.authed(c -> remind(s, c)));
		app.put("switchMsgRemind", s.authed(c -> switchRemind(s, c)));
		app.put("userVoicePushSetting", s.authed(c -> voice(c)));
		app.put("getAlarmVideoUrl", s.authed(c -> alarmVideo(s, c)));
		app.put("addFunctionClick", s.authed(c -> click(s, c)));
	}

	/** One zero-based page (onePageNum a page) of the user's messages of msgType, newest first; they become read. */
	static JsonElement list(BackendServer s, Call c) {
		if (c.p("msgType").isEmpty())
			throw new Fail(BackendServer.ERR, "消息类型不能为空");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject m : mine(s, c))
			if (str(m, "msgType").equals(c.p("msgType")))
				mine.add(m);
		mine.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
		JsonArray list = new JsonArray();
		for (JsonObject m : page(c, mine)) {
			m.addProperty("read", true);
			JsonObject o = m.deepCopy();
			o.remove("read");
			o.remove("userId");
			o.add("recUid", o.remove("msgId"));
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("msgList", list);
		return d;
	}

	static JsonElement delete(BackendServer s, Call c) {
		List<String> ids = new ArrayList<>();
		for (JsonElement e : c.params.getAsJsonArray("deleteList"))
			ids.add(str(e.getAsJsonObject(), "recUid"));
		if (ids.isEmpty())
			throw new Fail(BackendServer.ERR, "请选择要删除的消息");
		if (remove(s, c, m -> ids.contains(str(m, "msgId"))) + removeReports(s, c, ids) == 0)
			throw new Fail(BackendServer.ERR, "消息不存在");
		return new JsonObject();
	}

	static JsonElement clean(BackendServer s, Call c) {
		if ("55".equals(c.p("msgType")))
			removeReports(s, c, null);
		remove(s, c, m -> str(m, "msgType").equals(c.p("msgType")));
		return new JsonObject();
	}

	/** The user's monthly reports, newest month first, as one group per page. */
	static JsonElement reports(BackendServer s, Call c) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("monthReports"))
			if (str(e.getAsJsonObject(), "userId").equals(str(c.user, "userId")))
				mine.add(e.getAsJsonObject());
		mine.sort((a, b) -> str(b, "reportMonth").compareTo(str(a, "reportMonth")));
		JsonArray items = new JsonArray(), groups = new JsonArray();
		for (JsonObject m : page(c, mine)) {
			JsonObject o = m.deepCopy();
			o.remove("userId");
			items.add(o);
		}
		if (items.size() > 0) {
			JsonObject g = new JsonObject();
			g.add("list", items);
			groups.add(g);
		}
		JsonObject d = new JsonObject();
		d.add("reportList", groups);
		return d;
	}

	/** The vehicle's reminder switches: serviceId -> "1" on / "0" off. */
	static JsonElement remind(BackendServer s, Call c) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonElement> e : switches(s, c).entrySet()) {
			JsonObject a = new JsonObject();
			a.addProperty("serviceId", e.getKey());
			a.add("attributeValue", e.getValue());
			list.add(a);
		}
		JsonObject d = new JsonObject();
		d.add("serviceAttrList", list);
		return d;
	}

	static JsonElement switchRemind(BackendServer s, Call c) {
		JsonObject sw = switches(s, c);
		JsonArray changes = c.params.getAsJsonArray("serviceAttrList");
		if (changes == null || changes.size() == 0)
			throw new Fail(BackendServer.ERR, "提醒设置没有变化");
		for (JsonElement e : changes) {
			String v = str(e.getAsJsonObject(), "attributeValue");
			if (!v.matches("[01]"))
				throw new Fail(BackendServer.ERR, "提醒设置错误");
			sw.addProperty(str(e.getAsJsonObject(), "serviceId"), v);
		}
		return new JsonObject();
	}

	/** Sets the one voice-push switch sent (0/1) of the signed-in user. */
	static JsonElement voice(Call c) {
		if (!str(c.user, "userId").equals(c.p("userId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		for (String k : VOICE)
			if (c.params.has(k)) {
				int v = c.params.get(k).getAsInt();
				if (v != 0 && v != 1)
					throw new Fail(BackendServer.ERR, "设置错误");
				c.user.getAsJsonObject("voicePush").addProperty(k, v);
				return new JsonObject();
			}
		throw new Fail(BackendServer.ERR, "请选择要设置的推送");
	}

	private static List<JsonObject> mine(BackendServer s, Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("messages"))
			if (str(e.getAsJsonObject(), "userId").equals(str(c.user, "userId")))
				l.add(e.getAsJsonObject());
		return l;
	}

	/** Page params.pageNo (0-based) of params.onePageNum items (10 by default); sets the reply's paging. */
	static List<JsonObject> page(Call c, List<JsonObject> all) {
		int size = c.params.has("onePageNum") ? Math.max(1, c.params.get("onePageNum").getAsInt()) : 10;
		c.pageNo = c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 0;
		c.totalRecordNum = all.size();
		c.pages = (all.size() + size - 1) / size;
		return all.subList(Math.min(all.size(), c.pageNo * size), Math.min(all.size(), (c.pageNo + 1) * size));
	}

	private static int remove(BackendServer s, Call c, java.util.function.Predicate<JsonObject> which) {
		int n = 0;
		for (Iterator<JsonElement> it = s.store.getAsJsonArray("messages").iterator(); it.hasNext();) {
			JsonObject m = it.next().getAsJsonObject();
			if (str(m, "userId").equals(str(c.user, "userId")) && which.test(m)) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	/** Removes the user's reports whose recId is listed (all of them for null). */
	private static int removeReports(BackendServer s, Call c, List<String> ids) {
		int n = 0;
		for (Iterator<JsonElement> it = s.store.getAsJsonArray("monthReports").iterator(); it.hasNext();) {
			JsonObject m = it.next().getAsJsonObject();
			if (str(m, "userId").equals(str(c.user, "userId")) && (ids == null || ids.contains(str(m, "recId")))) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	/** The switches of the user's vehicle params.vehicleId. */
	private static JsonObject switches(BackendServer s, Call c) {
		String id = c.p("vehicleId");
		boolean mine = false;
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (str(e.getAsJsonObject(), "objId").equals(id) && e.getAsJsonObject().getAsJsonArray("users").contains(c.user.get("userName")))
				mine = true;
		if (!mine)
			throw new Fail(BackendServer.ERR, "车辆不存在或无权查看");
		JsonObject all = s.store.getAsJsonObject("msgRemind");
		if (!all.has(id))
			all.add(id, new JsonObject());
		return all.getAsJsonObject(id);
	}

	/** The address of an alarm's video (vid): a video of the cloud from the dash-cam of one of the user's cars. */
	static JsonElement alarmVideo(BackendServer s, Call c) {
		List<String> cars = new ArrayList<>(), devices = new ArrayList<>();
		for (JsonObject v : MallCmds.vehicles(s, c))
			cars.add(str(v, "objId"));
		for (JsonObject d : BackendServer.list(s, "roadlensDevices"))
			if (cars.contains(str(d, "objId")))
				devices.add(str(d, "deviceId"));
		for (JsonObject r : BackendServer.list(s, "roadlensResources"))
			if (str(r, "resourceId").equals(c.p("vid")) && "2".equals(str(r, "fileType")) && devices.contains(str(r, "deviceId"))) {
				JsonObject d = new JsonObject();
				d.add("url", RoadlensCmds.resource(r).get("playUrl"));
				return d;
			}
		throw new Fail(BackendServer.ERR, "视频不存在");
	}

	/** Counts a tap on a function of the app (the user's click log). */
	static JsonElement click(BackendServer s, Call c) {
		if (!s.store.has("functionClicks"))
			s.store.add("functionClicks", new JsonArray());
		JsonObject r = new JsonObject();
		r.add("userId", c.user.get("userId"));
		for (String k : new String[] { "funcCategory", "funcCode", "funcName", "platform", "appname" })
			r.addProperty(k, c.p(k));
		r.addProperty("time", MallCmds.now());
		s.store.getAsJsonArray("functionClicks").add(r);
		return new JsonObject();
	}
}
