// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// the client's device description kept by the engine.
package com.taltavik.rvs.jni;

public class NativeDeviceInfo {
	private static final NativeDeviceInfo INSTANCE = new NativeDeviceInfo();
	private String language;
	private String osVersion;
	private String version;
	private String pushToken;

	public static NativeDeviceInfo getInstance() {
		return INSTANCE;
	}

	/** The client's cid is assigned by the platform at login; without a login there is none. */
	public String getCid() {
		return null;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
}
