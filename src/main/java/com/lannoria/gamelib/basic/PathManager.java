/*
 * Works out where game libraries, asset packages, patches, downloads, logs and OBB data live on
 * the device. A single shared instance must get init with a Context before any method that reads
 * the context or the external root. Game paths nest as {external}/Games/{gameId}, with a Patch
 * folder under it that holds full updates in {updateVersion} folders and delta updates in
 * {gameVersion}_{updateVersion} folders. Unpacked native libraries go under the app-private lib
 * directory by game id and version. Directory getters create the folder each time they are called,
 * while file getters only build a path.
 */
package com.lannoria.gamelib.basic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lannoria.platform.define.DevDefine;
import com.zengamelib.annotation.Keep;
import com.zengamelib.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description: 资源路径管理
 */
@Keep
public class PathManager {

    /**
     * Passed to Context.getDir, so the per-game library folders sit in the app's private storage
     * rather than on external storage.
     */
    private static final String LIB = "lib"; // 私有lib目录名
    /**
     * File names used inside a delta patch folder, next to each other, for the asset and library
     * patches.
     */
    private static final String LIB_PATCH = "lib.patch";
    private static final String ASSETS_PATCH = "assets.patch";
    private static final String PATCH = "Patch";

    private static final String DOWNLOAD = "Download";
    private static final String GAMES = "Games";
    private static final String LOG_DIR = "ZGLog";

    /**
     * Always passed through System.mapLibraryName, which on Android gives "libgame.so".
     */
    public static final String GAME = "game"; // 游戏库名
    public static final String ASSETS_ZIP = "assets.zip"; // 游戏包

    /**
     * Created on first getInstance with no context, so nothing works until init runs.
     */
    private static PathManager sInstance;

    private Context context;

    /**
     * Only stored here for callers to share; this class never derives or checks it.
     */
    private File loadLib; // 加载的游戏库文件
    private File loadAssets; // 加载的游戏资源文件

    private File appExternalDir; // 应用外部存储目录
    private File appDownloadDir; // 应用外部存储下载目录

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public synchronized static PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }
        return sInstance;
    }

    /**
     * 路径初始化
     */
    public void init(Context context) {
        init(context, null);
    }


    /**
     * A null external falls back to the storage-based root. The Download folder is created here at
     * once, so getDownloadDir needs no mkdirs later.
     */
    public void init(Context context, File external) {
        this.context = context;
        this.appExternalDir = external == null ? buildAppExternalFilesDir() : external;
        this.appDownloadDir = mkdirs(new File(this.appExternalDir, DOWNLOAD));
    }

    /**
     * When storage is mounted the root is {storage}/{mGameType}Game/{package}; for example, a type
     * "X" gives ".../XGame/{package}". Otherwise the app's internal files directory is used.
     */
    private File buildAppExternalFilesDir() {
        File external = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            StringBuilder build = new StringBuilder();
            build.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            build.append(File.separatorChar);
            build.append(DevDefine.mGameType + "Game");
            build.append(File.separatorChar);
            build.append(context.getPackageName());
            external = mkdirs(build.toString());
        } else {
            external = context.getFilesDir();
        }

        return external;
    }

    public File getLoadLib() {
        return loadLib;
    }

    public void setLoadLib(File loadLib) {
        this.loadLib = loadLib;
    }

    public File getLoadAssets() {
        return loadAssets;
    }

    public void setLoadAssets(File loadAssets) {
        this.loadAssets = loadAssets;
    }

    /**
     * Only builds the path and creates no file; it is null-parented until init has run.
     */
    public File getDownloadFile(String fileName) {
        return new File(getDownloadDir(), fileName);
    }

    public File getExternalFile(String fileName) {
        return new File(getExternalDir(), fileName);
    }

    /**
     * 游戏整包Assets
     */
    public File getGameAssets(int gameId) {
        return new File(getGameDir(gameId), ASSETS_ZIP);
    }

    public File getGameUpdateAssets(int gameId, int version) {
        // For example, gameId 7 and version 3 give Games/7/assets_3.zip.
        return new File(getGameDir(gameId), String.format("assets_%s.zip", version));
    }

    /**
     * 游戏加载根目录
     */
    public File getGameRootDir() {
        return mkdirs(new File(getExternalDir(), GAMES));
    }

    /**
     * 游戏目录
     */
    public File getGameDir(int gameId) {
        return mkdirs(new File(getGameRootDir(), String.valueOf(gameId)));
    }

    /**
     * 游戏更新目录
     */
    public File getPatchDir(int gameId) {
        return mkdirs(new File(getGameDir(gameId), PATCH));
    }

    /**
     * Builds the Patch path without mkdirs so that deleting does not first recreate it, though
     * getGameDir still creates the game folder.
     */
    public void deletePatchDir(int gameId) {
        File patch = new File(getGameDir(gameId), PATCH);

        this.deleteDir(patch);
    }

    /**
     * 游戏全量更新目录
     */
    public File getPatchCompleteDir(int gameId, int updateVersion) {
        // For example, update 5 resolves to Games/{gameId}/Patch/5.
        return mkdirs(new File(getPatchDir(gameId), String.valueOf(updateVersion)));
    }

    /**
     * 游戏增量更新目录 : {gameVersion}_{updateVersion}
     */
    public File getPatchDeltaDir(int gameId, int gameVersion, int updateVersion) {
        // For example, gameVersion 2 and updateVersion 5 give Patch/2_5.
        return mkdirs(new File(getPatchDir(gameId), String.format("%s_%s", gameVersion, updateVersion)));
    }

    /**
     * 游戏增量的资源
     */
    public File getPatchDeltaAssets(int gameId, int gameVersion, int updateVersion) {
        return new File(getPatchDeltaDir(gameId, gameVersion, updateVersion), ASSETS_PATCH);
    }

    /**
     * 游戏增量的库
     */
    public File getPatchDeltaLib(int gameId, int gameVersion, int updateVersion) {
        return new File(getPatchDeltaDir(gameId, gameVersion, updateVersion), LIB_PATCH);
    }

    public File getPatchCompleteAssets(int gameId, int updateVersion) {
        return new File(getPatchCompleteDir(gameId, updateVersion), ASSETS_ZIP);
    }

    public File getPatchCompleteLib(int gameId, int updateVersion) {
        // A full update ships the whole library under the same mapped name as an installed one.
        return new File(getPatchCompleteDir(gameId, updateVersion), System.mapLibraryName(GAME));
    }

    public File getGameLibDir(int gameId, int gameVersion) {
        // Same path as buildGameLibDir, but created on disk.
        return mkdirs(buildGameLibDir(gameId, gameVersion));
    }

    public void deleteGameLibDir(int gameId, int gameVersion) {
        this.deleteDir(buildGameLibDir(gameId, gameVersion));
    }

    /**
     * Gives {private lib dir}/{gameId}/{gameVersion} without touching the disk, so both the create
     * and delete paths can share it.
     */
    private File buildGameLibDir(int gameId, int gameVersion) {
        StringBuilder build = new StringBuilder();
        build.append(context.getDir(LIB, Context.MODE_PRIVATE).getAbsolutePath());
        build.append(File.separator).append(gameId);
        build.append(File.separator).append(gameVersion);

        return new File(build.toString());
    }

    public File getGameLib(int gameId, int gameVersion) {
        return new File(getGameLibDir(gameId, gameVersion), System.mapLibraryName(GAME));
    }

    public File getDefaultLib() {
        return getDefaultLib(0);
    }

    /**
     * 游戏安装包中的lib
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(9)
    public File getDefaultLib(int gameId) {
        // gameId 12 maps to "game_12", which becomes libgame_12.so; 0 keeps the plain "game". API
        // 9 and up read nativeLibraryDir, while older builds use dataDir/lib.
        String gameName = gameId != 0 ? String.format("game_%d", gameId) : GAME;
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
                ? new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(gameName))
                : new File(context.getApplicationInfo().dataDir + File.separatorChar + "lib", System.mapLibraryName(gameName));
    }

    /**
     * debug log dir now catcher log dir.
     */
    public String getLogcatDir() {
        // A folder that already exists is used even if storage is not mounted. Otherwise it is
        // created when storage is mounted, and the internal files directory is the last fallback.
        // The returned string has no trailing separator.
        StringBuilder build = new StringBuilder();
        build.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separatorChar);
        build.append(LOG_DIR)
                .append(File.separatorChar);
        build.append(context.getPackageName());
        String dir;
        if (new File(build.toString()).exists()) {
            dir = build.toString();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mkdirs(build.toString());
            dir = build.toString();
        } else {
            dir = context.getFilesDir().getAbsolutePath();
        }

        return dir;
    }

    public String getObbDir() {
        String obbDir;
        // API 11 and up use Context.getObbDir. Older builds put the path together by hand as
        // Android/obb/{package} on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            obbDir = context.getObbDir().getAbsolutePath();
        } else {
            StringBuilder build = new StringBuilder();
            build.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separatorChar);
            build.append("Android").append(File.separatorChar);
            build.append("obb")
                    .append(File.separatorChar);
            build.append(context.getPackageName());
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mkdirs(build.toString());
                obbDir = build.toString();
            } else {
                obbDir = context.getFilesDir().getAbsolutePath();
            }
        }

        return obbDir;
    }

    public File getDownloadDir() {
        return appDownloadDir;
    }

    public File getExternalDir() {
        return appExternalDir;
    }

    private File mkdirs(String path) {
        return mkdirs(new File(path));
    }

    /**
     * The result of mkdirs is ignored, and the same File is always returned.
     */
    private File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * A missing folder does nothing. An IOException is printed rather than thrown, so callers
     * cannot tell whether the delete failed part way.
     */
    private void deleteDir(File dir) {
        if (dir.exists()) {
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
