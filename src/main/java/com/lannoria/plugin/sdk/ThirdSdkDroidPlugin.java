/*
 * Reaches an optional droid plugin class by reflection: the constructor loads and instantiates it
 * once, and every public method forwards through invoke with exact parameter types. Methods that
 * return a value substitute a fixed default when the call yields null. Start-up goes through
 * initApp and the Context overload of attachBaseContext, while the install, lookup and delete
 * calls pass the path or package name and a state value through unchanged.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Wraps the optional com.lannoria.droidplugin.ThirdPartySdk. If the class is absent or cannot be
 * instantiated, instance stays null and every call returns its default.
 */
public class ThirdSdkDroidPlugin implements IApplication {

    private Class<?> pluginClass = null;
    private Object instance = null;

    public ThirdSdkDroidPlugin() {
        try {
            pluginClass = Class.forName("com.lannoria.droidplugin.ThirdPartySdk");
            if (pluginClass != null) {
                // newInstance needs an accessible no-argument constructor, and any failure is
                // printed and leaves instance null.
                instance = pluginClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initApp(Application ctx) {
        invoke("initApp",
                new Class<?>[]{Application.class},
                new Object[]{ctx});
    }

    /**
     * A caller whose argument has the static type Application binds to this empty overload at
     * compile time; only the Context overload below forwards to the plugin.
     */
    @Override
    public void attachBaseContext(Application ctx) {
    }

    public void attachBaseContext(Context ctx) {
        invoke("attachBaseContext",
                new Class<?>[]{Context.class},
                new Object[]{ctx});
    }

    public int installPackage(String apkPath, int state) {
        Object ret = invoke("installPackage",
                new Class<?>[]{String.class, int.class},
                new Object[]{apkPath, state});
        // Null, meaning no plugin or a failed call, becomes -100.
        return ret != null ? (Integer) ret : -100;
    }

    public PackageInfo getPackageInfo(String pkg, int state) {
        Object ret = invoke("getPackageInfo",
                new Class<?>[]{String.class, int.class},
                new Object[]{pkg, state});
        return ret != null ? (PackageInfo) ret : null;
    }

    public int deletePackage(String pkg, int state) {
        Object ret = invoke("deletePackage",
                new Class<?>[]{String.class, int.class},
                new Object[]{pkg, state});
        // Null becomes 2.
        return ret != null ? (Integer) ret : 2;
    }

    /**
     * Exceptions are swallowed, so a missing method or one that throws also returns null, and
     * passing only one of types and values makes no call.
     */
    private Object invoke(String method, Class<?>[] types, Object[] values) {
        Object result = null;
        if (instance != null && pluginClass != null) {
            try {
                if (types != null && values != null) {
                    result = pluginClass.getMethod(method, types).invoke(instance, values);
                } else {
                    if (types == null && values == null) {
                        result = pluginClass.getMethod(method).invoke(instance);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
