/*
 * Decides whether embedded modules may load, judged only by the device's supported ABI list.
 */
package com.lannoria.platform.define;

import android.os.Build;

/**
 * Device checks of the platform.
 */
public class CheckControl {
    /**
     * Embedded game modules are downloaded ARM builds loaded into this process, so they are
     * forbidden on a device without an ARM ABI.
     */
    public static boolean prohibitEmbed() {
        // Any ABI whose name starts with "arm" (for example "arm64-v8a") allows embedding, and an
        // empty list forbids it.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return false;
            }
        }
        return true;
    }
}
