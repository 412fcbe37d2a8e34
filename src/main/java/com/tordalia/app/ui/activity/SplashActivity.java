/*
 * Drives the start-up screen from permission check to login or the update flow. onCreate registers
 * a location listener and checks three permissions; once they are granted, init posts a
 * splash-image config check and an "init" request carrying the current city. uiSuccess and uiError
 * route each reply by its threadName. A successful init is parsed into preferences and then
 * auto-login opens the login or main screen, while an init error with result 511 starts the APK
 * update dialogs, which go on to the same parse-and-login step when dismissed.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckLoadingConfigNeedUpdateBean;
import com.tordalia.app.bean.CheckUpdateBean;
import com.tordalia.app.bean.LoadingConfigListForAppBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.service.UpdateAPKService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.download.OFDownloadListener;
import com.tordalia.app.utils.download.OFDownloadTask;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.ResultJson;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {
	private static final int RC_LOCATION_WRITE_READPHONE = 0;
	private static final int REQUEST_PERMISSION_READ_PHONE_CODE = 1;

	private static final int RC_SETTINGS_SCREEN = 125;
	/**
	 * The order is relied on by index: 0 is phone state, 1 is location and 2 is storage, as read
	 * by doPermission and onPermissionsGranted.
	 */
	private String[] mPermissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	InitPrefenrence mPref;
	private String currentCity;
	TextView txt_dept;
	String username;
	String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mPref = MyApplication.getInitPref();
		LocManager.getInstance().addLocationListener(mLocationListener);
		// The listener is registered before any location start, so the first fix requested from
		// init is not missed.
		LocManager.getInstance().intLocationOption();
//请求权限
		rcLocationAndPhone();
		setDept();
	}
	
	
	
	//如果配置了多单位这里会显示单位，否则是空
	private void setDept(){
		txt_dept = (TextView) findViewById(R.id.txt_dept);
		// The "depts" preference is read with an empty default, so the label keeps its layout text
		// unless a unit name was saved.
		String dept = getSharedPreferences("depts", Activity.MODE_PRIVATE).getString("dept","");
		if(!TextUtils.isEmpty(dept)){
			txt_dept.setText(dept);
		}
	}
	
	 //请求权限
		@AfterPermissionGranted(RC_LOCATION_WRITE_READPHONE)
		public void rcLocationAndPhone() {
			// The device identifiers are read only after the phone-state permission is held. They
			// are kept both in MyApplication statics and in the IMI preference so later code can
			// use either.
			if (EasyPermissions.hasPermissions(SplashActivity.this, mPermissions)) {
				MyApplication.imei = AndroidUtils.getIMEI(getApplicationContext());
				MyApplication.imsi = AndroidUtils.getIMSI(getApplicationContext());
				MyApplication.mac = AndroidUtils.getLocalMacAddress(getApplicationContext());
				Editor edt = MyApplication.getIMIPreference().edit();
				edt.putString("imei", MyApplication.imei);
				edt.putString("imsi", MyApplication.imsi);
				edt.putString("mac", MyApplication.mac);
				edt.commit();
				init();
			} else {
				// The rationale text names only the permissions that are still missing; see
				// doPermission.
				EasyPermissions.requestPermissions(SplashActivity.this, doPermission(), RC_LOCATION_WRITE_READPHONE, mPermissions);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Forward results to EasyPermissions
			EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SplashActivity.this);
		}

		@Override
		public void onPermissionsGranted(int requestCode, List<String> perms) {
			// Continue only once all permissions have been granted
			if (EasyPermissions.hasPermissions(this, mPermissions)) {
				//如果READ_PHONE_STATE权限通过了，就执行这几行
				if (EasyPermissions.hasPermissions(this, mPermissions[0])) {
					MyApplication.imei = AndroidUtils.getIMEI(getApplicationContext());
					MyApplication.imsi = AndroidUtils.getIMSI(getApplicationContext());
					MyApplication.mac = AndroidUtils.getLocalMacAddress(getApplicationContext());
					Editor edt = MyApplication.getIMIPreference().edit();
					edt.putString("imei", MyApplication.imei);
					edt.putString("imsi", MyApplication.imsi);
					edt.putString("mac", MyApplication.mac);
					edt.commit();
				}
				
				init();
			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, List<String> perms) {
			// Permanently denied permissions cannot be asked for again, so the user is sent to the
			// system settings page. The result comes back to onActivityResult with
			// RC_SETTINGS_SCREEN, which checks the permissions again.
			if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

				String string = doPermission();
				new AppSettingsDialog.Builder(this, string).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								ActivityStack.getActivityManager().AppExit();
							}
						}).setRequestCode(RC_SETTINGS_SCREEN).build().show();
			} else {
				// With no permanent denial and any permission still missing, the app exits rather
				// than start without them.
				if (!EasyPermissions.hasPermissions(SplashActivity.this, mPermissions)) {
					finish();
					ActivityStack.getActivityManager().AppExit();
				}
			}
		}

		/**
		 * Builds the rationale from the please_open text followed by one text for each missing
		 * permission, in phone, location, storage order. If the joined text ends in a comma, that
		 * comma is removed before the closing jurisdiction text is added. For example, with only
		 * location missing, the result is please_open + location_1 + jurisdiction.
		 */
		private String doPermission() {
			StringBuilder stringBuilder = new StringBuilder(getString(R.string.please_open));
			if (!EasyPermissions.hasPermissions(SplashActivity.this, mPermissions[0])) {
				stringBuilder.append(getString(R.string.phone_1));
			}
			if (!EasyPermissions.hasPermissions(SplashActivity.this, mPermissions[1])) {
				stringBuilder.append(getString(R.string.location_1));
			}
			if (!EasyPermissions.hasPermissions(SplashActivity.this, mPermissions[2])) {
				stringBuilder.append(getString(R.string.storage_space));
			}
			String string = stringBuilder.toString();
			if (string.endsWith(",")) {
				string = string.substring(0, string.length() - 1);
			}

			string += getString(R.string.jurisdiction);
			return string;
		}
	 
	 /**
	  * Set to true so the first location callback triggers netInit. It is cleared once that has
	  * happened, or cleared up front when a saved city lets netInit run at once.
	  */
	 private boolean isLocation = true;
	 private void init(){
		 // The splash-config check is sent on both branches and runs independently of the init
		 // request.
		 checkLoadingConfigNeedUpdate();
		 //如果没有保存currenetCity则说明是第一次打开app，需要根据定位结果请求init
		 if (TextUtils.isEmpty(Utils.getCurrentCityName(SplashActivity.this))) {
			 // With no saved city, netInit waits until the listener reports a fix or a failure.
			 LocManager.getInstance().startLocation();
		 }else{
			 currentCity = Utils.getCurrentCityName(SplashActivity.this);
			// The saved city is used straight away, and clearing isLocation makes the listener
			// skip netInit. Location is still started so the location manager gets a fresh fix.
			isLocation = false;
				LocManager.getInstance().startLocation();
				netInit();
		 }
	 }
	 
	 @Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	
	 /**
	  * Only the first callback while isLocation is set leads to netInit, so repeated fixes send a
	  * single init request. On failure the city stays as it was and netInit sends an empty string.
	  */
	 LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

			@Override
			public void onLocation(AMapLocation location) {
				if (isLocation) {					
					isLocation = false;
					currentCity = location.getCity();
					netInit();
				}
			}

			@Override
			public void onFail() {
				if (isLocation) {					
					isLocation = false;
					netInit();
				}
			}
		};
		
		private void netInit(){
			if (CheckUtil.isStringEmpty(currentCity)) {
				currentCity = "";
			}
			
			// A null response class is passed, so uiSuccess reads the raw msg.rjson for this
			// request instead of a bean.
			netPost("init", PackagePostData.init(currentCity), null);
		}
	
	
	 /**
	  * The screen size goes out as height*width, for example "1920*1080" on a 1080x1920 portrait
	  * screen, together with the stored pushTime. The server uses these to decide whether the
	  * splash image list must be fetched again.
	  */
	 private void checkLoadingConfigNeedUpdate() { 
		 WindowManager wm = this.getWindowManager();  
		  
		 int width = wm.getDefaultDisplay().getWidth();  
		  
		 int height = wm.getDefaultDisplay().getHeight();  

		 netPost("checkLoadingConfigNeedUpdate", PackagePostData.checkLoadingConfigNeedUpdate(MyApplication.getInitPref().pushTime,"android", String.valueOf(height) + "*" + String.valueOf(width)), CheckLoadingConfigNeedUpdateBean.class);
	}

	/**
	 * Credentials come from the saved preferences. With no username, the login screen opens after
	 * a 2000 ms delay so the splash stays visible; otherwise a signin request is posted.
	 */
	private void autoLogin() {
		username = MyApplication.getPref().username;
		password = MyApplication.getPref().password;
		if (TextUtils.isEmpty(username)) {
			txt_dept.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		} else {
			netLogin(username, password);
		}
	}

	private boolean isFirstLogin() {
		return (MyApplication.getPref().firstOpen == 1);
	}

	private void netLogin(String user, String password) {
		// Besides the username and password, the stored third-party platform, open id, access
		// token and login token are sent. The third argument is always empty.
		netPost("signin", PackagePostData.appUserSignin(user, password, "",MyApplication.getPref().third_platform,MyApplication.getPref().open_id,MyApplication.getPref().access_token,MyApplication.getPref().login_token), SigninBean.class);
	}

	

	

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// A successful init means no update is required, so every download_new_apk key is reset
		// before the init body is parsed.
		if ("init".equals(msg.threadName)) {
			//初始化小于或者等于版本号的 下载状态   
			Editor edt=getSharedPreferences("download_new_apk", MODE_PRIVATE).edit();
			edt.putString("is_download", "0");
			edt.putString("path", "");
			edt.putInt("download_time", 0);
			edt.putString("is_show_up", "");
			edt.putString("is_show_up_path", "");
			edt.putString("file_path", "");
			edt.putInt("isForce", 0);
			edt.putBoolean("update_new_apk", false);
			edt.putBoolean("is_downloading", false);
			edt.commit();
			parseInit(msg.rjson);   
		} else if ("signin".equals(msg.threadName)) {
			SigninBean body = (SigninBean) msg.responsebean;
			// The login info is stored using the token from the reply, and the main tab screen
			// opens after 1000 ms.
			handlerLoginInfo(body, username, password, body.detail.loginToken, MyApplication.getPref().third_platform, MyApplication.getPref().open_id,MyApplication.getPref().access_token);
							txt_dept.postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
								startActivity(intent);
								finish();
											}
								}, 1000);
			
		}else if ("syncPushId".equals(msg.threadName)){
		}else if ("checkLoadingConfigNeedUpdate".equals(msg.threadName)) {
			CheckLoadingConfigNeedUpdateBean body = (CheckLoadingConfigNeedUpdateBean) msg.responsebean;
			//这里如果返回的是需要更新：1, 我就去重新下载列表
			if ("1".equals(body.detail.needUpdate)) {
				WindowManager wm = this.getWindowManager();  
				  
				 int width = wm.getDefaultDisplay().getWidth();  
				  
				 int height = wm.getDefaultDisplay().getHeight();  
				netPost("getLoadingConfigListForApp", PackagePostData.getLoadingConfigListForApp("android", String.valueOf(height) + "*" + String.valueOf(width)), LoadingConfigListForAppBean.class);
			}
		
		}else if ("getLoadingConfigListForApp".equals(msg.threadName)) {
			LoadingConfigListForAppBean body = (LoadingConfigListForAppBean) msg.responsebean;
			
			// The list is stored as JSON together with its pushTime. That pushTime is what the
			// next checkLoadingConfigNeedUpdate sends, so the list is refetched only when the
			// server reports a change.
			String loadingApp = new GsonBuilder().create().toJson(body.detail.dataList);
			Editor edit = InitPrefenrence.getSharedPreferences(SplashActivity.this).edit();
			edit.putString("pushTime", body.detail.pushTime);
			edit.putString("loadingApp", loadingApp);
			edit.commit();
			for (int i = 0; i < body.detail.dataList.size(); i++) {
				LoadingConfigListForAppBean.LoaddingInfo item = body.detail.dataList.get(i);
				// Each picture is saved on its own background thread.
				this.download(item.picUrl);
			}
		}
	}
	
	 /**
	  * The file name comes from Utils.getPicName. The image is copied from the image loader's disc
	  * cache when it has the file, otherwise it is streamed from the URL. It is written to the
	  * "4S" folder on external storage.
	  */
	 private void download(final String imageUrl) {

	        new Thread() {
	            @Override
	            public void run() {
	                super.run();
	                String imgName = Utils.getPicName(imageUrl);
	                BaseImageDownloader uil = new BaseImageDownloader(SplashActivity.this);
	                InputStream is = null;
	                OutputStream os = null;
	                String imagePath = "";
	                // When external storage is not mounted, imagePath stays empty. Opening the
	                // output stream then throws, which the catch below prints.
	                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	                    String sdPath = Environment.getExternalStorageDirectory() + File.separator + "4S" + File.separator;
	                    imagePath = sdPath + imgName;
	                }
	                File imageFile = new File(imagePath);
	                // Prefer the image already held in the disc cache
	                File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
	                if (file != null && file.exists()) {
	                    try {
	                        is = new FileInputStream(file);
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    try {
	                        is = uil.getStream(imageUrl, null);
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	                // When neither source gave a stream, nothing is written. Both streams are
	                // closed in the finally block, each inside its own try, so a failing close on
	                // one does not skip the other.
	                if (is != null) {
	                    try {
	                        os = new FileOutputStream(imageFile);
	                        IoUtils.copyStream(is, os, null);
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    } finally {
	                    	try {
								if (is != null) {
								    is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
	                        try {
	                            if (os != null) {
	                                os.close();
	                            }
	                        } catch (IOException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                }
	            }
	        }.start();
	    }
		

	/**
	 * Required keys are read with getString or getJSONArray, which throw if absent. The catch at
	 * the end then skips the commit and autoLogin, so start-up stops there.
	 */
	private void parseInit(ResultJson json) {
		try {
			JSONObject sysConfig = json.detail.getJSONObject("sysConfig");
			Editor edit = InitPrefenrence.getSharedPreferences(this).edit();
			String picUrlPrefix = "";
			String domainUrlPrefix = "";
			JSONArray sysCodeDictList = json.detail.getJSONArray("sysCodeDictList");
			// Only the four named dictionary categories are saved, each as its dataList JSON text;
			// any other catatoryId is ignored.
			for(int i = 0; i < sysCodeDictList.length(); i++){
				JSONObject sysCodeDictListItem = (JSONObject) sysCodeDictList.get(i);
				String catatoryId = sysCodeDictListItem.getString("catatoryId");
				if(catatoryId.equals("goods.refund.reason")){
					JSONArray dataList = sysCodeDictListItem.getJSONArray("dataList");
					edit.putString("refund_reason", dataList.toString());
				}else if (catatoryId.equals("goods.prebook.type")){
					JSONArray dataList = sysCodeDictListItem.getJSONArray("dataList");
					edit.putString("goods_prebook_type", dataList.toString());
				}else if (catatoryId.equals("goods.order.status")){
					JSONArray dataList = sysCodeDictListItem.getJSONArray("dataList");
					edit.putString("goods_order_status", dataList.toString());
				}
				else if (catatoryId.equals("app.violation.order.status")){
					JSONArray dataList = sysCodeDictListItem.getJSONArray("dataList");
					edit.putString("violation_order_status", dataList.toString());
				}
			}
			// The two prefixes are read separately and fall back to an empty string when missing,
			// so the vehicle and insurance URLs below become bare paths.
			try {
				 picUrlPrefix = sysConfig.getString("VecIconDomain");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				 domainUrlPrefix = sysConfig.getString("Domain");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json.detail.has("isSupportGuiZhouService")) {
				edit.putString("isSupportGuiZhouService", json.detail.getString("isSupportGuiZhouService"));
			}
			edit.putString("vehicle_picUrl", picUrlPrefix + sysConfig.getString("VecIconPath"));
			edit.putString("domain_Url", domainUrlPrefix);
			edit.putString("insuranceLogoPath", picUrlPrefix + sysConfig.getString("InsuranceLogoPath"));
			edit.putString("emailMsg", json.detail.getString("emailMsg"));
			edit.putString("smsMsg", json.detail.getString("smsMsg"));
			edit.putString("moreExamDetail", sysConfig.getString("moreExamDetail"));
			// Keys read with optString are stored as an empty string when missing, so they never
			// abort the parse.
			edit.putString("pinganNavi", sysConfig.optString("pinganNavi"));
			edit.putString("examTime", sysConfig.optString("examTime"));
			edit.putString("picShowInterval", sysConfig.optString("picShowInterval"));
			edit.putString("PKPicUrl", sysConfig.optString("PKPicUrl"));
			edit.putString("PKHtmlUrl", sysConfig.optString("PKHtmlUrl"));
			edit.putString("vehiclePriceAssessHtmlUrl", sysConfig.optString("vehiclePriceAssessHtmlUrl"));
			edit.putString("serviceItemHtml", sysConfig.optString("serviceItemHtml"));
			edit.putString("monthReportUrl", sysConfig.optString("monthReportUrl"));
			edit.commit();
			
			
			// mPref is reloaded after the commit so it reflects the values just written before
			// auto-login runs.
			mPref.loadPres();  

			autoLogin();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the init error reply so the update dialogs can later call parseInit on it, and
	 * showDownlaodNofi can read its update.filePath.
	 */
	private ResultJson jr;

	@Override
	public void uiError(OFNetMessage msg) {
		if ("init".equals(msg.threadName)) {
			jr = msg.rjson;
			// Result 511 starts an update check; any other init error shows a dialog that exits
			// the app.
			if (jr.result == 511) {
				getLastVersion();
			} else {
				showErrorDialog(jr.resultNote);
			}
		} else if ("signin".equals(msg.threadName)) {
			super.uiError(msg);
			// A failed auto-login falls back to the login screen.
			startActivity(new Intent(SplashActivity.this,NewLoginActivity.class));
		}else if ("checkUpdate".equals(msg.threadName)) {
			CheckUpdateBean body = (CheckUpdateBean) msg.responsebean;
			// An update error without a bean shows the note from the stored init reply. If the
			// bean's result is not 511, its own note is shown.
			if (body == null || body.result != 511){
				showErrorDialog(body == null ? jr.resultNote : body.resultNote);
				return;
			}
			if(body.result == 511){
				try{
					int isForce = body.detail.update.isForce;
					String filePath = body.detail.update.filePath;
					String latestVersion = body.detail.update.latestVersion;
					SharedPreferences sharedPreferences = getSharedPreferences("download_new_apk", MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("file_path", filePath);
					editor.putBoolean("update_new_apk", true);
					editor.putInt("isForce", isForce);
					editor.commit();
					String is_download = sharedPreferences.getString("is_download", "0");
					final String path = sharedPreferences.getString("path", "");
					File apkFile = new File(path);
					
					// An earlier download is reused only when it was marked done, the file still
					// exists and it can be installed.
					if(is_download.equals("1") && apkFile.exists() && Utils.isApkCanInstall(MyApplication.getInstance(),path)){
						PackageManager pm = getPackageManager();
						PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
						// A cached APK whose version name is missing or differs from latestVersion
						// is treated as stale: is_download is cleared and doUpdate starts over.
						if(!TextUtils.isEmpty(latestVersion) && !TextUtils.isEmpty(packageInfo.versionName)){
							if(packageInfo.versionName.equals(latestVersion)){
								final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
								dialog.setTitles(getString(R.string.update_tip));
								dialog.setMessage(getString(R.string.update_new_version));
								dialog.setPositiveButton(R.string.right_update, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Editor edit = sharedPreferences.edit();
										// Accepting only records the path and sets is_show_up.
										// Either button dismisses the dialog, and the dismiss
										// listener then resumes start-up with parseInit.
										edit.putString("is_show_up", "1");
										edit.putString("is_show_up_path", path);
										edit.commit();
										dialog.dismiss();
									}
								});
								dialog.setNegativeButton(R.string.next_steup_say, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface arg0) {
										parseInit(jr);
									}
								});
								dialog.show();
							}else{
							    Editor edt=sharedPreferences.edit();
							    edt.putString("is_download", "0");
							    edt.commit();
								doUpdate(isForce, filePath);
							}
						}else{
						    Editor edt=sharedPreferences.edit();
						    edt.putString("is_download", "0");
						    edt.commit();
							doUpdate(isForce, filePath);
						}
					}else{
						doUpdate(isForce, filePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
    	}
	}

	/**
	 * On Wi-Fi with fewer than 3 recorded download attempts, the APK is fetched in the background
	 * by UpdateAPKService and start-up continues at once. Otherwise the user is asked. Off Wi-Fi,
	 * isForce 0 gives an optional dialog and any other value gives a forced one.
	 */
	private void doUpdate(final int isForce, String filePath) {
		SharedPreferences sharedPreferences = getSharedPreferences("download_new_apk", MODE_PRIVATE);
		
		
		if(AndroidUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI){
			
			if(sharedPreferences.getInt("download_time", 0) < 3){
				SharedPreferences sp = getSharedPreferences("download_service", MODE_PRIVATE);
				int is_down_service = sp.getInt("is_down", 0);
				// The download_service is_down flag equal to 1 skips starting the service again.
				if(is_down_service != 1){
					Intent intent = new Intent(SplashActivity.this, UpdateAPKService.class);
		    		intent.putExtra("file_path", filePath);
		    		startService(intent);
		    		
				}
				parseInit(jr);
			}else{
				showDownDialog(jr);
			}
			
    	}else{
    		if(isForce == 0){
    			showDownDialog(jr);
    		}else{
    			showForceDialog(jr);
    		}
    	}
	}

	private void getLastVersion() {
		netPost("checkUpdate", PackagePostData.checkUpdate(), CheckUpdateBean.class);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		showErrorDialog(msg.errors);
	}

	/**
	 * Either button dismisses the dialog, and dismissing always runs parseInit(jr). The positive
	 * button therefore starts the download and also continues start-up.
	 */
	private void showDownDialog(final ResultJson jr) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_new_version));
		dialog.setPositiveButton(R.string.right_update, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownlaodNofi(jr);

			}
		});
		dialog.setNegativeButton(R.string.next_steup_say, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				parseInit(jr);
			}
		});
		dialog.show();
	}

	String path;
	/**
	 * The APK URL is read from update.filePath in the given reply and saved under "updata.apk". On
	 * success the path is kept in the path field and installation is handed to
	 * AndroidUtils.update.
	 */
	private void showDownlaodNofi(ResultJson json) {
		try {
			String update = json.detail.getJSONObject("update").getString("filePath");
			Log.e(TAG, "update filepath=" + update);
			OFDownloadTask downloadTask = new OFDownloadTask(this);
			downloadTask.execute(update, "updata.apk");
			downloadTask.setDownloadListener(new OFDownloadListener() {
				
				@Override
				public void onDownSucess(String path) {
					SplashActivity.this.path = path;
					AndroidUtils.update(SplashActivity.this, path);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * There is no dismiss listener here, so start-up does not continue. The OK button is disabled
	 * on its first press so only one download starts.
	 */
	public void showForceDialog(final ResultJson json) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_force_version));
		dialog.setNegativeButton("");
		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getOkButton().setEnabled(false);
				showDownlaodNofi(json);
			}
		});
		dialog.show();
	}
	
	public void showErrorDialog(String errorString) {
		// When the activity is already finishing, no dialog is shown. Otherwise the OK button
		// dismisses it and exits the whole app.
		if (!isFinishing()) {
			final OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(getString(R.string.remind));
			dialog.setMessage(errorString);
			dialog.setNegativeButton("");
			dialog.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ActivityStack.getActivityManager().AppExit();
				}
			});
			dialog.show();
		}
	}
	
	  @Override
	  protected void onDestroy() {
			// Unregistering keeps LocManager from holding and calling back into this finished
			// activity.
			if (mLocationListener != null)
				LocManager.getInstance().removeLocationListener(mLocationListener);
			super.onDestroy();
		}
	@Override
	public void onBackPressed() {
		// Back exits the app instead of returning to any screen below the splash.
		ActivityStack.getActivityManager().AppExit();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Coming back from the settings screen checks the permissions again. Request 998 with
		// RESULT_OK retries the install with the last downloaded path.
		if (RC_SETTINGS_SCREEN == requestCode) {
			rcLocationAndPhone();
		}else if (998 == requestCode && Activity.RESULT_OK == resultCode) {
			AndroidUtils.update(SplashActivity.this, path);
		}
	}
}
