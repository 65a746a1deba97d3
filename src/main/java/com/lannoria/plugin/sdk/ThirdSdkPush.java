/*
 * Forwards to the SDK fixed by SDK_NAME. invoke is public, so callers can reach any method of that
 * SDK by name and parameter types and get its raw result.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;

/**
 * Forwards to the push SDK's singleton (com.lannoria.umessage.ThirdPartySdk, reached through the
 * no-arg getInstance). When it is absent, calls do nothing and invoke returns null.
 */
public class ThirdSdkPush {

    private static final String SDK_NAME = "UMESSAGE";

    public void initApp(Application app) {
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{app});
    }

    public Object invoke(String method, Class<?>[] types, Object[] values) {
        return ThirdSdkReflect.invoke(SDK_NAME, method, types, values);
    }
}
