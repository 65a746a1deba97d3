/*
 * Logs, for each requested permission, whether it was granted; it neither grants nor retries
 * anything.
 */
package com.lannoria.common.utils;

import android.content.pm.PackageManager;

import com.zengamelib.log.ZGLog;

/**
 * Runtime-permission results of the game activity.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    public static void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // The loop stops at the shorter array, so mismatched lengths never index past the end, and
        // null arrays return early.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            ZGLog.i(TAG, "request " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
