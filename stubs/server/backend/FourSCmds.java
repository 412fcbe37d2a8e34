// The 4S dealer cmds of the stand-in backend (MyApplication.APP_URL) answered so far: the provider's stores by
// city, online maintenance bookings with their history and rating, the complaint, suggestion and
// cooperation forms, store scopes, cms item details and event sign-ups (cmsApplies), nearby merchants (pois, users add unapproved ones) and POI
// categories, cars for rent, second-hand cars, insurers, renewal premiums and new-car
// purchase costs (cash or loan), all kept in the store
// (seed data: fours-data.json; cms items: the store's cmsInfos).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class FourSCmds {
	static void register(BackendServer s) {
		s.seed("fours-data.json");
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("onlineBookingV1", s.authed(c -> book(s, c)));
		app.put("cmsGetCityStore", c -> cityStores(s, c));
		app.put("onlineBookingHis", s.authed(c -> bookings(s, c)));
		app.put("onlineBookingEvaluate", s.authed(c -> evaluate(s, c)));
		app.put("vehicleComplain", s.authed(c -> complain(s, c)));
		app.put("gidAppSuggest", s.authed(c -> form(s, c, "suggestType", "content")));
		app.put("saveComplaintOrAdvice", s.authed(c -> form(s, c, "feedbackType", "complaintOrAdviceContent")));
		app.put("saveBusinessCooperation", s.authed(c -> form(s, c, "mobilephone", "content")));
		app.put("cmsDeptScope", c -> deptScope(s, c));
		app.put("cmsInfoDetail", c -> infoDetail(s, c));
		app.put("cmsApply4Activity", s.authed(c -> apply(s, c)));
		app.put("appInsuranceCompanyList", c -> MallCmds.list("dataList", s.store.getAsJsonArray("insurers").deepCopy()));
		app.put("renewalCalculation", c -> premiums(c));
		app.put("paidInFull", c -> {
			JsonObject d = purchaseCosts(c);
			d.addProperty("allCost", String.valueOf(Math.round(MallCmds.num(c.p("price"))) + sum(d, "purchaseTax", "lpnoFee", "compulInsurance", "commerInsurance")));
			return d;
		});
		app.put("paidInLoan", c -> loan(c));
		app.put("getSecondhandVehicleList", c -> usedCars(s, c));
		app.put("getSecondhandVehicleInfo", c -> {
			for (JsonElement e : s.store.getAsJsonArray("usedCars"))
				if (str(e.getAsJsonObject(), "recUid").equals(c.p("recUid"))) {
					JsonObject d = e.getAsJsonObject().deepCopy();
					d.addProperty("age", age(str(d, "licenseDate")));
					d.addProperty("distanceRun", String.valueOf(Math.round(MallCmds.num(str(d, "distanceRun")) * 10000))); // the list's 万公里, in 公里
					return d;
				}
			throw new Fail(BackendServer.ERR, "该车辆已下架");
		});
		app.put("vehicleRentList", c -> rentCars(s, c));
		app.put("vehicleRentDetail", c -> {
			for (JsonElement e : s.store.getAsJsonArray("rentCars"))
				if (str(e.getAsJsonObject(), "recUid").equals(c.p("recUid")))
					return e.getAsJsonObject().deepCopy();
			throw new Fail(BackendServer.ERR, "该车辆已下架");
		});
		app.put("findBusinessList", c -> businesses(s, c));
		app.put("cxzPoiDetail", c -> poiDetail(s, c));
		app.put("cxzPoiDetailDistance", c -> poiDetail(s, c));
		app.put("cxzPoiSearchDistance", c -> poiSearch(s, c));
		app.put("generalAddPoiInfo", s.authed(c -> addPoi(s, c)));
		app.put("carrierPoiTypeList", c -> MallCmds.list("dataList", poiTypes(s, c.p("carrierId"))));
		app.put("isSerContactOutOfDate", s.authed(c -> {
			String end = str(MallCmds.vehicle(s, c, c.p("objId")), "contractEndDate");
			JsonObject d = new JsonObject();
			d.addProperty("isOut", !end.isEmpty() && end.compareTo(MallCmds.today()) < 0 ? "1" : "0");
			return d;
		}));
	}

	/**
	 * Renewal premiums of a car of the price (yuan) and seat count (5, 8, 11) from the start date (a date as the picker writes it):
	 * selectable rows [cover, premium] for third-party, seat and add-on risks, fixed premiums for the others, and
	 * the non-deductible rates (a premium for vehicle loss and theft), all whole yuan.
	 */
	static JsonElement premiums(Call c) {
		double price = MallCmds.num(c.p("price"));
		if (!(price > 0) || !c.p("seatNum").matches("5|8|11"))
			throw new Fail(BackendServer.ERR, "请填写正确的车价和座位数");
		if (MallCmds.day(c.p("startDate")).isEmpty())
			throw new Fail(BackendServer.ERR, "请选择正确的保险起期");
		int seats = Integer.parseInt(c.p("seatNum")), k = seats < 6 ? 0 : 1;
		String[] covers = { "5万", "10万", "15万", "20万", "30万", "50万", "100万" };
		int[][] third = { { 673, 972, 1108, 1204, 1359, 1631, 2124 }, { 624, 880, 1004, 1091, 1231, 1477, 1925 } };
		int[] seatCover = { 10000, 20000, 30000, 50000, 100000 };
		JsonArray thirdRows = new JsonArray(), driverRows = new JsonArray(), passengerRows = new JsonArray();
		for (int i = 0; i < covers.length; i++)
			thirdRows.add(row(covers[i], third[k][i] * (seats > 10 ? 1.1 : 1)));
		for (int cover : seatCover) {
			driverRows.add(row(cover / 10000 + "万", cover * (k == 0 ? 0.0042 : 0.0040)));
			passengerRows.add(row(cover / 10000 + "万/座", cover * (k == 0 ? 0.0027 : 0.0026) * (seats - 1)));
		}
		long loss = Math.round((k == 0 ? 539 : 646) + price * (k == 0 ? 0.0128 : 0.0107)), theft = Math.round(120 + price * 0.0049);
		double[] scratch = price < 300000 ? new double[] { 400, 570, 760, 1140 } : price < 500000 ? new double[] { 585, 900, 1170, 1780 } : new double[] { 850, 1100, 1500, 2250 };
		JsonArray glass = new JsonArray(), scratchRows = new JsonArray();
		glass.add(row("国产玻璃", price * 0.0019));
		glass.add(row("进口玻璃", price * 0.0031));
		String[] scratchCovers = { "2千", "5千", "1万", "2万" };
		for (int i = 0; i < scratch.length; i++)
			scratchRows.add(row(scratchCovers[i], scratch[i]));
		JsonObject base = new JsonObject(), add = new JsonObject(), non = new JsonObject(), d = new JsonObject();
		base.add("thirdPartyLiability", meta(thirdRows));
		base.add("driverSeatRisk", meta(driverRows));
		base.add("passengerSeatRisk", meta(passengerRows));
		base.addProperty("vehicleLoss", String.valueOf(loss));
		base.addProperty("againstTheft", String.valueOf(theft));
		add.add("riskOfBreakage", meta(glass));
		add.add("bodyScratch", meta(scratchRows));
		add.addProperty("combustion", String.valueOf(Math.round(price * 0.0015)));
		add.addProperty("wadingLoss", String.valueOf(Math.round(loss * 0.05)));
		add.addProperty("stopLoss", "0.1");
		for (String n : new String[] { "thirdPartyLiabilityNonComp", "driverSeatRiskNonComp", "passengerSeatRiskNonComp", "additionInsuranceNonComp" })
			non.addProperty(n, "0.15");
		non.addProperty("vehicleLossNonComp", String.valueOf(Math.round(loss * 0.15)));
		non.addProperty("againstTheftNonComp", String.valueOf(Math.round(theft * 0.2)));
		d.add("baseInsurance", base);
		d.add("additionInsurance", add);
		d.add("nonCompensationInsurance", non);
		d.addProperty("compulInsurance", k == 0 ? "950" : "1100");
		return d;
	}

	/** Purchase tax (10 % of the price without VAT), licence fee, compulsory and a common commercial cover (vehicle loss, 20万 third party, non-deductible) of the guide price. */
	static JsonObject purchaseCosts(Call c) {
		double price = MallCmds.num(c.p("price")), factory = MallCmds.num(c.p("factoryPrice"));
		if (!(price > 0))
			throw new Fail(BackendServer.ERR, "请输入购车价格");
		c.params.addProperty("price", String.valueOf(Double.isNaN(factory) ? price : factory));
		c.params.addProperty("seatNum", MallCmds.num(c.p("seatNum")) < 6 ? "5" : MallCmds.num(c.p("seatNum")) <= 10 ? "8" : "11");
		c.params.addProperty("startDate", MallCmds.today());
		JsonObject q = (JsonObject) premiums(c), base = q.getAsJsonObject("baseInsurance"), d = new JsonObject();
		c.params.addProperty("price", String.valueOf(price));
		long loss = Long.parseLong(str(base, "vehicleLoss")), third = base.getAsJsonObject("thirdPartyLiability").getAsJsonArray("value").get(3).getAsJsonArray().get(1).getAsLong();
		d.addProperty("purchaseTax", String.valueOf(Math.round(price / 1.13 * 0.1)));
		d.addProperty("lpnoFee", "500");
		d.add("compulInsurance", q.get("compulInsurance"));
		d.addProperty("commerInsurance", String.valueOf(Math.round((loss + third) * 1.15)));
		return d;
	}

	static long sum(JsonObject d, String... keys) {
		long n = 0;
		for (String k : keys)
			n += Long.parseLong(str(d, k));
		return n;
	}

	/** A loan of the price less a down payment of downPayment tenths, over loanPeriod years at annualRate %, repaid in equal or decreasing instalments. */
	static JsonElement loan(Call c) {
		if (!c.p("downPayment").matches("[1-9]") || !c.p("loanPeriod").matches("[1-5]") || !(MallCmds.num(c.p("annualRate")) > 0))
			throw new Fail(BackendServer.ERR, "请选择首付比例、贷款年限并填写年利率");
		JsonObject d = purchaseCosts(c), eq = new JsonObject(), dec = new JsonObject();
		double price = MallCmds.num(c.p("price")), r = MallCmds.num(c.p("annualRate")) / 1200, first = Math.round(price * Integer.parseInt(c.p("downPayment")) / 10);
		int n = 12 * Integer.parseInt(c.p("loanPeriod"));
		double loan = price - first, month = loan * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1), decInterest = loan * r * (n + 1) / 2;
		long firstCost = Math.round(first) + sum(d, "purchaseTax", "lpnoFee", "compulInsurance", "commerInsurance");
		for (JsonObject o : new JsonObject[] { eq, dec }) {
			o.addProperty("loanCost", String.valueOf(Math.round(loan)));
			o.addProperty("loanMonths", String.valueOf(n));
		}
		eq.addProperty("costPerMonth", String.valueOf(Math.round(month)));
		eq.addProperty("allInterest", String.valueOf(Math.round(month * n - loan)));
		eq.addProperty("loanAndInterest", String.valueOf(Math.round(month * n)));
		dec.addProperty("firstMonthCost", String.valueOf(Math.round(loan / n + loan * r)));
		dec.addProperty("decCostPerMonth", String.format(java.util.Locale.ROOT, "%.2f", loan / n * r));
		dec.addProperty("allInterest", String.valueOf(Math.round(decInterest)));
		dec.addProperty("loanAndInterest", String.valueOf(Math.round(loan + decInterest)));
		d.addProperty("firstCost", String.valueOf(firstCost));
		d.addProperty("equaAllCost", String.valueOf(firstCost + Math.round(month * n)));
		d.add("equalInstalment", eq);
		d.add("decreaseInstalment", dec);
		return d;
	}

	static JsonArray row(String cover, double premium) {
		JsonArray r = new JsonArray();
		r.add(cover);
		r.add(String.valueOf(Math.round(premium)));
		return r;
	}

	static JsonObject meta(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("value", rows);
		return o;
	}

	/** Years (one decimal) since the licence date. */
	static String age(String licenseDate) {
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(licenseDate), java.time.LocalDate.now());
		return String.valueOf(Math.round(days / 36.525) / 10.0);
	}

	/**
	 * Second-hand cars on sale (status 1) in the city, newest first; ageRange 1 up to a year, 2 1-3, 3 3-5, 4 over 5
	 * years; priceRange (万) 1 under 5, 2 5-10, 3 10-20, 4 over 20; brandId; 0 or empty for any.
	 */
	static JsonElement usedCars(BackendServer s, Call c) {
		double[][] ages = { { 0, 1 }, { 1, 3 }, { 3, 5 }, { 5, 1e9 } }, prices = { { 0, 5 }, { 5, 10 }, { 10, 20 }, { 20, 1e9 } };
		java.util.List<JsonObject> l = new java.util.ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("usedCars")) {
			JsonObject o = e.getAsJsonObject();
			double age = Double.parseDouble(age(str(o, "licenseDate"))), price = MallCmds.num(str(o, "price"));
			int a = (int) MallCmds.num(c.p("ageRange")), p = (int) MallCmds.num(c.p("priceRange"));
			if (str(o, "cityId").equals(c.p("cityId")) && "1".equals(str(o, "status"))
					&& (c.p("brandId").isEmpty() || "0".equals(c.p("brandId")) || c.p("brandId").equals(str(o, "brandId")))
					&& (a < 1 || a > 4 || age >= ages[a - 1][0] && age < ages[a - 1][1]) && (p < 1 || p > 4 || price >= prices[p - 1][0] && price < prices[p - 1][1]))
				l.add(o);
		}
		l.sort((x, y) -> str(y, "publishTime").compareTo(str(x, "publishTime")));
		int size = (int) Math.max(1, c.params.has("onePageNum") ? MallCmds.num(c.p("onePageNum")) : 10), page = (int) Math.max(0, MallCmds.num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "recUid", "productName", "price", "publishTime", "distanceRun" })
				o.add(k, l.get(i).get(k));
			o.addProperty("age", age(str(l.get(i), "licenseDate")));
			o.add("picUrl", l.get(i).getAsJsonArray("picUrl").get(0));
			list.add(o);
		}
		c.pageNo = page;
		c.totalRecordNum = l.size();
		c.pages = (l.size() + size - 1) / size;
		return MallCmds.list("vehicleList", list);
	}

	/** The cars for rent in a city with the status asked (1 available), a page of onePageNum. */
	static JsonElement rentCars(BackendServer s, Call c) {
		java.util.List<JsonObject> l = new java.util.ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("rentCars")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "cityId").equals(c.p("cityId")) && (c.p("status").isEmpty() || c.p("status").equals(str(o, "status"))))
				l.add(o);
		}
		int size = (int) Math.max(1, c.params.has("onePageNum") ? MallCmds.num(c.p("onePageNum")) : 10), page = (int) Math.max(0, MallCmds.num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "recUid", "productName", "dailyRentPrice", "color", "deptName", "engineDisplacement" })
				o.add(k, l.get(i).get(k));
			o.add("picUrl", l.get(i).getAsJsonArray("picUrl").get(0));
			list.add(o);
		}
		c.pageNo = page;
		c.totalRecordNum = l.size();
		c.pages = (l.size() + size - 1) / size;
		return MallCmds.list("vehicleList", list);
	}

	/** The POIs of a category within the radius (metres) of the point, nearest first, each with its distance. */
	static java.util.List<JsonObject> near(BackendServer s, Call c, String radius) {
		double lat = MallCmds.num(c.p("latitude")), lng = MallCmds.num(c.p("longitude")), max = MallCmds.num(c.p(radius));
		if (Double.isNaN(lat) || Double.isNaN(lng))
			throw new Fail(BackendServer.ERR, "位置信息错误");
		java.util.List<JsonObject> l = new java.util.ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("pois")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			long d = Math.round(MallCmds.metres(lat, lng, MallCmds.num(str(o, "latitude")), MallCmds.num(str(o, "longitude"))));
			if (str(o, "categoryId").equals(c.p("category")) && "1".equals(str(o, "approveStatus")) && (Double.isNaN(max) || d <= max)) {
				o.addProperty("distance", String.valueOf(d));
				l.add(o);
			}
		}
		l.sort(java.util.Comparator.comparingLong(o -> Long.parseLong(str(o, "distance"))));
		return l;
	}

	/** findBusinessList: pages from 1 of limit merchants. */
	static JsonElement businesses(BackendServer s, Call c) {
		java.util.List<JsonObject> l = near(s, c, "radius");
		int size = (int) Math.max(1, c.params.has("limit") ? MallCmds.num(c.p("limit")) : 20), page = (int) Math.max(1, MallCmds.num(c.p("page")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
			JsonObject p = l.get(i), b = new JsonObject();
			String[][] keys = { { "business_id", "poiId" }, { "name", "poiName" }, { "address", "address" }, { "telephone", "telephone" }, { "latitude", "latitude" },
					{ "longitude", "longitude" }, { "distance", "distance" }, { "photo_url", "poiImg" }, { "s_photo_url", "poiImg" } };
			for (String[] k : keys)
				b.add(k[0], p.get(k[1]));
			b.addProperty("fromPoiFlag", "1");
			list.add(b);
		}
		c.pageNo = page;
		c.totalRecordNum = l.size();
		c.pages = (l.size() + size - 1) / size;
		return MallCmds.list("dataList", list);
	}

	/** cxzPoiSearchDistance: pages from 0 of pageSize POIs within distance metres. */
	static JsonElement poiSearch(BackendServer s, Call c) {
		java.util.List<JsonObject> l = near(s, c, "distance");
		int size = (int) Math.max(1, c.params.has("pageSize") ? MallCmds.num(c.p("pageSize")) : 10), page = (int) Math.max(0, MallCmds.num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) {
			JsonObject p = l.get(i), o = new JsonObject();
			for (String[] k : new String[][] { { "poiId", "poiId" }, { "name", "poiName" }, { "address", "address" }, { "telephone", "telephone" },
					{ "distance", "distance" }, { "logoPic", "logo" }, { "category", "categoryId" }, { "latitude", "latitude" }, { "longitude", "longitude" } })
				o.add(k[0], p.get(k[1]));
			o.addProperty("isVendor", str(p, "isVendor").isEmpty() ? "0" : str(p, "isVendor"));
			list.add(o);
		}
		c.pageNo = page;
		c.totalRecordNum = l.size();
		c.pages = (l.size() + size - 1) / size;
		JsonObject d = new JsonObject();
		d.add("POIArray", list);
		return d;
	}

	/** A merchant offered by a user (categoryId 1 rental, 2 4S, 3 repair, 4 parts): kept unapproved, so not listed until checked. */
	static JsonElement addPoi(BackendServer s, Call c) {
		String[] categories = { "13", "8", "9", "7" };
		if (c.p("poiName").trim().isEmpty() || c.p("address").trim().isEmpty() || c.p("telephone").trim().isEmpty())
			throw new Fail(BackendServer.ERR, "请填写商户名称、地址和电话");
		if (!c.p("categoryId").matches("[1-4]"))
			throw new Fail(BackendServer.ERR, "请选择商户分类");
		if (!(Math.abs(MallCmds.num(c.p("latitude"))) > 0) || !(Math.abs(MallCmds.num(c.p("longitude"))) > 0))
			throw new Fail(BackendServer.ERR, "请在地图上选择商户位置");
		JsonArray pois = s.store.getAsJsonArray("pois");
		for (JsonElement e : pois)
			if (str(e.getAsJsonObject(), "poiName").equals(c.p("poiName")) && str(e.getAsJsonObject(), "address").equals(c.p("address")))
				throw new Fail(BackendServer.ERR, "该商户已存在");
		JsonObject o = new JsonObject();
		o.addProperty("poiId", String.valueOf(9001 + pois.size()));
		for (String k : new String[] { "poiName", "address", "telephone", "latitude", "longitude", "poiImg", "dataFrom" })
			o.addProperty(k, c.p(k));
		for (int i = 2; i <= 5; i++)
			o.addProperty("poi_img" + i, c.p("poiImg" + i));
		o.addProperty("detail", c.p("poiDesc"));
		o.addProperty("categoryId", categories[Integer.parseInt(c.p("categoryId")) - 1]);
		o.addProperty("createUserId", str(c.user, "userId"));
		o.addProperty("createTime", MallCmds.now());
		o.addProperty("approveStatus", "0");
		pois.add(o);
		JsonObject d = new JsonObject();
		d.add("poiId", o.get("poiId"));
		return d;
	}

	static JsonElement poiDetail(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("pois"))
			if (str(e.getAsJsonObject(), "poiId").equals(c.p("poiId")))
				return e.getAsJsonObject().deepCopy();
		throw new Fail(BackendServer.ERR, "商户不存在");
	}

	/** The POI categories a service provider offers. */
	static JsonArray poiTypes(BackendServer s, String carrierId) {
		JsonArray l = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("poiTypes"))
			if (str(e.getAsJsonObject(), "carrierId").equals(carrierId)) {
				JsonObject o = new JsonObject();
				o.add("name", e.getAsJsonObject().get("name"));
				o.add("categoryId", e.getAsJsonObject().get("categoryId"));
				l.add(o);
			}
		return l;
	}

	/** Whether a store shows only its own cars on sale and events ("2") or those of all stores ("1", also for no store). */
	static JsonElement deptScope(BackendServer s, Call c) {
		JsonObject d = new JsonObject(), st = store(s, c.p("carrierDeptId"));
		if (st == null && !c.p("carrierDeptId").isEmpty())
			throw new Fail(BackendServer.ERR, "门店不存在");
		for (String k : new String[] { "carsOnsaleScope", "activityScope" })
			d.addProperty(k, st == null || str(st, k).isEmpty() ? "1" : str(st, k));
		return d;
	}

	/** A published, unexpired cms item; infoTypeId 2 (events) with the user's sign-up state: 0 open, 1 signed up. */
	static JsonObject info(BackendServer s, String infoId) {
		String now = MallCmds.now();
		for (JsonElement e : s.store.getAsJsonArray("cmsInfos")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "infoId").equals(infoId) && str(o, "publishTime").compareTo(now) <= 0
					&& (str(o, "expireTime").isEmpty() || now.compareTo(str(o, "expireTime")) <= 0))
				return o;
		}
		throw new Fail(BackendServer.ERR, "该资讯不存在或已下线");
	}

	static JsonElement infoDetail(BackendServer s, Call c) {
		JsonObject o = info(s, c.p("infoId")), d = new JsonObject();
		for (String k : new String[] { "infoId", "infoTitle", "publishTime", "infoUrl", "largeImgUrl" })
			d.add(k, o.get(k));
		d.add("carrierDepteName", o.get("carrierDeptName"));
		d.add("infoContent", new JsonArray());
		if ("2".equals(str(o, "infoTypeId")))
			d.addProperty("preorderStatus", applied(s, c.p("infoId"), c.p("userId")) ? "1" : "0");
		return d;
	}

	static boolean applied(BackendServer s, String infoId, String userId) {
		for (JsonElement e : s.store.getAsJsonArray("cmsApplies"))
			if (str(e.getAsJsonObject(), "infoId").equals(infoId) && str(e.getAsJsonObject(), "userId").equals(userId))
				return true;
		return false;
	}

	/** Signs the user's car up for an open event, once. */
	static JsonElement apply(BackendServer s, Call c) {
		JsonObject o = info(s, c.p("infoId"));
		if (!"2".equals(str(o, "infoTypeId")))
			throw new Fail(BackendServer.ERR, "该资讯不是活动，无需报名");
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		String user = str(c.user, "userId");
		if (applied(s, c.p("infoId"), user))
			throw new Fail(BackendServer.ERR, "您已报名该活动");
		JsonObject a = new JsonObject();
		a.addProperty("infoId", c.p("infoId"));
		a.addProperty("userId", user);
		a.addProperty("vehicleId", c.p("vehicleId"));
		a.addProperty("applyTime", MallCmds.now());
		s.store.getAsJsonArray("cmsApplies").add(a);
		return new JsonObject();
	}

	/** bookType 1 repair, 2 maintenance, 3 insurance; a booking of the user's vehicle at a known store, not in the past. */
	static JsonElement book(BackendServer s, Call c) {
		MallCmds.vehicle(s, c, c.p("vehicleId"));
		JsonObject store = store(s, c.p("carrierDeptId"));
		if (store == null)
			throw new Fail(BackendServer.ERR, "请选择预约门店");
		if (!c.p("bookType").matches("[123]"))
			throw new Fail(BackendServer.ERR, "请选择预约类型");
		if (MallCmds.day(c.p("bookTime")).compareTo(MallCmds.today()) < 0)
			throw new Fail(BackendServer.ERR, "预约时间不能早于今天");
		JsonArray all = s.store.getAsJsonArray("bookings");
		JsonObject b = new JsonObject();
		b.addProperty("bookId", "B" + (1000 + all.size()));
		b.addProperty("userName", str(c.user, "userName"));
		b.addProperty("objId", c.p("vehicleId"));
		b.addProperty("authName", str(store, "deptName"));
		b.addProperty("logoPath", str(store, "logoPath"));
		b.addProperty("bookType", c.p("bookType"));
		b.addProperty("bookDate", c.p("bookTime"));
		b.addProperty("status", "0");
		b.addProperty("evaluationStatus", "0");
		all.add(b);
		JsonObject d = new JsonObject();
		d.add("bookId", b.get("bookId"));
		return d;
	}

	/** The stores of a service provider (carrierId; all when empty), grouped by city in the order first met. */
	static JsonElement cityStores(BackendServer s, Call c) {
		Map<String, JsonObject> cities = new java.util.LinkedHashMap<>();
		for (JsonElement e : s.store.getAsJsonArray("stores")) {
			JsonObject st = e.getAsJsonObject();
			if (!c.p("carrierId").isEmpty() && !c.p("carrierId").equals(str(st, "corpId")))
				continue;
			JsonObject city = cities.computeIfAbsent(str(st, "cityId"), k -> {
				JsonObject o = new JsonObject();
				o.addProperty("cityId", k);
				o.add("cityName", st.get("cityName"));
				o.add("storeList", new JsonArray());
				return o;
			});
			JsonObject o = new JsonObject();
			o.add("carrierDeptId", st.get("deptId"));
			o.add("carrierDeptName", st.get("deptName"));
			city.getAsJsonArray("storeList").add(o);
		}
		JsonArray list = new JsonArray();
		cities.values().forEach(list::add);
		return MallCmds.list("cityList", list);
	}

	/** The user's bookings (of objId when given), newest first, a page of onePageNum. */
	static JsonElement bookings(BackendServer s, Call c) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (MallCmds.mine(c, b) && (c.p("objId").isEmpty() || c.p("objId").equals(str(b, "objId")))) {
				JsonObject o = b.deepCopy();
				o.remove("userName");
				o.remove("objId");
				found.add(o);
			}
		}
		int size = (int) Math.max(1, c.params.has("onePageNum") ? MallCmds.num(c.p("onePageNum")) : 10), page = (int) Math.max(0, MallCmds.num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = found.size() - 1 - page * size; i >= 0 && i > found.size() - 1 - (page + 1) * size; i--)
			list.add(found.get(i));
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + size - 1) / size;
		return MallCmds.list("list", list);
	}

	/** A served booking (status 1 with a service time) can be rated once, scores 1 to 5. */
	static JsonElement evaluate(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (!MallCmds.mine(c, b) || !c.p("bookId").equals(str(b, "bookId")))
				continue;
			if (!"1".equals(str(b, "status")) || str(b, "serviceTime").isEmpty())
				throw new Fail(BackendServer.ERR, "该预约尚未完成服务，不能评价");
			if ("1".equals(str(b, "evaluationStatus")))
				throw new Fail(BackendServer.ERR, "该预约已评价");
			if (!c.p("attitudeScore").matches("[1-5]") || !c.p("qualityScore").matches("[1-5]"))
				throw new Fail(BackendServer.ERR, "请为服务评分");
			b.addProperty("evaluationAttitude", c.p("attitudeScore"));
			b.addProperty("evaluationQuality", c.p("qualityScore"));
			b.addProperty("evaluationNote", c.p("note"));
			b.addProperty("evaluationStatus", "1");
			b.addProperty("evaluationTime", MallCmds.now());
			return new JsonObject();
		}
		throw new Fail(BackendServer.ERR, "预约不存在");
	}

	/** The 4S store of the deptId, else null. */
	static JsonObject store(BackendServer s, String deptId) {
		for (JsonElement e : s.store.getAsJsonArray("stores"))
			if (!deptId.isEmpty() && str(e.getAsJsonObject(), "deptId").equals(deptId))
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * A complaint about the sale or after-sales of the user's car's 4S store, kept with the name of the store it targets; a car of no
	 * store sends the app's own carrier, kept as sent.
	 */
	static JsonElement complain(BackendServer s, Call c) {
		JsonObject st = store(s, c.p("complainTarget"));
		if (st != null)
			c.params.add("authName", st.get("deptName"));
		return form(s, c, "vehicleId", "content");
	}

	/** Keeps a submitted form (all params) under the cmd's name; the keyed fields must not be empty. */
	static JsonElement form(BackendServer s, Call c, String... required) {
		for (String k : required)
			if (c.p(k).trim().isEmpty())
				throw new Fail(BackendServer.ERR, "请填写完整后再提交");
		JsonObject f = c.params.deepCopy();
		f.addProperty("cmd", c.cmd);
		f.addProperty("userName", str(c.user, "userName"));
		f.addProperty("submitTime", MallCmds.now());
		s.store.getAsJsonArray("feedback").add(f);
		return new JsonObject();
	}
}
