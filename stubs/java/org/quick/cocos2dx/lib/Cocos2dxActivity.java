// Stand-in for the quick-cocos2d-x (Lua) engine activity (org.quick.cocos2dx.lib.Cocos2dxActivity).
package org.quick.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    /** Puts the engine's GL view into the container with this id of the current layout. */
    public void initWithLayout(int containerViewId) {
        // No renderer is set, so nothing is drawn, unlike the engine's view with its
        // Cocos2dxRenderer.
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        ViewGroup container = (ViewGroup) findViewById(containerViewId);
        container.addView(mGLSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /** The Lua game's resources live in the engine; nothing to load here. */
    public void initRes() {
    }
}
