// Stand-in for the Cocos2d-x engine activity (org.cocos2dx.lib.Cocos2dxActivity); loads the game's native library.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    static {
        try {
            System.loadLibrary("game");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("[cocos2dx] warning: native library \"game\" not loaded: " + e.getMessage());
        }
    }

    private GLSurfaceView mGLSurfaceView;

    /** Puts the engine's GL view into the container with this id of the current layout. */
    public void initWithLayout(int containerViewId) {
        mGLSurfaceView = new GLSurfaceView(this) {
            @Override
            public void queueEvent(Runnable r) {
                // The "GL thread" of this stand-in is the main looper.
                post(r);
            }
        };
        mGLSurfaceView.setFocusable(true);
        mGLSurfaceView.setFocusableInTouchMode(true);
        ViewGroup container = (ViewGroup) findViewById(containerViewId);
        container.addView(mGLSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns a GLSurfaceView with no renderer, where the engine's activity returns its
     * Cocos2dxGLSurfaceView; null until initWithLayout runs.
     */
    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /** The game's resources live in the native side; nothing to load here. */
    public void initRes() {
    }
}
