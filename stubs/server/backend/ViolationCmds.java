// The traffic-violation cmds of the stand-in backend (violation.*, the 4S dealer query vehiclePeccQueryFor4S and its
// saved form) and a stand-in for the external violation-city API (MyApplication.peccquery_url / peccquery_update_url,
// GET /peccquery/city and /peccquery/version). Seeded from violation-data.json: the cities served, the registrations
// the traffic authority knows (plate, VIN, engine number), its violation records, the users' saved cars and orders.
// Payment goes through the billing stand-in: an order stays unpaid (100) unless a test calls setPaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.str;
import static backend.BackendServer.list;

public class ViolationCmds {
	static final int NOT_SUPPORTED = 1020, MISMATCH = 1021, UNKNOWN_CAR = 1022;
	static final int UNPAID = 100, PAID = 101, DONE = 200, CLOSED = 201;

	public static void register(BackendServer s) {
		s.seed("violation-data.json");
		Map<String, BackendServer.Handler> app = s.cmds(BackendServer.APP);
		app.put("violation.queryAllCity", c -> s.store.get("violationCities").deepCopy());
		app.put("violation.queryHisVehicles", s.authed(c -> cars(s, c)));
		app.put("violation.editHisVehicles", s.authed(c -> editCar(s, c)));
		app.put("violation.delHisVehicle", s.authed(c -> delCar(s, c)));
		app.put("violation.changeDefaultVehicle", s.authed(c -> changeDefault(s, c)));
		app.put("violation.queryVoilationFee", s.authed(c -> queryFee(s, c)));
		app.put("violation.createOrder", s.authed(c -> createOrder(s, c)));
		app.put("violation.queryOrderList", s.authed(c -> orderList(s, c)));
		app.put("violation.queryOrderRemainSec", s.authed(c -> remainSec(s, c)));
		app.put("violation.closeOrder", s.authed(c -> closeOrder(s, c)));
		app.put("violation.deleteOrder", s.authed(c -> deleteOrder(s, c)));
		app.put("vehiclePeccQueryFor4S", s.authed(c -> peccQuery4S(s, c)));
		app.put("savePeccOperRecord", s.authed(c -> savePeccRecord(s, c)));
		app.put("queryPeccOperRecord", s.authed(c -> queryPeccRecord(s, c)));
		s.handle("/peccquery", ex -> {
			JsonObject cities = s.store.getAsJsonObject("peccCities"), r = new JsonObject();
			r.addProperty("result", 0);
			r.add("lastModify", cities.get("lastModify"));
			if (ex.getRequestURI().getPath().endsWith("/city"))
				r.add("provinces", cities.get("provinces").deepCopy());
			byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	/** Billing's side, for tests only: the order paid through paymentSystemId is paid and its violations are being handled. */
	public static void setPaid(BackendServer s, String paymentSystemId) {
		synchronized (s) {
			for (JsonObject o : list(s, "violationOrders"))
				if (str(o, "orderPayId").equals(paymentSystemId) && o.get("orderStatus").getAsInt() == UNPAID) {
					o.addProperty("orderStatus", PAID);
					o.addProperty("orderStatusDesc", "代办中");
					for (JsonElement id : o.getAsJsonArray("recIds"))
						violation(s, id.getAsString()).addProperty("processStatus", 2);
				}
		}
	}

	// ---- saved cars

	static JsonElement cars(BackendServer s, BackendServer.Call c) {
		JsonArray a = new JsonArray();
		for (JsonObject v : myCars(s, c)) {
			JsonObject o = v.deepCopy();
			o.remove("userName");
			a.add(o);
		}
		c.totalRecordNum = a.size();
		return a;
	}

	static JsonElement editCar(BackendServer s, BackendServer.Call c) {
		JsonObject v = myCar(s, c, c.p("plateNumber"));
		for (String k : new String[] { "vin", "engineNo", "phone" })
			v.addProperty(k, c.p(k));
		return new JsonObject();
	}

	static JsonElement delCar(BackendServer s, BackendServer.Call c) {
		JsonObject v = myCar(s, c, c.p("plateNumber"));
		s.store.getAsJsonArray("violationCars").remove(v);
		List<JsonObject> rest = myCars(s, c);
		if ("1".equals(str(v, "isDefault")) && !rest.isEmpty())
			rest.get(0).addProperty("isDefault", "1");
		return new JsonObject();
	}

	static JsonElement changeDefault(BackendServer s, BackendServer.Call c) {
		JsonObject v = myCar(s, c, c.p("plateNumber"));
		for (JsonObject o : myCars(s, c))
			o.addProperty("isDefault", o == v ? "1" : "0");
		return new JsonObject();
	}

	// ---- query

	/**
	 * The plate's violations, each with its fine, points and the service fee of the seed; payable (canSelect 1) when
	 * unprocessed and in no open order. The car is checked against the authority's registration (VIN; engine number
	 * by its last engineNoLength characters) and saved to the user's cars; the reply's token is needed to order.
	 */
	static JsonElement queryFee(BackendServer s, BackendServer.Call c) {
		String plate = c.p("plateNumber");
		JsonObject city = null;
		for (JsonElement p : s.store.getAsJsonArray("violationCities"))
			for (JsonElement e : p.getAsJsonObject().getAsJsonArray("list"))
				if (str(e.getAsJsonObject(), "cityId").equals(c.p("cityId")))
					city = e.getAsJsonObject();
		if (city == null)
			throw new BackendServer.Fail(NOT_SUPPORTED, "该城市暂不支持违章查询");
		JsonObject reg = null;
		for (JsonObject r : list(s, "registrations"))
			if (str(r, "plateNumber").equals(plate))
				reg = r;
		if (reg == null)
			throw new BackendServer.Fail(UNKNOWN_CAR, "交管部门未查询到该车辆");
		int n = num(str(city, "engineNoLength"));
		String engine = str(reg, "engineNo");
		String sent = c.p("engineNo").toUpperCase();
		boolean engineOk = n == 0 || !sent.isEmpty() && (n < 0 ? engine.equalsIgnoreCase(sent) : sent.length() >= n && engine.toUpperCase().endsWith(sent));
		if (!str(reg, "vin").equalsIgnoreCase(c.p("vin")) || !engineOk)
			throw new BackendServer.Fail(MISMATCH, "车架号或发动机号与车牌不符，请核对后重新查询");
		JsonObject car = null;
		for (JsonObject v : myCars(s, c))
			if (str(v, "plateNumber").equals(plate))
				car = v;
		if (car == null) {
			car = new JsonObject();
			car.addProperty("userName", str(c.user, "userName"));
			car.addProperty("isDefault", myCars(s, c).isEmpty() ? "1" : "0");
			s.store.getAsJsonArray("violationCars").add(car);
		}
		for (String k : new String[] { "plateNumber", "vin", "engineNo", "phone", "city", "province", "engineNoLength", "vinLength" })
			car.addProperty(k, c.p(k));
		car.addProperty("cityId", num(c.p("cityId")));
		car.addProperty("provinceId", num(c.p("provinceId")));
		String token = UUID.randomUUID().toString().replace("-", "");
		s.store.getAsJsonObject("violationConfig").addProperty("token:" + plate, token);
		JsonArray vs = new JsonArray();
		for (JsonObject v : list(s, "violations"))
			if (str(v, "plateNumber").equals(plate)) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "recId", "time", "code", "reason", "point", "fine", "address", "processStatus" })
					o.add(k, v.get(k));
				o.addProperty("serviceFee", serviceFee(s));
				o.addProperty("originalFee", str(v, "fine"));
				o.addProperty("canSelect", payable(s, v) ? 1 : 0);
				vs.add(o);
			}
		JsonObject d = new JsonObject();
		d.addProperty("token", token);
		d.add("violations", vs);
		c.totalRecordNum = vs.size();
		return d;
	}

	// ---- orders

	/** An order of payable violations of the plate; the total sent must be the sum of their fines and service fees. */
	static JsonElement createOrder(BackendServer s, BackendServer.Call c) {
		String plate = c.p("plateNumber");
		if (c.p("token").isEmpty() || !c.p("token").equals(str(s.store.getAsJsonObject("violationConfig"), "token:" + plate)))
			throw new BackendServer.Fail(BackendServer.ERR, "查询已过期，请重新查询违章");
		if (c.p("userName").isEmpty() || !c.p("phone").matches("1\\d{10}"))
			throw new BackendServer.Fail(BackendServer.ERR, "请填写联系人姓名和正确的手机号码");
		JsonArray ids = c.params.has("recId") ? c.params.getAsJsonArray("recId") : new JsonArray();
		if (ids.size() == 0)
			throw new BackendServer.Fail(BackendServer.ERR, "请选择要代缴的违章");
		BigDecimal fine = BigDecimal.ZERO, fee = BigDecimal.ZERO;
		JsonArray items = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject v = violation(s, id.getAsString());
			if (v == null || !str(v, "plateNumber").equals(plate) || !payable(s, v))
				throw new BackendServer.Fail(BackendServer.ERR, "违章 " + id.getAsString() + " 不可代缴");
			fine = fine.add(new BigDecimal(str(v, "fine")));
			fee = fee.add(new BigDecimal(serviceFee(s)));
			JsonObject o = new JsonObject();
			for (String k : new String[] { "code", "time", "reason", "fine", "point" })
				o.add(k, v.get(k));
			items.add(o);
		}
		BigDecimal total = fine.add(fee).setScale(2);
		if (c.p("fine").isEmpty() || new BigDecimal(c.p("fine")).compareTo(total) != 0)
			throw new BackendServer.Fail(BackendServer.ERR, "订单金额有误，应付 " + total);
		JsonObject o = new JsonObject();
		o.addProperty("orderId", "VO" + System.nanoTime());
		o.addProperty("owner", str(c.user, "userName"));
		o.addProperty("plateNumber", plate);
		o.addProperty("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.addProperty("createdAt", System.currentTimeMillis());
		o.addProperty("orderPrice", total.toPlainString());
		o.addProperty("fine", fine.setScale(2).toPlainString());
		o.addProperty("serviceFee", fee.setScale(2).toPlainString());
		o.addProperty("orderStatus", UNPAID);
		o.addProperty("orderStatusDesc", "待付款");
		o.addProperty("userName", c.p("userName"));
		o.addProperty("phone", c.p("phone"));
		o.addProperty("orderPayId", "PAY" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		o.add("recIds", ids.deepCopy());
		o.add("violations", items);
		s.store.getAsJsonArray("violationOrders").add(o);
		JsonObject d = new JsonObject();
		d.addProperty("paymentSystemId", str(o, "orderPayId"));
		return d;
	}

	/** The user's orders, newest first, of a status ("" = all; "101" also takes 102), 10 a page by default. */
	static JsonElement orderList(BackendServer s, BackendServer.Call c) {
		String status = c.p("status");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : myOrders(s, c)) {
			String st = str(o, "orderStatus");
			if (status.isEmpty() || status.equals(st) || "101".equals(status) && "102".equals(st))
				found.add(0, o);
		}
		int size = num(c.p("onePageNum")) > 0 ? num(c.p("onePageNum")) : 10, page = Math.max(0, num(c.p("pageNo")));
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = Math.max(1, (found.size() + size - 1) / size);
		JsonArray a = new JsonArray();
		for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
			JsonObject o = found.get(i).deepCopy();
			for (String k : new String[] { "owner", "createdAt", "recIds" })
				o.remove(k);
			a.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("list", a);
		return d;
	}

	static JsonElement remainSec(BackendServer s, BackendServer.Call c) {
		JsonObject o = myOrder(s, c);
		JsonObject d = new JsonObject();
		d.addProperty("queryOrderRemainSec", o.get("orderStatus").getAsInt() == UNPAID ? remain(s, o) : 0);
		return d;
	}

	static JsonElement closeOrder(BackendServer s, BackendServer.Call c) {
		JsonObject o = myOrder(s, c);
		if (o.get("orderStatus").getAsInt() != UNPAID)
			throw new BackendServer.Fail(BackendServer.ERR, "只有待付款的订单可以关闭");
		close(o, "用户取消");
		return new JsonObject();
	}

	static JsonElement deleteOrder(BackendServer s, BackendServer.Call c) {
		JsonObject o = myOrder(s, c);
		int st = o.get("orderStatus").getAsInt();
		if (st != DONE && st != CLOSED)
			throw new BackendServer.Fail(BackendServer.ERR, "订单未完成，不能删除");
		s.store.getAsJsonArray("violationOrders").remove(o);
		return new JsonObject();
	}

	// ---- legacy 4S dealer query

	/** The plate's violation records; the city's pecc rule says how many last VIN/engine characters must match (-1 all, 0 none). */
	static JsonElement peccQuery4S(BackendServer s, BackendServer.Call c) {
		JsonObject city = null;
		for (JsonElement p : s.store.getAsJsonObject("peccCities").getAsJsonArray("provinces"))
			for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cities"))
				if (str(e.getAsJsonObject(), "cityId").equals(c.p("cityId")))
					city = e.getAsJsonObject();
		if (city == null)
			throw new BackendServer.Fail(NOT_SUPPORTED, "该城市暂不支持违章查询");
		JsonObject reg = null;
		for (JsonObject r : list(s, "registrations"))
			if (str(r, "plateNumber").equals(c.p("lpno")))
				reg = r;
		if (reg == null || !tailMatches(str(reg, "vin"), c.p("vin"), city.get("vin").getAsInt())
				|| !tailMatches(str(reg, "engineNo"), c.p("ein"), city.get("ein").getAsInt()))
			throw new BackendServer.Fail(MISMATCH, "车辆信息有误，请核对后重新查询");
		JsonArray a = new JsonArray();
		for (JsonObject v : list(s, "violations"))
			if (str(v, "plateNumber").equals(c.p("lpno"))) {
				JsonObject o = new JsonObject();
				o.add("detail", v.get("reason"));
				o.add("date", v.get("time"));
				o.add("num", v.get("code"));
				o.add("money", v.get("fine"));
				o.add("point", v.get("point"));
				o.add("address", v.get("address"));
				a.add(o);
			}
		JsonObject d = new JsonObject();
		d.add("dataList", a);
		c.totalRecordNum = a.size();
		return d;
	}

	static JsonElement savePeccRecord(BackendServer s, BackendServer.Call c) {
		JsonArray recs = s.store.getAsJsonArray("peccOperRecords");
		for (JsonElement e : recs)
			if (str(e.getAsJsonObject(), "vehicleId").equals(c.p("vehicleId")) && str(e.getAsJsonObject(), "userId").equals(str(c.user, "userId"))) {
				recs.remove(e);
				break;
			}
		JsonObject r = c.params.deepCopy();
		r.addProperty("userId", str(c.user, "userId"));
		recs.add(r);
		return new JsonObject();
	}

	static JsonElement queryPeccRecord(BackendServer s, BackendServer.Call c) {
		JsonObject d = new JsonObject();
		for (JsonObject r : list(s, "peccOperRecords"))
			if (str(r, "vehicleId").equals(c.p("vehicleId")) && str(r, "userId").equals(str(c.user, "userId")))
				for (String k : new String[] { "lpno", "engineNumber", "vin", "cityId" })
					d.addProperty(k, str(r, k));
		return d;
	}

	// ---- helpers

	private static boolean tailMatches(String have, String sent, int n) {
		return n == 0 || (n < 0 ? have : have.substring(Math.max(0, have.length() - n))).equalsIgnoreCase(sent);
	}

	/** Unprocessed and in no open (unpaid or paid) order. */
	private static boolean payable(BackendServer s, JsonObject v) {
		if (v.get("processStatus").getAsInt() != 1)
			return false;
		for (JsonObject o : list(s, "violationOrders")) {
			int st = expire(s, o).get("orderStatus").getAsInt();
			if ((st == UNPAID || st == PAID) && o.getAsJsonArray("recIds").contains(v.get("recId")))
				return false;
		}
		return true;
	}

	private static String serviceFee(BackendServer s) {
		return str(s.store.getAsJsonObject("violationConfig"), "serviceFeePerItem");
	}

	private static int remain(BackendServer s, JsonObject o) {
		long end = o.get("createdAt").getAsLong() + s.store.getAsJsonObject("violationConfig").get("payMinutes").getAsLong() * 60000;
		return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
	}

	/** An unpaid order whose pay time is over is closed. */
	private static JsonObject expire(BackendServer s, JsonObject o) {
		if (o.get("orderStatus").getAsInt() == UNPAID && remain(s, o) <= 0)
			close(o, "超时未支付，订单已关闭");
		return o;
	}

	private static void close(JsonObject o, String why) {
		o.addProperty("orderStatus", CLOSED);
		o.addProperty("orderStatusDesc", why);
	}

	private static JsonObject violation(BackendServer s, String recId) {
		for (JsonObject v : list(s, "violations"))
			if (str(v, "recId").equals(recId))
				return v;
		return null;
	}

	private static List<JsonObject> myOrders(BackendServer s, BackendServer.Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : list(s, "violationOrders"))
			if (str(o, "owner").equals(str(c.user, "userName")))
				l.add(expire(s, o));
		return l;
	}

	private static JsonObject myOrder(BackendServer s, BackendServer.Call c) {
		for (JsonObject o : myOrders(s, c))
			if (str(o, "orderId").equals(c.p("orderId")))
				return o;
		throw new BackendServer.Fail(BackendServer.ERR, "订单不存在");
	}

	private static List<JsonObject> myCars(BackendServer s, BackendServer.Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : list(s, "violationCars"))
			if (str(v, "userName").equals(str(c.user, "userName")))
				l.add(v);
		return l;
	}

	private static JsonObject myCar(BackendServer s, BackendServer.Call c, String plate) {
		for (JsonObject v : myCars(s, c))
			if (str(v, "plateNumber").equals(plate))
				return v;
		throw new BackendServer.Fail(BackendServer.ERR, "车辆不存在");
	}

	static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
