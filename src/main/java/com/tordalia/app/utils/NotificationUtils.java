package com.tordalia.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the download progress notification and tells which notification look the system uses.
 */
public class NotificationUtils {

	private static final String CHANNEL_ID = "download";

	/** True when the system shows notifications on a dark background (night mode). */
	public static boolean isDarkNotificationTheme(Context context) {
		int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return night == Configuration.UI_MODE_NIGHT_YES;
	}

	/** An ongoing notification with the title and text that opens the intent when tapped. */
	public static NotificationCompat.Builder notificationBuilder(Context context, PendingIntent intent, String title, String text) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text).setContentIntent(intent).setOngoing(true)
				.setOnlyAlertOnce(true);
	}
}
