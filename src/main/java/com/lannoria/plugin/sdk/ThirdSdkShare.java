/*
 * Passes a share request to the share SDK through ThirdSdkReflect under the name "SHARE", with
 * parameter types matching the SDK's share(Context, ZenShareInfo) method.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.model.share.ZenShareInfo;

/**
 * Forwards to the share SDK's singleton (com.lannoria.share.ThirdPartySdk, an IShare reached
 * through the no-arg getInstance). When it is absent, nothing is shared.
 */
public class ThirdSdkShare {

    private static final String SDK_NAME = "SHARE";

    public void share(Context context, ZenShareInfo shareInfo) {
        ThirdSdkReflect.invoke(SDK_NAME, "share", new Class<?>[]{Context.class, ZenShareInfo.class},
                new Object[]{context, shareInfo});
    }
}
