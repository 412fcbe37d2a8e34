/*
 * Holds the signed-in user's profile under detail: identity, organisation, region, privileges,
 * settings switches and a login token, every field a String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SigninBean extends OFBaseBean {
	public DetailBean detail;

	/**
	 * Implements Serializable, so the whole profile can be written as one Java-serialized object,
	 * for example as an Intent extra. The coordinate and yes/no setting fields stay Strings that
	 * callers must parse.
	 */
	public static class DetailBean implements java.io.Serializable {
		public String userId;
		public String mobile;
		public String birthday;
		public String nickName;
		public String realName;
		public String email;
		public String userType;
		public String corpId;
		public String corpName;
		public String deptId;
		public String deptName;
		public String provinceId;
		public String provinceName;
		public String cityId;
		public String cityName;
		public String longitude;
		public String latitude;
		public String defaultPrivObjId;
		public String privLpno;
		public String privIdName;
		public String operatorDeptId;
		public String operatorDeptName;
		public String operatorCorpId;
		public String vspId;
		public String authId;
		public String isBind;
		public String openAccessorySet;
		public String openResuceSet;
		public String openSendDangerSet;
		public String hasDailyAttendence;
		public String vipLevel;
		public String sex;
		public String userName;
		public String loginToken;
		public String mobileVerified;
	}
}
