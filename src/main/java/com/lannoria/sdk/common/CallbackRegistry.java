/*
 * A static, synchronized map from int ids to callbacks, so an activity started with only an Intent
 * can reach its caller's callback. Each id is handed out once and each entry can be taken once.
 */
package com.lannoria.sdk.common;

import android.util.SparseArray;

import com.lannoria.plugin.sdk.IPluginCallback;

/**
 * Hands a callback to an activity: register stores it under a new id (sent as the "callback_id"
 * Intent extra), take takes it back out.
 */
public class CallbackRegistry {
    private static final SparseArray<IPluginCallback> sCallbacks = new SparseArray<IPluginCallback>();
    private static int sNextId = 1;

    public static synchronized int register(IPluginCallback callback) {
        // Ids start at 1, so an absent Intent extra read as 0 matches nothing.
        int id = sNextId++;
        sCallbacks.put(id, callback);
        return id;
    }

    public static synchronized IPluginCallback take(int id) {
        IPluginCallback callback = sCallbacks.get(id);
        // Removing on take means each callback is given out once; an unknown or already taken id
        // returns null.
        sCallbacks.remove(id);
        return callback;
    }
}
