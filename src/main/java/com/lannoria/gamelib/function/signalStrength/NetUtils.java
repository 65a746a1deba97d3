/*
 * Classifies the active network through ConnectivityManager. A missing service, no active network
 * or a disconnected one counts as 1, and any connected type other than Wi-Fi, ethernet included,
 * counts as 3.
 */
package com.lannoria.gamelib.function.signalStrength;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type for ZGSignalStrength: 1 not connected, 2 Wi-Fi, 3 mobile data.
 */
public class NetUtils {
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
    }
}
