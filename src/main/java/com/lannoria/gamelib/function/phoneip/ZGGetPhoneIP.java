/*
 * Produces a dotted IPv4 string for the device. It prefers the Wi-Fi connection's address,
 * otherwise delegates to AndroidUtils, and never returns null.
 */
package com.lannoria.gamelib.function.phoneip;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zengamelib.utils.AndroidUtils;

/**
 * The device's IP address: the Wi-Fi address when Wi-Fi has one, otherwise the first IPv4 address
 * of the network interfaces, or "".
 */
public class ZGGetPhoneIP {
    private final Context mContext;

    public ZGGetPhoneIP(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getIp() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // Zero means Wi-Fi has no address, so the fallback is used.
        if (info != null && info.getIpAddress() != 0) {
            int ip = info.getIpAddress();
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        }
        String ip = AndroidUtils.getIpAddress(mContext);
        return ip == null ? "" : ip;
    }
}
