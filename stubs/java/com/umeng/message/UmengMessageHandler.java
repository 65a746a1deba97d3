// Stand-in for the Umeng push message handler (com.umeng.message.UmengMessageHandler): shows a received push as a notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String CHANNEL_ID = "umeng_push";

    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification.contentIntent == null) {
            notification.contentIntent = PushAgent.getInstance(context).clickIntent(msg);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(msg.msg_id == null ? 0 : msg.msg_id.hashCode(), notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconId(context, msg))
                .setTicker(msg.ticker)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }
}
