/*
 * Keeps a single static Toast that every call cancels and replaces, and touches it only on the
 * main thread. Calls made on the main thread run at once, and calls from other threads are posted
 * to a main-looper Handler. The text comes from the caller or from a string resource of the
 * platform's application.
 */
package com.lannoria.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lannoria.platform.ZGPlatform;

/**
 * App-wide toasts, callable from any thread without a Context: they use the application and run
 * on the main looper. A new toast replaces the one still showing.
 */
public class ZenToast {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read or written on the main thread, so it needs no lock.
     */
    private static Toast sToast;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT/LENGTH_LONG, or milliseconds (above 2000 shows long). */
    public static void showToast(String msg, int duration) {
        show(ZGPlatform.getInstance().getApp(), msg, duration, false);
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Context app = ZGPlatform.getInstance().getApp();
        // If there is no application yet, the resource call shows nothing.
        if (app != null) {
            showToast(app.getString(resId), duration);
        }
    }

    /** Platform-styled toast (centred). */
    public static void showCustomToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    /** Plain system toast. */
    public static void showCustomSystemToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    /** Hides the toast still showing, e.g. when the activity stops. */
    public static void dismiss(Activity activity) {
        // Posted even when called on the main thread, so a toast still queued before this call is
        // cancelled too.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(final Context context, final String msg, int duration, final boolean centred) {
        // A null context or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Example: LENGTH_LONG or 3500 gives a long toast, while LENGTH_SHORT, 1500 or 2000 gives
        // a short one.
        final int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                // Using the application context keeps the toast from holding on to an activity.
                sToast = Toast.makeText(context.getApplicationContext(), msg, length);
                if (centred) {
                    sToast.setGravity(Gravity.CENTER, 0, 0);
                }
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }
}
