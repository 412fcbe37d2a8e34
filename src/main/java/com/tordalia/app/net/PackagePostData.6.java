package com.tordalia.app.net;

import android.content.SharedPreferences;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for server commands. Each has the shape {"cmd": name, "params":
 * {...}} and is passed through autoAdd, except searchVehResources. Every builder returns null when
 * org.json throws JSONException, so callers must handle a null body. A null String argument makes
 * put drop that key instead of sending a JSON null.
 */
public class PackagePostData {
	public static String getMerchantDetail(String id) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.getMerchantDetail");
			// The params object is attached before it is filled. org.json keeps the reference, so
			// the later puts still end up inside the request. Every builder below relies on this
			// order.
			json.put("params", pJson);
			pJson.put("id", id);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAllGoodsListByMerchant(String merchantId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.getAllGoodsListByMerchant");
			json.put("params", pJson);
			pJson.put("merchantId", merchantId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getGoodsDetail(String goodsId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.getGoodsDetail");
			json.put("params", pJson);
			pJson.put("goodsId", goodsId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The page size is fixed at 10 here, not Constants.OnePageNum as in monthReportList.
	 * isAgencyGoods is an int here and goes out as a JSON number, while newGoodsOrder takes it as
	 * a String and sends a JSON string.
	 */
	public static String myGoodsOrders(String status,int pageNo,int isAgencyGoods) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.myGoodsOrders");
			json.put("params", pJson);
			pJson.put("status", status);
			pJson.put("isAgencyGoods", isAgencyGoods);
			pJson.put("pageNo", pageNo);
			pJson.put("onePageNum", 10);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String orderDetail(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.orderDetail");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String newGoodsOrder(String goodsId,
			String deliveryMethod, String recipientsName,
			String recipientsPhone, String deliveryAddress, String memo,
			String buyerTel,String customerName,String idCard,String isAgencyGoods) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.newGoodsOrder");
			json.put("params", pJson);
			pJson.put("goodsId", goodsId);
			pJson.put("deliveryMethod", deliveryMethod);
			pJson.put("recipientsName", recipientsName);
			pJson.put("recipientsPhone", recipientsPhone);
			pJson.put("deliveryAddress", deliveryAddress);
			pJson.put("memo", memo);
			pJson.put("buyerTel", buyerTel);
			// sourceType and payWay are fixed literals, so callers cannot pick another value
			// through this builder.
			pJson.put("sourceType", "android");
			pJson.put("payWay", "iapppay");
			
			pJson.put("customerName", customerName);//用户姓名
			pJson.put("idCard", idCard);//身份证号码
			pJson.put("isAgencyGoods", isAgencyGoods);//是否是代办业务
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vaildOrder(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.vaildOrder");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String applyRefund(String orderId,String applyMemo,String applyReason) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.applyRefund");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			pJson.put("applyMemo", applyMemo);
			pJson.put("applyReason", applyReason);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String cancelOrder(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.cancelOrder");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String delOrder(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.delOrder");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The arguments are split over two levels. tradeType, openId, appUserId, osType and orderType
	 * go into the nested paymentSystemAttributes object, and the rest go directly into params.
	 */
	public static String startPayment(String storeId, String orderId, String remoteAddr, String fee, String paymentSystemType, String tradeType, String openId, String notifyurl,String appUserId,String osType,String orderType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();
		JSONObject pJson1 = new JSONObject();

		try {
			json.put("cmd", "startPayment");
			json.put("params", pJson);
			// The nested object is attached before it is filled, for the same reference reason as
			// params.
			pJson.put("paymentSystemAttributes", pJson1);
			pJson.put("storeId", storeId);
			pJson.put("orderId", orderId);
			pJson.put("remoteAddr", remoteAddr);
			pJson.put("fee", fee);
			pJson.put("paymentSystemType", paymentSystemType);
			
			pJson.put("notifyurl", notifyurl);
			
			pJson1.put("tradeType", tradeType);
			pJson1.put("openId", openId);
			pJson1.put("appUserId", appUserId);
			pJson1.put("osType", osType);
			pJson1.put("orderType", orderType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String paymentNotice(String orderId, String logId, String status) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "paymentNotice");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			pJson.put("logId", logId);
			pJson.put("status", status);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getVehServiceUrlConfig(String vehicleId, String serviceType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "getVehServiceUrlConfig");
			json.put("params", pJson);
			pJson.put("vehicleId", vehicleId);
			pJson.put("serviceType", serviceType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String isSupportGuiZhouService(String cityId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			// The command sent is the general isSupportService, and only cityId tells cases apart.
			json.put("cmd", "isSupportService");
			json.put("params", pJson);
			pJson.put("cityId", cityId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String queryHisVehicles() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryHisVehicles");
			// Commands without arguments still send an empty params object rather than leaving the
			// key out.
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String queryAllCity() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryAllCity");
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String queryVoilationFee(String plateNumber, String engineNo, String phone, String vin, String engineNoLength, String vinLength, String city, int cityID, String province, int provinceID) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();
		try {
			json.put("cmd", "violation.queryVoilationFee");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			pJson.put("engineNo", engineNo);
			pJson.put("phone", phone);
			pJson.put("vin", vin);
			pJson.put("engineNoLength", engineNoLength);
			pJson.put("vinLength", vinLength);
			pJson.put("city", city);
			// cityID and provinceID are ints, so they go out as JSON numbers under "cityId" and
			// "provinceId". The city and province names, engineNoLength and vinLength stay
			// strings.
			pJson.put("cityId", cityID);
			pJson.put("province", province);
			pJson.put("provinceId", provinceID);
			pJson.put("appName", "xfinder4personal");
			
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String delHisVehicle(String plateNumber) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.delHisVehicle");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String monthReportList(int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "monthReportList");
			json.put("params", pJson);
			pJson.put("pageNo", pageNo);
			// Unlike the order lists, the page size here comes from Constants.OnePageNum.
			pJson.put("onePageNum", Constants.OnePageNum);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String changeDefaultVehicle(String plateNumber) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.changeDefaultVehicle");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String editHisVehicles(String plateNumber, String vin, String engineNo, String phone) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.editHisVehicles");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			pJson.put("vin", vin);
			pJson.put("engineNo", engineNo);
			pJson.put("phone", phone);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * recIds and violationCodes must not be null. size() would throw a NullPointerException, which
	 * the catch does not handle, so the method throws instead of returning null. Empty lists send
	 * empty arrays. For lng and lat, a null Double drops the key, and NaN or an infinite value
	 * throws JSONException, so the method returns null.
	 */
	public static String violationCreateOrder(String plateNumber, List<String> recIds, String token, String provinceId, String osType, String userName, String phone, List<String> violationCodes, String fine, Double lng, Double lat) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.createOrder");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			JSONArray pJsonRecIds = new JSONArray();
			// Indices run from 0 to size-1 in order, so put(i, ...) behaves like an append. For
			// example, ["a", "b"] becomes the JSON array ["a","b"].
			for (int i = 0; i < recIds.size(); i++) {
				pJsonRecIds.put(i, recIds.get(i));
			}

			JSONArray pJsonVioltionCodes = new JSONArray();
			for (int i = 0; i < violationCodes.size(); i++) {
				pJsonVioltionCodes.put(i, violationCodes.get(i));
			}
			pJson.put("recId", pJsonRecIds);
			pJson.put("token", token);
			pJson.put("provinceId", provinceId);
			pJson.put("osType", osType);
			pJson.put("userName", userName);
			pJson.put("phone", phone);
			pJson.put("violationCodes", pJsonVioltionCodes);
			pJson.put("fine", fine);
			pJson.put("lng", lng);
			pJson.put("lat", lat);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String violationQueryOrderList(String status, int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryOrderList");
			json.put("params", pJson);
			pJson.put("status", status);
			pJson.put("pageNo", pageNo);
			// The page size is fixed at 10, the same as in myGoodsOrders.
			pJson.put("onePageNum", 10);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String violationDeleteOrder(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.deleteOrder");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String violationCloseOrder(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.closeOrder");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String queryOrderRemainSec(String orderId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryOrderRemainSec");
			json.put("params", pJson);
			pJson.put("orderId", orderId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String addVehicle(String lpno, String brandId, String idName,String vin, 
			String productId, String fuelType, String authstoreId, String ownerName, String ownerTelephone, String userId,
			String styleId,String displacement,String transmissionType,String registTime,String deviceId,String reserved) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "addVehicle");
			json.put("params", pJson);
			pJson.put("lpno", lpno);
			pJson.put("brandId", brandId);
			pJson.put("idName", idName);
			pJson.put("productId", productId);
			pJson.put("fuelType", fuelType);
			pJson.put("authstoreId", authstoreId);
			pJson.put("styleId", styleId);
			pJson.put("displacement", displacement);
			pJson.put("transmissionType", transmissionType);
			pJson.put("ownerName", ownerName);
			pJson.put("ownerTelephone", ownerTelephone);
			pJson.put("userId", userId);
			pJson.put("registTime", registTime);
			pJson.put("vin", vin);
			
			pJson.put("deviceId", deviceId);
			
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String scanQRCode(String codeText) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "scanQRCode");
			json.put("params", pJson);
			pJson.put("codeText", codeText);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String genMobileVerifyCodeV2(String mobile, int functionType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "genMobileVerifyCodeV2");
			json.put("params", pJson);
			pJson.put("mobile", mobile);
			pJson.put("functionType", functionType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String appUserRegister(String cityId, String password, String mobile, String provinceId, String userName, String verifyCode) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "appUserRegister");
			json.put("params", pJson);

			pJson.put("cityId", cityId);
			pJson.put("password", password);
			pJson.put("mobile", mobile);
			pJson.put("provinceId", provinceId);
			pJson.put("userName", userName);
			pJson.put("verifyCode", verifyCode);
			pJson.put("ua", MyApplication.deviceName);
			pJson.put("sdk", MyApplication.sdk);

			// imei and imsi are loaded together from the preference store only while imei is null.
			// A missing entry reads as "", so after the first call imei is non-null and the store
			// is not read again. If imei was already set, imsi is left as it is, even when null.
			if (MyApplication.imei == null) {
				SharedPreferences pre = MyApplication.getIMIPreference();
				MyApplication.imei = pre.getString("imei", "");
				MyApplication.imsi = pre.getString("imsi", "");
			}

			pJson.put("imei", MyApplication.imei);
			pJson.put("imsi", MyApplication.imsi);
			// appVersion "1.1.1" and productVersion "4.3.2" are literals that are repeated in
			// appUserSignin. appDynamicDisplayColumn also sends "4.3.2" as its appVersion. A
			// version change has to touch each copy.
			pJson.put("appVersion", "1.1.1");
			pJson.put("mapType", "google");
			pJson.put("platform", "0");
			pJson.put("platformType", "android");
			pJson.put("productVersion", "4.3.2");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String mobileValidateV2(String verifyCode, String mobile, int functionType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mobileValidateV2");
			json.put("params", pJson);
			pJson.put("verifyCode", verifyCode);
			pJson.put("mobile", mobile);
			pJson.put("functionType", functionType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String appUserSignin(String userName, String password, String verifyCode, String thirdPlatform, String openId, String accessToken, String loginToken) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "appUserSignin");
			json.put("params", pJson);

			pJson.put("userName", userName);
			pJson.put("password", password);
			pJson.put("verifyCode", verifyCode);

			pJson.put("thirdPlatform", thirdPlatform);
			pJson.put("openId", openId);
			pJson.put("accessToken", accessToken);
			pJson.put("loginToken", loginToken);

			pJson.put("ua", MyApplication.deviceName);
			pJson.put("sdk", MyApplication.sdk);

			// This is the same one-time load of imei and imsi as in appUserRegister, with "" for
			// missing entries.
			if (MyApplication.imei == null) {
				SharedPreferences pre = MyApplication.getIMIPreference();
				MyApplication.imei = pre.getString("imei", "");
				MyApplication.imsi = pre.getString("imsi", "");
			}

			pJson.put("imei", MyApplication.imei);
			pJson.put("imsi", MyApplication.imsi);
			pJson.put("appVersion", "1.1.1");
			pJson.put("mapType", "google");
			pJson.put("platform", "0");
			pJson.put("platformType", "android");
			pJson.put("productVersion", "4.3.2");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String userPasswordResetV2(String mobile, String password) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "userPasswordResetV2");
			json.put("params", pJson);
			pJson.put("mobile", mobile);
			pJson.put("password", password);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String appDynamicDisplayColumn(String provinceId, String provinceName) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "appDynamicDisplayColumn");
			json.put("params", pJson);

			pJson.put("provinceId", provinceId);
			pJson.put("provinceName", provinceName);
			// This appVersion matches productVersion in the sign-in and register builders, not
			// their appVersion of "1.1.1".
			pJson.put("appVersion", "4.3.2");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String thirdAccountList() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "thirdAccountList");
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String bindingThirdAccount(String thirdPlatform, String openId, String accessToken, String platformType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "bindingThirdAccount");
			json.put("params", pJson);
			pJson.put("thirdPlatform", thirdPlatform);
			pJson.put("openId", openId);
			pJson.put("accessToken", accessToken);
			pJson.put("platformType", platformType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String unbindingThirdAccount(String thirdPlatform, String platformType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "unbindingThirdAccount");
			json.put("params", pJson);
			pJson.put("thirdPlatform", thirdPlatform);
			pJson.put("platformType", platformType);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getRescueItemList() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "getRescueItemList");
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String searchVehResources(String cityCode) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "searchVehResourcesForDyncMonitor");
			json.put("params", pJson);
			pJson.put("appId", "YOUR_APP_ID");
			pJson.put("appSecret", "YOUR_APP_SECRET");
			pJson.put("cityCode", cityCode);
			// sent without the common fields that autoAdd appends
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String queryHisDestination() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "queryHisDestination");
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
