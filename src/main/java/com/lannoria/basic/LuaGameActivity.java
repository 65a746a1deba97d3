/*
 * Hosts a quick-cocos2d-x Lua game. A LuaEngine is made before the base class's onCreate, and then
 * the shared layout's content frame, the engine and the launch intent go to a GameActivityProxy.
 * Each lifecycle, intent, focus and activity-result callback reaches the base class first and the
 * proxy second, and the proxy passes it to the engine and the SDK adapters. Permission results are
 * only logged by PermissionUtils.
 */
package com.lannoria.basic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.gamelib.GameActivityProxy;
import com.lannoria.gamelib.IGameEngine;

import org.quick.cocos2dx.lib.Cocos2dxActivity;

/**
 * A quick-cocos2d-x (Lua) game switched to from the host (Cocos2dEngine.switchGame, engine 4);
 * the proxy reads the game's launch extras.
 */
public class LuaGameActivity extends Cocos2dxActivity {
    private GameActivityProxy mProxy;
    private IGameEngine mGameEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The proxy records PlatEX.GameEngine when it is constructed, so the engine must be
        // created before the proxy.
        mGameEngine = new LuaEngine(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhijian_activity_main);
        mProxy = new GameActivityProxy(this, (FrameLayout) findViewById(R.id.content_frame));
        mProxy.setGameEngine(mGameEngine);
        mProxy.onCreate(savedInstanceState, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
        // Registering the engine again after resume gives PlatEX's shared engine and type back to
        // this game if another game activity took them.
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
