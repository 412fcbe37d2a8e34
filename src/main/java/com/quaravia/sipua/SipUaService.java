/*
 * Runs an Android service that keeps a SipUa instance created, opened and registered with a SIP
 * server while network connectivity comes and goes. Control funnels through one broadcast
 * receiver: register and unregister requests, their result broadcasts and connectivity changes
 * become calls on the create, open, close, destroy, register and unregister helpers. Those helpers
 * track progress in mRegisterState and the module-initialized flags. Retries for re-open,
 * re-register and hotspot polling are Runnables posted on one static Handler. Outcomes reach
 * callers through two static listeners.
 */
package com.quaravia.sipua;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.quaravia.sipua.util.Preferences;
import com.ixlerex.vdrsdk.SDKInitializer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The static mInstance is set in onCreate and cleared in onDestroy, so getInstance() returns null
 * outside that window.
 */
public class SipUaService extends Service
{
	/**
	 * Login results carry a SIPUA_REGISTER_* code or a raw result passed straight through, such as
	 * -1. Logout results carry a SIPUA_UNREGISTER_* code.
	 */
	static public interface OnLoginStateListener
	{
		public void onLoginResult(int resultCode, String resultDesc);
		public void onLogoutResult(int resultCode, String resultDesc);
	}
	
	/**
	 * Called before the SipUa modules are torn down: onSipUaWillClose on network loss,
	 * onSipUaWillDestroy when the service is destroyed.
	 */
	static public interface SipUaServiceListener
	{
		public void onSipUaWillClose();
		public void onSipUaWillDestroy();
	}
	
	/**
	 * States held in mRegisterState; they change in sipuaRegister, sipuaUnregister,
	 * onRegisterResult, sipuaClose and sipuaDestroy.
	 */
	public static final int SIPUA_STATE_NOT_REGISTERED = 0;
	public static final int SIPUA_STATE_REGISTERING = 1;
	public static final int SIPUA_STATE_REGISTERED = 2;
	public static final int SIPUA_STATE_UNREGISTERING = 3;
	
	/**
	 * Codes read from the Result extra of the result broadcasts; login outcomes are 0 to 4 and
	 * logout outcomes 10 and 11.
	 */
	public static final int SIPUA_REGISTER_SUCCESS = 0;
	public static final int SIPUA_REGISTER_SERVER_DISCONNECT = 1;
	public static final int SIPUA_REGISTER_AUTH_FAIL = 2;
	public static final int SIPUA_REGISTER_TIMEOUT = 3;
	public static final int SIPUA_REGISTER_FAIL = 4;
	public static final int SIPUA_UNREGISTER_SUCCESS = 10;
	public static final int SIPUA_UNREGISTER_FAIL = 11;
	
	/**
	 * Static, so the retry Runnables of every instance share one queue; each removes its own
	 * pending copy before reposting.
	 */
	private static Handler mHandler = new Handler();
	private static SipUaService mInstance;
	
	private final String TAG = SipUaService.class.getSimpleName();
	/**
	 * Set once SipUa.Init succeeds in sipuaCreate and cleared only by sipuaDestroy, so a network
	 * loss closes the native stack but does not re-create it.
	 */
	private boolean mSipUACreated = false;
	/**
	 * True after InitRemoteModule succeeds in sipuaRegister; close and destroy tear the remote
	 * module down before anything else.
	 */
	private boolean mRemoteModuleInitialized = false;
	/**
	 * Marks that InitLocalModule was called with the current wlan0 address; it is set even when
	 * that call returns nonzero.
	 */
	private boolean mLocalModuleInitialized = false;
	private int mRegisterState = SIPUA_STATE_NOT_REGISTERED;
	/**
	 * Auto re-register flag: set by a successful login or a failed heartbeat, cleared by
	 * unregister; onNetworkConnected and mReregisterRunnable register only while it is true.
	 */
	private boolean mSipUAShouldRegister = false;
	
	/**
	 * Retry delay for re-open and re-register, multiplied by 1000 because the Handler takes
	 * milliseconds.
	 */
	private final static int DELAY_TIME_IN_SECONDS = 5;
	
	/**
	 * Read only when sipuaCreate runs Init, so a change takes effect only after sipuaDestroy
	 * resets mSipUACreated.
	 */
	private int mTransport;
	
	public void setTransport(int transport) {
		mTransport = transport;
	}
	
	public static void setOnLoginStateListener(OnLoginStateListener listener) {
		mOnLoginStateListener = listener;
	}
	
	public static void setSipUaServiceListener(SipUaServiceListener listener) {
		mSipUaServiceListener = listener;
	}
	
	public static SipUaService getInstance() {
		return mInstance;
	}
	
	/**
	 * Stores the credentials for mReregisterRunnable and cancels a pending re-register. It then
	 * routes the request through this service's own receiver as a package-scoped broadcast, where
	 * it registers only if the network is up.
	 */
	public void requestRegister(Context context, String name, String password) {
		mUserName = name;
		mPassword = password;
		mHandler.removeCallbacks(mReregisterRunnable);
    	
    	Intent intent = new Intent("action.request.sipua.register.begin");
    	intent.setPackage(context.getPackageName());
    	intent.putExtra("name", name);
    	intent.putExtra("password", password);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Like requestRegister it goes through the receiver; the outcome arrives later as the
	 * unregister result broadcast.
	 */
	public void requestUnregister(Context context) {
		Intent intent = new Intent("action.notify.sipua.unregister.begin");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Reflects the last onNetworkConnected or onNetworkDisconnected call, not a live query.
	 */
	public static boolean isNetworkConnected() {
		return mIsNetworkConnected;
	}
	
	private boolean isInited() {
		return mSipUACreated;
	}
	
	private boolean isRegisterd() {
		return (mRegisterState == SIPUA_STATE_REGISTERED);
	}
	
	/**
	 * Unpacks an IPv4 int as WifiInfo and DhcpInfo store it, lowest byte first: 0x0A01A8C0 gives
	 * 192.168.1.10. The 0xFF masks undo the sign extension of >>.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
	
	/**
	 * Polling period for mWifiStateRunnable; the WIFI_AP_STATE_* values below are compared with
	 * the integer from getWifiAPState.
	 */
	private static final int WIFI_STATE_CHECK_INTERVAL_IN_SECONDS	= 10;
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;
	/**
	 * Polls every 10 s until the device's hotspot reports enabling or enabled, then calls
	 * onNetworkConnected once and stops. It bypasses the receiver's mNetworkName and
	 * mNetworkConnState bookkeeping.
	 */
	private Runnable mWifiStateRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Log.i(TAG, "Checking wifi AP state...");
			// Drops any other queued copy, so a run started from elsewhere does not leave two
			// polls going.
			mHandler.removeCallbacks(mWifiStateRunnable);
			WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			if (null != manager)
			{
				int ap_state = getWifiAPState();
				Log.i(TAG, "Wifi AP state: " + ap_state);
				if (ap_state == WIFI_AP_STATE_ENABLING || ap_state == WIFI_AP_STATE_ENABLED)
				{
					Log.i(TAG, "Wifi AP state is ready!");
					onNetworkConnected();
				}
				else
				{
					Log.e(TAG, "Wifi AP state not ready!");
					mHandler.postDelayed(mWifiStateRunnable, WIFI_STATE_CHECK_INTERVAL_IN_SECONDS * 1000);
				}
			}
			else
			{
				Log.e(TAG, "get Wifi service failed!");
				mHandler.postDelayed(mWifiStateRunnable, WIFI_STATE_CHECK_INTERVAL_IN_SECONDS * 1000);
			}
		}
	};
	
	/**
	 * Names in the order of states 10 to 14, so the index of a state is the state minus 10.
	 */
	private final String[] WIFI_STATE_TEXTSTATE = new String[] {
		"DISABLING",
		"DISABLED",
		"ENABLING",
		"ENABLED",
		"FAILED",
	};
	/**
	 * When the reflective call fails for any reason, including a null manager, it returns
	 * WIFI_AP_STATE_DISABLED (11), so callers treat an unknown state as hotspot off.
	 */
	public int getWifiAPState() {
		WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		int state = WIFI_AP_STATE_DISABLED;
		try {
			// hidden API, looked up by reflection
			Method method = manager.getClass().getMethod("getWifiApState");
			state = (Integer) method.invoke(manager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("WifiAP", "getWifiAPState.state: " + state);
		return state;
	}
	
	/**
	 * Each of these three helpers returns an empty string while Wi-Fi is off; a zero address
	 * formats as 0.0.0.0.
	 */
	private String getLocalWifiIpAddress() {
		WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (manager.isWifiEnabled()) {
			WifiInfo info = manager.getConnectionInfo();
			return intToIp(info.getIpAddress());
		}
		return "";
	}
	
	private String getLocalServerIpAddress() {
		WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (manager.isWifiEnabled()) {
			DhcpInfo info = manager.getDhcpInfo();
			return intToIp(info.serverAddress);
		}
		return "";
	}
	
	private String getGatewayIpAddress() {
		WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (manager.isWifiEnabled()) {
			DhcpInfo info = manager.getDhcpInfo();
			return intToIp(info.gateway);
		}
		return "";
	}
	
	private String mNetworkName = "";
	private boolean mNetworkConnState = false;
	private static boolean mIsNetworkConnected = false;
	private String mWanAddress = "";
	private String mMnetAddress = "";
	/**
	 * Scans every interface, skipping loopback addresses and any address text containing "::". The
	 * wlan0 address goes to mWanAddress and any other interface's address to mMnetAddress. It
	 * returns true only when the wlan0 address differs from the stored one. If wlan0 has no
	 * address, mWanAddress keeps its previous value.
	 */
	public boolean getNetworkAddressFromInterface() {
		boolean bIsChanged = false;
		// Reset on each scan, so it ends as the last non-wlan0 address seen, or empty.
		mMnetAddress = "";
		try {
			String ifname, ipaddr;
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements()) {
					InetAddress inetAddr = ips.nextElement();
					if (!inetAddr.isLoopbackAddress()) {
						ipaddr = inetAddr.getHostAddress().toString();
						if (!ipaddr.contains("::")) {
							ifname = ni.getName();
							Log.d(TAG, "Network interface:[" + ifname.toLowerCase() + "], address: " + ipaddr);
							if (ifname.toLowerCase().equals("wlan0")) {
								// Case-insensitive compare; the first scan after startup, starting
								// from an empty value, always counts as a change.
								if (mWanAddress.compareToIgnoreCase(ipaddr) != 0) {
									mWanAddress = ipaddr;
									bIsChanged = true;
								}
							}
							else {
								mMnetAddress = ipaddr;
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "WanAddr: " + mWanAddress + ", MobAddr: " + mMnetAddress);
		
		return bIsChanged;
	}
	
	private String getIpAddressSection(String address) {
		return (address.length() > 0) ? address.substring(0, address.lastIndexOf(".")) : "";
	}
	
	/**
	 * Creates the SipUa singleton if needed, refreshes the addresses and tries Init on local ports
	 * 5060, 5061 and 5062 in turn, stopping at the first that returns 0. Once initialized it
	 * rebuilds the local module on the wlan0 address. The return value is that InitLocalModule
	 * result, or -1 when Init never succeeded or no wlan0 address is known.
	 */
	private int sipuaCreate(final int transport) {
		int result = -1;
		if (SipUa.getInstance() == null) {
			SipUa.createInstance(this, mDefaultPath);
		}
		getNetworkAddressFromInterface();
		if (!isInited()) {
			for (int i = 0; i < 3; i++) {
				int port = 5060 + i;
				result = SipUa.getInstance().Init(transport, port, this, SDKInitializer.getCameraInfo(), SDKInitializer.getCameraParameters());
				if (result == 0) {
					SipUa.getInstance().SetVideoParam(300, 15, 640, 360);
					mSipUACreated = true;
					break;
				}
				else {
					Log.e(TAG, "Initialize SipUa on local port " + port + " failed!");
				}
			}
		}
		
		if (isInited()) {
			// Reset so Init's 0 does not leak out: without a wlan0 address the call reports -1
			// even after a successful Init, and onNetworkConnected then schedules a re-open.
			result = -1;
			if (mLocalModuleInitialized) {
				SipUa.getInstance().DestroyLocalModule();
				mLocalModuleInitialized = false;
			}
			if (mWanAddress.length() > 0) {
				result = SipUa.getInstance().InitLocalModule(mWanAddress);
				mLocalModuleInitialized = true;
			}
		}
		return result;
	}
	
	/**
	 * Re-establishes the local module on an already initialized stack. Role 1 always destroys and
	 * re-creates it and returns InitLocalModule's result. Other roles keep the module unless the
	 * wlan0 address changed, and return 0 whenever a module is marked initialized. -1 means not
	 * initialized, no SipUa instance or no wlan0 address, and callers retry on it.
	 */
	private int sipuaOpen() {
		boolean bIsAddrChanged = getNetworkAddressFromInterface();
		
		int result = -1;
		if (isInited() && SipUa.getInstance() != null) {
			if (SDKInitializer.getRole() == 1) {
				if (mLocalModuleInitialized) {
					SipUa.getInstance().DestroyLocalModule();
					mLocalModuleInitialized = false;
				}
				if (mWanAddress.length() > 0) {
					result = SipUa.getInstance().InitLocalModule(mWanAddress);
					mLocalModuleInitialized = true;
				}
			}
			else {
				if (mLocalModuleInitialized && bIsAddrChanged) {
					SipUa.getInstance().DestroyLocalModule();
					mLocalModuleInitialized = false;
				}
				if (!mLocalModuleInitialized && mWanAddress.length() > 0) {
					SipUa.getInstance().InitLocalModule(mWanAddress);
					mLocalModuleInitialized = true;
				}
				result = mLocalModuleInitialized ? 0 : -1;
			}
		}
    	return result;
	}
	
	/**
	 * Warns the listener first, then tears down the remote module, the local module and SipUa in
	 * that order. The flags and state are reset even when nothing was initialized, so the next
	 * onNetworkConnected goes through sipuaCreate again.
	 */
	private void sipuaDestroy() {
		Log.d(TAG, "sipua service destroy begin...");
		if (isInited() && SipUa.getInstance() != null) {
			onSipUaWillDestroy();
			
			if (mRemoteModuleInitialized) {
				SipUa.getInstance().DestroyRemoteModule();
				mRemoteModuleInitialized = false;
			}
			if (mLocalModuleInitialized) {
				SipUa.getInstance().DestroyLocalModule();
				mLocalModuleInitialized = false;
			}
			SipUa.getInstance().Destroy();
		}
		
		mSipUACreated = false;
		mRegisterState = SIPUA_STATE_NOT_REGISTERED;
		Log.d(TAG, "sipua service destroyed!");
	}

	/**
	 * Lighter than destroy: SipUa stays initialized and the remote module goes, but the local
	 * module goes only for role 1; other roles keep it for sipuaOpen to reuse. The state drops to
	 * NOT_REGISTERED without sending an unregister. mSipUAShouldRegister is left as it is, so the
	 * next connect can log in again.
	 */
	private void sipuaClose() {
		Log.d(TAG, "sipua service close begin...");
		if (isInited() && SipUa.getInstance() != null) {
			onSipUaWillClose();
			
			if (mRemoteModuleInitialized) {
				SipUa.getInstance().DestroyRemoteModule();
				mRemoteModuleInitialized = false;
			}
			if (SDKInitializer.getRole() == 1) {
				if (mLocalModuleInitialized) {
					SipUa.getInstance().DestroyLocalModule();
					mLocalModuleInitialized = false;
				}
			}
		}
		
		mRegisterState = SIPUA_STATE_NOT_REGISTERED;
		Log.d(TAG, "sipua service closed!");
	}
	
	/**
	 * If already registered, it reports success at once. From NOT_REGISTERED it builds host:port
	 * from preferences (port defaults to 5060), sets the account and sends MakeRegister. Success
	 * only moves the state to REGISTERING; the outcome arrives later through the register result
	 * broadcast. While registering or unregistering it does nothing and reports nothing.
	 */
	private void sipuaRegister(String sipuser, String sipuser_password) {
    	if (isRegisterd()) {
    		onLoginResult(SIPUA_REGISTER_SUCCESS, "Login success!");
    		Log.i(TAG, "sipuaRegister(): already registered.");
    		return;
    	}
    	else if (mRegisterState == SIPUA_STATE_NOT_REGISTERED) {
    		String host = Preferences.getString(this, "host_address", "203.0.113.10");
	        int port = Preferences.getInt(this, "host_port", 5060);
	        String serverAddress = host + ":" + port;
		    int result = SipUa.getInstance().InitRemoteModule(sipuser, sipuser_password, serverAddress, null, 0);
		    if (0 != result) {
		    	Log.e(TAG, "set account error:" + result);
		    	onLoginResult(SIPUA_REGISTER_FAIL, "Set account error! ret=" + result);
		        return;
		    }
		    else {
		    	Log.i(TAG,"register set account over.");
			    mRemoteModuleInitialized = true;
		    }

		    result = SipUa.getInstance().MakeRegister();
            if (0 != result) {
            	Log.e(TAG, "make register error:" + result);
            	onLoginResult(SIPUA_REGISTER_FAIL, "Make register error! ret=" + result);
                return;
            }
            else {
            	mRegisterState = SIPUA_STATE_REGISTERING;
            	Log.i(TAG,"register make register over.");
            }
    	}
	}
	
	/**
	 * Clears the auto re-register flag first, so even a request ignored while registering or
	 * unregistering stops later automatic logins. Only from REGISTERED does it send CancelRegister
	 * and wait in UNREGISTERING. A nonzero return drops straight to NOT_REGISTERED and reports
	 * failure.
	 */
	private void sipuaUnregister() {
		mSipUAShouldRegister = false;
		if (mRegisterState == SIPUA_STATE_NOT_REGISTERED) {
			Log.i(TAG, "already un-registered.");
			onLogoutResult(SIPUA_UNREGISTER_SUCCESS, "Logout success!");
		}
		else if (mRegisterState == SIPUA_STATE_REGISTERED) {
			int result = SipUa.getInstance().CancelRegister();
			if (result == 0) {
				Log.i(TAG, "requesting un-registering...");
				mRegisterState = SIPUA_STATE_UNREGISTERING;
			}
			else {
				Log.i(TAG, "sipua unRegister returns " + result + ", change state to SIPUA_STATE_NOT_REGISTERED!");
				mRegisterState = SIPUA_STATE_NOT_REGISTERED;
				onLogoutResult(SIPUA_UNREGISTER_FAIL, "Logout failed!");
			}
		}
		else if (mRegisterState == SIPUA_STATE_REGISTERING) {
			Log.i(TAG, "registering... plz unregister later!");
		}
		else {
			Log.i(TAG, "un-registering... plz do not request so fast!");
		}
	}
	
	private String mDefaultPath = "";
	/**
	 * Credentials from requestRegister, reused by mReregisterRunnable; onNetworkConnected reads
	 * USER_NAME and USER_PWD from preferences instead.
	 */
	private String mUserName = "";
	private String mPassword = "";
	
	/**
	 * Posted 5 s after a failed heartbeat. It checks mSipUAShouldRegister at run time, so an
	 * unregister in between turns the run into a no-op.
	 */
	private Runnable mReregisterRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Log.i(TAG, "issuing re-register..." + (mSipUAShouldRegister ? "YES" : "NO"));
			if (mSipUAShouldRegister) {
				sipuaRegister(mUserName, mPassword);
			}
		}
	};
	
	/**
	 * Creates the stack on the first connect and re-opens it afterwards. On -1 the open is retried
	 * every 5 s by mSipUaOpenRunnable. Otherwise, if auto re-register is set, it logs in with the
	 * stored preference credentials.
	 */
	private void onNetworkConnected() {
		mIsNetworkConnected = true;
		
		// Cancels a pending retry so this attempt and the Runnable do not both open.
		mHandler.removeCallbacks(mSipUaOpenRunnable);
		/* create sipua if not initialized yet, otherwise re-open it */
		int result = -1;
		
		if (!isInited()) {
			result = sipuaCreate(mTransport);
			if (!isInited() || result == -1) {
				Log.e(TAG, "onNetworkConnected(): sipuaCrate() failed!");
			}
		}
		else {
			result = sipuaOpen();
			if (result == -1) {
				Log.e(TAG, "onNetworkConnected(): sipuaOpen() failed!");
			}
		}
		
		// The retry Runnable only re-opens and never registers, so a login after a failed attempt
		// waits for the next connectivity change or request.
		if (result == -1) {
			mHandler.postDelayed(mSipUaOpenRunnable, DELAY_TIME_IN_SECONDS * 1000);
		}
		else if (isInited() && mSipUAShouldRegister) {
			String userName = Preferences.getString(this, "USER_NAME", "");
			String userPassword = Preferences.getString(this, "USER_PWD", "");

			if (userName != null && userPassword != null && !userName.isEmpty() && !userPassword.isEmpty()) {
				sipuaRegister(userName, userPassword);
				Log.i(TAG, "reconnect success");
			}
			else
			{
				Log.i(TAG, "reconnect user info is null");
			}
		}
	}
	
	private Runnable mSipUaOpenRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Log.i(TAG, "trying to re-open sipua...");
			mHandler.removeCallbacks(mSipUaOpenRunnable);
			if (sipuaOpen() == -1) {
				mHandler.postDelayed(mSipUaOpenRunnable, DELAY_TIME_IN_SECONDS * 1000);
			}
		}
	};
	
	/**
	 * Closes rather than destroys. For role 0 it restarts the hotspot poll after 1 s, so an
	 * enabled hotspot leads to onNetworkConnected again.
	 */
	private void onNetworkDisconnected() {
		mIsNetworkConnected = false;
		
		sipuaClose();
		if (SDKInitializer.getRole() == 0) {
			mHandler.postDelayed(mWifiStateRunnable, 1000);
		}
	}
	
	/**
	 * Both result broadcasts land here, so the current state, not the action, decides how a code
	 * is read. From REGISTERING or NOT_REGISTERED it completes a login, from UNREGISTERING a
	 * logout, and from REGISTERED it is a heartbeat outcome. Codes 1 to 4 get text; any other
	 * nonzero code is passed on with a null description, such as the -1 the receiver sends when
	 * the network is down.
	 */
	private void onRegisterResult(int result) {
		if (mRegisterState == SIPUA_STATE_REGISTERING || mRegisterState == SIPUA_STATE_NOT_REGISTERED) {
			if (result == SIPUA_REGISTER_SUCCESS) {
				if (SipUa.getInstance() != null) {
					mRegisterState = SIPUA_STATE_REGISTERED;
					// A successful login arms auto re-register for later reconnects and heartbeat
					// failures.
					mSipUAShouldRegister = true;
					SipUa.getInstance().setIsRegistered(true);
					onLoginResult(SIPUA_REGISTER_SUCCESS, "Login success!");
				}
				else {
					mRegisterState = SIPUA_STATE_NOT_REGISTERED;
					mSipUAShouldRegister = false;
					onLoginResult(SIPUA_REGISTER_FAIL, "Login failed because sipua is NULL!");
				}
			}
			else {
				mRegisterState = SIPUA_STATE_NOT_REGISTERED;
				if (SipUa.getInstance() != null) {
					SipUa.getInstance().setIsRegistered(false);
				}
				String description = "Unknown error!";
				if (result == SIPUA_REGISTER_SERVER_DISCONNECT) {
					description = "Server disconnected!";
				}
				else if (result == SIPUA_REGISTER_AUTH_FAIL) {
					description = "Authentificaton failed!";
				}
				else if (result == SIPUA_REGISTER_TIMEOUT) {
					description = "Login timeout!";
				}
				else if (result != SIPUA_REGISTER_FAIL) {
					description = null;
				}
				onLoginResult(result, description);
			}
		}
		else if (mRegisterState == SIPUA_STATE_UNREGISTERING) {
			// Any result ends the logout; only 10 is reported as success.
			mRegisterState = SIPUA_STATE_NOT_REGISTERED;
			/* disable auto re-register mechanism */
			mSipUAShouldRegister = false;
			if (SipUa.getInstance() != null) {
				SipUa.getInstance().setIsRegistered(false);
			}
			
			if (result == SIPUA_UNREGISTER_SUCCESS) {
				onLogoutResult(SIPUA_UNREGISTER_SUCCESS, "Logout success!");
			}
			else {
				onLogoutResult(SIPUA_UNREGISTER_FAIL, "Logout failed!");
			}
		}
		else if (mRegisterState == SIPUA_STATE_REGISTERED) {
			// A result that arrives while registered comes from a periodic re-register.
			if (result == SIPUA_REGISTER_SUCCESS) {
				Log.i(TAG, "re-register as HEART BEAT success!");
			}
			else {
				Log.e(TAG, "re-register as HEART BEAT failed!");
				mRegisterState = SIPUA_STATE_NOT_REGISTERED;
				if (SipUa.getInstance() != null) {
					SipUa.getInstance().setIsRegistered(false);
				}
				String description = "Unknown error!";
				if (result == SIPUA_REGISTER_SERVER_DISCONNECT) {
					description = "Server disconnected!";
				}
				else if (result == SIPUA_REGISTER_AUTH_FAIL) {
					description = "Authentificaton failed!";
				}
				else if (result == SIPUA_REGISTER_TIMEOUT) {
					description = "Login timeout!";
				}
				else if (result != SIPUA_REGISTER_FAIL) {
					description = null;
				}
				onLoginResult(result, description);
				// Set after notifying the listener, so mReregisterRunnable retries 5 s later with
				// the requestRegister credentials.
				mSipUAShouldRegister = true;
				mHandler.postDelayed(mReregisterRunnable, DELAY_TIME_IN_SECONDS * 1000);
				Log.e(TAG, "will delay 5 seconds to rec-register...");
			}
		}
		else {
			Log.e(TAG, "ERROR!!! sipua service onRegisterResult(), result=" + result + ", when SIPUA_STATE_NOT_REGISTERED");
		}
	}
	
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * The null check makes repeated calls take no second lock; the lock is held from onCreate
	 * until releaseWakeLock in onDestroy.
	 */
	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"SipUaService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}
	
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	/**
	 * Binding is not offered; clients reach the service through getInstance and the broadcasts.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Publishes the instance, takes the wake lock, registers the receiver and, for role 0, starts
	 * the hotspot poll after 1 s. The first network handling comes from the connectivity broadcast
	 * delivered at registration or from that poll.
	 */
	@Override
	public void onCreate()
	{
		mInstance = this;
		
		acquireWakeLock();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.request.sipua.register.begin");
		filter.addAction("action.notify.sipua.register.result");
		filter.addAction("action.notify.sipua.unregister.begin");
		filter.addAction("action.notify.sipua.unregister.result");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The custom actions are not accepted from other apps: on API 33+ the receiver is not
		// exported, below it the sender needs the app's signature permission. The own-package
		// broadcasts sent by requestRegister still arrive. The sticky network state is replayed
		// without a sender and would fail that permission, so below API 33 CONNECTIVITY_ACTION,
		// which only the system sends, is also registered without it (a later change then comes
		// twice; the second finds the state unchanged).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(sipStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sipStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registerReceiver(sipStateReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		
		if (SDKInitializer.getRole() == 0) {
			mHandler.postDelayed(mWifiStateRunnable, 1000);
		}
		Log.d(TAG, "sipua service onCreate()");
	}
	
	@Override  
	public void onTrimMemory(int level) {  
		super.onTrimMemory(level);
		Log.e(TAG, "onTrimMemory");
	}
	
	/**
	 * The three retry Runnables and the receiver are removed before sipuaDestroy, so no callback
	 * re-opens the stack during teardown. The package's background processes are then killed, the
	 * wake lock released and the instance cleared last.
	 */
	@Override
	public void onDestroy() {
		if (SDKInitializer.getRole() == 0) {
			mHandler.removeCallbacks(mWifiStateRunnable);
		}
		mHandler.removeCallbacks(mReregisterRunnable);
		mHandler.removeCallbacks(mSipUaOpenRunnable);
		
		unregisterReceiver(sipStateReceiver);
		
		sipuaDestroy();
		
		ActivityManager systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > 7) {
		    systemService.killBackgroundProcesses(getPackageName());
		} else {
			systemService.restartPackage(getPackageName());
		}
		
		releaseWakeLock();
		mInstance = null;
		Log.e(TAG, "sipua service destroy.");
	}
	
	/**
	 * START_STICKY asks the system to re-create the service after it is killed; the intent itself
	 * is not inspected.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
	
	/**
	 * handle register requests/results and check the network state to take action
	 */
	private BroadcastReceiver sipStateReceiver = new BroadcastReceiver() {  
		// Register requests run only while mIsNetworkConnected is true; otherwise -1 is fed to
		// onRegisterResult so the listener still hears back. For connectivity, the device counts
		// as connected if any network reports CONNECTED or the hotspot is enabling or enabled.
		public void onReceive(Context context, Intent intent) {                       
			String action = intent.getAction();
			if ("action.request.sipua.register.begin".equals(action)) {
		        /* register sipua to server only when network is connected */
		        if (mIsNetworkConnected) {
		        	String sipuser = intent.getStringExtra("name");
		        	String sipuser_password = intent.getStringExtra("password");
		        	sipuaRegister(sipuser, sipuser_password);
		        }
		        else {
		        	onRegisterResult(-1);
		        }
			}
			else if ("action.notify.sipua.register.result".equals(action)) {
				// A missing Result extra reads as -1, which is reported as a failure with a null
				// description.
				int result = (intent != null) ? intent.getIntExtra("Result", -1) : -1;
				onRegisterResult(result);
			}
			else if ("action.notify.sipua.unregister.begin".equals(action)) {
				sipuaUnregister();
			}
			else if ("action.notify.sipua.unregister.result".equals(action)) {
				// A missing extra reads as -1, which in UNREGISTERING is reported as a logout
				// failure.
				int result = (intent != null) ? intent.getIntExtra("Result", -1) : SIPUA_UNREGISTER_SUCCESS;
				onRegisterResult(result);
			}		            
			else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != mgr) {
					NetworkInfo[] info = mgr.getAllNetworkInfo();
					
					Log.d(TAG, "=============== network info ===============");
					boolean bIsConnected = false;
					String networkName = "";
					// Stops at the first connected network, so networkName is that network's
					// Type_Subtype. With none connected it is the last one listed, or empty for an
					// empty array.
					for (int i = 0; i < info.length; i++) {
						NetworkInfo.State s = info[i].getState();
						networkName = info[i].getTypeName() + "_" + info[i].getSubtypeName();
						boolean isOn = (NetworkInfo.State.CONNECTED == s) ? true : false;
						Log.d(TAG, "network " + networkName + ": " + (isOn ? "CONNECTED" : "NOT CONNECTED"));

						if (NetworkInfo.State.CONNECTED == s) {
							bIsConnected = true;
							break;
						}
					}
					Log.d(TAG, "=============== network info ===============");
					Log.d(TAG, "last state: [" + mNetworkName + "|" + (mNetworkConnState ? "ON" : "OFF") + "], current state: ["
									+ networkName + "|" + (bIsConnected ? "ON" : "OFF") + "]");

					// Local copies with the same values as the class constants.
					final int WIFI_AP_STATE_ENABLED = 13;
					final int WIFI_AP_STATE_ENABLING = 12;
					Log.d(TAG, "=============== AP info ===============");
					int ap_state = getWifiAPState();
					if (ap_state == WIFI_AP_STATE_ENABLING || ap_state == WIFI_AP_STATE_ENABLED) {
						bIsConnected = true;
					}
					Log.d(TAG, "=============== AP info ===============");
					
					// A changed or unset name is handled as a switch: first a disconnect if the
					// old network was up, then a connect if the new one is up. For example, with
					// stored WIFI_ on and now MOBILE_LTE connected, it closes and then calls
					// onNetworkConnected.
					if (mNetworkName == null || mNetworkName.length() <= 0
							|| mNetworkName.compareTo(networkName) != 0) {
						/*
				    	 * if the network is changed(such 4GWifi<->AP<->public AP<->4GWifi),
				    	 * then close sipua to prevent system crash!!!
				    	 */
						if (mNetworkConnState) {
							onNetworkDisconnected();
						}
						
						// Cleared first, so a disconnected result leaves no name and the next
						// event is again treated as a change.
						mNetworkName = null;
						mNetworkConnState = false;						
						if (bIsConnected) {
					    	mNetworkName = networkName;
							mNetworkConnState = bIsConnected;
							onNetworkConnected();
						}
					}
			    	else if (mNetworkConnState && !bIsConnected) {
		    			onNetworkDisconnected();
		    			mNetworkName = networkName;
						mNetworkConnState = bIsConnected;
			    	}
			    	else if (!mNetworkConnState && bIsConnected) {
			    		mNetworkName = networkName;
						mNetworkConnState = bIsConnected;
			    		onNetworkConnected();
			    	}
				}
			}
		}
	};
	
	/**
	 * Synchronized on the service, so the four listener callbacks never overlap. The listener is
	 * read at call time, so it can be set or cleared at any moment.
	 */
	private synchronized void onLoginResult(int resultCode, String resultDesc) {
		if (mOnLoginStateListener != null) {
			mOnLoginStateListener.onLoginResult(resultCode, resultDesc);
		}
	}
	
	private synchronized void onLogoutResult(int resultCode, String resultDesc) {
		if (mOnLoginStateListener != null) {
			mOnLoginStateListener.onLogoutResult(resultCode, resultDesc);
		}
	}
	
	/**
	 * Static, so callers can set listeners before the service starts and keep them across
	 * instances.
	 */
	private static OnLoginStateListener mOnLoginStateListener;
	private static SipUaServiceListener mSipUaServiceListener;
	
	private synchronized void onSipUaWillClose() {
		if (mSipUaServiceListener != null) {
			mSipUaServiceListener.onSipUaWillClose();
		}
	}

	private synchronized void onSipUaWillDestroy() {
		if (mSipUaServiceListener != null) {
			mSipUaServiceListener.onSipUaWillDestroy();
		}
	}
}
