/*
 * Keeps the application context and the system DownloadManager in static fields; both stay null
 * until initApp runs.
 */
package com.zengamelib.download;

import android.app.DownloadManager;
import android.content.Context;

public class ZGDownLoadUtils {
    private static Context sApp;
    private static DownloadManager sManager;

    /** Binds the library's downloads to the application and the system DownloadManager. */
    public static void initApp(Context app) {
        // Only the application context is stored, so an Activity passed in is not held beyond its
        // life.
        sApp = app.getApplicationContext();
        sManager = (DownloadManager) sApp.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
