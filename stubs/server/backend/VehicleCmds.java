// The vehicle cmds of the stand-in backend (MyApplication.APP_URL): remote control and the auto-flameout timer,
// the car's Wi-Fi hotspot, maintenance status and guide, the expense/business records, the unbind, delete,
// public and invisible switches of a vehicle, its service phone, doors and fault-code history, and the saving of
// the vehicle file's basic and insurance sections, all on the store (seed data: vehicle-data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class VehicleCmds {
	static final int ERR = BackendServer.ERR;

	static void register(BackendServer s) {
		s.seed("vehicle-data.json");
		// a vehicle whose device has a hotspot lets its owner manage it (CarInfo.haveAuth)
		for (JsonElement v : s.store.getAsJsonArray("vehicles"))
			if (s.store.getAsJsonObject("vehicleWifi").has(str(v.getAsJsonObject(), "objId")))
				v.getAsJsonObject().addProperty("haveAuth", "1");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("verifyUserPasswd", s.authed(c -> verifyPassword(c)));
		app.put("controlVehicle", s.authed(c -> control(s, c)));
		app.put("getAutoFlameoutTime", s.authed(c -> flameout(s, c)));
		app.put("setAutoFlameoutTime", s.authed(c -> setFlameout(s, c)));
		app.put("vehicleDynamicInfo", s.authed(c -> dynamic(s, c)));
		app.put("realTimeDetect", s.authed(c -> detect(s, c)));
		// the vehicle file: RescueCmds' basic and insurance sections with the sales section
		app.put("vehicleProperty", s.authed(c -> {
			JsonObject d = RescueCmds.vehicleProperty(s, c).getAsJsonObject();
			d.add("salesProperty", sales(s, c.p("objId")));
			return d;
		}));
		app.put("modSalesProperty", s.authed(c -> modSales(s, c)));
		// the watch's mileage and fuel figures: the car's odometer, its fuel used and their ratio
		app.put("mileOilDataStic", s.authed(c -> {
			JsonObject v = MallCmds.vehicle(s, c, c.p("objId")), d = new JsonObject();
			JsonObject fuel = s.store.getAsJsonObject("fuelStats").getAsJsonObject(c.p("objId"));
			String m = v.has("can") ? str(v.getAsJsonObject("can"), "totalMileage") : "", f = fuel == null ? "" : str(fuel, "total");
			BigDecimal km = new BigDecimal(m.isEmpty() ? "0" : m), l = new BigDecimal(f.isEmpty() ? "0" : f);
			d.addProperty("totalMileage", km.toPlainString());
			d.addProperty("totalFuel", l.toPlainString());
			d.addProperty("averageFuel", km.signum() == 0 ? "0" : l.multiply(BigDecimal.valueOf(100)).divide(km, 1, BigDecimal.ROUND_HALF_UP).toPlainString());
			return d;
		}));
		app.put("getWifiInfo", s.authed(c -> wifi(s, c).deepCopy()));
		app.put("modifyWifiInfo", s.authed(c -> modifyWifi(s, c)));
		app.put("resetWifiInfo", s.authed(c -> resetWifi(s, c)));
		app.put("openWifiFreePassword", s.authed(c -> {
			wifi(s, c).addProperty("wifiPassword", "");
			return new JsonObject();
		}));
		app.put("indVecMStatusList", s.authed(c -> maintainStatus(s, c)));
		app.put("vecMaintainGuide", c -> guide(s, c));
		app.put("vehicleBusinessHisList", s.authed(c -> records(s, c)));
		app.put("addVehicleBusinessHis", s.authed(c -> addRecord(s, c)));
		app.put("delVehicleBusinessHis", s.authed(c -> delRecord(s, c)));
		app.put("transformVehicleInvisibleState", s.authed(c -> flag(s, c, "invisibleStatus", c.p("invisibleGps"))));
		app.put("vehicleBusinessItemList", c -> {
			JsonObject d = new JsonObject();
			JsonElement l = s.store.getAsJsonObject("businessItems").get(c.p("type"));
			d.add("dataList", l == null ? new JsonArray() : l.deepCopy());
			return d;
		});
		app.put("addRepairMaintain", s.authed(c -> addRepair(s, c)));
		app.put("repairMaintainList", s.authed(c -> repairs(s, c)));
		app.put("transformVehiclePublicState", s.authed(c -> share(s, c)));
		app.put("vehicleServiceTypeList", c -> {
			JsonObject d = new JsonObject();
			d.add("dataList", s.store.get("vehicleServiceTypes").deepCopy());
			return d;
		});
		app.put("unBindDeviceVehicle", s.authed(c -> unbind(s, c)));
		app.put("delVehicle", s.authed(c -> delVehicle(s, c)));
		app.put("getVehicleServerInfo", s.authed(c -> serverInfo(s, c)));
		app.put("getDoorStatus", s.authed(c -> doors(s, c)));
		app.put("vehicleTroubleCodeHis", s.authed(c -> troubleCodes(s, c)));
		app.put("zhVehicleReadonlyProperty", s.authed(c -> readonly(s, c)));
		app.put("zhModVehicleProperty", s.authed(c -> modBasic(s, c)));
		app.put("modInsurProperty", s.authed(c -> modInsur(s, c)));
		VehicleTripCmds.register(s);
	}

	// ---- remote control

	/** verifyStatus 0 when the password is the user's, 1 otherwise. */
	static JsonElement verifyPassword(Call c) {
		JsonObject d = new JsonObject();
		d.addProperty("verifyStatus", !c.p("password").isEmpty() && c.p("password").equals(str(c.user, "password")) ? "0" : "1");
		return d;
	}

	/** The user's vehicle with the device, online. */
	static JsonObject device(BackendServer s, Call c) {
		for (JsonObject v : MallCmds.vehicles(s, c))
			if (!c.p("deviceId").isEmpty() && c.p("deviceId").equals(str(v, "deviceId"))) {
				if (v.get("onlineStatus").getAsInt() != 1)
					throw new Fail(ERR, "车辆不在线，无法执行指令");
				return v;
			}
		throw new Fail(ERR, "该车辆未绑定设备");
	}

	/** 2 flash, 3 horn, 4 lock, 5 unlock, 11 engine start, 12 engine stop, 13 arm, 14 disarm. */
	static JsonElement control(BackendServer s, Call c) {
		JsonObject v = device(s, c), sec = v.getAsJsonObject("security");
		switch (c.p("controlType")) {
		case "2": case "3":
			break;
		case "4":
			if (!"0000".equals(str(sec, "statusDoors")))
				throw new Fail(ERR, "锁车失败，请检查车门是否关闭");
			sec.addProperty("vehicleLock", "1");
			break;
		case "5":
			sec.addProperty("vehicleLock", "0");
			break;
		case "11":
			sec.addProperty("motorStatus", "1");
			v.addProperty("fireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			break;
		case "12":
			sec.addProperty("motorStatus", "0");
			v.remove("fireTime");
			break;
		case "13": case "14":
			sec.addProperty("fortifyMode", c.p("controlType").equals("13") ? "1" : "0");
			break;
		default:
			throw new Fail(ERR, "不支持的指令");
		}
		return new JsonObject();
	}

	/** fireTime of a running engine and the flameout delay in seconds (default 600). */
	static JsonElement flameout(BackendServer s, Call c) {
		JsonObject v = device(s, c), d = new JsonObject();
		if (v.has("fireTime"))
			d.add("fireTime", v.get("fireTime"));
		d.addProperty("flameoutTime", v.has("flameoutTime") ? v.get("flameoutTime").getAsInt() : 600);
		return d;
	}

	static JsonElement setFlameout(BackendServer s, Call c) {
		JsonObject v = device(s, c);
		int t = c.params.get("autoFlameoutTime").getAsInt();
		if (t <= 0 || t > 3600)
			throw new Fail(ERR, "熄火时间须在1秒到60分钟之间");
		v.addProperty("flameoutTime", t);
		return new JsonObject();
	}

	// ---- live gauges

	/** The last CAN sample with its units (km, L/100km, L, V, ℃, thousand rpm); "--" where the car sent none. */
	static JsonElement dynamic(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("objId")), d = new JsonObject();
		JsonObject can = v.has("can") ? v.getAsJsonObject("can") : new JsonObject();
		JsonObject fuel = s.store.getAsJsonObject("fuelStats").getAsJsonObject(c.p("objId"));
		String rpm = str(can, "rpm");
		d.addProperty("distanceTotal", unit(str(can, "totalMileage"), "km"));
		d.addProperty("instantFuelConsumption", unit(fuel == null ? "" : str(fuel, "instant"), "L/100km"));
		d.addProperty("totalFuelConsumption", unit(fuel == null ? "" : str(fuel, "total"), "L"));
		d.addProperty("storageBatteryVoltage", unit(str(can, "powerVoltage"), "V"));
		d.addProperty("coolLiquidTemp", unit(str(can, "coolLiquidTemp"), "℃"));
		d.addProperty("rotateSpeed", rpm.isEmpty() ? "--" : new BigDecimal(rpm).movePointLeft(3).stripTrailingZeros().toPlainString());
		d.addProperty("speed", str(can, "speed").isEmpty() ? 0 : (int) Double.parseDouble(str(can, "speed")));
		return d;
	}

	/**
	 * The live readings as a table: item, value, and whether it is in its normal range. The screen gives the help of
	 * row n from the n-th entry of R.array.explain, so every row is there, in that order, "--" where the car sent none.
	 */
	static JsonElement detect(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("vehicleId")), d = new JsonObject();
		JsonObject can = v.has("can") ? v.getAsJsonObject("can") : new JsonObject();
		JsonObject fuel = s.store.getAsJsonObject("fuelStats").getAsJsonObject(c.p("vehicleId"));
		JsonArray title = new JsonArray(), rows = new JsonArray();
		title.add("检测项");
		title.add("当前值");
		String[][] items = { { "powerVoltage", "电瓶电压", "V", "11.5", "15" }, { "rpm", "发动机转速", "rpm", "0", "6000" },
				{ "coolLiquidTemp", "冷却液温度", "℃", "-40", "105" }, { "speed", "车速", "km/h", "0", "120" }, { "instant", "油耗", "L/100km", "0", "15" },
				{ "throttlePosition", "节气门开度", "%", "0", "100" }, { "intakeTemp", "进气温度", "℃", "-40", "60" },
				{ "engineLoad", "发动机负荷", "%", "0", "100" }, { "troubleCode", "故障码", "", "", "" }, { "totalMileage", "里程", "km", "0", "1e9" } };
		for (String[] i : items) {
			String val = "instant".equals(i[0]) ? (fuel == null ? "" : str(fuel, i[0])) : str(can, i[0]);
			JsonArray row = new JsonArray();
			row.add(i[1]);
			if (i[3].isEmpty()) {
				row.add(val.isEmpty() ? "无" : val);
				row.add(val.isEmpty() ? "正常" : "异常");
			} else if (val.isEmpty()) {
				row.add("--");
				row.add("");
			} else {
				double x = Double.parseDouble(val);
				row.add(val + i[2]);
				row.add(x < Double.parseDouble(i[3]) ? "偏低" : x > Double.parseDouble(i[4]) ? "偏高" : "正常");
			}
			rows.add(row);
		}
		d.add("metaTitle", title);
		d.add("tableData", rows);
		return d;
	}

	static final String[] SALES = { "salerVendor", "salerPhone", "salerStaff", "salerStaffPhone", "saleTime", "payByLoan", "saleContractNo" };

	/** The car's sales record, every field present ("" when unknown). */
	static JsonObject sales(BackendServer s, String objId) {
		JsonObject all = s.store.getAsJsonObject("vehicleSales"), d = new JsonObject();
		JsonObject r = all.has(objId) ? all.getAsJsonObject(objId) : new JsonObject();
		for (String k : SALES)
			d.addProperty(k, str(r, k));
		d.addProperty("vehicleId", objId);
		return d;
	}

	/** Vendor and contract number are required; a sale date can't be in the future. */
	static JsonElement modSales(BackendServer s, Call c) {
		JsonObject p = c.params.getAsJsonObject("salesProperty");
		String id = MallCmds.vehicle(s, c, str(p, "vehicleId")).get("objId").getAsString();
		if (str(p, "salerVendor").trim().isEmpty() || str(p, "saleContractNo").trim().isEmpty())
			throw new Fail(ERR, "车商名称和销售合同编号不能为空");
		if (MallCmds.day(str(p, "saleTime")).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0)
			throw new Fail(ERR, "销售时间不能晚于今天");
		JsonObject r = sales(s, id);
		for (String k : SALES)
			if (p.has(k))
				r.addProperty(k, str(p, k));
		r.remove("vehicleId");
		s.store.getAsJsonObject("vehicleSales").add(id, r);
		return new JsonObject();
	}

	private static String unit(String value, String unit) {
		return value.isEmpty() ? "--" : value + unit;
	}

	// ---- Wi-Fi

	static JsonObject wifi(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		JsonObject all = s.store.getAsJsonObject("vehicleWifi");
		if (!all.has(c.p("vehicleId")))
			throw new Fail(ERR, "该车辆设备不支持Wi-Fi");
		return all.getAsJsonObject(c.p("vehicleId"));
	}

	/** A name of 1-12 Chinese characters, letters or digits; a password empty or of 8-16 letters or digits. */
	static JsonElement modifyWifi(BackendServer s, Call c) {
		JsonObject w = wifi(s, c);
		if (!c.p("wifiSSID").matches("[\\u4e00-\\u9fa5A-Za-z0-9]{1,12}"))
			throw new Fail(ERR, "Wi-Fi名称格式不正确");
		if (!c.p("wifiPassword").isEmpty() && !c.p("wifiPassword").matches("[0-9A-Za-z]{8,16}"))
			throw new Fail(ERR, "Wi-Fi密码须为8-16位");
		w.addProperty("wifiSSID", c.p("wifiSSID"));
		w.addProperty("wifiPassword", c.p("wifiPassword"));
		return new JsonObject();
	}

	/** Factory settings: CAR- and the plate's last five characters, password 12345678. */
	static JsonElement resetWifi(BackendServer s, Call c) {
		JsonObject w = wifi(s, c);
		String lpno = str(MallCmds.vehicle(s, c, c.p("vehicleId")), "lpno");
		w.addProperty("wifiSSID", "CAR-" + lpno.substring(Math.max(0, lpno.length() - 5)));
		w.addProperty("wifiPassword", "12345678");
		w.addProperty("wifiStatus", "1");
		return new JsonObject();
	}

	// ---- maintenance

	/** Km and days left to the next service, from the dashboard mileage and the vehicle's plan. */
	static JsonElement maintainStatus(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("objId")), d = new JsonObject();
		JsonArray list = new JsonArray();
		d.addProperty("lpno", str(v, "lpno"));
		d.addProperty("currentMiles", str(v, "dashboardMileage"));
		JsonObject plan = s.store.getAsJsonObject("maintainPlans").getAsJsonObject(c.p("objId"));
		if (plan != null) {
			JsonObject m = new JsonObject();
			long miles = (long) Double.parseDouble(str(v, "dashboardMileage"));
			m.addProperty("maintainMilesLeft", String.valueOf(plan.get("lastMaintainMiles").getAsLong() + plan.get("intervalKm").getAsLong() - miles));
			m.addProperty("maintainDaysLeft", String.valueOf(plan.get("intervalDays").getAsLong() - days(str(plan, "lastMaintainDate"))));
			m.add("vendorName", plan.get("vendorName"));
			m.add("lastMaintainItem", items(plan.get("lastItems")));
			m.add("maintainItem", items(plan.get("nextItems")));
			list.add(m);
		}
		d.add("vehicleList", list);
		return d;
	}

	private static JsonObject items(JsonElement list) {
		JsonObject o = new JsonObject();
		o.add("packageDetail", list.deepCopy());
		return o;
	}

	private static long days(String since) {
		try {
			return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(since).getTime()) / 86400000L;
		} catch (ParseException e) {
			throw new Fail(ERR, "日期格式错误");
		}
	}

	static JsonElement guide(BackendServer s, Call c) {
		JsonElement g = s.store.getAsJsonObject("maintainGuides").get(c.p("productId"));
		JsonObject d = new JsonObject();
		d.add("guideList", g == null ? new JsonArray() : g.deepCopy());
		return d;
	}

	// ---- expense and business records

	/** The vehicle's records of a type (all when empty) within startDate..endDate, newest first, a page, with their total cost. */
	static JsonElement records(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		List<JsonObject> found = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : s.store.getAsJsonArray("businessHis")) {
			JsonObject r = e.getAsJsonObject();
			String date = str(r, "handleDate");
			if (str(r, "objId").equals(c.p("objId")) && (c.p("type").isEmpty() || c.p("type").equals(str(r, "type")))
					&& (c.p("startDate").isEmpty() || date.compareTo(c.p("startDate")) >= 0)
					&& (c.p("endDate").isEmpty() || date.substring(0, Math.min(10, date.length())).compareTo(c.p("endDate")) <= 0)) {
				found.add(r);
				if (!str(r, "cost").isEmpty())
					total = total.add(new BigDecimal(str(r, "cost")));
			}
		}
		found.sort((a, b) -> str(b, "handleDate").compareTo(str(a, "handleDate")));
		int per = c.params.has("onePageNum") ? c.params.get("onePageNum").getAsInt() : 10;
		int page = c.params.has("pageNo") ? Math.max(1, c.params.get("pageNo").getAsInt()) : 1;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * per; i < Math.min(found.size(), page * per); i++)
			list.add(found.get(i).deepCopy());
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + per - 1) / per;
		JsonObject d = new JsonObject();
		d.add("vehicleBusinessHisList", list);
		d.addProperty("totalCost", total.toPlainString());
		return d;
	}

	static JsonElement addRecord(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		if (c.p("type").isEmpty() || MallCmds.time(c.p("handleDate")).isEmpty())
			throw new Fail(ERR, "请选择类型和日期");
		if (!c.p("cost").isEmpty() && !c.p("cost").matches("\\d+(\\.\\d{1,2})?"))
			throw new Fail(ERR, "金额格式不正确");
		JsonArray all = s.store.getAsJsonArray("businessHis");
		int id = 7000;
		for (JsonElement e : all)
			id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "recId")));
		JsonObject r = new JsonObject();
		r.addProperty("recId", String.valueOf(id + 1));
		for (String k : new String[] { "objId", "type", "topic", "cost", "content", "handleDate", "longitude", "latitude", "address", "storeId", "orderId" })
			r.addProperty(k, c.p(k));
		r.addProperty("handleDate", MallCmds.time(c.p("handleDate")));
		all.add(r);
		JsonObject d = new JsonObject();
		d.add("recId", r.get("recId"));
		return d;
	}

	static JsonElement delRecord(BackendServer s, Call c) {
		for (Iterator<JsonElement> it = s.store.getAsJsonArray("businessHis").iterator(); it.hasNext();) {
			JsonObject r = it.next().getAsJsonObject();
			if (!c.p("recId").isEmpty() && c.p("recId").equals(str(r, "recId"))) {
				MallCmds.vehicle(s, c, str(r, "objId"));
				it.remove();
				return new JsonObject();
			}
		}
		throw new Fail(ERR, "记录不存在");
	}

	// ---- repair (type 1) and maintenance (type 2) records

	/** An item of the type's list; item 888 is one the user names. Repairs say whether parts were replaced, services the mileage. */
	static JsonElement addRepair(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		JsonArray items = s.store.getAsJsonObject("businessItems").getAsJsonArray(c.p("type"));
		String name = null;
		for (JsonElement e : items == null ? new JsonArray() : items)
			if (str(e.getAsJsonObject(), "item").equals(c.p("item")))
				name = c.p("item").equals("888") ? c.p("itemName") : str(e.getAsJsonObject(), "itemName");
		if (name == null || name.isEmpty() || name.length() > 20)
			throw new Fail(ERR, "请选择项目");
		if (c.p("provide").isEmpty() || !MallCmds.time(c.p("date")).matches("\\d{4}-\\d{2}-\\d{2}"))
			throw new Fail(ERR, "请填写服务商和日期");
		if (c.p("type").equals("1") ? !c.p("isReplace").matches("[01]") : !c.p("maintainMile").matches("\\d{1,7}"))
			throw new Fail(ERR, c.p("type").equals("1") ? "请选择是否更换" : "请填写保养里程");
		JsonObject r = new JsonObject();
		for (String k : new String[] { "objId", "type", "date", "provide", "isReplace", "maintainMile", "item" })
			r.addProperty(k, c.p(k));
		r.addProperty("date", MallCmds.time(c.p("date")));
		r.addProperty("itemName", name);
		s.store.getAsJsonArray("repairMaintain").add(r);
		return new JsonObject();
	}

	/** The vehicle's repairs and services, newest first. */
	static JsonElement repairs(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("repairMaintain"))
			if (str(e.getAsJsonObject(), "objId").equals(c.p("objId")))
				found.add(e.getAsJsonObject());
		found.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
		JsonArray repair = new JsonArray(), maintain = new JsonArray();
		for (JsonObject r : found)
			(str(r, "type").equals("1") ? repair : maintain).add(r.deepCopy());
		JsonObject d = new JsonObject();
		d.add("repairList", repair);
		d.add("maintainList", maintain);
		return d;
	}

	// ---- vehicle management

	static JsonElement flag(BackendServer s, Call c, String key, String value) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("vehicleId"));
		if (!value.matches("[01]"))
			throw new Fail(ERR, "参数错误");
		v.addProperty(key, Integer.parseInt(value));
		return new JsonObject();
	}

	/** Public with a service type of the list and a note of up to 20 characters; not public clears them. */
	static JsonElement share(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("vehicleId"));
		String name = "";
		if (c.p("shareState").equals("1")) {
			for (JsonElement t : s.store.getAsJsonArray("vehicleServiceTypes"))
				if (str(t.getAsJsonObject(), "serviceTypeId").equals(c.p("serviceType")))
					name = str(t.getAsJsonObject(), "serviceTypeName");
			if (name.isEmpty() || c.p("serviceTypeDesc").length() > 20)
				throw new Fail(ERR, "请选择服务类型");
		}
		flag(s, c, "ispublic", c.p("shareState"));
		v.addProperty("serviceTypeName", name);
		v.addProperty("serviceTypeDesc", name.isEmpty() ? "" : c.p("serviceTypeDesc"));
		return new JsonObject();
	}

	static JsonElement unbind(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("objId"));
		// the app sends no deviceId: the vehicle's own device is unbound
		if (str(v, "deviceId").isEmpty() || !c.p("deviceId").isEmpty() && !c.p("deviceId").equals(str(v, "deviceId")))
			throw new Fail(ERR, "该车辆未绑定此设备");
		v.addProperty("deviceId", "");
		v.addProperty("deviceType", "");
		v.addProperty("isBind", 0);
		v.addProperty("onlineStatus", 2);
		return new JsonObject();
	}

	/** A vehicle without a bound device, or whose service has run out or never began, can be deleted (its device is freed with it). */
	static JsonElement delVehicle(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("objId"));
		if (!str(v, "deviceId").isEmpty() && !"1".equals(str(v, "contractOverdue")) && !"0".equals(str(v, "existsContract")))
			throw new Fail(ERR, "请先解绑设备再删除车辆");
		s.store.getAsJsonArray("vehicles").remove(v);
		return new JsonObject();
	}

	// ---- service phone, doors and fault codes

	/** The service phone of the user's default car (else the first car): whom to call to fit a controller. */
	static JsonElement serverInfo(BackendServer s, Call c) {
		JsonObject car = null;
		for (JsonObject v : MallCmds.vehicles(s, c))
			if (car == null || str(v, "objId").equals(str(c.user, "defaultPrivObjId")))
				car = v;
		if (car == null || str(car, "servicePhone").isEmpty())
			throw new Fail(ERR, "暂无服务电话");
		JsonObject d = new JsonObject();
		d.add("contactPhone", car.get("servicePhone"));
		return d;
	}

	/** The doors of the device's car as a number, one bit a door (the store's flags "0000", a door a digit). */
	static JsonElement doors(BackendServer s, Call c) {
		for (JsonObject v : MallCmds.vehicles(s, c))
			if (!c.p("deviceId").isEmpty() && c.p("deviceId").equals(str(v, "deviceId"))) {
				JsonObject d = new JsonObject();
				d.addProperty("statusDoors", Integer.parseInt(str(v.getAsJsonObject("security"), "statusDoors"), 2));
				return d;
			}
		throw new Fail(ERR, "该车辆未绑定设备");
	}

	/** The car's reported fault codes (of tcCode when given) within beginTime..endTime, newest first, a zero-based page. */
	static JsonElement troubleCodes(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("troubleCodes")) {
			JsonObject t = e.getAsJsonObject();
			String time = str(t, "tcReportTime");
			if (str(t, "objId").equals(c.p("vehicleId")) && (c.p("tcCode").isEmpty() || c.p("tcCode").equalsIgnoreCase(str(t, "tcCode")))
					&& (c.p("beginTime").isEmpty() || time.compareTo(c.p("beginTime")) >= 0) && (c.p("endTime").isEmpty() || time.compareTo(c.p("endTime")) <= 0))
				found.add(t);
		}
		found.sort((a, b) -> str(b, "tcReportTime").compareTo(str(a, "tcReportTime")));
		JsonArray list = new JsonArray();
		for (JsonObject code : MessageCmds.page(c, found)) {
			JsonObject t = code.deepCopy();
			t.remove("objId");
			list.add(t);
		}
		JsonObject d = new JsonObject();
		d.add("troubleCodeList", list);
		return d;
	}

	// ---- the vehicle file's basic and insurance sections

	/** What a VIN of the catalogue fixes (its brand, model, style, gearbox and displacement); nothing for another VIN. */
	static JsonElement readonly(BackendServer s, Call c) {
		JsonArray list = new JsonArray();
		String vin = c.p("vin").toUpperCase();
		if (vin.length() == 17 && s.store.getAsJsonObject("vinModels").has(vin.substring(0, 8)))
			for (String k : new String[] { "brandId", "productId", "seriesName", "transmissionType", "enginedisplacement" })
				list.add(k);
		JsonObject d = new JsonObject();
		d.add("properties", list);
		return d;
	}

	/** The file's names of the vehicle's own fields. */
	static final String[][] FILE_NAMES = { { "licensePlateNo", "lpno" }, { "engineDisplacement", "displacement" }, { "displayDistance", "dashboardMileage" } };

	/** Saves the basic section on the car: a plate, a brand and model of the catalogue, a VIN (when given) of 17 characters no other car has. */
	static JsonElement modBasic(BackendServer s, Call c) {
		JsonObject p = c.params.getAsJsonObject("basicProperty");
		JsonObject v = MallCmds.vehicle(s, c, str(p, "vehicleId"));
		String vin = str(p, "vin").trim().toUpperCase();
		if (str(p, "licensePlateNo").trim().isEmpty())
			throw new Fail(ERR, "车牌号不能为空");
		if (VehicleTripCmds.named(s.store.getAsJsonArray("carBrands"), "id", str(p, "brandId")) == null
				|| VehicleTripCmds.named(VehicleTripCmds.catalog(s, "carProducts", str(p, "brandId")), "id", str(p, "productId")) == null)
			throw new Fail(ERR, "请选择品牌和车型");
		if (!vin.isEmpty() && !vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			throw new Fail(ERR, "车架号格式不正确");
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (!vin.isEmpty() && e != v && vin.equals(str(e.getAsJsonObject(), "vin")))
				throw new Fail(ERR, "该车架号的车辆已添加");
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			String k = e.getKey();
			for (String[] n : FILE_NAMES)
				if (n[0].equals(k))
					k = n[1];
			if (e.getValue().isJsonPrimitive() && !"vehicleId".equals(k))
				v.add(k, e.getValue());
		}
		v.addProperty("vin", vin);
		return new JsonObject();
	}

	/** Saves the insurance section: an insurer of the list, a policy number and its dates. */
	static JsonElement modInsur(BackendServer s, Call c) {
		JsonObject p = c.params.getAsJsonObject("insurProperty");
		String id = str(MallCmds.vehicle(s, c, str(p, "vehicleId")), "objId");
		boolean known = false;
		for (JsonElement e : s.store.getAsJsonArray("insuranceCorps"))
			known |= str(e.getAsJsonObject(), "corpId").equals(str(p, "insuranceVendor"));
		if (!known || str(p, "policyNo").trim().isEmpty() || str(p, "startTime").isEmpty() || str(p, "dueTime").isEmpty())
			throw new Fail(ERR, "请填写保险公司、保单号和保险期限");
		JsonObject all = s.store.getAsJsonObject("vehicleInsurance");
		JsonObject r = all.has(id) ? all.getAsJsonObject(id) : new JsonObject();
		for (Map.Entry<String, JsonElement> e : p.entrySet())
			if (e.getValue().isJsonPrimitive() && !"vehicleId".equals(e.getKey()))
				r.add(e.getKey(), e.getValue());
		all.add(id, r);
		return new JsonObject();
	}
}
