/*
 * Fetches pending messages once per start: onStart runs a task on a new thread that posts a
 * msgList query with the stored push id. The task shows one notification per returned message,
 * records unread counts in MyApplication.messageCounts and broadcasts com.tordalia.msg.receiver
 * when their total is positive. The binder only passes transactions to the default handling.
 */
package com.tordalia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.network.OFHttpWork;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@SuppressLint("DefaultLocale")
public class MessageService extends Service{
	private final static String TAG = "cxz.MessageService";
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};


	private Runnable task = new Runnable() {
		public void run() {
			// The query is carried in the URL, and the POST body is empty.
			String strUrl = MyApplication.APP_URL+"?q=msgList&pushId="+MyApplication.getPref().pushId+"&appName=dongfengguanjia";
			Logs.d(TAG,"url="+strUrl);
			String[] response = OFHttpWork.postResponse(strUrl, "");
			// Element 0 equal to "0" is taken as success, with the body in element 1; any other
			// result skips all processing.
			if (response[0].equals("0")) {
				Logs.d(TAG,response[1]);
				try {
					JSONObject result = new JSONObject(response[1]);
					// Only result "0" is processed; a message without msgType makes getString
					// throw, which aborts the remaining messages and the counts.
					if(result.has("result") && result.getString("result").equals("0")){
						JSONArray jArray = result.getJSONArray("msgList");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							String msg = "";
							if(obj.has("msg")){
								msg = obj.getString("msg");
							}
							showNotification(obj.toString(),obj.getString("msgType"),msg);
						}
						int sum = 0;
						if(result.has("count")){
							JSONArray cArray = result.getJSONArray("count");
							if(MyApplication.messageCounts==null)
								MyApplication.messageCounts = new HashMap<String,Integer>();
							// The array index becomes the map key as a string, so counts [2,0,5]
							// give keys "0", "1", "2"; keys left from longer earlier arrays stay.
							for (int i = 0; i < cArray.length(); i++) {
								int count = cArray.getInt(i);
								MyApplication.messageCounts.put(""+i, count);
							}
							sum = MyApplication.getMessageAllCount();
						}
						// sum stays 0 when the count array is absent, so no broadcast goes out
						// then.
						if(sum>0){
							Intent intent = new Intent("com.tordalia.msg.receiver");
							sendBroadcast(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void showNotification(String msgBody,String msgType,String msgContent) {
		NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);
		
		// A tap sends a broadcast carrying the message type and its full JSON rather than
		// launching an activity.
		Intent intent = new Intent("com.tordalia.app.noti.msg.click");
		intent.putExtra("msgType", msgType);
		intent.putExtra("msgBody", msgBody);

		// Each notification gets a new request code, so with FLAG_UPDATE_CURRENT each click intent
		// keeps its own extras.
		PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), ++MyApplication.notificationNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(getBaseContext())
				// 设置状态栏内的小图标
				.setSmallIcon(R.drawable.cxz_ic_launcher)
				// 设置状态栏里面的提示文字
				.setWhen(System.currentTimeMillis()).setContentInfo(msgContent)
				// 设置标题
				.setContentTitle(getString(R.string.notifications))
				// 设置点击后跳转意图
				.setContentIntent(pending).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击去除通知
		
		notification.defaults = notification.DEFAULT_ALL;
		// 发送状态栏通知; id 是标识符用于区分通知
		nm.notify(++MyApplication.notificationNum, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The network call runs off the main thread; each start spawns its own thread, and runs
		// may overlap.
		new Thread(task).start();
		super.onStart(intent, startId);
	}

}
