// Stand-in for the quick-cocos2d-x engine helper (org.quick.cocos2dx.lib.Cocos2dxHelper).
package org.quick.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    /**
     * Empty here, unlike the engine's init.
     */
    public static void init(Activity activity) {
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
