/*
 * Drives one progress notification for a download. createNotification prepares the manager and
 * builder, progressUpdate reposts the notification with a determinate bar, and completed or
 * showError remove it. createNotification must run first, because the other methods use the
 * builder and manager it assigns. The error message is posted under a separate ID, so it stays
 * visible after the progress notification is cancelled.
 */
package com.tordalia.app.utils.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.apai.xfinder4personal.R;
import com.tordalia.app.utils.NotificationUtils;

/**
 * Notification帮助类
 * 
 */
public class OFNotificationHelper {
    
    // Notification ID
    private int NOTIFICATION_ID = 1;
    
    private int NOTIFICATION_ERROR_ID = 2;
    
    private PendingIntent mContentIntent;
    
    // 通知管理
    private NotificationManager mNotificationManager;
    
    private Notification mNotification;
    
    private Context mContext;
    
    NotificationCompat.Builder builder;
   
    public OFNotificationHelper(Context context) {
        mContext = context;
    }
    
    /**
     * 创建通知
     */
    public void createNotification() {
        RemoteViews mRemoteViews;
        if(NotificationUtils.isDarkNotificationTheme(mContext)){
            mRemoteViews = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.of_download_notify_white);
        }else {
            mRemoteViews = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.of_download_notify_dark);
        }
        // 获取通知管理器
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 处理通知被点击的所做的事件，，自定义即可
        Intent notificationIntent = new Intent();
        // Wraps an empty Intent with request code 0 and no flags; the builder uses it as the
        // notification's content intent.
        mContentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        builder=NotificationUtils.notificationBuilder(mContext, mContentIntent, mContext.getResources().getString(com.asmack.R.string.app_name), mContext.getString(com.tordalia.network.R.string.downfileing));
    }
    
    /**
     * 用于更新通知的进度
     */
    public void progressUpdate(int percentageComplete) {
        // The maximum is fixed at 100, so percentageComplete is expected in 0 to 100; each call
        // reposts under NOTIFICATION_ID.
        builder.setProgress(100, percentageComplete, false);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
    
    /**
     * 下载完成，取消通知
     */
    public void completed() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
    
    /**
     * Cancels the progress notification first, then reuses the same builder with the failure text
     * for the error notification.
     */
    public void showError() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        builder.setContentText(mContext.getString(R.string.failed_download_file));
        Notification notification = builder.build();
        // This assignment replaces every other flag with FLAG_AUTO_CANCEL, so tapping the error
        // notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ERROR_ID, notification);

    }
}
