package com.tordalia.app.net;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies of the form {"cmd": name, "params": {...}} as strings. Each builder
 * catches only JSONException and then returns null, so callers must handle a null body. Other
 * exceptions, such as a NullPointerException from a null list, are not caught and propagate.
 */
public class PackagePostData {

	public static String respondNavigateTaskStart(String taskId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "respondNavigateTaskStart");
			// "params" is attached before it is filled. This works because org.json keeps a
			// reference to jsonParam, so the later puts still appear in the output.
			json.put("params", jsonParam);

			jsonParam.put("appName", "dongfengguanjia");
			// With Android's org.json, putting a null value removes the key rather than writing
			// null. A null taskId therefore yields params with no "taskId" key at all.
			jsonParam.put("taskId", taskId);
			// userId is read from the stored preferences on every call, not passed in by the
			// caller.
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("apply", 1);
			// Unlike most builders here, the result is the plain toString() and does not pass
			// through autoAdd.
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String navigateTaskPosition(String taskId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "navigateTaskPosition");
			json.put("params", jsonParam);

			jsonParam.put("appName", "dongfengguanjia");
			jsonParam.put("taskId", taskId);
			jsonParam.put("userId", MyApplication.getPref().userId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String closeNavigateTask(String taskId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "closeNavigateTask");
			json.put("params", jsonParam);

			jsonParam.put("appName", "haoxiangche");
			jsonParam.put("taskId", taskId);
			jsonParam.put("userId", MyApplication.getPref().userId);
			// closeType goes out as the string "0", while apply above is the number 1. JSON keeps
			// that type difference on the wire.
			jsonParam.put("closeType", "0");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String startVehicleNavigateTask(String receiverUserId, String senderlng_longitude, String senderlat_latitude,
			String receiverVehicleId, String receiverVehicleType, String address, String senderUserId, String senderVehicleId,
			String sendVehicleType, String memo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "startVehicleNavigateTask");
			json.put("params", jsonParam);

			jsonParam.put("appName", "dongfengguanjia");

			JSONObject senderJson = new JSONObject();
			jsonParam.put("sender", senderJson);
			senderJson.put("longitude", senderlng_longitude);
			senderJson.put("latitude", senderlat_latitude);
			senderJson.put("userId", senderUserId);
			senderJson.put("vehicleId", senderVehicleId);
			senderJson.put("vehicleType", sendVehicleType);

			JSONObject receiverJson = new JSONObject();
			jsonParam.put("receiver", receiverJson);
			receiverJson.put("userId", receiverUserId);
			receiverJson.put("vehicleId", receiverVehicleId);
			receiverJson.put("vehicleType", receiverVehicleType);
			jsonParam.put("address", address);
			jsonParam.put("memo", memo);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String startVehicleNavigateTaskMirror(String receiverUserId, String senderlng_longitude, String senderlat_latitude,
			String receiverVehicleId, String receiverVehicleType, String address, String senderUserId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "startVehicleNavigateTask");
			json.put("params", jsonParam);

			jsonParam.put("appName", "dongfengguanjia");

			JSONObject senderJson = new JSONObject();
			jsonParam.put("sender", senderJson);
			senderJson.put("longitude", senderlng_longitude);
			senderJson.put("latitude", senderlat_latitude);
			senderJson.put("userId", senderUserId);

			JSONObject receiverJson = new JSONObject();
			jsonParam.put("receiver", receiverJson);
			receiverJson.put("userId", receiverUserId);
			receiverJson.put("vehicleId", receiverVehicleId);
			receiverJson.put("vehicleType", receiverVehicleType);
			// Unlike startVehicleNavigateTask, the receiver carries its own appName. No sender
			// vehicle fields and no memo are sent.
			receiverJson.put("appName", "BackMirrorApp");
			jsonParam.put("address", address);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehiclePeccQueryFor4S(String cityId, String plateNo, String vin, String engineId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "vehiclePeccQueryFor4S");
			json.put("params", jsonParam);

			jsonParam.put("cityId", cityId);
			// The keys differ from the parameter names: plateNo is sent as "lpno" and engineId as
			// "ein".
			jsonParam.put("lpno", plateNo);
			jsonParam.put("vin", vin);
			jsonParam.put("ein", engineId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getVehServiceUrlConfig(int serviceType, String provinceId, int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getVehServiceUrlConfig");
			json.put("params", jsonParam);

			jsonParam.put("serviceType", serviceType);
			jsonParam.put("provinceId", provinceId);
			jsonParam.put("pageNo", pageNo);
			// The page size always comes from Constants.OnePageNum and cannot be set by the
			// caller.
			jsonParam.put("onePageNum", Constants.OnePageNum);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String deleteMsgList(List<String> recUids) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "deleteMsgList");
			json.put("params", jsonParam);

			JSONArray deleteList = new JSONArray();
			// A null list throws outside the catch. Null entries are skipped, so an empty or
			// all-null list still sends an empty "deleteList" array.
			for (String recUid : recUids) {
				if (recUid != null) {
					JSONObject jsonRecUid = new JSONObject();
					jsonRecUid.put("recUid", recUid);
					deleteList.put(jsonRecUid);
				}
			}
			jsonParam.put("deleteList", deleteList);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String cleanAllMsg(String type) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "cleanAllMsg");
			json.put("params", jsonParam);
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("appName", "dongfengguanjia");
			jsonParam.put("msgType", type);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String taskList(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "taskList");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String dailyAttendenceAvaiable(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "dailyAttendenceAvaiable");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String dailyAttendence(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "dailyAttendence");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String pointsTaskForUserInfo(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "pointsTaskForUserInfo");
			json.put("params", jsonParam);
			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String dailyPrice(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "dailyPrice");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehiclePK(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "vehiclePK");
			json.put("params", jsonParam);
			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehicleInfo4Day(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "vehicleInfo4Day");
			json.put("params", jsonParam);
			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehicleInfo4Week(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "vehicleInfo4Week");
			json.put("params", jsonParam);
			jsonParam.put("userId", userId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 门店详情
	 * 
	 * @param poiId
	 * @return
	 */
	public static String cxzPoiDetail(String poiId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "cxzPoiDetail");
			json.put("params", jsonParam);
			jsonParam.put("poiId", poiId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// the first parameter is not sent
	public static String generalAddPoiInfo(String unusedParam, String poiName, Integer categoryId, String longitude, String latitude,
			String address, String telephone, String poiImg, String poiImg2, String poiImg3, String poiImg4, String poiImg5,
			String poiDesc) {
		// Fields the caller does not supply are sent as empty strings, so their keys are always
		// present. A null argument, for example a null categoryId, drops its key instead.
		// operatorCorpId and operatorDeptId come from the stored preferences at call time.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "generalAddPoiInfo");
			json.put("params", jsonParam);
			jsonParam.put("poiName", poiName);
			jsonParam.put("displayName", "");
			jsonParam.put("categoryId", categoryId);
			jsonParam.put("keywords", "");
			jsonParam.put("longitude", longitude);
			jsonParam.put("latitude", latitude);
			jsonParam.put("address", address);
			jsonParam.put("addressArea", "");
			jsonParam.put("zipcode", "");
			jsonParam.put("cityCode", "");
			jsonParam.put("telephone", telephone);
			jsonParam.put("telephone2", "");
			jsonParam.put("fax", "");
			jsonParam.put("city", "");
			jsonParam.put("mobilephone", "");
			jsonParam.put("logo", "");
			jsonParam.put("website", "");
			jsonParam.put("serviceTimeStart", "");
			jsonParam.put("serviceTimeEnd", "");
			// dataFrom is sent as a fixed string, not as a number.
			jsonParam.put("dataFrom", "4");
			jsonParam.put("poiImg", poiImg);
			jsonParam.put("poiImg2", poiImg2);
			jsonParam.put("poiImg3", poiImg3);
			jsonParam.put("poiImg4", poiImg4);
			jsonParam.put("poiImg5", poiImg5);
			jsonParam.put("businessScope", "");
			jsonParam.put("email", "");

			jsonParam.put("serviceConsultant", "");
			jsonParam.put("businessArea", "");
			jsonParam.put("operatorCorpId", MyApplication.getPref().operatorCorpId);
			jsonParam.put("operatorDeptId", MyApplication.getPref().operatorDeptId);
			jsonParam.put("createUserId", "");
			jsonParam.put("operUserId", "");
			jsonParam.put("poiDesc", poiDesc);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String checkLoadingConfigNeedUpdate(String loadingConfig, String tag, String screeninfo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "checkLoadingConfigNeedUpdate");
			json.put("params", jsonParam);

			// The keys differ from the parameter names: loadingConfig is sent as "pushTime", tag
			// as "client" and screeninfo as "resolvingPower".
			jsonParam.put("pushTime", loadingConfig);
			jsonParam.put("client", tag);
			jsonParam.put("resolvingPower", screeninfo);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getLoadingConfigListForApp(String tag, String screeninfo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getLoadingConfigListForApp");
			json.put("params", jsonParam);

			jsonParam.put("client", tag);
			jsonParam.put("resolvingPower", screeninfo);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getNewMsgCount(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getNewMsgCount");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			jsonParam.put("appName", "dongfengguanjia");

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查手机验证是否通过
	 */
	public static String checkeMobileValidatePass() {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "checkeMobileValidatePass");
			json.put("params", jsonParam);

			// The mobile number is read from the stored preferences at call time rather than
			// passed in.
			jsonParam.put("mobile", MyApplication.getPref().mobile);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成手机验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public static String genMobileVerCode(String mobile) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "genMobileVerCode");
			json.put("params", jsonParam);

			jsonParam.put("mobile", mobile);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 手机验证
	 * 
	 * @param mobile
	 * @param verCode
	 * @param type
	 * @return
	 */
	public static String mobileValidate(String mobile, String verCode, int type) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "mobileValidate");
			json.put("params", jsonParam);

			jsonParam.put("mobile", mobile);
			jsonParam.put("verCode", verCode);
			jsonParam.put("type", type);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 积分变化记录
	 * 
	 * @param pageNum
	 * @param onePageNum
	 */
	public static String webPointsRecord(String userId, int pageNum, int onePageNum) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "webPointsRecord");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			// pageNum is sent under the key "pageNo".
			jsonParam.put("pageNo", pageNum);
			jsonParam.put("onePageNum", onePageNum);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当前积分
	 */
	public static String getUserPoints(String userId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getUserPoints");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 可不可以查看评分情况
	 * 
	 * @param userId
	 * @param objId
	 * @return
	 */
	public static String checkDrivingBehaviorCond(String userId, String objId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "checkDrivingBehaviorCond");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			jsonParam.put("objId", objId);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/****
	 * 驾驶评分
	 **/
	public static String getVehicleDrivingBehaviorScore(String objId, String userId) {
		// The argument order is objId then userId, which is the reverse of
		// checkDrivingBehaviorCond.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getVehicleDrivingBehaviorScore");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
			jsonParam.put("objId", objId);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getPointAndTaskNumber() {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getPointAndTaskNumber");
			// params is sent as an empty object, not omitted.
			json.put("params", jsonParam);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得RoadLens设备车辆列表
	 * 
	 * @return
	 */
	public static String findRoadLensVehicleListByPoint(String lat, String lng, String keywordType, String addr,
			int nextPageNumber, int pageSize, String online) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "hxcFindServiceVehicleListByPoint");
			json.put("params", jsonParam);

			// If imei is not set yet, both imei and imsi are loaded from the stored preferences,
			// with "" as the default. After this block, mobileId is sent as a string, possibly
			// empty, rather than dropped.
			if (MyApplication.imei == null) {
				SharedPreferences pref = MyApplication.getIMIPreference();
				MyApplication.imei = pref.getString("imei", "");
				MyApplication.imsi = pref.getString("imsi", "");
			}
			jsonParam.put("mobileId", MyApplication.imei);

			String userId = MyApplication.getPref().userId;
			jsonParam.put("userId", userId);
			jsonParam.put("mapType", "gaode");
			jsonParam.put("pageNo", nextPageNumber);
			jsonParam.put("onePageNum", pageSize);
			jsonParam.put("posLatitude", lat);
			jsonParam.put("posLongitude", lng);
			jsonParam.put("serviceType", keywordType);
			jsonParam.put("distance", addr);
			// nearby follows addr: null or "" gives 0, and anything else gives 1. "distance"
			// carries addr itself, so a null addr also drops that key.
			if (TextUtils.isEmpty(addr)) {
				jsonParam.put("nearby", 0);
			} else {
				jsonParam.put("nearby", 1);
			}
			// online is sent only when it is non-empty; otherwise the key is absent.
			if (!TextUtils.isEmpty(online)) {
				jsonParam.put("online", online);
			}

			// These device flags are fixed numbers here, whereas
			// hxcRoadLensFindServiceVehicleListByPoint sends roadlenDevice as the caller's string.
			jsonParam.put("roadlenDevice", 1);
			jsonParam.put("shareRoadlenDevice", 1);

			// This uses the same cmd as the other two RoadLens builders, and like them it skips
			// autoAdd.
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得RoadLens设备车辆列表
	 * 
	 * @return
	 */
	public static String hxcRoadLensFindServiceVehicleListByPoint(String keyWord, String keyWordType, String posLongitude,
			String posLatitude, String roadlenDevice) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			// This shares its cmd with the two other RoadLens builders. It sends keyword and
			// keywordType instead of serviceType and paging, and it always sends nearby 0 with
			// deviceOnline 1.
			json.put("cmd", "hxcFindServiceVehicleListByPoint");
			json.put("params", jsonParam);

			String userId = MyApplication.getPref().userId;
			jsonParam.put("userId", userId);
			jsonParam.put("keyword", keyWord);
			jsonParam.put("keywordType", keyWordType);
			jsonParam.put("posLongitude", posLongitude);
			jsonParam.put("posLatitude", posLatitude);
			jsonParam.put("roadlenDevice", roadlenDevice);
			jsonParam.put("shareRoadlenDevice", 1);
			jsonParam.put("deviceOnline", 1);
			jsonParam.put("nearby", 0);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得RoadLens设备车辆位置
	 * 
	 * @param lat
	 * @param lng
	 * @param keyWordType
	 * @param addr
	 * @param nextPageNumber
	 * @param pageSize
	 * @param online
	 * @return
	 */
	public static String findRoadLensVehicleLocationByPoint(String lat, String lng, String keyWordType, String addr,
			int nextPageNumber, int pageSize, String online) {

		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "hxcFindServiceVehicleListByPoint");
			json.put("params", jsonParam);

			// This uses the same lazy imei/imsi loading as findRoadLensVehicleListByPoint, with ""
			// as the default.
			if (MyApplication.imei == null) {
				SharedPreferences pref = MyApplication.getIMIPreference();
				MyApplication.imei = pref.getString("imei", "");
				MyApplication.imsi = pref.getString("imsi", "");
			}
			jsonParam.put("mobileId", MyApplication.imei);

			String userId = MyApplication.getPref().userId;
			jsonParam.put("userId", userId);
			jsonParam.put("mapType", "gaode");
			jsonParam.put("pageNo", nextPageNumber);
			jsonParam.put("onePageNum", pageSize);
			jsonParam.put("posLatitude", lat);
			jsonParam.put("posLongitude", lng);
			jsonParam.put("serviceType", keyWordType);
			jsonParam.put("distance", addr);
			if (TextUtils.isEmpty(addr)) {
				jsonParam.put("nearby", 0);
			} else {
				jsonParam.put("nearby", 1);
			}
			if (!TextUtils.isEmpty(online)) {
				jsonParam.put("online", online);
			}

			jsonParam.put("roadlenDevice", 1);
			jsonParam.put("shareRoadlenDevice", 1);
			// deviceOnline is the only key this builder sends that findRoadLensVehicleListByPoint
			// does not.
			jsonParam.put("deviceOnline", 1);

			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 扫描二维码
	 * 
	 * @param twoBarCode
	 * @return
	 */
	public static String scanTwoBarCode(String twoBarCode) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "scanTwoBarCode");
			json.put("params", jsonParam);
			jsonParam.put("twoBarCode", twoBarCode);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 绑定记录仪
	 * 
	 * @return
	 */
	public static String roadlenExchangeTachograph(String objId, String tachographSn) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "roadlenExchangeTachograph");
			json.put("params", jsonParam);

			jsonParam.put("objId", objId);
			// tachographSn is sent under the key "tachographId".
			jsonParam.put("tachographId", tachographSn);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回商品分类列表
	 * 
	 * @return
	 */
	public static String getGoodsTypeList() {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "mall.app.getGoodsTypeList");
			json.put("params", jsonParam);

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据当前位置和商品类型获取商家
	 * 
	 * @param goodsTypeId
	 * @return
	 */
	public static String getMerchantList(String goodsTypeId, Double longitude, Double latitude, int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "mall.app.getMerchantList");
			json.put("params", jsonParam);

			jsonParam.put("catagoryId", goodsTypeId);
			// longitude and latitude are boxed Doubles. A null one drops its key, and a NaN or
			// infinite one makes put throw, so the method returns null.
			jsonParam.put("centerLng", longitude);// 中心点坐标经度
			jsonParam.put("centerLat", latitude);// 中心点坐标纬度
			// The radius and page size are fixed, not taken from the caller. onePageNum goes out
			// as the string "10", while pageNo is a number.
			jsonParam.put("radius", 100000);// 查询半径
			jsonParam.put("onePageNum", "10");// 单页记录数
			jsonParam.put("pageNo", pageNo);// 第n页

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
