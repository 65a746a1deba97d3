/*
 * Process-wide singleton that the game calls for init, login, account switch, exit and pay, and
 * that RequestId asks for the host. Init queries the server first, stores its answer, then starts
 * the default SDK and the pay SDKs; only the default SDK's result reaches the caller. Pay goes
 * either straight to the default SDK or through a PayHelperV2 whose PayResult is kept in
 * mPayResults. The game's later confirm, switch or cancel calls look up the helper by payment id
 * in mPayHelperV2, which this class only reads and removes from. setApp must run before any call
 * that reads mApp.
 */
package com.lannoria.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.network.NetworkSocket;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.init.CarrierInfo;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.model.init.WProxyAddress;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.newPay.bilinear;
import com.lannoria.platform.newPay.PayHelperV2;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台入口：初始化、登录、支付、退出。The SDK calls go to the default SDK (base info sdkDefault) and
 * the pay SDKs (paySupport) through ThirdSdkDispatcher.
 */
public class ZGPlatform {
    private static final String TAG = "ZGPlatform";
    private static ZGPlatform sInstance;

    /** 支付流水id → 等待游戏确认(或状态)的支付 */
    public Map<String, PayHelperV2> mPayHelperV2 = new HashMap<String, PayHelperV2>();
    /**
     * Links each helper started here to the PayResult that answers the game. cancel uses it to
     * report SDK_PAY_CANCEL, and PayResult removes its own entry when it finishes.
     */
    private final Map<PayHelperV2, PayResult> mPayResults = new HashMap<PayHelperV2, PayResult>();

    private ZGApp mApp;
    /**
     * Set only when the default SDK's init succeeds, and never reset here.
     */
    private boolean mHasInitDefault;
    private boolean mShowNWToast = true;
    /**
     * Filled from the init answer's adTypeAlias, keyed by the numeric form of each JSON key.
     */
    private final SparseArray<String> mAdTypeAlias = new SparseArray<String>();
    private String mAllAdType = "";
    private IPlatformCallback mOnGameEvent;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one.
     */
    public static synchronized ZGPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZGPlatform();
        }
        return sInstance;
    }

    public ZGApp getApp() {
        return mApp;
    }

    public void setApp(ZGApp app) {
        mApp = app;
    }

    /**
     * 平台初始化：the server's init answer (switches, gateway addresses, carrier codes, offline pay
     * groups, ad tables) is kept, then the default SDK and the pay SDKs are initialised; the callback
     * follows the default SDK's init. Without the server an offline build still inits its SDKs.
     */
    public void init(final Context context, final IPlatformCallback callback) {
        RequestApi api = new RequestApi();
        api.initThirdSdk(api.build(RequestId.INIT_PLATFORM), new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject data) {
                // saveInitInfo runs first, so the stored switches, gateway list and carrier info
                // are in place when the SDKs start.
                saveInitInfo(data);
                initSdk(context, callback);
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "platform init failed: " + error);
                // Only a failed init on a build that is not offline ends without starting any SDK,
                // and it reports SDK_INIT_ILLEGAL_ARGUMENT.
                if (mApp.getBaseInfo().isOffline()) {
                    initSdk(context, callback);
                } else {
                    callback.onError(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, error);
                }
            }
        }, RequestId.INIT_PLATFORM);
    }

    /**
     * Each section is optional and skipped when absent. A Gson error in the first block skips the
     * rest of that block, but adTypeAlias and allAdType are still read.
     */
    private void saveInitInfo(JSONObject data) {
        Gson gson = new Gson();
        try {
            JSONObject sdkSwitch = data.optJSONObject("sdkSwitch");
            if (sdkSwitch != null) {
                mApp.setSDKSwitch(gson.fromJson(sdkSwitch.toString(), SDKSwitchInfo.class));
            }
            JSONArray wpList = data.optJSONArray("wpList");
            if (wpList != null) {
                ArrayList<WProxyAddress> list = gson.fromJson(wpList.toString(),
                        new TypeToken<ArrayList<WProxyAddress>>() {}.getType());
                mApp.setWPList(list);
                // the gateway session starts once the switches allow it
                if (list != null && !list.isEmpty() && !mApp.getSDKSwitch().needHttp()) {
                    // Only the first address in the list is used to connect.
                    NetworkSocket.getInstance().connect(list.get(0).getIp(), list.get(0).getPort());
                }
            }
            JSONObject carrier = data.optJSONObject("carrier");
            if (carrier != null) {
                CarrierType.updateCarrier(gson.fromJson(carrier.toString(), CarrierInfo.class));
            }
            JSONObject payGroup = data.optJSONObject("offlinePayGroup");
            if (payGroup != null) {
                mApp.setOfflinePayGroup(gson.fromJson(payGroup.toString(), OfflinePayGroup.class));
            }
        } catch (JsonParseException e) {
            ZGLog.e(TAG, "init data: " + e);
        }
        JSONObject adTypes = data.optJSONObject("adTypeAlias");
        if (adTypes != null) {
            // Clearing first makes a new answer replace the whole table instead of merging into
            // it; keys "1" and "5" give entries 1 and 5.
            mAdTypeAlias.clear();
            Iterator<String> keys = adTypes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mAdTypeAlias.put(Integer.parseInt(key), adTypes.optString(key));
            }
        }
        // Keeps the previous value when the answer has no allAdType.
        mAllAdType = data.optString("allAdType", mAllAdType);
    }

    /**
     * Only the default SDK answers the caller. Pay SDKs bound to a carrier start only on a device
     * of that carrier; the others report their init result.
     */
    private void initSdk(Context context, final IPlatformCallback callback) {
        ZenBaseInfo baseInfo = mApp.getBaseInfo();
        final String sdkDefault = baseInfo.getSdkDefault();
        // sdkDefault is also the belong argument, so this callback is the one passed to that SDK's
        // init.
        PlatformLoader.initSdk(context, sdkDefault, sdkDefault, new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                if (code == ZenErrorCode.SUCCEED) {
                    mHasInitDefault = true;
                    callback.onFinished(data);
                } else {
                    callback.onError(code, data);
                }
            }
        });
        ArrayList<String> paySdks = new ArrayList<String>();
        ArrayList<String> carrierSdks = new ArrayList<String>();
        // The default SDK and repeats are skipped: "A, B,A,C" with default A gives B and C.
        for (String name : sdkNames(baseInfo.getPaySupport())) {
            if (!name.equals(sdkDefault) && !paySdks.contains(name) && !carrierSdks.contains(name)) {
                // Names whose dispatcher reports no carrier start unconditionally. The rest go to
                // initCarrierSdks, which starts each one only on a matching carrier.
                if (new ThirdSdkDispatcher(name).getCarrier() == null) {
                    paySdks.add(name);
                } else {
                    carrierSdks.add(name);
                }
            }
        }
        // belong is sdkDefault, which is never in paySdks, so every pay SDK's result is only
        // reported and the null callback is never used.
        PlatformLoader.initSdks(context, paySdks, sdkDefault, null);
        PlatformLoader.initCarrierSdks(context, carrierSdks);
    }

    /**
     * Splits on commas, trims each name and drops blanks; null or empty input gives an empty list.
     */
    private static ArrayList<String> sdkNames(String list) {
        ArrayList<String> names = new ArrayList<String>();
        if (!TextUtils.isEmpty(list)) {
            for (String name : list.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /**
     * 插件初始化：the push plugin and the analytics plugin get the activity (their init(Context,
     * JSONObject)).
     */
    public void initPlugin(Context context) {
        // Both plugins get the same arguments, with null as the JSONObject.
        Class<?>[] types = new Class<?>[]{Context.class, JSONObject.class};
        Object[] values = new Object[]{context, null};
        new ThirdSdkPush().invoke("init", types, values);
        String analytics = mApp.getBaseInfo().getAnalytics();
        // The analytics plugin is optional; an empty analytics name skips it.
        if (!TextUtils.isEmpty(analytics)) {
            ThirdSdkReflect.invoke(analytics, "init", types, values);
        }
    }

    public boolean hasInitDefault() {
        return mHasInitDefault;
    }

    public boolean isShowNWToast() {
        return mShowNWToast;
    }

    public void setShowNWToast(boolean show) {
        mShowNWToast = show;
    }

    /**
     * 游戏事件：{"type":…, "data":…} goes to the game engine as that event.
     */
    public IPlatformCallback getOnGameEvent() {
        // Built once and reused; errors are ignored.
        if (mOnGameEvent == null) {
            mOnGameEvent = new IPlatformCallback() {
                @Override
                public void onFinished(String data) {
                    JSONObject json = JSONUtils.string2JSON(data);
                    // The event is dropped when data is not JSON or no engine is set.
                    if (json != null && PlatEX.sGameEngine != null) {
                        PlatEX.sGameEngine.engineOnEvent(json.optInt("type"), json.optString("data"));
                    }
                }

                @Override
                public void onError(ZenErrorCode code, String data) {
                }
            };
        }
        return mOnGameEvent;
    }

    public SparseArray<String> getAdTypeAlias() {
        return mAdTypeAlias;
    }

    public String getAllAdType() {
        return mAllAdType;
    }

    public String[] getChannelSupportPayType() {
        return (String[]) defaultSdk().invoke("getChannelSupportPayType", null, null);
    }

    public String getChannelOwnPayType() {
        return (String) defaultSdk().invoke("getChannelOwnPayType", null, null);
    }

    /**
     * Each call builds a new dispatcher for the current sdkDefault.
     */
    private ThirdSdkDispatcher defaultSdk() {
        return new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault());
    }

    /**
     * true: an SDK (the default one first, then the pay SDKs) handles the exit.
     */
    public boolean exit(Context context, boolean isSystemExit) {
        // The default SDK is asked first, then the pay SDKs in paySupport order, and the first
        // true wins. Unlike init, this loop does not skip the default SDK, so if it is listed in
        // paySupport it can be asked twice.
        if (defaultSdk().exit(context, isSystemExit)) {
            return true;
        }
        for (String name : sdkNames(mApp.getBaseInfo().getPaySupport())) {
            if (new ThirdSdkDispatcher(name).exit(context, isSystemExit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 和游戏退出：true when the AND_GAME SDK of the build shows its exit.
     */
    public boolean andGameExit(Context context) {
        return new ThirdSdkDispatcher("AND_GAME").exit(context, true);
    }

    /** 跳转到应用权限设置界面 */
    public void gotoPermissionView(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an Activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void login(Context context, IPlatformCallback callback) {
        // Login and switchAccount go only to the default SDK.
        defaultSdk().login(context, result(callback), null);
    }

    public void switchAccount(Context context, IPlatformCallback callback) {
        defaultSdk().switchAccount(context, result(callback));
    }

    /**
     * Converts a code-based plugin result into the platform's two-method form: SUCCEED goes to
     * onFinished, and any other code goes to onError with that code.
     */
    private static IPluginCallback result(final IPlatformCallback callback) {
        return new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                if (code == ZenErrorCode.SUCCEED) {
                    callback.onFinished(data);
                } else {
                    callback.onError(code, data);
                }
            }
        };
    }

    /**
     * 支付：the default SDK's pay (ZEN_GAME: the pay centre); a pay that names its SDK (third_party_type) pays with
     * that SDK at once, as a "<x>_<SDK>" pay name does (the game's third_popup_type when it has that form).
     */
    public void pay(Context context, IPlatformCallback callback, ZenPayInfo payInfo) {
        String sdk = payInfo.getThirdPartyType();
        if (TextUtils.isEmpty(sdk)) {
            // This path creates no PayHelperV2 and no mPayResults entry, so payCustom and the
            // cancel calls cannot reach it. Its PayResult has no sdkPayType, so it passes the
            // SDK's data straight through.
            defaultSdk().pay(context, new PayResult(callback, null, false), null, null, payInfo);
        } else {
            String name = payInfo.getThirdPopUpType();
            // With sdk "W", third_popup_type "p_W" is used as is, and anything else, such as
            // "p_X", becomes "_W".
            startHelper(context, callback, payInfo, null, false)
                    .handleThirdPayName(name != null && name.endsWith("_" + sdk) ? name : "_" + sdk);
        }
    }

    /** 定制支付界面：the game shows the order and answers with payCustom/payCustom2/payCustomCancel. */
    public void pay(Context context, IPlatformCallback callback, ZenPayInfo payInfo, ICustomPayUI customPayUI) {
        startHelper(context, callback, payInfo, customPayUI, false).choosePayType();
    }

    /** 新支付：as the custom pay, and a paid SDK result waits for the server's payment status. */
    public void newPay(Context context, IPlatformCallback callback, ZenPayInfo payInfo, ICustomPayUI customPayUI) {
        startHelper(context, callback, payInfo, customPayUI, true).choosePayType();
    }

    private PayHelperV2 startHelper(Context context, IPlatformCallback callback, ZenPayInfo payInfo,
                                    ICustomPayUI customPayUI, boolean waitStatus) {
        SDKPayType sdkPayType = new SDKPayType();
        // The pay type comes from the payDefault SDK, not from sdkDefault.
        sdkPayType.setPayType(new ThirdSdkDispatcher(mApp.getBaseInfo().getPayDefault()).getType());
        PayResult result = new PayResult(callback, sdkPayType, waitStatus);
        PayHelperV2 helper = new PayHelperV2(context, payInfo, result, sdkPayType);
        helper.setCustomPayUI(customPayUI);
        // Set after construction because the helper is created with this PayResult; PayResult
        // needs the helper to clean up both maps.
        result.helper = helper;
        // Removed when PayResult.onFinished runs, including when it runs through cancel.
        mPayResults.put(helper, result);
        return helper;
    }

    public void payCustom(String result) {
        confirm(result);
    }

    /** 换一种支付方式：payTypeName "x_SDKNAME" pays the order again with that SDK (a new payment id). */
    public void payCustom2(String param) {
        JSONObject json = JSONUtils.string2JSON(param);
        // The helper is removed before the new pay starts; an unknown id does nothing.
        PayHelperV2 helper = mPayHelperV2.remove(paymentId(param));
        if (helper != null) {
            String payTypeName = json == null ? "" : json.optString("payTypeName");
            // A name with an underscore, such as "x_W", switches SDK. A name without one, or a
            // param that is not JSON, confirms the current pay type.
            if (payTypeName.contains("_")) {
                helper.handleThirdPayName(payTypeName);
            } else {
                helper.confirmPay();
            }
        }
    }

    public void payCustomCancel(String result) {
        cancel(result);
    }

    public void newPayCustom(String result) {
        confirm(result);
    }

    public void newPayCustomCancel(String result) {
        cancel(result);
    }

    private void confirm(String result) {
        // confirm leaves the helper in the map, while cancel removes it.
        PayHelperV2 helper = mPayHelperV2.get(paymentId(result));
        if (helper != null) {
            helper.confirmPay();
        }
    }

    private void cancel(String result) {
        PayHelperV2 helper = mPayHelperV2.remove(paymentId(result));
        if (helper != null) {
            helper.cancelPay();
            PayResult payResult = mPayResults.get(helper);
            if (payResult != null) {
                // The game receives SDK_PAY_CANCEL with its own answer string as data.
                payResult.onFinished(ZenErrorCode.SDK_PAY_CANCEL, result);
            }
        }
    }

    /** The game's answer: {"paymentId":…} (or "order", the id it was shown), or the id itself. */
    private static String paymentId(String result) {
        // For JSON, paymentId is preferred, then order, so {"order":"9"} gives "9".
        JSONObject json = JSONUtils.string2JSON(result);
        if (json == null) {
            return result;
        }
        return json.optString("paymentId", json.optString("order"));
    }

    /**
     * The pay result for the game: data is the payment id when there is one; the pay centre's
     * PAY_CANCEL is the game's SDK_PAY_CANCEL.
     */
    private class PayResult implements IPluginCallback {
        final IPlatformCallback callback;
        final SDKPayType sdkPayType;
        final boolean waitStatus;
        /**
         * Set by startHelper after the helper exists; null for the direct default-SDK pay.
         */
        PayHelperV2 helper;

        PayResult(IPlatformCallback callback, SDKPayType sdkPayType, boolean waitStatus) {
            this.callback = callback;
            this.sdkPayType = sdkPayType;
            this.waitStatus = waitStatus;
        }

        @Override
        public void onFinished(ZenErrorCode code, String data) {
            // Read when the pay finishes, not when it starts.
            final String paymentId = sdkPayType == null ? null : sdkPayType.getPaymentId();
            if (helper != null) {
                mPayResults.remove(helper);
                // The id mapping is removed only if it still points to this helper, so a newer
                // helper under the same id is kept.
                if (paymentId != null && mPayHelperV2.get(paymentId) == helper) {
                    mPayHelperV2.remove(paymentId);
                }
            }
            // Results are handled in this order: a failure first; then a success without an id,
            // which passes the SDK's data; then the id alone; or, when waitStatus is set, a status
            // query.
            if (code != ZenErrorCode.SUCCEED) {
                callback.onError(code == ZenErrorCode.PAY_CANCEL ? ZenErrorCode.SDK_PAY_CANCEL : code, data);
            } else if (TextUtils.isEmpty(paymentId)) {
                callback.onFinished(data);
            } else if (!waitStatus) {
                callback.onFinished(paymentId);
            } else {
                // 查询支付状态，服务器确认后才算成功: of the order the SDK paid (the pay centre's data ends
                // "?paymentId=…&payType=…" of the order it made), else of this pay's own
                String paid = data == null ? null : Uri.parse(data).getQueryParameter("paymentId");
                // Data ending "?paymentId=7&payType=2" queries 7, and data without a paymentId
                // queries this pay's own id. Either way, the game receives this pay's own id.
                new bilinear().queryStatus(TextUtils.isEmpty(paid) ? paymentId : paid, new RequestApi.Callback() {
                    @Override
                    public <T> void onFinished(T result, JSONObject json) {
                        // The answer body is not inspected; any successful query counts as paid.
                        callback.onFinished(paymentId);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed query is reported as SDK_PAY_FAILURE with the request's error.
                        callback.onError(ZenErrorCode.SDK_PAY_FAILURE, error);
                    }
                });
            }
        }
    }
}
