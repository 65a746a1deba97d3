/*
 * Forwards two calls to the SDK fixed by SDK_NAME and keeps no state. The name is a constant,
 * unlike the forwarders that read it from base info.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

/**
 * Forwards to the crash-report SDK's singleton (com.lannoria.bugly.ThirdPartySdk, an IException
 * reached through the no-arg getInstance). When it is absent, nothing happens.
 */
public class ThirdSdkException {

    private static final String SDK_NAME = "BUGLY";

    public void initApp(Context context) {
        ThirdSdkReflect.invoke(SDK_NAME, "initApp", new Class<?>[]{Context.class}, new Object[]{context});
    }

    public void setUserId(String userId) {
        ThirdSdkReflect.invoke(SDK_NAME, "setUserId", new Class<?>[]{String.class}, new Object[]{userId});
    }
}
