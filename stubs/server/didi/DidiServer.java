// Stand-in for the didi rescue case service (didilibrary/tempsdk Config.getAbsUrl()/getReleaseUrl() + addRescue or
// cancelRescue): a JDK HttpServer on 127.0.0.1 that reads each POST body as the JSON request of CaseHandler, checks
// its appId/appSecret against the pair it was started with, keeps the cases in memory and answers
// {retCode, retMsg[, caseId]} (retCode 0 = done), as ObjectResponseHandler and CaseHandler read it. It also serves the
// case pages CaseHandler opens (pageUrl() + customRescueTimeline / customTechnicianPosition / customCustomerEvalute +
// /caseId/appId/appSecret), each a plain page of the case's state; the timeline passes the case's status to the app
// through its ddsos://caseStatus_NN link. Each change of a case's status is also posted
// {appId, appSecret, caseId, status} to the notifyUrl the partner gave with addRescue.
package didi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DidiServer {
	/** Case status codes as the service reports them (see CaseHandler's mapping): 0 not dispatched, 36 finished, 40 cancelled. */
	public static final int NOT_DISPATCHED = 0, FINISHED = 36, CANCELLED = 40;

	private final HttpServer http;
	private final String appId, appSecret;
	private final Map<String, Integer> cases = new ConcurrentHashMap<>();
	/** caseId -> the addRescue request (the car, reporter and place), its status history ("time name") and its evaluation. */
	private final Map<String, JsonObject> requests = new ConcurrentHashMap<>(), evaluations = new ConcurrentHashMap<>();
	private final Map<String, List<String>> history = new ConcurrentHashMap<>();
	private final Map<String, String> notifyUrls = new ConcurrentHashMap<>();
	private final AtomicLong nextId = new AtomicLong(1);

	private DidiServer(int port, String appId, String appSecret) throws IOException {
		this.appId = appId;
		this.appSecret = appSecret;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	/** appId, appSecret: the pair the app sends (its manifest meta-data com.selmeza.didilibrary.appId/appSecret). */
	public static DidiServer start(int port, String appId, String appSecret) throws IOException {
		DidiServer s = new DidiServer(port, appId, appSecret);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** The value for the "didi.absUrl" / "didi.releaseUrl" settings. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The value for the "didi.absPageUrl" / "didi.releasePageUrl" settings: the case pages' address. */
	public String pageUrl() {
		return url() + "static/";
	}

	/** A case's status code, or null for an unknown case. */
	public Integer status(String caseId) {
		return cases.get(caseId);
	}

	/** The service's side: the case moves on (e.g. 20 assigned, 32 arrived, 36 finished). */
	public void setStatus(String caseId, int status) {
		if (cases.replace(caseId, status) != null) {
			logStatus(caseId, status);
			notifyPartner(caseId, status);
		}
	}

	/** Posts the case's new status to the partner's notifyUrl, if it gave one. */
	private void notifyPartner(String caseId, int status) {
		String url = notifyUrls.get(caseId);
		if (url == null)
			return;
		JsonObject n = new JsonObject();
		n.addProperty("appId", appId);
		n.addProperty("appSecret", appSecret);
		n.addProperty("caseId", caseId);
		n.addProperty("status", status);
		try {
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = con.getOutputStream()) {
				os.write(n.toString().getBytes(StandardCharsets.UTF_8));
			}
			con.getResponseCode();
			con.disconnect();
		} catch (IOException e) {
			// the partner is away: this change is not delivered
		}
	}

	private void logStatus(String caseId, int status) {
		history.computeIfAbsent(caseId, k -> new CopyOnWriteArrayList<>()).add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + name(status));
	}

	/** The status's name as the app's case screen names it. */
	private static String name(int status) {
		switch (status) {
		case 0: return "平台待调遣";
		case 10: return "待指派";
		case 20: return "已接单";
		case 22: return "已调遣";
		case 30: return "技师在途";
		case 32: return "技师已到达";
		case 34: return "救援开工";
		case 36: return "救援完成";
		case 38: return "空驶待命";
		case 40: return "已取消";
		default: return "状态" + status;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Matcher m = PAGE.matcher(ex.getRequestURI().getPath());
		if (m.matches()) {
			page(ex, m.group(1), m.group(2), m.group(3), m.group(4));
			return;
		}
		JsonObject reply;
		try {
			JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
			String path = ex.getRequestURI().getPath();
			reply = answer(path.substring(path.lastIndexOf('/') + 1), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
		} catch (RuntimeException e) {
			reply = result(400, "bad request");
		}
		byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JsonObject answer(String action, JsonObject req) {
		if (!"addRescue".equals(action) && !"cancelRescue".equals(action)) {
			return null;
		}
		if (!appId.equals(str(req, "appId")) || !appSecret.equals(str(req, "appSecret"))) {
			return result(401, "appId or appSecret is wrong");
		}
		if ("addRescue".equals(action)) {
			String caseId = "C" + System.currentTimeMillis() + nextId.getAndIncrement();
			cases.put(caseId, NOT_DISPATCHED);
			requests.put(caseId, req);
			logStatus(caseId, NOT_DISPATCHED);
			if (str(req, "notifyUrl") != null)
				notifyUrls.put(caseId, str(req, "notifyUrl"));
			JsonObject r = result(0, "success");
			r.addProperty("caseId", caseId);
			return r;
		}
		String caseId = str(req, "caseId");
		Integer status = caseId == null ? null : cases.get(caseId);
		if (status == null) {
			return result(404, "case not found");
		}
		if (status == FINISHED || status == CANCELLED) {
			return result(409, "case already closed");
		}
		setStatus(caseId, CANCELLED);
		return result(0, "success");
	}

	private static final Pattern PAGE = Pattern.compile(".*/(customRescueTimeline|customTechnicianPosition|customCustomerEvalute)/([^/]+)/([^/]+)/([^/]+)");

	/** One case page (an evaluation form posted back to its own address is kept first). */
	private void page(HttpExchange ex, String page, String caseId, String id, String secret) throws IOException {
		Integer status = cases.get(caseId);
		int code = !appId.equals(id) || !appSecret.equals(secret) ? 401 : status == null ? 404 : 200;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
		if (code == 200 && page.equals("customRescueTimeline") && status != FINISHED && status != 38 && status != CANCELLED)
			b.append("<meta http-equiv=\"refresh\" content=\"30\">"); // an open case is followed
		b.append("<title>救援案件</title></head><body>");
		if (code != 200) {
			b.append(code == 401 ? "<p>appId或appSecret错误</p>" : "<p>案件不存在</p>");
		} else {
			JsonObject req = requests.get(caseId);
			b.append("<h3>案件 ").append(esc(caseId)).append("：").append(name(status)).append("</h3><p>")
					.append(esc(str(req, "lpo"))).append(" ").append(esc(str(req, "rescueAddress"))).append("</p>");
			if (page.equals("customRescueTimeline")) {
				b.append("<ul>");
				for (String h : history.get(caseId))
					b.append("<li>").append(esc(h)).append("</li>");
				b.append("</ul><p><a id=\"status\" href=\"ddsos://caseStatus_").append(status).append("\">").append(name(status))
						.append("</a></p><script>location.href = document.getElementById('status').href;</script>");
			} else if (page.equals("customTechnicianPosition")) {
				b.append("<p>").append(status < 20 ? "尚未指派技师" : status < 30 ? "技师已接单，即将出发"
						: status < 32 ? "技师正在前往救援地点" : status < 36 ? "技师已在救援地点" : "救援已结束").append("</p>");
			} else {
				if (status == FINISHED && "POST".equals(ex.getRequestMethod()) && !evaluations.containsKey(caseId))
					evaluations.put(caseId, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				JsonObject e = evaluations.get(caseId);
				b.append(status != FINISHED ? "<p>救援完成后可评价</p>" : e != null ? "<p>已评价：" + esc(str(e, "score")) + "星 " + esc(str(e, "comment")) + "</p>"
						: "<form method=\"post\"><p>评分：<select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option>"
								+ "<option>1</option></select></p><p><textarea name=\"comment\"></textarea></p><p><button type=\"submit\">提交评价</button></p></form>");
			}
		}
		byte[] out = b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A posted form (application/x-www-form-urlencoded) as an object. */
	private static JsonObject form(String body) {
		JsonObject o = new JsonObject();
		for (String kv : body.split("&"))
			if (kv.contains("="))
				o.addProperty(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		return o;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JsonObject result(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("retCode", code);
		r.addProperty("retMsg", msg);
		return r;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public static void main(String[] args) throws IOException {
		DidiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 2 ? args[1] : "appId", args.length > 2 ? args[2] : "appSecret");
		System.out.println("didi case service stand-in at " + s.url());
	}
}
