// The driving-behaviour (UBI) cmds of the stand-in backend (MyApplication.APP_URL): whether the behaviour page can
// open for a car, how complete the data behind the score is (user, vehicle, insurance, bound device) and the car's
// scored trips of a period, all computed from the store (seed data: ubi-data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class UbiCmds {
	/** The vehicle's and the policy's items the score needs. */
	static final String[] CAR = { "lpno", "idName", "vin", "engineNumber", "styleId", "color", "dashboardMileage" }, POLICY = { "insuranceVendor", "policyNo", "startTime", "dueTime" };

	static void register(BackendServer s) {
		s.seed("ubi-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("checkDrivingBehaviorCond", s.authed(c -> cond(s, c)));
		app.put("UBIChart", s.authed(c -> chart(s, c)));
		app.put("tripListWithTime", s.authed(c -> trips(s, c)));
	}

	/** checkStatus 1 with the page's url for a bound car of the user; else checkFlag 1 (no car) or 2 (no device). */
	static JsonElement cond(BackendServer s, Call c) {
		JsonObject d = new JsonObject();
		if (!str(c.user, "userId").equals(c.p("userId")))
			throw new Fail(BackendServer.ERR, "用户不存在");
		JsonObject v = c.p("objId").isEmpty() ? null : car(s, c);
		boolean bound = v != null && "1".equals(str(v, "isBind"));
		d.addProperty("checkStatus", bound ? "1" : "0");
		d.addProperty("checkFlag", bound ? "" : v == null ? "1" : "2");
		d.addProperty("checkResult", bound ? "" : v == null ? "请先添加车辆" : "请先为车辆绑定智能终端");
		d.addProperty("url", bound ? "{base}/vsp/app/module/view/ubi-index-new.html?objId=" + c.p("objId") : "");
		return d;
	}

	/** The share (%) of filled items of each data group the score needs. */
	static JsonElement chart(BackendServer s, Call c) {
		JsonObject v = car(s, c), ins = s.store.has("vehicleInsurance") ? s.store.getAsJsonObject("vehicleInsurance").getAsJsonObject(c.p("objId")) : null;
		JsonArray list = new JsonArray();
		item(list, "个人信息", c.user, "realName", "nickName", "birthday", "email", "mobile", "cityId");
		item(list, "车辆信息", v, CAR);
		item(list, "保险信息", ins, POLICY);
		item(list, "绑定OBD", v, "deviceId", "isBind");
		JsonObject d = new JsonObject();
		d.add("infoList", list);
		return d;
	}

	private static void item(JsonArray list, String info, JsonObject o, String... keys) {
		int n = 0;
		for (String k : keys)
			n += str(o, k).isEmpty() || "0".equals(str(o, k)) && k.equals("isBind") ? 0 : 1;
		JsonObject i = new JsonObject();
		i.addProperty("info", info);
		i.addProperty("percentage", String.valueOf(Math.round(n * 1000f / keys.length) / 10f));
		list.add(i);
	}

	/**
	 * The car's trips that started within [beginTime, endTime], oldest first, each with the fuel (L) and electricity (kWh) it used, per
	 * 100 km and their cost at the store's prices (fuelPrice, powerPrice); with the period's totals.
	 */
	static JsonElement trips(BackendServer s, Call c) {
		JsonObject v = car(s, c);
		String from = MallCmds.time(c.p("beginTime")), to = MallCmds.time(c.p("endTime"));
		if (from.compareTo(to) > 0)
			throw new Fail(BackendServer.ERR, "开始时间不能晚于结束时间");
		JsonArray list = new JsonArray();
		double km = 0, fuel = 0, power = 0, fuelPrice = s.store.get("fuelPrice").getAsDouble(), powerPrice = s.store.get("powerPrice").getAsDouble();
		for (JsonElement e : s.store.getAsJsonArray("ubiTrips")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "objId").equals(c.p("objId")) && str(t, "startTime").compareTo(from) >= 0 && str(t, "startTime").compareTo(to) <= 0) {
				list.add(withFuel(s, t));
				km += num(str(t, "mileAge"));
				fuel += num(str(t, "fuel"));
				power += num(str(t, "power"));
			}
		}
		JsonObject d = new JsonObject();
		d.add("segList", list);
		d.addProperty("totalMileAge", String.format("%.1f", km));
		d.addProperty("totalFuelAge", fmt(fuel));
		d.addProperty("averageFuel", per100(fuel, km));
		d.addProperty("fuelCost", fmt(fuel * fuelPrice));
		d.addProperty("totalPowerConsumption", fmt(power));
		d.addProperty("avgPower", per100(power, km));
		d.addProperty("powerFee", fmt(power * powerPrice));
		d.add("powerType", v.get("powerType"));
		return d;
	}

	/** A trip with the fuel (L) and electricity (kWh) it used, per 100 km and their cost at the store's prices. */
	static JsonObject withFuel(BackendServer s, JsonObject t) {
		JsonObject o = t.deepCopy();
		o.remove("objId");
		double m = num(str(t, "mileAge")), f = num(str(t, "fuel")), p = num(str(t, "power"));
		o.addProperty("fuel", fmt(f));
		o.addProperty("avgFuel", per100(f, m));
		o.addProperty("fuelFee", fmt(f * s.store.get("fuelPrice").getAsDouble()));
		o.addProperty("powerConsumption", fmt(p));
		o.addProperty("avgPower", per100(p, m));
		o.addProperty("powerFee", fmt(p * s.store.get("powerPrice").getAsDouble()));
		return o;
	}

	private static double num(String v) {
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String fmt(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	/** Use per 100 km, "0.00" for no distance. */
	private static String per100(double used, double km) {
		return fmt(km > 0 ? used * 100 / km : 0);
	}

	/** The user's vehicle params.objId. */
	private static JsonObject car(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (str(e.getAsJsonObject(), "objId").equals(c.p("objId")) && e.getAsJsonObject().getAsJsonArray("users").contains(c.user.get("userName")))
				return e.getAsJsonObject();
		if (c.cmd.equals("checkDrivingBehaviorCond"))
			return null;
		throw new Fail(BackendServer.ERR, "车辆不存在或无权查看");
	}
}
