package com.selmeza.didilibrary.entity;

/** A request to the case service, signed with the app's id and secret (manifest meta-data). */
public class AddReq {
	private String appId;
	private String appSecret;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
