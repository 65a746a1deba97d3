// Stand-in for China Mobile's analytics agent (com.chinaMobile.MobclickAgentPlus): records the activity it is resumed and paused with.
package com.chinaMobile;

import android.app.Activity;

public class MobclickAgentPlus {
    private static Activity sResumed;

    public static void onResume(Activity activity) {
        sResumed = activity;
    }

    public static void onPause(Activity activity) {
        if (sResumed == activity) {
            sResumed = null;
        }
    }
}
