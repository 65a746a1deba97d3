/*
 * Plugs the DKPlatform single-player SDK into the ThirdSdkAdapter plugin interface. init stores
 * the context, reads two flags from the config JSON and starts the SDK. The SDK's callback then
 * may start the ad/game module and reports success or failure through the IPluginCallback. exit
 * uses the flag that init stored: it either returns false or posts the SDK exit flow to the main
 * thread. Calling exit before init leaves the flag null, which leads to the SDK exit flow. The
 * lifecycle hooks forward to SDK statistics and service calls, swallowing their exceptions, and
 * both parameter hooks add the SDK version to the URI.
 */
package com.lannoria.dksingle;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
    /**
     * One shared instance; the sdkId from the first getInstance call is kept, and later ids are
     * ignored.
     */
    private static ThirdPartySdk sInstance;
    private Context context;
    private boolean hasInit;
    private IPluginCallback callback;
    /**
     * "1" skips initAds after a successful init; any other value, including an empty string, runs
     * it.
     */
    private String adsFlag;
    /**
     * "1" makes exit return false without showing the SDK exit flow.
     */
    private String exitFlag;

    public ThirdPartySdk(String sdkId) {
        super(sdkId);
        mType = 734;
        mInitOnline = true;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static ThirdPartySdk getInstance(String sdkId) {
        if (null == sInstance) {
            sInstance = new ThirdPartySdk(sdkId);
        }
        return sInstance;
    }

    @Override
    public void init(final Context context, final IPluginCallback callback, JSONObject json) {
        this.context = context;
        // optString returns an empty string for a missing key, so an absent flag behaves like any
        // value other than "1".
        adsFlag = json.optString("a");
        exitFlag = json.optString("b");
        IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
            @Override
            public void onResponse(String paramString) {
                try {
                    JSONObject data = new JSONObject(paramString);
                    // getInt throws if the key is missing, which the catch below reports as a
                    // failed init along with the raw response.
                    int code = data.getInt("function_code");
                    // Only 5001 counts as a finished init. Other codes and parse errors are reported
                    // as a failed init.
                    if (code == 5001) {
                        ZGLog.e("jitao", "初始化完成");
                        if (TextUtils.isEmpty(adsFlag) || !adsFlag.equals("1"))
                            initAds(context);
                        // Set before the callback so a caller that reacts to success already sees
                        // the plugin as initialised.
                        hasInit = true;
                        callback.onFinished(ZenErrorCode.SUCCEED, null);
                    } else {
                        ZGLog.e("jitao", "初始失败");
                        callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, paramString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, paramString);
                }
            }
        };

        // The context must be an Activity, or this cast throws ClassCastException before the SDK
        // is called.
        DKPlatform.getInstance().init((Activity) context, true, DKPlatformSettings.SdkMode.SDK_PAY, null, null, null, initcompletelistener);
    }

    private void initAds(final Context context) {
        try {
            // Posts the ad/game init to the main thread. The catch covers only failures while
            // posting, not exceptions thrown later inside run.
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DKPlatform.getInstance().bdgameInit((Activity) context, new IDKSDKCallBack() {
                        @Override
                        public void onResponse(String s) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean exit(final Context context, final boolean killGameProgress) {
        // Returning false leaves exit handling to the caller; the SDK is not involved.
        if (!TextUtils.isEmpty(exitFlag) && exitFlag.equals("1"))
            return false;
        else {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DKPlatform.getInstance().bdgameExit((Activity) context, new IDKSDKCallBack() {
                        @Override
                        public void onResponse(String s) {
                            // Finishes the activity itself only when ZGPlatform's andGameExit
                            // returns false.
                            if (!ZGPlatform.getInstance().andGameExit(context))
                                ((Activity) context).finish();
                        }
                    });
                }
            });
        }
        // Returns true as soon as the work is posted; the SDK response and any finish() happen
        // later on the main thread.
        return true;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Failures are logged and swallowed so the host activity's lifecycle continues.
        try {
            DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        try {
            DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        try {
            DKPlatform.getInstance().stopSuspenstionService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appendQueryParameter(Uri.Builder builder) {
        super.appendQueryParameter(builder);
        // Added after the base class's parameters; appendInitParameter below adds the same pair.
        builder.appendQueryParameter("dkSingleSdkVersion", "2.1.1");
    }

    @Override
    public void appendInitParameter(Uri.Builder builder) {
        super.appendInitParameter(builder);
        builder.appendQueryParameter("dkSingleSdkVersion", "2.1.1");
    }
}
