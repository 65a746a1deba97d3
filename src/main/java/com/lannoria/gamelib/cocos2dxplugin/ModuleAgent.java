/*
 * Decides whether an embedded game module can run and, if so, hands it to the platform to start,
 * answering through an optional callback. Presence is the only test: every entry point goes
 * through isPresent, which needs a non-zero game id, a download folder and that game's assets on
 * disk. Nothing is ever fetched. The module is serialised to JSON with Gson for PlatEX, and every
 * failure is reported with the same error code.
 */
package com.lannoria.gamelib.cocos2dxplugin;

import android.content.Context;

import com.google.gson.Gson;
import com.lannoria.common.view.ZenToast;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.define.ZenErrorCode;
import com.zengamelib.log.ZGLog;

import org.cocos2dx.plugin.model.GameModule;

/**
 * Embedded game modules. A module is present when its package (PathManager game assets of its game
 * id) is on the device; launching a present module starts it in the running engine.
 */
public class ModuleAgent {
    private static final String TAG = "ModuleAgent";
    private static ModuleAgent sInstance;

    public static synchronized ModuleAgent getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleAgent();
        }
        return sInstance;
    }

    /**
     * onFinished receives the module name right after PlatEX.startGameModule returns.
     */
    public void launch(Context context, GameModule module, IPlatformCallback callback) {
        if (isPresent(module)) {
            PlatEX.startGameModule(context, new Gson().toJson(module));
            if (callback != null) {
                callback.onFinished(module.getModuleName());
            }
        } else {
            // Only a failed launch shows this toast; update and check report absence through the
            // callback alone.
            ZenToast.showToast("游戏模块未下载");
            error(callback, "module not present");
        }
    }

    public void update(Context context, GameModule oldModule,
            GameModule newModule, IPlatformCallback callback) {
        // The new module wins when it is present; otherwise the old one still launches, so a
        // missing update does not stop play. Only when both are absent does the callback get an
        // error.
        if (isPresent(newModule)) {
            launch(context, newModule, callback);
        } else if (isPresent(oldModule)) {
            ZGLog.i(TAG, "update not present, keeping " + oldModule.getModuleName());
            launch(context, oldModule, callback);
        } else {
            error(callback, "module not present");
        }
    }

    /** Only fetches a module; modules come with their package, so a present one needs nothing. */
    public void preload(Context context, GameModule module) {
        ZGLog.i(TAG, "preload " + (module == null ? null : module.getModuleName())
                + (isPresent(module) ? ": present" : ": not present, no download source"));
    }

    public void check(Context context, GameModule module, IPlatformCallback callback) {
        if (isPresent(module)) {
            callback.onFinished(module.getModuleName());
        } else {
            error(callback, "module not present");
        }
    }

    private static boolean isPresent(GameModule module) {
        // Order matters: a null module or game id 0 is rejected before PathManager is asked, and
        // the download folder is checked before the assets path is built.
        return module != null && module.getGameId() != 0 && PathManager.getInstance().getDownloadDir() != null
                && PathManager.getInstance().getGameAssets(module.getGameId()).exists();
    }

    private static void error(IPlatformCallback callback, String msg) {
        if (callback != null) {
            // Every failure shares this error code.
            callback.onError(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, msg);
        }
    }
}
