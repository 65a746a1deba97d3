/*
 * Every callback carries the Activity it concerns, matching Android's Activity callbacks of the
 * same names.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle of the game activity, forwarded to each plugin.
 */
public interface IActivity {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Has no Android Activity counterpart; it is a hook of this contract alone.
     */
    void onKillProcess(Activity activity);
}
