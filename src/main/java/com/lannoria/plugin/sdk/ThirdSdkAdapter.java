/*
 * Base class for third-party SDK adapters, where most login, payment, lifecycle and query hooks do
 * nothing or return a fixed default for subclasses to override. The shared logic is the init flow,
 * which picks offline initialisation, direct initialisation or a server round-trip before calling
 * the three-argument init. It also covers offline key=value configuration read from asset files
 * into mOfflineConfig, delayed toasts, and loginAuth, which trades SDK login data for a
 * ZenUserInfo stored on the app. mApp comes from the ZGPlatform singleton at construction and is
 * read by later calls.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lannoria.common.view.ZenToast;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.zengamelib.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ThirdSdkAdapter implements IActivity, IApiUri, IPlugin {

    /**
     * showToast acts only on this flags value, so FLAG_SDK_ATTACH_TEXT or any other value shows
     * nothing there.
     */
    public static final int FLAG_SDK_SHOW_TOAST = 1;
    public static final int FLAG_SDK_ATTACH_TEXT = 2;
    /**
     * Message codes for mHandler; this class sends only ON_ACTIVITY_RESUME, with the Activity as
     * the message object.
     */
    public static final int ON_SDK_INIT = 1;
    public static final int ON_ACTIVITY_RESUME = 2;
    public static final int ON_SDK_LOGIN = 3;
    private static final String LANDSCAPE = "landscape";
    private static final String PORTRAIT = "portrait";

    protected String mSdkName;
    /**
     * Sent as the payType parameter of the INIT_THIRD_SDK request.
     */
    protected int mType;
    protected CarrierType mCarrier;
    /**
     * When false, init skips the server request and calls the three-argument init with a null
     * config.
     */
    protected boolean mInitOnline = false;
    /**
     * While true (the default), init never reads the offline configuration files.
     */
    protected boolean mPayOnline = true;
    /**
     * Stays null until readOfflineFile opens an asset, then holds that asset's trimmed key/value
     * pairs.
     */
    protected HashMap<String, String> mOfflineConfig;
    protected ZGApp mApp;
    /**
     * Null unless a subclass sets it, and onResume posts to it only when it is set.
     */
    protected Handler mHandler;
    protected String mTipsType;
    protected int mPaymentIdLength;
    protected int mUmengSource;
    protected String screenOrientation;
    /**
     * Optional second listener for loginAuth that gets the raw response JSON or the error text.
     */
    public interface PlatformCallback {
        void onFinished(JSONObject json);
        void onError(String error);
    }

    public ThirdSdkAdapter(String sdkName) {
        mSdkName = sdkName;
        mApp = ZGPlatform.getInstance().getApp();
    }

    public boolean isLandspace() {
        String orientation = mApp.getBaseInfo().getOrientation();
        // Anything other than exactly "portrait" counts as landscape, so "landscape" or an empty
        // value gives true and "portrait" gives false.
        return TextUtils.isEmpty(orientation) || !PORTRAIT.equals(orientation);
    }

    public void init(Context context, IPluginCallback callback) {
        // Offline configuration is loaded only for offline apps whose adapter pays offline, and it
        // is loaded before the connection check, so initOffline can use it.
        if (mApp.getBaseInfo().isOffline() && !mPayOnline) {
            buildOfflineInfo(context);
        }
        // An offline app with no network goes to initOffline, while an online app, or an offline
        // app that is connected, takes the online path.
        if (mApp.getBaseInfo().isOffline() && !AndroidUtils.isConnected(context)) {
            initOffline(context, callback);
        } else {
            if (!mInitOnline) {
                init(context, callback, null);
            } else {
                // The URI carries payType plus whatever a subclass adds in appendInitParameter,
                // and the server JSON becomes the config of the three-argument init.
                RequestApi requestApi = new RequestApi();
                Uri.Builder uri = requestApi.build(RequestId.INIT_THIRD_SDK);
                requestApi.append(uri, "payType", mType);
                appendInitParameter(uri);
                new RequestApi().initThirdSdk(uri, new RequestApi.Callback() {
                    @Override
                    public <T> void onFinished(T result, JSONObject json) {
                        ThirdSdkAdapter.this.init(context, callback, json);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request ends init with SDK_INIT_ILLEGAL_ARGUMENT and a
                        // network-error message, and the three-argument init is not called.
                        callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, "初始化网络错误");
                    }
                }, RequestId.INIT_THIRD_SDK);
            }
        }
    }

    /**
     * Both init paths end here; config is null when mInitOnline is false and is the server
     * response otherwise.
     */
    @Override
    public void init(Context context, IPluginCallback callback, JSONObject config) {
    }

    public void initOffline(Context context, IPluginCallback callback) {
    }


    protected void buildOfflineInfo(Context context) {
        // The file name drops underscores and lower-cases the SDK name, so "MM_SMS" reads the
        // asset build_mmsms.properties.
        boolean read = readOfflineFile(context, String.format("build_%s.properties", mSdkName.replace("_", "").toLowerCase(Locale.ROOT)));

        // If that asset cannot be read, the name mapped by getSDKNameAdapter is tried the same
        // way; with no mapping there is no second attempt.
        if (read == false) {
            String mappedName = ZGPlatform.getInstance().getApp().getSDKNameAdapter().get(mSdkName);
            if (!TextUtils.isEmpty(mappedName)) {
                readOfflineFile(context, String.format("build_%s.properties", mappedName.replace("_", "").toLowerCase(Locale.ROOT)));
            }
        }
    }

    /**
     * Parses key=value lines into a fresh mOfflineConfig, skipping empty lines and lines starting
     * with '#', and returns false on any exception such as a missing asset.
     */
    private boolean readOfflineFile(Context context, String file) {
        try {
            InputStream in = context.getAssets().open(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            mOfflineConfig = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // Splits at the first '=' only, so "url=a=b" stores key "url" with value
                    // "a=b"; lines without '=' are skipped, and a repeated key keeps its last
                    // value.
                    String[] splits = line.split("=", 2);
                    if (splits.length > 1) {
                        mOfflineConfig.put(splits[0].trim(), splits[1].trim());
                    }
                }
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject config) {
    }

    @Override
    public void logout(Context context, IPluginCallback callback) {
    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject orderInfo, String pid, ZenPayInfo payInfo) {
    }

    @Override
    public boolean exit(Context context, boolean isSystemExit) {
        return false;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Passes the resume to the subclass handler as an ON_ACTIVITY_RESUME message carrying the
        // Activity.
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(ON_ACTIVITY_RESUME, activity));
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        ZenToast.dismiss(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean has) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onKillProcess(Activity activity) {
    }

    @Override
    public void appendQueryParameter(Uri.Builder uri) {
    }

    /**
     * Hook for subclasses to add query parameters to the INIT_THIRD_SDK request built in init.
     */
    public void appendInitParameter(Uri.Builder uri) {

    }

    public CarrierType getCarrier() {
        return mCarrier;
    }

    public boolean isPayOnline() {
        return mPayOnline;
    }

    public int getType() {
        return mType;
    }

    public int getMaxSDKVersion() {
        return ANDROID_SDK_VERISON;
    }

    public int getPaymentIdLength() {
        return mPaymentIdLength;
    }

    public String[] getChannelSupportPayType() {
        return null;
    }

    public String getChannelOwnPayType() {
        return null;
    }

    public int getAnalyType(String channelName) {
        // Only the channel name "UMGAME", in any letter case, yields mUmengSource, and every other
        // name yields 0.
        return channelName.equalsIgnoreCase("UMGAME") ? mUmengSource : 0;
    }

    public String getTipsType() {
        return mTipsType;
    }

    public static final int ANDROID_SDK_VERISON = 99;

    protected void showToast(Context context, int flags, final String msg) {
        showToast(context, flags, msg, false);
    }

    protected void showToast(final Context context, int flags, final String msg, final boolean isSystem) {
        // flags must equal FLAG_SDK_SHOW_TOAST exactly, so a combined value such as 3 shows
        // nothing, and an empty or null message is dropped too.
        if (flags == FLAG_SDK_SHOW_TOAST && !TextUtils.isEmpty(msg)) {
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one, and the toast appears 500 ms later.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSystem) {
                        ZenToast.showCustomSystemToast(context, msg);
                    } else {
                        ZenToast.showCustomToast(context, msg);
                    }
                }
            }, 500);
        }
    }

    public void bind(Context context, IPluginCallback callback, JSONObject props) {
    }

    public int checkBindState(Context context, IPluginCallback callback) {
        return 0;
    }

    protected void loginAuth(Context context, final IPluginCallback callback, String params) {
        loginAuth(context, callback, params, null);
    }

    /**
     * Sends the SDK login parameters to the server. On success the returned ZenUserInfo becomes
     * the app's user, and callback gets SUCCEED with the response JSON before platformCallback is
     * called. On failure callback gets LOGIN_FAILURE and platformCallback gets the error.
     */
    protected void loginAuth(Context context, final IPluginCallback callback, String params, final PlatformCallback platformCallback) {
        final RequestApi api = new RequestApi();
        api.loginThirdSdk(params, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject json) {
                ZenUserInfo userInfo = (ZenUserInfo)result;
                mApp.setUserInfo(userInfo);
                callback.onFinished(ZenErrorCode.SUCCEED, json.toString());
                if (platformCallback != null) {
                    platformCallback.onFinished(json);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFinished(ZenErrorCode.LOGIN_FAILURE, error);
                }
                if (platformCallback != null) {
                    platformCallback.onError(error);
                }
            }
        });
    }

    /**
     * 获取SDK本地版本号
     */
    public String getSdkLocalVersion() {
        return "0";
    }

    /**
     * 上报mm短信的订单状态
     */
    public void mmPayReport(Context context, String orderId, String orderState) {
        // Resolves the MM_SMS SDK class through ThirdSdkReflect and calls its OnPayEvent(Context,
        // String, String); if the class or method is absent, the only effect is a printed stack
        // trace.
        ThirdSdkReflect.invoke1("MM_SMS", "OnPayEvent",
                new Class<?>[]{
                        Context.class,
                        String.class,
                        String.class,
                },
                new Object[]{
                        context,
                        orderId,
                        orderState,
                });
    }

    /**
     * ThirdSdkDispatcher looks this up by the name getSupportAccountSwitch and also falls back to
     * "1" when the lookup fails.
     */
    public String getSupportAccountSwitch(){
        return "1";
    }
}
