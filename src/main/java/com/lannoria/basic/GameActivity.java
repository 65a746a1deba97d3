/*
 * Main Cocos2d-x activity. It creates a Cocos2dEngine with itself as both the activity and the
 * helper listener, and hands the engine to a GameActivityProxy bound to the content_frame
 * container. Lifecycle, focus, activity-result and new-intent callbacks are then forwarded to that
 * proxy. For one game id it also forces landscape or reverse landscape from orientation events.
 * Permission results go to PermissionUtils, and destroying the activity kills the process.
 */
package com.lannoria.basic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.gamelib.GameActivityProxy;
import com.lannoria.gamelib.IGameEngine;
import com.lannoria.gamelib.function.orientation.IScreenOrientationListener;
import com.lannoria.gamelib.function.orientation.ZG_OrientationEventListener;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.ZenBaseInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * App主Activity类
 */
public class GameActivity extends Cocos2dxActivity {
    private GameActivityProxy mProxy;
    private IGameEngine mGameEngine;
    private ZenBaseInfo mBaseInfo;
    private IScreenOrientationListener mScreenOrientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //登陆事件上报:
        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.GAME_ACTIVITY, "");
        // The engine is built before super.onCreate, so it already exists when Cocos2dxActivity's
        // own creation runs. This activity is passed twice, as the activity and as its
        // Cocos2dxHelperListener.
        mGameEngine = new Cocos2dEngine(this, this);

        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);

        // The layout must be set before findViewById below, because the proxy is bound to its
        // content_frame.
        setContentView(R.layout.zhijian_activity_main);

        mBaseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();

        // rotate reads the game id as it stands at this point, before onResume replaces it with
        // the parsed app id.
        rotate();

        mProxy = new GameActivityProxy(this, (FrameLayout) findViewById(R.id.content_frame));
        mProxy.setGameEngine(mGameEngine);
        mProxy.onCreate(savedInstanceState, getIntent());
    }


    protected void rotate() {
        // Only game id 30031 gets the listener. For any other id, mScreenOrientationListener stays
        // null.
        if (mBaseInfo.getGameId() == 30031) {
            mScreenOrientationListener = new IScreenOrientationListener() {

                @Override
                public void onScreenOrientaionChanged(int newOrientation) {
                    // Orientation values 3 or 4 request landscape, and 1 or 2 request reverse
                    // landscape. The getRequestedOrientation check avoids requesting the
                    // orientation already set, and other values change nothing.
                    if ((newOrientation == 4
                            || newOrientation == 3)
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    if ((newOrientation == 1
                            || newOrientation == 2)
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            };
            ZG_OrientationEventListener.getInstance()
                    .registListener(mScreenOrientationListener);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();

        // The engine is handed to the proxy again on each resume, after proxy.onResume.
        mProxy.setGameEngine(mGameEngine);

        int gameId = 0;
        try {
            // An app id that Integer.parseInt rejects, such as "abc" or null, is logged, and 0 is
            // stored as the game id.
            gameId = Integer.parseInt(mBaseInfo.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBaseInfo.setGameId(gameId);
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
        // The orientation listener is unregistered, then the whole process is killed, so nothing
        // runs after this call.
        ZG_OrientationEventListener.getInstance().unRegistListener(mScreenOrientationListener);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionUtils after the framework handles them; they are not
        // passed to the proxy.
        PermissionUtils.dealRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
