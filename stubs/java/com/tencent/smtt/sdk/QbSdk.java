// Stand-in for the Tencent X5/TBS SDK entry (com.tencent.smtt.sdk.QbSdk): no X5 core, the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Used);
    }

    /**
     * Answers at once with X5 unused, whereas TBS initialises asynchronously.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void forceSysWebView() {
    }
}
