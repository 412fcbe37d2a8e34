package com.tordalia.app.net;

import android.content.SharedPreferences;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders that turn request parameters into JSON command strings for the server,
 * including the shared authentication block added to most requests.
 */
public class PackagePostData {
	
	private static String autoAdd(JSONObject json) {
		JSONObject auth = new JSONObject();
		UserPrefenrence pref = MyApplication.getPref();
		try {
			if (pref!=null&&pref.username!=null) {
				auth.put("userName", pref.username);
			}
			if (pref!=null&&pref.password!=null) {
				auth.put("password", pref.password);
			}
			if (pref!=null&&pref.password!=null) {
				auth.put("loginToken", pref.login_token);
			}
			auth.put("mapType", "google");
			auth.put("appName", "dongfengguanjia");
			auth.put("platformType", "android");
			if (MyApplication.imei == null) {
				SharedPreferences preferences = MyApplication.getIMIPreference();
				MyApplication.imei = preferences.getString("imei", "");
				MyApplication.imsi = preferences.getString("imsi", "");
			}
			auth.put("imei",MyApplication.imei );
			
			json.put("auth", auth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 初始化验证
	 */
	public static String init(String cityName) {
		JSONObject json = new JSONObject();
		JSONObject parameter = new JSONObject();
		try {
			json.put("cmd", "init");
			json.put("params", parameter);
			parameter.put("ua", MyApplication.deviceName);
			parameter.put("sdk", MyApplication.sdk);
			if (MyApplication.imei == null) {
				SharedPreferences preferences = MyApplication.getIMIPreference();
				MyApplication.imei = preferences.getString("imei", "");
				MyApplication.imsi = preferences.getString("imsi", "");
			}
			parameter.put("imei", MyApplication.imei);
			parameter.put("imsi", MyApplication.imsi);
			parameter.put("appVersion", "1.1.1");
			parameter.put("mapType", "google");
			parameter.put("appName", "dongfengguanjia");
			parameter.put("platformType", "android");
			parameter.put("cityName", cityName);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;

		}
	}

	public static String signin(String userName, String password) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "signin");
			json.put("params", auth);
			auth.put("userName", userName);
			auth.put("password", password);
			auth.put("ua", MyApplication.deviceName);
			auth.put("sdk", MyApplication.sdk);
			if (MyApplication.imei == null) {
				SharedPreferences preferences = MyApplication.getIMIPreference();
				MyApplication.imei = preferences.getString("imei", "");
				MyApplication.imsi = preferences.getString("imsi", "");
			}
			auth.put("imei", MyApplication.imei);
			auth.put("imsi", MyApplication.imsi);
			auth.put("appVersion", "4.3.2");
			auth.put("mapType", "google");
			auth.put("platformType", "android");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addPicWeibo(String userId, String oauthType, String content, String pic) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "addPicWeibo");
			json.put("params", auth);
			auth.put("userId", userId);
			auth.put("oauthType", oauthType);
			auth.put("content", content);
			auth.put("pic",
					"iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(String lpno) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "roadlenGetDeviceId");
			json.put("params", params);
			params.put("lpno", lpno);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String weiboSignin(String userId, String oauthType, String content, String pic) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "weiboSignin");
			json.put("params", auth);
			auth.put("userId", userId);
			auth.put("oauthType", oauthType);
			auth.put("content", content);
			auth.put("pic",
					"iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String syncPushId(String userId, String pushId, int firstOpen) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "syncPushId");
			json.put("params", auth);
			auth.put("userId", userId);
			auth.put("platform", 0);
			auth.put("pushId", pushId);
			auth.put("firstOpen", firstOpen);
			auth.put("appName", "dongfengguanjia");
			auth.put("appVersion", "1.1.1");
			auth.put("productVersion", "4.3.2");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String changePassword(String userName, String oldPwd, String newPwd) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "changePassword");
			json.put("params", auth);
			auth.put("userName", userName);
			auth.put("oldPassword", oldPwd);
			auth.put("newPassword", newPwd);
			auth.put("encryptMethod", "0");
			auth.put("clientType", "2");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 修改手机号码
	 */
	public static String updateUserInfoMobile(String userName, String mobile) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "modUser");
			json.put("params", params);
			params.put("userName", userName);
			params.put("mobile", mobile);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 修改生日
	 * @param birthday 格式为YYYY-MM-DD
	 * @param sex 0女 1男
	 */
	public static String updateUserInfoBrithDay(String userName, String birthday, String sex) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "modUser");
			json.put("params", params);
			params.put("userName", userName);
			params.put("birthday", birthday);
			params.put("sex", sex);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 修改城市
	 */
	public static String updateUserInfoCity(String cityId, String provinceId, String userName) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "modUser");
			json.put("params", params);
			params.put("userName", userName);
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String userPasswordReset(String userName, int flag,String mobile,String email) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "userPasswordReset");
			json.put("params", params);
			params.put("userName", userName);
			params.put("flag", flag+"");
			params.put("mobile", mobile);
			params.put("email", email);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String availableObjList() {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "roadlenAvailableObjList");
			json.put("params", params);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getBrandInfoV3(String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleBrandInfoV3");
			json.put("params", params);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String cmsGetBrandInfo(String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsGetBrandInfo");
			json.put("params", params);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleProductInfoV3(String brandId, String vspId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleProductInfoV3");
			json.put("params", params);
			params.put("brandId", brandId);
			params.put("vspId", vspId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String cmsGetSeriesOfBrand(String brandId,String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsGetSeriesOfBrand");
			json.put("params", params);
			params.put("brandId", brandId);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleStyleNewList(String productId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleStyleInfoV3");
			json.put("params", params);
			params.put("productId", productId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String cmsGetStyleOfSeries(String productId,String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsGetStyleOfSeries");
			json.put("params", params);
			params.put("seriesId", productId);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getShareTrack(String userId, String objId, String startTime, String endTime) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "shareTrack");
			json.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleBehaviorDetail(String objId,String startTime, String endTime) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleBehaviorDetail");
			json.put("params", params);
			params.put("vehicleId", objId);
			params.put("beginTime", startTime);
			params.put("endTime", endTime);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getCityStore(String vspId, String cityId, String productId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "getCityStore");
			json.put("params", params);
			params.put("vspId", vspId);
			params.put("productId", productId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String cmsGetCityStore(String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsGetCityStore");
			json.put("params", params);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String addBookTestdrive(String storeId, String userName, String tel, String date, String styleId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "addBookTestdrive");
			json.put("params", params);
			params.put("userName", userName);
			params.put("storeId", storeId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("productId", styleId);
			params.put("mobilephone", tel);
			params.put("bookTime", date);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String vehicleStyleDetail(String productId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleStyleDetail");
			json.put("params", params);
			params.put("styleId", productId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String paidInFull(String wholePrice, String money, String xinqianOil) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "paidInFull");
			json.put("params", params);
			params.put("price", wholePrice); // 全款
			params.put("factoryPrice", money);
			params.put("seatNum", xinqianOil);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String paidInLoan(String wholePrice, String money, String shoufuMoney, String shoufuBi,
			String infatory_price, String xinqianOil) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "paidInLoan");
			json.put("params", params);

			params.put("price", wholePrice); // 优惠后价格
			params.put("factoryPrice", money);
			params.put("downPayment", shoufuMoney); // 首付额
			params.put("loanPeriod", shoufuBi); // 贷款期数
			params.put("annualRate", infatory_price); // 年利率
			params.put("seatNum", xinqianOil);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleRentList(String cityId, String storeId,int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleRentList");
			json.put("params", params);
			params.put("cityId", cityId);
			storeId = "".equals(storeId)?MyApplication.getPref().operatorDeptId:storeId;
			params.put("storeId", storeId);
			params.put("status", "1");
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	public static String vehicleRentDetail(String recUid) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleRentDetail");
			json.put("params", params);
			params.put("recUid", recUid);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String vehicleProperty(String objId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleProperty");
			json.put("params", params);
			params.put("objId", objId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getAllInsuranceCorpList() {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "insuranceCorpList");
			json.put("params", params);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Deprecated
	public static String cmsList4zt(String newsType,String brandId,String storeId,int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsList4zt");
			json.put("params", params);
			params.put("newsType", newsType);
			params.put("brandId", brandId);
			storeId = CheckUtil.isStringEmpty(storeId)?MyApplication.getPref().operatorDeptId:storeId;
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("storeId", storeId);
			params.put("newsState", "1");	
			params.put("onePageNum", 10);	
			params.put("pageNo", pageNo);	
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
