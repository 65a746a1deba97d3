package com.lannoria.sdk.common;

import android.util.SparseArray;

import com.lannoria.plugin.sdk.IPluginCallback;

/**
 * Hands a callback to an activity: dar stores it under a new id (sent as the "callback_id" Intent
 * extra), fra takes it back out.
 */
public class dar {
    private static final SparseArray<IPluginCallback> sCallbacks = new SparseArray<IPluginCallback>();
    private static int sNextId = 1;

    public static synchronized int dar(IPluginCallback callback) {
        int id = sNextId++;
        sCallbacks.put(id, callback);
        return id;
    }

    public static synchronized IPluginCallback fra(int id) {
        IPluginCallback callback = sCallbacks.get(id);
        sCallbacks.remove(id);
        return callback;
    }
}
