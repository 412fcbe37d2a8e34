/*
 * Runs an Android service that answers calls signalled through SipUa and manages their video
 * views. For peer-to-peer calls it also manages one shared audio/video streamer. The static start
 * and stop methods drive a four-value lifecycle field, and the system callbacks onCreate and
 * onDestroy finish each transition and broadcast the start or stop notification. While the service
 * runs, a receiver turns call broadcasts into SipUa calls and call-listener callbacks, keeping a
 * shared call list and a count of live peer-to-peer calls. Login and logout go through
 * SipUaService, whose results come back through onLoginResult and onLogoutResult.
 */
package com.ixlerex.vdrsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceView;

import com.quaravia.sipua.SipUa;
import com.quaravia.sipua.SipUaService;
import com.quaravia.sipua.util.Preferences;
import com.ixlerex.media.AVStreamer;

import java.util.ArrayList;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureAndroid;

final public class MonetService extends Service implements SipUaService.OnLoginStateListener, SipUaService.SipUaServiceListener {
	
	private static final String TAG = "MonetService";
	
	/**
	 * Lifecycle values for mServiceState: start and stop set the transitional STARTING and
	 * STOPPING, while onCreate and onDestroy set RUNNING and STOPPED.
	 */
	private static final int SERVICE_STATE_STOPPED  = 0; // stopped
	private static final int SERVICE_STATE_STARTING = 1; // starting
	private static final int SERVICE_STATE_RUNNING  = 2; // running
	private static final int SERVICE_STATE_STOPPING = 3; // stopping

	private String mUserName = "";
	private String mPassword = "";
	/**
	 * Set in onCreate and cleared in onDestroy, or in stop when the state is already stopped, so
	 * it stays null until the system has created the service.
	 */
	private static MonetService mInstance = null;
	
	/**
	 * Static so start can record the server settings before any service object exists; the same
	 * values are also written to Preferences under the host keys.
	 */
	private static String mServerAddr = "";
	private static int mServerPort;
	private static String mWifiGatewayServerAddr = "";
	private static int mWifiGatewayServerPort;
	
	private static boolean mServiceIsRestarting;
	/**
	 * Static so the static start and stop can read it without an instance; it begins at 0, which
	 * is SERVICE_STATE_STOPPED.
	 */
	private static int mServiceState;
	
	/**
	 * Counts peer-to-peer calls in mCallList; they share one mAVStreamer, which is torn down only
	 * when this count reaches zero.
	 */
	private static int mRunningP2pCallNum;
	private static AVStreamer mAVStreamer;
	
	private SurfaceView mLocalSurfaceView = null;
	private SurfaceView mRemoteSurfaceView = null;
	
	public static final int LOGIN_STATE_NOT_LOGINED = 0;
	public static final int LOGIN_STATE_LOGINING = 1;
	public static final int LOGIN_STATE_LOGINED = 2;
	public static final int LOGIN_STATE_LOGOUTING = 3;
	
	/**
	 * Changed only by onLoginResult and onLogoutResult; login and logout read it to decide whether
	 * to send a request.
	 */
	private int mLoginState = LOGIN_STATE_NOT_LOGINED;
	
	/**
	 * Raw list of IncomingCall records, one per answered call, added in onCallIn and removed on
	 * hang-up or by stopAllCall.
	 */
	private static ArrayList mCallList = new ArrayList();
	
	/**
	 * Static so listeners can be set before the service starts; onDestroy does not clear them.
	 */
	private static OnLoginStateListener  mOnLoginStateListener = null;
	private static OnCallStateListener   mOnCallStateListener = null;

	public static MonetService getInstance() {
		return mInstance;
	}
	
	public SurfaceView getLocalVideoView() {
		return mLocalSurfaceView;
	}  
	
	public int getLoginState() {
		return mLoginState;
	}
	
	/**
	 * Returns false and does nothing while a transition is in progress. From stopped, it saves the
	 * settings and asks the system to start the service, marking STARTING until onCreate sets
	 * RUNNING. When already running, it saves the new settings and re-sends the start notification
	 * instead of starting again.
	 */
	public static boolean start(Context context, String serverAddr, int serverPort, String wifiGatewayServerAddr, int wifiGatewayServerPort) {	
		boolean bRet = false;
		
		if (mServiceState == SERVICE_STATE_STOPPED) {
			Preferences.putString(context, "host_address", serverAddr);
			Preferences.putInt(context, "host_port", serverPort);
			Preferences.putString(context, "wifi_ap_host_address", wifiGatewayServerAddr);
			Preferences.putInt(context, "wifi_ap_host_port", wifiGatewayServerPort);
			
			mServerAddr = serverAddr;
			mServerPort = serverPort;
			mWifiGatewayServerAddr = wifiGatewayServerAddr;
			mWifiGatewayServerPort = wifiGatewayServerPort;
			
			context.startService(new Intent(context, MonetService.class));	
			mServiceState = SERVICE_STATE_STARTING;
			bRet = true;		
		} else if ((mServiceState == SERVICE_STATE_STARTING) || (mServiceState == SERVICE_STATE_STOPPING)) {
			
		} else if (mServiceState == SERVICE_STATE_RUNNING) {
			Preferences.putString(context, "host_address", serverAddr);
			Preferences.putInt(context, "host_port", serverPort);
			Preferences.putString(context, "wifi_ap_host_address", wifiGatewayServerAddr);
			Preferences.putInt(context, "wifi_ap_host_port", wifiGatewayServerPort);
			
			mServerAddr = serverAddr;
			mServerPort = serverPort;
			mWifiGatewayServerAddr = wifiGatewayServerAddr;
			mWifiGatewayServerPort = wifiGatewayServerPort;
			
			Intent i = new Intent("action.notify.monet.service.start");
        	context.sendBroadcast(i);	
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Mirrors start: from running, it asks the system to stop the service and marks STOPPING until
	 * onDestroy sets STOPPED. When already stopped, it only clears the instance and repeats the
	 * stop notification. During a transition it returns false.
	 */
	public static boolean stop(Context context) {
		boolean bRet = false;
		
		if (mServiceState == SERVICE_STATE_STOPPED) {
			mInstance = null;
			
			Intent i = new Intent("action.notify.monet.service.stop");
        	SDKInitializer.getContext().sendBroadcast(i);	
        	
        	bRet = true;		
		} else if ((mServiceState == SERVICE_STATE_STARTING) || (mServiceState == SERVICE_STATE_STOPPING)) {
			
		} else if (mServiceState == SERVICE_STATE_RUNNING) {		
			context.stopService(new Intent(context, MonetService.class));
			mServiceState = SERVICE_STATE_STOPPING;
			
			bRet = true;
		}
		
		return bRet;
	}



	// 用户登录
	public int login(String userName, String password) {
		// The user name is recorded even when no request is sent; the outcome of a request is
		// reported later through onLoginResult, which is what updates the returned state.
		mUserName = userName;
		
		if (mLoginState == LOGIN_STATE_NOT_LOGINED) {
			SipUaService.getInstance().requestRegister(this, userName, password);
		}

		return mLoginState;
	}

	// 用户登出
	public void logout() {
		// Calls are hung up first, and even when the user is not logged in.
		stopAllCall();
		
		if (mLoginState == LOGIN_STATE_LOGINED) {
			SipUaService.getInstance().requestUnregister(this);
		}
	}
	
	public static void setOnLoginStateListener(OnLoginStateListener onLoginStateListener) {
		mOnLoginStateListener = onLoginStateListener;
		
		// If the service is live, it is re-registered with SipUaService; onLoginResult then relays
		// results to the static listener.
		if (mInstance != null)
			SipUaService.setOnLoginStateListener(mInstance);
	}
	
	public static void setOnCallStateListener(OnCallStateListener onCallStateListener) {
		mOnCallStateListener = onCallStateListener;
	}
	
	/**
	 * Hangs up one call without removing it from mCallList, leaving that to the caller. When this
	 * is the last running peer-to-peer call, the streamer's handlers are reset to 0, the streamer
	 * is stopped and both SipUa frame buffers are cleared. Nothing happens, not even the listener
	 * callback, when SipUa has no instance.
	 */
	private void stopCall(IncomingCall incomingCall) {
		if (incomingCall != null && SipUa.getInstance() != null) {
			SipUa.getInstance().HangupCall(incomingCall.mCallId);
			
			if (incomingCall.mIsP2pCall) {	
				Log.e(TAG, "stopCall, is P2P call, will decrease counter, mRunningP2pCallNum=" + mRunningP2pCallNum);
				
				if (--mRunningP2pCallNum == 0) {
					if (mAVStreamer != null && mAVStreamer.isStreaming()) {
						mAVStreamer.setVideoNaluHandler(0);
						mAVStreamer.setAudioPcmHandler(0);
						mAVStreamer.stop();
						
						Log.i(TAG, "AVStreamer stopped!");
					}
					
					SipUa.ClearAudioFrameBuffer();
					SipUa.ClearVideoFrameBuffer();
				}
			}
			
			if (mOnCallStateListener != null)
				mOnCallStateListener.onCallHanguped(incomingCall.mCallId);
		}
	}
	
	public void stopAllCall() {
		// stopCall never changes the list, so indexing stays stable; the list is cleared
		// afterwards even for calls whose hang-up was skipped.
		for (int i = 0; i < mCallList.size(); i++) {
			IncomingCall incomingCall = (IncomingCall)mCallList.get(i);
			stopCall(incomingCall);
		}
		
		mCallList.clear();
	}
	
	/**
	 * Feeds each camera frame to the capture module when one exists, and also to the streamer
	 * while it is streaming.
	 */
	public static void onPreviewFrame(int width, int height, int rotation, byte[] yuvData) {
		VideoCaptureAndroid videoCaptureAndroid = VideoCaptureAndroid.getInstance();
		if (videoCaptureAndroid != null)
			videoCaptureAndroid.onPreviewFrame(yuvData, null);
		
		if (mAVStreamer != null && mAVStreamer.isStreaming())
			mAVStreamer.ProvideCameraFrame(width, height, rotation, yuvData);
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.notify.callin");
		intentFilter.addAction("action.notify.call.mediaUpdate");
		intentFilter.addAction("action.notify.call.invite.ack");
		intentFilter.addAction("action.notify.call.hangUp");
		// From Android 13 on, the receiver is registered as not exported. Older versions instead
		// require senders to hold a package-specific permission, and the null scheduler delivers
		// broadcasts on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	private void unregisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	/**
	 * Counts every tracked call, peer-to-peer or not.
	 */
	public static int getRunningCallNum() {
		return mCallList.size();
	}
	
	/**
	 * Builds a record from the broadcast extras, which default to id -1 and non-P2P when absent.
	 * The local renderer is created only when no call is tracked, so a second call arriving while
	 * one is active gets the first call's view.
	 */
	private void onCallIn(Intent intent) {				
		if (SipUa.getInstance() != null) {
			IncomingCall incomingCall = new IncomingCall();
			incomingCall.mCallId = intent.getIntExtra("callID", -1);
			incomingCall.mIsP2pCall = intent.getBooleanExtra("call_p2p", false);
			
			Log.e(TAG, "onCallIn: call id=" + incomingCall.mCallId + ", p2p: " + (incomingCall.mIsP2pCall ? "YES" : "NO"));
			
			if (mCallList.isEmpty()) {
				mLocalSurfaceView = ViERenderer.CreateLocalRenderer(this);
			}
			
			incomingCall.mLocalSurfaceView = mLocalSurfaceView;
	
			// The call is tracked and counted before it is answered, so later broadcasts for this
			// id find its record.
			mCallList.add(incomingCall);
			
			if (incomingCall.mIsP2pCall)
				mRunningP2pCallNum++;
						
			SipUa.getInstance().AnswerCall(incomingCall.mCallId);
			
			if (mOnCallStateListener != null)
				mOnCallStateListener.onCallStart(incomingCall.mCallId, incomingCall.mIsP2pCall, incomingCall.mLocalSurfaceView);
		}
	}

	/**
	 * Linear scan that returns the first record with this id, or null. An id of -1 matches a call
	 * recorded without an id extra.
	 */
	private IncomingCall getIncomingCallById(int callId) {
		IncomingCall incomingCall = null;
		
		if (!mCallList.isEmpty()) {
			for (int i = 0; i < mCallList.size(); i++) {
				IncomingCall incomingCallTmp = (IncomingCall)mCallList.get(i);
				
				if (incomingCallTmp.mCallId == callId) {
					incomingCall = incomingCallTmp;
					break;
				}
			}
		}
		
		return incomingCall;
	}
	
	private void onCallInviteAck(Intent intent) {
		int callId = intent.getIntExtra("callID", -1);		
		IncomingCall incomingCall = getIncomingCallById(callId);
		
		if (incomingCall != null)
			Log.e(TAG, "onCallInviteAck: call id=" + incomingCall.mCallId + ", p2p: " + (incomingCall.mIsP2pCall ? "YES" : "NO"));
		
		// Only peer-to-peer calls touch the streamer. It is created with fixed video parameters
		// the first time; then, if it is not already streaming, it is wired to the SipUa video and
		// audio sender handles and started, so a second P2P call reuses the running stream.
		// HandleInviteAck is sent for every known call.
		if (incomingCall != null && SipUa.getInstance() != null) {	
			if (incomingCall.mIsP2pCall) {							
				if (mAVStreamer == null) {
					mAVStreamer = AVStreamer.getInstance();
					mAVStreamer.setVideoParam(320, 240, 30, 800);
					mAVStreamer.create();
				}
				
				if (mAVStreamer != null && !mAVStreamer.isStreaming()) {
					// 设置音视频流回调处理器
					long videoNaluHandler = SipUa.GetVideoSender();	
					long audioPcmHandler = SipUa.GetAudioSender();
					
					mAVStreamer.setVideoNaluHandler(videoNaluHandler);		
					mAVStreamer.setAudioPcmHandler(audioPcmHandler);	
					
					mAVStreamer.start();
					
					Log.e(TAG, "AVStreamer started!");
				}
			}
			
			SipUa.getInstance().HandleInviteAck(callId);
		}
	}
	
	private void onCallHangup(Intent intent) {
		int callId = intent.getIntExtra("callID", -1);
		IncomingCall incomingCall = getIncomingCallById(callId);
		
		if (incomingCall != null) {
			Log.e(TAG, "onCallHangup: call id=" + incomingCall.mCallId + ", p2p: " + (incomingCall.mIsP2pCall ? "YES" : "NO"));
			
			if (incomingCall.mIsP2pCall) {	
				Log.e(TAG, "onCallHangup, is P2P call, will decrease counter, mRunningP2pCallNum=" + mRunningP2pCallNum);
				
				// The counter is guarded here so it cannot go below zero; at zero, the streamer
				// and frame buffers are torn down as in stopCall.
				if (mRunningP2pCallNum > 0)
					--mRunningP2pCallNum;
				
				if (mRunningP2pCallNum == 0) {
					if (mAVStreamer != null && mAVStreamer.isStreaming()) {
						mAVStreamer.setVideoNaluHandler(0);
						mAVStreamer.setAudioPcmHandler(0);
						mAVStreamer.stop();
						
						Log.i(TAG, "AVStreamer stopped!");				
					}

					SipUa.ClearAudioFrameBuffer();
					SipUa.ClearVideoFrameBuffer();
				}
			}
			
			if (mOnCallStateListener != null) {
				// A record stored with the default id -1 is removed without notifying the
				// listener.
				if (callId != -1)
					mOnCallStateListener.onCallHanguped(callId);
			}
			
			mCallList.remove(incomingCall);
		}
	}

	/**
	 * Per-call record; both views are kept here, and the local view may be shared with other
	 * concurrent calls.
	 */
	private class IncomingCall {
		public int mCallId = -1;
		public boolean mIsP2pCall = false;
		public SurfaceView mLocalSurfaceView = null;
		public SurfaceView mRemoteSurfaceView = null;
	}
	
	private void onUpdateMedia(Intent intent) {
		int callId = intent.getIntExtra("callID", -1);
		IncomingCall incomingCall = getIncomingCallById(callId);
		
		if (incomingCall != null && SipUa.getInstance() != null) {
			// A new remote renderer is created on every media update and replaces the previous one
			// for this call.
			incomingCall.mRemoteSurfaceView = ViERenderer.CreateRenderer(this, false);
			SipUa.getInstance().UpdateMedia(incomingCall.mCallId, incomingCall.mRemoteSurfaceView);
	
			// Remembers the id of the most recent call whose media was updated.
			Preferences.putInt(this, "last_call_id", incomingCall.mCallId);
			
			if (mOnCallStateListener != null)
				mOnCallStateListener.onCallUpdateMedia(incomingCall.mCallId, incomingCall.mRemoteSurfaceView);
		}
	}

	@Override
	public void onLoginResult(int resultCode, String resultMsg) {
		// Any nonzero result code counts as a failed login.
		if (resultCode == 0) {
			mLoginState = LOGIN_STATE_LOGINED;
		} else {
			mLoginState = LOGIN_STATE_NOT_LOGINED;
		}
		
		if (mOnLoginStateListener != null)
			mOnLoginStateListener.onLoginResult(resultCode, resultMsg);
	}

	@Override
	public void onLogoutResult(int resultCode, String resultMsg) {
		// Logout always leaves the state NOT_LOGINED, whatever the result code.
		mLoginState = LOGIN_STATE_NOT_LOGINED;
		
		if (mOnLoginStateListener != null)
			mOnLoginStateListener.onLogoutResult(resultCode, resultMsg);
	}

	@Override
	public void onSipUaWillClose() {
		Log.i(TAG, "onSipUaWillClose()");
	}

	@Override
	public void onSipUaWillDestroy() {
		Log.i(TAG, "onSipUaWillDestroy()");
		// Hangs up and forgets all calls before the SIP agent is destroyed.
		stopAllCall();	
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		
		// The receiver and both SipUaService listeners are in place before the start notification
		// goes out.
		registerReceiver();
		
		mInstance = this;
		
		// Completes the transition begun by start, which set STARTING.
		mServiceState = SERVICE_STATE_RUNNING;
		SipUaService.setOnLoginStateListener(this);
		SipUaService.setSipUaServiceListener(this);
		
		Intent i = new Intent("action.notify.monet.service.start");
    	sendBroadcast(i);	
	}
	
	@Override
	public void onTrimMemory(int level) {
		Log.e(TAG, "onTrimMemory()");
		super.onTrimMemory(level);
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		
		// The receiver is removed first, so no further call broadcast reaches it while calls are
		// torn down.
		unregisterReceiver();
		
		stopAllCall();
		
		mInstance = null;
		
		// Back to STOPPED, so a later start launches the service again.
		mServiceState = SERVICE_STATE_STOPPED;
		SipUaService.setOnLoginStateListener(null);
		SipUaService.setSipUaServiceListener(null);	
		
		Intent i = new Intent("action.notify.monet.service.stop");
    	sendBroadcast(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand()");
		
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}
	
	@Override  
    public IBinder onBind(Intent intent) {  
		Log.e(TAG, "onBind()");	
			
        // Binding is not supported; clients use getInstance and the static methods.
        return null;  
    } 
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are matched ignoring case, and any other action is ignored.
			String action = intent.getAction();
			
			if (action.equalsIgnoreCase("action.notify.callin")) {
				onCallIn(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.mediaUpdate")) {
				onUpdateMedia(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.invite.ack")) {
				onCallInviteAck(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.hangUp")) {
				onCallHangup(intent);
			}
		}
	};
	
	public interface OnLoginStateListener {
		public abstract void onLoginResult(int resultCode, String resultMsg);
		public abstract void onLogoutResult(int resultCode, String resultMsg);
	}
	
	/**
	 * Callbacks carry the call id from the broadcast; onCallStart also passes the local view and
	 * onCallUpdateMedia the remote view.
	 */
	public interface OnCallStateListener {
		public abstract void onCallAnswered(int callId);
		public abstract void onCallStart(int callId, boolean p2pCall, SurfaceView surfaceView);
		public abstract void onCallRinging(int callId);
		public abstract void onCallUpdateMedia(int callId, SurfaceView surfaceView);
		public abstract void onCallCanceled(int callId);
		public abstract void onCallHanguped(int callId);
	}
}
