/*
 * Hosts a Unity game on a plain Activity. It makes a Unity3dEngine, inflates the shared layout and
 * drives a GameActivityProxy through the whole lifecycle as the Cocos activities do, calling the
 * base Activity first in each callback. initWithLayout places a focusable, full-size SurfaceView
 * in a chosen container. login stores the Unity receiver in the static loginObjs before it starts
 * the platform login, so the receiver is set by the time the login runs.
 */
package com.lannoria.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.gamelib.GameActivityProxy;
import com.lannoria.gamelib.IGameEngine;
import com.lannoria.platform.LannoRiaPlatformUnity;

/**
 * Hosts the Unity player with a Unity3dEngine and a GameActivityProxy. loginObjs names the Unity
 * receiver (GameObject, method) of every platform callback; the game sets it when it logs in.
 */
public class ZGUnityPlayerActivity extends Activity {
    /**
     * Static, so it outlives this activity, and each login call overwrites it. It stays null until
     * the game first calls login.
     */
    public static String[] loginObjs;
    private GameActivityProxy mProxy;
    private IGameEngine mGameEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mGameEngine = new Unity3dEngine(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhijian_activity_main);
        // The proxy takes the content frame from this layout, so setContentView must come first.
        mProxy = new GameActivityProxy(this, (FrameLayout) findViewById(R.id.content_frame));
        mProxy.setGameEngine(mGameEngine);
        mProxy.onCreate(savedInstanceState, getIntent());
    }

    /** Puts the Unity player's view into the container with this id of the current layout. */
    public void initWithLayout(int containerId) {
        // The view fills the whole container and requests focus, so key events reach it.
        SurfaceView playerView = new SurfaceView(this);
        playerView.setFocusable(true);
        ((ViewGroup) findViewById(containerId)).addView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.requestFocus();
    }

    /** Called by the Unity game: its receiver for callbacks, then the login. */
    public void login(String gameObject, String methodName) {
        // Index 0 is the GameObject name and index 1 the method name.
        loginObjs = new String[]{gameObject, methodName};
        LannoRiaPlatformUnity.login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
        // Registering again after resume gives PlatEX's shared engine and type back to this game
        // if another game activity took them.
        mProxy.setGameEngine(mGameEngine);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mProxy.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mProxy.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mProxy.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dealRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
