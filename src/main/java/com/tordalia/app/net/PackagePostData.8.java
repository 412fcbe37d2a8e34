package com.tordalia.app.net;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the server, one static method per command. Each body is an
 * object with a "cmd" name and a "params" object. Most bodies are finished by autoAdd. A
 * JSONException is printed and the method returns null, so callers must handle a null body.
 */
public class PackagePostData {

	public static String cmsInfoBannerList() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsInfoBannerList");
			// "params" is attached while still empty. This works because the outer object holds a
			// reference to para, so the puts below still reach the serialized output.
			obj.put("params", para);
			// infoTypeId and carrierId are fixed literals here, unlike cmsInfoDetail, where the
			// caller supplies carrierId.
			para.put("infoTypeId", "7");
			para.put("carrierId", "dinacarrier");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * With org.json, putting a null value removes the key. Any null argument here is left out of
	 * "params" instead of being sent as JSON null.
	 */
	public static String cmsInfoDetail(String vehicleId, String userId, String infoId, String carrierId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsInfoDetail");
			obj.put("params", para);
			para.put("vehicleId", vehicleId);
			para.put("userId", userId);
			para.put("infoId", infoId);
			para.put("carrierId", carrierId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String displayColumnService(String provinceName,String provinceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "mall.app.displayColumnService");
			obj.put("params", para);
			para.put("provinceName", provinceName);
			para.put("provinceId", provinceId);
			// This appVersion is a literal. It is not read from the build, and appMarketList
			// repeats it separately. Changing one does not change the other.
			para.put("appVersion", "4.3.2");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String roadlenDeviceResourceRequest( String deviceId,String userId, String type,String requestBusinessType) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "roadlenDeviceResourceRequest");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			para.put("userId", userId);
			para.put("type", type);
			para.put("requestBusinessType", requestBusinessType);
			// This body is serialized with toString and never passes through autoAdd. The result
			// differs from most other bodies in this class.
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	public static String getMarketBannerUr() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "mall.app.getBannerUrl");
			obj.put("params", para);
			// "params" is sent as an empty object, not left out.
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	public static String getPolicyDiscount( String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getPolicyDiscount");
			obj.put("params", para);
			
			para.put("objId", objId);
			
		
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
		
	}
	
	
	/**
	 * The coordinates are boxed Doubles. A null removes its key. NaN or infinity makes put throw,
	 * and the method then returns null.
	 */
	public static String queryRoadlanVideo(Double latitude,Double longitude) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "queryRoadlanVideo");
			obj.put("params", para);
			para.put("latitude", latitude);
			para.put("longitude",longitude);
		
			json=obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Like roadlenDeviceResourceRequest, this body skips autoAdd and uses toString directly.
	 */
	public static String appMarketList(String provinceId, String provinceName) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "appMarketList");
			obj.put("params", para);
			para.put("provinceId", provinceId);
			para.put("provinceName", provinceName);
			para.put("appVersion","4.3.2");
			
		
			json=obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String mileOilDataStic(String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "mileOilDataStic");
			obj.put("params", para);
			para.put("objId", objId);
		
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	public static String saveBusinessCooperation(String userId,String licensePlateNo,String vehicleId,String mobilephone,String content,String email) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "saveBusinessCooperation");
			obj.put("params", para);
			para.put("userId", userId);
			para.put("licensePlateNo", licensePlateNo);
			para.put("vehicleId", vehicleId);
			para.put("mobilephone", mobilephone);
			para.put("content", content);
			para.put("email", email);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	public static String saveComplaintOrAdvice(String userId,String licensePlateNo,String mobilephone,String feedbackType,String complaintOrAdviceType,String complaintOrAdviceContent,String pictures) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "saveComplaintOrAdvice");
			obj.put("params", para);
			para.put("userId", userId);
			para.put("licensePlateNo", licensePlateNo);
			para.put("mobilephone", mobilephone);
			para.put("feedbackType", feedbackType);
			para.put("complaintOrAdviceType", complaintOrAdviceType);
			para.put("complaintOrAdviceContent", complaintOrAdviceContent);
			para.put("pictures", pictures);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String checkUpdate() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "checkUpdate");
			obj.put("params", para);
			// Device name and SDK are read from MyApplication statics when this runs. If they are
			// not yet set, those keys are left out.
			para.put("ua", MyApplication.deviceName);
			para.put("sdk", MyApplication.sdk);
			// This appVersion ("1.1.1") is independent of the "4.3.2" sent by displayColumnService
			// and appMarketList.
			para.put("appVersion", "1.1.1");
			para.put("appName", "dongfengguanjia");
			para.put("mapType", "google");
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String vehiclePic( String colorId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "vehiclePic");
			obj.put("params", para);
			para.put("colorId", colorId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	public static String vehiclePicByColor( String colorName, String productId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "vehiclePicByColor");
			obj.put("params", para);
			para.put("colorName", colorName);
			para.put("productId", productId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	
	public static String vehicleColorList( String productId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "vehicleColorList");
			obj.put("params", para);
			para.put("productId", productId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	public static String controlVehicle(String deviceId, String controlType) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "controlVehicle");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			para.put("controlType", controlType);
			para.put("controlFrom", "dongfengguanjia");
			// userId comes from the stored preferences at call time, not from a parameter. A null
			// value there drops the key.
			para.put("userId", MyApplication.getPref().userId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String getDoorStatus(String deviceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getDoorStatus");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String lfpVinProductlist(String vin) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "lfpVinProductlist");
			obj.put("params", para);
			para.put("vin", vin);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	
	/**
	 * Page size comes from Constants.OnePageNum. The double coordinates must be finite. For
	 * example, longitude = Double.NaN makes put throw, and the method returns null.
	 */
	public static String getExclusiveStoreList(int pageNo, String userId, String objId,double longitude,double latitude) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getExclusiveStoreList");
			obj.put("params", para);
			para.put("pageNo", pageNo);
			para.put("onePageNum", Constants.OnePageNum);
			para.put("objId", objId);
			para.put("userId", userId);
			para.put("longitude", longitude);
			para.put("latitude", latitude);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Sends the same "getExclusiveStoreList" command as the method above. The only difference is
	 * that the page size is fixed at 6.
	 */
	public static String getExclusiveStore(int pageNo, String userId, String objId,double longitude,double latitude) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getExclusiveStoreList");
			obj.put("params", para);
			para.put("pageNo", pageNo);
			para.put("onePageNum", 6);
			para.put("objId", objId);
			para.put("userId", userId);
			para.put("longitude", longitude);
			para.put("latitude", latitude);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 资讯中心数据搜索
	 * @param carrierId
	 * @param carrierDeptId
	 * @param infoTypeId
	 * @param typeId
	 * @param brandId
	 * @param infoStatus
	 * @param userId
	 * @param pageNo
	 * @return
	 */
	public static String getCmsInfoListV1( String carrierId,String carrierDeptId ,String infoTypeId,String typeId,String brandId,String infoStatus,String userId,int pageNo) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsInfoListV1");
			obj.put("params", para);
			para.put("carrierId",carrierId);
			para.put("carrierDeptId",carrierDeptId);
			para.put("infoTypeId", infoTypeId);
			para.put("typeId", typeId);
			para.put("brandId", brandId);
			para.put("infoStatus", infoStatus);
			para.put("userId",userId );
			// Page size comes from Constants.OnePageNum. getCmsInfoListV11 sends the same command
			// with a fixed page size.
			para.put("onePageNum", Constants.OnePageNum);
			para.put("pageNo", pageNo);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String getCmsInfoListV11( String carrierId,String carrierDeptId ,String infoTypeId,String typeId,String brandId,String infoStatus,String userId,int pageNo) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			// Same command and keys as getCmsInfoListV1, but with a different page size.
			obj.put("cmd", "cmsInfoListV1");
			obj.put("params", para);
			para.put("carrierId",carrierId);
			para.put("carrierDeptId",carrierDeptId);
			para.put("infoTypeId", infoTypeId);
			para.put("typeId", typeId);
			para.put("brandId", brandId);
			para.put("infoStatus", infoStatus);
			para.put("userId",userId );
			// onePageNum goes out as the JSON string "6", not a number. Compare the numeric 6 in
			// getExclusiveStore.
			para.put("onePageNum", "6");
			para.put("pageNo", pageNo);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	

	
	public static String getAllStoreList( String storeName) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getAllStoreList");
			obj.put("params", para);
			// appName is the same fixed literal used by checkUpdate, controlVehicle and
			// queryAppConfig.
			para.put("appName", "dongfengguanjia");
			para.put("storeName", storeName);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String zhAddVehicle( String userId, String brandId,String productId,String vin,String transmissiontype,String enginedisplacement,String seriesName,String colorName) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "zhAddVehicle");
			obj.put("params", para);
			para.put("userId", userId);
			para.put("brandId", brandId);
			para.put("productId", productId);
			para.put("vin", vin);
			para.put("transmissiontype", transmissiontype);
			para.put("transmissiontype", transmissiontype);
			para.put("enginedisplacement", enginedisplacement);
			para.put("seriesName", seriesName);
			para.put("colorName", colorName);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	public static String zhVehicleDynamicInfo( String deviceId,String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			// The command name carries a "WE" suffix that the method name lacks. Keep the string
			// as it is when renaming the method.
			obj.put("cmd", "zhVehicleDynamicInfoWE");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			para.put("objId", objId);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String zhVehicleStatus( String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "zhVehicleStatus");
			obj.put("params", para);
			para.put("objId", objId);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String zhVehicleReadonlyProperty( String vin) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "zhVehicleReadonlyProperty");
			obj.put("params", para);
			para.put("vin", vin);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String getSecurityStatus( String deviceId,String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getSecurityStatus");
			obj.put("params", para);
			// Key order in "params" carries no meaning in JSON, so putting objId before deviceId
			// does not matter.
			para.put("objId", objId);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String getVehicleStatusInfo( String deviceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getVehicleStatusInfo");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String getAutoFlameoutTime( String deviceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getAutoFlameoutTime");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String setAutoFlameoutTime( String deviceId,int autoFlameoutTime) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "setAutoFlameoutTime");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			// autoFlameoutTime is passed through as an int. Its range is not checked here.
			para.put("autoFlameoutTime", autoFlameoutTime);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String putVehicleControlResult( String deviceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getVehicleStatusInfo");
			obj.put("params", para);
			para.put("controlCmd", "1");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String onlineBookingEvaluate(String bookId,String attitudeScore,String  qualityScore ,String note ) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "onlineBookingEvaluate");
			obj.put("params", para);
			para.put("bookId", bookId);
			para.put("attitudeScore", attitudeScore);
			para.put("qualityScore", qualityScore);
			para.put("note", note);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String zhSubdeviceList(String deviceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "zhSubdeviceList");
			obj.put("params", para);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String verifyUserPasswd(String userId,String password) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "verifyUserPasswd");
			obj.put("params", para);
			para.put("userId", userId);
			para.put("password", password);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String zhDeptNote(String userId,String obdId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "zhDeptNote");
			obj.put("params", para);
			para.put("userId", userId);
			para.put("obdId", obdId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String cmsSuspensionLatestInfo() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsSuspensionLatestInfo");
			obj.put("params", para);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Each call sets exactly one push switch, chosen by type (1 to 6).
	 */
	public static String userVoicePushSetting(String userId,int type, int status) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "userVoicePushSetting");
			obj.put("params", para);
			para.put("userId", userId);
			// A type outside 1 to 6 adds no switch key, and the request then carries only userId.
			// For example, type = 7 with status = 1 sends {"userId": ...} alone.
			switch (type){
			case 1:
				para.put("fireUp", status);
				break;
			case 2:
				para.put("vehicleFailure", status);
				break;
			case 3:
				para.put("vehicleMaintenance", status);
				break;
			case 4:
				para.put("lowVoltage", status);
				break;
			case 5:
				para.put("offLine", status);
				break;
			case 6:
				para.put("tireAlarm", status);
				break;
			}
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String queryUserVoicePushSetting(String userId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "queryUserVoicePushSetting");
			obj.put("params", para);
			para.put("userId", userId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String signout(String userId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "signout");
			obj.put("params", para);
			para.put("userId", userId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static String cmsSuspensionEvent(String infoId,boolean isDetail){
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsSuspensionEvent");
			obj.put("params", para);
			para.put("infoId", infoId);
			// true becomes "DETAIL" and false becomes "CLOSE". No third event type can be produced
			// here.
			para.put("eventType", isDetail?"DETAIL":"CLOSE");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 拍照识vin码
	 * @param imageEncode
	 * @return
	 */
	public static String vehicleVinScan(String imageEncode) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "vehicleVinScan");
			obj.put("params", para);
			// The whole encoded image is embedded in the body. Request size grows with the image.
			para.put("imageEncode", imageEncode);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	
	public static String getVehicleServerInfo(String userId){
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getVehicleServerInfo");
			obj.put("params", para);
			para.put("userId", userId);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 获取app自定义属性
	 */
	public static String queryAppConfig(String value) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "queryAppConfig");
			obj.put("params", para);
			para.put("appName", "dongfengguanjia");
			// The caller's value is sent under the key "appKey". The parameter name does not match
			// the key.
			para.put("appKey", value);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
