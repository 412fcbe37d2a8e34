/*
 * Bridges app code to a SIP user agent as an Android service that starts and stops itself through
 * the SDK context. It forwards login and logout to SipUaService and places or hangs up one call at
 * a time through SipUa. Call events arrive as broadcasts and are relayed to static listeners.
 * onCreate publishes the singleton and makes this instance SipUaService's login and lifecycle
 * listener, and onDestroy clears both. mCallId is shared by the start and stop methods and the
 * broadcast handlers, with -1 meaning no call.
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

public class MonetClientService extends Service implements SipUaService.OnLoginStateListener, SipUaService.SipUaServiceListener {
    /**
     * Values held in mLoginState; onLoginResult and onLogoutResult set it to LOGINED or
     * NOT_LOGINED.
     */
    public static final int LOGIN_STATE_LOGINED = 2;
    public static final int LOGIN_STATE_LOGINING = 1;
    public static final int LOGIN_STATE_LOGOUTING = 3;
    public static final int LOGIN_STATE_NOT_LOGINED = 0;
    private static final String TAG = "MonetClientService";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     */
    private static MonetClientService mInstance;
    /**
     * Static so an app can install listeners before the service exists; they survive service
     * restarts.
     */
    private static OnCallStateListener mOnCallStateListener;
    private static OnLoginStateListener mOnLoginStateListener;
    /**
     * The only call this service tracks; startCall and startLiveVideo do nothing while it is not
     * -1.
     */
    private int mCallId = -1;
    private SurfaceView mLocalSurfaceView = null;
    private int mLoginState = LOGIN_STATE_NOT_LOGINED;
    private boolean mReceiverRegistered = false;
    private SurfaceView mRemoteSurfaceView = null;
    /**
     * Dispatches on the action name, ignoring case; actions outside the five handled ones are
     * dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("action.notify.call.ringing")) {
                MonetClientService.this.onCallRinging(intent);
            } else if (action.equalsIgnoreCase("action.notify.call.answer")) {
                MonetClientService.this.onCallAnswer(intent);
            } else if (action.equalsIgnoreCase("action.notify.call.mediaUpdate")) {
                MonetClientService.this.onCallUpdateMedia(intent);
            } else if (action.equalsIgnoreCase("action.notify.call.invite.ack")) {
                MonetClientService.this.onCallInviteAck(intent);
            } else if (action.equalsIgnoreCase("action.notify.call.hangUp")) {
                MonetClientService.this.onCallHangup(intent);
            }
        }
    };
    private String mUserName = "";
    private String mPassword = "";

    public interface OnCallStateListener {
        void onCallAnswered(int callId);

        void onCallCanceled(int callId);

        void onCallHanguped(int callId);

        void onCallRinging(int callId);

        void onCallStart(int callId, SurfaceView surfaceView);

        void onCallUpdateMedia(int callId, SurfaceView surfaceView);
    }

    public interface OnLoginStateListener {
        void onLoginResult(int code, String info);

        void onLogoutResult(int code, String info);
    }

    /**
     * Returns null before create() has led to onCreate, or after onDestroy, so callers must check.
     */
    public static MonetClientService getInstance() {
        return mInstance;
    }

    public SurfaceView getLocalVideoView() {
        return this.mLocalSurfaceView;
    }

    public int getLoginState() {
        return this.mLoginState;
    }

    /**
     * Stores the server under the "host_address" and "host_port" preference keys for other code to
     * read.
     */
    public static void setCenterServer(String address, int port) {
        Preferences.putString(SDKInitializer.getContext(), "host_address", address);
        Preferences.putInt(SDKInitializer.getContext(), "host_port", port);
    }

    /**
     * Starting is asynchronous: getInstance() stays null until the system runs onCreate.
     */
    public static void create() {
        Log.e(TAG, "creating MonetClientService...");
        Intent intent = new Intent(SDKInitializer.getContext(), MonetClientService.class);
        SDKInitializer.getContext().startService(intent);
    }

    public static void destroyService() { // not destroy(): android-all's Context has a destroy()
        Log.e(TAG, "destroying MonetClientService...");
        Intent intent = new Intent(SDKInitializer.getContext(), MonetClientService.class);
        SDKInitializer.getContext().stopService(intent);
    }

    /**
     * The register request goes out only from NOT_LOGINED, and the returned state is read before
     * any reply. A first call therefore returns 0, and the outcome arrives later through
     * onLoginResult.
     */
    public int login(String userName, String password) {
        this.mUserName = userName;
        if (this.mLoginState == LOGIN_STATE_NOT_LOGINED) {
            SipUaService.getInstance().requestRegister(this, userName, password);
        }
        return this.mLoginState;
    }

    /**
     * Hangs up any active call first so that no call outlives the session. Unregistering is
     * requested only when logged in.
     */
    public void logout() {
        stopCall();
        if (this.mLoginState == LOGIN_STATE_LOGINED) {
            SipUaService.getInstance().requestUnregister(this);
        }
    }

    /**
     * When the service already exists, this re-attaches it to SipUaService; otherwise onCreate
     * does that.
     */
    public static void setOnLoginStateListener(OnLoginStateListener listener) {
        mOnLoginStateListener = listener;
        if (mInstance != null) {
            SipUaService.setOnLoginStateListener(mInstance);
        }
    }

    public static void setOnCallStateListener(OnCallStateListener listener) {
        mOnCallStateListener = listener;
    }

    /**
     * Dials "live" plus the user name, so "alice" becomes "livealice". The local renderer is built
     * before dialing so onCallStart can receive it. If a call is already active, the existing id
     * is returned without dialing. If MakeCall returns -1, no callback fires and -1 is returned.
     */
    public int startLiveVideo(String userName) {
        if (this.mCallId == -1 && SipUa.getInstance() != null) {
            this.mLocalSurfaceView = ViERenderer.CreateLocalRenderer(SDKInitializer.getContext());
            this.mCallId = SipUa.getInstance().MakeCall(false, "live" + userName, 1, 0);
            if (this.mCallId != -1 && mOnCallStateListener != null) {
                mOnCallStateListener.onCallStart(this.mCallId, this.mLocalSurfaceView);
            }
        }
        return this.mCallId;
    }

    /**
     * Resetting mCallId after hanging up lets a new call be started.
     */
    public void stopLiveVideo() {
        if (this.mCallId != -1) {
            doStopCall(this.mCallId);
            this.mCallId = -1;
        }
    }

    /**
     * Same flow as startLiveVideo, but it dials the user name unchanged.
     */
    public int startCall(String userName) {
        if (this.mCallId == -1 && SipUa.getInstance() != null) {
            this.mLocalSurfaceView = ViERenderer.CreateLocalRenderer(SDKInitializer.getContext());
            this.mCallId = SipUa.getInstance().MakeCall(false, userName, 1, 0);
            if (this.mCallId != -1 && mOnCallStateListener != null) {
                mOnCallStateListener.onCallStart(this.mCallId, this.mLocalSurfaceView);
            }
        }
        return this.mCallId;
    }

    public void stopCall() {
        if (this.mCallId != -1) {
            doStopCall(this.mCallId);
            this.mCallId = -1;
        }
    }

    /**
     * Listeners hear of the hangup only when SipUa exists, so a stop made without an agent is
     * silent.
     */
    private void doStopCall(int callId) {
        if (callId != -1 && SipUa.getInstance() != null) {
            SipUa.getInstance().HangupCall(callId);
            if (mOnCallStateListener != null) {
                mOnCallStateListener.onCallHanguped(callId);
            }
        }
    }

    private void onCallRinging(Intent intent) {
        // Without a "callID" extra, the event is taken to concern the current call.
        int callId = intent.getIntExtra("callID", this.mCallId);
        if (mOnCallStateListener != null) {
            mOnCallStateListener.onCallRinging(callId);
        }
    }

    private void onCallAnswer(Intent intent) {
        int callId = intent.getIntExtra("callID", this.mCallId);
        if (mOnCallStateListener != null) {
            mOnCallStateListener.onCallAnswered(callId);
        }
    }

    /**
     * A new remote renderer is built for each media update. It is handed to the listener before
     * SipUa starts drawing into it. The id is then saved as "last_call_id".
     */
    private void onCallUpdateMedia(Intent intent) {
        int callId = intent.getIntExtra("callID", this.mCallId);
        if (callId != -1 && SipUa.getInstance() != null) {
            this.mRemoteSurfaceView = ViERenderer.CreateRenderer(SDKInitializer.getContext(), true);
            if (mOnCallStateListener != null) {
                mOnCallStateListener.onCallUpdateMedia(callId, this.mRemoteSurfaceView);
            }
            SipUa.getInstance().UpdateMedia(callId, this.mRemoteSurfaceView);
            Preferences.putInt(this, "last_call_id", callId);
        }
    }

    private void onCallInviteAck(Intent intent) {
        int callId = intent.getIntExtra("callID", this.mCallId);
        // Skipped when no id can be resolved, for example when the broadcast has no extra and no
        // call is active.
        if (callId != -1 && SipUa.getInstance() != null) {
            SipUa.getInstance().HandleInviteAck(callId);
        }
    }

    /**
     * A hangup for another call still hangs it up and notifies, but mCallId is left alone. For
     * example, with mCallId 3 and a broadcast id of 5, HangupCall(5) runs and mCallId stays 3.
     */
    private void onCallHangup(Intent intent) {
        int callId = intent.getIntExtra("callID", this.mCallId);
        doStopCall(callId);
        if (callId == this.mCallId) {
            this.mCallId = -1;
        }
    }

    /**
     * The flag keeps the receiver from being registered twice, since both onCreate and a
     * successful login call this. From API 33, the receiver is marked not exported. Earlier
     * versions instead require senders to hold a permission named after the package.
     */
    private void registerReceiver() {
        if (!this.mReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.notify.call.ringing");
            intentFilter.addAction("action.notify.call.answer");
            intentFilter.addAction("action.notify.call.mediaUpdate");
            intentFilter.addAction("action.notify.call.invite.ack");
            intentFilter.addAction("action.notify.call.hangUp");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.mReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            this.mReceiverRegistered = true;
        }
    }

    /**
     * The flag also prevents unregistering a receiver that is not registered, which Android
     * rejects with an exception.
     */
    private void unregisterReceiver() {
        if (this.mReceiverRegistered) {
            unregisterReceiver(this.mReceiver);
            this.mReceiverRegistered = false;
        }
    }

    @Override
    public void onLoginResult(int code, String info) {
        // A code of 0 counts as success; any other code resets the state so that login() will try
        // again.
        if (code == 0) {
            registerReceiver();
            this.mLoginState = LOGIN_STATE_LOGINED;
        } else {
            this.mLoginState = LOGIN_STATE_NOT_LOGINED;
        }
        if (mOnLoginStateListener != null) {
            mOnLoginStateListener.onLoginResult(code, info);
        }
    }

    @Override
    public void onLogoutResult(int code, String info) {
        // After logout, call broadcasts are ignored until the next successful login registers the
        // receiver again.
        unregisterReceiver();
        this.mLoginState = LOGIN_STATE_NOT_LOGINED;
        if (mOnLoginStateListener != null) {
            mOnLoginStateListener.onLogoutResult(code, info);
        }
    }

    @Override
    public void onSipUaWillClose() {
        Log.i(TAG, "onSipUaWillClose()");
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
        // The receiver is registered before mInstance is published, so events can arrive as soon
        // as clients find the service.
        registerReceiver();
        mInstance = this;
        SipUaService.setOnLoginStateListener(this);
        SipUaService.setSipUaServiceListener(this);
        // Tells other components that this mode has started; onDestroy sends the matching stop
        // action.
        Intent intent = new Intent("action.notify.monet.mode.start");
        sendBroadcast(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e(TAG, "onTrimMemory()");
        super.onTrimMemory(level);
    }

    /**
     * The call is hung up first, while SipUa is still reachable. The listeners are then cleared so
     * that SipUaService callbacks no longer reach this destroyed instance.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        stopCall();
        unregisterReceiver();
        mInstance = null;
        Log.e(TAG, "setOnLoginStateListener(null)");
        SipUaService.setOnLoginStateListener(null);
        Log.e(TAG, "setSipUaServiceListener(null)");
        SipUaService.setSipUaServiceListener(null);
        Intent intent = new Intent("action.notify.monet.mode.stop");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()");
        return null;
    }
}
