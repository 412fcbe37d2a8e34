package com.tordalia.app.net;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder here returns a JSON string shaped {"cmd": name, "params": {...}}, or null if
 * org.json throws JSONException. Callers must check for null. With org.json, putting a null value
 * removes the key, so null arguments are left out of params instead of being sent as JSON null.
 */
public class PackagePostData {

	/**
	 * 保存违章查询操作记录
	 */
	public static String savePeccOperRecord(String userId, String vehicleId, String lpno, String vin, String engineNumber, String cityId) {
		// 保存违章查询操作记录. All six identifiers are passed straight through as strings.
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "savePeccOperRecord");
			// params is attached before it is filled. This works because JSONObject keeps the
			// reference, so the later puts still appear in the output. Keep this pattern if you
			// reorder lines.
			all.put("params", params);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("lpno", lpno);
			params.put("vin", vin);
			params.put("engineNumber", engineNumber);
			params.put("cityId", cityId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String queryPeccOperRecord(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "queryPeccOperRecord");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过运营商ID 来获取服务网点 类型
	 */
	public static String carrierPoiTypeList(String carrierId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "carrierPoiTypeList");
			all.put("params", params);
			params.put("carrierId", carrierId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDrivingRecordSwitch(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getDrivingRecordSwitch");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String pickMeUp(String receivedUsreId, String longitude, String latitude, String userId, String vehicleId, String address) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "pickMeUp");
			all.put("params", params);
			// The key receivedUsreId is sent exactly as spelled. The argument name matches it, and
			// changing the key changes the request.
			params.put("receivedUsreId", receivedUsreId);
			// Coordinates are strings, so no number formatting or precision loss happens here.
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("address", address);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String echoPickMeUp(String recdId, String status, String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "echoPickMeUp");
			all.put("params", params);
			params.put("recdId", recdId);
			params.put("status", status);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String pickMeUpDetail(String recdId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "pickMeUpDetail");
			all.put("params", params);
			params.put("recdId", recdId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String searchUserOrVeh(String realName, String lpno, int pageNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "searchUserOrVeh");
			all.put("params", params);
			params.put("realName", realName);
			params.put("lpno", lpno);
			params.put("pageNo", pageNo);
			// pageNo goes out as a JSON number, but onePageNum goes out as the string "10". Each
			// page is fixed at 10 rows.
			params.put("onePageNum", "10");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String cleanPickMeUp(String receivedUsreId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "cleanPickMeUp");
			all.put("params", params);
			// This uses the same receivedUsreId key spelling as pickMeUp.
			params.put("receivedUsreId", receivedUsreId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String pickMeUpList(String receivedUsreId, int pageNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "pickMeUpList");
			all.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			params.put("pageNo", pageNo);
			// This has the same paging as searchUserOrVeh: pageNo is numeric and onePageNum is the
			// string "10".
			params.put("onePageNum", "10");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String marqueeInfo() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "marqueeInfo");
			// No parameters are added, so an empty params object {} is still sent.
			all.put("params", params);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String cmsDeptScope(String carrierDeptId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "cmsDeptScope");
			all.put("params", params);
			params.put("carrierDeptId", carrierDeptId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取车辆服务项目套餐信息
	 */
	public static String getOrderPaymentPackageList(String vehicleId, String vspId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The cmd sent is getOrderPaymentPackageList2, not the method name. Renaming the
			// method does not change the request, and changing this literal does.
			all.put("cmd", "getOrderPaymentPackageList2");
			all.put("params", params);
			// This appName value is fixed and is shared with startOrderPayment and
			// appSubmitOrderPayment.
			params.put("appName", "dongfengguanjia");
			params.put("vehicleId", vehicleId);
			params.put("vspId", vspId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 开始订单支付
	 */
	public static String startOrderPayment(String vehicleId, String packageId, String goodsAmount) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "startOrderPayment");
			all.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("vehicleId", vehicleId);
			params.put("packageId", packageId);
			// goodsAmount is passed through as a string, with no numeric check or formatting.
			params.put("goodsAmount", goodsAmount);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String appUpdateOrderPayment(String orderId, int payment, String remark, String tradeNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appUpdateOrderPayment");
			all.put("params", params);
			params.put("orderId", orderId);
			// payment is an int, so it is emitted as a JSON number, not as a string.
			params.put("payment", payment);
			params.put("remark", remark);
			params.put("tradeNo", tradeNo);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getOrderPaymentInfo(String orderId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getOrderPaymentInfo");
			all.put("params", params);
			params.put("orderId", orderId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String clickStatistics(String cmdName, String uniqueId, String userId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "clickStatistics");
			all.put("params", params);
			params.put("cmdName", cmdName);
			params.put("uniqueId", uniqueId);
			params.put("userId", userId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String isSerContactOutOfDate(String objId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "isSerContactOutOfDate");
			all.put("params", params);
			params.put("objId", objId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * All five filters are optional in practice. A null filter drops its key rather than sending
	 * an empty value.
	 */
	public static String getOrderPaymentList(String paymentSystem, String paymentStatus, String lpno, String vehicleId, String process) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getOrderPaymentList");
			all.put("params", params);
			params.put("paymentSystem", paymentSystem);
			params.put("paymentStatus", paymentStatus);
			params.put("lpno", lpno);
			params.put("vehicleId", vehicleId);
			params.put("process", process);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String appSubmitOrderPayment(String orderId, String paymentSystem) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appSubmitOrderPayment");
			all.put("params", params);
			params.put("orderId", orderId);
			params.put("paymentSystem", paymentSystem);
			// platform, tradeType and appName are constants. Only orderId and paymentSystem come
			// from the caller.
			params.put("platform", "android");
			params.put("tradeType", "APP");
			params.put("appName", "dongfengguanjia");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String setDefaultServiceObj(String defaultPrivObjId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "setDefaultServiceObj");
			all.put("params", params);
			params.put("defaultPrivObjId", defaultPrivObjId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String validatePayAddServiceContract(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "validatePayAddServiceContract");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saleSecondhandVehicle(String fileContent, String price, String registrationTime, String distanceRun, String userName, String hasAccident, String mobile, String brandId, String vehicleId, String productId, String userId, String transmissionType, String displacement, String styleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "saleSecondhandVehicle");
			all.put("params", params);
			// filePath and fileType are fixed. Whatever fileContent holds is labelled jpg.
			// fileContent is the first parameter but is put last, and it is sent exactly as
			// passed.
			params.put("filePath", "/upload/vmaster/");
			params.put("fileType", "jpg");
			params.put("price", price);
			params.put("registrationTime", registrationTime);
			params.put("distanceRun", distanceRun);
			params.put("userName", userName);
			params.put("hasAccident", hasAccident);
			params.put("mobile", mobile);
			params.put("brandId", brandId);
			params.put("vehicleId", vehicleId);
			params.put("productId", productId);
			params.put("userId", userId);
			params.put("transmissionType", transmissionType);
			params.put("displacement", displacement);
			params.put("styleId", styleId);
			params.put("fileContent", fileContent);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String appInsuranceCompanyList() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appInsuranceCompanyList");
			all.put("params", params);
			// This appName value differs from the one sent by the payment and package builders in
			// this class.
			params.put("appName", "xfinder4personal");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getMonthVehicleFourEmerSummary(String vehicleId, String month) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The cmd is vehicleFourEmerSummary and differs from the method name. month is passed
			// through as given, with no format check.
			all.put("cmd", "vehicleFourEmerSummary");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("month", month);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String searchVehicle4xfinder4personal(String lpno, String mobile, String idName) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "searchVehicle4xfinder4personal");
			all.put("params", params);
			params.put("lpno", lpno);
			params.put("mobile", mobile);
			params.put("idName", idName);
			// mapType and unpublicFlag are fixed. unpublicFlag is the string "1", not a number.
			params.put("mapType", "google");
			params.put("unpublicFlag", "1");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String navigateVehicle(String receivedUsreId, String longitude, String latitude, String receivedVehicleId, String address, String userId, String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "navigateVehicle");
			all.put("params", params);
			// receivedUsreId uses the same spelling as the pick-me-up builders. receivedVehicleId
			// and vehicleId are separate keys.
			params.put("receivedUsreId", receivedUsreId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("receivedVehicleId", receivedVehicleId);
			params.put("address", address);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String navigateDetail(String recdId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "navigateDetail");
			all.put("params", params);
			params.put("recdId", recdId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleServiceTypeList() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "vehicleServiceTypeList");
			// As with marqueeInfo, params stays empty but is still included.
			all.put("params", params);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getAlarmVideoUrl(String vid) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getAlarmVideoUrl");
			all.put("params", params);
			params.put("vid", vid);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String findBusinessList(String longitude, String latitude, String category, int page) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "findBusinessList");
			all.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("limit", 40);
			params.put("category", category);
			params.put("page", page);
			params.put("radius", 3000);
			params.put("sort", 7);
			// Unlike most builders, this one returns all.toString() directly and never passes
			// through autoAdd. Only category and page vary. limit 40, radius 3000 and sort 7 are
			// fixed numbers in the request.
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getLastVehiclePriceAssess(String objId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getLastVehiclePriceAssess");
			all.put("params", params);
			params.put("objId", objId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String vehicleFuelAna4day(String beginTime, String endTime, String objId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The cmd carries a WE suffix that the method name lacks.
			all.put("cmd", "vehicleFuelAna4dayWE");
			all.put("params", params);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("objId", objId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String vehicleBusinessHisList(String objId, String startDate, String endDate) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "vehicleBusinessHisList");
			all.put("params", params);
			params.put("objId", objId);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			// This always asks for page 1 with up to 500 rows. Records past the first 500 in the
			// date range are never requested.
			params.put("pageNo", 1);
			// 500 is sent as a number here, unlike the string page sizes used elsewhere.
			params.put("onePageNum", 500);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String addVehicleBusinessHis(String longitude, String latitude, String content, String topic, String handleDate, String objId,
			String type, String cost,String storeId,String orderId, String address) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "addVehicleBusinessHis");
			all.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("content", content);
			params.put("topic", topic);
			params.put("handleDate", handleDate);
			params.put("objId", objId);
			params.put("type", type);
			params.put("cost", cost);
			params.put("storeId", storeId);
			params.put("orderId", orderId);
			params.put("address", address);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String delVehicleBusinessHis(String recId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "delVehicleBusinessHis");
			all.put("params", params);
			params.put("recId", recId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getWifiInfo(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getWifiInfo");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String modifyWifiInfo(String vehicleId, String wifiSSID, String wifiPassword) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "modifyWifiInfo");
			all.put("params", params);
			// wifiSSID and wifiPassword are sent as given, with no length or character check here.
			params.put("vehicleId", vehicleId);
			params.put("wifiSSID", wifiSSID);
			params.put("wifiPassword", wifiPassword);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String resetWifiInfo(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "resetWifiInfo");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String openWifiFreePassword(String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "openWifiFreePassword");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getHotBrandInfo() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getHotBrandInfo");
			all.put("params", params);
			// This returns the bare JSON without going through autoAdd, like the other vehicle
			// brand, product and style list builders below.
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getVehicleBrandList() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getVehicleBrandList");
			all.put("params", params);
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getVehicleProductList(String brandId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getVehicleProductList");
			all.put("params", params);
			params.put("brandId", brandId);
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getVehicleStyleList(String productId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getVehicleStyleList");
			all.put("params", params);
			params.put("productId", productId);
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String cityTreeByCurrentCity(String posLongitude, String posLatitude, String vspId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "cityTreeByCurrentCity");
			all.put("params", params);
			// vspId is put first, but key order in the output is not something callers should rely
			// on.
			params.put("vspId", vspId);
			params.put("posLongitude", posLongitude);
			params.put("posLatitude", posLatitude);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
