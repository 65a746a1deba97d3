/*
 * Turns each analytics call into a call on ThirdSdkReflect.invoke and reads the SDK name from base
 * info on every call, so a changed setting applies to the next event. The type arrays list
 * int.class and double.class, the primitive types, while the value arrays hold their boxed forms.
 * Every result is discarded.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lannoria.platform.ZGPlatform;

import java.util.HashMap;

/**
 * Forwards analytics calls to the singleton of the SDK named by the base info's analytics setting
 * (e.g. UMGAME, reached through the no-arg getInstance). Without one, or when the SDK lacks a
 * method, the call does nothing.
 */
public class ThirdSdkAnalytics {

    public void initApp(Application app) {
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{app});
    }

    public void onEvent(Context context, String eventId) {
        invoke("onEvent", new Class<?>[]{Context.class, String.class}, new Object[]{context, eventId});
    }

    /**
     * The declared parameter type is HashMap, not Map, so the call is looked up with HashMap.
     */
    public void onEvent(Context context, String eventId, HashMap<String, String> values) {
        invoke("onEvent", new Class<?>[]{Context.class, String.class, HashMap.class},
                new Object[]{context, eventId, values});
    }

    public void startLevel(String level) {
        invoke("startLevel", new Class<?>[]{String.class}, new Object[]{level});
    }

    public void failLevel(String level) {
        invoke("failLevel", new Class<?>[]{String.class}, new Object[]{level});
    }

    public void finishLevel(String level) {
        invoke("finishLevel", new Class<?>[]{String.class}, new Object[]{level});
    }

    /**
     * Example: buy("gem", 5, 1.5) sends the types String, int and double with the values "gem", 5
     * and 1.5, boxed as Integer and Double.
     */
    public void buy(String item, int number, double price) {
        invoke("buy", new Class<?>[]{String.class, int.class, double.class}, new Object[]{item, number, price});
    }

    public void use(String item, int number, double price) {
        invoke("use", new Class<?>[]{String.class, int.class, double.class}, new Object[]{item, number, price});
    }

    public void bonus(String item, int number, double price, int trigger) {
        invoke("bonus", new Class<?>[]{String.class, int.class, double.class, int.class},
                new Object[]{item, number, price, trigger});
    }

    public void reportError(Context context, String error) {
        invoke("reportError", new Class<?>[]{Context.class, String.class}, new Object[]{context, error});
    }

    public void onPageDisAnalytic(Context context, String cancelInfo) {
        invoke("onPageDisAnalytic", new Class<?>[]{Context.class, String.class}, new Object[]{context, cancelInfo});
    }

    public void onCustomAnalytic(Context context, String key, String value) {
        invoke("onCustomAnalytic", new Class<?>[]{Context.class, String.class, String.class},
                new Object[]{context, key, value});
    }

    /**
     * getApp().getBaseInfo() is dereferenced on each call, so ZGPlatform's app must be set up
     * before any analytics call.
     */
    private Object invoke(String method, Class<?>[] types, Object[] values) {
        return ThirdSdkReflect.invoke(ZGPlatform.getInstance().getApp().getBaseInfo().getAnalytics(),
                method, types, values);
    }
}
