// Stand-in for China Mobile's analytics agent (com.chinaMobile.MobclickAgentPlus): takes the resumed and paused activity, records nothing.
package com.chinaMobile;

import android.app.Activity;

public class MobclickAgentPlus {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
