/*
 * Builds the JSON request strings the app sends to its server. Each public method creates an outer
 * object whose "cmd" names a server command and whose "params" object holds that command's
 * arguments, then serializes it. Most builders pass the outer object to autoAdd, which adds an
 * "auth" object built from the stored user preferences, fixed client fields and the device IMEI;
 * the rest return the bare string without it. Shared state is static and lives in MyApplication:
 * imei and imsi are loaded lazily from the IMI preferences by whichever builder needs them first,
 * and getPref() supplies user, operator and department ids. On a JSONException a builder prints
 * the stack trace and returns null, and any argument that is null is left out of params rather
 * than sent as JSON null.
 */
package com.tordalia.app.net;

import android.content.SharedPreferences;
import android.text.TextUtils;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.bean.StatisticsEventBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders that turn request parameters into JSON command strings for the server,
 * including the shared authentication block added to most requests.
 */
public class PackagePostData {
	
	/**
	 * Serializes json after attaching an "auth" object with the stored username, password and
	 * login token, a fixed map type, app name and platform, and the device IMEI. Every path
	 * returns json.toString(), including the catch path. If a put fails before auth is attached,
	 * the request still goes out, with no auth block, instead of null, so callers cannot tell the
	 * two cases apart.
	 */
	private static String autoAdd(JSONObject json) {
		JSONObject auth = new JSONObject();
		UserPrefenrence pref = MyApplication.getPref();
		try {
			// Each preference field has its own guard, so a null pref or a missing username only
			// drops that key, and the fixed fields below are still sent.
			if (pref!=null&&pref.username!=null) {
				auth.put("userName", pref.username);
			}
			if (pref!=null&&pref.password!=null) {
				auth.put("password", pref.password);
			}
			if (pref!=null&&pref.password!=null) {
				auth.put("loginToken", pref.login_token);
			}
			// These fixed values go into auth whatever the builder already put into params, so the
			// two levels can carry the same key with different values; POISearchDistance does this
			// with mapType.
			auth.put("mapType", "google");
			auth.put("appName", "dongfengguanjia");
			auth.put("platformType", "android");
			// imei is loaded only while the static field is null. The preference default is "", so
			// after the first load the field is never null again, and later calls skip the
			// preference read even when no IMEI was stored. The same block is repeated in init,
			// signin and the registration and sign-in builders, so whichever of them runs first
			// fills the shared fields.
			if (MyApplication.imei == null) {
				SharedPreferences preferences = MyApplication.getIMIPreference();
				MyApplication.imei = preferences.getString("imei", "");
				MyApplication.imsi = preferences.getString("imsi", "");
			}
			// Only imei goes into auth. imsi is loaded alongside it but is sent only by builders
			// that put it into their own params.
			auth.put("imei",MyApplication.imei );
			
			// auth is attached last, so a failure in any earlier put leaves the outer object
			// exactly as the caller built it.
			json.put("auth", auth);
		} catch (JSONException e) {
			// The exception is swallowed, so autoAdd never throws. A caller's own catch block
			// therefore covers only the puts made before autoAdd is called.
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 初始化验证
	 */
	public static String init(String cityName) {
		// Builds the "init" command with device, client and city fields and returns it without
		// autoAdd, so it carries no auth block. Returns null if any put throws.
		JSONObject json = new JSONObject();
		JSONObject parameter = new JSONObject();
		try {
			json.put("cmd", "init");
			// params is attached before it is filled. org.json serializes nested objects only when
			// toString runs, so the puts made afterwards still appear in the output. Almost every
			// builder below uses this attach-then-fill order.
			json.put("params", parameter);
			parameter.put("ua", MyApplication.deviceName);
			parameter.put("sdk", MyApplication.sdk);
			// This is the same lazy load as in autoAdd; once it has run here, autoAdd's own null
			// check finds the field set and skips the read.
			if (MyApplication.imei == null) {
				SharedPreferences preferences = MyApplication.getIMIPreference();
				MyApplication.imei = preferences.getString("imei", "");
				MyApplication.imsi = preferences.getString("imsi", "");
			}
			parameter.put("imei", MyApplication.imei);
			parameter.put("imsi", MyApplication.imsi);
			// appVersion is a fixed literal here, and other builders send other fixed strings
			// under appVersion and productVersion. A version change therefore has to be made in
			// each builder separately.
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

	/**
	 * Sends the userName and password passed in through params, then autoAdd adds an auth block
	 * from whatever credentials the preferences hold at call time, so both sets travel in one
	 * request and may differ. The local named auth is the "params" value, not the block autoAdd
	 * creates.
	 */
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
			// This appVersion differs from the one init sends, so the two commands report
			// different versions.
			auth.put("appVersion", "4.3.2");
			auth.put("mapType", "google");
			auth.put("platformType", "android");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the bare string without autoAdd. When pic is null a fixed built-in string is sent
	 * instead, so the "pic" key is present on every call; content and oauthType are passed through
	 * unchanged.
	 */
	public static String addPicWeibo(String userId, String oauthType, String content, String pic) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "addPicWeibo");
			json.put("params", auth);
			auth.put("userId", userId);
			auth.put("oauthType", oauthType);
			auth.put("content", content);
			auth.put("pic", pic != null ? pic :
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
		// Sends only the plate number (lpno), with no auth block. A JSONException falls through to
		// the null return after the catch.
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

	/**
	 * Sends the same params as addPicWeibo, including the same default when pic is null, under the
	 * weiboSignin command, and likewise without an auth block.
	 */
	public static String weiboSignin(String userId, String oauthType, String content, String pic) {
		JSONObject json = new JSONObject();
		JSONObject auth = new JSONObject();
		try {
			json.put("cmd", "weiboSignin");
			json.put("params", auth);
			auth.put("userId", userId);
			auth.put("oauthType", oauthType);
			auth.put("content", content);
			auth.put("pic", pic != null ? pic :
					"iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Carries userId explicitly because it skips autoAdd. platform is sent as the integer 0, while
	 * appUserRegister sends platform as the string "0". These serialize differently: "platform":0
	 * versus "platform":"0".
	 */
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

	/**
	 * Sends the old and new passwords as given, with fixed encryptMethod and clientType strings.
	 * autoAdd then adds whatever credentials the preferences hold when this runs.
	 */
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
		// This is one of three modUser builders. Each sends userName plus only the fields it
		// changes, so this request's params carry the mobile but no birthday, sex, province or
		// city.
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
		// birthday and sex are sent as the strings passed in. The format in the doc comment is not
		// checked here.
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
		// The argument order (cityId, provinceId, userName) is the reverse of the order the keys
		// are put. Because all three are Strings, a caller passing them in key order compiles but
		// swaps the values.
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

	/**
	 * flag is turned into its decimal string before sending, so flag 2 goes out as "flag":"2"
	 * rather than a number. mobile and email are sent as given.
	 */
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

	/**
	 * Sends an empty params object, so the server gets only the command name and the auth block.
	 */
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

	/**
	 * The vspId and storeId arguments go out under the keys carrierId and carrierDeptId. The cms*
	 * catalogue builders below rename them the same way.
	 */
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
	
	/**
	 * Sends the same params as getBrandInfoV3 under the cmsGetBrandInfo command.
	 */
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
	
	/**
	 * Unlike cmsGetSeriesOfBrand, this keeps vspId under its own key name and sends no store id.
	 */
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
	
	/**
	 * Sends brandId plus the carrier pair, renamed as in getBrandInfoV3.
	 */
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
	
	/**
	 * The method name and the command differ: it sends vehicleStyleInfoV3 with productId only.
	 */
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
	
	/**
	 * Sends seriesId plus the carrier pair, renamed as in getBrandInfoV3.
	 */
	public static String cmsGetStyleOfSeries(String seriesId,String vspId,String storeId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsGetStyleOfSeries");
			json.put("params", params);
			params.put("seriesId", seriesId);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", storeId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The time strings are passed through unparsed, so their format is whatever the caller
	 * supplies.
	 */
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
	
	/**
	 * objId goes out as vehicleId and startTime as beginTime, so the parameter names do not match
	 * the keys sent.
	 */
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

	/**
	 * Sends vspId and productId under their own key names.
	 */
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
	/**
	 * Sends only the carrier pair, renamed from vspId and storeId.
	 */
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

	/**
	 * userId is read from the preferences, not passed in, so getPref() must return a loaded object
	 * here. This builder has no null guard like autoAdd's. The phone goes out as mobilephone and
	 * the date as bookTime.
	 */
	public static String addBookTestdrive(String storeId, String userName, String tel, String date, String productId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "addBookTestdrive");
			json.put("params", params);
			params.put("userName", userName);
			params.put("storeId", storeId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("productId", productId);
			params.put("mobilephone", tel);
			params.put("bookTime", date);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only styleId.
	 */
	public static String vehicleStyleDetail(String styleId) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleStyleDetail");
			json.put("params", params);
			params.put("styleId", styleId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the amounts as the strings passed in. The seat number arrives through the parameter
	 * named xinqianOil and goes out as seatNum.
	 */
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

	/**
	 * Loan counterpart of paidInFull. Values are passed through without parsing, so any number
	 * formatting is left to the caller.
	 */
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
	
	/**
	 * Builds one page of the rent list, with status fixed to "1" and the page size taken from
	 * Constants.OnePageNum.
	 */
	public static String vehicleRentList(String cityId, String storeId,int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "vehicleRentList");
			json.put("params", params);
			params.put("cityId", cityId);
			// Only the exact empty string falls back to the preferences' operatorDeptId. A null
			// storeId is not replaced, and getPref() is called only in the fallback branch. For
			// example, storeId "" sends operatorDeptId and storeId "12" sends "12".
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
	
	/**
	 * Sends only recUid.
	 */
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
	
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * Sends empty params under insuranceCorpList. This command is separate from insureCorpList and
	 * appInsuranceCompanyList below.
	 */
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
	
	/**
	 * Builds one page of ten news items with newsState fixed to "1". vspId is always taken from
	 * the preferences' operatorCorpId, not from an argument.
	 */
	@Deprecated
	public static String cmsList4zt(String newsType,String brandId,String storeId,int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("cmd", "cmsList4zt");
			json.put("params", params);
			params.put("newsType", newsType);
			params.put("brandId", brandId);
			// Falls back to operatorDeptId whenever CheckUtil.isStringEmpty reports the argument
			// empty. That is a different test from the exact "" comparison in vehicleRentList.
			storeId = CheckUtil.isStringEmpty(storeId)?MyApplication.getPref().operatorDeptId:storeId;
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("storeId", storeId);
			params.put("newsState", "1");	
			// The page size is the literal 10 here, not Constants.OnePageNum.
			params.put("onePageNum", 10);	
			params.put("pageNo", pageNo);	
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	
	/**
	 * Uses the same command as getCmsInfoListV1 further down, but fixes infoStatus to "1", pages
	 * by 10 and takes userId from the preferences instead of an argument.
	 */
	public static String cmsInfoListV1(String infoTypeId, String brandId, String carrierId, String carrierDeptId, int pageNo)
	{
		JSONObject jsonObjectsmsTemp = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObjectsmsTemp.put("cmd", "cmsInfoListV1");
			jsonObjectsmsTemp.put("params", params);
			params.put("infoTypeId", infoTypeId);
			params.put("brandId", brandId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("carrierId", carrierId);
			params.put("infoStatus", "1");
			params.put("userId", MyApplication.getPref().userId);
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
	
	/**
	 * Sends newsId and vehicleId under the cmsInfo4zt command.
	 */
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
	
	/**
	 * carrierId comes from the preferences here. The four-argument overload near the end takes it
	 * as an argument and orders its parameters (vehicleId, userId, infoId, carrierId). Since every
	 * parameter is a String, calling the wrong overload with positional values silently swaps the
	 * ids.
	 */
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
			params.put("carrierId",  MyApplication.getPref().operatorCorpId);
			return autoAdd(jsonObjectsmsTemp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * The caller's JSONObject is nested as basicProperty and serialized when autoAdd calls
	 * toString. The returned string reflects its contents at that moment, and later changes to it
	 * do not affect the string.
	 */
	public static String modVehicleProperty(JSONObject basicProperty)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "zhModVehicleProperty");
			jsonObject.put("params", params);
			params.put("basicProperty", basicProperty);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same pattern as modVehicleProperty, nesting the caller's object as salesProperty.
	 */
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
	
	/**
	 * Same pattern as modVehicleProperty, nesting the caller's object as insurProperty.
	 */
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
	
	/**
	 * Sends userId and objId under the indVecMStatusList command.
	 */
	public static String getMaintainInfo(String userId, String objId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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
	
	/**
	 * status is fixed to "1". The caller sets the page size, unlike vehicleRentList, which uses
	 * Constants.OnePageNum.
	 */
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
			// Uses the same exact-empty-string fallback to operatorDeptId as vehicleRentList, so a
			// null storeId is not replaced.
			params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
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
	
	/**
	 * Sends only recUid.
	 */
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
	
	/**
	 * Sends the tripListWithTime command with the time bounds as given.
	 */
	public static String trackSegmentListWithTime (String objId, String beginTime, String endTime)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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
	
	/**
	 * Adds a fixed mapType to params on top of the one autoAdd puts in auth.
	 */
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
	
	/**
	 * today is sent as the integer 1 and verifyContract as the string "1". Both are fixed; month
	 * is passed as given.
	 */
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
	
	/**
	 * Sends vehicleId and month under the vehicleFuelAnaWE command.
	 */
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
	
	/**
	 * Parameter order is (deviceId, objId, ownerUserId). unBindDeviceVehicle below takes objId
	 * first.
	 */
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
	
	/**
	 * Sends the same three params as bindDeviceVehicle; only the command differs
	 * (zhBindDeviceVehicle).
	 */
	public static String bindDeviceVehicleV1(String deviceId, String objId, String ownerUserId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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
	
	/**
	 * Sends the serial number, device id, vehicle id and plate number as given.
	 */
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
	
	/**
	 * Sends the getLastServicePeriod command even though the method name says current.
	 */
	public static String getCurrentServicePeriod(String vehicleId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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
	
	/**
	 * Takes (objId, deviceId), the reverse of the bind builders' order. Both are Strings, so
	 * swapped arguments still compile.
	 */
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
	
	/**
	 * Returned without autoAdd, so the request carries no auth block.
	 */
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
			return jsonObject.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * shareState becomes "1" for true and "0" for false; the other values pass through. For
	 * example, true gives "shareState":"1".
	 */
	public static String transformVehiclePublicState(String vehicleId, boolean shareState, String canCarpool, String serviceTypeDesc, String serviceType)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			jsonObject.put("cmd", "transformVehiclePublicState");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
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
	
	/**
	 * Sends vehicleId and invisibleGps as given.
	 */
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
	
	/**
	 * Sends only pageNo and no page size, unlike most paged builders here.
	 */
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
	
	/**
	 * Returned without autoAdd. toEveryone and toFriends are fixed to false, and privIds are
	 * copied in order into the privId array.
	 */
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
			params.put("toEveryone", false);
			params.put("toFriends", false);
			JSONArray jsonArray = new JSONArray();
			// privIds must not be null: iterating a null array throws NullPointerException, which
			// the JSONException handler does not catch. An empty array sends "privId":[].
			for (String id : privIds)
			{
				jsonArray.put(id);
			}
			params.put("privId", jsonArray);
			return jsonObject.toString();
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Search radius 10000 and page size 10 are fixed; the coordinates are sent as the strings
	 * given.
	 */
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
			params.put("pageSize", 10);
			params.put("distance", 10000);
			// This mapType differs from the one autoAdd puts in auth, so the request carries one
			// map type at each level.
			params.put("mapType", "gaode");
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the cxzPoiDetailDistance command. The one-argument overload further down sends
	 * cxzPoiDetail without isVendor or mapType.
	 */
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
	
	/**
	 * Sends only vehicleId.
	 */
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
	
	/**
	 * Sends the four values as given; a null one is left out.
	 */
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
	
	/**
	 * Takes the same two params as getVehicleRest; only the command differs.
	 */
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
	
	/**
	 * Same params as getWeatherAndWashIndex under the getVehicleRest command.
	 */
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
	
	
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * Sends only productId.
	 */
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
	
	/**
	 * Sends the onlineBookingV1 command; bookType and bookTime are passed through unchanged.
	 */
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
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The search area is given by two corner points, passed as strings. Page size is fixed at 20,
	 * and a fixed map type is added.
	 */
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
			params.put("leftLatitude", leftLatitude);
			params.put("leftLongitude", leftLongitude);
			params.put("rightLongitude", rightLongitude);
			params.put("rightLatitude", rightLatitude);
			params.put("onePageNum", 20);
			return autoAdd(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses the same command as the three-argument vehicleBusinessHisList below. This one filters
	 * by type and pages by 10; the other uses a date range and one 500-row page.
	 */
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
	
	/**
	 * The 11-argument overload below adds coordinates and address. Java picks between them by
	 * argument count. Every parameter is a String, so argument order matters: this one starts with
	 * objId, the other with longitude.
	 */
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
	
	/**
	 * Searches around one point, with page size 20 and a fixed map type.
	 */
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
	
	/**
	 * Sends the searchVehicle command. A null searchKey makes put throw JSONException, so the
	 * method returns null.
	 */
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
	
	/**
	 * Sends the grantToMeVehicleList command with page size fixed at 20.
	 */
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
	
	/**
	 * Sends price, startDate and seatNum as given.
	 */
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
	
	/**
	 * Sends the vehicleTroubleCodeHis command; tcCode narrows the history to one code, and page
	 * size is fixed at 10.
	 */
	public static String getFaultHis (String vehicleId, String beginTime, String endTime, String tcCode, int pageNo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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
	
	/**
	 * Sends the cityTree command for one vspId.
	 */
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
	
	/**
	 * Sends the cityTreeByHotPoint command, despite the method name.
	 */
	public static String getCityTreeByFirstLetter (String vspId)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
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



	/**
	 * 实时数据查询
	 */
	public static String serviceObjsRealTrack(String paraValue) {
		// paraType is fixed to 1, and paraValue is passed through as given.
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "serviceObjsRealTrack");
			jsonParent.put("params", jsonParam);
			jsonParam.put("paraValue", paraValue);
			jsonParam.put("paraType", 1);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * authId goes out as carrierId, and userId is read from the preferences with no null check.
	 */
	public static String cmsCarouselFigureV1(String authId, String carrierDeptId, String brandId, String vehicleId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "cmsCarouselFigureV1");

			jsonParent.put("params", jsonParam);
			jsonParam.put("carrierId", authId);
			jsonParam.put("carrierDeptId", carrierDeptId);
			jsonParam.put("brandId", brandId);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("userId", MyApplication.getPref().userId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike cmsCarouselFigureV1, authId keeps its own key name here.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * The caller's JSONArray is nested as serviceAttrList and serialized when autoAdd builds the
	 * string.
	 */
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

	/**
	 * The userId argument is sent under the key userName. clientType is fixed to "2", as in
	 * changePassword.
	 */
	public static String addFeedback(String userId, String content) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "addFeedback");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userName", userId);
			jsonParam.put("clientType", "2");
			jsonParam.put("content", content);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the complaint fields as given.
	 */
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

	/**
	 * type is fixed to "1"; the other fields are sent as given.
	 */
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
			jsonParam.put("type", "1");
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only objId.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * userType, registType and roleId are fixed strings. Unlike appUserRegister, there is no
	 * verification code and no device fields.
	 */
	public static String register(String userName, String password, String mobile, String cityId, String provinceId, String birthday) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "register");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userName", userName);
			jsonParam.put("password", password);
			jsonParam.put("userType", "1");
			jsonParam.put("registType", "1");
			jsonParam.put("mobile", mobile);
			jsonParam.put("birthday", birthday);

			jsonParam.put("roleId", "7");
			jsonParam.put("cityId", cityId);
			jsonParam.put("provinceId", provinceId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * productName goes out as idName. Parameter order differs from the 16-argument overload, which
	 * puts vin right after the name.
	 */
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
			// vin and engineNumber are sent only when non-empty. TextUtils.isEmpty treats null and
			// "" alike, so an empty field is left out rather than sent as "". The 16-argument
			// overload sends vin unconditionally and has no engine number.
			if (!TextUtils.isEmpty(vin)) {
				jsonParam.put("vin", vin);
			}
			jsonParam.put("ownerName", ownerName);
			jsonParam.put("ownerTelephone", ownerTelephone);
			jsonParam.put("userId", userId);
			jsonParam.put("registTime", registTime);
			if (!TextUtils.isEmpty(engineNumber)) {
				jsonParam.put("engineNumber", engineNumber);
			}
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the three ids as given.
	 */
	public static String initVehicleServiceDef(String vehicleId, String operatorCorpId, String operatorDeptId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "initVehicleServiceDef");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("operatorCorpId", operatorCorpId);
			jsonParam.put("operatorDeptId", operatorDeptId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Page size is fixed at 20, but no pageNo is sent. sosDeptList below is a separate command
	 * that pages by argument.
	 */
	public static String getSOSDeptList(String type) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getSOSDeptList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("type", type);
			jsonParam.put("onePageNum", 20);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * userId comes from the preferences, and pageNow is sent as pageNo.
	 */
	public static String msgListPage(String msgType, int pageNow) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "msgListPage");
			jsonParent.put("params", jsonParam);
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("appName", "dongfengguanjia");
			jsonParam.put("msgType", msgType);
			jsonParam.put("pageNo", pageNow);
			jsonParam.put("onePageNum", Constants.OnePageNum);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends newsId, userId and vehicleId under the participateActivities command.
	 */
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
	 * newsId is sent under the key infoId.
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

	/**
	 * Several arguments are renamed on the way out: phone to mobilePhone, addr to address,
	 * latitude and longitude to userLatitude and userLongitude, reportPictureUrl to photoUrls and
	 * comment to detail. photoUrls is a single string as passed.
	 */
	public static String vehicleReportDanger(String userId, String realName, String vehicleId, String phone, String addr, String occurTime, String reportTime,
			String insuranceId, String latitude, String longitude, String reportPictureUrl, String comment) {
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
			jsonParam.put("insuranceId", insuranceId);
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * Sends objId and time as given.
	 */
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

	/**
	 * vehicleId is sent under the key objId.
	 */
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

	/**
	 * Returned without autoAdd under the userNearby command. serviceAuthStoreId goes out as
	 * brandId. A null isMaintenanceVehicle is left out. A NaN or infinite coordinate makes put
	 * throw, so the method returns null.
	 */
	public static String getNearbyParams(String serviceAuthStoreId, String productId, Boolean isMaintenanceVehicle, int userSex, double curLatitude, double curLongitude,
			int pageNow, int nearByRadius) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "userNearby");
			jsonParent.put("params", jsonParam);
			jsonParam.put("brandId", serviceAuthStoreId);
			jsonParam.put("productId", productId);
			jsonParam.put("otherVehicle", isMaintenanceVehicle);
			jsonParam.put("gender", userSex);
			jsonParam.put("pageNo", pageNow);
			jsonParam.put("pageSize", nearByRadius);
			jsonParam.put("latitude", curLatitude);
			jsonParam.put("longitude", curLongitude);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * recommendedOrgId goes out as deptId; the coordinates are strings as given.
	 */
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

	/**
	 * Sends vehicleId and carrierDeptId under the resuceOrgList command.
	 */
	public static String resuceOrgList(String vehicleId, String carrierDeptId) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "resuceOrgList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("vehicleId", vehicleId);
			jsonParam.put("carrierDeptId", carrierDeptId);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * resuceType is sent as an integer.
	 */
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

	/**
	 * The filter bounds go out as beginTime and endTime.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * fileType and filePath are fixed, and fileContent is passed as given, so its encoding is up
	 * to the caller. saleSecondhandVehicle uses the same fixed pair.
	 */
	public static String saveFile(String fileContent) {

		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "saveFile");
			jsonParent.put("params", jsonParam);
			jsonParam.put("fileType", "jpg");
			jsonParam.put("filePath", "/upload/vmaster/");
			jsonParam.put("fileContent", fileContent);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the banner image string as given.
	 */
	public static String saveUserBannerImg(String bannerImgs) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "saveOrUpdateUserBannerImgs");
			jsonParent.put("params", jsonParam);

			jsonParam.put("bannerImgs", bannerImgs);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends empty params; the auth block identifies whose banners are wanted.
	 */
	public static String getUserBannerImg() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "getUserBannerImgs");
			jsonParent.put("params", jsonParam);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * lpno and userName are sent only when non-empty, so one filter, both or neither may appear.
	 * The page size goes under pageSize, not onePageNum.
	 */
	public static String userSearch(String lpno, String userName, int pageNow) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "userSearch");
			jsonParent.put("params", jsonParam);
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

	/**
	 * The coordinates are primitive doubles. NaN or infinity makes put throw JSONException, and
	 * the method returns null.
	 */
	public static String sosDeptList(String type, String cityId, String carrierDeptId, double latitude, double longitude, int pageNo) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "sosDeptList");
			jsonParent.put("params", jsonParam);
			jsonParam.put("type", type);
			jsonParam.put("cityId", cityId);
			jsonParam.put("carrierDeptId", carrierDeptId);
			jsonParam.put("latitude", latitude);
			jsonParam.put("longitude", longitude);
			jsonParam.put("pageNo", pageNo);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the getUser command with userName only, without autoAdd.
	 */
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

	/**
	 * Sends empty params under insureCorpList.
	 */
	public static String insureCorpList() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "insureCorpList");
			jsonParent.put("params", jsonParam);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends deptId and source as given.
	 */
	public static String serviceDeptDetail(String deptId, String source) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "serviceDeptDetail");
			jsonParent.put("params", jsonParam);
			jsonParam.put("deptId", deptId);
			jsonParam.put("source", source);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends empty params under accessoryCorpList.
	 */
	public static String accessoryCorpList() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "accessoryCorpList");
			jsonParent.put("params", jsonParam);
			return autoAdd(jsonParent);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returned without autoAdd. The coordinates are doubles, so NaN or infinity makes put throw
	 * and the method return null.
	 */
	public static String gjqueryMultiSet(String lastTime, double longitude, double latitude) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "gjqueryMultiSet");
			jsonParent.put("params", jsonParam);
			jsonParam.put("storeId", lastTime);
			jsonParam.put("longitude", longitude);
			jsonParam.put("latitude", latitude);
			return jsonParent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returned without autoAdd; serviceAuthStoreId goes out as carrierDeptId.
	 */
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

	/**
	 * Returned without autoAdd. Each Loc is turned into a point by getLoc and added to the
	 * coordinate array in list order. The top-level fromCoordinate and toCoordinate apply to the
	 * whole request. locs must be non-null, since the NullPointerException from iterating null is
	 * not caught.
	 */
	public static String coordinateChange(String fromCoordinate, String toCoordinate, List<CoordinateBean.Loc> locs) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "coordinateChange");
			jsonParent.put("params", jsonParam);
			jsonParam.put("fromCoordinate", fromCoordinate);
			jsonParam.put("toCoordinate", toCoordinate);
			JSONArray array = new JSONArray();
			for (CoordinateBean.Loc loc : locs) {
				JSONObject pp = getLoc(loc);
				// getLoc returns null when it cannot build a point, and such points are dropped,
				// so the array can be shorter than locs. For example, three locs with one failure
				// give two entries.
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

	/**
	 * No top-level fromCoordinate is sent, so the per-point value that getLoc adds is the only
	 * source system in the request.
	 */
	public static String coordinateChangeEnhance(String toCoordinate, List<CoordinateBean.Loc> locs) {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParent.put("cmd", "coordinateChangeEnhance");
			jsonParent.put("params", jsonParam);
			jsonParam.put("toCoordinate", toCoordinate);
			JSONArray array = new JSONArray();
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
		// Latitude and longitude are always put, and each Loc becomes a separate new object.
		try {
			JSONObject pp = new JSONObject();
			pp.put("longitude", loc.longitude);
			pp.put("latitude", loc.latitude);
			// Both null and "" count as unset, so an empty source system never reaches the server.
			if (loc.fromCoordinate != null && !"".equals(loc.fromCoordinate)) {
				pp.put("fromCoordinate", loc.fromCoordinate);
			}
			return pp;
		} catch (JSONException e) {
			// Returning null instead of throwing lets both coordinate builders skip this point and
			// keep the rest.
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * 保存违章查询操作记录
	 */
	public static String savePeccOperRecord(String userId, String vehicleId, String lpno, String vin, String engineNumber, String cityId) {
		// Sends the six values as given; a null one is left out.
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "savePeccOperRecord");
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

	/**
	 * Sends only vehicleId.
	 */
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
		// Sends only carrierId.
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * The key is spelled receivedUsreId, exactly like the parameter, and is sent verbatim, so
	 * correcting the spelling would change the request.
	 */
	public static String pickMeUp(String receivedUsreId, String longitude, String latitude, String userId, String vehicleId, String address) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "pickMeUp");
			all.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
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

	/**
	 * Sends recdId, status and vehicleId as given.
	 */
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

	/**
	 * Sends only recdId.
	 */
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

	/**
	 * onePageNum is the string "10" here, so it serializes as "10" rather than the number 10.
	 */
	public static String searchUserOrVeh(String realName, String lpno, int pageNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "searchUserOrVeh");
			all.put("params", params);
			params.put("realName", realName);
			params.put("lpno", lpno);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only receivedUsreId.
	 */
	public static String cleanPickMeUp(String receivedUsreId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "cleanPickMeUp");
			all.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Page size is the string "10", as in searchUserOrVeh.
	 */
	public static String pickMeUpList(String receivedUsreId, int pageNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "pickMeUpList");
			all.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends empty params under marqueeInfo.
	 */
	public static String marqueeInfo() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "marqueeInfo");
			all.put("params", params);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only carrierDeptId.
	 */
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
		// The command name has a trailing 2 that the method name lacks; a fixed appName is added
		// to params.
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getOrderPaymentPackageList2");
			all.put("params", params);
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
		// goodsAmount is sent as the string given, with no parsing.
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "startOrderPayment");
			all.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("vehicleId", vehicleId);
			params.put("packageId", packageId);
			params.put("goodsAmount", goodsAmount);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * payment is sent as an integer; remark and tradeNo are passed through.
	 */
	public static String appUpdateOrderPayment(String orderId, int payment, String remark, String tradeNo) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appUpdateOrderPayment");
			all.put("params", params);
			params.put("orderId", orderId);
			params.put("payment", payment);
			params.put("remark", remark);
			params.put("tradeNo", tradeNo);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * Sends cmdName, uniqueId and userId under clickStatistics, a separate command from
	 * addFunctionClick further down.
	 */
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

	/**
	 * Sends only objId.
	 */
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
	 * All five filters are strings; a null one is left out.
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

	/**
	 * platform, tradeType and appName are fixed; orderId and paymentSystem come from the caller.
	 */
	public static String appSubmitOrderPayment(String orderId, String paymentSystem) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appSubmitOrderPayment");
			all.put("params", params);
			params.put("orderId", orderId);
			params.put("paymentSystem", paymentSystem);
			params.put("platform", "android");
			params.put("tradeType", "APP");
			params.put("appName", "dongfengguanjia");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only defaultPrivObjId.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * fileContent is put last, but key order does not matter in a JSON object. filePath and
	 * fileType are the same fixed pair as in saveFile.
	 */
	public static String saleSecondhandVehicle(String fileContent, String price, String registrationTime, String distanceRun, String userName, String hasAccident, String mobile, String brandId, String vehicleId, String productId, String userId, String transmissionType, String displacement, String styleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "saleSecondhandVehicle");
			all.put("params", params);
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

	/**
	 * The appName put here differs from the fixed appName autoAdd adds to auth and from the one
	 * other builders put in params.
	 */
	public static String appInsuranceCompanyList() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "appInsuranceCompanyList");
			all.put("params", params);
			params.put("appName", "xfinder4personal");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends vehicleId and month under vehicleFourEmerSummary.
	 */
	public static String getMonthVehicleFourEmerSummary(String vehicleId, String month) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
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

	/**
	 * mapType and unpublicFlag "1" are fixed; the search fields are passed as given.
	 */
	public static String searchVehicle4xfinder4personal(String lpno, String mobile, String idName) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "searchVehicle4xfinder4personal");
			all.put("params", params);
			params.put("lpno", lpno);
			params.put("mobile", mobile);
			params.put("idName", idName);
			params.put("mapType", "google");
			params.put("unpublicFlag", "1");
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the receiver, position and sender fields as given.
	 */
	public static String navigateVehicle(String receivedUsreId, String longitude, String latitude, String receivedVehicleId, String address, String userId, String vehicleId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "navigateVehicle");
			all.put("params", params);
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

	/**
	 * Sends only recdId.
	 */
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

	/**
	 * Sends empty params under vehicleServiceTypeList.
	 */
	public static String vehicleServiceTypeList() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "vehicleServiceTypeList");
			all.put("params", params);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends only vid.
	 */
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
	
	/**
	 * Returned without autoAdd. limit 40, radius 3000 and sort 7 are fixed, and page is passed as
	 * given.
	 */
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
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * Sends the vehicleFuelAna4dayWE command with the date bounds as given.
	 */
	public static String vehicleFuelAna4day(String beginTime, String endTime, String objId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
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
	
	/**
	 * pageNo 1 and onePageNum 500 are fixed, so at most the first 500 records in the date range
	 * are requested.
	 */
	public static String vehicleBusinessHisList(String objId, String startDate, String endDate) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "vehicleBusinessHisList");
			all.put("params", params);
			params.put("objId", objId);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("pageNo", 1);
			params.put("onePageNum", 500);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The first seven arguments do not follow the key order used by the 8-argument overload, which
	 * starts with objId. Keep them in signature order.
	 */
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
	
	/**
	 * Sends only recId.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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
	
	/**
	 * The SSID and password are sent as given.
	 */
	public static String modifyWifiInfo(String vehicleId, String wifiSSID, String wifiPassword) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "modifyWifiInfo");
			all.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("wifiSSID", wifiSSID);
			params.put("wifiPassword", wifiPassword);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * Sends only vehicleId.
	 */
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

	/**
	 * Returned without autoAdd, as are the three brand, product and style list builders below.
	 */
	public static String getHotBrandInfo() {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "getHotBrandInfo");
			all.put("params", params);
			return all.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Empty params, without autoAdd.
	 */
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
	
	/**
	 * Sends brandId, without autoAdd.
	 */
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
	
	/**
	 * Sends productId, without autoAdd.
	 */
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
	
	/**
	 * Sends the position and vspId as given.
	 */
	public static String cityTreeByCurrentCity(String posLongitude, String posLatitude, String vspId) {
		JSONObject all = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			all.put("cmd", "cityTreeByCurrentCity");
			all.put("params", params);
			params.put("vspId", vspId);
			params.put("posLongitude", posLongitude);
			params.put("posLatitude", posLatitude);
			return autoAdd(all);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Returned without autoAdd. userId comes from the preferences and apply is fixed to 1.
	 */
	public static String respondNavigateTaskStart(String taskId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "respondNavigateTaskStart");
			json.put("params", jsonParam);

			jsonParam.put("appName", "dongfengguanjia");
			jsonParam.put("taskId", taskId);
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("apply", 1);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returned without autoAdd; userId comes from the preferences.
	 */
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

	/**
	 * closeType is fixed to "0". The two-argument overload near the end lets the caller choose it.
	 * Neither overload uses autoAdd.
	 */
	public static String closeNavigateTask(String taskId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "closeNavigateTask");
			json.put("params", jsonParam);

			jsonParam.put("appName", "haoxiangche");
			jsonParam.put("taskId", taskId);
			jsonParam.put("userId", MyApplication.getPref().userId);
			jsonParam.put("closeType", "0");
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * params holds a sender object and a receiver object, each with user, vehicle and vehicle-type
	 * fields, plus address and memo at the params level.
	 */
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

	/**
	 * Same command as startVehicleNavigateTask. The sender has only position and userId, the
	 * receiver gets an extra fixed appName, and no memo is sent.
	 */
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
			receiverJson.put("appName", "BackMirrorApp");
			jsonParam.put("address", address);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * plateNo goes out as lpno and engineId as ein.
	 */
	public static String vehiclePeccQueryFor4S(String cityId, String plateNo, String vin, String engineId) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "vehiclePeccQueryFor4S");
			json.put("params", jsonParam);

			jsonParam.put("cityId", cityId);
			jsonParam.put("lpno", plateNo);
			jsonParam.put("vin", vin);
			jsonParam.put("ein", engineId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This overload is paged and sends serviceType as an integer. The (String, String) overload
	 * below sends the same command keyed by vehicle, with serviceType as a string.
	 */
	public static String getVehServiceUrlConfig(int serviceType, String provinceId, int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "getVehServiceUrlConfig");
			json.put("params", jsonParam);

			jsonParam.put("serviceType", serviceType);
			jsonParam.put("provinceId", provinceId);
			jsonParam.put("pageNo", pageNo);
			jsonParam.put("onePageNum", Constants.OnePageNum);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each non-null id is wrapped as its own {"recUid": id} object in deleteList.
	 */
	public static String deleteMsgList(List<String> recUids) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "deleteMsgList");
			json.put("params", jsonParam);

			JSONArray deleteList = new JSONArray();
			for (String recUid : recUids) {
				// Null ids are skipped; for example, ["a", null, "b"] sends
				// [{"recUid":"a"},{"recUid":"b"}]. A null list throws NullPointerException, which
				// is not caught here.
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

	/**
	 * userId comes from the preferences; type is sent as msgType.
	 */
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

	/**
	 * Sends only userId under taskList.
	 */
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

	/**
	 * Sends only userId under dailyAttendenceAvaiable.
	 */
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

	/**
	 * Sends only userId under dailyAttendence.
	 */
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

	/**
	 * Sends only userId under pointsTaskForUserInfo.
	 */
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

	/**
	 * Sends only userId under dailyPrice.
	 */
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

	/**
	 * Sends only userId under vehiclePK.
	 */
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

	/**
	 * Sends only userId under vehicleInfo4Day.
	 */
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

	/**
	 * Sends only userId under vehicleInfo4Week.
	 */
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
		// This overload sends cxzPoiDetail with poiId only. The two-argument overload sends a
		// different command and adds isVendor and mapType.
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
		// Many descriptive fields are sent as empty strings, so those keys are present with ""
		// instead of being left out. dataFrom is fixed to "4", and the operator corp and dept come
		// from the preferences. A null categoryId is left out.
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

	/**
	 * loadingConfig goes out as pushTime, tag as client and screeninfo as resolvingPower.
	 */
	public static String checkLoadingConfigNeedUpdate(String loadingConfig, String tag, String screeninfo) {
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "checkLoadingConfigNeedUpdate");
			json.put("params", jsonParam);

			jsonParam.put("pushTime", loadingConfig);
			jsonParam.put("client", tag);
			jsonParam.put("resolvingPower", screeninfo);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same client and resolvingPower keys as checkLoadingConfigNeedUpdate, without
	 * pushTime.
	 */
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

	/**
	 * userId plus a fixed appName.
	 */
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
		// mobile is read from the preferences, not passed in, so getPref() must return a loaded
		// object.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "checkeMobileValidatePass");
			json.put("params", jsonParam);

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
		// Sends only mobile. genMobileVerifyCodeV2 below adds functionType.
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
		// type is sent as an integer; mobile and verCode are passed as given.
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
		// pageNum goes out as pageNo, and the caller sets the page size.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "webPointsRecord");
			json.put("params", jsonParam);

			jsonParam.put("userId", userId);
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
		// Sends only userId.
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
		// Parameter order is (userId, objId); getVehicleDrivingBehaviorScore takes (objId,
		// userId), so both-String calls can swap silently.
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
		// Takes objId first, the reverse of checkDrivingBehaviorCond.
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
		// Returned without autoAdd. It sends the device IMEI as mobileId and the preference
		// userId, and always marks roadlenDevice and shareRoadlenDevice as 1.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "hxcFindServiceVehicleListByPoint");
			json.put("params", jsonParam);

			if (MyApplication.imei == null) {
				SharedPreferences pref = MyApplication.getIMIPreference();
				MyApplication.imei = pref.getString("imei", "");
				MyApplication.imsi = pref.getString("imsi", "");
			}
			// With no IMEI stored, this is "" because of the preference default.
			jsonParam.put("mobileId", MyApplication.imei);

			String userId = MyApplication.getPref().userId;
			jsonParam.put("userId", userId);
			jsonParam.put("mapType", "gaode");
			jsonParam.put("pageNo", nextPageNumber);
			jsonParam.put("onePageNum", pageSize);
			jsonParam.put("posLatitude", lat);
			jsonParam.put("posLongitude", lng);
			jsonParam.put("serviceType", keywordType);
			// addr is sent as distance and also sets nearby. For example, addr "5000" sends
			// distance "5000" with nearby 1, addr "" sends distance "" with nearby 0, and addr
			// null leaves distance out and sends nearby 0.
			jsonParam.put("distance", addr);
			if (TextUtils.isEmpty(addr)) {
				jsonParam.put("nearby", 0);
			} else {
				jsonParam.put("nearby", 1);
			}
			// online is added only when non-empty, so both null and "" leave the key out.
			if (!TextUtils.isEmpty(online)) {
				jsonParam.put("online", online);
			}

			jsonParam.put("roadlenDevice", 1);
			jsonParam.put("shareRoadlenDevice", 1);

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
		// Same command as findRoadLensVehicleListByPoint, without autoAdd. It searches by keyword,
		// with nearby fixed to 0 and deviceOnline to 1, and takes roadlenDevice from the argument
		// instead of fixing it to 1.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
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

		// Builds the same request as findRoadLensVehicleListByPoint, including the addr-based
		// nearby rule, plus a fixed deviceOnline 1.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "hxcFindServiceVehicleListByPoint");
			json.put("params", jsonParam);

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
		// Sends the scanned code as twoBarCode.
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
		// tachographSn goes out under the key tachographId.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "roadlenExchangeTachograph");
			json.put("params", jsonParam);

			jsonParam.put("objId", objId);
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
		// The mall commands use dotted names; this one sends empty params.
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
		// goodsTypeId goes out under the key spelled catagoryId. A null longitude or latitude is
		// left out.
		JSONObject json = new JSONObject();
		JSONObject jsonParam = new JSONObject();
		try {
			json.put("cmd", "mall.app.getMerchantList");
			json.put("params", jsonParam);

			jsonParam.put("catagoryId", goodsTypeId);
			jsonParam.put("centerLng", longitude);// 中心点坐标经度
			jsonParam.put("centerLat", latitude);// 中心点坐标纬度
			jsonParam.put("radius", 100000);// 查询半径
			jsonParam.put("onePageNum", "10");// 单页记录数
			jsonParam.put("pageNo", pageNo);// 第n页

			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Sends only id.
	 */
	public static String getMerchantDetail(String id) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "mall.app.getMerchantDetail");
			json.put("params", pJson);
			pJson.put("id", id);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only merchantId.
	 */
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

	/**
	 * Sends only goodsId.
	 */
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
	 * isAgencyGoods is an integer here but a string in newGoodsOrder, so the JSON types differ
	 * between the two requests.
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

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * sourceType and payWay are fixed; the recipient and buyer fields are passed as given.
	 */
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

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * Sends orderId with the memo and reason as given.
	 */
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

	/**
	 * Sends only orderId.
	 */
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
	/**
	 * Sends only orderId.
	 */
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
	 * tradeType, openId, appUserId, osType and orderType go inside the nested
	 * paymentSystemAttributes object; the rest sit directly in params.
	 */
	public static String startPayment(String storeId, String orderId, String remoteAddr, String fee, String paymentSystemType, String tradeType, String openId, String notifyurl,String appUserId,String osType,String orderType) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();
		JSONObject pJson1 = new JSONObject();

		try {
			json.put("cmd", "startPayment");
			json.put("params", pJson);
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

	/**
	 * Sends orderId, logId and status as given.
	 */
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

	/**
	 * Sends the same command as the paged overload, keyed by vehicleId, with serviceType as a
	 * string.
	 */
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

	/**
	 * Sends the isSupportService command; only cityId tells the server which region to check.
	 */
	public static String isSupportGuiZhouService(String cityId) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "isSupportService");
			json.put("params", pJson);
			pJson.put("cityId", cityId);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empty params; the auth block identifies the user.
	 */
	public static String queryHisVehicles() {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryHisVehicles");
			json.put("params", pJson);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empty params under violation.queryAllCity.
	 */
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

	/**
	 * The city and province ids are ints sent as cityId and provinceId, while the length fields
	 * are strings. A fixed appName is added.
	 */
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

	/**
	 * Sends only plateNumber.
	 */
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

	/**
	 * Page size comes from Constants.OnePageNum.
	 */
	public static String monthReportList(int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "monthReportList");
			json.put("params", pJson);
			pJson.put("pageNo", pageNo);
			pJson.put("onePageNum", Constants.OnePageNum);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only plateNumber.
	 */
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

	/**
	 * Sends the four vehicle fields as given.
	 */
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
	 * recIds and violationCodes are copied into arrays in list order. Both lists must be non-null,
	 * and a null lng or lat is left out.
	 */
	public static String violationCreateOrder(String plateNumber, List<String> recIds, String token, String provinceId, String osType, String userName, String phone, List<String> violationCodes, String fine, Double lng, Double lat) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.createOrder");
			json.put("params", pJson);
			pJson.put("plateNumber", plateNumber);
			JSONArray pJsonRecIds = new JSONArray();
			for (int i = 0; i < recIds.size(); i++) {
				// Putting at consecutive indexes from 0 gives the same array as appending.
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

	/**
	 * Page size is fixed at 10.
	 */
	public static String violationQueryOrderList(String status, int pageNo) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "violation.queryOrderList");
			json.put("params", pJson);
			pJson.put("status", status);
			pJson.put("pageNo", pageNo);
			pJson.put("onePageNum", 10);
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * Sends only orderId.
	 */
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

	/**
	 * Unlike the 15-argument overload, vin is sent without an emptiness check, deviceId is added
	 * and no engine number is sent.
	 */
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

	/**
	 * Sends the scanned text as codeText.
	 */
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

	/**
	 * functionType is sent as an integer alongside mobile.
	 */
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

	/**
	 * Sends the account fields, the verification code, and the same device and client fields as
	 * init, then adds the auth block.
	 */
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

	/**
	 * Sends verifyCode, mobile and functionType.
	 */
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

	/**
	 * Any of the credential or third-party fields that is null is left out, so the request carries
	 * only the ones the caller supplies. Device fields are added as in appUserRegister.
	 */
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

	/**
	 * Sends mobile and the new password as given.
	 */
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

	/**
	 * appVersion is fixed, as in displayColumnService.
	 */
	public static String appDynamicDisplayColumn(String provinceId, String provinceName) {
		JSONObject json = new JSONObject();
		JSONObject pJson = new JSONObject();

		try {
			json.put("cmd", "appDynamicDisplayColumn");
			json.put("params", pJson);

			pJson.put("provinceId", provinceId);
			pJson.put("provinceName", provinceName);
			pJson.put("appVersion", "4.3.2");
			return autoAdd(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empty params under thirdAccountList.
	 */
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

	/**
	 * Sends the four third-party fields as given.
	 */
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

	/**
	 * Sends thirdPlatform and platformType only.
	 */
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

	/**
	 * Empty params under getRescueItemList.
	 */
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
	
	/**
	 * Empty params under queryHisDestination.
	 */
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



	/**
	 * Empty params; the auth block identifies the user.
	 */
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

	/**
	 * Sends only recId.
	 */
	public static String setRescueMobilePhone(String recId) {//设定默认接警人员电话号码
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "setRescueMobilePhone");
			jo.put("params", params);
			params.put("recId",recId);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the display name and number as given.
	 */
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

	/**
	 * recId picks the entry that the new name and number apply to.
	 */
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
	
	/**
	 * Sends only recId.
	 */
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
	
	/**
	 * Sends the userRescueOrder command, paged by Constants.OnePageNum.
	 */
	public static String getRescueOrderList(int pageNo) {//获取救援单列表
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "userRescueOrder");
			jo.put("params", params);
			params.put("pageNo",pageNo);
			params.put("onePageNum",Constants.OnePageNum);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only recId.
	 */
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

	/**
	 * params is filled before it is attached here; either order gives the same string.
	 */
	public static String cancleOrderDetail(String recId) {//取消救援单
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "cancelRescueOrderByUser");
			params.put("recId", recId);
			jo.put("params", params);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * All 26 parameters are Strings and are passed through unchanged. A swapped pair compiles
	 * without error, so callers must follow the signature order exactly.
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
		// Sends the eight invoice fields as given; a null one is left out.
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
	
	/**
	 * The end times are copied in list order into trackSegmentEndTimes; the list must be non-null.
	 */
	public static String getRoadlenTrackSegmentParkEventPhotos(List<String> trackSegmentEndTimes,String vehicleId) {//获取泊车事件拍摄图片信息
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "roadlenTrackSegmentParkEventPhotos");
			jo.put("params", params);
			JSONArray innerPics = new JSONArray();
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
	
	/**
	 * maxRecord is sent as an integer cap alongside the time range.
	 */
	public static String getRoadlenTrackSegmentUserResourceList(String startTime,String endTime,String vehicleId, int maxRecord) {//分段上传的图片信息
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "roadlenTrackSegmentUserResourceList");
			jo.put("params", params);
			params.put("startTime", startTime);
			params.put("endTime",endTime);
			params.put("vehicleId",vehicleId);
			params.put("maxRecord", maxRecord);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only type.
	 */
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
	
	/**
	 * Empty params; the auth block identifies the user.
	 */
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
	

	/**
	 * Sends objId under the UBIChart command.
	 */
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

	/**
	 * All eight fields are strings passed as given.
	 */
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
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * The plate goes out under the key lpo, not the lpno used elsewhere.
	 */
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
	
	/**
	 * Like findVehicleList, but with a caller-chosen page size.
	 */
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
	/**
	 * Sends the three search fields with a fixed page size of 20 and a fixed map type.
	 */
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
			params.put("onePageNum", 20);
			params.put("pageNo", pageNo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads four fields from the event, so event must be non-null; its NullPointerException would
	 * not be caught. userId comes from the preferences, and the key appname is lower-case.
	 */
	public static String addFunctionClick(StatisticsEventBean event) {//上报功能点击统计
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "addFunctionClick");
			jo.put("params", params);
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
	
	/**
	 * memo is fixed to "". The sender is one object, and the receivers are built from the two
	 * parallel lists.
	 */
	public static String startVehicleNavigateTaskGroup(String address,String longitude,String latitude,String userId, List<String> userIds,List<String> vehicleIds) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "startVehicleNavigateTaskGroup");
			jo.put("params", params);
			params.put("appName", "dongfengguanjia");
			params.put("address", address);
			params.put("memo","");
			
			JSONObject sender=new JSONObject();
			params.put("sender", sender);
			sender.put("longitude",longitude);
			sender.put("latitude", latitude);
			sender.put("userId", userId);
			
			// 接收者按下标一一对应 userIds 与 vehicleIds
			JSONArray receivers = new JSONArray();
			// vehicleIds must have at least as many entries as userIds. For example, 3 userIds and
			// 2 vehicleIds throw IndexOutOfBoundsException at index 2, which escapes the
			// JSONException handler. Extra vehicleIds are ignored.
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
	/**
	 * Sends taskGroupId and userId.
	 */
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
	
	/**
	 * Sends vehicleId and userId.
	 */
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
		
	/**
	 * closeType and memo are passed as given.
	 */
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
	 * Same request as the one-argument closeNavigateTask but with caller-chosen closeType; also
	 * without autoAdd.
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
	
	/**
	 * Page size is the string "10".
	 */
	public static String getDeliveryAddressList(int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.getDeliveryAddressList");
			jo.put("params", params);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Sends only recId.
	 */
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
	
	/**
	 * Sends only recId.
	 */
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
	
	/**
	 * Sends the four address fields as given.
	 */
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
	
	/**
	 * Sends the recognizeVin command with only vin.
	 */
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
	
	/**
	 * Takes the same fields as createDeliveryAddress plus the recId of the entry to change.
	 */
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
	 * Returned without autoAdd; userId comes from the preferences.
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
	 * Returned without autoAdd; status is passed as given.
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
	/**
	 * Empty params under getUserBackgroundImg.
	 */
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
	
	/**
	 * Sends the saveOrUpdateBackgroundImg command with the image string.
	 */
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
	/**
	 * Sends only recId.
	 */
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
	
	/**
	 * Empty params under a backend-prefixed mall command.
	 */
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
	
	/**
	 * isAgencyGoods is fixed to "0" here and to "1" in wxbAgentGoodsList; otherwise the two
	 * requests match.
	 */
	public static String wxbHotGoodsList(String merchantId, String brandId, int pageNo) {
		JSONObject jo = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jo.put("cmd", "mall.app.wxbHotGoodsList");
			jo.put("params", params);
			params.put("merchantId", merchantId);
			params.put("brandId", brandId);
			params.put("isAgencyGoods", "0");
			params.put("onePageNum", 10);
			params.put("pageNo", pageNo);
			return autoAdd(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as wxbHotGoodsList except isAgencyGoods "1" and the command.
	 */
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



	/**
	 * infoTypeId and carrierId are fixed, so the request takes no arguments.
	 */
	public static String cmsInfoBannerList() {
		// json starts as null and is set only on success, so a JSONException yields null, just
		// like the return-in-catch style above.
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsInfoBannerList");
			obj.put("params", para);
			para.put("infoTypeId", "7");
			para.put("carrierId", "dinacarrier");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The caller supplies carrierId here, and the parameter order is (vehicleId, userId, infoId,
	 * carrierId).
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
	/**
	 * appVersion is fixed, as in appDynamicDisplayColumn.
	 */
	public static String displayColumnService(String provinceName,String provinceId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "mall.app.displayColumnService");
			obj.put("params", para);
			para.put("provinceName", provinceName);
			para.put("provinceId", provinceId);
			para.put("appVersion", "4.3.2");
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Returned without autoAdd; the four fields are passed as given.
	 */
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
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * Empty params under mall.app.getBannerUrl.
	 */
	public static String getMarketBannerUr() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "mall.app.getBannerUrl");
			obj.put("params", para);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	/**
	 * Sends only objId.
	 */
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
	 * Returned without autoAdd; a null latitude or longitude is left out.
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
	 * Returned without autoAdd, with a fixed appVersion.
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
	/**
	 * Sends only objId.
	 */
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
	/**
	 * Sends the six cooperation fields as given.
	 */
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
	
	
	/**
	 * pictures is one string as passed; any list format is up to the caller.
	 */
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
	
	/**
	 * Sends device and fixed client fields like init, but through autoAdd, so an auth block is
	 * added.
	 */
	public static String checkUpdate() {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "checkUpdate");
			obj.put("params", para);
			para.put("ua", MyApplication.deviceName);
			para.put("sdk", MyApplication.sdk);
			para.put("appVersion", "1.1.1");
			para.put("appName", "dongfengguanjia");
			para.put("mapType", "google");
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Sends only colorId.
	 */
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
	/**
	 * Sends colorName and productId.
	 */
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
	
	/**
	 * Sends only productId.
	 */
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
	/**
	 * controlFrom is a fixed app name, and userId comes from the preferences.
	 */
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
			para.put("userId", MyApplication.getPref().userId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sends only deviceId.
	 */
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
	/**
	 * Sends only vin.
	 */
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
	 * Same command as getExclusiveStore, paged by Constants.OnePageNum. The coordinates are
	 * doubles, so NaN or infinity makes the method return null.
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
	 * Same request as getExclusiveStoreList but with a fixed page size of 6.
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
		// Every filter comes from the caller, and the page size is Constants.OnePageNum.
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
			para.put("onePageNum", Constants.OnePageNum);
			para.put("pageNo", pageNo);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Same as getCmsInfoListV1 except the page size, which is the string "6" rather than a number.
	 */
	public static String getCmsInfoListV11( String carrierId,String carrierDeptId ,String infoTypeId,String typeId,String brandId,String infoStatus,String userId,int pageNo) {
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
			para.put("onePageNum", "6");
			para.put("pageNo", pageNo);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	

	
	/**
	 * Sends storeName with a fixed appName.
	 */
	public static String getAllStoreList( String storeName) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getAllStoreList");
			obj.put("params", para);
			para.put("appName", "dongfengguanjia");
			para.put("storeName", storeName);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The keys transmissiontype and enginedisplacement are lower-case, unlike transmissionType and
	 * displacement in addVehicle.
	 */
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
	
	
	/**
	 * Sends deviceId and objId under zhVehicleDynamicInfoWE.
	 */
	public static String zhVehicleDynamicInfo( String deviceId,String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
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
	/**
	 * Sends only objId.
	 */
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
	
	/**
	 * Sends only vin.
	 */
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
	/**
	 * Sends objId and deviceId.
	 */
	public static String getSecurityStatus( String deviceId,String objId) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "getSecurityStatus");
			obj.put("params", para);
			para.put("objId", objId);
			para.put("deviceId", deviceId);
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Sends only deviceId.
	 */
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
	/**
	 * Sends only deviceId.
	 */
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
	
	/**
	 * autoFlameoutTime is sent as an integer.
	 */
	public static String setAutoFlameoutTime( String deviceId,int autoFlameoutTime) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "setAutoFlameoutTime");
			obj.put("params", para);
			para.put("deviceId", deviceId);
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
	/**
	 * The scores are sent as strings.
	 */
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
	/**
	 * Sends only deviceId.
	 */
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
	
	/**
	 * Sends the password passed in; autoAdd also adds the stored one.
	 */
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
	
	/**
	 * Sends userId and obdId.
	 */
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
	
	/**
	 * Empty params under cmsSuspensionLatestInfo.
	 */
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
	 * type selects which single setting key carries status, so each request changes one setting.
	 */
	public static String userVoicePushSetting(String userId,int type, int status) {
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "userVoicePushSetting");
			obj.put("params", para);
			para.put("userId", userId);
			// Types 1 to 6 map to fireUp, vehicleFailure, vehicleMaintenance, lowVoltage, offLine
			// and tireAlarm. For example, type 4 with status 0 sends "lowVoltage":0. Any other
			// type leaves params with only userId.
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
	
	/**
	 * Sends only userId.
	 */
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
	/**
	 * Sends only userId; the auth block still carries the stored credentials.
	 */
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
	
	/**
	 * eventType is "DETAIL" when isDetail is true and "CLOSE" otherwise.
	 */
	public static String cmsSuspensionEvent(String infoId,boolean isDetail){
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "cmsSuspensionEvent");
			obj.put("params", para);
			para.put("infoId", infoId);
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
		// imageEncode is sent as given; its encoding is up to the caller.
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "vehicleVinScan");
			obj.put("params", para);
			para.put("imageEncode", imageEncode);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
	
	/**
	 * Sends only userId.
	 */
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
		// value is sent as appKey with a fixed appName.
		String json=null;
		JSONObject obj = new JSONObject();
		JSONObject para = new JSONObject();
		try {
			obj.put("cmd", "queryAppConfig");
			obj.put("params", para);
			para.put("appName", "dongfengguanjia");
			para.put("appKey", value);
			
			json = autoAdd(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
