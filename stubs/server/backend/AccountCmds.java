// The account cmds of the stand-in backend (MyApplication.APP_URL): the older signin/register, password change and reset, profile edits
// (modUser, background picture), mobile verification, sign-out, third-party bindings (also used by
// appUserSignin), delivery addresses and the web login by scanned code; plus the upload (UPFILE_URL) that
// stores a posted file and answers its URL. Seeds from account-data.json beside this class.
package backend;

import static backend.BackendServer.ERR;
import static backend.BackendServer.str;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountCmds {
	static final int NOT_BOUND = 772;
	/** mobile -> functionType of a code that mobileValidateV2 accepted (a reset needs one of type 3; 1 and 2 verify the account). */
	private final Map<String, String> validated = new HashMap<>();
	/** Files posted to UPFILE_URL: path -> bytes. */
	private final Map<String, byte[]> files = new HashMap<>();
	private final BackendServer s;

	private AccountCmds(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		s.seed("account-data.json");
		if (!s.store.has("addresses"))
			s.store.add("addresses", new JsonArray());
		AccountCmds a = new AccountCmds(s);
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		Handler validate = app.get("mobileValidateV2"), signin = app.get("appUserSignin"), gen = app.get("genMobileVerifyCodeV2");
		app.put("mobileValidateV2", c -> {
			JsonElement d = validate.handle(c);
			a.validated.put(c.p("mobile"), c.p("functionType"));
			JsonObject u = s.user(c.p("mobile"));
			if (u != null && ("1".equals(c.p("functionType")) || "2".equals(c.p("functionType"))))
				u.addProperty("mobileVerified", "1");
			return d;
		});
		app.put("appUserSignin", c -> a.appUserSignin(signin, c));
		app.put("userPasswordResetV2", a::userPasswordResetV2);
		app.put("userPasswordReset", a::userPasswordReset);
		app.put("changePassword", s.authed(a::changePassword));
		app.put("modUser", s.authed(a::modUser));
		app.put("checkeMobileValidatePass", s.authed(c -> a.one("pass", "1".equals(str(c.user, "mobileVerified")) ? 1 : 0)));
		app.put("signin", signin);
		Handler register = app.get("appUserRegister");
		app.put("register", c -> {
			gen.handle(a.call(c, "functionType", "4"));
			Call r = a.call(c, "verifyCode", BackendServer.lastCode(c.p("mobile")));
			return a.one("userId", str(register.handle(r).getAsJsonObject(), "userId"));
		});
		app.put("genMobileVerCode", c -> gen.handle(a.call(c, "functionType", "6")));
		app.put("mobileValidate", s.authed(c -> a.mobileValidate(validate, c)));
		app.put("signout", s.authed(a::signout));
		app.put("getUserBackgroundImg", s.authed(c -> a.one("backgroundImg", str(c.user, "backgroundImg"))));
		app.put("saveOrUpdateBackgroundImg", s.authed(c -> {
			c.user.addProperty("backgroundImg", c.p("backgroundImg"));
			return new JsonObject();
		}));
		app.put("thirdAccountList", s.authed(a::thirdAccountList));
		app.put("bindingThirdAccount", s.authed(a::bindingThirdAccount));
		app.put("unbindingThirdAccount", s.authed(a::unbindingThirdAccount));
		app.put("mall.app.getDeliveryAddressList", s.authed(a::getDeliveryAddressList));
		app.put("mall.app.createDeliveryAddress", s.authed(c -> a.saveAddress(c, new JsonObject())));
		app.put("mall.app.updateDeliveryAddress", s.authed(c -> a.saveAddress(c, a.address(c))));
		app.put("mall.app.deleteDeliveryAddress", s.authed(a::deleteDeliveryAddress));
		app.put("mall.app.setDefaultAddress", s.authed(a::setDefaultAddress));
		app.put("scanTwoBarCode", s.authed(a::scanTwoBarCode));
		app.put("scanQRCode", a::scanQRCode);
		app.put("cityTreeByCurrentCity", a::cityTreeByCurrentCity);
		s.handle(BackendServer.UPFILE, ex -> {
			byte[] out;
			if ("POST".equals(ex.getRequestMethod())) {
				out = a.upload(ex.getRequestBody()).toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			} else {
				synchronized (a.files) {
					out = a.files.get(ex.getRequestURI().getPath());
				}
			}
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null)
				ex.getResponseBody().write(out);
			ex.close();
		});
		// the seed data's pictures under /upfile and /img (splash, CMS, store and vendor logos, goods, car models): one placeholder picture beside this class
		com.sun.net.httpserver.HttpHandler pictures = ex -> {
			byte[] out = null;
			if (ex.getRequestURI().getPath().matches(".*\\.(jpg|png)"))
				out = BackendServer.placeholder();
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null)
				ex.getResponseBody().write(out);
			ex.close();
		};
		s.handle("/upfile/", pictures);
		s.handle("/img/", pictures);
	}

	/** A copy of the call with one param changed. */
	private Call call(Call c, String key, String value) {
		JsonObject p = c.params.deepCopy();
		p.addProperty(key, value);
		return new Call(c.cmd, p, c.auth);
	}

	private JsonObject one(String key, Object value) {
		JsonObject d = new JsonObject();
		if (value instanceof Number)
			d.addProperty(key, (Number) value);
		else
			d.addProperty(key, String.valueOf(value));
		return d;
	}

	/**
	 * By a third-party identity alone (thirdPlatform + openId): signs in the user it is bound to, else 772. With a
	 * password or code as well, signs in as usual and then binds the identity to that user.
	 */
	JsonElement appUserSignin(Handler signin, Call c) {
		String platform = c.p("thirdPlatform"), openId = c.p("openId");
		if (platform.isEmpty() || openId.isEmpty())
			return signin.handle(c);
		if (c.p("password").isEmpty() && c.p("verifyCode").isEmpty()) {
			JsonObject u = boundTo(platform, openId);
			if (u == null)
				throw new Fail(NOT_BOUND, "该第三方账号未绑定平台账号");
			Call own = call(c, "userName", str(u, "userName"));
			own.params.addProperty("password", str(u, "password"));
			return signin.handle(own);
		}
		JsonElement d = signin.handle(c);
		bind(s.user(str(d.getAsJsonObject(), "userName")), platform, openId);
		return d;
	}

	JsonElement userPasswordResetV2(Call c) {
		JsonObject u = s.user(c.p("mobile"));
		if (u == null || !"3".equals(validated.get(str(u, "mobile"))))
			throw new Fail(ERR, "请先验证手机号码");
		if (c.p("password").length() < 6)
			throw new Fail(ERR, "密码至少6位");
		validated.remove(str(u, "mobile"));
		u.addProperty("password", c.p("password"));
		return new JsonObject();
	}

	/** The older reset: login name + its mobile (and e-mail when given) get a new random password sent to the mobile. */
	JsonElement userPasswordReset(Call c) {
		JsonObject u = s.user(c.p("userName"));
		if (u == null || !c.p("mobile").equals(str(u, "mobile")) || !c.p("email").isEmpty() && !c.p("email").equals(str(u, "email")))
			throw new Fail(ERR, "用户名与手机号码不符");
		u.addProperty("password", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
		String m = str(u, "mobile");
		return one("msg", "新密码已发送至手机 " + m.substring(0, 3) + "****" + m.substring(m.length() - 4));
	}

	JsonElement changePassword(Call c) {
		if (!c.p("userName").equals(str(c.user, "userName")) && !c.p("userName").equals(str(c.user, "mobile")))
			throw new Fail(ERR, "只能修改当前账号的密码");
		if (!c.p("oldPassword").equals(str(c.user, "password")))
			throw new Fail(ERR, "原密码错误");
		if (c.p("newPassword").length() < 6)
			throw new Fail(ERR, "密码至少6位");
		c.user.addProperty("password", c.p("newPassword"));
		return new JsonObject();
	}

	/** Changes the given fields of the signed-in user: mobile, birthday + sex, or provinceId + cityId. */
	JsonElement modUser(Call c) {
		String mobile = c.p("mobile");
		if (!mobile.isEmpty()) {
			JsonObject other = s.user(mobile);
			if (other != null && other != c.user)
				throw new Fail(ERR, "该手机号已被使用");
			c.user.addProperty("mobile", mobile);
		}
		for (String k : new String[] { "birthday", "sex", "provinceId", "cityId" })
			if (c.params.has(k))
				c.user.addProperty(k, c.p(k));
		return new JsonObject();
	}

	/** type 1 verifies the user's own number, type 2 replaces it by the new one; the code is the one genMobileVerCode sent. */
	JsonElement mobileValidate(Handler validate, Call c) {
		Call v = call(c, "verifyCode", c.p("verCode"));
		v.params.addProperty("functionType", "6");
		validate.handle(v);
		if ("1".equals(c.p("type")) && !c.p("mobile").equals(str(c.user, "mobile")))
			throw new Fail(ERR, "请验证本账号的手机号码");
		modUser(c);
		c.user.addProperty("mobileVerified", "1");
		return new JsonObject();
	}

	/** Stops pushes to the device of the user's session. */
	JsonElement signout(Call c) {
		if (!c.p("userId").equals(str(c.user, "userId")))
			throw new Fail(ERR, "用户不存在");
		c.user.addProperty("pushId", "");
		return new JsonObject();
	}

	JsonElement thirdAccountList(Call c) {
		JsonArray list = new JsonArray();
		for (JsonElement p : s.store.getAsJsonArray("thirdPlatforms")) {
			JsonObject o = new JsonObject();
			o.add("thirdPlatform", p);
			o.addProperty("bindingStatus", bindings(c.user).has(p.getAsString()) ? "1" : "0");
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("accountList", list);
		return d;
	}

	JsonElement bindingThirdAccount(Call c) {
		if (c.p("openId").isEmpty() || c.p("accessToken").isEmpty())
			throw new Fail(ERR, "第三方授权失败");
		bind(c.user, c.p("thirdPlatform"), c.p("openId"));
		return new JsonObject();
	}

	JsonElement unbindingThirdAccount(Call c) {
		if (bindings(c.user).remove(c.p("thirdPlatform")) == null)
			throw new Fail(ERR, "未绑定该账号");
		return new JsonObject();
	}

	private void bind(JsonObject u, String platform, String openId) {
		if (!s.store.getAsJsonArray("thirdPlatforms").contains(new JsonPrimitive(platform)))
			throw new Fail(ERR, "不支持的第三方平台");
		JsonObject other = boundTo(platform, openId);
		if (other != null && other != u)
			throw new Fail(ERR, "该第三方账号已绑定其他账号");
		bindings(u).addProperty(platform, openId);
	}

	private JsonObject boundTo(String platform, String openId) {
		for (JsonElement e : s.store.getAsJsonArray("users"))
			if (openId.equals(str(bindings(e.getAsJsonObject()), platform)))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject bindings(JsonObject u) {
		if (!u.has("thirdAccounts"))
			u.add("thirdAccounts", new JsonObject());
		return u.getAsJsonObject("thirdAccounts");
	}

	// ---- delivery addresses (store "addresses", shared with the mall orders; at most 10; the default first)

	JsonElement getDeliveryAddressList(Call c) {
		JsonArray mine = addresses(c);
		int size = Math.max(1, (int) num(c.p("onePageNum"), 10));
		c.pageNo = (int) num(c.p("pageNo"), 0);
		c.totalRecordNum = mine.size();
		c.pages = (mine.size() + size - 1) / size;
		JsonArray list = new JsonArray();
		for (int i = c.pageNo * size; i < Math.min(mine.size(), (c.pageNo + 1) * size); i++) {
			JsonObject a = mine.get(i).getAsJsonObject().deepCopy();
			a.remove("userName");
			list.add(a);
		}
		JsonObject d = new JsonObject();
		d.add("list", list);
		return d;
	}

	JsonElement saveAddress(Call c, JsonObject a) {
		for (String k : new String[] { "recipientsName", "recipientsPhone", "locationArea", "detailAddress" }) {
			if (c.p(k).trim().isEmpty())
				throw new Fail(ERR, "请填写完整的收货信息");
			a.addProperty(k, c.p(k).trim());
		}
		if (!a.has("recId")) {
			JsonArray mine = addresses(c);
			if (mine.size() >= 10)
				throw new Fail(ERR, "收货地址不能超过10个");
			int id = 0;
			for (JsonElement e : s.store.getAsJsonArray("addresses"))
				id = Math.max(id, (int) num(str(e.getAsJsonObject(), "recId").replaceAll("\\D", ""), 0));
			a.addProperty("recId", "A" + (id + 1));
			a.addProperty("userName", str(c.user, "userName"));
			a.addProperty("isDefaultAddress", mine.size() == 0 ? "1" : "0");
			s.store.getAsJsonArray("addresses").add(a);
		}
		return one("recId", str(a, "recId"));
	}

	JsonElement deleteDeliveryAddress(Call c) {
		JsonObject a = address(c);
		s.store.getAsJsonArray("addresses").remove(a);
		JsonArray mine = addresses(c);
		if ("1".equals(str(a, "isDefaultAddress")) && mine.size() > 0)
			mine.get(0).getAsJsonObject().addProperty("isDefaultAddress", "1");
		return new JsonObject();
	}

	JsonElement setDefaultAddress(Call c) {
		JsonObject a = address(c);
		for (JsonElement e : addresses(c))
			e.getAsJsonObject().addProperty("isDefaultAddress", e == a ? "1" : "0");
		return new JsonObject();
	}

	/** The signed-in user's addresses, the default first. */
	private JsonArray addresses(Call c) {
		JsonArray l = new JsonArray();
		for (String dflt : new String[] { "1", "0" })
			for (JsonElement e : s.store.getAsJsonArray("addresses"))
				if (str(e.getAsJsonObject(), "userName").equals(str(c.user, "userName")) && dflt.equals(str(e.getAsJsonObject(), "isDefaultAddress")))
					l.add(e);
		return l;
	}

	private JsonObject address(Call c) {
		for (JsonElement e : addresses(c))
			if (str(e.getAsJsonObject(), "recId").equals(c.p("recId")))
				return e.getAsJsonObject();
		throw new Fail(ERR, "收货地址不存在");
	}

	private static double num(String v, double dflt) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The cities grouped by initial letter (A..Z), and the one nearest to posLongitude/posLatitude when they are sent. */
	JsonElement cityTreeByCurrentCity(Call c) {
		Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
		JsonObject near = null;
		double lng = num(c.p("posLongitude"), 0), lat = num(c.p("posLatitude"), 0), best = Double.MAX_VALUE;
		for (JsonElement e : s.store.getAsJsonArray("cities")) {
			JsonObject city = new JsonObject(), o = e.getAsJsonObject();
			for (String k : new String[] { "cityName", "cityId", "provinceId" })
				city.add(k, o.get(k));
			byLetter.computeIfAbsent(str(o, "letter"), k -> new JsonArray()).add(city);
			double d = Math.pow(num(str(o, "longitude"), 0) - lng, 2) + Math.pow(num(str(o, "latitude"), 0) - lat, 2);
			if ((lng != 0 || lat != 0) && d < best) {
				best = d;
				near = city;
			}
		}
		JsonArray letters = new JsonArray();
		for (Entry<String, JsonArray> e : byLetter.entrySet()) {
			JsonObject l = new JsonObject();
			l.addProperty("letter", e.getKey());
			l.add("cityList", e.getValue());
			letters.add(l);
		}
		JsonObject d = new JsonObject();
		d.add("letterList", letters);
		if (near != null)
			d.add("currentCity", near);
		return d;
	}

	// ---- web login by scanned code, upload

	/** Confirms the web sign-in waiting under the code's pushId for the signed-in user. */
	JsonElement scanTwoBarCode(Call c) {
		Matcher m = Pattern.compile("[?&]pushId=([^&?]+)").matcher(c.p("twoBarCode"));
		if (!m.find())
			throw new Fail(ERR, "无效的二维码");
		JsonObject logins = s.store.getAsJsonObject("webLogins");
		if (!logins.has(m.group(1)))
			throw new Fail(ERR, "二维码已失效，请刷新网页");
		logins.addProperty(m.group(1), str(c.user, "userName"));
		return new JsonObject();
	}

	/**
	 * A scanned device code (QRCodeType 1; any other code is 0): status 13 with the plate and owner of the car it is
	 * bound to, else status 2 with the device's own account, made on its first scan (isFirstLogin 1; the name is
	 * "dev_" and the code, which the legacy add-car screen cuts back to the code).
	 */
	JsonElement scanQRCode(Call c) {
		String code = c.p("codeText").trim();
		JsonObject dev = s.store.getAsJsonObject("devices").getAsJsonObject(code), d = new JsonObject(), attrs = new JsonObject();
		d.addProperty("QRCodeType", dev == null ? "0" : "1");
		if (dev == null)
			return d;
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (code.equals(str(e.getAsJsonObject(), "deviceId"))) {
				attrs.addProperty("status", "13");
				attrs.add("userName", e.getAsJsonObject().getAsJsonArray("users").get(0));
				attrs.add("plateNo", e.getAsJsonObject().get("lpno"));
			}
		if (!attrs.has("status")) {
			JsonObject u = s.user("dev_" + code);
			attrs.addProperty("status", "2");
			attrs.addProperty("isFirstLogin", u == null ? 1 : 0);
			if (u == null) {
				int id = 1000;
				for (JsonElement e : s.store.getAsJsonArray("users"))
					id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "userId")));
				u = new JsonObject();
				u.addProperty("userId", String.valueOf(id + 1));
				u.addProperty("userName", "dev_" + code);
				u.addProperty("password", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
				u.addProperty("mobile", "");
				u.addProperty("mobileVerified", "0");
				s.store.getAsJsonArray("users").add(s.withDefaults(u));
			}
			attrs.add("userName", u.get("userName"));
			attrs.add("password", u.get("password"));
		}
		d.add("attrs", attrs);
		return d;
	}

	/** Body: one JSON line {fileName, fileType, from, to, fileSize, isPublic}, a newline, then the file's bytes. */
	private JsonObject upload(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1 && b != '\n';)
			head.write(b);
		JsonObject h = JsonParser.parseString(head.toString("UTF-8")).getAsJsonObject();
		byte[] data = in.readAllBytes();
		String name = str(h, "fileName"), path = BackendServer.UPFILE + "/" + UUID.randomUUID().toString().replace("-", "")
				+ (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		synchronized (files) {
			files.put(path, data);
		}
		String url = "http://127.0.0.1:" + s.port() + path;
		JsonObject r = new JsonObject();
		r.addProperty("fileUrl", url);
		r.addProperty("thumbnailUrl", url);
		r.add("type", h.get("fileType"));
		return r;
	}
}
