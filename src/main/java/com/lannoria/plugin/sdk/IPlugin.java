/*
 * Account and payment contract for a channel SDK. Every operation except exit reports through an
 * IPluginCallback, while exit answers at once with a boolean.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.model.ZenPayInfo;

import org.json.JSONObject;

/**
 * Account and payment contract of a channel SDK.
 */
public interface IPlugin {
    void init(Context context, IPluginCallback callback, JSONObject config);

    void login(Context context, IPluginCallback callback, JSONObject config);

    void logout(Context context, IPluginCallback callback);

    void switchAccount(Context context, IPluginCallback callback);

    /**
     * The pay helpers call ThirdSdkDispatcher.pay with the same argument order, passing their
     * payment id as pid.
     */
    void pay(Context context, IPluginCallback callback, JSONObject orderInfo, String pid, ZenPayInfo payInfo);

    boolean exit(Context context, boolean isSystemExit);
}
