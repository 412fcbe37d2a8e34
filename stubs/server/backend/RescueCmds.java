// The rescue and SOS cmds of the stand-in backend (rescue items, orders and invoices, one-tap rescue calls and the
// emergency contacts, rescue organisations and trucks, danger reports, designated drivers, a dealer's details) and
// a stand-in for the rescue ESB that
// RescueMapFragment.SOSURl names (POST /rescue-esb/..., cmd searchVehResourcesForDyncMonitor, answered
// {result, retCode: 1, vehList}). Seeded from rescue-data.json. An order stays unpaid (100) unless a test calls
// setPaid (the billing stand-in's side); on payment the order's case is opened at the didi case service
// (System property didi.absUrl, addRescue with the app's pair), whose caseId the order keeps; the service posts the
// case's status changes back to /didi-notify, and the order follows them (finished, cancelled).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.str;
import static backend.BackendServer.list;

public class RescueCmds {
	static final int INCOMPLETE_ORDER = 775;
	/** Pictures stored by saveFile (accident photos), by path. */
	static final Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();
	static final String UNPAID = "100", GOING = "101", DONE = "102", CANCELLED = "200", DIDI_NOTIFY = "/didi-notify";

	public static void register(BackendServer s) {
		s.seed("rescue-data.json");
		Map<String, BackendServer.Handler> app = s.cmds(BackendServer.APP);
		app.put("getRescueItemList", c -> wrap("list", s.store.get("rescueItems").deepCopy()));
		app.put("isExistIncompleteOrder", s.authed(c -> incompleteOrder(s, c)));
		app.put("queryHisDestination", s.authed(c -> hisDestination(s, c)));
		app.put("pay4callingRescue", s.authed(c -> pay4callingRescue(s, c)));
		app.put("userRescueOrder", s.authed(c -> orders(s, c)));
		app.put("queryRescueOrderDetail", s.authed(c -> order(s, c).deepCopy()));
		app.put("cancelRescueOrderByUser", s.authed(c -> cancelOrder(s, c)));
		app.put("saveInvoice", s.authed(c -> saveInvoice(s, c)));
		app.put("reportRescue", s.authed(c -> reportRescue(s, c)));
		app.put("getSelectMobilePhone", s.authed(c -> selectMobilePhone(s, c)));
		app.put("vehicleRescueDetail", s.authed(c -> rescueDetail(s, c)));
		app.put("resuceOrgList", s.authed(c -> orgList(s, c)));
		app.put("sosDeptList", s.authed(c -> deptList(s, c)));
		app.put("departmentDetail", s.authed(c -> deptDetail(s, c)));
		app.put("resuceDynamicInfo", s.authed(c -> dynamicInfo(s, c)));
		app.put("getRescueMobilePhoneList", s.authed(c -> phones(s, c)));
		app.put("addRescueMobilePhone", s.authed(c -> addPhone(s, c)));
		app.put("modRescueMobilePhone", s.authed(c -> modPhone(s, c)));
		app.put("delRescueMobilePhone", s.authed(c -> delPhone(s, c)));
		app.put("setRescueMobilePhone", s.authed(c -> setPhone(s, c)));
		app.put("vehicleReportDanger", s.authed(c -> reportDanger(s, c)));
		app.put("vehicleDangerDetail", s.authed(c -> dangerDetail(s, c)));
		app.putIfAbsent("insuranceCorpList", c -> wrap("corpList", s.store.get("insuranceCorps").deepCopy()));
		app.putIfAbsent("vehicleProperty", s.authed(c -> vehicleProperty(s, c)));
		app.putIfAbsent("segTrackData", s.authed(c -> segTrack(s, c)));
		app.putIfAbsent("saveFile", s.authed(c -> {
			String name = "/h5/files/" + System.nanoTime() + "." + (c.p("fileType").isEmpty() ? "jpg" : c.p("fileType"));
			FILES.put(name, java.util.Base64.getMimeDecoder().decode(c.p("fileContent")));
			return wrap("fileUrl", new com.google.gson.JsonPrimitive("{base}" + name));
		}));
		s.handle("/h5/files/", ex -> {
			byte[] out = FILES.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null)
				ex.getResponseBody().write(out);
			ex.close();
		});
		s.handle("/h5/invoice/", ex -> {
			String id = ex.getRequestURI().getPath().replaceAll(".*/|\\.pdf$", "");
			JsonObject inv = null;
			for (JsonObject o : list(s, "rescueOrders"))
				if (id.equals(str(o, "invoiceId")) && "1".equals(str(o, "invoiceType")))
					inv = o;
			byte[] out = inv == null ? new byte[0] : ("%PDF-1.4\n% " + id + " " + str(inv, "invoiceHead") + " " + str(inv, "rescueName") + " "
					+ str(inv, "orderMoney") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/pdf");
			ex.sendResponseHeaders(inv == null ? 404 : 200, inv == null ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// the didi service tells of a case's new status (its pair must be the app's): a finished case completes its order,
		// a cancelled one (or one that ended with an empty drive) cancels it with its money pending refund
		s.handle(DIDI_NOTIFY, ex -> {
			JsonObject n = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject cfg = s.store.getAsJsonObject("rescueConfig");
			boolean ok = str(n, "appId").equals(str(cfg, "didiAppId")) && str(n, "appSecret").equals(str(cfg, "didiAppSecret"));
			synchronized (s) {
				for (JsonObject o : list(s, "rescueOrders"))
					if (ok && !str(o, "caseId").isEmpty() && str(o, "caseId").equals(str(n, "caseId")) && GOING.equals(str(o, "orderStatus")))
						caseStatus(o, str(n, "status"));
			}
			ex.sendResponseHeaders(ok ? 200 : 401, -1);
			ex.close();
		});
		s.handle("/rescue-esb", ex -> {
			JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject p = req.has("params") ? req.getAsJsonObject("params") : new JsonObject(), r = new JsonObject();
			JsonArray list = new JsonArray();
			boolean ok = "searchVehResourcesForDyncMonitor".equals(str(req, "cmd")) && !str(p, "appId").isEmpty();
			for (JsonObject t : list(s, "rescueTrucks"))
				if (ok && str(t, "cityCode").equals(str(p, "cityCode")))
					list.add(t.deepCopy());
			r.addProperty("result", 0);
			r.addProperty("retCode", ok ? 1 : 0);
			r.add("vehList", list);
			byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	/** Billing's side, for tests only: the order paid through transId is paid, and its case is opened at the didi service. */
	public static void setPaid(BackendServer s, String transId) {
		synchronized (s) {
			for (JsonObject o : list(s, "rescueOrders"))
				if (str(o, "transId").equals(transId) && UNPAID.equals(str(o, "orderStatus"))) {
					o.addProperty("orderStatus", GOING);
					o.addProperty("caseId", openCase(s, o));
				}
		}
	}

	/** POSTs the case to didi.absUrl + "addRescue"; "" when the service is not set or refuses. */
	private static String openCase(BackendServer s, JsonObject o) {
		String base = System.getProperty("didi.absUrl");
		if (base == null)
			return "";
		JsonObject cfg = s.store.getAsJsonObject("rescueConfig"), req = new JsonObject();
		req.add("appId", cfg.get("didiAppId"));
		req.add("appSecret", cfg.get("didiAppSecret"));
		for (String k : new String[] { "lpo", "reporterName", "reporterMobile", "rescueAddress", "rescueAddrLat", "rescueAddrLon", "destination" })
			req.add(k, o.get(k));
		req.addProperty("notifyUrl", s.url(DIDI_NOTIFY));
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(base + "addRescue").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = con.getOutputStream()) {
				os.write(req.toString().getBytes(StandardCharsets.UTF_8));
			}
			JsonObject r = JsonParser.parseReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
			return r.get("retCode").getAsInt() == 0 ? str(r, "caseId") : "";
		} catch (Exception e) {
			return "";
		}
	}

	// ---- orders

	/** 775 with the open order of the plate (unpaid or going), if any. */
	static JsonElement incompleteOrder(BackendServer s, BackendServer.Call c) {
		for (JsonObject o : myOrders(s, c))
			if (str(o, "lpo").equals(c.p("lpo")) && (UNPAID.equals(str(o, "orderStatus")) || GOING.equals(str(o, "orderStatus")))) {
				JsonObject d = new JsonObject();
				d.add("orderStatus", o.get("orderStatus"));
				d.add("recId", o.get("recId"));
				throw new BackendServer.Fail(INCOMPLETE_ORDER, "该车辆有未完成的救援订单", d);
			}
		return new JsonObject();
	}

	/** The destinations of the user's orders, newest first, each once. */
	static JsonElement hisDestination(BackendServer s, BackendServer.Call c) {
		JsonArray a = new JsonArray();
		List<String> seen = new ArrayList<>();
		for (JsonObject o : myOrders(s, c))
			if (!str(o, "destination").isEmpty() && !seen.contains(str(o, "destination"))) {
				seen.add(str(o, "destination"));
				JsonObject h = new JsonObject();
				h.add("destination", o.get("destination"));
				h.add("simpleDestination", o.get("simpleDestination"));
				h.addProperty("rescueAddrLat", num(str(o, "destinationAddrLat")));
				h.addProperty("rescueAddrLon", num(str(o, "destinationAddrLon")));
				a.add(h);
			}
		return wrap("list", a);
	}

	/** An unpaid order of a rescue item at the item's price; a towing item (rescueType 1) needs a destination. */
	static JsonElement pay4callingRescue(BackendServer s, BackendServer.Call c) {
		JsonObject item = null;
		for (JsonObject i : list(s, "rescueItems"))
			if (str(i, "recId").equals(c.p("itemId")))
				item = i;
		if (item == null)
			throw new BackendServer.Fail(BackendServer.ERR, "请选择救援项目");
		if (c.p("lpo").isEmpty() || c.p("reporterName").isEmpty() || !c.p("reporterMobile").matches("1\\d{10}") || c.p("rescueAddress").isEmpty())
			throw new BackendServer.Fail(BackendServer.ERR, "请完整填写车牌、报案人、手机号码和救援地点");
		if ("1".equals(str(item, "rescueType")) && c.p("destination").isEmpty())
			throw new BackendServer.Fail(BackendServer.ERR, "拖车救援请选择目的地");
		try {
			incompleteOrder(s, c);
		} catch (BackendServer.Fail f) {
			throw new BackendServer.Fail(BackendServer.ERR, f.getMessage());
		}
		JsonObject o = c.params.deepCopy();
		long n = System.nanoTime();
		o.addProperty("recId", "RO" + n);
		o.addProperty("transId", "T" + n);
		o.addProperty("owner", str(c.user, "userName"));
		o.add("rescueName", item.get("itemName"));
		o.add("orderMoney", item.get("itemPrice"));
		o.addProperty("orderStatus", UNPAID);
		o.addProperty("caseId", "");
		o.addProperty("createAt", now());
		JsonObject brand = VehicleTripCmds.named(s.store.getAsJsonArray("carBrands"), "id", c.p("brandId"));
		o.addProperty("brandName", brand == null ? "" : str(brand, "name"));
		JsonObject inv = invoice(s, c, c.p("invoiceId"));
		if (inv != null)
			for (Map.Entry<String, JsonElement> e : inv.entrySet())
				o.add(e.getKey(), e.getValue());
		for (String k : new String[] { "destination", "simpleDestination", "accidentDesc", "insuranceCompany", "policyNo", "invoiceId", "invoiceType", "electronicInvoice",
				"emptyingFee", "refundMoney", "evaluation", "technicianName", "technicianMobile", "completeAt", "cancelAt", "refundAt", "accidentImg1", "accidentImg2",
				"accidentImg3", "accidentImg4", "vin", "vehicleProduct", "seatNum", "applyReason" })
			if (!o.has(k))
				o.addProperty(k, "");
		s.store.getAsJsonArray("rescueOrders").add(o);
		JsonObject d = new JsonObject();
		d.add("transId", o.get("transId"));
		d.add("orderId", o.get("recId"));
		return d;
	}

	static JsonElement orders(BackendServer s, BackendServer.Call c) {
		List<JsonObject> all = myOrders(s, c);
		int size = (int) Math.max(1, num(c.p("onePageNum")) > 0 ? num(c.p("onePageNum")) : 10), page = (int) Math.max(0, num(c.p("pageNo")));
		c.pageNo = page;
		c.totalRecordNum = all.size();
		c.pages = Math.max(1, (all.size() + size - 1) / size);
		JsonArray a = new JsonArray();
		for (int i = all.size() - 1 - page * size; i >= Math.max(0, all.size() - (page + 1) * size); i--) {
			JsonObject o = new JsonObject(), src = all.get(i);
			for (String k : new String[] { "recId", "lpo", "rescueAddress", "rescueName", "destination", "orderMoney", "emptyingFee", "refundMoney", "orderStatus", "caseId" })
				o.addProperty(k, str(src, k));
			o.addProperty("updateAt", str(src, str(src, "cancelAt").isEmpty() ? "createAt" : "cancelAt"));
			a.add(o);
		}
		return wrap("list", a);
	}

	/** An unpaid order is cancelled at once; an order under way is cancelled with its money pending refund. */
	static JsonElement cancelOrder(BackendServer s, BackendServer.Call c) {
		JsonObject o = order(s, c);
		String st = str(o, "orderStatus");
		if (!UNPAID.equals(st) && !GOING.equals(st))
			throw new BackendServer.Fail(BackendServer.ERR, "该订单不能取消");
		o.addProperty("orderStatus", CANCELLED);
		o.addProperty("cancelAt", now());
		o.addProperty("emptyingFee", "0");
		o.addProperty("refundMoney", GOING.equals(st) ? str(o, "orderMoney") : "0");
		return new JsonObject();
	}

	/** An order under way follows its case: 36 finished, 38 empty drive and 40 cancelled (money pending refund). */
	static void caseStatus(JsonObject o, String status) {
		if ("36".equals(status)) {
			o.addProperty("orderStatus", DONE);
			o.addProperty("completeAt", now());
		} else if ("38".equals(status) || "40".equals(status)) {
			o.addProperty("orderStatus", CANCELLED);
			o.addProperty("cancelAt", now());
			o.addProperty("emptyingFee", "0");
			o.addProperty("refundMoney", str(o, "orderMoney"));
		}
	}

	/** type 1 electronic (e-mail needed; its PDF is served at electronicInvoice), 2 paper (address needed). */
	static JsonElement saveInvoice(BackendServer s, BackendServer.Call c) {
		String type = c.p("type");
		if (c.p("invoiceHead").isEmpty() || !c.p("mobilephone").matches("1\\d{10}") || c.p("recipient").isEmpty())
			throw new BackendServer.Fail(BackendServer.ERR, "请填写发票抬头、收件人和正确的手机号码");
		if ("2".equals(type) ? c.p("address").isEmpty() : !c.p("email").contains("@"))
			throw new BackendServer.Fail(BackendServer.ERR, "2".equals(type) ? "请填写邮寄地址" : "请填写正确的电子邮箱");
		// the invoice asked for before the order exists (SureRescueOrderActivity) is kept and joined to it by pay4callingRescue
		JsonObject inv = invoice(s, c, c.p("recId"));
		if (inv == null) {
			inv = new JsonObject();
			inv.addProperty("owner", str(c.user, "userName"));
			inv.addProperty("invoiceId", "INV" + System.nanoTime());
			s.store.getAsJsonArray("rescueInvoices").add(inv);
		}
		inv.addProperty("invoiceType", type);
		inv.addProperty("invoiceHead", c.p("invoiceHead"));
		inv.addProperty("invoiceRecipient", c.p("recipient"));
		inv.addProperty("invoiceMobile", c.p("mobilephone"));
		inv.addProperty("invoiceAddress", c.p("address"));
		inv.addProperty("email", c.p("email"));
		inv.addProperty("electronicInvoice", "2".equals(type) ? "" : "{base}/h5/invoice/" + str(inv, "invoiceId") + ".pdf");
		if (!c.p("orderId").isEmpty()) {
			BackendServer.Call byId = new BackendServer.Call(c.cmd, new JsonObject(), c.auth);
			byId.user = c.user;
			byId.params.addProperty("recId", c.p("orderId"));
			for (Map.Entry<String, JsonElement> e : inv.entrySet())
				order(s, byId).add(e.getKey(), e.getValue());
		}
		return wrap("recId", inv.get("invoiceId"));
	}

	/** The user's saved invoice of this id, or null. */
	static JsonObject invoice(BackendServer s, BackendServer.Call c, String id) {
		for (JsonObject i : list(s, "rescueInvoices"))
			if (!id.isEmpty() && str(i, "invoiceId").equals(id) && str(i, "owner").equals(str(c.user, "userName")))
				return i;
		return null;
	}

	// ---- one-tap rescue, organisations and trucks

	/** A one-tap rescue call of the vehicle: the nearest rescue truck with a GPS fix is sent, its track starting where it is now. */
	static JsonElement reportRescue(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("vehicleId")), truck = null;
		double lat = v.get("latitude").getAsDouble(), lon = v.get("longitude").getAsDouble();
		for (JsonObject t : list(s, "rescueTrucks"))
			if (!str(t, "vehId").isEmpty() && "1".equals(str(t, "vehGpsStatus")) && (truck == null
					|| km(lat, lon, num(str(t, "posLat")), num(str(t, "posLon"))) < km(lat, lon, num(str(truck, "posLat")), num(str(truck, "posLon")))))
				truck = t;
		JsonObject r = new JsonObject();
		r.addProperty("vehicleId", c.p("vehicleId"));
		r.addProperty("rescueTime", now());
		r.addProperty("rescueVehicleId", truck == null ? "" : str(truck, "vehId"));
		s.store.getAsJsonArray("rescueReports").add(r);
		if (truck != null) {
			JsonObject p = new JsonObject();
			p.add("time", r.get("rescueTime"));
			p.addProperty("latitude", num(str(truck, "posLat")));
			p.addProperty("longitude", num(str(truck, "posLon")));
			track(s, str(truck, "vehId")).add(p);
		}
		return new JsonObject();
	}

	/** The recorded points of a rescue vehicle (created empty). */
	private static JsonArray track(BackendServer s, String objId) {
		for (JsonObject t : list(s, "rescueTracks"))
			if (str(t, "objId").equals(objId))
				return t.getAsJsonArray("points");
		JsonObject t = new JsonObject();
		t.addProperty("objId", objId);
		t.add("points", new JsonArray());
		s.store.getAsJsonArray("rescueTracks").add(t);
		return t.getAsJsonArray("points");
	}

	/** authPhone: the user's chosen contact (status 1); mobilePhone: the rescue service number. */
	static JsonElement selectMobilePhone(BackendServer s, BackendServer.Call c) {
		JsonObject d = new JsonObject();
		d.addProperty("authPhone", "");
		for (JsonObject p : myPhones(s, c))
			if ("1".equals(str(p, "status")))
				d.add("authPhone", p.get("mobilePhone"));
		d.add("mobilePhone", s.store.getAsJsonObject("rescueConfig").get("servicePhone"));
		return d;
	}

	/** status 1 with the time of the vehicle's last one-tap rescue call, else 0. */
	static JsonElement rescueDetail(BackendServer s, BackendServer.Call c) {
		car(s, c, c.p("vehicleId"));
		JsonObject d = new JsonObject();
		d.addProperty("status", 0);
		for (JsonObject r : list(s, "rescueReports"))
			if (str(r, "vehicleId").equals(c.p("vehicleId"))) {
				d.addProperty("status", 1);
				d.add("rescueTime", r.get("rescueTime"));
			}
		return d;
	}

	/** The rescue organisations, nearest to the vehicle first, with their distance in km. */
	static JsonElement orgList(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("vehicleId"));
		return wrap("resuceOrgList", nearest(list(s, "rescueOrgs"), v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble()));
	}

	/**
	 * The rescue truck sent on the vehicle's last one-tap rescue call (resuceType 1), or the insurer's survey car (2, once a danger report is
	 * filed), with the vehicle's position.
	 */
	static JsonElement dynamicInfo(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("userVehicleId")), d = null;
		if ("1".equals(c.p("resuceType"))) {
			JsonObject call = null, truck = null;
			for (JsonObject r : list(s, "rescueReports"))
				if (str(r, "vehicleId").equals(c.p("userVehicleId")))
					call = r;
			if (call == null)
				throw new BackendServer.Fail(BackendServer.ERR, "暂无救援信息");
			for (JsonObject t : list(s, "rescueTrucks"))
				if (!str(call, "rescueVehicleId").isEmpty() && str(t, "vehId").equals(str(call, "rescueVehicleId")))
					truck = t;
			d = new JsonObject();
			d.addProperty("resuceType", "1");
			d.add("rescueVehicleId", call.get("rescueVehicleId"));
			d.add("rescueStartTime", call.get("rescueTime"));
			d.addProperty("resuceLatitude", truck == null ? 0 : num(str(truck, "posLat")));
			d.addProperty("resuceLongitude", truck == null ? 0 : num(str(truck, "posLon")));
			d.addProperty("resuceDirection", truck == null ? "" : str(truck, "angle"));
			d.addProperty("note", truck == null ? "正在为您调度救援车辆" : String.format("救援车辆已出发，距您约%.1f公里",
					km(v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble(), num(str(truck, "posLat")), num(str(truck, "posLon")))));
		} else if (list(s, "dangerReports").stream().noneMatch(r -> str(r, "vehicleId").equals(c.p("userVehicleId"))))
			throw new BackendServer.Fail(BackendServer.ERR, "暂无出险信息");
		for (JsonObject r : list(s, "rescueDynamics"))
			if (d == null && str(r, "userVehicleId").equals(c.p("userVehicleId")) && str(r, "resuceType").equals(c.p("resuceType")))
				d = r.deepCopy();
		if (d == null)
			throw new BackendServer.Fail(BackendServer.ERR, "暂无出险信息");
		d.add("userLatitude", v.get("latitude"));
		d.add("userLongitude", v.get("longitude"));
		return d;
	}

	/** The points of a (rescue) vehicle's track between beginTime and endTime. */
	static JsonElement segTrack(BackendServer s, BackendServer.Call c) {
		JsonArray a = new JsonArray();
		for (JsonObject t : list(s, "rescueTracks"))
			if (str(t, "objId").equals(c.p("objId")))
				for (JsonElement e : t.getAsJsonArray("points")) {
					String time = str(e.getAsJsonObject(), "time");
					if ((c.p("beginTime").isEmpty() || time.compareTo(c.p("beginTime")) >= 0) && (c.p("endTime").isEmpty() || time.compareTo(c.p("endTime")) <= 0)) {
						JsonObject p = e.getAsJsonObject().deepCopy();
						p.remove("time");
						a.add(p);
					}
				}
		return wrap("pointList", a);
	}

	/** The file's basic fields kept on the vehicle under their own names ("" when unknown). */
	static final String[] BASIC = { "brandId", "brandName", "color", "emissionStd", "engineNumber", "fuelType", "idName", "maxPower", "motorLayout", "motorNum",
			"ownerName", "ownerTelephone", "powerCatacity", "produceTime", "productId", "productName", "registAgency", "registTime", "seriesName", "serviceType",
			"styleId", "styleName", "transmissionType", "vehicleType", "vin" };
	static final String[] INSURANCE = { "dueTime", "insuranceVendor", "isCurrent", "note", "policyDetail", "policyNo", "premium", "recUid", "serviceStaff",
			"serviceStaffPhone", "startTime", "vendorPhone" };

	/** The vehicle file: basic fields (plate, displacement and odometer kept under the car's names lpno, displacement, dashboardMileage), insurance and finance type, every field present. */
	static JsonElement vehicleProperty(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("objId")), b = new JsonObject(), d = new JsonObject();
		for (String k : BASIC)
			b.addProperty(k, str(v, k));
		b.addProperty("vehicleId", str(v, "objId"));
		b.addProperty("licensePlateNo", str(v, "lpno"));
		b.addProperty("engineDisplacement", str(v, "displacement"));
		String km = str(v, "dashboardMileage");
		b.addProperty("displayDistance", km.isEmpty() ? "" : new java.math.BigDecimal(km).setScale(1, java.math.RoundingMode.HALF_UP).toPlainString());
		b.addProperty("powerType", v.has("powerType") ? v.get("powerType").getAsInt() : 0);
		d.add("basicProperty", b);
		JsonElement ins = s.store.getAsJsonObject("vehicleInsurance").get(str(v, "objId"));
		JsonObject i = new JsonObject(), o = new JsonObject();
		for (String k : INSURANCE)
			i.addProperty(k, ins == null ? "" : str(ins.getAsJsonObject(), k));
		i.add("vehicleId", v.get("objId"));
		d.add("insurProperty", i);
		o.addProperty("financeType", str(v, "financeType"));
		d.add("objProperty", o);
		return d;
	}

	// ---- emergency contacts

	static JsonElement phones(BackendServer s, BackendServer.Call c) {
		JsonArray a = new JsonArray();
		for (JsonObject p : myPhones(s, c)) {
			JsonObject o = p.deepCopy();
			o.remove("userName");
			a.add(o);
		}
		c.totalRecordNum = a.size();
		return wrap("list", a);
	}

	static JsonElement addPhone(BackendServer s, BackendServer.Call c) {
		checkPhone(s, c, "");
		JsonObject p = new JsonObject();
		p.addProperty("userName", str(c.user, "userName"));
		p.addProperty("recId", "P" + System.nanoTime());
		p.addProperty("remarkName", c.p("remarkName"));
		p.addProperty("mobilePhone", c.p("mobilePhone"));
		p.addProperty("status", myPhones(s, c).isEmpty() ? "1" : "0");
		p.addProperty("isInit", "0");
		s.store.getAsJsonArray("rescuePhones").add(p);
		return new JsonObject();
	}

	static JsonElement modPhone(BackendServer s, BackendServer.Call c) {
		JsonObject p = myPhone(s, c);
		checkPhone(s, c, str(p, "recId"));
		p.addProperty("remarkName", c.p("remarkName"));
		p.addProperty("mobilePhone", c.p("mobilePhone"));
		return new JsonObject();
	}

	static JsonElement delPhone(BackendServer s, BackendServer.Call c) {
		s.store.getAsJsonArray("rescuePhones").remove(myPhone(s, c));
		return new JsonObject();
	}

	static JsonElement setPhone(BackendServer s, BackendServer.Call c) {
		JsonObject chosen = myPhone(s, c);
		for (JsonObject p : myPhones(s, c))
			p.addProperty("status", p == chosen ? "1" : "0");
		return new JsonObject();
	}

	/** Copies of the places with their distance (km, one decimal) from lat/lon, nearest first. */
	private static JsonArray nearest(List<JsonObject> places, double lat, double lon) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : places) {
			JsonObject o = p.deepCopy();
			o.addProperty("distance", String.format("%.1f", km(lat, lon, num(str(o, "latitude")), num(str(o, "longitude")))));
			l.add(o);
		}
		l.sort((a, b) -> Double.compare(num(str(a, "distance")), num(str(b, "distance"))));
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	// ---- designated drivers and dealers

	/** The service points of a type (2: designated drivers) in the city, nearest to the sent position first (km), one page. */
	static JsonElement deptList(BackendServer s, BackendServer.Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : list(s, "sosDepts"))
			if (str(d, "type").equals(c.p("type")) && (c.p("cityId").isEmpty() || str(d, "cityId").equals(c.p("cityId"))))
				l.add(d);
		JsonArray a = nearest(l, num(c.p("latitude")), num(c.p("longitude")));
		c.totalRecordNum = a.size();
		c.pages = a.size() == 0 ? 0 : 1;
		return wrap("deptList", a);
	}

	/** A dealer (deptId) with its contacts and position, and its distance from the sent one when that is known. */
	static JsonElement deptDetail(BackendServer s, BackendServer.Call c) {
		for (JsonObject st : list(s, "stores"))
			if (str(st, "deptId").equals(c.p("deptId"))) {
				JsonObject d = new JsonObject();
				for (String k : new String[] { "deptName", "contactPerson", "contactPersonPhone", "salePhone", "servicePhone", "rescuePhone", "deptNote", "longitude", "latitude", "address" })
					d.addProperty(k, str(st, k));
				d.addProperty("picUrl", str(st, "logoPath"));
				double lat = num(c.p("latitude")), lon = num(c.p("longitude"));
				d.addProperty("distance", lat == 0 && lon == 0 || str(st, "latitude").isEmpty() ? ""
						: String.format("%.1fkm", km(lat, lon, num(str(st, "latitude")), num(str(st, "longitude")))));
				return d;
			}
		throw new BackendServer.Fail(BackendServer.ERR, "网点不存在");
	}

	// ---- danger reports

	static JsonElement reportDanger(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("vehicleId"));
		if (c.p("realName").isEmpty() || !c.p("mobilePhone").matches("1\\d{10}") || c.p("address").isEmpty())
			throw new BackendServer.Fail(BackendServer.ERR, "请填写报案人、正确的手机号码和出险地点");
		JsonObject r = c.params.deepCopy();
		r.add("lpno", v.get("lpno"));
		r.addProperty("status", 1);
		r.addProperty("dangerTime", now());
		r.addProperty("latitude", num(c.p("userLatitude")));
		r.addProperty("longitude", num(c.p("userLongitude")));
		s.store.getAsJsonArray("dangerReports").add(r);
		return new JsonObject();
	}

	/** The vehicle's last danger report (status 1: sent on to the insurer), or status 2 (none yet: a blank form) with the vehicle's plate. */
	static JsonElement dangerDetail(BackendServer s, BackendServer.Call c) {
		JsonObject v = car(s, c, c.p("vehicleId")), d = new JsonObject();
		d.addProperty("status", 2);
		d.add("lpno", v.get("lpno"));
		for (JsonObject r : list(s, "dangerReports"))
			if (str(r, "vehicleId").equals(c.p("vehicleId")))
				d = r.deepCopy();
		return d;
	}

	// ---- helpers

	private static void checkPhone(BackendServer s, BackendServer.Call c, String self) {
		if (c.p("remarkName").isEmpty() || !c.p("mobilePhone").matches("\\d{7,12}"))
			throw new BackendServer.Fail(BackendServer.ERR, "请填写联系人和正确的电话号码");
		for (JsonObject p : myPhones(s, c))
			if (str(p, "mobilePhone").equals(c.p("mobilePhone")) && !str(p, "recId").equals(self))
				throw new BackendServer.Fail(BackendServer.ERR, "该号码已存在");
	}

	private static List<JsonObject> myPhones(BackendServer s, BackendServer.Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : list(s, "rescuePhones"))
			if (str(p, "userName").equals(str(c.user, "userName")))
				l.add(p);
		return l;
	}

	private static JsonObject myPhone(BackendServer s, BackendServer.Call c) {
		for (JsonObject p : myPhones(s, c))
			if (str(p, "recId").equals(c.p("recId")))
				return p;
		throw new BackendServer.Fail(BackendServer.ERR, "号码不存在");
	}

	private static List<JsonObject> myOrders(BackendServer s, BackendServer.Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : list(s, "rescueOrders"))
			if (str(o, "owner").equals(str(c.user, "userName")))
				l.add(o);
		return l;
	}

	private static JsonObject order(BackendServer s, BackendServer.Call c) {
		for (JsonObject o : myOrders(s, c))
			if (str(o, "recId").equals(c.p("recId")))
				return o;
		throw new BackendServer.Fail(BackendServer.ERR, "订单不存在");
	}

	/** The signed-in user's vehicle by objId. */
	private static JsonObject car(BackendServer s, BackendServer.Call c, String objId) {
		for (JsonObject v : list(s, "vehicles"))
			if (str(v, "objId").equals(objId) && v.getAsJsonArray("users").contains(c.user.get("userName")))
				return v;
		throw new BackendServer.Fail(BackendServer.ERR, "车辆不存在或无权查看");
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	private static JsonObject wrap(String key, JsonElement list) {
		JsonObject d = new JsonObject();
		d.add(key, list);
		return d;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
