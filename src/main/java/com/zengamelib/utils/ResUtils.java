/*
 * Finds resource ids by name at runtime through getIdentifier, so layouts and views can be looked
 * up without compile-time R constants.
 */
package com.zengamelib.utils;

import android.content.Context;

/** Resource ids by name in the app's own package (0 when absent). */
public class ResUtils {
    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
