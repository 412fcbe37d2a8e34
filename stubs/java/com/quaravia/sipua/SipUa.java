// Stand-in for the native SIP user agent com.quaravia.sipua.SipUa (JNI library not served): a plain UA that talks to the
// SIP server InitRemoteModule names ("host:port"; the in-car device's, stubs/server sip/SipServer) in text lines over
// one TCP socket, read by a background thread, and turns each answer and event into the broadcast the real UA sends:
// action.notify.sipua.register.result / unregister.result (extra Result, SipUaService's codes) and, with extra callID,
// action.notify.callin (call_p2p), call.ringing, call.answer, call.invite.ack, call.mediaUpdate and call.hangUp. Every
// call, a Wi-Fi AP one too, goes over that server; no media is carried (no camera, audio or video frames).
package com.quaravia.sipua;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SipUa {
	private static SipUa sInstance;

	private final Context mContext;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mInited, mRegistered;
	private String mUser, mPassword, mServerAddress;
	private Socket mSocket;
	private PrintWriter mOut;
	/** call id -> the call's tag at the server */
	private final Map<Integer, String> mCalls = new HashMap<>();
	private int mNextCallId = 1;

	private SipUa(Context context) {
		mContext = context.getApplicationContext();
	}

	public static SipUa getInstance() {
		return sInstance;
	}

	public static void createInstance(Context context, String path) {
		sInstance = new SipUa(context);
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
		disconnect();
		mUser = user;
		mPassword = password;
		mServerAddress = serverAddress;
		return mInited ? 0 : -1;
	}

	public void DestroyRemoteModule() {
		disconnect();
		mServerAddress = null;
	}

	public void Destroy() {
		disconnect();
		mInited = false;
		sInstance = null;
	}

	/** Sends the register; 0 when it is under way (its result comes as a broadcast), -1 when the server can't be reached. */
	public int MakeRegister() {
		return send("REGISTER " + mUser + " " + mPassword) ? 0 : -1;
	}

	public int CancelRegister() {
		return mRegistered && send("UNREGISTER") ? 0 : -1;
	}

	public void setIsRegistered(boolean registered) {
		mRegistered = registered;
	}

	/** A new call id, or -1 when not initialized or the server can't be reached. */
	public int MakeCall(boolean wifiAp, String peer, int video, int live) {
		int id = mNextCallId;
		if (!mInited || !send("CALL " + id + " " + peer)) {
			return -1;
		}
		mNextCallId++;
		mCalls.put(id, String.valueOf(id)); // the call's tag at the server is its id
		return id;
	}

	public void AnswerCall(int callId) {
		if (mCalls.containsKey(callId)) {
			send("ANSWER " + mCalls.get(callId));
		}
	}

	public void HandleInviteAck(int callId) {
	}

	public void UpdateMedia(int callId, SurfaceView remoteView) {
	}

	public void HangupCall(int callId) {
		String tag = mCalls.remove(callId);
		if (tag != null) {
			send("BYE " + tag);
		}
	}

	/** Writes a line to the server, connecting first; false when there is no server or it can't be reached. */
	private boolean send(String line) {
		try {
			if (mSocket == null && mServerAddress != null) {
				int colon = mServerAddress.lastIndexOf(':');
				final Socket s = new Socket(mServerAddress.substring(0, colon), Integer.parseInt(mServerAddress.substring(colon + 1)));
				mSocket = s;
				mOut = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
				Thread reader = new Thread(new Runnable() {
					public void run() {
						read(s);
					}
				}, "SipUa");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			return false;
		}
		if (mSocket == null) {
			return false;
		}
		mOut.println(line);
		return true;
	}

	private void disconnect() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
		mCalls.clear();
	}

	/** The background thread: hands each line of the server to the main thread. */
	private void read(Socket s) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				final String[] w = line.split(" ");
				mMain.post(new Runnable() {
					public void run() {
						if (mSocket == s) { // not a line of a connection closed since
							onServer(w);
						}
					}
				});
			}
		} catch (IOException e) {
			// closed by disconnect() or by the server
		}
	}

	private void onServer(String[] w) {
		if (w[0].equals("REGISTER")) {
			broadcast(new Intent("action.notify.sipua.register.result").putExtra("Result", w[1].equals("200") ? SipUaService.SIPUA_REGISTER_SUCCESS
					: w[1].equals("401") ? SipUaService.SIPUA_REGISTER_AUTH_FAIL : SipUaService.SIPUA_REGISTER_FAIL));
			return;
		}
		if (w[0].equals("UNREGISTER")) {
			broadcast(new Intent("action.notify.sipua.unregister.result").putExtra("Result",
					w[1].equals("200") ? SipUaService.SIPUA_UNREGISTER_SUCCESS : SipUaService.SIPUA_UNREGISTER_FAIL));
			return;
		}
		if (w[0].equals("INVITE")) {
			mCalls.put(mNextCallId, w[1]);
			broadcast(new Intent("action.notify.callin").putExtra("callID", mNextCallId++).putExtra("call_p2p", w.length > 2 && w[2].equals("p2p")));
			return;
		}
		Integer id = null;
		for (Map.Entry<Integer, String> e : mCalls.entrySet()) {
			if (e.getValue().equals(w[1])) {
				id = e.getKey();
			}
		}
		if (id == null) {
			return; // a call that already ended here
		}
		String action = w[0].equals("RINGING") ? "action.notify.call.ringing" : w[0].equals("ANSWER") ? "action.notify.call.answer"
				: w[0].equals("ACK") ? "action.notify.call.invite.ack" : w[0].equals("MEDIA") ? "action.notify.call.mediaUpdate" : "action.notify.call.hangUp";
		if (w[0].equals("BYE")) {
			mCalls.remove(id);
		}
		broadcast(new Intent(action).putExtra("callID", id));
	}

	private void broadcast(Intent intent) {
		mContext.sendBroadcast(intent.setPackage(mContext.getPackageName()));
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
