/*
 * Holds six sign-in strings that the constructor sets once and the getters return. The fields are
 * final and there are no setters, so a changed sign-in needs a new instance.
 */
package com.tordalia.app.db;

/**
 * One saved sign-in, as LoginUserDBHelper stores it.
 */
public class LoginUserInfo {

	private final String username;
	private final String password;
	private final String logintoken;
	private final String thirdPlatform;
	private final String openId;
	private final String accessToken;

	/**
	 * The arguments come in the same order as the fields. All six are Strings, so an argument
	 * passed in the wrong place still compiles and is stored silently.
	 */
	public LoginUserInfo(String username, String password, String logintoken, String thirdPlatform, String openId, String accessToken) {
		this.username = username;
		this.password = password;
		this.logintoken = logintoken;
		this.thirdPlatform = thirdPlatform;
		this.openId = openId;
		this.accessToken = accessToken;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getLogintoken() {
		return logintoken;
	}

	public String getThirdPlatform() {
		return thirdPlatform;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
