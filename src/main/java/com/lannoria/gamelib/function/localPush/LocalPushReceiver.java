/*
 * Builds and posts the notification when an alarm from LocalPushAgent fires, reading id, title and
 * content from the intent extras. The same id serves as the notification id and as the request
 * code of the tap intent, so a later push with that id replaces the notification already shown.
 */
package com.lannoria.gamelib.function.localPush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the local notification LocalPushAgent scheduled; tapping it opens the app.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "local_push_id";
    static final String EXTRA_TITLE = "local_push_title";
    static final String EXTRA_CONTENT = "local_push_content";
    private static final String CHANNEL = "zg_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating an existing channel again does nothing,
            // so it can be done on every broadcast.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = intent.getIntExtra(EXTRA_ID, 0);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Falls back to a system icon when the application declares none, because a notification
        // cannot be posted without a small icon.
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        // With no launch activity the notification still shows, and a tap only dismisses it
        // through auto-cancel.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());
    }
}
