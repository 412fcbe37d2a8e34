package com.tordalia.app.net;
import com.tordalia.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a request shaped as {"cmd": ..., "params": {...}} and returns it as a string.
 * It returns null when org.json throws JSONException, so callers have to handle a null result. The
 * "cmd" string, not the method name, selects the server operation.
 */
public class PackagePostData
{
	
	public static String cmsInfoListV1(String infoTypeId, String brandId, String carrierId, String carrierDeptId, int pageNo)
	{
		JSONObject jsonObjectsmsTemp = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObjectsmsTemp.put("cmd", "cmsInfoListV1");
			// params is attached before it is filled. JSONObject keeps the reference, so the puts
			// below still appear in the serialized request. Every builder here relies on this
			// order.
			jsonObjectsmsTemp.put("params", params);
			// org.json removes a key when the value put is null. A null String argument therefore
			// leaves that field out of params instead of sending JSON null, and this holds for
			// every builder in this class.
			params.put("infoTypeId", infoTypeId);
			params.put("brandId", brandId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("carrierId", carrierId);
			// infoStatus is always "1", so this request cannot ask for any other status.
			params.put("infoStatus", "1");
			// userId comes from the stored preferences rather than from a parameter, unlike
			// cmsInfoDetail, which takes it from the caller.
			params.put("userId", MyApplication.getPref().userId);
			// The page size is fixed at 10, and pageNo is passed through as given.
			params.put("onePageNum", 10);
			params.put("pageNo", pageNo);
			return autoAdd(jsonObjectsmsTemp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Deprecated
	public static String getCmsInfo4zt(String newsId, String vehicleId)
	{
		JSONObject jsonObjectsmsTemp = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObjectsmsTemp.put("cmd", "cmsInfo4zt");
			jsonObjectsmsTemp.put("params", params);
			params.put("newsId", newsId);
			params.put("vehicleId", vehicleId);
			return autoAdd(jsonObjectsmsTemp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String cmsInfoDetail(String infoId, String userId, String vehicleId)
	{
		JSONObject jsonObjectsmsTemp = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObjectsmsTemp.put("cmd", "cmsInfoDetail");
			jsonObjectsmsTemp.put("params", params);
			params.put("infoId", infoId);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			// carrierId is filled from the preference field operatorCorpId, not from an argument.
			params.put("carrierId",  MyApplication.getPref().operatorCorpId);
			return autoAdd(jsonObjectsmsTemp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String modVehicleProperty(JSONObject basicProperty)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "zhModVehicleProperty");
			jsonObject.put("params", params);
			// A null basicProperty removes the key and leaves params empty. The same applies to
			// modSalesProperty and modInsurProperty.
			params.put("basicProperty", basicProperty);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String modSalesProperty(JSONObject salesProperty)
	{
		
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "modSalesProperty");
			jsonObject.put("params", params);
			params.put("salesProperty", salesProperty);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String modInsurProperty(JSONObject insurProperty)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "modInsurProperty");
			jsonObject.put("params", params);
			params.put("insurProperty", insurProperty);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getMaintainInfo(String userId, String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The command sent is indVecMStatusList.
			jsonObject.put("cmd", "indVecMStatusList");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSecondhandVehicleList(String ageRange, String brandId, String priceRange, String cityId, String storeId, int onePageNum,
			int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getSecondhandVehicleList");
			jsonObject.put("params", params);
			params.put("ageRange", ageRange);
			params.put("brandId", brandId);
			params.put("priceRange", priceRange);
			params.put("cityId", cityId);
			// Only the empty string falls back to the operator department from preferences. A null
			// storeId is not replaced, and because the put then gets null, no storeId is sent at
			// all.
			params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
			// status is always "1" in this listing request.
			params.put("status", "1");
			params.put("onePageNum", onePageNum);
			params.put("pageNo", pageNo);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSecondhandVehicleInfo(String recUid)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getSecondhandVehicleInfo");
			jsonObject.put("params", params);
			params.put("recUid", recUid);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String trackSegmentListWithTime (String objId, String beginTime, String endTime)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The command sent is tripListWithTime, whatever the method is called.
			jsonObject.put("cmd", "tripListWithTime");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String segTrackPressData(String recUid, String objId, String beginTime, String endTime)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "segTrackPressData");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("recUid", recUid);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("mapType", "google");
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getMonthStatistics(String vehicleId, String month)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "vehicleSummaryWE");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("month", month);
			// today is sent as the number 1 while verifyContract is the string "1". JSON keeps the
			// two types distinct, so changing one to match the other changes the request.
			params.put("today", 1);
			params.put("verifyContract", "1");
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getVehicleFuelAna (String vehicleId, String month)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "vehicleFuelAnaWE");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("month", month);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String bindDeviceVehicle(String deviceId, String objId, String ownerUserId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "bindDeviceVehicle");
			jsonObject.put("params", params);
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			params.put("ownerUserId", ownerUserId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String bindDeviceVehicleV1(String deviceId, String objId, String ownerUserId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The fields are the same as in bindDeviceVehicle; only the command,
			// zhBindDeviceVehicle, differs.
			jsonObject.put("cmd", "zhBindDeviceVehicle");
			jsonObject.put("params", params);
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			params.put("ownerUserId", ownerUserId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String validateDevice(String deviceSn, String deviceId, String objId, String lpno)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "validateDevice");
			jsonObject.put("params", params);
			params.put("deviceSn", deviceSn);
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			params.put("lpno", lpno);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getCurrentServicePeriod(String vehicleId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The command sent is getLastServicePeriod, not a current-period command as the method
			// name suggests.
			jsonObject.put("cmd", "getLastServicePeriod");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String unBindDeviceVehicle(String objId, String deviceId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "unBindDeviceVehicle");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("deviceId", deviceId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String revokeViewPrivacy(String userName, String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "revokeViewPrivacy");
			jsonObject.put("params", params);
			params.put("userName", userName);
			params.put("objId", objId);
			// This result does not go through autoAdd, unlike most builders here, so the string is
			// exactly the object's JSON text.
			return jsonObject.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String delVehicle(String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "delVehicle");
			jsonObject.put("params", params);
			params.put("objId", objId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String transformVehiclePublicState(String vehicleId, boolean shareState, String canCarpool, String serviceTypeDesc, String serviceType)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "transformVehiclePublicState");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			// The boolean is sent as the string "1" or "0", not as a JSON boolean.
			params.put("shareState", shareState ? "1" : "0");
			params.put("canCarpool", canCarpool);
			params.put("serviceTypeDesc", serviceTypeDesc);
			params.put("serviceType", serviceType);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String transformVehicleInvisibleState(String vehicleId, String invisibleGps)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "transformVehicleInvisibleState");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("invisibleGps", invisibleGps);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getGrantedVehicleList(int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "myGrantedVehicleList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String grantPrivacy(String objId, String userName, String[] privIds)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "grantPrivacy");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("userName", userName);
			// Both broadcast flags are always false, so the grant goes only to the user named in
			// userName.
			params.put("toEveryone", false);
			params.put("toFriends", false);
			JSONArray jsonArray = new JSONArray();
			// privIds must not be null: the loop would throw NullPointerException, which the
			// JSONException catch does not handle. An empty array sends an empty privId list, and
			// the order of ids is kept.
			for (String id : privIds)
			{
				jsonArray.put(id);
			}
			params.put("privId", jsonArray);
			// This result does not go through autoAdd, unlike most builders here, so the string is
			// exactly the object's JSON text.
			return jsonObject.toString();
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String POISearchDistance(String longitude, String latitude, String category, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "cxzPoiSearchDistance");
			jsonObject.put("params", params);
			
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("category", category);
			params.put("pageNo", pageNo);
			// This command names its page size pageSize rather than onePageNum. Both it and the
			// distance of 10000 are fixed here and not taken from the caller.
			params.put("pageSize", 10);
			params.put("distance", 10000);
			// mapType is fixed per command: "gaode" for the POI commands and "google" for the
			// track and vehicle-search commands.
			params.put("mapType", "gaode");
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String cxzPoiDetail(String poiId, String isVendor)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "cxzPoiDetailDistance");
			jsonObject.put("params", params);
			
			params.put("poiId", poiId);
			params.put("isVendor", isVendor);
			params.put("mapType", "gaode");
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getVehicleExamEvent(String vehicleId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getVehicleExamEvent");
			jsonObject.put("params", params);
			
			params.put("vehicleId", vehicleId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String firstPageData(String cityId, String cityName, String userId, String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "firstPageData");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			params.put("userId", userId);
			params.put("objId", objId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getWeatherAndWashIndex(String cityId, String cityName)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getWeatherAndWashIndex");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getVehicleRest (String cityId, String cityName)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getVehicleRest");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static String getLastVehicleExamV1(String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "getLastVehicleExamV1");
			jsonObject.put("params", params);
			params.put("objId", objId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleProductPic(String productId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "vehicleProductPic");
			jsonObject.put("params", params);
			params.put("productId", productId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String onlineBooking(String userId, String carrierDeptId, String vehicleId, String bookType, String bookTime)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "onlineBookingV1");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("vehicleId", vehicleId);
			params.put("bookType", bookType);
			params.put("bookTime", bookTime);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			// The null is returned from inside the catch, which gives the same result as the other
			// builders.
			e.printStackTrace();
			return null;
		}
	}
	
	public static String findVehicleList(String leftLatitude, String leftLongitude, String rightLatitude, String rightLongitude, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "findVehicleList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			// The corner coordinates are sent as the caller's strings, unchanged.
			params.put("leftLatitude", leftLatitude);
			params.put("leftLongitude", leftLongitude);
			params.put("rightLongitude", rightLongitude);
			params.put("rightLatitude", rightLatitude);
			// The page size is 20 here, as in findVehicleListByPoint and
			// getGrantedToMeVehicleList. searchPublicVehicle and the history lists use 10.
			params.put("onePageNum", 20);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String findVehicleBusinessHisList(String objId, String type, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "vehicleBusinessHisList");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("type", type);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String addVehicleBusinessHis(String objId, String handleDate, String topic, String content, String type, String storeId, String cost,
			String orderId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "addVehicleBusinessHis");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("handleDate", handleDate);
			params.put("topic", topic);
			params.put("content", content);
			params.put("type", type);
			params.put("storeId", storeId);
			params.put("cost", cost);
			params.put("orderId", orderId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String findVehicleListByPoint(String latitude, String longitude, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "findVehicleListByPoint");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("onePageNum", 20);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String searchPublicVehicle(String searchKey, String searchValue, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "searchVehicle");
			jsonObject.put("params", params);
			// the caller chooses which field to search by
			params.put(searchKey, searchValue);
			// A searchKey equal to mapType, pageNo or onePageNum is replaced by the fixed puts
			// that follow, since a later put overwrites an earlier one under the same key.
			params.put("mapType", "google");
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getGrantedToMeVehicleList(String latitude, String longitude, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "grantToMeVehicleList");
			jsonObject.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 20);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String renewalCalculation(String price, String startDate, String seatNum)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "renewalCalculation");
			jsonObject.put("params", params);
			params.put("price", price);
			params.put("startDate", startDate);
			params.put("seatNum", seatNum);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getFaultHis (String vehicleId, String beginTime, String endTime, String tcCode, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The command sent is vehicleTroubleCodeHis, and the page size is fixed at 10 below.
			jsonObject.put("cmd", "vehicleTroubleCodeHis");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("tcCode", tcCode);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getCityList (String vspId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "cityTree");
			jsonObject.put("params", params);
			params.put("vspId", vspId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getCityTreeByFirstLetter (String vspId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			// The command sent is cityTreeByHotPoint, despite the method name.
			jsonObject.put("cmd", "cityTreeByHotPoint");
			jsonObject.put("params", params);
			params.put("vspId", vspId);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	
}
