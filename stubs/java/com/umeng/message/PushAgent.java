// Stand-in for Umeng push's com.umeng.message.PushAgent (push SDK not served; no push service can be reached here):
// plain; it keeps its enabled state, gives this install a random device token (registration id), and delivers a
// push only when a test calls deliver(): a notification whose tap opens the given notify-click activity with the
// message JSON as extra "body".
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static PushAgent sInstance;
	private boolean mEnabled;
	private final String mToken = UUID.randomUUID().toString().replace("-", "");
	private static int sNextId;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) sInstance = new PushAgent();
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
	}

	/** The library counts app starts for its push statistics; nothing is sent here. */
	public void onAppStart() {
		Log.d("PushAgent", "onAppStart, push " + (mEnabled ? "enabled" : "not enabled"));
	}

	/** The device token of this install. */
	public String getRegistrationId() {
		return mToken;
	}

	/** For a test: a push arrives; returns the notification id. */
	public static int deliver(Context context, Class<? extends UmengNotifyClickActivity> target, String title, String body) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
		int id = ++sNextId;
		Intent open = new Intent(context, target).putExtra("body", body).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification n = new Notification.Builder(context, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
		nm.notify(id, n);
		return id;
	}
}
