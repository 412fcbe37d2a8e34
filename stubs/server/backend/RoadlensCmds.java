// The dash-cam cloud's cmds (roadlens NetManager.PLANT_ROOT, the backend's APP path; the app sends no auth there)
// and its file server (NetManager.SERVICE_UP_LOAD = /roadlens/upload, files under /roadlens/files/): the devices'
// cloud resources (paged list, delete, exists by MD5, collision events), device sharing, data-flow and glance
// packages with their orders, and the daily/monthly data-flow use. An order stays unpaid unless a test calls setPaid
// (the billing stand-in's side); only paid orders appear in the purchase records. Seed data: roadlens-data.json.
// register() must run after MallCmds.register (it takes over appUpdateOrderPayment for the roadlens orders).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;
import static backend.BackendServer.list;

public class RoadlensCmds {
	static final int PAGE_SIZE = 20;
	static final String UNPAID = "0", PAID = "1", FAILED = "2";
	/** The files of the cloud resources, by resourceId. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

	public static void register(BackendServer s) {
		s.seed("roadlens-data.json");
		for (JsonObject r : list(s, "roadlensResources"))
			addFile(r, content(r));
		// the cloud's dash-cams are devices (type RDLN) a car can be fitted with
		for (JsonObject d : list(s, "roadlensDevices"))
			if (!s.store.getAsJsonObject("devices").has(str(d, "deviceId"))) {
				JsonObject dev = new JsonObject();
				dev.addProperty("deviceType", "RDLN");
				dev.addProperty("serviceMonths", 12);
				s.store.getAsJsonObject("devices").add(str(d, "deviceId"), dev);
			}
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("roadlenDeviceResourceList", c -> resources(s, c));
		app.put("roadlenDelDeviceResources", c -> delete(s, c));
		app.put("roadlenDrviceResourceExists", c -> exists(s, c));
		app.put("roadlenDeviceHitEventResourceList", c -> hitEvents(s, c));
		app.put("roadlenUpdateDeviceShare", c -> {
			device(s, c.p("deviceId")).addProperty("onShare", "1".equals(c.p("onShare")) ? "1" : "0");
			return new JsonObject();
		});
		app.put("roadlenAppGetVehicleAdditionFluxPackageList", c -> fluxPackages(s, c));
		app.put("roadlenAppGetTakealookPackageList", c -> wrap("packageList", s.store.get("glancePackages").deepCopy()));
		app.put("roadlenStartAddFluxOrderPayment", c -> order(s, c, "flux", "fluxPackages"));
		app.put("roadlenStartAddTakealookCountOrderPayment", c -> order(s, c, "glance", "glancePackages"));
		Handler mall = app.get("appUpdateOrderPayment");
		app.put("appUpdateOrderPayment", c -> findOrder(s, c.p("orderId")) == null && mall != null ? mall.handle(c) : notify(s, c));
		app.put("roadlenAppVehicleDailyFluxRecordList", c -> dailyFlux(s, c));
		app.put("roadlenAppVehicleMonthFluxRecordList", c -> monthFlux(s, c));
		app.put("roadlenVehicleUseAdditionFluxPackageLogList", c -> paidOrders(s, "flux", "objId", c.p("objId")));
		app.put("roadlenUserTakealookConsumeLogList", c -> paidOrders(s, "glance", "userId", c.p("userId")));
		s.handle("/roadlens/files/", ex -> {
			byte[] out = FILES.get(ex.getRequestURI().getPath().replaceAll(".*/|\\.\\w+$", ""));
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null)
				ex.getResponseBody().write(out);
			ex.close();
		});
		s.handle("/roadlens/upload", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			JsonObject reply;
			synchronized (s) {
				reply = upload(s, type == null ? "" : type.replaceAll(".*boundary=", ""), ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Host"));
			}
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	/** Billing's side, for tests only: the order is paid. */
	public static void setPaid(BackendServer s, String orderId) {
		synchronized (s) {
			JsonObject o = findOrder(s, orderId);
			if (o != null && UNPAID.equals(str(o, "status")))
				o.addProperty("status", PAID);
		}
	}

	/** The device's resources of fileType ("0" all), newest first, the page after the resource dataStartPoint. */
	static JsonElement resources(BackendServer s, Call c) {
		device(s, c.p("deviceId"));
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject r : list(s, "roadlensResources"))
			if (str(r, "deviceId").equals(c.p("deviceId")) && ("0".equals(c.p("fileType")) || c.p("fileType").isEmpty() || str(r, "fileType").equals(c.p("fileType"))))
				all.add(r);
		all.sort((a, b) -> (str(b, "date") + str(b, "time")).compareTo(str(a, "date") + str(a, "time")));
		int from = 0;
		for (int i = 0; i < all.size(); i++)
			if (str(all.get(i), "resourceId").equals(c.p("dataStartPoint")))
				from = i + 1;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++)
			page.add(resource(all.get(i)));
		c.totalRecordNum = all.size();
		return wrap("resources", page);
	}

	static JsonObject resource(JsonObject r) {
		JsonObject f = r.deepCopy();
		f.remove("deviceId");
		f.remove("md5");
		f.addProperty("fileName", str(r, "resourceId") + ("2".equals(str(r, "fileType")) ? ".mp4" : ".jpg"));
		f.addProperty("playUrl", "{base}/roadlens/files/" + str(f, "fileName"));
		f.addProperty("thumbImageUrl", "{base}/upfile/roadlens/" + str(r, "resourceId") + "_s.jpg"); // a picture (AccountCmds)
		return f;
	}

	static JsonElement delete(BackendServer s, Call c) {
		JsonElement ids = c.params.get("resourceIds");
		if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0)
			throw new Fail(BackendServer.ERR, "请选择要删除的文件");
		JsonArray left = new JsonArray();
		int removed = 0;
		for (JsonObject r : list(s, "roadlensResources"))
			if (str(r, "deviceId").equals(c.p("deviceId")) && ids.getAsJsonArray().contains(new JsonPrimitive(str(r, "resourceId"))))
				removed++;
			else
				left.add(r);
		if (removed == 0)
			throw new Fail(BackendServer.ERR, "文件不存在");
		s.store.add("roadlensResources", left);
		return new JsonObject();
	}

	static JsonElement exists(BackendServer s, Call c) {
		JsonObject d = new JsonObject();
		d.addProperty("exists", "0");
		for (JsonObject r : list(s, "roadlensResources"))
			if (str(r, "deviceId").equals(c.p("deviceId")) && !c.p("md5").isEmpty() && str(r, "md5").equals(c.p("md5"))) {
				d.addProperty("exists", "1");
				d.add("playUrl", resource(r).get("playUrl"));
			}
		return d;
	}

	/** The collision events of the device, or the one event of eventLogId (a collision push names no device). */
	static JsonElement hitEvents(BackendServer s, Call c) {
		Map<String, JsonObject> byId = new HashMap<>();
		for (JsonObject r : list(s, "roadlensResources"))
			byId.put(str(r, "resourceId"), r);
		JsonArray events = new JsonArray();
		for (JsonObject e : list(s, "roadlensHitEvents"))
			if ((str(e, "deviceId").equals(c.p("deviceId")) || c.p("deviceId").isEmpty() && !c.p("eventLogId").isEmpty()) && (c.p("eventLogId").isEmpty() || str(e, "eventLogId").equals(c.p("eventLogId")))) {
				JsonObject h = new JsonObject();
				h.add("eventTime", e.get("eventTime"));
				for (String kind : new String[] { "pic", "video" }) {
					JsonArray files = new JsonArray();
					for (JsonElement id : e.getAsJsonArray(kind + "Ids"))
						if (byId.containsKey(id.getAsString()))
							files.add(resource(byId.get(id.getAsString())));
					h.add(kind + "List", files);
					h.addProperty(kind + "Num", String.valueOf(files.size()));
				}
				events.add(h);
			}
		return wrap("hitEvents", events);
	}

	static JsonElement fluxPackages(BackendServer s, Call c) {
		JsonObject contract = null;
		for (JsonObject o : list(s, "fluxContracts"))
			if (str(o, "objId").equals(c.p("objId")))
				contract = o;
		if (contract == null)
			throw new Fail(BackendServer.ERR, "该车辆未开通流量服务");
		JsonObject d = contract.deepCopy();
		d.remove("objId");
		d.addProperty("today", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		d.add("packageList", s.store.get("fluxPackages").deepCopy());
		return d;
	}

	/** A new unpaid order of count packages: what the pay channel needs (PayInfo). */
	static JsonElement order(BackendServer s, Call c, String kind, String packages) {
		JsonObject p = null;
		for (JsonObject o : list(s, packages))
			if (str(o, "packageId").equals(c.p("packageId")))
				p = o;
		if (p == null)
			throw new Fail(BackendServer.ERR, "套餐不存在");
		if (!c.p("count").matches("[1-9]\\d{0,2}"))
			throw new Fail(BackendServer.ERR, "购买数量错误");
		if ("flux".equals(kind) && device(s, null, c.p("objId")) == null)
			throw new Fail(BackendServer.ERR, "该车辆没有行车眼");
		double price = Double.parseDouble(str(p, "price")) * Integer.parseInt(c.p("count"));
		JsonObject o = new JsonObject();
		o.addProperty("orderId", "RL" + (1000 + s.store.getAsJsonArray("roadlensOrders").size()));
		o.addProperty("kind", kind);
		o.addProperty("userId", c.p("userId"));
		o.addProperty("objId", c.p("objId"));
		o.add("packageId", p.get("packageId"));
		o.add("packageName", p.get("packageName"));
		o.addProperty("price", String.format("%.2f", price));
		o.addProperty("status", UNPAID);
		o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		s.store.getAsJsonArray("roadlensOrders").add(o);
		JsonObject d = new JsonObject();
		d.add("orderId", o.get("orderId"));
		d.addProperty("price", price);
		d.add("fee", o.get("price"));
		d.add("packageId", o.get("packageId"));
		d.add("packageName", o.get("packageName"));
		d.addProperty("paymentSystemId", c.p("payWays"));
		d.addProperty("serverNoticeURL", "{base}/app/payNotify");
		return d;
	}

	/** The app's report of the pay channel's answer: "1" paid (only when billing paid it), "3" failed. */
	static JsonElement notify(BackendServer s, Call c) {
		JsonObject o = findOrder(s, c.p("orderId"));
		if (o == null)
			throw new Fail(BackendServer.ERR, "订单不存在");
		if ("1".equals(c.p("payStatus")) && !PAID.equals(str(o, "status")))
			throw new Fail(BackendServer.ERR, "订单未支付");
		if ("3".equals(c.p("payStatus")) && UNPAID.equals(str(o, "status")))
			o.addProperty("status", FAILED);
		return new JsonObject();
	}

	static JsonElement dailyFlux(BackendServer s, Call c) {
		String month = c.p("recYear") + "-" + (c.p("recMonth").length() == 1 ? "0" : "") + c.p("recMonth");
		JsonArray days = new JsonArray();
		for (JsonObject u : list(s, "fluxUsage"))
			if (str(u, "objId").equals(c.p("objId")) && str(u, "date").startsWith(month + "-"))
				days.add(u.deepCopy());
		return wrap("fluxRecordList", days);
	}

	/** The use of each month that has daily records, summed, newest month first. */
	static JsonElement monthFlux(BackendServer s, Call c) {
		TreeMap<String, Double> months = new TreeMap<>();
		for (JsonObject u : list(s, "fluxUsage"))
			if (str(u, "objId").equals(c.p("objId")))
				months.merge(str(u, "date").substring(0, 7), Double.parseDouble(str(u, "usedFlux")), Double::sum);
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Double> m : months.descendingMap().entrySet()) {
			JsonObject r = new JsonObject();
			r.addProperty("objId", c.p("objId"));
			r.addProperty("recYear", m.getKey().substring(0, 4));
			r.addProperty("recMonth", String.valueOf(Integer.parseInt(m.getKey().substring(5))));
			r.addProperty("usedFlux", String.format("%.2fM", m.getValue()));
			list.add(r);
		}
		return wrap("fluxRecordList", list);
	}

	static JsonElement paidOrders(BackendServer s, String kind, String key, String value) {
		JsonArray list = new JsonArray();
		for (JsonObject o : list(s, "roadlensOrders"))
			if (kind.equals(str(o, "kind")) && PAID.equals(str(o, "status")) && str(o, key).equals(value)) {
				JsonObject r = new JsonObject();
				for (String f : new String[] { "packageId", "packageName", "price", "createTime" })
					r.add(f, o.get(f));
				list.add(r);
			}
		return wrap("packageList", list);
	}

	/** Stores the uploaded file as a new cloud resource of the device; answers its addresses. */
	static JsonObject upload(BackendServer s, String boundary, byte[] body, String host) {
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=") && "file".equals(name))
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			else if (!head.contains("filename="))
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		JsonObject reply = new JsonObject();
		if (file == null || device(s, fields.get("deviceId"), null) == null) {
			reply.addProperty("result", BackendServer.ERR);
			reply.addProperty("resultNote", file == null ? "没有上传文件" : "设备不存在");
			return reply;
		}
		JsonObject r = new JsonObject();
		r.addProperty("deviceId", fields.get("deviceId"));
		r.addProperty("resourceId", "U" + (FILES.size() + 1));
		String type = "2".equals(fields.get("fileType")) ? "2" : "1";
		r.addProperty("fileType", type);
		r.addProperty("type", type);
		r.addProperty("categoryType", "2".equals(type) ? "4" : "1");
		String[] created = String.valueOf(fields.get("fileCreateTime")).split(" ");
		r.addProperty("date", created[0]);
		r.addProperty("time", created.length > 1 ? created[1] : "");
		for (String f : new String[] { "location", "posLongitude", "posLatitude" })
			r.addProperty(f, fields.containsKey(f) ? fields.get(f) : "");
		r.addProperty("fileSize", String.valueOf(file.length));
		r.addProperty("bussinessType", "2");
		r.addProperty("eventType", "0");
		addFile(r, file);
		s.store.getAsJsonArray("roadlensResources").add(r);
		JsonObject d = resource(r);
		String base = "http://" + (host != null ? host : "127.0.0.1");
		d.addProperty("playUrl", str(d, "playUrl").replace("{base}", base));
		d.addProperty("thumbImageUrl", str(d, "thumbImageUrl").replace("{base}", base));
		reply.addProperty("result", 0);
		reply.addProperty("resultNote", "上传成功");
		reply.add("detail", d);
		return reply;
	}

	/** A seeded resource's file: fileSize bytes made from its id, a picture's after the placeholder picture, so that it shows. */
	private static byte[] content(JsonObject r) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!"2".equals(str(r, "fileType")))
			out.writeBytes(BackendServer.placeholder());
		byte[] line = ("roadlens " + str(r, "resourceId") + "\n").getBytes(StandardCharsets.UTF_8);
		for (int n = Integer.parseInt(str(r, "fileSize")); out.size() < n;)
			out.write(line, 0, Math.min(line.length, n - out.size()));
		return out.toByteArray();
	}

	private static void addFile(JsonObject r, byte[] bytes) {
		FILES.put(str(r, "resourceId"), bytes);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				hex.append(String.format("%02x", b & 0xff));
			r.addProperty("md5", hex.toString());
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject device(BackendServer s, String deviceId) {
		JsonObject d = device(s, deviceId, null);
		if (d == null)
			throw new Fail(BackendServer.ERR, "设备不存在");
		return d;
	}

	private static JsonObject device(BackendServer s, String deviceId, String objId) {
		for (JsonObject d : list(s, "roadlensDevices"))
			if (str(d, "deviceId").equals(deviceId) || str(d, "objId").equals(objId))
				return d;
		return null;
	}

	private static JsonObject findOrder(BackendServer s, String orderId) {
		for (JsonObject o : list(s, "roadlensOrders"))
			if (str(o, "orderId").equals(orderId))
				return o;
		return null;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject d = new JsonObject();
		d.add(key, value);
		return d;
	}
}
