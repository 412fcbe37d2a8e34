package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

/**
 * The signed-in user, read from the "user" preferences that the login, car and settings screens
 * write. loadPres() rereads every field; the car list only when the stored "mycars" text changed,
 * so edits made to the list in memory stay until a new list is stored.
 */
public class UserPrefenrence {

	private static final String NAME = "user_pref";

	public String username, password, login_token, userId, mobile, sex, birthday, realName;
	public String cityId, cityName, provinceId, operatorDeptId, operatorDeptName, operatorCorpId;
	public String defaultPrivObjId, vipLevel, hasDailyAttendence, openResuceSet;
	public String third_platform, open_id, access_token, pushId, task_examScore, task_examResultType;
	/** 1 until a sign-in has stored 2 */
	public int firstOpen;
	public int pass;
	/** stored as "defaultPrivIndex" */
	public int defalutPriIndex;
	/** null while no list is stored ("mycars" missing or ""): the user has added no car */
	public ArrayList<CarInfo> privateCars;

	private final Context mContext;
	private String mCarsJson;

	public UserPrefenrence(Context context) {
		mContext = context;
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	public void loadPres() {
		SharedPreferences sp = getSharedPreferences(mContext);
		username = sp.getString("username", null);
		password = sp.getString("password", null);
		login_token = sp.getString("login_token", null);
		userId = sp.getString("userId", null);
		mobile = sp.getString("mobile", null);
		sex = sp.getString("sex", null);
		birthday = sp.getString("birthday", null);
		realName = sp.getString("realName", null);
		cityId = sp.getString("cityId", null);
		cityName = sp.getString("cityName", null);
		provinceId = sp.getString("provinceId", null);
		operatorDeptId = sp.getString("operatorDeptId", null);
		operatorDeptName = sp.getString("operatorDeptName", null);
		operatorCorpId = sp.getString("operatorCorpId", null);
		defaultPrivObjId = sp.getString("defaultPrivObjId", null);
		vipLevel = sp.getString("vipLevel", null);
		hasDailyAttendence = sp.getString("hasDailyAttendence", null);
		openResuceSet = sp.getString("openResuceSet", null);
		third_platform = sp.getString("third_platform", null);
		open_id = sp.getString("open_id", null);
		access_token = sp.getString("access_token", null);
		pushId = sp.getString("pushId", null);
		task_examScore = sp.getString("task_examScore", null);
		task_examResultType = sp.getString("task_examResultType", null);
		firstOpen = sp.getInt("firstOpen", 1);
		pass = sp.getInt("pass", 0);
		defalutPriIndex = sp.getInt("defaultPrivIndex", 0);
		String cars = sp.getString("mycars", null);
		if (cars == null ? mCarsJson != null : !cars.equals(mCarsJson)) {
			mCarsJson = cars;
			ArrayList<CarInfo> list = cars == null || cars.length() == 0 ? null
					: (ArrayList<CarInfo>) OFJsonUtil.fromJson(cars, new TypeToken<ArrayList<CarInfo>>() {
					}.getType());
			privateCars = list;
		}
	}
}
