// The new-car cmds of the stand-in backend (MyApplication.APP_URL): the brands a service provider's dealers
// sell, their series and styles (with the asking store's dealer price), a style's specs, a series' pictures,
// the provider's stores selling a series grouped by city, and test-drive bookings kept in the store
// (seed data: newcar-data.json; the stores themselves: the store's stores).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class NewCarCmds {
	static void register(BackendServer s) {
		s.seed("newcar-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("cmsGetBrandInfo", c -> brands(s, c));
		app.put("cmsGetSeriesOfBrand", c -> series(s, c));
		app.put("cmsGetStyleOfSeries", c -> styles(s, c));
		app.put("vehicleStyleDetail", c -> {
			JsonObject st = find(s, "newCarStyles", "styleId", c.p("styleId"), "该车型不存在"), d = st.getAsJsonObject("specs").deepCopy();
			if (!d.has("CarColorList"))
				d.add("CarColorList", new JsonArray());
			d.add("CarReferPrice", st.get("recommondPrice"));
			return d;
		});
		app.put("vehicleProductPic", c -> {
			JsonObject d = new JsonObject();
			d.add("picList", find(s, "newCarSeries", "id", c.p("productId"), "该车系不存在").get("pics").deepCopy());
			return d;
		});
		app.put("getCityStore", c -> cityStores(s, c));
		app.put("addBookTestdrive", s.authed(c -> testDrive(s, c)));
	}

	static JsonObject find(BackendServer s, String table, String key, String id, String note) {
		for (JsonElement e : s.store.getAsJsonArray(table))
			if (str(e.getAsJsonObject(), key).equals(id))
				return e.getAsJsonObject();
		throw new Fail(BackendServer.ERR, note);
	}

	/** The dealers (new-car side of the stores) of a service provider (all when empty), each with its store. */
	static List<JsonObject[]> dealers(BackendServer s, String carrierId) {
		List<JsonObject[]> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("newCarDealers"))
			for (JsonElement st : s.store.getAsJsonArray("stores"))
				if (str(st.getAsJsonObject(), "deptId").equals(str(e.getAsJsonObject(), "deptId"))
						&& (carrierId.isEmpty() || carrierId.equals(str(st.getAsJsonObject(), "corpId"))))
					l.add(new JsonObject[] { e.getAsJsonObject(), st.getAsJsonObject() });
		return l;
	}

	static boolean sells(JsonObject dealer, String brandId) {
		for (JsonElement b : dealer.getAsJsonArray("brandIds"))
			if (b.getAsString().equals(brandId))
				return true;
		return false;
	}

	/** The brands the provider's dealers sell, by sort tag. */
	static JsonElement brands(BackendServer s, Call c) {
		List<JsonObject> l = new ArrayList<>();
		List<JsonObject[]> dealers = dealers(s, c.p("carrierId"));
		for (JsonElement e : s.store.getAsJsonArray("newCarBrands"))
			for (JsonObject[] d : dealers)
				if (sells(d[0], str(e.getAsJsonObject(), "id"))) {
					l.add(e.getAsJsonObject());
					break;
				}
		l.sort(Comparator.comparing(o -> str(o, "sortTag")));
		JsonArray list = new JsonArray();
		l.forEach(list::add);
		return MallCmds.list("dataList", list);
	}

	static List<JsonObject> stylesOf(BackendServer s, String seriesId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("newCarStyles"))
			if (str(e.getAsJsonObject(), "seriesId").equals(seriesId))
				l.add(e.getAsJsonObject());
		return l;
	}

	/** A brand's series, those of one parent together, each with its guide price range (万), displacements and picture count. */
	static JsonElement series(BackendServer s, Call c) {
		find(s, "newCarBrands", "id", c.p("brandId"), "该品牌不存在");
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("newCarSeries"))
			if (str(e.getAsJsonObject(), "brandId").equals(c.p("brandId")))
				l.add(e.getAsJsonObject());
		l.sort(Comparator.comparing(o -> str(o, "parentName")));
		JsonArray list = new JsonArray();
		for (JsonObject se : l) {
			double min = Double.MAX_VALUE, max = 0;
			Set<String> displacements = new LinkedHashSet<>();
			for (JsonObject st : stylesOf(s, str(se, "id"))) {
				double p = MallCmds.num(str(st, "recommondPrice"));
				if (p > 0) {
					min = Math.min(min, p);
					max = Math.max(max, p);
				}
				displacements.add(str(st.getAsJsonObject("specs"), "Engine_ExhaustForFloat"));
			}
			displacements.remove("");
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "name", "parentName", "imageUrl", "level" })
				o.add(k, se.get(k));
			o.addProperty("priceRange", max == 0 ? "" : (min == max ? fmt(max) : fmt(min) + "-" + fmt(max)) + "万");
			o.addProperty("galleryCount", String.valueOf(se.getAsJsonArray("pics").size()));
			o.addProperty("displacementList", String.join(" / ", displacements));
			list.add(o);
		}
		return MallCmds.list("dataList", list);
	}

	static String fmt(double v) {
		return new java.math.BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
	}

	/** A series' styles, newest year first, with the dealer price of the asking store where it sets one. */
	static JsonElement styles(BackendServer s, Call c) {
		find(s, "newCarSeries", "id", c.p("seriesId"), "该车系不存在");
		List<JsonObject> l = stylesOf(s, c.p("seriesId"));
		l.sort(Comparator.comparing((JsonObject o) -> str(o, "styleYear")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject st : l) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "styleId", "styleYear", "styleName", "recommondPrice" })
				o.add(k, st.get(k));
			o.addProperty("merchantPrice", str(st.getAsJsonObject("dealerPrices"), c.p("carrierDeptId")));
			list.add(o);
		}
		return MallCmds.list("dataList", list);
	}

	/** The provider's stores selling the series' brand, grouped by city in the order first met. */
	static JsonElement cityStores(BackendServer s, Call c) {
		String brandId = str(find(s, "newCarSeries", "id", c.p("productId"), "该车系不存在"), "brandId");
		Map<String, JsonObject> cities = new LinkedHashMap<>();
		for (JsonObject[] d : dealers(s, c.p("vspId"))) {
			if (!sells(d[0], brandId))
				continue;
			JsonObject city = cities.computeIfAbsent(str(d[1], "cityId"), k -> {
				JsonObject o = new JsonObject();
				o.addProperty("cityId", k);
				o.add("cityName", d[1].get("cityName"));
				o.add("storeList", new JsonArray());
				return o;
			});
			JsonObject o = new JsonObject();
			o.add("storeId", d[1].get("deptId"));
			o.add("storeName", d[1].get("deptName"));
			for (String k : new String[] { "salePhone", "servicePhone", "rescuePhone" })
				o.add(k, d[0].get(k));
			city.getAsJsonArray("storeList").add(o);
		}
		JsonArray list = new JsonArray();
		cities.values().forEach(list::add);
		return MallCmds.list("cityList", list);
	}

	/** Books a test drive of a series at a store selling it, for a named person with a mobile number, on a later day. */
	static JsonElement testDrive(BackendServer s, Call c) {
		JsonObject series = find(s, "newCarSeries", "id", c.p("productId"), "该车系不存在"), dealer = null;
		for (JsonObject[] d : dealers(s, ""))
			if (str(d[1], "deptId").equals(c.p("storeId")) && sells(d[0], str(series, "brandId")))
				dealer = d[1];
		if (dealer == null)
			throw new Fail(BackendServer.ERR, "该门店不提供此车系的试驾");
		if (c.p("userName").trim().isEmpty() || !c.p("mobilephone").matches("1\\d{10}"))
			throw new Fail(BackendServer.ERR, "请填写姓名和正确的手机号码");
		if (!c.p("bookTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || c.p("bookTime").substring(0, 10).compareTo(MallCmds.today()) <= 0)
			throw new Fail(BackendServer.ERR, "预约时间须晚于今天");
		JsonArray all = s.store.getAsJsonArray("testDrives");
		JsonObject b = new JsonObject();
		b.addProperty("bookId", "T" + (1001 + all.size()));
		b.addProperty("userId", str(c.user, "userId"));
		for (String k : new String[] { "userName", "mobilephone", "storeId", "productId", "bookTime" })
			b.addProperty(k, c.p(k).trim());
		b.add("storeName", dealer.get("deptName"));
		b.add("productName", series.get("name"));
		b.addProperty("status", "0");
		b.addProperty("createTime", MallCmds.now());
		all.add(b);
		JsonObject d = new JsonObject();
		d.add("bookId", b.get("bookId"));
		return d;
	}
}
