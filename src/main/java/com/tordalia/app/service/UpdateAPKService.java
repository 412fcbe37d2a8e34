/*
 * Downloads an APK from the URL in the file_path extra into a temp file on the IntentService
 * worker thread, then opens ShowUpdateApkActivity with the saved path. Progress goes to two
 * preference stores: is_down in download_service is 1 while the work runs and is reset in finally,
 * and download_new_apk records is_downloading, the path, a success flag and a failure counter.
 * Failures rebroadcast the UpdateApk action so that the receiver starts this service again.
 */
package com.tordalia.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tordalia.app.ui.activity.ShowUpdateApkActivity;
import com.tordalia.app.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKService extends IntentService {
	SharedPreferences sharedPreferences;
	SharedPreferences mDownloadSharedPreferences;
	public UpdateAPKService() {
		super("updateAPK");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mDownloadSharedPreferences = getSharedPreferences("download_service", MODE_PRIVATE);
		Editor edit = mDownloadSharedPreferences.edit();
		edit.putInt("is_down",1);
		edit.commit();
		sharedPreferences= getSharedPreferences("download_new_apk", MODE_PRIVATE);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("is_downloading",true);
		editor.commit();
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		String path=null;
		try {
			path = intent.getStringExtra("file_path");
			// An earlier download under the same name is deleted before the file is requested
			// again.
			File updateFile = FileUtils.createTmpFile(this,"updata.apk");
			if(updateFile.exists()){
				updateFile.delete();
			}
			file = FileUtils.createTmpFile(this,"updata.apk");
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			conn.connect();
			if(conn.getResponseCode()<400){
				int len;
				byte[] buf = new byte[256];
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				SharedPreferences.Editor editor1=sharedPreferences.edit();
				editor1.putString("is_download", "1");
				editor1.putString("path", file.getPath());
				editor1.putBoolean("is_downloading",false);
				editor1.commit();
				edit.putInt("is_down",0);
				edit.commit();
				Intent it = new Intent();
				it.putExtra("path", file.getPath());
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClass(this, ShowUpdateApkActivity.class);
				startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// download_time counts failures across runs and is not reset in this method: failures
			// 1 to 3 retry, and the fourth (time = 4) hands over to the activity.
			int time=sharedPreferences.getInt("download_time",0);
			Editor editor1=sharedPreferences.edit();
			editor1.putInt("download_time", ++time);
			editor1.putString("path", file.getPath());
			editor1.putBoolean("is_downloading",false);
			editor1.commit();
			// after more than three failures let the user decide, otherwise retry via the receiver
			if(time>3){
				Intent it = new Intent();
				it.putExtra("path", file.getPath());
				it.putExtra("file_path", path);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClass(this, ShowUpdateApkActivity.class);
				startActivity(it);
			}else{
				// The action matches UpdateApkBroadcastReceiver.ACTION, and the same URL is passed
				// on so the retry fetches the same file.
				Intent retryIntent = new Intent("com.tordalia.app.receiver.UpdateApk");
				retryIntent.putExtra("file_path", path);
				sendBroadcast(retryIntent);
			}
		}finally{
			// is_down is reset here on every outcome, including the success path that already set
			// it.
			Editor edit2 = mDownloadSharedPreferences.edit();
			edit2.putInt("is_down",0);
			edit2.commit();
			if (conn!=null) {
				conn.disconnect();
			}
			try {
				if (fos!=null) {
					fos.close();
				}
				if (is!=null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
