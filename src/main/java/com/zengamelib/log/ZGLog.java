/*
 * Static per-level wrappers over android.util.Log; initApp only stores the application context.
 */
package com.zengamelib.log;

import android.content.Context;
import android.util.Log;

/** The library's logger: every line goes to android.util.Log. */
public class ZGLog {
    private static Context sApp;

    public static void initApp(Context app) {
        sApp = app.getApplicationContext();
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log is never handed a null.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
