/*
 * Shows the countdown reminder when the alarm set by CountdownService starts it: one notification
 * with a custom sound that opens CountDownActivity when tapped, followed by a CountDownTimeEvent
 * on the default EventBus.
 */
package com.tordalia.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.apai.xfinder4personal.R;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.event.CountDownTimeEvent;

import de.greenrobot.event.EventBus;

public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String content = getString(R.string.countdown_alert_note);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.cxz_ic_launcher)
                .setContentTitle(getString(R.string.countdown_noti_tilte))
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.countdown_alert));
        Intent resultIntent = new Intent(this, CountDownActivity.class);
        PendingIntent resultPendingIntent =PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each reminder replace the previous one instead of stacking.
        mNotification.notify(0, builder.build());
        // Posted from the IntentService worker thread, so subscribers using the default thread
        // mode run on that thread.
        EventBus.getDefault().post(new CountDownTimeEvent());
    }
}
