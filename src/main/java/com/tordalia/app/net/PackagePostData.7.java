package com.tordalia.app.net;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.StatisticsEventBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one request body of the form {"cmd": name, "params": {...}} and returns it as
 * a string, mostly through autoAdd. On JSONException every method prints the trace and returns
 * null, so callers must handle a null result. With org.json, putting a null value removes the key,
 * so a null argument leaves that field out of params instead of sending JSON null.
 */
public class PackagePostData {

	public static String getRescueMobilePhoneList() {//获取接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "getRescueMobilePhoneList");
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String setRescueMobilePhone(String recId) {//设定默认接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "setRescueMobilePhone");
			// params is attached before it is filled. The later puts still appear in the output
			// because the outer object holds a reference to params.
			jo.put("params", params);
			params.put("recId",recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String addRescueMobilePhone(String remarkName,String mobilePhone) {//增加接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "addRescueMobilePhone");
			jo.put("params", params);
			params.put("remarkName", remarkName);
			params.put("mobilePhone", mobilePhone);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String modRescueMobilePhone(String remarkName,String mobilePhone,String recId) {//修改接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "modRescueMobilePhone");
			jo.put("params", params);
			params.put("remarkName", remarkName);
			params.put("recId", recId);
			params.put("mobilePhone", mobilePhone);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String delRescueMobilePhone(String recId) {//删除接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "delRescueMobilePhone");
			jo.put("params", params);
			params.put("recId", recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getRescueOrderList(int pageNo) {//获取救援单列表
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "userRescueOrder");
			jo.put("params", params);
			params.put("pageNo",pageNo);
			// Page size is taken from Constants.OnePageNum rather than passed in, and pageNo is
			// sent unchanged as a number.
			params.put("onePageNum",Constants.OnePageNum);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String queryRescueOrderDetail(String recId) {//获取救援单详情
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "queryRescueOrderDetail");
			jo.put("params", params);
			params.put("recId", recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String cancleOrderDetail(String recId) {//取消救援单
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "cancelRescueOrderByUser");
			// Here params is filled before it is attached. Either order gives the same JSON.
			params.put("recId", recId);
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * All 26 arguments are Strings passed by position, so swapping two of them still compiles.
	 * Each one maps to the params key of the same name, and the coordinates are sent as strings,
	 * not numbers.
	 */
	public static String pay4callingRescue(String lpo,String vin,String reporterName,String reporterMobile,
			String itemId,String brandId,String vehicleProduct,String rescueAddress,String destination,String insuranceCompany,
			String policyNo,String invoiceId,String accidentImg1,String accidentImg2,String accidentImg3,String accidentImg4,String accidentDesc,
			String rescueCityName,String rescueProvinceName,String rescueAddrLon,String rescueAddrLat,String rescueCityCode,String rescueProvinceCode,
			String simpleDestination,String destinationAddrLon,String destinationAddrLat) {//获取新增救援单
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "pay4callingRescue");
			jo.put("params", params);
			params.put("lpo", lpo);//车牌号
			params.put("vin", vin);//车架号
			params.put("reporterName", reporterName);//报警人的姓名
			params.put("reporterMobile", reporterMobile);//报警人电话
			params.put("itemId", itemId);
			params.put("brandId", brandId);//品牌
			params.put("vehicleProduct", vehicleProduct);//车型
			params.put("rescueAddress", rescueAddress);//救援地点
			params.put("destination", destination);//目的地址
			params.put("insuranceCompany", insuranceCompany);//保险公司
			params.put("policyNo", policyNo);//报案号
			params.put("invoiceId", invoiceId);//是否要发票
			params.put("accidentImg1", accidentImg1);//出事地点图片
			params.put("accidentImg2", accidentImg2);//出事地点图片
			params.put("accidentImg3", accidentImg3);//出事地点图片
			params.put("accidentImg4", accidentImg4);//出事地点图片
			params.put("accidentDesc", accidentDesc);//其他补充
			params.put("rescueCityName", rescueCityName);//出事地点所在的城市
			params.put("rescueProvinceName", rescueProvinceName);//出事地点所在的省
			params.put("rescueAddrLon", rescueAddrLon);//经纬度
			params.put("rescueAddrLat", rescueAddrLat);//经纬度
			params.put("rescueCityCode", rescueCityCode);//代号
			params.put("rescueProvinceCode", rescueProvinceCode);//代号
			params.put("simpleDestination", simpleDestination);//简单目的地
			params.put("destinationAddrLon", destinationAddrLon);//经纬度
			params.put("destinationAddrLat", destinationAddrLat);//经纬度
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * {"cmd":"saveInvoice",
			"params":{
				"orderId":"xxxxxxx"
				"recId":"xxxxxx",
				"type":"1",
				"invoiceHead":"xxxx",
				"mobilephone":"xxxxxx",
				"recipient":"xxxx",
				"address":"xxxxxx",
				"email":"xxxxxx"
			}}*/
	public static String saveInvoice(String orderId,String recId,String type,String invoiceHead,String mobilephone
			,String recipient,String address,String email) {//保存发票信息
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "saveInvoice");
			jo.put("params", params);
			params.put("orderId", orderId);
			params.put("recId", recId);
			params.put("type", type);
			params.put("invoiceHead", invoiceHead);
			params.put("mobilephone", mobilephone);
			params.put("recipient", recipient);
			params.put("address", address);
			params.put("email", email);
			
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getRoadlenTrackSegmentParkEventPhotos(List<String> trackSegmentEndTimes,String vehicleId) {//获取泊车事件拍摄图片信息
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "roadlenTrackSegmentParkEventPhotos");
			jo.put("params", params);
			JSONArray innerPics = new JSONArray();
			// Indices are written in order from 0, so the array has no gaps. An empty list sends
			// an empty array, and a null list throws NullPointerException, which is not caught
			// here.
			for (int i = 0; i < trackSegmentEndTimes.size(); i++) {
				innerPics.put(i, trackSegmentEndTimes.get(i));
			}
			params.put("trackSegmentEndTimes",innerPics);
			params.put("vehicleId",vehicleId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getRoadlenTrackSegmentUserResourceList(String startTime,String endTime,String vehicleId, int maxRecord) {//分段上传的图片信息
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "roadlenTrackSegmentUserResourceList");
			jo.put("params", params);
			params.put("startTime", startTime);
			params.put("endTime",endTime);
			params.put("vehicleId",vehicleId);
			// maxRecord is sent as a JSON number, while the time bounds and vehicleId pass through
			// unchanged as strings.
			params.put("maxRecord", maxRecord);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehicleBusinessItemList(String type) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "vehicleBusinessItemList");
			jo.put("params", params);
			params.put("type", type);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSelectMobilePhone() {//选择拨打电话的电话
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "getSelectMobilePhone");
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public static String getUBIChart(String objId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "UBIChart");
			jo.put("params", params);
			params.put("objId", objId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String addRepairMaintain(String objId,String date,String provide,String isReplace,String maintainMile,String item,String itemName,String type) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "addRepairMaintain");
			jo.put("params", params);
			params.put("objId", objId);
			params.put("date", date);
			params.put("provide", provide);
			params.put("isReplace", isReplace);
			params.put("maintainMile", maintainMile);
			params.put("item", item);
			params.put("itemName", itemName);
			params.put("type", type);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String repairMaintainList(String objId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "repairMaintainList");
			jo.put("params", params);
			params.put("objId", objId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String isExistIncompleteOrder(String vin,String lpo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "isExistIncompleteOrder");
			jo.put("params", params);
			params.put("vin", vin);
			params.put("lpo", lpo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String navigateTaskMapVehicleList( String leftLatitude,String leftLongitude,String rightLatitude,String rightLongitude,int pageNo,int onePageNum) {//可以发导航的人员列表
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskMapVehicleList");
			jo.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			params.put("leftLatitude", leftLatitude);
			params.put("leftLongitude", leftLongitude);
			params.put("rightLongitude",rightLongitude);
			params.put("rightLatitude",rightLatitude);
			params.put("onePageNum", onePageNum);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String navigateTaskMapVehicleListSearch(String licensePlateNo,String mobilePhone,String idName,int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskMapVehicleListSearch");
			jo.put("params", params);
			params.put("licensePlateNo", licensePlateNo);//车牌号码
			params.put("mobilePhone", mobilePhone);//手机号码
			params.put("idName", idName);//联系人名字
			params.put("mapType", "google");
			// Page size is fixed at 20 here, while navigateTaskMapVehicleList takes it from the
			// caller. mapType is always "google" in both.
			params.put("onePageNum", 20);
			params.put("pageNo", pageNo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String addFunctionClick(StatisticsEventBean event) {//上报功能点击统计
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "addFunctionClick");
			jo.put("params", params);
			// userId comes from the stored preferences, not from the event. A null event throws
			// NullPointerException, which the handler does not catch.
			params.put("userId", MyApplication.getPref().userId);
			params.put("funcCategory", event.getFuncCategory());//功能分类
			params.put("funcCode", event.getFuncCode());//功能编码
			params.put("funcName", event.getFuncName());//功能名称
			params.put("platform", "android");
			params.put("appname", event.getAppname());
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String startVehicleNavigateTaskGroup(String address,String longitude,String latitude,String userId, List<String> userIds,List<String> vehicleIds) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "startVehicleNavigateTaskGroup");
			jo.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("address", address);
			// memo is always sent as an empty string. The sender object is filled after being
			// attached to params, which works because params holds a reference to it, not a copy.
			params.put("memo","");
			
			JSONObject sender=new JSONObject();
			params.put("sender", sender);
			sender.put("longitude",longitude);
			sender.put("latitude", latitude);
			sender.put("userId", userId);
			
			// 接收者按下标一一对应 userIds 与 vehicleIds
			JSONArray receivers = new JSONArray();
			// The loop length follows userIds only. If vehicleIds is shorter, get(index) throws
			// IndexOutOfBoundsException, which the JSONException handler below does not catch, and
			// extra vehicleIds are ignored. For userIds [a, b] and vehicleIds [x, y], receivers is
			// [{a,x}, {b,y}].
			for (int index = 0; index < userIds.size(); index++) {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("userId", userIds.get(index));
				jsonObject.put("vehicleId",vehicleIds.get(index));
				receivers.put(index, jsonObject);
			}
			params.put("receivers", receivers);
			
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String navigateTaskGroupDetail(String taskGroupId,String userId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskGroupDetail");
			jo.put("params", params);
			params.put("taskGroupId", taskGroupId);
			params.put("userId", userId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String navigateTaskCheckVehicleValidity(String vehicleId,String userId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskCheckVehicleValidity");
			jo.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("userId", userId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
		
	public static String closeNavigateTaskGroup(String taskGroupId,String userId,String closeType,String memo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "closeNavigateTaskGroup");
			jo.put("params", params);
			params.put("taskGroupId", taskGroupId);
			params.put("userId", userId);
			params.put("closeType", closeType);
			params.put("memo", memo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike most builders here, this returns the JSON through toString() without passing it to
	 * autoAdd, so nothing autoAdd contributes reaches this request. It sends appName
	 * "haoxiangche", while navigateTaskDetail and navigateTaskUpdateStatus send "dongfengguanjia".
	 */
	public static String closeNavigateTask(String taskId,String closeType){
		JSONObject j0 = new JSONObject();
		JSONObject j1 = new JSONObject();
		try {
			j0.put("cmd", "closeNavigateTask");
			j0.put("params", j1);
			
			j1.put("appName", "haoxiangche");
			j1.put("taskId", taskId);
			j1.put("userId", MyApplication.getPref().userId);
			j1.put("closeType", closeType);
			
			return j0.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String getDeliveryAddressList(int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.getDeliveryAddressList");
			jo.put("params", params);
			params.put("pageNo", pageNo);
			// Page size goes out as the JSON string "10", whereas the goods lists send the number
			// 10. Changing it to an int changes the serialized request.
			params.put("onePageNum", "10");
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String setDefaultAddress(String recId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.setDefaultAddress");
			jo.put("params", params);
			params.put("recId", recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String deleteDeliveryAddress(String recId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.deleteDeliveryAddress");
			jo.put("params", params);
			params.put("recId", recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String createDeliveryAddress(String recipientsName,String recipientsPhone,String locationArea,String detailAddress) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.createDeliveryAddress");
			jo.put("params", params);
			params.put("recipientsName", recipientsName);
			params.put("recipientsPhone", recipientsPhone);
			params.put("locationArea", locationArea);
			params.put("detailAddress", detailAddress);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getCarInfoFromVin(String vin){
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "recognizeVin");
			jo.put("params", params);
			params.put("vin", vin);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String updateDeliveryAddress(String recId,String recipientsName,String recipientsPhone,String locationArea,String detailAddress) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.updateDeliveryAddress");
			jo.put("params", params);
			params.put("recId", recId);
			params.put("recipientsName", recipientsName);
			params.put("recipientsPhone", recipientsPhone);
			params.put("locationArea", locationArea);
			params.put("detailAddress", detailAddress);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This is also serialized with toString() rather than autoAdd. userId is read from the stored
	 * preferences when the body is built, not taken from a parameter.
	 */
	public static String navigateTaskDetail(String taskId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskDetail");
			jo.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("taskId", taskId);
			params.put("userId", MyApplication.getPref().userId);
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This is serialized directly like navigateTaskDetail, with the same fixed appName and the
	 * same stored userId.
	 */
	public static String navigateTaskUpdateStatus(String taskId,String status) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "navigateTaskUpdateStatus");
			jo.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("taskId",taskId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("status", status);
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getUserBackgroundImg() {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "getUserBackgroundImg");
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String saveOrUpdateUserBackgroundImg(String backgroundImg) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "saveOrUpdateBackgroundImg");
			jo.put("params", params);
			params.put("backgroundImg",backgroundImg);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String confirmReceipt(String recId) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.confirmReceipt");
			jo.put("params", params);
			params.put("recId", recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String queryWxbMerchantBasic() {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.backend.queryWxbMerchantBasic");
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String wxbHotGoodsList(String merchantId, String brandId, int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.wxbHotGoodsList");
			jo.put("params", params);
			params.put("merchantId", merchantId);
			params.put("brandId", brandId);
			// This call and wxbAgentGoodsList differ only in cmd and in isAgencyGoods, which is
			// "0" here and "1" there, both sent as strings.
			params.put("isAgencyGoods", "0");
			params.put("onePageNum", 10);
			params.put("pageNo", pageNo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String wxbAgentGoodsList(String merchantId, String brandId, int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.wxbAgentGoodsList");
			jo.put("params", params);
			params.put("merchantId", merchantId);
			params.put("brandId", brandId);
			params.put("isAgencyGoods", "1");
			params.put("onePageNum", 10);
			params.put("pageNo", pageNo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
