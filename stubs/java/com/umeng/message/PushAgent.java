// Stand-in for the Umeng push agent (com.umeng.message.PushAgent): registers with a token made from the app and delivers pushes given to deliver().
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
    private static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    private static final String EXTRA_MESSAGE = "umeng_message";
    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mRegistrationId = "";
    private String mMessageChannel;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                try {
                    mClickHandler.handleMessage(ctx, new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter(ACTION_CLICK), Context.RECEIVER_NOT_EXPORTED);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setMessageChannel(String channel) {
        mMessageChannel = channel;
    }

    /** Registration answers later on the main thread, with a device token made from the app's package and channel. */
    public void register(final IUmengRegisterCallback callback) {
        // The token is computed locally and is the same on every call for a given package and
        // channel, whereas Umeng's server issues it.
        final String token = UUID.nameUUIDFromBytes((mContext.getPackageName() + "|" + mMessageChannel)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRegistrationId = token;
                callback.onSuccess(token);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setNotificationPlaySound(int mode) {
    }

    /**
     * Does nothing in this stub, whereas Umeng uses this to choose whether notifications show
     * while the app is in the foreground.
     */
    public void setNotificaitonOnForeground(boolean onForeground) {
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    /** A push arriving from the Umeng server: the message handler shows it; tapping it reaches the click handler. */
    public void deliver(String pushJson) throws JSONException {
        mMessageHandler.handleMessage(mContext, new UMessage(new JSONObject(pushJson)));
    }

    PendingIntent clickIntent(UMessage msg) {
        Intent intent = new Intent(ACTION_CLICK).setPackage(mContext.getPackageName())
                .putExtra(EXTRA_MESSAGE, msg.getRaw().toString());
        return PendingIntent.getBroadcast(mContext, msg.msg_id == null ? 0 : msg.msg_id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
