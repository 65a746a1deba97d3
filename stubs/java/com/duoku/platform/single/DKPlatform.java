// Stand-in for the Duoku/Baidu single-player SDK (com.duoku.platform.single.DKPlatform): init finishes (5001), exit is confirmed.
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.duoku.platform.single.callback.IDKSDKCallBack;

public class DKPlatform {
    private static final int INIT_FINISHED = 5001;
    private static DKPlatform sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new DKPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode,
                     Object arg3, Object arg4, Object arg5, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":" + INIT_FINISHED + "}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":" + INIT_FINISHED + "}");
    }

    /** The player confirms leaving the game. */
    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "{\"exit\":1}");
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
    }

    public void stopSuspenstionService(Activity activity) {
    }

    private void answer(final IDKSDKCallBack callback, final String json) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(json);
            }
        });
    }
}
