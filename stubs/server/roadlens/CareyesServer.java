// Stand-in for the dash-cam device (NetManager: "http://" + CAREYES_IP + ":7777/careyes/*"): a JDK HttpServer
// that reads each POST body as the JSON params and answers {code, desc, ...} as the app's parsers read them.
// It keeps the device's state: its login token, media per file_category ("1" photos, "2" clips, "3" loop
// recordings), capture tasks, hotspot password and prompt volume. take_media really adds a photo or clip.
package roadlens;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CareyesServer {
	public final String deviceId, cid;
	public String wifiPassword = "12345678", volume = "5";
	public int authCalls;
	/** When set, each media file stops after its first half until the latch opens (a slow Wi-Fi link). */
	public volatile CountDownLatch hold;
	public final Map<String, JsonArray> media = new HashMap<>();
	public final Map<String, String> tasks = new LinkedHashMap<>();
	private String token;
	private int seq;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private CareyesServer(int port, String deviceId, String cid) throws IOException {
		this.deviceId = deviceId;
		this.cid = cid;
		for (String c : new String[] { "1", "2", "3" })
			media.put(c, new JsonArray());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/careyes/", this::serve);
		http.setExecutor(pool);
	}

	/** Starts the device on 127.0.0.1:port (7777 for the app) for one device id and its video cid. */
	public static CareyesServer start(int port, String deviceId, String cid) throws IOException {
		CareyesServer s = new CareyesServer(port, deviceId, cid);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Adds a recorded file to a category, as the camera does while driving. */
	public synchronized JsonObject record(String category, String type, String date, String time) {
		JsonObject f = new JsonObject();
		String id = String.valueOf(++seq);
		f.addProperty("resourceId", id);
		f.addProperty("fileType", type);
		f.addProperty("fileName", (type.equals("1") ? "IMG_" : "VID_") + id + (type.equals("1") ? ".jpg" : ".mp4"));
		f.addProperty("date", date);
		f.addProperty("time", time);
		f.addProperty("thumbImageUrl", "/careyes/media/" + id + "_thumb.jpg");
		f.addProperty("playUrl", "/careyes/media/" + f.get("fileName").getAsString());
		f.addProperty("fileSize", String.valueOf(content(f).length));
		media.get(category).add(f);
		return f;
	}

	/** The bytes of a recorded file: 32 KB (photo, after the placeholder picture, so that it shows) or 256 KB (clip) made from its id. */
	public static byte[] content(JsonObject f) {
		byte[] line = ("careyes " + str(f, "resourceId") + "\n").getBytes(StandardCharsets.UTF_8), out = new byte["1".equals(str(f, "fileType")) ? 32768 : 262144];
		for (int i = 0; i < out.length; i++)
			out[i] = line[i % line.length];
		if ("1".equals(str(f, "fileType"))) {
			byte[] picture = backend.BackendServer.placeholder();
			System.arraycopy(picture, 0, out, 0, picture.length);
		}
		return out;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/careyes/".length());
		if (path.startsWith("media/")) {
			media(ex, path.substring("media/".length()));
			return;
		}
		JsonObject reply;
		synchronized (this) {
			JsonObject p;
			try {
				p = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				p = new JsonObject();
			}
			reply = answer(path, p);
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private void media(HttpExchange ex, String name) throws IOException {
		byte[] out = null;
		synchronized (this) {
			for (JsonArray list : media.values())
				for (JsonElement e : list)
					if (name.equals(str(e.getAsJsonObject(), "fileName")) || name.equals(str(e.getAsJsonObject(), "resourceId") + "_thumb.jpg"))
						out = name.endsWith("_thumb.jpg") ? backend.BackendServer.placeholder() : content(e.getAsJsonObject());
		}
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try {
			if (out != null) {
				ex.getResponseBody().write(out, 0, out.length / 2);
				ex.getResponseBody().flush();
				CountDownLatch h = hold;
				if (h != null)
					h.await();
				ex.getResponseBody().write(out, out.length / 2, out.length - out.length / 2);
			}
		} catch (IOException | InterruptedException e) {
			// the app stopped reading (a paused download)
		}
		ex.close();
	}

	private JsonObject answer(String path, JsonObject p) {
		JsonObject r = new JsonObject();
		if (path.equals("auth")) {
			authCalls++;
			if (!deviceId.equals(str(p, "deviceId")))
				return fail(r, "2", "设备号不匹配");
			token = UUID.randomUUID().toString();
			r.addProperty("token", token);
			r.addProperty("cid", cid);
			return ok(r);
		}
		if (token == null || !token.equals(str(p, "token")))
			return fail(r, "3", "令牌无效，请重新登录");
		switch (path) {
		case "take_media": {
			String action = str(p, "action");
			if (!action.equals("0") && !action.equals("1"))
				return fail(r, "4", "不支持的拍摄指令");
			Date now = new Date();
			JsonObject f = record(action.equals("0") ? "1" : "2", action.equals("0") ? "1" : "2",
					new SimpleDateFormat("yyyy-MM-dd").format(now), new SimpleDateFormat("HH:mm:ss").format(now));
			String task = "T" + seq;
			tasks.put(task, f.get("resourceId").getAsString());
			r.addProperty("task_id", task);
			return ok(r);
		}
		case "query_task":
			return tasks.containsKey(str(p, "task_id")) ? ok(r) : fail(r, "5", "任务不存在");
		case "video_list": {
			JsonArray list = media.get(str(p, "file_category"));
			if (list == null)
				return fail(r, "4", "不支持的文件类别");
			r.add("list", list.deepCopy());
			return ok(r);
		}
		case "delete_video": {
			JsonArray list = media.get(str(p, "file_category"));
			if (list == null)
				return fail(r, "4", "不支持的文件类别");
			JsonArray ids = p.has("resource_ids") && p.get("resource_ids").isJsonArray() ? p.getAsJsonArray("resource_ids") : new JsonArray();
			if (ids.size() == 0)
				return fail(r, "4", "请选择要删除的文件");
			for (JsonElement id : ids)
				for (int i = list.size() - 1; i >= 0; i--)
					if (str(list.get(i).getAsJsonObject(), "resourceId").equals(id.getAsString()))
						list.remove(i);
			return ok(r);
		}
		case "set_wifi_ap_pwd": {
			String pwd = str(p, "password");
			if (pwd.length() < 8)
				return fail(r, "4", "密码至少8位");
			wifiPassword = pwd;
			return ok(r);
		}
		case "get_volume":
			r.addProperty("volume", volume);
			return ok(r);
		case "set_volume": {
			String v = str(p, "volume");
			if (!v.matches("\\d+") || Integer.parseInt(v) > 10)
				return fail(r, "4", "音量应为0到10");
			volume = v;
			return ok(r);
		}
		default:
			return fail(r, "404", "不支持的接口: " + path);
		}
	}

	private static JsonObject ok(JsonObject r) {
		r.addProperty("code", "0");
		r.addProperty("desc", "成功");
		return r;
	}

	private static JsonObject fail(JsonObject r, String code, String desc) {
		r.addProperty("code", code);
		r.addProperty("desc", desc);
		return r;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
