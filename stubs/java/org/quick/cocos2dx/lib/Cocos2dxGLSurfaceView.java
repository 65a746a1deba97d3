// Stand-in for the quick-cocos2d-x GL view (org.quick.cocos2dx.lib.Cocos2dxGLSurfaceView); its "GL thread" is the main looper.
package org.quick.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLHandler.post(r);
    }
}
