// Stand-in for the didi rescue case service (didilibrary/tempsdk Config.getAbsUrl()/getReleaseUrl() + addRescue or
// cancelRescue): a JDK HttpServer on 127.0.0.1 that reads each POST body as the JSON request of CaseHandler, checks
// its appId/appSecret against the pair it was started with, keeps the cases in memory and answers
// {retCode, retMsg[, caseId]} (retCode 0 = done), as ObjectResponseHandler and CaseHandler read it. Each change of a
// case's status is posted {appId, appSecret, caseId, status} to the notifyUrl the partner gave with addRescue.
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
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DidiServer {
	/** Case status codes as the service reports them (see CaseHandler's mapping): 0 not dispatched, 36 finished, 40 cancelled. */
	public static final int NOT_DISPATCHED = 0, FINISHED = 36, CANCELLED = 40;

	private final HttpServer http;
	private final String appId, appSecret;
	private final Map<String, Integer> cases = new ConcurrentHashMap<>();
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

	/** A case's status code, or null for an unknown case. */
	public Integer status(String caseId) {
		return cases.get(caseId);
	}

	/** The service's side: the case moves on (e.g. 20 assigned, 32 arrived, 36 finished). */
	public void setStatus(String caseId, int status) {
		if (cases.replace(caseId, status) != null)
			notifyPartner(caseId, status);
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

	private void handle(HttpExchange ex) throws IOException {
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
		cases.put(caseId, CANCELLED);
		notifyPartner(caseId, CANCELLED);
		return result(0, "success");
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
