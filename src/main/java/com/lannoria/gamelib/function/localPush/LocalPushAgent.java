/*
 * Schedules and cancels one-shot alarms that send a broadcast to LocalPushReceiver with a
 * notification id, title and content. The id ties the two calls together: it is the PendingIntent
 * request code, so cancelling with the same id and an intent for the same receiver matches the
 * alarm set earlier. Bad JSON is logged and ignored.
 */
package com.lannoria.gamelib.function.localPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Local notifications the game schedules: pushMsg {"id":n,"title":..,"content":..,"delay":seconds}
 * sets an alarm that LocalPushReceiver turns into a notification; cancelPush {"id":n} removes it.
 */
public class LocalPushAgent {
    private static final String TAG = "LocalPushAgent";
    private static LocalPushAgent sInstance;

    public static synchronized LocalPushAgent getInstance() {
        if (sInstance == null) {
            sInstance = new LocalPushAgent();
        }
        return sInstance;
    }

    public void pushMsg(Context context, String json) {
        JSONObject push = JSONUtils.string2JSON(json);
        if (push == null) {
            ZGLog.e(TAG, "pushMsg: bad param " + json);
            return;
        }
        int id = push.optInt("id");
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.putExtra(LocalPushReceiver.EXTRA_ID, id);
        intent.putExtra(LocalPushReceiver.EXTRA_TITLE, push.optString("title"));
        intent.putExtra(LocalPushReceiver.EXTRA_CONTENT, push.optString("content"));
        // Delay is in seconds and clamped at zero, so a negative or absent delay fires right away;
        // delay 60 fires one minute from now.
        long at = System.currentTimeMillis() + Math.max(0, push.optLong("delay")) * 1000L;
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, at, pending(context, id, intent));
        ZGLog.i(TAG, "push " + id + " at " + at);
    }

    public void cancelPush(Context context, String json) {
        JSONObject push = JSONUtils.string2JSON(json);
        if (push == null) {
            ZGLog.e(TAG, "cancelPush: bad param " + json);
            return;
        }
        int id = push.optInt("id");
        // Extras play no part in intent matching, so a bare intent for the receiver is enough to
        // find the alarm.
        alarmManager(context).cancel(pending(context, id, new Intent(context, LocalPushReceiver.class)));
        ZGLog.i(TAG, "push " + id + " cancelled");
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pending(Context context, int id, Intent intent) {
        // With FLAG_UPDATE_CURRENT, a second push with the same id replaces the earlier extras,
        // and its alarm replaces the earlier one.
        return PendingIntent.getBroadcast(context.getApplicationContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
