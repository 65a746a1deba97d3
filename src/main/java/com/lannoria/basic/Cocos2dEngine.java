/*
 * Bridges a Cocos2d-x activity to the platform layer through IGameEngine. The lifecycle hooks set
 * the contexts that FileManager and LannoRiaPlatformJNI use, and then build the GL view and helper
 * in initEngine. The resume and new-intent hooks pass any VIEW-intent URI to PlatEX.mSequHandler.
 * Pay, event, action, login and pay-result calls are forwarded unchanged to LannoRiaPlatformJNI,
 * except that empty login results are dropped. The JSON-driven methods either start a game
 * activity chosen by engine type, or check, install, remove and launch plugin APKs through
 * ThirdSdkDroidPlugin, reporting install outcomes to Lua.
 */
package com.lannoria.basic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.common.view.ZenToast;
import com.lannoria.gamelib.ActivityCode;
import com.lannoria.gamelib.IGameEngine;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.function.h5game.ZenH5GameActivity;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.LannoRiaPlatformLua;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkDroidPlugin;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.common.FileManager;
import org.json.JSONObject;

/**
 * Cocos2d-x side of IGameEngine. It forwards pay, event, action and login/pay callbacks to
 * LannoRiaPlatformJNI, and it launches games or plugin APKs described by JSON strings.
 */
public class Cocos2dEngine implements IGameEngine {
    private ZGPlatform mPlatform;
    private ZenBaseInfo mBaseInfo;
    private Cocos2dxActivity mActivity;
    /**
     * Static, so it holds the listener of the most recently constructed engine and can be reached
     * without an instance; each new Cocos2dEngine overwrites it.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener pCocos2dxHelperListener;

    public Cocos2dEngine(Cocos2dxActivity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        mActivity = activity;
        mPlatform = ZGPlatform.getInstance();
        mBaseInfo = mPlatform.getApp().getBaseInfo();
        pCocos2dxHelperListener = cocos2dxHelperListener;
        // Sets the engine type to COCOS_35_JNI for all of PlatEX at construction, before any
        // lifecycle hook of this engine runs.
        PlatEX.GameEngine = PlatEX.COCOS_35_JNI;
    }

    @Override
    public void onActivityCreate() {
        // Both contexts are set before initEngine runs, so FileManager and LannoRiaPlatformJNI
        // already hold the activity during engine setup.
        FileManager.getInstance().setContext(mActivity);
        LannoRiaPlatformJNI.mContext = mActivity;
        initEngine();
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
        // Reads the activity's current intent on every resume. getDataFromeJSP clears the URI once
        // it has dispatched it, so the same link is sent only once.
        getDataFromeJSP(mActivity.getIntent());
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        getDataFromeJSP(intent);
    }

    @Override
    public void onActivityDestroy() {
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void initEngine() {
        ZGLog.i("wings", "initEngine");
        // The game-check message is only queued here. The handler processes it later, not inline,
        // while the view setup below continues.
        PlatEX.mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_CHECK);
        ZenBaseInfo baseinfo = ZGPlatform.getInstance().getApp().getBaseInfo();
        // Builds the Cocos2d-x view inside the content_frame container. The GL surface view is
        // read only after this call, and PlatEX keeps a reference to it.
        mActivity.initWithLayout(R.id.content_frame);
        mActivity.getGLSurfaceView().requestFocus();
        PlatEX.setGLSurfaceView(mActivity.getGLSurfaceView());
        mActivity.initRes();
        // The helper is initialised after initRes, and the elapsed time is then stamped under
        // "CocosInit".
        Cocos2dxHelper.init(mActivity);
        TimeStatistics.appendTime("CocosInit");
        // Only debug builds report the roadmap step "200|1".
        if (baseinfo.isDebug()) {
            PlatEX.reportNewbieRoadmap(mActivity, "200|1", true);
        }

    }

    @Override
    public void enginePay(String args) {
        LannoRiaPlatformJNI.pay(args);
    }

    @Override
    public void engineOnEvent(int type, String args) {
        ZGLog.i("OnEvent", "OnEvent " + type + ": " + args);
        LannoRiaPlatformJNI.onEvent(type, args);
    }

    @Override
    public void engineAction(int type, String args) {
        LannoRiaPlatformJNI.action(type, args);
    }

    @Override
    public int getDialogResID() {
        return R.layout.cydt_loading;
    }

    @Override
    public void onLoginBack(int type, String args) {
        // Login callbacks with null or empty args are dropped. Pay callbacks below are forwarded
        // whatever their args.
        if (!TextUtils.isEmpty(args))
            LannoRiaPlatformJNI.onLoginBack(type, args);
    }

    @Override
    public void onPayBack(int type, String args) {
        LannoRiaPlatformJNI.onPayBack(type, args);
    }

    @Override
    public void onSwitchAccountBack(int type, String args) {
    }

    @Override
    public void switchGame(String params) {
        // A null result from string2JSON ends in the final toast of this method. Missing keys read
        // as 0 or "" through optInt and optString.
        JSONObject obj = JSONUtils.string2JSON(params);
        if (obj != null) {
            int isHost = obj.optInt("isHost");
            int gameId = obj.optInt("gameId");
            int gameEngine = obj.optInt("gameEngine");
            String gameSrcPath = obj.optString("gameSrcPath");
            String orientation = obj.optString("orientation");
            String h5Url = obj.optString("h5GameUrl");
            int h5Type = obj.optInt("h5Type");
            String packageName = obj.optString("packageName");
            String defaultActivity = obj.optString("defaultActivity");

            // Only a host game with a non-zero gameId is launched. Because optInt returns 0 for a
            // missing key, leaving out gameId lands in the else branch.
            if (isHost == PlatEX.HOST_GAME && gameId != 0) {//主游戏

                Intent intent = null;
                // Each engine type maps to its own activity. A gameEngine value not listed here
                // leaves intent null, which produces the error toast below.
                switch (gameEngine) {//游戏类型
                    case PlatEX.COCOS_35_JNI:
                        intent = new Intent(mActivity, CocosGameActivity.class);
                        break;

                    case PlatEX.U3D_JNI:
                        intent = new Intent(mActivity, UnityGameActivity.class);
                        break;

                    case PlatEX.LUA_JNI:
                        intent = new Intent(mActivity, LuaGameActivity.class);
                        break;

                    // Only the H5 activity receives the URL and H5 type extras.
                    case PlatEX.ZEN_H5_GAME:
                        intent = new Intent(mActivity, ZenH5GameActivity.class);
                        intent.putExtra("h5_game_url", h5Url);
                        intent.putExtra("h5_type", h5Type);
                        break;
                    case PlatEX.APK_PLUGIN:
                        // A missing archive shows a toast and returns at once, skipping both the
                        // shared error toast and the launch.
                        File file = new File(gameSrcPath);
                        if (!file.exists()) {
                            Toast.makeText(mActivity, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PackageManager pManager = mActivity.getPackageManager();
                        PackageInfo pkIfoNew = pManager.getPackageArchiveInfo(gameSrcPath, 0);
                        // An unreadable archive gives version 0, which is not greater than any
                        // non-negative installed versionCode, so an installed copy is then
                        // launched as it is.
                        int locaversioncode = pkIfoNew != null ? pkIfoNew.versionCode : 0;

                        int res;

                        // There are three outcomes. If the plugin is installed and older than the
                        // archive, it is reinstalled with flag 2 (for example, archive 5 over
                        // installed 3). If it is installed and the same or newer, it is launched
                        // directly. If it is not installed, it is installed with flag 0. After an
                        // install, a launch intent is built only when the result is 1; otherwise
                        // intent stays null and the error toast is shown.
                        if (new ThirdSdkDroidPlugin().getPackageInfo(packageName, 0) != null) {
                            PackageInfo pk = new ThirdSdkDroidPlugin().getPackageInfo(packageName, 0);
                            if (locaversioncode > pk.versionCode) {
                                res = new ThirdSdkDroidPlugin().installPackage(gameSrcPath, 2);
                                if (res == 1) {
                                    intent = new Intent();
                                    ComponentName cmpName = new ComponentName(packageName, defaultActivity);
                                    intent.setComponent(cmpName);
                                    // The plugin activity is addressed by the packageName and
                                    // defaultActivity taken from params, and it is started in a
                                    // new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                }
                            } else {
                                intent = new Intent();
                                ComponentName cmpName = new ComponentName(packageName, defaultActivity);
                                intent.setComponent(cmpName);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else {
                            res = new ThirdSdkDroidPlugin().installPackage(gameSrcPath, 0);
                            if (res == 1) {
                                intent = new Intent();
                                ComponentName cmpName = new ComponentName(packageName, defaultActivity);
                                intent.setComponent(cmpName);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            }
                        }


                        break;
                }
                if (intent == null) {
                    ZenToast.showToast("启动游戏参数错误");
                } else {
                    // Every launched intent, whether engine-based or plugin, carries the same
                    // user, channel, version, id and path extras. Orientation is added only when
                    // it is non-empty.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user_info", ZGPlatform.getInstance().getApp().getUserInfo());
                    intent.putExtra("user_info_bundle", bundle);
                    intent.putExtra("game_id", gameId);
                    intent.putExtra("game_channel", ZGPlatform.getInstance().getApp().getBaseInfo().getChannel());
                    intent.putExtra("user_json", DevDefine.mUserJson);
                    intent.putExtra("game_src_path", gameSrcPath);
                    intent.putExtra("game_version", ZGPlatform.getInstance().getApp().getBaseInfo().getGameVersion());
                    if (!TextUtils.isEmpty(orientation)) {
                        intent.putExtra("game_orientation", orientation);
                    }
                    mActivity.startActivity(intent);
                }
            } else {
                ZenToast.showToast("启动游戏参数错误");
            }

        } else {
            ZenToast.showToast("启动游戏参数缺失");
        }
    }

    @Override
    public void startApkplugGame(String params) {

    }

    @Override
    public String checkDroidApkInstall(String params) {
        // Returns the installed plugin's versionName. It returns "" when params cannot be parsed,
        // when the package is absent, or when the lookup throws.
        JSONObject obj = JSONUtils.string2JSON(params);
        String arg = "";
        if (obj != null) {
            String packageName = obj.optString("packageName");
            try {
                if (new ThirdSdkDroidPlugin().getPackageInfo(packageName, 0) != null) {
                    PackageInfo pk = new ThirdSdkDroidPlugin().getPackageInfo(packageName, 0);
                    arg = pk.versionName;
                }
            } catch (Exception e) {
            }
        }
        return arg;
    }

    /**
     * Reports through LannoRiaPlatformLua event 150 as JSON with packageName, code and reason. Code
     * 1 with a versionName means the package was already present or was just installed. Code 0
     * means a missing or unreadable file, a package-name mismatch or an install result other than 1.
     */
    @Override
    public void installDroidApk(String params) {
        JSONObject obj = JSONUtils.string2JSON(params);
        JSONObject object = new JSONObject();
        if (obj != null) {
            final String plugApkPath = obj.optString("plugApkPath");
            String packageName = obj.optString("packageName");
            try {
                object.put("packageName", packageName);
                File file = new File(plugApkPath);
                if (!file.exists()) {
                    ZenToast.showToast("文件不存在");

                    object.put("code", 0);
                    object.put("reason", "文件不存在");
                    LannoRiaPlatformLua.onEvent(JNIDefine.INSTALL_DROID_APK_EVENT, object.toString());
                    return;
                }
                // The archive's own package name must equal the requested one. This check also
                // rejects archives that PackageManager returns no info for.
                PackageManager pm = mActivity.getPackageManager();
                PackageInfo pkIfo = pm.getPackageArchiveInfo(plugApkPath, 0);

                if (pkIfo == null || !TextUtils.equals(pkIfo.packageName, packageName)) {
                    object.put("code", 0);
                    object.put("reason", "文件包名不一致");
                    LannoRiaPlatformLua.onEvent(JNIDefine.INSTALL_DROID_APK_EVENT, object.toString());

                } else {
                    // An already installed package is reported as a success with its current
                    // versionName, and it is not reinstalled.
                    if (new ThirdSdkDroidPlugin().getPackageInfo(pkIfo.packageName, 0) != null) {
                        object.put("code", 1);
                        object.put("reason", new ThirdSdkDroidPlugin().getPackageInfo(pkIfo.packageName, 0).versionName);
                        LannoRiaPlatformLua.onEvent(JNIDefine.INSTALL_DROID_APK_EVENT, object.toString());
                    } else {
                        int res = new ThirdSdkDroidPlugin().installPackage(plugApkPath, 0);
                        if (res == 1) {
                            object.put("code", 1);
                            // After a successful install, the reason is the new versionName, or
                            // the numeric result 1 if the package still cannot be found.
                            if (new ThirdSdkDroidPlugin().getPackageInfo(pkIfo.packageName, 0) != null) {
                                object.put("reason", new ThirdSdkDroidPlugin().getPackageInfo(pkIfo.packageName, 0).versionName);
                            } else {
                                object.put("reason", res);
                            }
                            LannoRiaPlatformLua.onEvent(JNIDefine.INSTALL_DROID_APK_EVENT, object.toString());
                        } else {
                            object.put("code", 0);
                            object.put("reason", res);
                            LannoRiaPlatformLua.onEvent(JNIDefine.INSTALL_DROID_APK_EVENT, object.toString());
                        }

                    }
                }
            } catch (Exception e) {
                // JSON errors are only logged, and no event 150 is sent for them.
                e.printStackTrace();
            }
        } else {
            ZenToast.showToast("安装失败，参数丢失");
        }
    }

    @Override
    public int uninstallDroidApk(String params) {
        JSONObject obj = JSONUtils.string2JSON(params);
        // Returns 2 when params cannot be parsed. Otherwise it returns the result of deletePackage
        // for packageName as it is.
        int res = 2;
        if (obj != null) {
            String packageName = obj.optString("packageName");
            res = new ThirdSdkDroidPlugin().deletePackage(packageName, 0);
        }
        return res;
    }

    @Override
    public void startGameModule(Context context, int gameId, String name) {

    }

    @Override
    public void exitGameModule(Context context) {

    }

    private void getDataFromeJSP(Intent extra) {
        String action = extra.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = extra.getData();
            if (uri != null) {
                // Clearing the data on the intent itself stops a later resume, which reads the
                // same intent again, from dispatching this URI a second time.
                extra.setData(null);
                // The full URI string travels as the message object under ON_JSP_PROTOCOL.
                Message m = PlatEX.mSequHandler.obtainMessage(ActivityCode.ON_JSP_PROTOCOL, uri.toString());
                PlatEX.mSequHandler.sendMessage(m);
            }
        }
    }

}
