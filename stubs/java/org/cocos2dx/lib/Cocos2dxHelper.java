// Stand-in for the Cocos2d-x engine helper (org.cocos2dx.lib.Cocos2dxHelper).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
    }

    /**
     * Empty here, unlike the engine's init, which sets up helper state.
     */
    public static void init(Activity activity) {
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
