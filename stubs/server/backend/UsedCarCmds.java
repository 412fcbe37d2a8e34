// The second-hand car and box-menu cmds of the stand-in backend (MyApplication.APP_URL) beside FourSCmds: a user's
// offer to sell a car (saleSecondhandVehicle: its photo comes inline and is served under /usedcar/photos/; the
// offer joins FourSCmds' usedCars with status 0 until the user's 4S store publishes it), the dealer behind a
// listing (serviceDeptDetail: FourSCmds' stores with their details) and the insurers and auto-parts firms online
// (insureCorpList, accessoryCorpList). Seed data: usedcar-data.json. The brand > series > style lists
// (vehicleBrandInfoV3 ...) are VehicleTripCmds'.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class UsedCarCmds {
	static final int ERR = BackendServer.ERR;

	static void register(BackendServer s) {
		s.seed("usedcar-data.json");
		Map<String, byte[]> photos = new ConcurrentHashMap<>();
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("saleSecondhandVehicle", s.authed(c -> sell(s, c, photos)));
		app.put("serviceDeptDetail", c -> dept(s, c.p("deptId")));
		app.put("insureCorpList", c -> MallCmds.list("corpList", s.store.getAsJsonArray("insureCorps").deepCopy()));
		app.put("accessoryCorpList", c -> MallCmds.list("corpList", s.store.getAsJsonArray("accessoryCorps").deepCopy()));
		s.handle("/usedcar/photos/", ex -> {
			byte[] out = photos.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null)
				ex.getResponseBody().write(out);
			ex.close();
		});
	}

	/**
	 * An offer to sell a car: contact, a brand > series (> style) of the catalogue, registration date (not in the
	 * future), mileage and price (万) above 0, and a JPEG photo (Base64); the car, if named, must be the user's.
	 */
	static JsonElement sell(BackendServer s, Call c, Map<String, byte[]> photos) {
		for (String k : new String[] { "userName", "mobile", "brandId", "productId", "displacement", "distanceRun", "registrationTime", "price", "fileContent" })
			if (c.p(k).trim().isEmpty())
				throw new Fail(ERR, "请填写完整的车辆信息");
		if (!c.p("mobile").matches("1\\d{10}"))
			throw new Fail(ERR, "手机号码格式不正确");
		if (!(MallCmds.num(c.p("price")) > 0) || !(MallCmds.num(c.p("distanceRun")) > 0))
			throw new Fail(ERR, "请填写正确的里程和价格");
		String registered = MallCmds.day(c.p("registrationTime"));
		if (registered.isEmpty() || registered.compareTo(MallCmds.today()) > 0)
			throw new Fail(ERR, "上牌时间不正确");
		JsonObject brand = VehicleTripCmds.named(s.store.getAsJsonArray("carBrands"), "id", c.p("brandId"));
		JsonObject product = VehicleTripCmds.named(VehicleTripCmds.catalog(s, "carProducts", c.p("brandId")), "id", c.p("productId"));
		JsonObject style = c.p("styleId").isEmpty() ? null : VehicleTripCmds.named(VehicleTripCmds.catalog(s, "carStyles", c.p("productId")), "styleId", c.p("styleId"));
		if (brand == null || product == null || style == null && !c.p("styleId").isEmpty())
			throw new Fail(ERR, "车型不存在");
		if (!c.p("vehicleId").isEmpty())
			MallCmds.vehicle(s, c, c.p("vehicleId"));
		byte[] photo;
		try {
			photo = Base64.getUrlDecoder().decode(c.p("fileContent").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			photo = new byte[0];
		}
		if (photo.length < 3 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8)
			throw new Fail(ERR, "图片格式不正确");
		JsonArray cars = s.store.getAsJsonArray("usedCars");
		String id = "S" + (cars.size() + 1), path = "/usedcar/photos/" + id + ".jpg";
		photos.put(path, photo);
		JsonObject o = new JsonObject();
		o.addProperty("recUid", id);
		o.add("cityId", c.user.get("cityId"));
		o.addProperty("status", "0");
		o.addProperty("userName", str(c.user, "userName"));
		o.add("deptId", c.user.get("operatorDeptId"));
		o.addProperty("source", "个人");
		o.addProperty("productName", str(brand, "name") + " " + str(product, "name") + (style == null ? "" : " " + str(style, "styleName")));
		for (String k : new String[] { "brandId", "productId", "styleId", "vehicleId", "price", "distanceRun", "displacement", "transmissionType", "hasAccident" })
			o.addProperty(k, c.p(k));
		o.addProperty("licenseDate", registered);
		o.addProperty("contactName", c.p("userName"));
		o.addProperty("mobilephone", c.p("mobile"));
		o.addProperty("publishTime", MallCmds.now());
		JsonArray urls = new JsonArray();
		urls.add("{base}" + path);
		o.add("picUrl", urls);
		cars.add(o);
		return new JsonObject();
	}

	/** A dealer's name (FourSCmds' stores), description, address, phone and kind. */
	static JsonElement dept(BackendServer s, String deptId) {
		JsonObject info = s.store.getAsJsonObject("deptInfos").getAsJsonObject(deptId);
		for (JsonElement e : s.store.getAsJsonArray("stores"))
			if (info != null && str(e.getAsJsonObject(), "deptId").equals(deptId)) {
				JsonObject d = info.deepCopy();
				d.add("deptName", e.getAsJsonObject().get("deptName"));
				return d;
			}
		throw new Fail(ERR, "商户不存在");
	}
}
