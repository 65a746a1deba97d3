/*
 * Forwards game analytics to Umeng's MobclickAgent and UMGameAgent as a singleton plugin. init
 * starts the game agent, turns off automatic activity duration tracking so pages are timed by hand
 * under the package name, and posts ON_SDK_INIT to mHandler. onResume posts ON_ACTIVITY_RESUME and
 * starts page timing. mHandler calls UMGameAgent.onResume only once both messages have arrived,
 * and it sets showSprite so that onPause pairs that call with UMGameAgent.onPause. The event, pay,
 * item, bonus and level methods pass their arguments straight through.
 */
package com.lannoria.umgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lannoria.plugin.sdk.IActivity;
import com.lannoria.plugin.sdk.IAnalytics;
import com.lannoria.plugin.sdk.IAnalyticsGame;
import com.zengamelib.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPartySdk implements IActivity, IAnalytics, IAnalyticsGame {
    public static final int ON_SDK_INIT = 1;
    /**
     * Message codes for mHandler; they must stay distinct because the handler keys its flags by
     * msg.what.
     */
    public static final int ON_ACTIVITY_RESUME = ON_SDK_INIT + 1;

    private static ThirdPartySdk sInstance;

    public static synchronized ThirdPartySdk getInstance() {
        if (null == sInstance) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    /**
     * Package name used as the page name in onPageStart and onPageEnd; it is null until init runs.
     */
    private String mPageName;
    /**
     * Becomes true the first time both init and a resume have been seen and is never reset, so
     * onPause calls UMGameAgent.onPause from then on.
     */
    private boolean showSprite;

    @Override
    public void initApp(Application myApplication) {
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
        UMGameAgent.setDebugMode(false);
        UMGameAgent.init(context);
        // Automatic activity tracking is off so that the manual onPageStart and onPageEnd calls in
        // onResume and onPause define page time.
        MobclickAgent.openActivityDurationTrack(false);

        mPageName = AndroidUtils.getPackageName(context);
        // The context is cast to Activity, so init must be given an Activity; the handler may
        // later pass it to UMGameAgent.onResume.
        mHandler.sendMessage(mHandler.obtainMessage(ON_SDK_INIT, (Activity) context));
    }

    @Override
    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    @Override
    public void onEvent(Context context, String eventId,
                        HashMap<String, String> properties) {
        MobclickAgent.onEvent(context, eventId, properties);
    }

    @Override
    public void onEvent(Context context, String eventId, String label,
                        HashMap<String, String> properties) {
        MobclickAgent.onEvent(context, eventId, properties);
    }

    @Override
    public void onEventValue(Context context, String eventId,
                             Map<String, String> attributes, int duration) {
        MobclickAgent.onEventValue(context, eventId, attributes, duration);
    }

    @Override
    public void pay(double cash, double coin, int source) {
        UMGameAgent.pay(cash, coin, source);
    }

    @Override
    public void pay(double cash, String item, int amount, double price,
                    int source) {
        UMGameAgent.pay(cash, item, amount, price, source);
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(double coin, int source) {
        UMGameAgent.bonus(coin, source);
    }

    @Override
    public void bonus(String item, int amount, double price, int source) {
        UMGameAgent.bonus(item, amount, price, source);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void failLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void finishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void reportError(Context context, String error) {
        UMGameAgent.reportError(context, error);
    }

    /**
     * A class implementation of IActivity inteface
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if (null != mHandler) {
            // Posted rather than run directly, so the combined init-and-resume check happens on
            // the handler's thread in message order.
            mHandler.sendMessage(mHandler.obtainMessage(ON_ACTIVITY_RESUME, activity));
        }

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        if (showSprite) {
            UMGameAgent.onPause(activity);
        }

        // Uses the same page name as onResume, closing the page timing opened there.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onKillProcess(Activity activity) {
        MobclickAgent.onKillProcess(activity);
    }

    // Resumes the game agent only once both SDK init and an activity resume have been seen
    protected Handler mHandler = new Handler(new Handler.Callback() {
        // Remembers every message code seen; it lives in the callback, so it is shared by all
        // messages of this handler and is never cleared.
        SparseArray<Boolean> flags = new SparseArray<Boolean>();

        @Override
        public boolean handleMessage(Message msg) {
            // Flags are set before the check, so the message that completes the pair passes it.
            // Example: init posts 1 and sets flag 1 with nothing else happening, then a resume
            // posts 2 and sets flag 2, and only that second message calls UMGameAgent.onResume, as
            // does every later resume.
            flags.put(msg.what, true);
            switch (msg.what) {
                case ON_SDK_INIT:
                case ON_ACTIVITY_RESUME:
                    if (flags.get(ON_SDK_INIT, false) && flags.get(ON_ACTIVITY_RESUME, false)) {
                        showSprite = true;
                        UMGameAgent.onResume((Activity) msg.obj);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
}
