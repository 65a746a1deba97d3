/*
 * Converts dp to whole pixels using the screen density, rounding to nearest.
 */
package com.zengamelib.utils;

import android.content.Context;

public class DeviceUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
