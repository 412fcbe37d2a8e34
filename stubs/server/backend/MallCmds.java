// The service-plan, payment, mall and order cmds of the stand-in backend (MyApplication.APP_URL): renewal
// packages and their payment orders (an order is paid only when the app reports the billing answer with
// appUpdateOrderPayment payment=1, which extends the vehicle's contract), the car-service mall (goods types,
// merchants, goods, delivery addresses) with its home (the home page's address, banners, columns by province) and the app home's hot goods, the
// dealer's own shop (its hot and agency goods) and goods orders with their status changes. Seed data: mall-data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Handler;

import static backend.BackendServer.str;

class MallCmds {
	/** Payment order states: 0 created, 1 paid, 2 failed or abandoned. */
	static final String UNPAID = "0", PAID = "1", FAILED = "2";
	/** Goods order states as the order screens read them; a refund asked is 102, one of the 退款 tab's codes. */
	static final String TO_PAY = "100", TO_SHIP = "101", SHIPPED = "301", DONE = "200", REFUND_ASKED = "102", CANCELLED = "3";
	/** The detail's message (statusMsg) of each state a move leads to; ordering sets 请尽快完成支付. */
	static final Map<String, String> MESSAGES = Map.of(CANCELLED, "订单已取消", DONE, "订单已完成", REFUND_ASKED, "退款申请已提交");
	/** Agency order state: paid and waiting for the agent's call. */
	static final String TO_CONTACT = "400";

	static void register(BackendServer s) {
		s.seed("mall-data.json");
		// the mall banners are cms items (infoTypeId 7), opened by the cms detail like the others
		if (!s.store.has("cmsInfos"))
			s.store.add("cmsInfos", new JsonArray());
		s.store.getAsJsonArray("cmsInfos").addAll(s.store.remove("marketBanners").getAsJsonArray());
		// the agency order states (400 to contact, 401 contacted) beside the goods order states of init
		JsonArray agency = s.store.remove("agencyOrderStatus").getAsJsonArray();
		for (JsonElement e : s.store.getAsJsonObject("appConfig").getAsJsonArray("sysCodeDictList"))
			if ("goods.order.status".equals(str(e.getAsJsonObject(), "catatoryId")))
				e.getAsJsonObject().getAsJsonArray("dataList").addAll(agency);
		Map<String, Handler> app = s.cmds(BackendServer.APP);
		app.put("cmsInfoBannerList", c -> banners(s, c));
		app.put("mall.app.displayColumnService", c -> columns(s, c, false));
		app.put("appDynamicDisplayColumn", c -> columns(s, c, true));
		app.put("getOrderPaymentPackageList2", s.authed(c -> packages(s, c)));
		app.put("validatePayAddServiceContract", s.authed(c -> validateRenewal(s, c)));
		app.put("startOrderPayment", s.authed(c -> startOrderPayment(s, c)));
		app.put("appSubmitOrderPayment", s.authed(c -> submitPayment(s, c)));
		app.put("appUpdateOrderPayment", s.authed(c -> updatePayment(s, c)));
		app.put("getOrderPaymentInfo", s.authed(c -> paymentInfo(s, c)));
		app.put("getOrderPaymentList", s.authed(c -> paymentList(s, c)));
		app.putIfAbsent("getLastServicePeriod", s.authed(c -> servicePeriod(s, c)));
		app.putIfAbsent("myGrantedVehicleList", s.authed(c -> grantedVehicles(s, c)));
		app.put("mall.app.getGoodsTypeList", c -> list("list", s.store.getAsJsonArray("goodsTypes").deepCopy()));
		app.put("mall.app.getMerchantList", c -> merchants(s, c));
		app.put("mall.app.getMerchantDetail", c -> merchantDetail(s, c));
		app.put("mall.app.getAllGoodsListByMerchant", c -> merchantGoods(s, c));
		app.put("mall.app.getGoodsDetail", c -> goodsDetail(s, c));
		app.putIfAbsent("mall.app.getDeliveryAddressList", s.authed(c -> addresses(s, c)));
		app.put("mall.app.newGoodsOrder", s.authed(c -> newGoodsOrder(s, c)));
		app.put("mall.app.myGoodsOrders", s.authed(c -> myGoodsOrders(s, c)));
		app.put("mall.app.orderDetail", s.authed(c -> goodsOrderDetail(s, c)));
		app.put("mall.app.vaildOrder", s.authed(c -> validOrder(s, c)));
		app.put("mall.app.cancelOrder", s.authed(c -> move(s, c, "orderId", CANCELLED, "订单已无法取消", TO_PAY)));
		app.put("mall.app.confirmReceipt", s.authed(c -> move(s, c, "recId", DONE, "订单尚未发货", SHIPPED)));
		app.put("mall.app.applyRefund", s.authed(c -> applyRefund(s, c)));
		app.put("mall.app.delOrder", s.authed(c -> delOrder(s, c)));
		app.put("mall.app.getBannerUrl", c -> {
			JsonObject d = new JsonObject();
			d.add("bannerUrl", s.store.get("mallHomeUrl"));
			return d;
		});
		app.put("mall.backend.queryWxbMerchantBasic", s.authed(c -> {
			JsonElement m = s.store.getAsJsonObject("wxbMerchants").get(str(c.user, "operatorDeptId"));
			if (m == null)
				throw new Fail(BackendServer.ERR, "您的经销商暂未开通商铺");
			JsonObject d = new JsonObject();
			d.add("wxbMerchantId", m);
			return d;
		}));
		app.put("mall.app.wxbHotGoodsList", c -> wxbGoods(s, c));
		app.put("mall.app.wxbAgentGoodsList", c -> wxbGoods(s, c));
	}

	// ---- the mall home

	/** Published, unexpired banners of a type for a carrier (items of no carrier are for all), newest first. */
	static JsonElement banners(BackendServer s, Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("cmsInfos")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "infoTypeId").equals(c.p("infoTypeId")) && (str(o, "carrierId").isEmpty() || str(o, "carrierId").equals(c.p("carrierId")))
					&& str(o, "publishTime").compareTo(now()) <= 0 && (str(o, "expireTime").isEmpty() || now().compareTo(str(o, "expireTime")) <= 0))
				l.add(o);
		}
		l.sort((a, b) -> str(b, "publishTime").compareTo(str(a, "publishTime")));
		JsonArray list = new JsonArray();
		for (JsonObject o : l) {
			JsonObject b = new JsonObject();
			for (String k : new String[] { "infoTypeId", "infoId", "infoTitle", "largeImgUrl" })
				b.add(k, o.get(k));
			list.add(b);
		}
		return list("dataList", list);
	}

	/** The columns of the mall, or of the app's home (home: those of screen "home"), shown in the province (by id or name; columns of no province are
	 *  shown everywhere); type 0 lists the goods types, recommendGood the hot goods. */
	static JsonElement columns(BackendServer s, Call c, boolean home) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("marketColumns")) {
			JsonObject col = e.getAsJsonObject(), o = new JsonObject();
			JsonArray in = col.getAsJsonArray("provinces");
			if ("home".equals(str(col, "screen")) != home || in.size() > 0 && !in.contains(new com.google.gson.JsonPrimitive(c.p("provinceId"))) && !in.contains(new com.google.gson.JsonPrimitive(c.p("provinceName"))))
				continue;
			o.add("columnName", col.get("columnName"));
			o.add("columnType", col.get("columnType"));
			o.add("columnData", "0".equals(str(col, "columnType")) ? s.store.getAsJsonArray("goodsTypes").deepCopy()
					: "recommendGood".equals(str(col, "columnType")) ? hotGoods(s) : col.get("columnData").deepCopy());
			list.add(o);
		}
		return list("dataList", list);
	}

	/** The goods on sale as the home's hot goods (goodsId, name, pictureUrl), the most ordered first. */
	static JsonArray hotGoods(BackendServer s) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("goods"))
			if (onSale(e.getAsJsonObject()))
				found.add(e.getAsJsonObject());
		found.sort((a, b) -> orders(s, b) - orders(s, a));
		JsonArray list = new JsonArray();
		for (JsonObject g : found) {
			JsonObject o = new JsonObject();
			o.add("goodsId", g.get("id"));
			o.add("name", g.get("name"));
			o.add("pictureUrl", g.get("listImg"));
			list.add(o);
		}
		return list;
	}

	// ---- service packages and their payment

	/** The packages of the vehicle's service provider, each with the contract end date it would give. */
	static JsonElement packages(BackendServer s, Call c) {
		JsonObject v = vehicle(s, c, c.p("vehicleId"));
		String vsp = c.p("vspId").isEmpty() ? str(v, "vspId") : c.p("vspId");
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("servicePackages")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "vspId").equals(vsp)) {
				JsonObject o = p.deepCopy();
				o.remove("vspId");
				o.addProperty("orderContractEndDate", extended(v, p));
				list.add(o);
			}
		}
		if (list.size() == 0)
			throw new Fail(BackendServer.ERR, "该车辆暂无可续费的服务套餐");
		JsonObject d = list("packageList", list);
		d.add("sellerList", s.store.getAsJsonArray("paySellers").deepCopy());
		d.addProperty("payTarget", vsp);
		d.addProperty("payTargetName", str(v, "corpName"));
		return d;
	}

	/** Renewal is open to a bound vehicle whose provider sells packages. */
	static JsonElement validateRenewal(BackendServer s, Call c) {
		JsonObject v = vehicle(s, c, c.p("vehicleId"));
		if (!"1".equals(str(v, "isBind")))
			throw new Fail(BackendServer.ERR, "该车辆未绑定设备，不能续费");
		for (JsonElement e : s.store.getAsJsonArray("servicePackages"))
			if (str(e.getAsJsonObject(), "vspId").equals(str(v, "vspId")))
				return new JsonObject();
		throw new Fail(BackendServer.ERR, "该车辆暂无可续费的服务套餐");
	}

	static JsonElement startOrderPayment(BackendServer s, Call c) {
		JsonObject v = vehicle(s, c, c.p("vehicleId")), p = null;
		for (JsonElement e : s.store.getAsJsonArray("servicePackages"))
			if (str(e.getAsJsonObject(), "packageId").equals(c.p("packageId")) && str(e.getAsJsonObject(), "vspId").equals(str(v, "vspId")))
				p = e.getAsJsonObject();
		if (p == null)
			throw new Fail(BackendServer.ERR, "套餐不存在");
		int amount = c.p("goodsAmount").matches("[1-9]\\d{0,2}") ? Integer.parseInt(c.p("goodsAmount")) : 0;
		if (amount == 0)
			throw new Fail(BackendServer.ERR, "购买数量错误");
		JsonObject o = new JsonObject();
		o.addProperty("orderId", "P" + System.currentTimeMillis() % 100000000 + s.store.getAsJsonArray("paymentOrders").size());
		o.addProperty("userName", str(c.user, "userName"));
		o.addProperty("vehicleId", str(v, "objId"));
		o.addProperty("lpno", str(v, "lpno"));
		o.addProperty("packageId", str(p, "packageId"));
		o.addProperty("subject", str(p, "packageName"));
		o.addProperty("months", Integer.parseInt(str(p, "servicePeriodAmount")) * amount);
		o.addProperty("fee", new BigDecimal(str(p, "price")).multiply(new BigDecimal(amount)).setScale(2).toPlainString());
		o.addProperty("paymentStatus", UNPAID);
		o.addProperty("paymentSystem", "");
		o.addProperty("createTime", now());
		s.store.getAsJsonArray("paymentOrders").add(o);
		JsonObject d = new JsonObject();
		d.add("orderId", o.get("orderId"));
		d.add("fee", o.get("fee"));
		return d;
	}

	/** Opens the payment of an unpaid order with alipay or weixinpay: what the pay SDK needs. */
	static JsonElement submitPayment(BackendServer s, Call c) {
		JsonObject o = paymentOrder(s, c);
		String way = c.p("paymentSystem");
		if (!"alipay".equals(way) && !"weixinpay".equals(way))
			throw new Fail(BackendServer.ERR, "不支持的支付方式");
		if (!UNPAID.equals(str(o, "paymentStatus")))
			throw new Fail(BackendServer.ERR, "订单已支付或已关闭");
		o.addProperty("paymentSystem", way);
		JsonObject d = new JsonObject();
		d.add("orderId", o.get("orderId"));
		d.addProperty("paymentSystemId", way);
		d.addProperty("serverNoticeURL", "{base}/app/payNotify");
		if ("weixinpay".equals(way)) {
			d.addProperty("appId", "wx-app");
			d.addProperty("prepayId", "wx" + str(o, "orderId"));
			d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			d.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			d.addProperty("jsapiSign", Integer.toHexString((str(o, "orderId") + str(o, "fee")).hashCode()));
		}
		return d;
	}

	/** payment 1 = the payment service answered paid: the order is paid and the contract extended; 2 = failed. */
	static JsonElement updatePayment(BackendServer s, Call c) {
		JsonObject o = paymentOrder(s, c);
		if (!UNPAID.equals(str(o, "paymentStatus")))
			throw new Fail(BackendServer.ERR, "订单已支付或已关闭");
		if ("1".equals(c.p("payment"))) {
			if (str(o, "paymentSystem").isEmpty())
				throw new Fail(BackendServer.ERR, "订单尚未提交支付");
			JsonObject v = vehicle(s, c, str(o, "vehicleId"));
			String start = str(v, "contractEndDate").isEmpty() || str(v, "contractEndDate").compareTo(today()) < 0 ? today() : null;
			if (start != null)
				v.addProperty("contractStartDate", start);
			v.addProperty("contractEndDate", plusMonths(start != null ? start : str(v, "contractEndDate"), o.get("months").getAsInt()));
			v.addProperty("existsContract", "1");
			v.addProperty("contractOverdue", "0");
			o.addProperty("paymentStatus", PAID);
			o.addProperty("payTime", now());
		} else if ("2".equals(c.p("payment"))) {
			o.addProperty("paymentStatus", FAILED);
		} else {
			throw new Fail(BackendServer.ERR, "支付状态错误");
		}
		return new JsonObject();
	}

	static JsonElement paymentInfo(BackendServer s, Call c) {
		JsonObject o = paymentOrder(s, c), d = new JsonObject();
		for (String k : new String[] { "orderId", "fee", "lpno", "subject", "vehicleId" })
			d.add(k, o.get(k));
		d.addProperty("serviceContractEndDate", str(vehicle(s, c, str(o, "vehicleId")), "contractEndDate"));
		return d;
	}

	/** The user's payment orders, newest first, filtered by vehicleId/lpno and a comma list of paymentStatus. */
	static JsonElement paymentList(BackendServer s, Call c) {
		List<String> states = c.p("paymentStatus").isEmpty() ? null : java.util.Arrays.asList(c.p("paymentStatus").split(","));
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("paymentOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (mine(c, o) && (c.p("vehicleId").isEmpty() || c.p("vehicleId").equals(str(o, "vehicleId")))
					&& (c.p("lpno").isEmpty() || c.p("lpno").equals(str(o, "lpno"))) && (states == null || states.contains(str(o, "paymentStatus")))
					&& (c.p("paymentSystem").isEmpty() || c.p("paymentSystem").equals(str(o, "paymentSystem")))) {
				JsonObject i = new JsonObject();
				for (String k : new String[] { "orderId", "subject", "fee" })
					i.add(k, o.get(k));
				list.add(i);
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--)
			newest.add(list.get(i));
		c.totalRecordNum = newest.size();
		return list("orderList", newest);
	}

	static JsonElement servicePeriod(BackendServer s, Call c) {
		JsonObject v = vehicle(s, c, c.p("vehicleId")), d = new JsonObject();
		String from = str(v, "contractStartDate"), to = str(v, "contractEndDate");
		d.addProperty("contractStartDate", from);
		d.addProperty("contractEndDate", to);
		d.addProperty("servicePeriod", from.isEmpty() || to.isEmpty() ? "" : String.valueOf(months(from, to)));
		return d;
	}

	static JsonElement grantedVehicles(BackendServer s, Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject v : vehicles(s, c)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "objId", "lpno", "idName", "ispublic", "invisibleStatus", "vehiclePhone" })
				o.addProperty(k, str(v, k));
			o.addProperty("isbind", str(v, "isBind"));
			o.addProperty("serviceContractEndDate", str(v, "contractEndDate"));
			list.add(o);
		}
		c.totalRecordNum = list.size();
		return list("vehicleList", list);
	}

	// ---- mall

	/** Merchants selling goods on sale of catagoryId (all when empty) within radius metres of the centre, nearest first. */
	static JsonElement merchants(BackendServer s, Call c) {
		double lat = num(c.p("centerLat")), lng = num(c.p("centerLng")), radius = c.p("radius").isEmpty() ? Double.MAX_VALUE : num(c.p("radius"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("merchants")) {
			JsonObject m = e.getAsJsonObject();
			JsonArray goods = new JsonArray();
			for (JsonObject g : goodsOf(s, str(m, "id")))
				if (onSale(g) && (c.p("catagoryId").isEmpty() || c.p("catagoryId").equals(str(g, "goodsTypeId"))))
					goods.add(brief(g));
			double dist = Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0 ? 0 : metres(lat, lng, num(str(m, "latitude")), num(str(m, "longitude")));
			if (goods.size() == 0 || dist > radius)
				continue;
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "name", "address" })
				o.add(k, m.get(k));
			o.addProperty("distance", String.format("%.1f", dist / 1000));
			o.addProperty("metres", dist);
			o.add("goodsList", goods);
			found.add(o);
		}
		found.sort((a, b) -> Double.compare(a.get("metres").getAsDouble(), b.get("metres").getAsDouble()));
		int size = c.params.has("onePageNum") ? Math.max(1, (int) num(c.p("onePageNum"))) : 10, page = (int) Math.max(0, num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
			found.get(i).remove("metres");
			list.add(found.get(i));
		}
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + size - 1) / size;
		return list("list", list);
	}

	static JsonElement merchantDetail(BackendServer s, Call c) {
		return byId(s, "merchants", c.p("id"), "商家不存在").deepCopy();
	}

	/** The merchant's goods on sale; unlike the other replies, detail is the list itself. */
	static JsonElement merchantGoods(BackendServer s, Call c) {
		byId(s, "merchants", c.p("merchantId"), "商家不存在");
		JsonArray list = new JsonArray();
		for (JsonObject g : goodsOf(s, c.p("merchantId")))
			if (onSale(g))
				list.add(brief(g));
		c.totalRecordNum = list.size();
		return list;
	}

	/** A zero-based page of the shop's unexpired goods, agency ones or not (isAgencyGoods), the most ordered first. */
	static JsonElement wxbGoods(BackendServer s, Call c) {
		byId(s, "merchants", c.p("merchantId"), "商家不存在");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : goodsOf(s, c.p("merchantId")))
			if (str(g, "isAgencyGoods").equals(c.p("isAgencyGoods")) && onSale(g))
				found.add(g);
		found.sort((a, b) -> orders(s, b) - orders(s, a));
		int per = c.params.has("onePageNum") ? Math.max(1, c.params.get("onePageNum").getAsInt()) : 10;
		c.pageNo = c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 0;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + per - 1) / per;
		JsonArray list = new JsonArray();
		for (int i = c.pageNo * per; i < Math.min(found.size(), (c.pageNo + 1) * per); i++)
			list.add(brief(found.get(i)));
		return list("list", list);
	}

	private static int orders(BackendServer s, JsonObject g) {
		int n = 0;
		for (JsonElement e : s.store.getAsJsonArray("goodsOrders"))
			if (str(e.getAsJsonObject(), "goodsId").equals(str(g, "id")))
				n++;
		return n;
	}

	static JsonElement goodsDetail(BackendServer s, Call c) {
		return byId(s, "goods", c.p("goodsId"), "商品不存在").deepCopy();
	}

	static JsonElement addresses(BackendServer s, Call c) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.store.getAsJsonArray("addresses"))
			if (mine(c, e.getAsJsonObject())) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				a.remove("userName");
				list.add(a);
			}
		c.totalRecordNum = list.size();
		return list("list", list);
	}

	/** A goods order, waiting for payment: deliveryMethod 1 = delivery (needs an address), else at the shop (needs buyerTel). */
	static JsonElement newGoodsOrder(BackendServer s, Call c) {
		JsonObject g = byId(s, "goods", c.p("goodsId"), "商品不存在"), m = byId(s, "merchants", str(g, "merchantId"), "商家不存在");
		if (!onSale(g))
			throw new Fail(BackendServer.ERR, "该商品已过期");
		boolean delivery = "1".equals(c.p("deliveryMethod"));
		if (delivery ? c.p("recipientsName").isEmpty() || c.p("deliveryAddress").isEmpty() : !c.p("buyerTel").matches("1\\d{10}"))
			throw new Fail(BackendServer.ERR, delivery ? "请选择收货地址" : "手机号码格式错误");
		if ("1".equals(str(g, "isAgencyGoods")) && (c.p("customerName").isEmpty() || c.p("idCard").isEmpty()))
			throw new Fail(BackendServer.ERR, "请填写姓名和身份证号");
		JsonObject o = new JsonObject();
		String id = "G" + System.currentTimeMillis() % 100000000 + s.store.getAsJsonArray("goodsOrders").size();
		o.addProperty("orderId", id);
		o.addProperty("userName", str(c.user, "userName"));
		o.addProperty("goodsId", str(g, "id"));
		o.addProperty("goodsName", str(g, "name"));
		o.addProperty("goodsImg", str(g, "listImg"));
		o.addProperty("isAgencyGoods", str(g, "isAgencyGoods"));
		o.addProperty("isSupportAutoRefund", str(g, "isSupportAutoRefund"));
		BigDecimal money = new BigDecimal(str(g, "price"));
		if (delivery && !str(g, "freight").isEmpty())
			money = money.add(new BigDecimal(str(g, "freight")));
		o.addProperty("orderMoney", money.setScale(2).toPlainString());
		o.addProperty("merchantId", str(m, "id"));
		o.addProperty("merchantName", str(m, "name"));
		o.addProperty("merchantTel", str(m, "telephone"));
		o.addProperty("merchantAddress", str(m, "address"));
		o.addProperty("latitude", str(m, "latitude"));
		o.addProperty("longitude", str(m, "longitude"));
		for (String k : new String[] { "deliveryMethod", "recipientsName", "recipientsPhone", "deliveryAddress", "memo", "buyerTel", "customerName", "idCard" })
			o.addProperty(k, c.p(k));
		o.addProperty("transId", "T" + id);
		o.addProperty("subcpId", str(m, "id"));
		o.addProperty("status", TO_PAY);
		o.addProperty("statusMsg", "请尽快完成支付");
		o.addProperty("createdAt", now());
		s.store.getAsJsonArray("goodsOrders").add(o);
		JsonObject d = new JsonObject();
		d.addProperty("id", id);
		d.add("transId", o.get("transId"));
		d.add("subcpId", o.get("subcpId"));
		return d;
	}

	/** The user's goods orders, newest first, filtered by a comma list of status (all when empty) and isAgencyGoods. */
	static JsonElement myGoodsOrders(BackendServer s, Call c) {
		List<String> states = c.p("status").isEmpty() ? null : java.util.Arrays.asList(c.p("status").split(","));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("goodsOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (mine(c, o) && (states == null || states.contains(str(o, "status"))) && str(o, "isAgencyGoods").equals(c.p("isAgencyGoods").isEmpty() ? "0" : c.p("isAgencyGoods")))
				found.add(0, o);
		}
		int size = c.params.has("onePageNum") ? Math.max(1, (int) num(c.p("onePageNum"))) : 10, page = (int) Math.max(0, num(c.p("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "orderId", "merchantName", "createdAt", "status", "goodsImg", "goodsName", "orderMoney", "deliveryMethod", "isSupportAutoRefund", "transId", "subcpId", "merchantTel" })
				o.add(k, found.get(i).get(k));
			list.add(o);
		}
		c.pageNo = page;
		c.totalRecordNum = found.size();
		c.pages = (found.size() + size - 1) / size;
		return list("list", list);
	}

	static JsonElement goodsOrderDetail(BackendServer s, Call c) {
		JsonObject d = goodsOrder(s, c, "orderId").deepCopy();
		d.remove("userName");
		return d;
	}

	/** An order can be paid while it waits for payment and its goods are still on sale. */
	static JsonElement validOrder(BackendServer s, Call c) {
		JsonObject o = goodsOrder(s, c, "orderId");
		if (!TO_PAY.equals(str(o, "status")))
			throw new Fail(BackendServer.ERR, "订单状态已变更，无法支付");
		if (!onSale(byId(s, "goods", str(o, "goodsId"), "商品已下架")))
			throw new Fail(BackendServer.ERR, "该商品已过期");
		return new JsonObject();
	}

	static JsonElement move(BackendServer s, Call c, String key, String to, String note, String... from) {
		JsonObject o = goodsOrder(s, c, key);
		if (!java.util.Arrays.asList(from).contains(str(o, "status")))
			throw new Fail(BackendServer.ERR, note);
		o.addProperty("status", to);
		o.addProperty("statusMsg", MESSAGES.get(to));
		return new JsonObject();
	}

	/** A refund can be asked for a paid order not yet shipped (101, 300 on the detail screen), or a completed one, or an agency order
	 *  not yet contacted (400 > 102); the reason is required. */
	static JsonElement applyRefund(BackendServer s, Call c) {
		if (c.p("applyReason").isEmpty())
			throw new Fail(BackendServer.ERR, "请选择退款原因");
		JsonObject o = goodsOrder(s, c, "orderId");
		if ("1".equals(str(o, "isAgencyGoods")))
			move(s, c, "orderId", REFUND_ASKED, "该订单不能申请退款", TO_CONTACT);
		else
			move(s, c, "orderId", REFUND_ASKED, "该订单不能申请退款", TO_SHIP, "300", DONE);
		o.addProperty("refundReason", c.p("applyReason"));
		o.addProperty("refundMemo", c.p("applyMemo"));
		return new JsonObject();
	}

	static JsonElement delOrder(BackendServer s, Call c) {
		JsonObject o = goodsOrder(s, c, "orderId");
		if (java.util.Arrays.asList(TO_PAY, TO_SHIP, SHIPPED, TO_CONTACT, REFUND_ASKED).contains(str(o, "status")))
			throw new Fail(BackendServer.ERR, "进行中的订单不能删除");
		s.store.getAsJsonArray("goodsOrders").remove(o);
		return new JsonObject();
	}

	// ---- helpers

	static JsonObject goodsOrder(BackendServer s, Call c, String key) {
		for (JsonElement e : s.store.getAsJsonArray("goodsOrders"))
			if (mine(c, e.getAsJsonObject()) && !c.p(key).isEmpty() && c.p(key).equals(str(e.getAsJsonObject(), "orderId")))
				return e.getAsJsonObject();
		throw new Fail(BackendServer.ERR, "订单不存在");
	}

	static JsonObject paymentOrder(BackendServer s, Call c) {
		for (JsonElement e : s.store.getAsJsonArray("paymentOrders"))
			if (mine(c, e.getAsJsonObject()) && !c.p("orderId").isEmpty() && c.p("orderId").equals(str(e.getAsJsonObject(), "orderId")))
				return e.getAsJsonObject();
		throw new Fail(BackendServer.ERR, "订单不存在");
	}

	static boolean mine(Call c, JsonObject o) {
		return str(o, "userName").equals(str(c.user, "userName"));
	}

	static List<JsonObject> vehicles(BackendServer s, Call c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("vehicles"))
			if (e.getAsJsonObject().getAsJsonArray("users").contains(c.user.get("userName")))
				l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject vehicle(BackendServer s, Call c, String objId) {
		for (JsonObject v : vehicles(s, c))
			if (!objId.isEmpty() && objId.equals(str(v, "objId")))
				return v;
		throw new Fail(BackendServer.ERR, "车辆不存在或无权查看");
	}

	static JsonObject byId(BackendServer s, String table, String id, String note) {
		for (JsonElement e : s.store.getAsJsonArray(table))
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "id")))
				return e.getAsJsonObject();
		throw new Fail(BackendServer.ERR, note);
	}

	static List<JsonObject> goodsOf(BackendServer s, String merchantId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.store.getAsJsonArray("goods"))
			if (str(e.getAsJsonObject(), "merchantId").equals(merchantId))
				l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject brief(JsonObject g) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "name", "price", "listImg" })
			o.add(k, g.get(k));
		return o;
	}

	static JsonObject list(String key, JsonArray list) {
		JsonObject d = new JsonObject();
		d.add(key, list);
		return d;
	}

	/** The contract end date a package would give: its months added to the later of the current end and today. */
	static String extended(JsonObject v, JsonObject p) {
		String end = str(v, "contractEndDate");
		return plusMonths(end.isEmpty() || end.compareTo(today()) < 0 ? today() : end, Integer.parseInt(str(p, "servicePeriodAmount")));
	}

	static String plusMonths(String date, int months) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(f.parse(date));
			cal.add(Calendar.MONTH, months);
			return f.format(cal.getTime());
		} catch (java.text.ParseException e) {
			throw new Fail(BackendServer.ERR, "日期格式错误: " + date);
		}
	}

	static int months(String from, String to) {
		int n = 0;
		while (plusMonths(from, n + 1).compareTo(to) <= 0)
			n++;
		return n;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Goods are on sale to the end of their useEndTime day. */
	static boolean onSale(JsonObject g) {
		return str(g, "useEndTime").compareTo(today()) >= 0;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The yyyy-MM-dd of a date the app's date picker wrote (yyyy-M-d, maybe with a time after it); "" when it isn't one. */
	static String day(String picked) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})( .*)?").matcher(picked.trim());
		return m.matches() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : "";
	}

	/**
	 * A month, day or time as the app wrote it (its pickers: yyyy-M, yyyy-M-d, a day and " H:mm", maybe more spaces and seconds) in the
	 * store's form, yyyy-MM[-dd[ HH:mm[:ss]]], so that it compares with the stored times; "" when it isn't one.
	 */
	static String time(String picked) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})(?:-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?)?").matcher(picked.trim());
		if (!m.matches())
			return "";
		StringBuilder b = new StringBuilder(m.group(1));
		for (int i = 2; i <= 6 && m.group(i) != null; i++)
			b.append(i < 4 ? "-" : i == 4 ? " " : ":").append(String.format("%02d", Integer.parseInt(m.group(i))));
		return b.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
