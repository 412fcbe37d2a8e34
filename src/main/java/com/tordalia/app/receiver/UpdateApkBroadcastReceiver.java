/*
 * Relays a broadcast to the APK update service by copying its file_path extra into a new service
 * intent; the update service sends this action to retry failed downloads.
 */
package com.tordalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.app.service.UpdateAPKService;

public class UpdateApkBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tordalia.app.receiver.UpdateApk";
	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getStringExtra("file_path");
		
		Intent serviceIntent=new Intent(context,UpdateAPKService.class);
		serviceIntent.putExtra("file_path",path);
		context.startService(serviceIntent);
	}

}
