/*
 * Binds one ad plugin name at construction and forwards calls through ThirdSdkReflect.invoke1,
 * whereas ThirdSdkAdPlugin uses invoke. The three callback methods share one signature, so invoke2
 * builds the Context, IPluginCallback and JSONObject type list for all of them. The public methods
 * discard every result, so outcomes arrive only through the callback.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * Forwards to the named version-2 ad SDK, created per name through getInstance(String) like
 * ThirdSdkDispatcher. An unknown or null name does nothing and calls no callback.
 */
public class ThirdSdkAdPluginV2 {

    /**
     * Fixed for the object's life, so a different plugin needs a new instance.
     */
    private final String mAdPluginName;

    public ThirdSdkAdPluginV2(String adPluginName) {
        mAdPluginName = adPluginName;
    }

    public void initApp(Application app) {
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{app});
    }

    /**
     * Readiness comes back only through the callback, since this method returns nothing.
     */
    public void hasReady(Context context, IPluginCallback callback, JSONObject params) {
        invoke2("hasReady", context, callback, params);
    }

    public void showBanner(Context context, IPluginCallback callback, JSONObject params) {
        invoke2("showBanner", context, callback, params);
    }

    public void showInterstitial(Context context, IPluginCallback callback, JSONObject params) {
        invoke2("showInterstitial", context, callback, params);
    }

    private Object invoke2(String method, Context context, IPluginCallback callback, JSONObject params) {
        return invoke(method, new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class},
                new Object[]{context, callback, params});
    }

    private Object invoke(String method, Class<?>[] types, Object[] values) {
        return ThirdSdkReflect.invoke1(mAdPluginName, method, types, values);
    }
}
