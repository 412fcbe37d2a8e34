/*
 * Sends the app's HTTP requests and turns the JSON replies into typed result objects. init must
 * run first: it binds the HTTP layer to the application context and decides whether requests and
 * replies are logged. Platform calls go through doPost, which wraps a command name and params into
 * one JSON body, posts it to PLANT_ROOT and throws CodeException unless the reply's result is "0".
 * The paged overloads only add page fields before delegating to it. Camera calls go through
 * doCareyesPost to an address built from the mutable CAREYES_IP and check the reply's code field
 * instead. requestUpdate fetches a download stream by GET.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.SuperInfo;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.net.http.HttpConnectionManager;
import evvirel.commons.net.http.HttpResponseResultStream;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

/**
 * Http请求管理器
 */
public class NetManager {
	
	/**
	 * Message used with CODE_IOEXCEPTION when requestUpdate fails. It is read at the moment of the
	 * throw, so callers see whatever value is assigned to it then.
	 */
	public static String CODE_DESC_IOEXCEPTION;
	public static final String CODE_IOEXCEPTION = "-100";

	// root
	private static final String PLANT_CAREYES_ROOT = "http://";
	public  static String CAREYES_IP = "";
	private static final String CAREYES_PORT = ":7777";
	
	/**
	 * Single endpoint for every platform command; the command name travels in the request body,
	 * not in the URL.
	 */
	public static final String PLANT_ROOT = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
	public static final String SERVICE_UP_LOAD     = System.getProperty("roadlens.upload_url", PLANT_ROOT.replaceFirst("^(\\w+://[^/]+).*", "$1") + "/roadlens/upload");
	/**
	 * Timeout in milliseconds, passed to every request made here.
	 */
	private   static final int    REQUEST_TIMEOUT  = 10000;
	// 接口

	public static final String CMD_PAY =  "roadlenStartAddFluxOrderPayment";//生成支付流量包订单
	public static final String CMD_NOTIFY_SAAS_PAYMENT =  "appUpdateOrderPayment";//通知服务器订单支付成功
	public static final String CMD_FLUX_SERVICE =  "roadlenObjFluxServiceContract";//流量服务查询并且更改流量服务设置
	public static final String CMD_UPDATE_ROADLENEXCHANGETACHOGRAPH =  "roadlenExchangeTachograph";//更换行车记录仪
	public static final String CMD_FLUX_DAY_RECORD =  "roadlenAppVehicleDailyFluxRecordList";//获取某个月的每日流量记录
	public static final String CMD_FLUX_MONTH_RECORD =  "roadlenAppVehicleMonthFluxRecordList";//获取每月流量记录
	public static final String CMD_FLUX_PKG_LIST =  "roadlenAppGetVehicleAdditionFluxPackageList";//加油包列表
	public static final String CMD_USER_FLOW_BUY =  "roadlenVehicleUseAdditionFluxPackageLogList";//用户加油包购买记录
	public static final String CMD_MAPICON =  			"roadlenAppMapIconList";//获取资源类型与其对应的图标
	public static final String CMD_USER_RESOURCE = "roadlenUserResource";//获取用户所有有权限的服务资源
	public static final String CMD_SET_ROADLENS_SHARE =  "roadlenUpdateDeviceShare";//设置行车眼卡是否共享
	public static final String CMD_SHARE = "roadlenGetVideoResourceShareURL";//获取视频的共享url
	public static final String CMD_DEV_ONLINESTATUS = "roadlenGetVehicleDeviceOnlineStatus";//获取设备在线状态
	public static final String CMD_USER_AD = "roadlenAppUserAdvertList";//获取用户广告
	public static final String CMD_CHECK_TASK = "roadlenDeviceResourceRequestTaskStatus";//查询行车眼命令执行状态
	public static final String CMD_CAMERA =  "roadlenDeviceResourceRequest";//行车眼的资源请求
	public static final String CMD_CAR_INFO = "roadlenDeviceVehicleOtherInfo";//获取绑定车辆的其他信息
	public static final String CMD_GET_LAST = "roadlenLocationLastResource";//获取设备最新的资源
	public static final String CMD_GET_FILE_LIST = "roadlenDeviceResourceList";//获取行车眼的资源列表
	public static final String CMD_SHARE_LOCATION = "roadlenResourceShareLocationRankList";//获取视频分享地排行榜
	public static final String CMD_DEL_FILES = "roadlenDelDeviceResources";//删除设备资源
	public static final String CMD_GET_DEVICE_CID = "getDeviceCid";//获取摄像头的cid
	public static final String CMD_GET_PLAYURL = "roadlenGetResourceURL";//请求资源地址
	public static final String CMD_CAR_COLLISION = "roadlenDeviceHitEventResourceList";//获取车辆碰撞的告警信息
	public static final String CMD_DrviceResourceExists = "roadlenDrviceResourceExists";//查询设备资源是否存在
	/**
	 * Used by CheckCameraNumLoader; CMD_SWITCH_CAMERA below is used by OptCameraLoader.
	 */
	public static final String CMD_CHECK_CAMERA_NUM = "queryCameraNum";//查询摄像头数量
	public static final String CMD_SWITCH_CAMERA = "optSwitchCamera";//切换摄像头

	//图镜瞥一眼流量包
	public static final String CMD_GLANCE_PKG =  "roadlenAppGetTakealookPackageList";//图镜瞥一眼流量包
	public static final String CMD_GLANCE_COUNT_NOTITY =  "roadlenUserTakealookConsume";//图镜瞥一眼流量包通知产生的流量
	public static final String CMD_GLANCE_BUG_PKG =  "roadlenStartAddTakealookCountOrderPayment";//图镜瞥一眼购买次数包
	public static final String CMD_GLANCE_BUG_PKG_RECORD =  "roadlenUserTakealookConsumeLogList";//图镜瞥一眼购买记录
	//行车眼摄像头
	public static final String SERVICE_CAREYES_AUTH = "/careyes/auth";//对令牌无法授权的请求进行授权
	public static final String SERVICE_CAREYES_DEL_VIDEO = "/careyes/delete_video";//删除视频
	/**
	 * SwitchCameraLoader posts to this service directly, with a "cameraId" param.
	 */
	public static final String SERVICE_CAREYES_SWITCH_LIVE = "/careyes/live";//切换前后摄像头
	public static final String SERVICE_CAREYES_TAKE_MEDIA = "/careyes/take_media";//拍照
	public static final String SERVICE_CAREYES_MED_COUNT = "/careyes/media_count";//媒体数量
	public static final String SERVICE_CAREYES_VIDEO_LIST = "/careyes/video_list";//视频和照相列表
	public static final String SERVICE_CAREYES_QUERY_PARAM = "/careyes/query_param";//查询摄像头参数
	public static final String SERVICE_CAREYES_GET_SPEED = "/careyes/get_speed";//获取定速报警设置
	public static final String SERVICE_CAREYES_GET_VOLUME = "/careyes/get_volume";//获取语音提示音量
	public static final String SERVICE_CAREYES_GET_WIFI_AP_INFO = "/careyes/get_wifi_ap_info";//获取wifi.ap名字和密码
	public static final String SERVICE_CAREYES_QUERY_TASK = "/careyes/query_task";//命令执行状态
	public static final String SERVICE_CAREYES_SET_PARAM = "/careyes/set_param";//设置摄像头参数
	public static final String SERVICE_CAREYES_SET_VOLUME = "/careyes/set_volume";//设置语音提示音量
	public static final String SERVICE_CAREYES_SET_WIFI_AP_PWD = "/careyes/set_wifi_ap_pwd";//设置wifi的热点密码
	public static final String SERVICE_CAREYES_GET_ADDRESS = "/careyes/gps_message";//获取摄像头返回的姿态角等

	/**
	 * One shared Gson instance serializes params and parses every reply; Gson instances can be
	 * shared across threads.
	 */
	private static final Gson GSON = new Gson();

	private NetManager() {
	}

	/**
	 * Stays null until init runs. doPost and doCareyesPost test it so they refuse requests made
	 * before init.
	 */
	private static Context APP_CONTEXT = null;

	/** Must be called first. */
	public static void init(Context context) {
		HttpConnectionManager.bindApplicationContext(context);
		HttpConnectionManager.setAcceptCookie(false);
		// The application context is stored rather than the caller's context, so an Activity
		// passed in is not held by this static field.
		APP_CONTEXT = context.getApplicationContext();
		// Debuggable builds log full requests and replies; other builds skip that logging.
		isDebug = (APP_CONTEXT.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	/**
	 * Its false initializer runs at class load, before any init call, so the value set by init is
	 * not overwritten.
	 */
	private static boolean isDebug = false;


	/**
	 * 
	 * <pre>
	 * 向服务器发送带cmd字段的请求
	 * </pre>
	 * 
	 * @param <T>
	 * @param cmd 命令名
	 * @param params 请求参数
	 * @param clazz 返回结果类型
	 * @return 解析后的结果
	 */
	public static <T extends SuperInfo> T doPost(String cmd, Object params, Class<T> clazz) throws IOException, CodeException {

		// Calling before init fails fast with IllegalStateException instead of posting without a
		// bound HTTP layer.
		if (APP_CONTEXT == null) {
			throw new IllegalStateException("call init(context) first.");
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// The body shape is {"cmd":cmd,"params":{...}}, and an empty cmd or null params just
			// leaves that key out. Params go through Gson and are parsed again, so a map holding
			// deviceId D becomes "params":{"deviceId":"D"}.
			if (!TextUtils.isEmpty(cmd)) {jsonObject.put("cmd", cmd);}
			if (params != null) {jsonObject.put("params", new JSONObject(GSON.toJson(params)));}
		} catch (JSONException e) {
			// A JSON failure is only printed. The request still goes out with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}
		
		if(isDebug){
			String request = jsonObject.toString();
			LogManager.logE(NetManager.class,"dopost request ="+request);
		}
		// Posts the UTF-8 body to PLANT_ROOT with the 10-second timeout and reads the whole reply
		// as a UTF-8 string.
		String dataString = HttpConnectionManager.doPost(PLANT_ROOT, true, REQUEST_TIMEOUT, null, new ByteArrayInputStream(jsonObject.toString().getBytes("UTF-8")), true).getDataString("UTF-8");
		
		if(isDebug){
			LogManager.logE(NetManager.class,"dopost result ="+dataString);
		}
		
		// An empty reply parses to null, which is reported as code "UNKNOWN" with the default
		// message.
		T superInfo = GSON.fromJson(dataString, clazz);
		if (superInfo == null) {throw new CodeException("UNKNOWN", "发生错误，请稍后再试");}
		String result = superInfo.result;
		// Any result other than the string "0" is an error, including a missing one. A missing
		// code or note falls back to "UNKNOWN" and the default message, so the CodeException
		// always carries both.
		if (!"0".equals(result)) {// 如果不等于0，都抛出异常
			if (result == null) {result = "UNKNOWN";}
			String resultNote = superInfo.resultNote;
			if (resultNote == null) {resultNote = "发生错误，请稍后再试";}
			throw new CodeException(result, resultNote);
		}

		return superInfo;
	}
	
	
	/**
	 * Camera counterpart of doPost: the params object itself is the body, with no cmd wrapper, and
	 * it is sent to the camera URL for the given service. A reply code of "0" means success; on
	 * any other code the CodeException also carries the parsed reply, so callers can read its
	 * other fields.
	 */
	public static <T extends CareyesSuperInfo> T doCareyesPost(String servce,  Object params, Class<T> clazz) throws IOException, CodeException {

		if (APP_CONTEXT == null) {
			throw new IllegalStateException("call init(context) first.");
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// If params is null, Gson yields "null" and JSONObject rejects it with JSONException,
			// so the empty object created above is sent.
			jsonObject = new JSONObject(GSON.toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(isDebug){
			String request = jsonObject.toString();
			LogManager.logE(NetManager.class,"dopost careyes request ="+request);
			
			LogManager.logE(NetManager.class,"dopost careyes url ="+PLANT_CAREYES_ROOT+CAREYES_IP+CAREYES_PORT+servce);
		}
		// Uses the same timeout and UTF-8 handling as doPost. The URL is rebuilt from CAREYES_IP
		// on each call, so a host change takes effect on the next request.
		String dataString = HttpConnectionManager.doPost(PLANT_CAREYES_ROOT+CAREYES_IP+CAREYES_PORT+servce, true, REQUEST_TIMEOUT, null, new ByteArrayInputStream(jsonObject.toString().getBytes("UTF-8")), true).getDataString("UTF-8");
		
		if(isDebug){
			LogManager.logE(NetManager.class,"dopost careyes result ="+dataString);
		}
		
		T superInfo = GSON.fromJson(dataString, clazz);
		if (superInfo == null) {throw new CodeException("UNKNOWN", "发生错误，请稍后再试");}
		String code = superInfo.code;
		if (!"0".equals(code)) {// 如果不等于0，都抛出异常
			if (code == null) {code = "UNKNOWN";}
			String resultNote = superInfo.desc;
			if (resultNote == null) {resultNote = "发生错误，请稍后再试";}
			throw new CodeException(code, resultNote, superInfo);
		}

		return superInfo;
	}

	/**
	 * Copies params into a new map so the caller's map is left unchanged, adds pageNo and
	 * onePageNum, then delegates. For example, pageNo "2" and onePageNum "20" add
	 * "pageNo":"2","onePageNum":"20" to the params object.
	 */
	public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNo, String onePageNum, Class<T> clazz) throws IOException, CodeException {
		if (params == null) {
			params = new HashMap<String, String>();;
		}else{
			params = new HashMap<String, String>(params);
		}
			
		params.put("pageNo", pageNo);
		params.put("onePageNum", onePageNum);
		// Because params is typed as a Map, this call resolves to the three-argument doPost, whose
		// params parameter is Object.
		return doPost(cmd,params,clazz);
	}
	
	/**
	 * Works like the overload above but adds only pageNo.
	 */
	public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNo, Class<T> clazz) throws IOException, CodeException {
		if (params == null) {
			params = new HashMap<String, String>();;
		}else{
			params = new HashMap<String, String>(params);
		}
			
		params.put("pageNo", pageNo);
		return doPost(cmd,params,clazz);
	}
	
	/**
	 * 
	 * <pre>
	 * 以GET方式获取下载流
	 * </pre>
	 * 
	 * @param serverURL 下载地址
	 * @param retryOnIOException 发生IO异常时是否重试一次
	 * @return 响应流
	 * @throws CodeException
	 */
	public static HttpResponseResultStream requestUpdate(final String serverURL, final boolean retryOnIOException) throws CodeException {
		// A null serverURL throws NullPointerException here, before any request is made; trimming
		// strips whitespace around the URL.
		String trimmedUrl = serverURL.trim();
		try {
			// Get download.
			return HttpConnectionManager.doGetForStream(trimmedUrl, true, REQUEST_TIMEOUT, null);
		} catch (IOException e) {
			// Retries at most once, immediately. The first exception is only logged, and the
			// second one becomes the cause of the CodeException.
			if(retryOnIOException){
				LogManager.logE(NetManager.class, "download "+" IOException occurred,would try again...", e);
				
				try {
					return HttpConnectionManager.doGetForStream(trimmedUrl, true, REQUEST_TIMEOUT, null);
				} catch (IOException e2) {
					throw new CodeException(NetManager.CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e2);
				}
			}else{
				// Without a retry, the first IOException is wrapped with code CODE_IOEXCEPTION
				// ("-100").
				throw new CodeException(NetManager.CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e);
			}
		}
	}

	/**
	 * Builds the same address that doCareyesPost posts to, so it also depends on CAREYES_IP being
	 * set.
	 */
	public static String getCareyesUrl(String servce) {
		return PLANT_CAREYES_ROOT+CAREYES_IP+CAREYES_PORT+servce;
	}
}
