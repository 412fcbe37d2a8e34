/*
 * Android service that holds at most one SIP call at a time for a Wi-Fi AP client and reports its
 * progress to a single static listener. Calls are placed and hung up through SipUa, and the active
 * call id is kept in mCallId, with -1 meaning no call. Call progress arrives as broadcasts, which
 * the receiver registered in onCreate routes to the private handlers. onCreate publishes the
 * instance and joins SipUaService as its listener; onDestroy undoes both. Callers start and stop
 * the service with create and destroyService, and reach it through getInstance.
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

import org.webrtc.videoengine.ViERenderer;

/**
 * wifi AP客户端的服务。
 */
public class WifiApClientService extends Service implements SipUaService.SipUaServiceListener {

	private static final String TAG = "WifiApClientService";
	/**
	 * -1 means no call. While a call is held, both start methods return this id without dialing
	 * again.
	 */
	private int mCallId = -1;
	private SurfaceView mLocalSurfaceView = null;
	private SurfaceView mRemoteSurfaceView = null;
	/**
	 * Set in onCreate and cleared in onDestroy. startService is asynchronous, so this can still be
	 * null right after create() returns.
	 */
	private static WifiApClientService mInstance = null;
	public static WifiApClientService getInstance() {
		return mInstance;
	}
	public SurfaceView getLocalVideoView() {
		return mLocalSurfaceView;
	}
	
	/**
	 * 设置wifi ap服务端的IP地址，端口。
	 * 
	 * @param ip
	 *            要设置的IP地址
	 * @param port
	 *            要设置的端口
	 */
	public static void setWifiApServer(String ip, int port) {
		// Static, so the server address can be stored before the service exists. It is written
		// through the SDK context.
		Preferences.putString(SDKInitializer.getContext(), "wifi_ap_host_address", ip);
		Preferences.putInt(SDKInitializer.getContext(), "wifi_ap_host_port", port);
	}
	
	/**
	 * 创建并启动WifiApClientService
	 */
	public static void create() {
		Log.e(TAG, "creating WifiApClientService...");
		Intent intent = new Intent(SDKInitializer.getContext(), WifiApClientService.class);
		SDKInitializer.getContext().startService(intent);
	}

	/**
	 * 销毁WifiApClientService
	 */
	public static void destroyService() { // not destroy(): android-all's Context has a destroy()
		Log.e(TAG, "destroying WifiApClientService...");
		Intent intent = new Intent(SDKInitializer.getContext(), WifiApClientService.class);
		SDKInitializer.getContext().stopService(intent);
	}

	/**
	 * 呼叫状态回调
	 */
	public interface OnCallStateListener {
		public void onCallStart(int callId, SurfaceView localView);

		public void onCallRinging(int callId);

		public void onCallAnswered(int callId);

		public void onCallHanguped(int callId);

		public void onCallUpdateMedia(int callId, SurfaceView remoteView);

		public void onCallCanceled(int callId);
	}

	/**
	 * Static, so it outlives service restarts. Each set replaces the previous listener, and null
	 * turns notifications off.
	 */
	private static OnCallStateListener mOnCallStateListener = null;

	public static void setOnCallStateListener(OnCallStateListener listener) {
		Log.e(TAG, "wifi ap client set mOnCallStateListener to: " + listener);
		mOnCallStateListener = listener;
	}

	/**
	 * 开启wifi ap直播。
	 * @param peer wifi ap服务端的用户名
	 * @return 呼叫ID，-1表示开启直播失败。
	 */
	public int startLiveVideo(String peer) {
		Log.e(TAG, "startLiveVideo() for " + peer + ", call id=" + mCallId);
		
		if(mCallId == -1) {
			// The local view is made before dialing so that onCallStart can receive it. A new view
			// is made on every attempt, even if MakeCall then fails.
			mLocalSurfaceView = ViERenderer.CreateLocalRenderer(SDKInitializer.getContext());
			
			if(SipUa.getInstance() != null) {
				// The peer is prefixed with "SIP@". Apart from that, only the last argument
				// differs from the call in startCall.
				mCallId = SipUa.getInstance().MakeCall(true, "SIP@"+peer, 1, 1);
				Log.e(TAG, "startLiveVideo() for " + peer + ", call id=" + mCallId);
			}
			
			// If there is no SipUa instance, mCallId stays -1 and the method returns -1.
			if (mCallId != -1) {
				// 呼出成功
				if(mOnCallStateListener != null) {
					Log.e(TAG, "startLiveVideo() notify call start");
					mOnCallStateListener.onCallStart(mCallId, mLocalSurfaceView);
				} else {
					Log.e(TAG, "startLiveVideo() mOnCallStateListener is null error!!!");
				}
				
			}
		}
		
		return mCallId;
	}

	/**
	 * 停止wifi ap直播。
	 */
	public void stopLiveVideo() {
		if(mCallId != -1) {
			// doStopCall already clears mCallId, but only when SipUa exists. The reset below
			// clears it even when the hangup was skipped.
			doStopCall(mCallId);
			mCallId = -1;
		}
	}

	/**
	 * 发起呼叫
	 * 
	 * @param peer 被叫方
	 * @return 呼叫ID，-1表示呼叫失败
	 */
	public int startCall(String peer) {
		if(mCallId == -1) {
			mLocalSurfaceView = ViERenderer.CreateLocalRenderer(SDKInitializer.getContext());
			if(SipUa.getInstance() != null) {
				mCallId = SipUa.getInstance().MakeCall(true, peer, 1, 0);
				
				if (mCallId != -1 && mOnCallStateListener != null) {
					mOnCallStateListener.onCallStart(mCallId, mLocalSurfaceView);
				}
			}
		}
		return mCallId;
	}

	/**
	 * 停止呼叫
	 */
	public void stopCall() {
		if (mCallId != -1) {
			doStopCall(mCallId);
			mCallId = -1;
		}
	}

	/**
	 * The call is hung up and the listener gets onCallHanguped. mCallId is cleared only if it
	 * matches callId. Without a SipUa instance, nothing happens and the listener is not told.
	 */
	private void doStopCall(int callId) {
		if(callId != -1) {
			if(SipUa.getInstance() != null) {
				SipUa.getInstance().HangupCall(callId);
				if (mOnCallStateListener != null) {
					mOnCallStateListener.onCallHanguped(callId);
				}
				if (callId == mCallId) {
					mCallId = -1;
				}
			}
		}
	}
	
	private void onCallRinging(Intent intent) {
		// If the broadcast has no "callID" extra, the current mCallId is used, which may be -1.
		int callId = intent.getIntExtra("callID", mCallId);
		
		if(mOnCallStateListener != null) {
			mOnCallStateListener.onCallRinging(callId);
		}
	}
	
	private void onCallAnswer(Intent intent) {
		int callId = intent.getIntExtra("callID", mCallId);
		
		if(mOnCallStateListener != null) {
			mOnCallStateListener.onCallAnswered(callId);
		}
	}
	
	private void onCallUpdateMedia(Intent intent) {
		int callId = intent.getIntExtra("callID", mCallId);
		// Each media update makes a new remote view and replaces the old one in the field. The
		// listener gets the view first, and then SipUa renders into it.
		mRemoteSurfaceView = ViERenderer.CreateRenderer(SDKInitializer.getContext(), true);
		if(mOnCallStateListener != null) {
			mOnCallStateListener.onCallUpdateMedia(callId, mRemoteSurfaceView);
		}
		
		if(SipUa.getInstance() != null) {
			SipUa.getInstance().UpdateMedia(callId, mRemoteSurfaceView);
		}
		
		// The call id is saved under "last_call_id" in Preferences.
		Preferences.putInt(this, "last_call_id", callId);
	}
	
	private void onCallHangup(Intent intent) {
		int callId = intent.getIntExtra("callID", mCallId);
		// A remote hangup takes the same path as a local one. If the id is not the active call,
		// mCallId is left as it is.
		doStopCall(callId);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions are matched without regard to case. Actions not listed here are ignored.
			if(action.equalsIgnoreCase("action.notify.call.ringing")) {
				onCallRinging(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.answer")) {
				onCallAnswer(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.mediaUpdate")) {
				onCallUpdateMedia(intent);
			} else if (action.equalsIgnoreCase("action.notify.call.hangUp")) {
				onCallHangup(intent);
			}
		}
		
	};
	
	private boolean mReceiverRegistered = false;
	private void registerReceiver() {
		if(!mReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.notify.call.ringing");
			filter.addAction("action.notify.call.answer");
			filter.addAction("action.notify.call.mediaUpdate");
			filter.addAction("action.notify.call.hangUp");
			
			// On API 33 and later, the flag keeps the receiver private to the app. On older
			// versions, senders must hold a permission named after this package.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
			// The flag stops the receiver from being registered twice. It also keeps
			// unregisterReceiver from being called on a receiver that is not registered, which
			// throws IllegalArgumentException.
			mReceiverRegistered = true;
		}
	}
	
	private void unregisterReceiver() {
		if(mReceiverRegistered) {
			unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
	}

	@Override
	public void onSipUaWillClose() {
		Log.i(TAG, "onSipUaWillClose()");
		
		// When SipUa closes or is destroyed, any active call is ended first.
		stopCall();
	}

	@Override
	public void onSipUaWillDestroy() {
		Log.i(TAG, "onSipUaWillDestroy()");
		
		stopCall();
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		
		registerReceiver();
		
		mInstance = this;
		SipUaService.setSipUaServiceListener(this);
		
		// Announces that Wi-Fi AP mode has started. onDestroy sends the matching stop broadcast.
		Intent intent = new Intent("action.notify.wifiap.mode.start");
		sendBroadcast(intent);
	}
	
	@Override
	public void onTrimMemory(int level) {
		Log.e(TAG, "onTrimMemory()");
		super.onTrimMemory(level);
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		
		// The call is hung up while the receiver and the SipUa listener are still in place. Only
		// then is the service detached from both.
		stopCall();
		unregisterReceiver();
		mInstance = null;
		Log.e(TAG, "setSipUaServiceListener(null)");
		SipUaService.setSipUaServiceListener(null);
		
		Intent intent = new Intent("action.notify.wifiap.mode.stop");
		sendBroadcast(intent);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand()");
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY has the system recreate the service after it is killed. The intent may then
		// be null, which is harmless because it is never read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind()");
		// Binding is not supported. Clients reach the service through getInstance instead.
		return null;
	}

}
