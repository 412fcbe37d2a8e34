/*
 * Exposes one lazily created Viewer that wraps the native base, auth and device-info bindings and
 * owns the Command, Media and StreamerInfoMgr objects. The expected order is: init loads the
 * symbol store, starts the native system and registers a connectivity receiver. setLoginInfo then
 * passes credentials once, starts the message loop, initializes the sub-objects and registers for
 * message sources 0, 15 and 32. After that, login and logout drive native auth. Incoming messages
 * reach onRecvMsg, which dispatches them by source pid to handlers that forward results to
 * whichever callbacks are set. destroy undoes this and clears isInit, so setLoginInfo can run
 * again.
 */
package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthorProgress;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

public final class Viewer implements CbpSysCb {
	private static final String TAG = "Viewer";

    private Context appContext;
    private String appVersion;

    /**
     * Shared instance, created by the first getViewer call and never reset by destroy.
     */
    private static Viewer instance = null;

    private ViewerCallback viewerCallback;

    private StreamerStateListener streamerStateListener;
    private StreamerLocationListener streamerLocationListener;
    
    private DemoCameraListCallback demoCameraListCallback;
    private boolean registRecerver;
    /**
     * Set when setAuthInfo returns 999 and read only by login; nothing in this class clears it
     * after that.
     */
    private boolean wrongPackage = false;
    /**
     * Guards setLoginInfo so native setup runs once per init/destroy cycle; destroy sets it back
     * to false.
     */
    private boolean isInit = false;
    
    /**
     * Receives replies to internal commands sent through command. A result of 2 carries the
     * location reply string, which is parsed into latitude and longitude and handed to the
     * listener stored by getStreamerLocation.
     */
    private CustomCommandListener internalCommandLister = new CustomCommandListener() {

		@Override
		public void onCustomCommandListener(long cid, int result, String respStr) {
			if (2 == result) {
				InternalCommand.StreamerLocationCommand.StreamerLocation streamerLocation = InternalCommand.StreamerLocationCommand.Get.getLocation(respStr);
				streamerLocationListener.onGetStreamerLocation(streamerLocation.latitude, streamerLocation.longitude);		
			}
		}
	};

	/**
	 * Pushes the current local IP to native auth on every connectivity-change broadcast, keeping
	 * it current after the initial push in setLoginInfo.
	 */
	private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AvsLog.i(Viewer.class, "connectionChangeReceiver : onReceive()", "network changed...");
			setLocalIp(context);
		}
	};

    private NativeBase nativeBase;
    private NativeAuth nativeAuth;
    private NativeDeviceInfo nativeDevice;

    private Command command;
    private Media media;
    private StreamerInfoMgr streamerInfoMgr;
    
    private Viewer() {
    	this.wrongPackage = false;
        this.isInit = false;

        nativeBase	= new NativeBase();
        nativeAuth	= new NativeAuth();
        nativeDevice = NativeDeviceInfo.getInstance();

        command = new Command();
    	media = new Media();
    	streamerInfoMgr = new StreamerInfoMgr();
    	
    	// Attached here and again in setLoginInfo, because destroy detaches it before tearing
    	// command down.
    	command.setInternalCommandListener(internalCommandLister);
    }
    
    /**
     * Not synchronized, so the instance is only guaranteed single when the first call comes from
     * one thread.
     */
    public static Viewer getViewer() {
    	if (null == instance) {
    		instance = new Viewer();
    	}
    	return instance;
    }
    
    /**
     * 获取控制类对象。
     */
    public Command getCommand() {
    	return command;
    }
    
    /**
     * 获取视频的编解码相关类对象。
     */
    public Media getMedia() {
    	return media;
    }
    
    /**
     * 获取连接设备相关信息管理类对象。 
     */
    public StreamerInfoMgr getStreamerInfoMgr() {
    	return streamerInfoMgr;
    }

    /**
     * sdk初始化
     * 
     * @param appContext 应用上下文环境
     * @param appVersion app本身的版本信息
     * @param sysKey 客户的key
     * @param sysSecret 客户的secret
     * @return 初始化是否成功，true：成功，false：失败
     */
	public boolean init(Context appContext, String appVersion, String sysKey, String sysSecret) {
		this.appContext = appContext;
		this.appVersion = appVersion;
		
		SymbolPersistTool.init(appContext);
		
        // A nonzero sysInit result returns before the receiver is registered, so registRecerver
        // stays false and destroy skips unregistering.
        if (0 != nativeBase.sysInit(appContext, sysKey, sysSecret)) {
            return false;
        }
        
        // The flag stops repeated init calls from registering the same receiver twice.
        if (!registRecerver) {
        	this.appContext.getApplicationContext().registerReceiver(connectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));                
        	registRecerver = true;
		}
        
        AvsLog.i(Viewer.class, "init()", "sdk init success");
		return true;
	}
	
	/**
	 *  注销整个Viewer实例
	 */
	public void destroy() {
		// An unregister failure is only logged; the flag is cleared either way so the next init
		// registers again.
		if (registRecerver) {
			try {
				appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
			} catch (Exception e) {
				AvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
			}
			registRecerver = false;
		}
		
        command.setInternalCommandListener(null);
        command.destroy();
        media.destroy();
        nativeAuth.destroy();
        CbpSys.unregisterCallBack(0, this);
        CbpSys.unregisterCallBack(15, this);
        CbpSys.unregisterCallBack(32, this);
        
        CbpSys.destroyMsgLoop();
        nativeBase.sysDestroy();

        isInit = false;
	}
	
	/**
	 * 设置登陆需要的认证信息
	 * 
	 * @param user 用户账号
	 * @param appId 应用id
	 * @param psw 用户密码
	 * @param appKey 应用key
	 */
	public void setLoginInfo(String user, long appId, String psw, String appKey) {
        // Returns with no effect once initialized; to change credentials, call destroy first.
        if (isInit) {
        	return;
        }
        
        String symbol = SymbolPersistTool.getAvsSymbol();
        // Null user, password and key become empty strings before they reach native code.
        if (null == user) {
        	user = "";
        }
        if (null == psw) {
        	psw = "";
        }
        if (null == appKey) {
        	appKey = "";
        }
        
        int result = nativeAuth.setAuthInfo(user, String.valueOf(appId), psw, appKey, symbol);
        
        // 999: wrong package
        if (999 == result) {
        	// Setup still continues below; the flag only makes login report a failure.
        	wrongPackage = true;
        }

        CbpSys.initMsgLoop();
        
        nativeAuth.init();
        command.init();
        command.setInternalCommandListener(internalCommandLister);
        media.init();
        streamerInfoMgr.init();
		
        CbpSys.registerCallBack(0, this);
        CbpSys.registerCallBack(15, this);
        CbpSys.registerCallBack(32, this);
        
        // Sends the initial local IP; later changes come through connectionChangeReceiver.
        setLocalIp(appContext);
        
        nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
        nativeDevice.setOsVersion("Android-" + Build.VERSION.RELEASE);
        
        isInit = true;
	}
	
	/**
	 * 获取sdk版本信息
	 *
	 * @return avs sdk版本信息
	 */
	public String getRvsVersion() {
		return nativeBase.getSDKVersion();
	}
	
	/**
	 * 获取用户cid
	 *
	 * @return 用户cid
	 */
	public long getCID() {
		// Returns 0 when the native cid is null or contains non-digit characters; for example,
		// "12345" gives 12345, while "ab1" gives 0.
		long ret = 0;
		if (null != nativeDevice.getCid() && TextUtils.isDigitsOnly(nativeDevice.getCid())) {
			ret = Long.valueOf(nativeDevice.getCid());
		}
		
		return ret;
	}
	
    /**
     * 设置avs回调函数对象
     * 
     * @param callback 接口对象，在onLoginResult()中返回有意义的错误码
     */
	public void setCallBack(ViewerCallback callback) {
		viewerCallback = callback;
	}
	
	/**
	 * 设置推送用的token
	 */
	public void setPushToken(String token) {
		nativeDevice.setPushToken(token);
	}
	
	/**
	 * 设置监听连接设备的在线状态回调函数对象
	 * 
	 * @param callback 接口对象
	 */
	public void setStreamerStateListener(StreamerStateListener callback) {
		streamerStateListener = callback;
	}

	/**
	 * 执行登陆动作
	 */
	public void login() {
		// Reports state 3 with error 999 through the callback, but nativeAuth.start is still
		// called afterwards.
		if (wrongPackage) {
        	if (null != viewerCallback) {
        		viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0, LoginError.valueOfInt(999));
        	}
        }
		
		nativeAuth.start();
	}
	
	/**
	 * 执行注销登陆
	 */
	public void logout() {
		nativeAuth.stop();
	}

	/**
	 * 快速连接远端设备
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @param secret 设备的验证密码
	 * @param symbol 设备的symbol
	 * @return true:成功  false:失败
	 */
	public boolean connectQuickStreamer(long cid, String secret, String symbol) {
		return 0 == nativeAuth.quickSetAvsCid(cid, secret, symbol);
	}
	
	/**
	 * 注册连接需要连的设备cid
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @param secret 设备的验证密码
	 * @param symbol 设备的symbol
	 * @return true:成功  false:失败
	 */
	public boolean connectStreamer(long cid, String secret, String symbol) {
		return 0 == nativeAuth.setAvsCid(cid, secret, symbol);
	}
	
	/**
	 * 注销连接需要连的设备cid
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @return true:成功 false:失败
	 */
	public boolean disconnectStreamer(long cid) {
		return 0 == nativeAuth.delAvsCid(cid);
	}
	/**
	 * 执行局域网内查找视频设备的动作
	 * 
	 * @param callback 接口对象，局域网查找到设备后的结果回调
	 */
	public void lanSearchStreamer(LanSearchCallback callback) {
		nativeAuth.setLanSearchResultCallback(callback);
		nativeAuth.startLansearch();
	}
	
	/**
	 * 执行停止局域网内查找视频设备的动作
	 */
	public void stopLanSearchStreamer() {
		nativeAuth.stopLansearch();
	}
	
	/**
	 * 判断设备和client是否处在一个局域网内
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @return true:在同一局域网 false:不在同一局域网
	 */
	public boolean checkSameLanNetwork(long cid) {
		return nativeAuth.checkSameLanNetWork(cid);
	}
	
	/**
	 * 获取远端设备的地理位置信息，结果以回调方式返回给用户
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @return true:成功 false:失败
	 */
	public boolean getStreamerLocation(long cid, StreamerLocationListener callback) {
		// Only one location listener is kept, so the reply goes to whichever listener was set
		// last.
		streamerLocationListener = callback;
		// The reply arrives asynchronously through internalCommandLister, not through the returned
		// boolean, which only reflects sending.
		return command.sendInternalCommand(cid, 1, 0, "GET_STREAMER_LOCATION".getBytes(), null);
	}

	/**
	 * 激活云视频服务。 
	 * 
	 * @param cid 设备的cid，相当于设备id
	 * @return true:成功 false:失败
	 */
	public boolean activateCloudService(long cid) {
		return 0 == nativeAuth.setCloudBegin(cid);
	}
	/**
	 * 设置监听结果给回调
	 * 
	 * @param callback 接口对象
	 */
	public void setDemoCameraListListener(DemoCameraListCallback callback) {
		this.demoCameraListCallback = callback;
	}
	
	public RvsPerrConnType getRvsPerrConnType(long cid) {
		return RvsPerrConnType.valueOfInt(nativeAuth.getPerrConnType(cid));
	}
	
	/**
	 * 打开或关闭调试模式
	 */
	public void setDebugEnable(boolean enable) {
		nativeBase.enableDebug(enable);
        AvsLog.enableLog(enable);
	}
	
	/**
	 * 设置局域网是否可用
	 */
	public void setLanEnable(boolean enable) {
		// Maps the flag to native status 1 for enabled and 0 for disabled.
		if (enable) {
			nativeAuth.setNetWorkStatus(1);
		} else {
			nativeAuth.setNetWorkStatus(0);
		}
	}
	
	/**
	 * 关闭日志打印
	 */
	public void closeLog() {
        nativeBase.closeLog();
	}
	
	@Override
	public int onRecvMsg(CbpMessage msg) {
		// Messages from any other source pid are ignored, and 0 is returned in every case.
		switch (msg.getSrcPid()) {
		case 0:
			handleBaseMsg(msg);
			break;
		case 15:
			handleLoginMsg(msg);
			break;
		case 32:
			handleCbrrMsg(msg);
			break;
		}
		
		return 0;
	}

	private void handleBaseMsg(CbpMessage msg) {
		switch (msg.getMsgID()) {
		case 6: {
			if (null != viewerCallback) {
				// The base-source message 6 carries the cid as string field 6, which is parsed to
				// a long before being forwarded.
				String cid = msg.getStr(6);
				viewerCallback.onUpdateCID(Long.valueOf(cid));
			}
			break;
		}
		default:
			break;
		}
	}

	private void handleLoginMsg(CbpMessage msg) {	
		switch (msg.getMsgID()) {
		case 0:
			if (null != viewerCallback) {
				LoginState state = LoginState.valueOfInt(msg.getUI(0, 0));
				
				// The app version is pushed to the native device only when the login state is
				// CONNECTED and a version was given to init.
				if (LoginState.CONNECTED == state && null != this.appVersion) {
					nativeDevice.setVersion(this.appVersion);
				}
				
				// Fields 0, 1 and 2 hold the state, progress and error id; the same values are
				// also logged as enum names.
				int progress = msg.getUI(1, 0);
				int errId = msg.getUI(2, 0);
				viewerCallback.onLoginResult(state, progress, LoginError.valueOfInt(errId));
				
				String stateStr = state.toString();
				String progressStr = AuthorProgress.valueOfInt(progress).toString();
				String errorStr = String.valueOf(LoginError.valueOfInt(errId));
				AvsLog.i(Viewer.class, "handleLoginMsg()", "LoginState = " + stateStr + "AuthorProgress = " + progressStr + "LoginError = " + errorStr);
			}
			break;
		case 2 :
			// Persists the symbol from field 0, which setLoginInfo reads back through getAvsSymbol
			// on a later run.
			SymbolPersistTool.saveAvsSymbol(msg.getStr(0));
			break;
		case 4:
			// The outer check also accepts viewerCallback, but only streamerStateListener is
			// notified.
			if (null != streamerStateListener || null != viewerCallback) {
				long cid = msg.getXXLSIZE(0, 0);
				int presenceState = msg.getUI(1, 0);
				if (null != streamerStateListener) {
					streamerStateListener.onStreamerPresenceState(cid, StreamerPresenceState.valueOfInt(presenceState));
				}
			}
			break;
		case 3:
			if (null != streamerStateListener)  {
				long cid = msg.getXXLSIZE(0, 0);
				int configState = msg.getUI(1, 0);
				streamerStateListener.onStreamerConfigState(cid, StreamerConfigState.valueOfInt(configState));
			}
			break;
		default:
			break;
		}
	}
	
	private void handleCbrrMsg(CbpMessage msg) {
		switch (msg.getMsgID()) {
		case 2: {
			if (null != demoCameraListCallback) {
				int error = msg.getUI(10, 0);
				// The error from field 10 and the handle from field 8 are passed to native auth to
				// build the camera array.
				long userData = msg.getHandle(8);
				
				DemoCameraInfo[] cameraList = nativeAuth.getDemoCamerainfo(userData, error);
		    	demoCameraListCallback.cameraList(cameraList);
			}
			break;
		}
		default:
			break;
		}
	}
	
	   
    /**
     * Called from setLoginInfo and from connectionChangeReceiver; the context argument is not
     * used.
     */
    public void setLocalIp(Context context) {
        String ip =  NetUtil.getLocalIp();
        nativeAuth.setLoacalIp(ip);
    }
}
