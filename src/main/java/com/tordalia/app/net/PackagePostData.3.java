package com.tordalia.app.net;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request strings for the app's commands. Each body has a "cmd" name and a
 * "params" object. Most builders pass the body through autoAdd before returning it. Every builder
 * returns null when a JSONException is thrown, so callers must check for null.
 */
public class PackagePostData {

	/**
	 * 实时数据查询
	 */
	public static String serviceObjsRealTrack(String paraValue) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "serviceObjsRealTrack");
			// The params object is attached before it is filled. The parent holds a reference to
			// it, so keys put afterwards still appear when the parent is serialised. Every builder
			// here relies on this order.
			jsonParent.put("params", jsonParam);
			jsonParam.put("paraValue", paraValue);
			// paraType goes out as a JSON number, not a string.
			jsonParam.put("paraType", 1);
			// autoAdd receives the parent only after all params are set, so it gets the complete
			// request.
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String cmsCarouselFigureV1(String authId, String newsType, String productId, String styleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "cmsCarouselFigureV1");

			jsonParent.put("params", jsonParam);
			jsonParam.put("carrierId", authId);
			jsonParam.put("carrierDeptId", newsType);
			jsonParam.put("brandId", productId);
			jsonParam.put("vehicleId", styleId);
			// The user id is read from the stored preferences, not taken as an argument.
			jsonParam.put("userId", MyApplication.getPref().userId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMaintainGuide(String authId, String productId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vecMaintainGuide");
			jsonParent.put("params", jsonParam);
			jsonParam.put("authId", authId);
			jsonParam.put("productId", productId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMsgRemind(String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getMsgRemind");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String switchMsgRemind(String vehicleId, JSONArray serviceAttrList) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "switchMsgRemind");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("serviceAttrList", serviceAttrList);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addFeedback(String userId, String content) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "addFeedback");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userName", userId);
			// clientType goes out as the JSON string "2", not a number.
			jsonParam.put("clientType", "2");
			jsonParam.put("content", content);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleComplain(String vehicleId, String complainTime, String complainType, String complainTarget, String content) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vehicleComplain");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("complainTime", complainTime);
			jsonParam.put("complainType", complainType);
			jsonParam.put("complainTarget", complainTarget);
			jsonParam.put("content", content);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gidAppSuggest(String userId, String suggestTime, String suggestType, String content) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "gidAppSuggest");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userId", userId);
			jsonParam.put("suggestTime", suggestTime);
			jsonParam.put("suggestType", suggestType);
			jsonParam.put("content", content);
			// type goes out as the JSON string "1", not a number.
			jsonParam.put("type", "1");
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleDynamicInfo(String objId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vehicleDynamicInfo");
			jsonParent.put("params", jsonParam);
			jsonParam.put("objId", objId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String realTimeDetect(String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "realTimeDetect");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String register(String phone, String password, String name, String sex, String proId, String cityId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "register");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userName", phone);
			jsonParam.put("password", password);
			// userType, registType and roleId go out as JSON strings, not numbers.
			jsonParam.put("userType", "1");
			jsonParam.put("registType", "1");
			jsonParam.put("mobile", name);
			jsonParam.put("birthday", cityId);

			jsonParam.put("roleId", "7");
			jsonParam.put("cityId", sex);
			jsonParam.put("provinceId", proId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addVehicle(String lpno, String brandId, String productName, String vin, String productId, String fuelType, String authstoreId, String ownerName,
			String ownerTelephone, String userId, String styleId, String displacement, String transmissionType, String registTime, String engineNumber) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "addVehicle");
			jsonParent.put("params", jsonParam);
			jsonParam.put("lpno", lpno);
			jsonParam.put("brandId", brandId);
			jsonParam.put("idName", productName);
			jsonParam.put("productId", productId);
			jsonParam.put("fuelType", fuelType);
			jsonParam.put("authstoreId", authstoreId);
			jsonParam.put("styleId", styleId);
			jsonParam.put("displacement", displacement);
			jsonParam.put("transmissionType", transmissionType);
			// TextUtils.isEmpty skips both null and "" here, so an empty VIN is left out. The
			// other string fields are sent as given, and put drops only a null one.
			if (!TextUtils.isEmpty(vin)) {
				jsonParam.put("vin", vin);
			}
			jsonParam.put("ownerName", ownerName);
			jsonParam.put("ownerTelephone", ownerTelephone);
			jsonParam.put("userId", userId);
			jsonParam.put("registTime", registTime);
			// The same rule applies to the engine number: null or empty means the key is absent.
			if (!TextUtils.isEmpty(engineNumber)) {
				jsonParam.put("engineNumber", engineNumber);
			}
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String initVehicleServiceDef(String vehicleId, String brandId, String productId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "initVehicleServiceDef");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("operatorCorpId", brandId);
			jsonParam.put("operatorDeptId", productId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSOSDeptList(String authId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getSOSDeptList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("type", authId);
			// The page size is fixed at 20 here, while msgListPage and userSearch use
			// Constants.OnePageNum.
			jsonParam.put("onePageNum", 20);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String msgListPage(String msgType, int pageNow) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "msgListPage");
			jsonParent.put("params", jsonParam);
			// The user id is read from the stored preferences, not taken as an argument. The app
			// name is a fixed literal.
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("appName", "dongfengguanjia");
			jsonParam.put("msgType", msgType);
			// pageNo and onePageNum go out as JSON numbers.
			jsonParam.put("pageNo", pageNow);
			jsonParam.put("onePageNum", Constants.OnePageNum);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	public static String getParticipateActivities(String newsId, String userId, String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "participateActivities");
			jsonParent.put("params", jsonParam);
			jsonParam.put("newsId", newsId);
			jsonParam.put("userId", userId);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes the same arguments as the deprecated getParticipateActivities but sends the news id
	 * under infoId.
	 */
	public static String cmsApply4Activity(String newsId, String userId, String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "cmsApply4Activity");
			jsonParent.put("params", jsonParam);
			jsonParam.put("infoId", newsId);
			jsonParam.put("userId", userId);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleReportDanger(String userId, String realName, String vehicleId, String phone, String addr, String occurTime, String reportTime,
			String brandId, String latitude, String longitude, String reportPictureUrl, String comment) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vehicleReportDanger");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userId", userId);
			jsonParam.put("realName", realName);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("mobilePhone", phone);
			jsonParam.put("address", addr);
			jsonParam.put("occurTime", occurTime);
			jsonParam.put("reportTime", reportTime);
			jsonParam.put("insuranceId", brandId);
			jsonParam.put("userLatitude", latitude);
			jsonParam.put("userLongitude", longitude);
			jsonParam.put("photoUrls", reportPictureUrl);
			jsonParam.put("detail", comment);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String reportRescue(String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "reportRescue");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getPosition(String objId, String time) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getPosition");
			jsonParent.put("params", jsonParam);
			jsonParam.put("objId", objId);
			jsonParam.put("time", time);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String onlineBookingHis(String vehicleId, String userId, int pageNo, int maintianState) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "onlineBookingHis");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userId", userId);
			jsonParam.put("pageNo", pageNo);
			jsonParam.put("objId", vehicleId);
			jsonParam.put("onePageNum", maintianState);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String getNearbyParams(String serviceAuthStoreId, String productId, Boolean isMaintenanceVehicle, int userSex, double curLatitude, double curLongitude,
			int pageNow, int nearByRadius) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "userNearby");
			jsonParent.put("params", jsonParam);
			jsonParam.put("brandId", serviceAuthStoreId);
			jsonParam.put("productId", productId);
			// A null Boolean removes the key instead of sending JSON null, so otherVehicle is then
			// absent from the request.
			jsonParam.put("otherVehicle", isMaintenanceVehicle);
			jsonParam.put("gender", userSex);
			jsonParam.put("pageNo", pageNow);
			jsonParam.put("pageSize", nearByRadius);
			// A NaN or infinite latitude or longitude makes put throw JSONException, so the whole
			// method returns null.
			jsonParam.put("latitude", curLatitude);
			jsonParam.put("longitude", curLongitude);
			// Unlike most builders, this returns the bare JSON text without autoAdd.
			// getMapNearbyParams, gjqueryMultiSet, queryStaffList and both coordinate builders do
			// the same.
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String departmentDetail(String recommendedOrgId, String vehicleId, String lat, String lon) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "departmentDetail");
			jsonParent.put("params", jsonParam);
			jsonParam.put("deptId", recommendedOrgId);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("latitude", lat);
			jsonParam.put("longitude", lon);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String resuceOrgList(String vehicleId, String brandId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "resuceOrgList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("carrierDeptId", brandId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String resuceDynamicInfo(int resuceType, String userVehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "resuceDynamicInfo");
			jsonParent.put("params", jsonParam);
			jsonParam.put("resuceType", resuceType);
			jsonParam.put("userVehicleId", userVehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String segTrackData(String objId, String filterStartTime, String filterEndTime) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "segTrackData");
			jsonParent.put("params", jsonParam);
			jsonParam.put("objId", objId);
			jsonParam.put("beginTime", filterStartTime);
			jsonParam.put("endTime", filterEndTime);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleDangerDetail(String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vehicleDangerDetail");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleRescueDetail(String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "vehicleRescueDetail");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saveFile(String fileContent) {

		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "saveFile");
			jsonParent.put("params", jsonParam);
			// File type and upload path are fixed, so every upload through this builder is
			// labelled jpg and goes to the same path.
			jsonParam.put("fileType", "jpg");
			jsonParam.put("filePath", "/upload/vmaster/");
			jsonParam.put("fileContent", fileContent);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saveUserBannerImg(String userId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "saveOrUpdateUserBannerImgs");
			jsonParent.put("params", jsonParam);

			jsonParam.put("bannerImgs", userId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getUserBannerImg() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getUserBannerImgs");
			jsonParent.put("params", jsonParam);
			// An empty params object is still sent rather than omitted.
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String userSearch(String lpno, String userName, int pageNow) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "userSearch");
			jsonParent.put("params", jsonParam);
			// Both filters are optional. With both empty, only the paging keys are sent.
			if (!TextUtils.isEmpty(lpno)) {
				jsonParam.put("lpno", lpno);
			}
			if (!TextUtils.isEmpty(userName)) {
				jsonParam.put("userName", userName);
			}
			jsonParam.put("pageNo", pageNow);
			jsonParam.put("pageSize", Constants.OnePageNum);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String sosDeptList(String type, String cityId, String brandId, double latitude, double longitude) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "sosDeptList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("type", type);
			jsonParam.put("cityId", cityId);
			jsonParam.put("carrierDeptId", brandId);
			// A NaN or infinite coordinate makes put throw, and the method then returns null.
			jsonParam.put("latitude", latitude);
			jsonParam.put("longitude", longitude);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMapNearbyParams(String userName) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getUser");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userName", userName);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String insureCorpList() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "insureCorpList");
			jsonParent.put("params", jsonParam);
			// An empty params object is still sent rather than omitted.
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String serviceDeptDetail(String recommendedOrgId, String deptId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "serviceDeptDetail");
			jsonParent.put("params", jsonParam);
			jsonParam.put("deptId", recommendedOrgId);
			jsonParam.put("source", deptId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String accessoryCorpList() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "accessoryCorpList");
			jsonParent.put("params", jsonParam);
			// An empty params object is still sent rather than omitted.
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjqueryMultiSet(String lastTime, double longitude, double latitude) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "gjqueryMultiSet");
			jsonParent.put("params", jsonParam);
			jsonParam.put("storeId", lastTime);
			// A NaN or infinite coordinate makes put throw, and the method then returns null.
			jsonParam.put("longitude", longitude);
			jsonParam.put("latitude", latitude);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String queryStaffList(String serviceAuthStoreId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "queryStaffList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("carrierDeptId", serviceAuthStoreId);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String coordinateChange(String fromCoordinate, String toCoordinate, List<CoordinateBean.Loc> locs) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "coordinateChange");
			jsonParent.put("params", jsonParam);
			jsonParam.put("fromCoordinate", fromCoordinate);
			jsonParam.put("toCoordinate", toCoordinate);
			JSONArray array = new JSONArray();
			// A null locs list throws NullPointerException, which the JSONException handler does
			// not catch. A point whose entry can't be built (getLoc returned null) is skipped, so
			// the array can be shorter than locs. An empty list yields an empty coordinate array.
			for (CoordinateBean.Loc loc : locs) {
				JSONObject pp = getLoc(loc);
				if (pp != null) {
					array.put(pp);
				}
			}
			jsonParam.put("coordinate", array);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String coordinateChangeEnhance(String toCoordinate, List<CoordinateBean.Loc> locs) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "coordinateChangeEnhance");
			jsonParent.put("params", jsonParam);
			jsonParam.put("toCoordinate", toCoordinate);
			JSONArray array = new JSONArray();
			// Points are skipped the same way as in coordinateChange. There is no request-level
			// source system here, so each point carries its own fromCoordinate when it has one.
			for (CoordinateBean.Loc loc : locs) {
				JSONObject pp = getLoc(loc);
				if (pp != null) {
					array.put(pp);
				}
			}
			jsonParam.put("coordinate", array);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Builds one coordinate entry; a per-point source coordinate system is added only when set
	public static JSONObject getLoc(CoordinateBean.Loc loc) {
		// Returns null on failure instead of throwing. Both coordinate builders drop null entries,
		// so one bad point does not fail the whole request.
		try {
			JSONObject pp = new JSONObject();
			pp.put("longitude", loc.longitude);
			pp.put("latitude", loc.latitude);
			// An empty string is treated like null, so the key is left out rather than sent empty.
			if (loc.fromCoordinate != null && !"".equals(loc.fromCoordinate)) {
				pp.put("fromCoordinate", loc.fromCoordinate);
			}
			return pp;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
