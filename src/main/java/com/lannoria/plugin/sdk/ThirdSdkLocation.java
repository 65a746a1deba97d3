/*
 * A single forwarder: initApp passes the Application to ThirdSdkReflect.invoke under the location
 * name, read from base info at call time.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;

import com.lannoria.platform.ZGPlatform;

/**
 * Forwards to the SDK named by the base info's location setting. Without one, nothing happens.
 */
public class ThirdSdkLocation {

    public void initApp(Application app) {
        ThirdSdkReflect.invoke(ZGPlatform.getInstance().getApp().getBaseInfo().getLocation(), "initApp",
                new Class<?>[]{Application.class}, new Object[]{app});
    }
}
