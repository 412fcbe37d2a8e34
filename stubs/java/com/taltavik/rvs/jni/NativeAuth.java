// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// the login to the vendor's platform. The stand-in has no licence server, so every login is
// refused: start() posts login message 0 of source 15 with state 3 (disconnected), progress 0 and
// error 3 (licence refused), the way the engine reports a refused login.
package com.taltavik.rvs.jni;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;

public class NativeAuth {
	public static final int LOGIN_STATE_DISCONNECT = 3;
	public static final int LOGIN_ERROR_LICENSE_REFUSED = 3;

	private String localIp = "";

	public int setAuthInfo(String companyId, String companyKey, String appId, String license, String symbol) {
		return 0;
	}

	public void init() {
	}

	public void start() {
		CbpSys.post(new CbpMessage(15, 0).put(0, LOGIN_STATE_DISCONNECT).put(1, 0).put(2, LOGIN_ERROR_LICENSE_REFUSED));
	}

	public void stop() {
	}

	public void destroy() {
	}

	/** Streamer connections need a login, which is always refused here: -1. */
	public int setAvsCid(long cid, String secret, String symbol) {
		return -1;
	}

	public int quickSetAvsCid(long cid, String secret, String symbol) {
		return -1;
	}

	public int delAvsCid(long cid) {
		return 0;
	}

	public void setLanSearchResultCallback(LanSearchCallback callback) {
	}

	public void startLansearch() {
	}

	public void stopLansearch() {
	}

	public boolean checkSameLanNetWork(long cid) {
		return false;
	}

	public int setCloudBegin(long cid) {
		return -1;
	}

	public int getPerrConnType(long cid) {
		return 0;
	}

	public void setNetWorkStatus(int status) {
	}

	public void setLoacalIp(String ip) {
		localIp = ip;
	}

	public DemoCameraInfo[] getDemoCamerainfo(long handle, int error) {
		return new DemoCameraInfo[0];
	}
}
