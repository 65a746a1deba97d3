/*
 * Contract for a general analytics SDK. initApp takes the Application, init takes a Context plus
 * the SDK's JSON settings, and events come through four onEvent overloads.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * General analytics plugin contract (init, events, errors).
 */
public interface IAnalytics {
    void initApp(Application app);

    void init(Context context, JSONObject sdkInitInfo);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, HashMap<String, String> properties);

    void onEvent(Context context, String eventId, String label, HashMap<String, String> properties);

    /**
     * The only method that takes a plain Map rather than a HashMap, together with an int duration.
     */
    void onEventValue(Context context, String eventId, Map<String, String> attributes, int duration);

    void reportError(Context context, String error);
}
