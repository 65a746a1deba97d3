/*
 * Passes a Context to the voice SDK's init through ThirdSdkReflect; the SDK name is read from the
 * platform app's base info on every call.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.ZGPlatform;

/**
 * Forwards to the SDK named by the base info's voice setting. Without one, nothing happens.
 */
public class ThirdSdkVoice {

    public void init(Context context) {
        ThirdSdkReflect.invoke(ZGPlatform.getInstance().getApp().getBaseInfo().getVoice(), "init",
                new Class<?>[]{Context.class}, new Object[]{context});
    }
}
