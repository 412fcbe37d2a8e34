// Stand-in for the native SIP user agent com.quaravia.sipua.SipUa (JNI library not served): a plain UA that keeps
// its init and registration state, numbers its calls and contacts no server. The real UA reports register results and
// call events as broadcasts (action.notify.sipua.register.result, action.notify.callin, ...); this one sends none.
package com.quaravia.sipua;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

public class SipUa {
	private static SipUa sInstance;

	private boolean mInited, mRegistered;
	private String mServerAddress;
	private int mNextCallId = 1;

	public static SipUa getInstance() {
		return sInstance;
	}

	public static void createInstance(Context context, String path) {
		sInstance = new SipUa();
	}

	public int Init(int transport, int localPort, Context context, Camera.CameraInfo cameraInfo, String cameraParameters) {
		mInited = true;
		return 0;
	}

	public void SetVideoParam(int bitrate, int fps, int width, int height) {
	}

	public int InitLocalModule(String localAddress) {
		return mInited ? 0 : -1;
	}

	public void DestroyLocalModule() {
	}

	public int InitRemoteModule(String user, String password, String serverAddress, String proxy, int proxyPort) {
		mServerAddress = serverAddress;
		return mInited ? 0 : -1;
	}

	public void DestroyRemoteModule() {
		mServerAddress = null;
	}

	public void Destroy() {
		mInited = false;
		sInstance = null;
	}

	/** Accepts the request (0) when a server is set; the result would come from the server. */
	public int MakeRegister() {
		return mServerAddress != null ? 0 : -1;
	}

	public int CancelRegister() {
		return mRegistered ? 0 : -1;
	}

	public void setIsRegistered(boolean registered) {
		mRegistered = registered;
	}

	/** A new call id, or -1 when not initialized. */
	public int MakeCall(boolean wifiAp, String peer, int video, int live) {
		if (!mInited) {
			return -1;
		}
		return mNextCallId++;
	}

	public void AnswerCall(int callId) {
	}

	public void HandleInviteAck(int callId) {
	}

	public void UpdateMedia(int callId, SurfaceView remoteView) {
	}

	public void HangupCall(int callId) {
	}

	public static long GetVideoSender() {
		return 0;
	}

	public static long GetAudioSender() {
		return 0;
	}

	public static void ClearAudioFrameBuffer() {
	}

	public static void ClearVideoFrameBuffer() {
	}
}
