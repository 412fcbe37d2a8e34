// The vehicle cmds of the stand-in backend (MyApplication.APP_URL) for adding a vehicle (VIN lookup, brand >
// model > style > colour, 4S store; the legacy form's hot brands, add and service definition), binding a device to
// it (or replacing its dash-cam), and replaying its trips (track points, parking photos, the dash-cam's photos and
// videos, share link; where it was at a time), all on the store (seed data: vehicle-trip-data.json; the trips are
// UbiCmds' ubiTrips).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class VehicleTripCmds {
	static final int ERR = BackendServer.ERR;

	static void register(BackendServer s) {
		s.seed("vehicle-trip-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("vehicleBrandInfoV3", c -> MallCmds.list("dataList", s.store.getAsJsonArray("carBrands").deepCopy()));
		app.put("vehicleProductInfoV3", c -> MallCmds.list("dataList", catalog(s, "carProducts", c.p("brandId"))));
		app.put("vehicleStyleInfoV3", c -> MallCmds.list("dataList", catalog(s, "carStyles", c.p("productId"))));
		app.put("vehicleColorList", c -> MallCmds.list("dataList", catalog(s, "carColors", c.p("productId"))));
		app.put("lfpVinProductlist", s.authed(c -> vinLookup(s, c.p("vin"))));
		app.put("zhAddVehicle", s.authed(c -> addVehicle(s, c)));
		app.put("getAllStoreList", s.authed(c -> stores(s, c)));
		app.put("validateDevice", s.authed(c -> validateDevice(s, c)));
		app.put("zhBindDeviceVehicle", s.authed(c -> bind(s, c)));
		app.put("segTrackPressData", s.authed(c -> track(s, c)));
		app.put("getPosition", s.authed(c -> position(s, c)));
		app.put("roadlenTrackSegmentParkEventPhotos", s.authed(c -> parkPhotos(s, c)));
		app.put("shareTrack", s.authed(c -> shareTrack(s, c)));
		app.put("roadlenTrackSegmentUserResourceList", s.authed(c -> tripResources(s, c)));
		app.put("getHotBrandInfo", c -> hotBrands(s));
		app.put("addVehicle", s.authed(c -> addLegacy(s, c)));
		app.put("initVehicleServiceDef", s.authed(c -> serviceDef(s, c)));
		app.put("roadlenExchangeTachograph", s.authed(c -> exchangeTachograph(s, c)));
		// "0": the car's driving records are not collected (its trips are hidden)
		app.put("getDrivingRecordSwitch", s.authed(c -> {
			JsonObject v = MallCmds.vehicle(s, c, c.p("vehicleId")), d = new JsonObject();
			d.addProperty("switchVal", v.has("drivingRecordSwitch") ? str(v, "drivingRecordSwitch") : "1");
			return d;
		}));
	}

	// ---- adding a vehicle

	static JsonArray catalog(BackendServer s, String table, String key) {
		JsonElement l = s.store.getAsJsonObject(table).get(key);
		return l == null ? new JsonArray() : l.getAsJsonArray().deepCopy();
	}

	static JsonObject named(JsonArray list, String idKey, String id) {
		for (JsonElement e : list)
			if (str(e.getAsJsonObject(), idKey).equals(id))
				return e.getAsJsonObject();
		return null;
	}

	/** A VIN of 17 characters (no I, O, Q) whose first eight (maker and model code) name a known style. */
	static JsonObject vinLookup(BackendServer s, String vin) {
		vin = vin.toUpperCase();
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			throw new Fail(ERR, "车架号格式不正确");
		JsonObject m = s.store.getAsJsonObject("vinModels").getAsJsonObject(vin.substring(0, 8));
		if (m == null)
			throw new Fail(ERR, "未查询到该车架号对应的车型，请手动选择");
		JsonObject brand = named(s.store.getAsJsonArray("carBrands"), "id", str(m, "brandId"));
		JsonObject product = named(catalog(s, "carProducts", str(m, "brandId")), "id", str(m, "productId"));
		JsonObject style = named(catalog(s, "carStyles", str(m, "productId")), "styleId", str(m, "styleId"));
		JsonObject d = new JsonObject();
		d.addProperty("vin", vin);
		d.add("brandId", brand.get("id"));
		d.add("brandName", brand.get("name"));
		d.add("productId", product.get("id"));
		d.add("productName", product.get("name"));
		d.add("seriesName", style.get("styleName"));
		d.add("transmissiontype", style.get("transmissionType"));
		d.add("enginedisplacement", style.get("displacement"));
		return d;
	}

	/** A new vehicle of the user, without plate or device, of a brand, model and style of the catalogue; one per VIN. */
	static JsonElement addVehicle(BackendServer s, Call c) {
		String vin = c.p("vin").toUpperCase();
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			throw new Fail(ERR, "车架号格式不正确");
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (vin.equals(str(e.getAsJsonObject(), "vin")))
				throw new Fail(ERR, "该车架号的车辆已添加");
		JsonObject brand = named(s.store.getAsJsonArray("carBrands"), "id", c.p("brandId"));
		JsonObject product = named(catalog(s, "carProducts", c.p("brandId")), "id", c.p("productId"));
		JsonObject style = null;
		for (JsonElement e : catalog(s, "carStyles", c.p("productId")))
			if (str(e.getAsJsonObject(), "styleName").replaceAll("\\s+", " ").trim().equals(c.p("seriesName")))
				style = e.getAsJsonObject();
		if (brand == null || product == null || style == null)
			throw new Fail(ERR, "请选择品牌、车型和车款");
		if (!c.p("colorName").isEmpty() && named(catalog(s, "carColors", c.p("productId")), "colorName", c.p("colorName")) == null)
			throw new Fail(ERR, "该车型没有此颜色");
		JsonObject v = newVehicle(s, c, brand, product);
		v.add("styleId", style.get("styleId"));
		v.add("styleName", style.get("styleName"));
		v.addProperty("displacement", c.p("enginedisplacement").isEmpty() ? str(style, "displacement") : c.p("enginedisplacement"));
		v.addProperty("transmissionType", c.p("transmissiontype").isEmpty() ? str(style, "transmissionType") : c.p("transmissiontype"));
		v.addProperty("vin", vin);
		v.addProperty("color", c.p("colorName"));
		s.store.getAsJsonArray("vehicles").add(v);
		JsonObject d = new JsonObject();
		d.add("objId", v.get("objId"));
		return d;
	}

	/** A car of the user (the next objId, the store's newVehicle defaults) of this brand and model, not yet stored. */
	private static JsonObject newVehicle(BackendServer s, Call c, JsonObject brand, JsonObject product) {
		int id = 2000;
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "objId")));
		JsonObject v = s.store.getAsJsonObject("newVehicle").deepCopy();
		v.addProperty("objId", String.valueOf(id + 1));
		v.getAsJsonArray("users").add(c.user.get("userName"));
		v.add("brandId", brand.get("id"));
		v.add("brandName", brand.get("name"));
		v.add("productId", product.get("id"));
		v.add("productName", product.get("name"));
		v.add("seriesName", product.get("name"));
		return v;
	}

	/** The stores whose name holds storeName, with the corporation serving the user. */
	static JsonElement stores(BackendServer s, Call c) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("stores")) {
			JsonObject o = e.getAsJsonObject(), st = new JsonObject();
			if (str(o, "deptName").contains(c.p("storeName"))) {
				st.add("storeId", o.get("deptId"));
				st.add("storeName", o.get("deptName"));
				list.add(st);
			}
		}
		JsonObject d = MallCmds.list("dataList", list);
		d.addProperty("operatorCorpId", str(c.user, "operatorCorpId"));
		return d;
	}

	// ---- binding a device

	/** The device of the code, free or already on this vehicle; else an error. */
	static JsonObject device(BackendServer s, Call c) {
		JsonObject dev = s.store.getAsJsonObject("devices").getAsJsonObject(c.p("deviceId"));
		if (dev == null)
			throw new Fail(ERR, "设备编码不存在，请核对后重新输入");
		MallCmds.vehicle(s, c, c.p("objId"));
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (c.p("deviceId").equals(str(e.getAsJsonObject(), "deviceId")) && !c.p("objId").equals(str(e.getAsJsonObject(), "objId")))
				throw new Fail(ERR, "该设备已绑定其他车辆");
		return dev;
	}

	/** alertMess: a device whose service has run out is bound without service until renewed. */
	static JsonElement validateDevice(BackendServer s, Call c) {
		JsonObject dev = device(s, c), d = new JsonObject();
		String end = str(dev, "contractEndDate");
		d.addProperty("alertMess", !end.isEmpty() && end.compareTo(MallCmds.today()) < 0 ? "该设备服务已于" + end + "到期，绑定后需续费才能使用" : "");
		return d;
	}

	/** Binds the device: the vehicle's service runs from today for the device's months, or keeps the device's old end date. */
	static JsonElement bind(BackendServer s, Call c) {
		JsonObject dev = device(s, c), v = MallCmds.vehicle(s, c, c.p("objId"));
		if (!str(v, "deviceId").isEmpty())
			throw new Fail(ERR, "该车辆已绑定设备");
		String end = str(dev, "contractEndDate");
		v.addProperty("deviceId", c.p("deviceId"));
		v.add("deviceType", dev.get("deviceType"));
		v.addProperty("isBind", 1);
		v.addProperty("onlineStatus", 1);
		if (end.isEmpty()) {
			v.addProperty("contractStartDate", MallCmds.today());
			v.addProperty("contractEndDate", MallCmds.plusMonths(MallCmds.today(), dev.get("serviceMonths").getAsInt()));
		} else {
			v.add("contractStartDate", dev.get("contractStartDate"));
			v.addProperty("contractEndDate", end);
		}
		boolean live = str(v, "contractEndDate").compareTo(MallCmds.today()) >= 0;
		v.addProperty("existsContract", live ? "1" : "0");
		v.addProperty("contractOverdue", live ? "0" : "1");
		return new JsonObject();
	}

	// ---- trips

	/**
	 * The car's track points [lon, lat, speed, dir, status, 0, 0, gpsTime] within beginTime..endTime, with their length, duration and mean speed;
	 * for a trip named by its recUid also what it used as the trip list gives it. A trip shared in chat is answered to whoever has its recUid.
	 */
	static JsonElement track(BackendServer s, Call c) {
		JsonObject trip = null;
		for (JsonElement e : s.store.getAsJsonArray("ubiTrips"))
			if (!c.p("recUid").isEmpty() && str(e.getAsJsonObject(), "recUid").equals(c.p("recUid")) && str(e.getAsJsonObject(), "objId").equals(c.p("objId")))
				trip = e.getAsJsonObject();
		JsonObject v = trip == null ? MallCmds.vehicle(s, c, c.p("objId")) : named(s.store.getAsJsonArray("vehicles"), "objId", c.p("objId"));
		JsonArray points = new JsonArray(), all = s.store.getAsJsonObject("trackPoints").getAsJsonArray(c.p("objId"));
		String from = MallCmds.time(c.p("beginTime")), to = MallCmds.time(c.p("endTime"));
		for (JsonElement e : all == null ? new JsonArray() : all) {
			String t = e.getAsJsonArray().get(7).getAsString();
			if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0)
				points.add(e.deepCopy());
		}
		if (points.size() < 2)
			throw new Fail(BackendServer.NO_TRACK, "该时间段内没有轨迹");
		double m = 0;
		for (int i = 1; i < points.size(); i++) {
			JsonArray a = points.get(i - 1).getAsJsonArray(), b = points.get(i).getAsJsonArray();
			m += MallCmds.metres(a.get(1).getAsDouble(), a.get(0).getAsDouble(), b.get(1).getAsDouble(), b.get(0).getAsDouble());
		}
		long secs = seconds(points.get(0).getAsJsonArray().get(7).getAsString(), points.get(points.size() - 1).getAsJsonArray().get(7).getAsString());
		JsonObject d = new JsonObject();
		d.addProperty("totalMileAge", m >= 1000 ? String.format("%.1fKm", m / 1000) : Math.round(m) + "m");
		d.addProperty("duration", secs / 3600 > 0 ? secs / 3600 + "小时" + secs % 3600 / 60 + "分" : secs / 60 + "分钟");
		d.addProperty("averageSpeed", String.format("%.1f", secs == 0 ? 0 : m / 1000 / (secs / 3600.0)));
		d.add("powerType", v.get("powerType"));
		d.add("pointdata", points);
		if (trip != null)
			for (String k : new String[] { "fuel", "avgFuel", "fuelFee", "powerConsumption", "avgPower", "powerFee" })
				d.add(k, UbiCmds.withFuel(s, trip).get(k));
		return d;
	}

	/** Where the car was at a time: the point of its track nearest that time within a trip of the car spanning it; no detail outside its trips. */
	static JsonElement position(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		String t = MallCmds.time(c.p("time"));
		JsonArray all = s.store.getAsJsonObject("trackPoints").getAsJsonArray(c.p("objId")), best = null;
		for (JsonElement e : s.store.getAsJsonArray("ubiTrips")) {
			String from = str(e.getAsJsonObject(), "startTime"), to = str(e.getAsJsonObject(), "endTime");
			if (!str(e.getAsJsonObject(), "objId").equals(c.p("objId")) || t.compareTo(from) < 0 || t.compareTo(to) > 0)
				continue;
			for (JsonElement p : all == null ? new JsonArray() : all) {
				String pt = p.getAsJsonArray().get(7).getAsString();
				if (pt.compareTo(from) >= 0 && pt.compareTo(to) <= 0
						&& (best == null || Math.abs(seconds(t, pt)) < Math.abs(seconds(t, best.get(7).getAsString()))))
					best = p.getAsJsonArray();
			}
		}
		if (best == null)
			return null;
		JsonObject d = new JsonObject();
		d.addProperty("longitude", best.get(0).getAsString());
		d.addProperty("latitude", best.get(1).getAsString());
		return d;
	}

	static long seconds(String from, String to) {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return (f.parse(to).getTime() - f.parse(from).getTime()) / 1000;
		} catch (java.text.ParseException e) {
			throw new Fail(ERR, "时间格式错误");
		}
	}

	/** One entry per trip end time, in the same order: the dash-cam photo taken when the car parked then, else an empty entry. */
	static JsonElement parkPhotos(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		JsonArray list = new JsonArray(), photos = s.store.getAsJsonArray("parkPhotos");
		for (JsonElement end : c.params.getAsJsonArray("trackSegmentEndTimes")) {
			JsonObject found = new JsonObject();
			for (JsonElement e : photos)
				if (str(e.getAsJsonObject(), "vehicleId").equals(c.p("vehicleId")) && str(e.getAsJsonObject(), "parkTime").equals(end.getAsString()))
					found = e.getAsJsonObject().deepCopy();
			found.remove("vehicleId");
			found.remove("parkTime");
			list.add(found);
		}
		return MallCmds.list("parkEventPhotos", list);
	}

	/** A link to the track of the user's car between startTime and endTime, kept on the store. */
	static JsonElement shareTrack(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("objId"));
		if (c.p("startTime").isEmpty() || c.p("endTime").isEmpty() || c.p("startTime").compareTo(c.p("endTime")) > 0)
			throw new Fail(ERR, "分享的时间段不正确");
		if (!s.store.has("sharedTracks"))
			s.store.add("sharedTracks", new JsonArray());
		JsonArray shared = s.store.getAsJsonArray("sharedTracks");
		JsonObject t = new JsonObject();
		t.addProperty("shareId", String.valueOf(shared.size() + 1));
		for (String k : new String[] { "userId", "objId", "startTime", "endTime" })
			t.addProperty(k, c.p(k));
		shared.add(t);
		JsonObject d = new JsonObject();
		d.addProperty("url", "{base}/h5/track.html?shareId=" + t.get("shareId").getAsString());
		return d;
	}

	/** The dash-cam photos and videos of the car's devices taken within startTime..endTime, in time order, at most maxRecord. */
	static JsonElement tripResources(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		List<String> devices = new ArrayList<>();
		for (JsonObject d : BackendServer.list(s, "roadlensDevices"))
			if (str(d, "objId").equals(c.p("vehicleId")))
				devices.add(str(d, "deviceId"));
		List<JsonObject> found = new ArrayList<>();
		String from = MallCmds.time(c.p("startTime")), to = MallCmds.time(c.p("endTime"));
		for (JsonObject r : BackendServer.list(s, "roadlensResources")) {
			String t = str(r, "date") + " " + str(r, "time");
			if (devices.contains(str(r, "deviceId")) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0)
				found.add(r);
		}
		found.sort((a, b) -> (str(a, "date") + str(a, "time")).compareTo(str(b, "date") + str(b, "time")));
		int max = c.params.has("maxRecord") ? c.params.get("maxRecord").getAsInt() : found.size();
		JsonArray list = new JsonArray();
		for (JsonObject r : found.subList(0, Math.min(max, found.size()))) {
			JsonObject f = RoadlensCmds.resource(r), o = new JsonObject();
			o.addProperty("posLatitude", r.get("posLatitude").getAsDouble());
			o.addProperty("posLongitude", r.get("posLongitude").getAsDouble());
			for (String k : new String[] { "thumbImageUrl", "playUrl", "type" })
				o.add(k, f.get(k));
			list.add(o);
		}
		return MallCmds.list("resources", list);
	}

	// ---- the legacy add-car form

	/** The brands of the catalogue that cars of the store have, the most cars first. */
	static JsonElement hotBrands(BackendServer s) {
		Map<String, Integer> cars = new HashMap<>();
		for (JsonObject v : BackendServer.list(s, "vehicles"))
			cars.merge(str(v, "brandId"), 1, Integer::sum);
		List<JsonObject> hot = new ArrayList<>();
		for (JsonObject b : BackendServer.list(s, "carBrands"))
			if (cars.containsKey(str(b, "id")))
				hot.add(b);
		hot.sort((a, b) -> cars.get(str(b, "id")) - cars.get(str(a, "id")));
		JsonArray list = new JsonArray();
		for (JsonObject b : hot) {
			JsonObject o = new JsonObject();
			o.add("id", b.get("id"));
			o.add("name", b.get("name"));
			o.addProperty("logoPath", str(b, "logoPath"));
			list.add(o);
		}
		return MallCmds.list("dataList", list);
	}

	/** A new car of the user with a plate no other car has, a brand and model (and style, when given) of the catalogue; adding the first earns the points task. */
	static JsonElement addLegacy(BackendServer s, Call c) {
		String lpno = c.p("lpno").trim(), vin = c.p("vin").toUpperCase();
		if (lpno.isEmpty())
			throw new Fail(ERR, "车牌号不能为空");
		if (!vin.isEmpty() && !vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			throw new Fail(ERR, "车架号格式不正确");
		for (JsonObject v : BackendServer.list(s, "vehicles"))
			if (lpno.equals(str(v, "lpno")) || !vin.isEmpty() && vin.equals(str(v, "vin")))
				throw new Fail(ERR, lpno.equals(str(v, "lpno")) ? "该车牌号的车辆已添加" : "该车架号的车辆已添加");
		JsonObject brand = named(s.store.getAsJsonArray("carBrands"), "id", c.p("brandId"));
		JsonObject product = named(catalog(s, "carProducts", c.p("brandId")), "id", c.p("productId"));
		JsonObject style = named(catalog(s, "carStyles", c.p("productId")), "styleId", c.p("styleId"));
		if (brand == null || product == null || !c.p("styleId").isEmpty() && style == null)
			throw new Fail(ERR, "请选择品牌和车型");
		if (!str(c.user, "userId").equals(c.p("userId")))
			throw new Fail(ERR, "用户不存在");
		JsonObject v = newVehicle(s, c, brand, product);
		v.addProperty("styleId", style == null ? "" : str(style, "styleId"));
		v.addProperty("styleName", style == null ? "" : str(style, "styleName"));
		v.addProperty("lpno", lpno);
		v.addProperty("vin", vin);
		for (String k : new String[] { "idName", "fuelType", "displacement", "transmissionType", "registTime", "engineNumber", "ownerName", "ownerTelephone" })
			v.addProperty(k, c.p(k));
		s.store.getAsJsonArray("vehicles").add(v);
		PriceCmds.complete(s, c);
		JsonObject d = new JsonObject();
		d.add("objId", v.get("objId"));
		d.add("userId", c.user.get("userId"));
		return d;
	}

	/** The new car's service: the provider and dealer sent, else the user's; the dealer is the car's 4S store (authId), its name the car's note. */
	static JsonElement serviceDef(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("vehicleId"));
		String dept = c.p("operatorDeptId").isEmpty() ? str(c.user, "operatorDeptId") : c.p("operatorDeptId");
		v.addProperty("vspId", c.p("operatorCorpId").isEmpty() ? str(c.user, "vspId") : c.p("operatorCorpId"));
		v.addProperty("corpName", str(c.user, "corpName"));
		JsonObject st = FourSCmds.store(s, dept);
		if (st != null) {
			v.add("authId", st.get("deptId"));
			v.add("deptNote", st.get("deptName"));
		}
		return new JsonObject();
	}

	/** A bound car's dash-cam is replaced by another one (a device of type RDLN that no other car has). */
	static JsonElement exchangeTachograph(BackendServer s, Call c) {
		JsonObject v = MallCmds.vehicle(s, c, c.p("objId"));
		String id = c.p("tachographId").trim();
		JsonObject dev = s.store.getAsJsonObject("devices").getAsJsonObject(id);
		if (str(v, "deviceId").isEmpty())
			throw new Fail(ERR, "请先为车辆绑定设备");
		if (dev == null || !"RDLN".equals(str(dev, "deviceType")))
			throw new Fail(ERR, "该设备不是行车记录仪");
		for (JsonObject o : BackendServer.list(s, "vehicles"))
			if (o != v && id.equals(str(o, "tachographDeviceId")))
				throw new Fail(ERR, "该记录仪已绑定其他车辆");
		v.addProperty("tachographDeviceId", id);
		boolean known = false;
		for (JsonObject d : BackendServer.list(s, "roadlensDevices"))
			if (str(d, "deviceId").equals(id)) {
				d.add("objId", v.get("objId"));
				known = true;
			}
		if (!known) {
			JsonObject d = new JsonObject();
			d.addProperty("deviceId", id);
			d.add("objId", v.get("objId"));
			d.addProperty("onShare", "0");
			s.store.getAsJsonArray("roadlensDevices").add(d);
		}
		return new JsonObject();
	}
}
