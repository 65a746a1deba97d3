/*
 * Each call reads the ad plugin name from base info again and passes it, with the method name and
 * parameter types, to ThirdSdkReflect.invoke.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;

import com.lannoria.platform.ZGPlatform;

/**
 * Forwards to the singleton of the version-1 ad SDK named by the base info's adPlugin setting.
 * Without one, nothing is shown and showVideoAd returns false.
 */
public class ThirdSdkAdPlugin {

    public void initApp(Application app) {
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{app});
    }

    /** false when no video ad was shown, so the caller can fall back to an interstitial. */
    public boolean showVideoAd() {
        Object ret = invoke("showVideoAd", null, null);
        // A null result from the reflective call becomes false; anything else is unboxed as a
        // Boolean.
        return ret != null ? (Boolean) ret : false;
    }

    public void showInterstitial() {
        invoke("showInterstitial", null, null);
    }

    private Object invoke(String method, Class<?>[] types, Object[] values) {
        return ThirdSdkReflect.invoke(ZGPlatform.getInstance().getApp().getBaseInfo().getAdPlugin(),
                method, types, values);
    }
}
