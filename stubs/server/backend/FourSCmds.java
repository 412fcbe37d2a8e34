// The 4S dealer cmds of the stand-in backend (MyApplication.APP_URL) answered so far: the provider's stores by
// city, online maintenance bookings with their history and rating, and the complaint, suggestion and
// cooperation forms, all kept in the store (seed data: fours-data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

class FourSCmds {
	static void register(BackendServer s) {
		try (Reader r = new InputStreamReader(FourSCmds.class.getResourceAsStream("fours-data.json"), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
				if (!s.store.has(e.getKey()))
					s.store.add(e.getKey(), e.getValue());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("onlineBookingV1", MallCmds.authed(s, c -> book(s, c)));
		app.put("cmsGetCityStore", c -> cityStores(s, c));
		app.put("onlineBookingHis", MallCmds.authed(s, c -> bookings(s, c)));
		app.put("onlineBookingEvaluate", MallCmds.authed(s, c -> evaluate(s, c)));
		app.put("vehicleComplain", MallCmds.authed(s, c -> form(s, c, "vehicleId", "content")));
		app.put("gidAppSuggest", MallCmds.authed(s, c -> form(s, c, "suggestType", "content")));
		app.put("saveComplaintOrAdvice", MallCmds.authed(s, c -> form(s, c, "feedbackType", "complaintOrAdviceContent")));
		app.put("saveBusinessCooperation", MallCmds.authed(s, c -> form(s, c, "mobilephone", "content")));
	}

	/** bookType 1 repair, 2 maintenance, 3 insurance; a booking of the user's vehicle at a known store, not in the past. */
	static JsonElement book(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		JsonObject store = null;
		for (JsonElement e : s.store.getAsJsonArray("stores"))
			if (MallCmds.str(e.getAsJsonObject(), "deptId").equals(c.p("carrierDeptId")))
				store = e.getAsJsonObject();
		if (store == null)
			throw new Fail(BackendServer.ERR, "请选择预约门店");
		if (!c.p("bookType").matches("[123]"))
			throw new Fail(BackendServer.ERR, "请选择预约类型");
		if (c.p("bookTime").isEmpty() || c.p("bookTime").compareTo(MallCmds.today()) < 0)
			throw new Fail(BackendServer.ERR, "预约时间不能早于今天");
		JsonArray all = s.store.getAsJsonArray("bookings");
		JsonObject b = new JsonObject();
		b.addProperty("bookId", "B" + (1000 + all.size()));
		b.addProperty("userName", MallCmds.str(c.user, "userName"));
		b.addProperty("objId", c.p("vehicleId"));
		b.addProperty("authName", MallCmds.str(store, "deptName"));
		b.addProperty("logoPath", MallCmds.str(store, "logoPath"));
		b.addProperty("bookType", c.p("bookType"));
		b.addProperty("bookDate", c.p("bookTime"));
		b.addProperty("status", "0");
		b.addProperty("evaluationStatus", "0");
		all.add(b);
		JsonObject d = new JsonObject();
		d.add("bookId", b.get("bookId"));
		return d;
	}

	/** The stores of a service provider (carrierId; all when empty), grouped by city in the order first met. */
	static JsonElement cityStores(BackendServer s, Call c) {
		Map<String, JsonObject> cities = new java.util.LinkedHashMap<>();
		for (JsonElement e : s.store.getAsJsonArray("stores")) {
			JsonObject st = e.getAsJsonObject();
			if (!c.p("carrierId").isEmpty() && !c.p("carrierId").equals(MallCmds.str(st, "corpId")))
				continue;
			JsonObject city = cities.computeIfAbsent(MallCmds.str(st, "cityId"), k -> {
				JsonObject o = new JsonObject();
				o.addProperty("cityId", k);
				o.add("cityName", st.get("cityName"));
				o.add("storeList", new JsonArray());
				return o;
			});
			JsonObject o = new JsonObject();
			o.add("carrierDeptId", st.get("deptId"));
			o.add("carrierDeptName", st.get("deptName"));
			city.getAsJsonArray("storeList").add(o);
		}
		JsonArray list = new JsonArray();
		cities.values().forEach(list::add);
		return MallCmds.list("cityList", list);
	}

	/** The user's bookings (of objId when given), newest first, a page of onePageNum. */
	static JsonElement bookings(BackendServer s, Call c) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (MallCmds.mine(c, b) && (c.p("objId").isEmpty() || c.p("objId").equals(MallCmds.str(b, "objId")))) {
				JsonObject o = b.deepCopy();
				o.remove("userName");
				o.remove("objId");
				found.add(o);
			}
		}
		int size = (int) Math.max(1, c.params.has("onePageNum") ? MallCmds.num(c.p("onePageNum")) : 10), page = (int) Math.max(0, MallCmds.num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = found.size() - 1 - page * size; i >= 0 && i > found.size() - 1 - (page + 1) * size; i--)
			list.add(found.get(i));
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + size - 1) / size;
		return MallCmds.list("list", list);
	}

	/** A served booking (status 1 with a service time) can be rated once, scores 1 to 5. */
	static JsonElement evaluate(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (!MallCmds.mine(c, b) || !c.p("bookId").equals(MallCmds.str(b, "bookId")))
				continue;
			if (!"1".equals(MallCmds.str(b, "status")) || MallCmds.str(b, "serviceTime").isEmpty())
				throw new Fail(BackendServer.ERR, "该预约尚未完成服务，不能评价");
			if ("1".equals(MallCmds.str(b, "evaluationStatus")))
				throw new Fail(BackendServer.ERR, "该预约已评价");
			if (!c.p("attitudeScore").matches("[1-5]") || !c.p("qualityScore").matches("[1-5]"))
				throw new Fail(BackendServer.ERR, "请为服务评分");
			b.addProperty("evaluationAttitude", c.p("attitudeScore"));
			b.addProperty("evaluationQuality", c.p("qualityScore"));
			b.addProperty("evaluationNote", c.p("note"));
			b.addProperty("evaluationStatus", "1");
			b.addProperty("evaluationTime", MallCmds.now());
			return new JsonObject();
		}
		throw new Fail(BackendServer.ERR, "预约不存在");
	}

	/** Keeps a submitted form (all params) under the cmd's name; the keyed fields must not be empty. */
	static JsonElement form(BackendServer s, Call c, String... required) {
		for (String k : required)
			if (c.p(k).trim().isEmpty())
				throw new Fail(BackendServer.ERR, "请填写完整后再提交");
		JsonObject f = c.params.deepCopy();
		f.addProperty("cmd", c.cmd);
		f.addProperty("userName", MallCmds.str(c.user, "userName"));
		f.addProperty("submitTime", MallCmds.now());
		s.store.getAsJsonArray("feedback").add(f);
		return new JsonObject();
	}
}
