/*
 * Prepares the SDK when the application starts and holds its shared state: base info, user info,
 * config, proxy list, switch flags, SDK name and pay-type maps, and offline pay groups. ZGPlatform
 * reaches this state through setApp and getApp. onCreate reads the base info, sets up preferences,
 * cleans leftovers on the first start of each version name and may load a native library. It then
 * runs doAppInit unless a permission dialog is still due, in which case the public doAppInit is
 * left to a later caller. doAppInit sets up networking, images, downloads and plugins, with the
 * per-SDK plugins limited to the main process.
 */
package com.lannoria.platform;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.SDKConfig;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.model.init.WProxyAddress;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdPlugin;
import com.lannoria.plugin.sdk.ThirdSdkAdPluginV2;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkException;
import com.lannoria.plugin.sdk.ThirdSdkLocation;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.sdk.ThirdSdkVideo;
import com.zengamelib.annotation.Keep;
import com.zengamelib.download.ZGDownLoadUtils;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.SecurityUtils;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BasePrefsUtils;
import com.zengamelib.utils.ImageLoaderUtils;
import com.zengamelib.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提供初始化、以及释放SDK内部资源
 *
 */
@Keep
public class ZGApp extends ZGHelperApp {
    private static final String TAG = "ZGApp";
    /**
     * Static and process-wide. It is cleared just before the first attempt to load megjb, so a
     * later onCreate in the same process skips that load.
     */
    private static boolean notFirstInitAndGame =true;
    private ZenBaseInfo mBaseInfo;
    private boolean mFromGameCenter;
    private ZenUserInfo mUserInfo;
    private SDKConfig mSDKConfig;
    private ArrayList<WProxyAddress> mWPList;
    private SDKSwitchInfo mSDKSwitch;
    /**
     * Both maps are filled by PlatformLoader.readSdkNames in doAppInit. The getters return these same live
     * instances.
     */
    private HashMap<String, String> mSDKNameAdapter = new HashMap<String, String>();
    private HashMap<String, Integer> mPayTypes = new HashMap<String, Integer>();
    /**
     * Null until setOfflinePayGroup stores a group and builds its lists.
     */
    private OfflinePayGroup mOfflinePayGroup;

    @Override
    public void onCreate() {
        super.onCreate();

        // Computed once here and reused for the native library load and for every timing
        // checkpoint in onCreate.
        boolean isMainProcess =  inMainProcess();
        // The app registers itself with ZGPlatform first. Later lookups through
        // ZGPlatform.getInstance().getApp(), as in doAppInit, then find this instance.
        ZGPlatform.getInstance().setApp(this);
        // 获取游戏基础数据
        if (mBaseInfo == null) {
            // Read only if nothing has set it yet. The rest of onCreate dereferences mBaseInfo, so
            // readBaseInfo must yield a non-null value.
            mBaseInfo = PlatformLoader.readBaseInfo(this);
        }
        new ThirdSdkException().initApp(this);
        // 初始化BasePrfs
        BasePrefsUtils.getInstance().init(this, DevDefine.mGameType + "_game");
        initOp();
        // 当前版本首次启动时清理残留数据
        BasePrefsUtils.getInstance().saveBoolean("first_launch",
                !BasePrefsUtils.getInstance().getBoolean(AndroidUtils.getVersionName(this), false));
        // The version name serves as a preference key that turns true once this version has
        // started, and first_launch (saved just above) is its negation. For example, after an
        // update to a new version name the key is absent, so first_launch becomes true, leftovers
        // and tmp/lib are cleaned once, and the key is then set so later starts skip this.
        if(!BasePrefsUtils.getInstance().getBoolean(AndroidUtils.getVersionName(this), false)) {
            cleanAndGameRemains(this);
            cleanTmpFile(this);
            BasePrefsUtils.getInstance().saveBoolean(AndroidUtils.getVersionName(this), true);
        }
        // 初始化且游
        if(isMainProcess && notFirstInitAndGame) {
            // Timing is started only here, in the main process on the first pass; the
            // TimeStatistics helper below appends checkpoints only when isMainProcess is true.
            TimeStatistics.startTime();
            // mapLibraryName turns the bare name into the platform file name, for example
            // lib<name>.so on Android. The load is attempted only when that file exists in the
            // app's native library directory.
            String libPath = getApplicationInfo().nativeLibraryDir
                    + File.separator + System.mapLibraryName("megjb");
            File currentFile = new File(libPath);
            if(currentFile.exists()) {
                try {
                    // Cleared before loading, so a failed load is not retried either.
                    notFirstInitAndGame = false;
                    System.loadLibrary("megjb");
                } catch (Exception | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }

        }
        TimeStatistics("andGameInit", isMainProcess);
        // 获取路径所需要常量
        PathUtils.getInstance().init(this);

        // This runs after BasePrefs was initialised, so the prefs file name above was built from
        // the game type as it stood before this override.
        if (! TextUtils.isEmpty(mBaseInfo.getGameType()) )
            DevDefine.mGameType = mBaseInfo.getGameType();
        ZGLog.initApp(this);

        // 检查权限流程是否打开，并且显示了才初始化，保证目前的流程不受影响
        SharedPreferences sharedPreferences = getSharedPreferences("Permission_Tips", Context.MODE_PRIVATE);
        // Defaults to true, so on a fresh install the permission tips still count as pending.
        boolean isFirstTips = sharedPreferences.getBoolean("isFirstTips", true);
        // The non-short-circuit & gives the same result as && for two booleans, but it always
        // evaluates both sides. When the result is true, SDK init is not run here.
        boolean havePermissionDialog = isFirstTips & mBaseInfo.isOpenPermissionDialog();
        if (!havePermissionDialog) {//无需提示框，SDK直接初始化
            mBaseInfo.setOpenPermissionDialog(false);//有可能配置文件设为Ture，设为false,来固定每次到DoAppInit方法
            doAppInit();
        }
    }

    /**
     * Invoked by reflection through ThirdSdkReflect, with this Application as the only argument,
     * so this class has no compile-time reference to that SDK.
     */
    private void initOp(){
        // 初始化欧珀
        ThirdSdkReflect.invoke1("OPPO", "initOpApp", new Class[]{Application.class}, new Object[]{this});
    }

    /**
     * 初始化网络、下载及各插件。
     * 部分插件的初始化需要依赖于游戏的基础数据。
     */
    public void doAppInit(){
        // 配置TBS的Webview
        doTBSWebviewInit(this);

        // 检测是否需要主进程运行
        boolean isMainProcess =  inMainProcess();
        // isMainProcess is recomputed just above because doAppInit is public and may run later
        // than onCreate. Networking, reporting, image loading and downloads are set up in every
        // process, while the per-SDK dispatcher loop is limited to the main process.
        NetworkManager.getInstance().initHttp(this);
        // 不论是什么环境的sdk都要打印调用application的code log
        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.START_APP, "");
        ImageLoaderUtils.init(this);
        ZGDownLoadUtils.initApp(this);

        // The maps are read only when either one is empty, so repeated doAppInit calls with both
        // maps filled skip the read. readSdkNames fills the passed maps in place.
        if (mSDKNameAdapter.isEmpty() || mPayTypes.isEmpty()) {
            PlatformLoader.readSdkNames(this, mSDKNameAdapter, mPayTypes);
        }
        TimeStatistics("platInit", isMainProcess);

        // Created at most once from the base info. With no base info there is no config, and the
        // dispatcher loop below is skipped.
        if (mBaseInfo != null && mSDKConfig == null)
            mSDKConfig = new SDKConfig(this, mBaseInfo);

        // Each SDK named in the config's init list gets its own ThirdSdkDispatcher, and their
        // initApp calls run in list order.
        if (isMainProcess && mSDKConfig != null)
            for (int i = 0, size = mSDKConfig.getInitSdkList().size(); i < size; i++) {
                String sdkName = mSDKConfig.getInitSdkList().get(i);
                new ThirdSdkDispatcher(sdkName).initApp(this);
            }

        TimeStatistics("pluginAppInit", isMainProcess);
        // Push init needs base info to be present; location init below also needs a non-empty
        // location value.
        if (mBaseInfo != null)
            new ThirdSdkPush().initApp(this);

        TimeStatistics("sdkPush", isMainProcess);

        TimeStatistics("testinInit", isMainProcess);
        if (mBaseInfo != null && !TextUtils.isEmpty(mBaseInfo.getLocation()))
            new ThirdSdkLocation().initApp(this);

        TimeStatistics("locationInit", isMainProcess);

        // Base info is read here through ZGPlatform, which returns this instance after setApp in
        // onCreate, so it is the same mBaseInfo.
        if (!TextUtils.isEmpty(ZGPlatform.getInstance().getApp().getBaseInfo().getAdPlugin()))
            new ThirdSdkAdPlugin().initApp(this);
        TimeStatistics("adsInitApp", isMainProcess);

        // Runs only when an ad plugin is configured. getAdPluginV2 is split on commas and each
        // entry starts one ThirdSdkAdPluginV2: "a,b" gives two plugins, and an empty string gives
        // one plugin with an empty name.
        if (!TextUtils.isEmpty(ZGPlatform.getInstance().getApp().getBaseInfo().getAdPlugin())){
            // 用来加载V2版本
            String[] adMethodNames = mBaseInfo.getAdPluginV2().split(",");
            for (int i = 0; i < adMethodNames.length; i++) {
                new ThirdSdkAdPluginV2(adMethodNames[i]).initApp(this);
            }
        }

        TimeStatistics("adsInitAppV2", isMainProcess);
        // Analytics and video each start only when their own configured name is non-empty.
        if (!TextUtils.isEmpty(ZGPlatform.getInstance().getApp().getBaseInfo().getAnalytics()))
            new ThirdSdkAnalytics().initApp(this);

        TimeStatistics("analyticsInitApp", isMainProcess);
        if (!TextUtils.isEmpty(ZGPlatform.getInstance().getApp().getBaseInfo().getVideo()))
            new ThirdSdkVideo().initApp(this);
    }

    /**
     * 初始化Tencent tbs 浏览器内核
     * @param context
     */
    private void doTBSWebviewInit(Context context) {
        //x5内核初始化接口
        QbSdk.initX5Environment(context, newQbSdkPreInitCallback());
        // 非h5game进程强制使用系统Webview内核
        String processName = com.zengamelib.utils.AndroidUtils.getProcessName(this, android.os.Process.myPid());
        // X5 is initialised in every process. Afterwards, any process whose name is null or does
        // not end in ":h5game" is forced onto the system WebView, so only the h5game process stays
        // free to use X5.
        if(processName == null || !processName.endsWith(":h5game")) {
            QbSdk.forceSysWebView();
        }
    }

    /**
     * The callback only logs whether X5 view init succeeded; core-init completion is ignored.
     */
    private QbSdk.PreInitCallback newQbSdkPreInitCallback() {
        return new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                //是否使用x5内核
                ZGLog.d("wayen", " TBS onViewInitFinished is "+arg0);
            }
        };
    }

    /**
     * Appends a named checkpoint only in the main process, the only place where timing is started.
     */
    private void TimeStatistics(String info, boolean isMainProcess){
        if (isMainProcess)
            TimeStatistics.appendTime(info);
    }

    private boolean inMainProcess() {
        String processName = AndroidUtils.getProcessName(this, android.os.Process.myPid());
        String mainProcessName = this.getPackageName();
        boolean isMainProcess;
        // A process counts as main when its name equals the package name or contains
        // ":Cocos2dxActivity"; a null name counts as not main. For example, "<package>" and
        // "<package>:Cocos2dxActivity" are main, while "<package>:h5game" is not.
        if (processName == null || (!processName.equals(mainProcessName) && !processName.contains(":Cocos2dxActivity"))) {
            isMainProcess = false;
        } else {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext, so classes in secondary dex files
        // can be loaded before onCreate.
        MultiDex.install(this);
    }

    public ZenBaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    public void setBaseInfo(ZenBaseInfo baseInfo) {
        this.mBaseInfo = baseInfo;
    }

    public boolean isFromGameCenter() {
        return mFromGameCenter;
    }

    public void setFromGameCenter(boolean fromGameCenter) {
        this.mFromGameCenter = fromGameCenter;
    }

    public ZenUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * 设置用户信息
     * @param userInfo
     */
    public void setUserInfo(ZenUserInfo userInfo) {
        // A mobile number other than empty or "0" becomes the username: mobile "12345" sets
        // username "12345", while "0" keeps the existing username. The user id is then written to
        // the cache preferences synchronously with commit.
        if (userInfo != null) {
            String userName = userInfo.getMobile();
            if (!TextUtils.isEmpty(userName) && !userName.equals("0")) {
                //手机号不为0时username=mobile
                userInfo.setUsername(userName);
            }

            getSharedPreferences(DevDefine.mCacheName, Context.MODE_PRIVATE).edit().putString(DevDefine.mUserCacheId, userInfo.getUserId()).commit();
        }

        // A null userInfo is ignored, which keeps the previous user, the crash-report id and the
        // AES key in place. A rejected AES key is reported with "-1".
        if (userInfo != null) {
            this.mUserInfo = userInfo;
            new ThirdSdkException().setUserId(userInfo.getUserId());
            // 设置密钥
            if (!SecurityUtils.getInstance().setAESKey(userInfo.getEKey()))
                ReportConstant.reportData(ReportConstant.DATE_COLLECT_SET, ReportConstant.AES_RESULT, "-1");
        }
    }

    public SDKConfig getSDKConfig() {
        return mSDKConfig;
    }

    public void setSDKConfig(SDKConfig sdkConfig) {
        this.mSDKConfig = sdkConfig;
    }

    public void setWPList(ArrayList<WProxyAddress> wpList) {
        this.mWPList = wpList;
    }

    public ArrayList<WProxyAddress> getWPList() {
        return mWPList;
    }

    public SDKSwitchInfo getSDKSwitch() {
        // Never returns null: a default SDKSwitchInfo is created and kept on the first call if
        // none was set.
        return (mSDKSwitch == null) ? (mSDKSwitch = new SDKSwitchInfo()) : mSDKSwitch;
    }

    public void setSDKSwitch(SDKSwitchInfo mSDKSwitch) {
        // The parameter shadows the field and must be non-null. Only the first call per install,
        // while "isFirst" is unset, stores numberShowPermissionDialog; later calls replace the
        // switch but keep the stored count.
        int numberShowPermissionDialog = mSDKSwitch.getNumberShowPermissionDialog();
        SharedPreferences sharedPreferences1 = ZGPlatform.getInstance().getApp().getSharedPreferences("ZGGotoPermissionView", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences1.edit();
        boolean isFirst = sharedPreferences1.getBoolean("isFirst",true);
        if(isFirst) {
            edit.putInt("numberShowPermissionDialog", numberShowPermissionDialog);
            edit.putBoolean("isFirst",false);
            edit.commit();
        }
        this.mSDKSwitch = mSDKSwitch;
    }

    public HashMap<String, String> getSDKNameAdapter() {
        return mSDKNameAdapter;
    }

    /**
     * 获取Platin接口指定支付方式转换值
     */
    public HashMap<String, Integer> getPayTypes() {
        return mPayTypes;
    }

    /**
     * 获取移动MM快钱等支付渠道分组数据
     */
    public OfflinePayGroup getOfflinePayGroup() {
        return mOfflinePayGroup;
    }

    /**
     * payGroup must be non-null. Once it is stored, the recommendation list is built first and the
     * pay list array second.
     */
    public void setOfflinePayGroup(OfflinePayGroup payGroup) {
        this.mOfflinePayGroup = payGroup;
        this.mOfflinePayGroup.buildRecomList();
        this.mOfflinePayGroup.buildPayListArray();
    }

    /**
     * 请求刷新用户信息
     */
    public void refreshUserInfo(final IPluginCallback callback) {
        // With "data" present, the cached platCoin is updated and, if a game listener is set, an
        // event of type 116 carrying the data as a JSON string is sent; the coin value is then
        // reported. For example, {"platCoin":12.5} reports "12.5", while a missing platCoin makes
        // optDouble return NaN and reports "NaN". Missing data and request errors both report
        // SUCCEED with "-1", so callers must check the string rather than the code.
        new RequestApi().getUserInfo(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T o, JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    double platCoin = data.optDouble("platCoin");
                    if (mUserInfo != null)
                        mUserInfo.setPlatCoin(platCoin);
                    // 再通知游戏
                    if(ZGPlatform.getInstance().getOnGameEvent() != null) {
                        try {
                            final JSONObject json = new JSONObject();
                            json.putOpt("type", 116);
                            json.putOpt("data", data.toString());
                            ZGPlatform.getInstance().getOnGameEvent().onFinished(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFinished(ZenErrorCode.SUCCEED, String.valueOf(platCoin));
                } else {
                    callback.onFinished(ZenErrorCode.SUCCEED, "-1");
                }
            }

            @Override
            public void onError(String s) {
                callback.onFinished(ZenErrorCode.SUCCEED, "-1");
            }
        });
    }

    /**
     * 清理残余文件
     */
    private void cleanAndGameRemains(Context context) {
        // Removes three fixed names from the app's files directory, each one only if it exists.
        String files = context.getFilesDir().getAbsolutePath();
        File cData = new File(files + File.separator + "c_data_store.dat");
        File dData = new File(files + File.separator + "d_data_store.dat");
        File sdkPrfes = new File(files + File.separator + "sdk_prefs");
        // 删掉c_data_store数据
        if(cData!=null && cData.exists()) {
            cData.delete();
        }
        // 删掉d_data_store数据
        if(dData!=null && dData.exists()) {
            dData.delete();
        }
        // 删掉平台偏好设置数据
        if(sdkPrfes!=null && sdkPrfes.exists()) {
            sdkPrfes.delete();
        }
    }

    /**
     * 清理文件
     * 对于tmp/lib文件，不能直接删除，手机内核在读取此路径，直接删除会导致无权限操作。
     * 则先进行重命名然后再删除。
     */
    private void cleanTmpFile(Context context) {
        // tmp sits in the app data directory, the parent of the files directory.
        String rootPath = context.getFilesDir().getParentFile().getAbsolutePath();
        ZGLog.d("wayen","path 文件"+rootPath);
        File file = new File(rootPath + File.separator+"tmp");
        if(file.exists()) {
             File libFile = new File(file.getAbsolutePath() + File.separator+"lib");
            if(libFile.exists()) {
                ZGLog.d("wayen","找到tmp/lib 文件");
                // 重命名文件
                String newName = "lib_" + AndroidUtils.getVersionName(context);
                boolean isSueccss = libFile.renameTo(new File(file.getAbsolutePath()+File.separator + newName));
                ZGLog.d("wayen","是否改名成功"+(isSueccss?"yes":"no"));
                // This is the rename target path. Deletion checks whether that path exists rather
                // than whether the rename succeeded.
                final File lastFile = new File(file + File.separator+newName);
                if(lastFile.exists()) {
                    // 重命名成功
                    ZGLog.d("wayen","重命名成功"+lastFile.getAbsolutePath());
                    // 删除文件，延迟3s执行，尽量不占用主线程的资源
                    Handler handler = new Handler();
                    // A Handler created with no arguments posts to the calling thread's Looper,
                    // which is the main thread when called from onCreate. The delete therefore
                    // runs 3000 ms later on that thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lastFile.delete();
                            ZGLog.d("wayen","文件删除");
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * 清理或者杀死掉所有的子进程
     */
    private void killAllChildProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                // Matches every running process whose name contains "<package>:", such as
                // "<package>:h5game". The main process name has no colon, so it is not killed
                // here.
                String process = (getPackageName() + ":").trim();
                if (appProcess.processName.contains(process)) {
                    android.os.Process.killProcess(appProcess.pid);
                    ZGLog.e("zuoyou", "kill " + appProcess.processName);
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        ZGLog.e("ZGApp", "ZGApp onTerminate");
        // Only the main process kills its children; a child process that terminates leaves the
        // others running.
        if(inMainProcess()) {
            killAllChildProcess();
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        ZGLog.e("ZGApp", "ZGApp onLowMemory");
        super.onLowMemory();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        ZGLog.e("ZGApp", "ZGApp onTrimMemory level = " + level);
        // onTrimMemory exists from API 14 onward, so the super call is made only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onTrimMemory(level);
        }
    }
}
