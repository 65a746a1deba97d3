// Stand-in for the Cocos2d-x plugin file manager (org.cocos2dx.plugin.common.FileManager).
package org.cocos2dx.plugin.common;

import android.content.Context;

public class FileManager {
    private static FileManager sInstance;

    public static synchronized FileManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileManager();
        }
        return sInstance;
    }

    public void setContext(Context context) {
    }
}
