/*
 * Contract that each game runtime implements so the host can drive it without knowing which
 * runtime is loaded. Lifecycle calls mirror the activity's own callbacks. Requests go inward as
 * JSON strings, and the login, pay and switch-account back methods carry a result code with JSON
 * data.
 */
package com.lannoria.gamelib;

import android.content.Context;
import android.content.Intent;

/**
 * One game runtime (Cocos2d-x, Lua, Unity): receives the activity lifecycle from
 * GameActivityProxy and carries platform requests and results into the game.
 */
public interface IGameEngine {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityRestart();

    void onActivityPause();

    void onActivityStop();

    void onActivityNewIntent(Intent intent);

    void onActivityDestroy();

    void initEngine();

    void enginePay(String payJson);

    void engineOnEvent(int type, String json);

    void engineAction(int type, String json);

    /** Layout id of the engine's loading dialog. */
    int getDialogResID();

    void onLoginBack(int code, String data);

    void onPayBack(int code, String data);

    void onSwitchAccountBack(int code, String data);

    void switchGame(String json);

    void startApkplugGame(String json);

    /**
     * Answers at once with a string, while installDroidApk only takes the request.
     */
    String checkDroidApkInstall(String json);

    void installDroidApk(String json);

    int uninstallDroidApk(String json);

    void startGameModule(Context context, int gameId, String moduleName);

    void exitGameModule(Context context);
}
