/*
 * Connects one game activity to the platform and its SDK adapters. The activity builds its engine,
 * then this proxy, then calls setGameEngine and onCreate, and afterwards passes on every lifecycle
 * event. Game messages arrive through two main-looper handlers that the front activity installs in
 * PlatEX. The sequence handler runs start-up: ON_GAME_CHECK starts the platform init, ON_SDK_INIT
 * ends it, and ON_GAME_INIT logs in at once or waits for the init. The function handler serves
 * views, game switches and video calls. Lifecycle calls go to the engine and, through forward, to
 * the SDK adapters.
 */
package com.lannoria.gamelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.gamelib.function.battery.BatteryReceiver;
import com.lannoria.gamelib.utils.AvatarHelper;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Platform side of a game activity: owns PlatEX's handlers, starts the platform init and the login
 * the game asks for, and hands the activity lifecycle to the engine and the SDK adapters.
 */
public class GameActivityProxy {
    private static final String TAG = "GameActivityProxy";
    /**
     * Method names for the video SDK, indexed by the message code minus ActivityCode.VIDEO_LOGIN.
     * Their order must match the codes from VIDEO_LOGIN to VIDEO_LOGOUT.
     */
    private static final String[] VIDEO_METHODS = {"videoLogin", "videoSetCameraState", "videoSetState",
            "videoQueryUserList", "videoLogout"};

    private final Activity mActivity;
    private final FrameLayout mContentFrame;
    private IGameEngine mEngine;
    private Handler mSequHandler;
    private Handler mFuncHandler;
    private Dialog mLoadingDialog;
    private WebView mFitXYWebView;
    /**
     * True while platform.init is in flight. It stops a second ON_GAME_CHECK from starting another
     * init, and it is cleared on success or failure.
     */
    private boolean mIniting;
    /**
     * Set once ON_SDK_INIT arrives; from then on, ON_GAME_INIT logs in at once.
     */
    private boolean mSdkInited;
    /**
     * Marks a login asked for before the SDK was ready. ON_SDK_INIT runs it with mLoginConfig and
     * clears the flag, and only the last request's config is kept.
     */
    private boolean mLoginPending;
    private JSONObject mLoginConfig;
    /** The type the activity's engine set in its constructor, just before this proxy was made. */
    private final int mEngineType = PlatEX.GameEngine;

    public GameActivityProxy(Activity activity, FrameLayout contentFrame) {
        mActivity = activity;
        mContentFrame = contentFrame;
        // Both handlers run on the main looper, so handleSequence and handleFunction always run on
        // the main thread, whichever thread sends the message.
        mSequHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleSequence(msg);
            }
        };
        mFuncHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleFunction(msg);
            }
        };
    }

    public void setGameEngine(IGameEngine engine) {
        // Sets both the instance field and PlatEX's static copy, so engine events sent through
        // PlatEX reach this activity's engine.
        mEngine = engine;
        PlatEX.sGameEngine = engine;
        // Restores the engine type recorded at construction, which another game activity may have
        // overwritten.
        PlatEX.GameEngine = mEngineType;
    }

    public void onCreate(Bundle savedInstanceState, Intent intent) {
        // The handlers are installed before anything else, so messages sent during the steps below
        // reach this proxy.
        attachHandlers();
        if (intent != null) {
            // Only an explicit extra changes the game-centre flag; without it the earlier value
            // stays.
            if (intent.hasExtra("fromGameCenter")) {
                ZGPlatform.getInstance().getApp().setFromGameCenter(intent.getBooleanExtra("fromGameCenter", false));
            }
            readGameExtras(intent);
        }
        // The receiver is registered with the application context, so it does not hold this
        // activity.
        BatteryReceiver.register(mActivity.getApplicationContext());
        if (mEngine != null) {
            mEngine.onActivityCreate();
        }
        ZGPlatform.getInstance().initPlugin(mActivity);
        // The activities do not forward onStart, so the proxy sends its start here after create
        // and again in onRestart. This matches the Android order of onCreate or onRestart followed
        // by onStart.
        onStart();
    }

    public void onResume() {
        attachHandlers();
        if (mEngine != null) {
            mEngine.onActivityResume();
        }
        // The engine is told first and the SDKs after it, through forward. onDestroy is the one
        // event that reverses this order.
        forward("onResume", new Class<?>[]{Activity.class}, mActivity);
    }

    public void onRestart() {
        if (mEngine != null) {
            mEngine.onActivityRestart();
        }
        forward("onRestart", new Class<?>[]{Activity.class}, mActivity);
        onStart();
    }

    public void onPause() {
        if (mEngine != null) {
            mEngine.onActivityPause();
        }
        forward("onPause", new Class<?>[]{Activity.class}, mActivity);
    }

    public void onStop() {
        if (mEngine != null) {
            mEngine.onActivityStop();
        }
        forward("onStop", new Class<?>[]{Activity.class}, mActivity);
    }

    public void onDestroy() {
        // The loading dialog and the embedded page are torn down before the SDKs and the engine
        // hear of the destroy, and the engine is told last.
        dismissLoading();
        removeFitXYWeb();
        forward("onDestroy", new Class<?>[]{Activity.class}, mActivity);
        // The SDKs also receive onKillProcess on every destroy, right after onDestroy.
        forward("onKillProcess", new Class<?>[]{Activity.class}, mActivity);
        if (mEngine != null) {
            mEngine.onActivityDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mEngine != null) {
            mEngine.onActivityNewIntent(intent);
        }
        forward("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, mActivity, intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        forward("onWindowFocusChanged", new Class<?>[]{Activity.class, boolean.class}, mActivity, hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDKs see every result, including cancelled ones and the codes meant for the avatar
        // or the scanner below.
        forward("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                mActivity, requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ActivityCode.REQUEST_IMAGE_CAPTURE) {
            // The camera result is read from the fixed file avatar_capture.jpg in PathManager's
            // external storage, not from data.
            AvatarHelper.saveAvatar(mActivity,
                    Uri.fromFile(PathManager.getInstance().getExternalFile("avatar_capture.jpg")));
        } else if (requestCode == ActivityCode.REQUEST_IMAGE_PICK && data != null && data.getData() != null) {
            AvatarHelper.saveAvatar(mActivity, data.getData());
        } else if (requestCode == ActivityCode.REQUEST_SCAN_ZEBRA_CROSSING && data != null && mEngine != null) {
            // The scan text from the SCAN_RESULT extra goes to the game as ON_SCAN_ZEBRA_CROSSING,
            // and a missing extra sends null.
            mEngine.engineOnEvent(JNIDefine.ON_SCAN_ZEBRA_CROSSING, data.getStringExtra("SCAN_RESULT"));
        }
    }

    private void onStart() {
        if (mEngine != null) {
            mEngine.onActivityStart();
        }
        forward("onStart", new Class<?>[]{Activity.class}, mActivity);
    }

    /** The activity in front owns PlatEX's handlers, so a finished sub-game hands them back. */
    private void attachHandlers() {
        PlatEX.mSequHandler = mSequHandler;
        PlatEX.mFuncHandler = mFuncHandler;
    }

    /** Extras a switched-to game is started with (Cocos2dEngine.switchGame). */
    private void readGameExtras(Intent intent) {
        ZGApp app = ZGPlatform.getInstance().getApp();
        ZenBaseInfo baseInfo = app.getBaseInfo();
        // A zero or empty extra leaves the value already held in ZenBaseInfo or PathManager, so a
        // launch without extras keeps the host's settings.
        int gameId = intent.getIntExtra(ActivityCode.GAME_ID, 0);
        if (gameId != 0) {
            baseInfo.setGameId(gameId);
        }
        int gameVersion = intent.getIntExtra(ActivityCode.GAME_VERSION, 0);
        if (gameVersion != 0) {
            baseInfo.setGameVersion(gameVersion);
        }
        String channel = intent.getStringExtra(ActivityCode.GAME_CHANNEL);
        if (!TextUtils.isEmpty(channel)) {
            baseInfo.setChannel(channel);
        }
        String srcPath = intent.getStringExtra(ActivityCode.GAME_SRC_PATH);
        if (!TextUtils.isEmpty(srcPath)) {
            PathManager.getInstance().setLoadAssets(new File(srcPath));
        }
        Bundle bundle = intent.getBundleExtra(ActivityCode.USER_BUNDLE);
        if (bundle != null) {
            // The bundle needs this class loader to unmarshal the ZenUserInfo Parcelable. Any
            // other object stored under USER_INFO is ignored.
            bundle.setClassLoader(getClass().getClassLoader());
            Parcelable user = bundle.getParcelable(ActivityCode.USER_INFO);
            if (user instanceof ZenUserInfo) {
                app.setUserInfo((ZenUserInfo) user);
            }
        }
        // Checked with hasExtra, so an extra present with a null value still overwrites mUserJson.
        if (intent.hasExtra(ActivityCode.USER_JSON)) {
            DevDefine.mUserJson = intent.getStringExtra(ActivityCode.USER_JSON);
        }
        String orientation = intent.getStringExtra(ActivityCode.GAME_ORIENTATION);
        // Only portrait or landscape, in any letter case, changes the orientation; any other or
        // missing value keeps the current one.
        if ("portrait".equalsIgnoreCase(orientation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equalsIgnoreCase(orientation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void handleSequence(Message msg) {
        ZGLog.i(TAG, "sequence " + msg.what + ": " + msg.obj);
        switch (msg.what) {
            case ActivityCode.ON_SDK_INIT:
                // The init is done: the loading dialog closes, and a login the game asked for
                // early now runs.
                mSdkInited = true;
                mIniting = false;
                dismissLoading();
                if (mLoginPending) {
                    mLoginPending = false;
                    login(mLoginConfig);
                }
                break;
            case ActivityCode.ON_GAME_CHECK:
                // If an init is already running, initPlatform returns; if the platform is already
                // initialised, it only posts ON_SDK_INIT again.
                initPlatform();
                break;
            case ActivityCode.ON_GAME_INIT:
                // obj: null or Boolean for the plain (re)login, the game's JSON for a new login
                JSONObject config = msg.obj instanceof String ? JSONUtils.string2JSON((String) msg.obj) : null;
                // hasInitDefault lets an activity log in without its own ON_SDK_INIT once the
                // platform singleton is initialised.
                if (mSdkInited || ZGPlatform.getInstance().hasInitDefault()) {
                    login(config);
                } else {
                    // Example: an ON_GAME_INIT that arrives before the init finishes is held here,
                    // and the later ON_SDK_INIT logs in with this config. A second early request
                    // replaces it.
                    mLoginPending = true;
                    mLoginConfig = config;
                }
                break;
            case ActivityCode.ON_GAME_LOGIN:
                PlatEX.reportNewbieRoadmap(mActivity, "200|5", true);
                break;
            case ActivityCode.ON_GAME_TOKEN:
                // Token and JSP protocol messages reach the engine as text, and a null obj is
                // dropped.
                if (mEngine != null && msg.obj != null) {
                    mEngine.engineOnEvent(JNIDefine.ON_GAME_TOKEN, msg.obj.toString());
                }
                break;
            case ActivityCode.ON_GAME_CHECK_UPDATE_CALLBACK:
                // A null result is reported as an empty string.
                ReportConstant.reportData(ReportConstant.CHECK_UPDATE_SET, ReportConstant.CHECK_UPDATE_RESULT,
                        msg.obj == null ? "" : msg.obj.toString());
                break;
            case ActivityCode.ON_JSP_PROTOCOL:
                if (mEngine != null && msg.obj != null) {
                    mEngine.engineOnEvent(JNIDefine.ON_JSP_PROTOCOL, msg.obj.toString());
                }
                break;
            case ActivityCode.ON_GAME_LOGO_SHOW:
                ZGLog.i(TAG, "login logo closed");
                break;
            default:
                break;
        }
    }

    private void handleFunction(Message msg) {
        switch (msg.what) {
            case ActivityCode.SHOW_FITXY_WEBVIEW:
                // Only a JSONObject obj is used, and an empty or missing url makes showFitXYWeb do
                // nothing.
                if (msg.obj instanceof JSONObject) {
                    showFitXYWeb(((JSONObject) msg.obj).optString("url"));
                }
                break;
            case ActivityCode.REMOVE_FITXY_WEBVIEW:
                removeFitXYWeb();
                break;
            case ActivityCode.SWITCH_GAME:
                if (mEngine != null) {
                    // obj must be a String or null here, or the cast throws.
                    mEngine.switchGame((String) msg.obj);
                }
                break;
            case ActivityCode.START_APKPLUG_GAME:
                if (mEngine != null) {
                    mEngine.startApkplugGame((String) msg.obj);
                }
                break;
            default:
                // Codes from VIDEO_LOGIN to VIDEO_LOGOUT call the video SDK named in base info
                // with the activity and obj. Nothing happens when no video SDK is set.
                if (msg.what >= ActivityCode.VIDEO_LOGIN && msg.what <= ActivityCode.VIDEO_LOGOUT) {
                    String video = ZGPlatform.getInstance().getApp().getBaseInfo().getVideo();
                    if (!TextUtils.isEmpty(video)) {
                        // Example: VIDEO_LOGIN + 2 calls videoSetState(activity, obj).
                        ThirdSdkReflect.invoke(video, VIDEO_METHODS[msg.what - ActivityCode.VIDEO_LOGIN],
                                new Class<?>[]{Activity.class, String.class}, new Object[]{mActivity, msg.obj});
                    }
                }
                break;
        }
    }

    private void initPlatform() {
        final ZGPlatform platform = ZGPlatform.getInstance();
        // An already initialised platform skips the init and the dialog and only posts
        // ON_SDK_INIT.
        if (platform.hasInitDefault()) {
            mSequHandler.sendEmptyMessage(ActivityCode.ON_SDK_INIT);
            return;
        }
        if (mIniting) {
            return;
        }
        mIniting = true;
        // The loading dialog stays up until ON_SDK_INIT or the failure callback closes it.
        showLoading();
        PlatEX.reportNewbieRoadmap(mActivity, "200|0", true);
        PlatEX.reportGameDataOffline(mActivity);
        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT, "");
        platform.init(mActivity, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT_SUCCESS, "");
                // Success goes through the handler, so the state change and the pending login
                // happen on the main thread.
                mSequHandler.sendEmptyMessage(ActivityCode.ON_SDK_INIT);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                ZGLog.e(TAG, "platform init failed: " + data);
                ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT_FAILED,
                        data == null ? "" : data);
                // Clearing the flag lets the next ON_GAME_CHECK try again, and a pending login
                // stays pending.
                mIniting = false;
                dismissLoading();
            }
        });
    }

    private void login(JSONObject config) {
        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.REQUEST_LOGIN, "");
        // The login runs through the default SDK named in base info, and config may be null.
        String sdkDefault = ZGPlatform.getInstance().getApp().getBaseInfo().getSdkDefault();
        new ThirdSdkDispatcher(sdkDefault).login(mActivity, new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                if (code == ZenErrorCode.SUCCEED) {
                    ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGIN_SUCCESS, "");
                    // On success, DevDefine turns the raw SDK data into the user JSON before it
                    // reaches the game.
                    PlatEX.onNewLoginBack(PlatEX.SUCCEED, DevDefine.buildUserJson(mActivity, data));
                } else {
                    ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGIN_FAILED,
                            data == null ? "" : data);
                    // Failures map to three results: switch-account cancel, login cancel, or
                    // failure for any other code. Each gets a default message when the SDK gives
                    // no data.
                    if (code == ZenErrorCode.SWITCH_ACCOUNT_CANCLE) {
                        PlatEX.onNewLoginBack(PlatEX.SWITCH_ACCOUNT_CANCELED, TextUtils.isEmpty(data) ? "switch account cancel" : data);
                    } else if (code == ZenErrorCode.LOGIN_CANCLE) {
                        PlatEX.onNewLoginBack(PlatEX.CANCELED, TextUtils.isEmpty(data) ? "login cancel" : data);
                    } else {
                        PlatEX.onNewLoginBack(PlatEX.FAILED, TextUtils.isEmpty(data) ? "login failed" : data);
                    }
                }
            }
        }, config);
    }

    private void showLoading() {
        // An engine without a dialog layout (0), or a finishing activity, gets no loading dialog.
        int layout = mEngine != null ? mEngine.getDialogResID() : 0;
        if (layout == 0 || mActivity.isFinishing()) {
            return;
        }
        mLoadingDialog = new Dialog(mActivity);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(layout);
        // Not cancelable, so the user cannot dismiss it while the init runs.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // The reference is dropped even when the dialog is not showing, so a later showLoading
            // makes a fresh dialog.
            mLoadingDialog = null;
        }
    }

    /** The embedded page of action 34, stretched over the whole game frame. */
    private void showFitXYWeb(String url) {
        if (TextUtils.isEmpty(url) || mContentFrame == null) {
            return;
        }
        // One transparent WebView is created on first use and laid over the game, then reused;
        // later calls only load the new URL into it.
        if (mFitXYWebView == null) {
            mFitXYWebView = new WebView(mActivity);
            mFitXYWebView.setBackgroundColor(Color.TRANSPARENT);
            mFitXYWebView.getSettings().setJavaScriptEnabled(true);
            mFitXYWebView.setWebViewClient(new WebViewClient());
            mContentFrame.addView(mFitXYWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mFitXYWebView.loadUrl(url);
    }

    private void removeFitXYWeb() {
        if (mFitXYWebView != null) {
            // The view is removed from the frame before it is destroyed, and a later show makes a
            // new one.
            mContentFrame.removeView(mFitXYWebView);
            mFitXYWebView.destroy();
            mFitXYWebView = null;
        }
    }

    /** Hands one lifecycle call to the default SDK, the pay SDKs, the push and the analytics plugin. */
    private void forward(String method, Class<?>[] types, Object... args) {
        ZenBaseInfo baseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();
        // A LinkedHashSet keeps the default SDK first and drops repeats. Default a with paySupport
        // "b, a" gives a, then b, each called once.
        Set<String> names = new LinkedHashSet<String>();
        names.add(baseInfo.getSdkDefault());
        if (!TextUtils.isEmpty(baseInfo.getPaySupport())) {
            for (String name : baseInfo.getPaySupport().split(",")) {
                names.add(name.trim());
            }
        }
        for (String name : names) {
            // Names with no loadable SDK class are skipped.
            if (ThirdSdkReflect.getSDKClass(name) != null) {
                new ThirdSdkDispatcher(name).invoke(method, types, args);
            }
        }
        // The push adapter is called every time, after the SDK adapters, and analytics is called
        // only when base info names a plugin.
        new ThirdSdkPush().invoke(method, types, args);
        if (!TextUtils.isEmpty(baseInfo.getAnalytics())) {
            ThirdSdkReflect.invoke(baseInfo.getAnalytics(), method, types, args);
        }
    }
}
