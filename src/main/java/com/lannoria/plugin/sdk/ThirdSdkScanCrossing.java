/*
 * Two forwarders to the SDK fixed by SDK_NAME: scan passes the Context and request code and
 * returns nothing, while generate passes the Context and content and returns the reflective result
 * as a Bitmap.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Forwards to the QR-code SDK's singleton (com.lannoria.zebracrossing.ThirdPartySdk, reached
 * through the no-arg getInstance). When it is absent, scan does nothing and generate returns null.
 */
public class ThirdSdkScanCrossing {

    private static final String SDK_NAME = "ZEBRA_CROSSING";

    /** Starts the scanner; its result comes back to the activity under requestCode. */
    public void scan(Context context, int requestCode) {
        ThirdSdkReflect.invoke(SDK_NAME, "scan", new Class<?>[]{Context.class, int.class},
                new Object[]{context, requestCode});
    }

    /** The QR code of content, or null. */
    public Bitmap generate(Context context, String content) {
        Object ret = ThirdSdkReflect.invoke(SDK_NAME, "generate", new Class<?>[]{Context.class, String.class},
                new Object[]{context, content});
        // A non-null result that is not a Bitmap throws ClassCastException here; null is returned
        // as null.
        return ret != null ? (Bitmap) ret : null;
    }
}
