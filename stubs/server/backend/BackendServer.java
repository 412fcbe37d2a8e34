// Stand-in for the app's backend servers (MyApplication.APP_URL, CHAT_URL, UPFILE_URL): a small HTTP
// server on 127.0.0.1 that reads each POST body as the JSON request {"cmd", "params", "auth"} whatever
// its Content-Type, dispatches on "cmd" (one Map<String, Handler> per path prefix) and answers in the
// envelope {result, resultNote, detail, pageNo, pages, totalRecordNum}, computed from an in-memory store
// seeded from backend-data.json beside this class. "{base}" in any reply becomes this server's address.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
	/** One cmd: returns the reply's detail computed from the store and the call, or throws Fail. */
	public interface Handler {
		JsonElement handle(Call c);
	}

	/** An error reply: a non-zero result with its note (and a detail where the app reads one). */
	public static class Fail extends RuntimeException {
		public final int result;
		public final JsonElement detail;

		public Fail(int result, String note) {
			this(result, note, null);
		}

		public Fail(int result, String note, JsonElement detail) {
			super(note);
			this.result = result;
			this.detail = detail;
		}
	}

	/** One request: params and auth as sent, the signed-in user (cmds behind authed) and the reply's paging. */
	public static class Call {
		public final String cmd;
		public final JsonObject params, auth;
		public JsonObject user;
		public int pageNo, pages = 1, totalRecordNum;
		/** Fields the reply carries beside detail (e.g. pointsTask). */
		public final JsonObject top = new JsonObject();

		Call(String cmd, JsonObject params, JsonObject auth) {
			this.cmd = cmd;
			this.params = params;
			this.auth = auth;
		}

		public String p(String key) {
			return str(params, key);
		}
	}

	public static final String APP = "/app", CHAT = "/chat", UPFILE = "/upload";
	public static final int ERR = 1, AUTH_ERR = 2, NO_TRACK = 493, NEW_VERSION = 511, MANUAL_CHECK = 774;
	/** Verification codes sent by genMobileVerifyCodeV2: mobile -> {code, functionType}. */
	private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public final JsonObject store;
	private final HttpServer http;
	private final Map<String, Map<String, Handler>> routes = new HashMap<>();
	/** userName -> loginToken of the user's current session. */
	private final Map<String, String> sessions = new HashMap<>();

	private BackendServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("backend-data.json"), StandardCharsets.UTF_8)) {
			store = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonElement u : store.getAsJsonArray("users"))
			withDefaults(u.getAsJsonObject());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Map<String, Handler> app = cmds(APP);
		app.put("init", this::init);
		app.put("checkUpdate", this::checkUpdate);
		app.put("checkLoadingConfigNeedUpdate", this::checkLoadingConfigNeedUpdate);
		app.put("getLoadingConfigListForApp", this::getLoadingConfigListForApp);
		app.put("appUserSignin", this::appUserSignin);
		app.put("syncPushId", this::syncPushId);
		app.put("genMobileVerifyCodeV2", this::genMobileVerifyCodeV2);
		app.put("mobileValidateV2", this::mobileValidateV2);
		app.put("appUserRegister", this::appUserRegister);
		app.put("queryUserVoicePushSetting", authed(this::queryUserVoicePushSetting));
		app.put("roadlenAvailableObjList", authed(this::roadlenAvailableObjList));
		app.put("getNewMsgCount", authed(this::getNewMsgCount));
		app.put("zhDeptNote", authed(this::zhDeptNote));
		app.put("setDefaultServiceObj", authed(this::setDefaultServiceObj));
		app.put("getVehicleStatusInfo", authed(this::getVehicleStatusInfo));
		app.put("zhVehicleDynamicInfoWE", authed(this::zhVehicleDynamicInfoWE));
		app.put("zhVehicleStatus", authed(this::zhVehicleStatus));
		app.put("getLastVehicleExamV1", authed(this::getLastVehicleExamV1));
		app.put("getVehicleExamEvent", authed(this::getVehicleExamEvent));
		app.put("serviceObjsRealTrack", authed(this::serviceObjsRealTrack));
		app.put("vehiclePicByColor", this::vehiclePicByColor);
		app.put("getWeatherAndWashIndex", this::getWeatherAndWashIndex);
		app.put("getVehicleRest", this::getVehicleRest);
		ChatCmds.register(this);
		MallCmds.register(this);
		FourSCmds.register(this);
		HomeCmds.register(this);
		AccountCmds.register(this);
		VehicleCmds.register(this);
		RescueCmds.register(this);
		ViolationCmds.register(this);
		MessageCmds.register(this);
		NavCmds.register(this);
		DeviceCmds.register(this);
		RoadlensCmds.register(this);
		PriceCmds.register(this);
		UsedCarCmds.register(this);
		NewCarCmds.register(this);
		WebPages.register(this);
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one), with a fresh store. */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** Reads a data file beside the cmds into the store: a list is appended to the list of its name, another member added or replaced. */
	public void seed(String file) {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
				if (store.has(e.getKey()) && store.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray())
					store.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				else
					store.add(e.getKey(), e.getValue());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL of a path prefix, e.g. url(APP) for MyApplication.APP_URL. */
	public String url(String prefix) {
		return "http://127.0.0.1:" + port() + prefix;
	}

	/** The cmd handlers answered under a path prefix (created on first use); add cmds here. */
	public synchronized Map<String, Handler> cmds(String prefix) {
		Map<String, Handler> m = routes.get(prefix);
		if (m == null) {
			final Map<String, Handler> cmds = m = new HashMap<>();
			routes.put(prefix, m);
			handle(prefix, ex -> serve(cmds, ex));
		}
		return m;
	}

	/** Answers a path prefix with a handler of its own (for a URL that is not a cmd API). */
	public void handle(String prefix, HttpHandler h) {
		http.createContext(prefix, h);
	}

	/** The last verification code sent to a mobile number, or null. */
	public static String lastCode(String mobile) {
		String[] c = CODES.get(mobile);
		return c == null ? null : c[0];
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Backend stand-in: APP_URL=" + s.url(APP) + " CHAT_URL=" + s.url(CHAT) + " UPFILE_URL=" + s.url(UPFILE));
	}

	private void serve(Map<String, Handler> cmds, HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject reply;
		synchronized (this) {
			reply = answer(cmds, body);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] out = reply.toString().replace("{base}", "http://" + (host != null ? host : "127.0.0.1:" + port()))
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JsonObject answer(Map<String, Handler> cmds, String body) {
		JsonObject env = new JsonObject();
		Call c = new Call("", new JsonObject(), new JsonObject());
		JsonElement detail;
		try {
			JsonObject req;
			try {
				req = JsonParser.parseString(body).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail(ERR, "请求格式错误");
			}
			c = new Call(str(req, "cmd"), obj(req, "params"), obj(req, "auth"));
			Handler h = cmds.get(c.cmd);
			if (h == null)
				throw new Fail(ERR, "不支持的命令: " + c.cmd);
			detail = h.handle(c);
			env.addProperty("result", 0);
			env.addProperty("resultNote", "操作成功");
		} catch (Fail f) {
			env.addProperty("result", f.result);
			env.addProperty("resultNote", f.getMessage());
			detail = f.detail;
			c.pages = 0;
		} catch (RuntimeException e) {
			e.printStackTrace();
			env.addProperty("result", 500);
			env.addProperty("resultNote", "服务器错误: " + e);
			detail = null;
		}
		if (detail != null)
			env.add("detail", detail);
		env.addProperty("pageNo", c.pageNo);
		env.addProperty("pages", c.pages);
		env.addProperty("totalRecordNum", c.totalRecordNum);
		for (Map.Entry<String, JsonElement> e : c.top.entrySet())
			env.add(e.getKey(), e.getValue());
		return env;
	}

	/**
	 * Lets the cmd through only for auth.userName with its current auth.loginToken, or with its password: the app sends both
	 * with every call, and the older sign-in screens keep no loginToken.
	 */
	Handler authed(Handler h) {
		return c -> {
			JsonObject u = user(str(c.auth, "userName"));
			String token = str(c.auth, "loginToken"), pw = str(c.auth, "password");
			if (u == null || (token.isEmpty() || !token.equals(sessions.get(str(u, "userName")))) && (pw.isEmpty() || !pw.equals(str(u, "password"))))
				throw new Fail(AUTH_ERR, "登录已失效，请重新登录");
			c.user = u;
			return h.handle(c);
		};
	}

	// ---- start, config and update

	JsonElement init(Call c) {
		JsonObject cfg = store.getAsJsonObject("appConfig"), d = new JsonObject();
		d.add("sysConfig", cfg.get("sysConfig").deepCopy());
		d.add("sysCodeDictList", cfg.get("sysCodeDictList").deepCopy());
		d.add("emailMsg", cfg.get("emailMsg"));
		d.add("smsMsg", cfg.get("smsMsg"));
		d.addProperty("isSupportGuiZhouService", cfg.getAsJsonArray("rescueCities").contains(new JsonPrimitive(c.p("cityName"))) ? "1" : "0");
		return newVersion(c, d);
	}

	JsonElement checkUpdate(Call c) {
		return newVersion(c, new JsonObject());
	}

	/** Fails with 511 and detail.update when params.appVersion is older than the latest version. */
	private JsonObject newVersion(Call c, JsonObject d) {
		JsonObject up = store.getAsJsonObject("appConfig").getAsJsonObject("update");
		String[] have = c.p("appVersion").split("\\."), latest = str(up, "latestVersion").split("\\.");
		for (int i = 0; i < latest.length; i++) {
			int a = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0, b = Integer.parseInt(latest[i]);
			if (a != b) {
				if (a > b)
					break;
				d.add("update", up.deepCopy());
				throw new Fail(NEW_VERSION, "发现新版本 " + str(up, "latestVersion"), d);
			}
		}
		return d;
	}

	JsonElement checkLoadingConfigNeedUpdate(Call c) {
		JsonObject d = new JsonObject();
		d.addProperty("needUpdate", c.p("pushTime").equals(str(store.getAsJsonObject("loadingConfig"), "pushTime")) ? "0" : "1");
		return d;
	}

	/** The splash pictures shown now (startTime <= now <= endTime). */
	JsonElement getLoadingConfigListForApp(Call c) {
		JsonObject cfg = store.getAsJsonObject("loadingConfig"), d = new JsonObject();
		String now = now();
		JsonArray list = new JsonArray();
		for (JsonElement e : cfg.getAsJsonArray("dataList")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "startTime").compareTo(now) <= 0 && now.compareTo(str(o, "endTime")) <= 0)
				list.add(o.deepCopy());
		}
		d.add("pushTime", cfg.get("pushTime"));
		d.add("dataList", list);
		c.totalRecordNum = list.size();
		return d;
	}

	// ---- account

	/**
	 * Signs in by password, by SMS code (password empty; a sign-in code, or a bind-phone code when a third-party identity is
	 * being bound) or by the session's loginToken (both empty).
	 */
	JsonElement appUserSignin(Call c) {
		String name = c.p("userName"), pw = c.p("password"), code = c.p("verifyCode"), token = c.p("loginToken");
		if (name.isEmpty())
			throw new Fail(ERR, "请输入用户名");
		JsonObject u = user(name);
		boolean ok = u != null && (!pw.isEmpty() ? pw.equals(str(u, "password"))
				: !code.isEmpty() ? useCode(str(u, "mobile"), code, c.p("thirdPlatform").isEmpty() ? "5" : "6", true)
				: !token.isEmpty() && token.equals(sessions.get(str(u, "userName"))));
		if (!ok)
			throw new Fail(ERR, pw.isEmpty() && !code.isEmpty() ? "验证码错误或已过期" : "用户名或密码错误");
		if (u.has("manualCheck"))
			throw new Fail(MANUAL_CHECK, str(u, "manualCheck"));
		return signin(u);
	}

	/** Opens a new session for the user and answers the sign-in detail, with its default car, that car's plate, name, binding and 4S store (authId). */
	private JsonObject signin(JsonObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(str(u, "userName"), token);
		JsonObject d = flat(u);
		d.remove("password");
		d.addProperty("loginToken", token);
		List<JsonObject> cars = cars(u);
		JsonObject car = null;
		for (JsonObject v : cars)
			if (str(v, "objId").equals(str(u, "defaultPrivObjId")))
				car = v;
		if (car == null && !cars.isEmpty())
			car = cars.get(0);
		d.addProperty("defaultPrivObjId", car == null ? "" : str(car, "objId"));
		d.addProperty("privLpno", car == null ? "" : str(car, "lpno"));
		d.addProperty("privIdName", car == null ? "" : str(car, "idName"));
		d.addProperty("isBind", car == null ? "0" : str(car, "isBind"));
		d.addProperty("authId", car == null ? "" : str(car, "authId"));
		return d;
	}

	JsonElement syncPushId(Call c) {
		for (JsonElement e : store.getAsJsonArray("users"))
			if (str(e.getAsJsonObject(), "userId").equals(c.p("userId"))) {
				e.getAsJsonObject().addProperty("pushId", c.p("pushId"));
				return new JsonObject();
			}
		throw new Fail(ERR, "用户不存在");
	}

	/** functionType 3 reset password, 4 register, 5 sign in, 6 bind phone. */
	JsonElement genMobileVerifyCodeV2(Call c) {
		String m = c.p("mobile"), type = c.p("functionType");
		if (m.isEmpty())
			throw new Fail(ERR, "请输入手机号码");
		JsonObject u = user(m);
		if ("4".equals(type) && u != null)
			throw new Fail(ERR, "该手机号已注册");
		if (("3".equals(type) || "5".equals(type)) && u == null)
			throw new Fail(ERR, "该手机号未注册");
		String mobile = u != null && !"4".equals(type) && !"6".equals(type) ? str(u, "mobile") : m;
		CODES.put(mobile, new String[] { String.format("%06d", RANDOM.nextInt(1000000)), type });
		JsonObject d = new JsonObject();
		d.addProperty("mobile", mobile);
		return d;
	}

	JsonElement mobileValidateV2(Call c) {
		if (!useCode(c.p("mobile"), c.p("verifyCode"), c.p("functionType"), false))
			throw new Fail(ERR, "验证码错误或已过期");
		return new JsonObject();
	}

	private static boolean useCode(String mobile, String code, String type, boolean consume) {
		String[] sent = CODES.get(mobile);
		boolean ok = sent != null && sent[0].equals(code) && sent[1].equals(type);
		if (ok && consume)
			CODES.remove(mobile);
		return ok;
	}

	JsonElement appUserRegister(Call c) {
		String mobile = c.p("mobile"), name = c.p("userName").isEmpty() ? mobile : c.p("userName");
		if (mobile.isEmpty() || c.p("password").isEmpty())
			throw new Fail(ERR, "请输入手机号码和密码");
		if (user(mobile) != null || user(name) != null)
			throw new Fail(ERR, "该手机号已注册");
		if (!useCode(mobile, c.p("verifyCode"), "4", true))
			throw new Fail(ERR, "验证码错误或已过期");
		JsonObject u = new JsonObject();
		int id = 1000;
		for (JsonElement e : store.getAsJsonArray("users"))
			id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "userId")));
		u.addProperty("userId", String.valueOf(id + 1));
		u.addProperty("userName", name);
		u.addProperty("password", c.p("password"));
		u.addProperty("mobile", mobile);
		u.addProperty("mobileVerified", "1");
		u.addProperty("cityId", c.p("cityId"));
		u.addProperty("provinceId", c.p("provinceId"));
		store.getAsJsonArray("users").add(withDefaults(u));
		return signin(u);
	}

	JsonElement queryUserVoicePushSetting(Call c) {
		JsonObject d = c.user.getAsJsonObject("voicePush").deepCopy();
		d.addProperty("userId", str(c.user, "userId"));
		return d;
	}

	// ---- home: vehicles, messages, notes

	/** The user's vehicles as CarInfo (their plain fields), each with the name of its 4S store (authId) as authName. */
	JsonElement roadlenAvailableObjList(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject v : cars(c.user)) {
			JsonObject o = flat(v), st = FourSCmds.store(this, str(v, "authId"));
			if (st != null)
				o.add("authName", st.get("deptName"));
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.addProperty("hasPrivate", list.size() > 0 ? 1 : 0);
		d.add("privateList", list);
		c.totalRecordNum = list.size();
		return d;
	}

	JsonElement setDefaultServiceObj(Call c) {
		car(c, "objId", c.p("defaultPrivObjId"));
		c.user.addProperty("defaultPrivObjId", c.p("defaultPrivObjId"));
		return new JsonObject();
	}

	/** Unread messages of the user, counted by msgType (parallel lists msgTypes and count). */
	JsonElement getNewMsgCount(Call c) {
		Map<String, Integer> n = new LinkedHashMap<>();
		for (JsonElement e : store.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "userId").equals(str(c.user, "userId")) && !m.get("read").getAsBoolean())
				n.merge(str(m, "msgType"), 1, Integer::sum);
		}
		JsonArray types = new JsonArray(), count = new JsonArray();
		for (Map.Entry<String, Integer> e : n.entrySet()) {
			types.add(e.getKey());
			count.add(String.valueOf(e.getValue()));
		}
		JsonObject d = new JsonObject();
		d.add("msgTypes", types);
		d.add("count", count);
		return d;
	}

	/** The note of the dealer serving the vehicle (params.obdId is its objId), else "". */
	JsonElement zhDeptNote(Call c) {
		String note = "";
		for (JsonObject v : cars(c.user))
			if (str(v, "objId").equals(c.p("obdId")))
				note = str(v, "deptNote");
		JsonObject d = new JsonObject();
		d.addProperty("deptNote", note);
		return d;
	}

	// ---- car home

	JsonElement getVehicleStatusInfo(Call c) {
		if (c.p("deviceId").isEmpty())
			throw new Fail(ERR, "该车辆未绑定设备");
		return car(c, "deviceId", c.p("deviceId")).getAsJsonObject("security").deepCopy();
	}

	JsonElement zhVehicleDynamicInfoWE(Call c) {
		JsonObject v = car(c, "objId", c.p("objId")), d = v.getAsJsonObject("can").deepCopy();
		for (String k : new String[] { "onlineStatus", "longitude", "latitude", "posTime" })
			d.addProperty(k, str(v, k));
		d.add("powerType", v.get("powerType"));
		return d;
	}

	/** 0 parked, 1 moving, 2 offline. */
	JsonElement zhVehicleStatus(Call c) {
		JsonObject v = car(c, "objId", c.p("objId")), d = new JsonObject();
		d.addProperty("status", v.get("onlineStatus").getAsInt() != 1 ? 2 : v.get("speed").getAsInt() > 0 ? 1 : 0);
		return d;
	}

	JsonElement getLastVehicleExamV1(Call c) {
		JsonObject v = car(c, "objId", c.p("objId"));
		if (v.has("exam"))
			return v.getAsJsonObject("exam").deepCopy();
		JsonObject d = new JsonObject();
		d.addProperty("examResultType", "0");
		return d;
	}

	JsonElement getVehicleExamEvent(Call c) {
		JsonObject v = car(c, "objId", c.p("vehicleId")), d = new JsonObject();
		JsonObject ev = v.has("examEvent") ? v.getAsJsonObject("examEvent") : new JsonObject();
		for (String k : new String[] { "genericNetwork", "power", "chassis", "body", "other", "hisTroubleCode" })
			d.add(k, ev.has(k) ? ev.get(k).deepCopy() : new JsonArray());
		return d;
	}

	/** The vehicle's position (paraValue = objId); 493 when it has no position or no service contract. */
	JsonElement serviceObjsRealTrack(Call c) {
		JsonObject v = car(c, "objId", c.p("paraValue"));
		if (v.get("longitude").getAsDouble() == 0 && v.get("latitude").getAsDouble() == 0 || !"1".equals(str(v, "existsContract")))
			throw new Fail(NO_TRACK, "该车辆暂无位置信息或服务已到期");
		JsonObject t = new JsonObject();
		t.addProperty("posTime", str(v, "posTime"));
		t.addProperty("lastPosTime", str(v, "posTime"));
		t.addProperty("posDirection", str(v, "direction"));
		t.add("lastPosDirection", v.get("direction"));
		t.addProperty("posSpeed", str(v, "speed"));
		t.add("lastPosSpeed", v.get("speed"));
		for (String k : new String[] { "longitude", "latitude" }) {
			t.add(k, v.get(k));
			t.add("last" + Character.toUpperCase(k.charAt(0)) + k.substring(1), v.get(k));
		}
		// the store keeps 1 online, 2 offline; the track answers 0 offline, 1 parked, 2 moving
		t.addProperty("onlineStatus", v.get("onlineStatus").getAsInt() != 1 ? 0 : v.get("speed").getAsInt() > 0 ? 2 : 1);
		t.add("invisibleGps", v.get("invisibleStatus"));
		t.add("ispublic", v.get("ispublic"));
		JsonArray list = new JsonArray();
		list.add(t);
		JsonObject d = new JsonObject();
		d.add("objList", list);
		return d;
	}

	/** The 360° pictures of a product in a colour. */
	JsonElement vehiclePicByColor(Call c) {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.getAsJsonArray("vehiclePics")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "productId").equals(c.p("productId")) && str(o, "colorName").equals(c.p("colorName")))
				list.addAll(o.getAsJsonArray("dataList").deepCopy());
		}
		JsonObject d = new JsonObject();
		d.add("dataList", list);
		return d;
	}

	JsonElement getWeatherAndWashIndex(Call c) {
		JsonObject d = new JsonObject();
		JsonObject w = store.getAsJsonObject("weather");
		d.add("today", (w.has(city(c)) ? w.get(city(c)) : w.get(str(store.getAsJsonObject("appConfig"), "defaultCity"))).deepCopy());
		return d;
	}

	/** Today's driving restriction of the city: the tail numbers of its weekday rule. */
	JsonElement getVehicleRest(Call c) {
		JsonArray rules = store.getAsJsonObject("restRules").getAsJsonArray(city(c));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		JsonObject d = new JsonObject();
		d.addProperty("restLicense", rules == null || day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "不限行"
				: "限行尾号 " + rules.get(day - Calendar.MONDAY).getAsString());
		return d;
	}

	// ---- store helpers

	/** The user whose userName or mobile is given, or null. */
	public JsonObject user(String nameOrMobile) {
		if (nameOrMobile == null || nameOrMobile.isEmpty())
			return null;
		for (JsonElement e : store.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (nameOrMobile.equals(str(u, "userName")) || nameOrMobile.equals(str(u, "mobile")))
				return u;
		}
		return null;
	}

	/** The vehicles whose "users" list the user. */
	private List<JsonObject> cars(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : store.getAsJsonArray("vehicles"))
			if (e.getAsJsonObject().getAsJsonArray("users").contains(u.get("userName")))
				l.add(e.getAsJsonObject());
		return l;
	}

	/** The signed-in user's vehicle whose key has the value, else an error reply. */
	private JsonObject car(Call c, String key, String value) {
		for (JsonObject v : cars(c.user))
			if (!value.isEmpty() && str(v, key).equals(value))
				return v;
		throw new Fail(ERR, "车辆不存在或无权查看");
	}

	/** params.cityName, or the configured default city when none is sent. */
	private String city(Call c) {
		return c.p("cityName").isEmpty() ? str(store.getAsJsonObject("appConfig"), "defaultCity") : c.p("cityName");
	}

	JsonObject withDefaults(JsonObject u) {
		for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("userDefaults").entrySet())
			if (!u.has(e.getKey()))
				u.add(e.getKey(), e.getValue().deepCopy());
		return u;
	}

	/** The plain (non-object, non-array) members of o. */
	private static JsonObject flat(JsonObject o) {
		JsonObject f = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getValue().isJsonPrimitive())
				f.add(e.getKey(), e.getValue());
		return f;
	}

	/** The one placeholder picture of the seed data's pictures (placeholder.png beside this class). */
	public static byte[] placeholder() {
		try (java.io.InputStream in = BackendServer.class.getResourceAsStream("placeholder.png")) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The store's array of objects under key. */
	static List<JsonObject> list(BackendServer s, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
