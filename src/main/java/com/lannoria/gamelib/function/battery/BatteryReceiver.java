/*
 * Caches the battery charge as a percent string. It is seeded from the sticky battery broadcast at
 * registration and refreshed by each later broadcast, so callers read the last value through
 * getLevel without querying the system.
 */
package com.lannoria.gamelib.function.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the battery level (percent) from the battery broadcasts.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static BatteryReceiver sReceiver;
    private static String sLevel = "";

    /** Registers once on the application; the sticky broadcast gives the current level at once. */
    public static synchronized void register(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BatteryReceiver();
        // Registered on the application context so it outlives any activity; the returned sticky
        // intent is replayed through onReceive to seed sLevel at once.
        Intent sticky = context.getApplicationContext().registerReceiver(sReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            sReceiver.onReceive(context, sticky);
        }
    }

    public static String getLevel() {
        return sLevel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Integer percent, e.g. level 45 of scale 50 gives "90"; a missing level (-1) keeps
            // the old value.
            sLevel = String.valueOf(level * 100 / scale);
        }
    }
}
