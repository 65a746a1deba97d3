/*
 * Adapts a carrier payment SDK, driven through the Matrix class, to the plugin's ThirdSdkAdapter
 * contract as a lazily created singleton. init validates the JSON config, picks one domain at
 * random and starts Matrix. prepay and pay refuse to run until that validation has passed. pay
 * either calls Matrix directly or first shows a purchase dialog, whose cancel button leads to a
 * second confirmation dialog. Every Matrix result goes to the IPluginCallback and to analytics,
 * while successful init and pay keep a short list of appIds in SharedPreferences that is sent back
 * with init requests.
 */
package com.lannoria.mmyasuo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chinaMobile.MobclickAgentPlus;
import com.easyapi.EasyStore;
import com.sol.Callback;
import com.sol.Matrix;
import com.lannoria.common.view.ZenToast;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
    private static final String TAG = "YaSuo";

    /**
     * SharedPreferences file name and key under which saveCacheId keeps the comma-separated appId
     * list read by getCacheId.
     */
    private static final String YA_SUO_XML = "YA_SUO";
    private static final String YA_SUO_ID = "YA_SUO_ID";

    private static ThirdPartySdk sInstance = null;

    /**
     * Set by init, but a non-empty appId in a later pay or prepay JSON overwrites it, so later
     * Matrix calls and cache updates use the most recent one.
     */
    private String mAppId;

    private String subCode;

    /**
     * One entry of the init "domain" array, chosen at random. It is passed as the target to every
     * Matrix call.
     */
    private String mTarget;

    private long mTimeout;

    /**
     * Becomes true once init has seen a non-empty appId and domain, before Matrix reports
     * anything. It therefore stays true even if Matrix init then fails.
     */
    private boolean initParamsExist;

    /**
     * Filled from EasyStore after a successful prepay, or lazily after a successful pay. It is
     * only forwarded to the server when non-empty.
     */
    private String vcs;

    // 加载进度条
    private ProgressDialog dialog;
    /**
     * Counts showProgress calls, so a delayed auto-dismiss can tell whether a newer show has
     * happened since it was scheduled.
     */
    private int progressShows;

    /**
     * Synchronized lazy creation. sdkName only matters on the first call, and later calls return
     * the same instance whatever name they pass.
     */
    public synchronized static ThirdPartySdk getInstance(String sdkName) {
        if (null == sInstance) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    private ThirdPartySdk(String sdkName) {
        super(sdkName);

        // Type code that identifies this adapter. pay passes it to notifyPayResult when reporting
        // that the dialog was shown.
        this.mType = 733;
        // 初始化需要在线
        this.mInitOnline = true;
        this.mCarrier = CarrierType.MOBILE;
    }


    @Override
    public void init(final Context context, final IPluginCallback callback, JSONObject json) {
        ZGLog.i(TAG, "init-->" + json);
        // Only appId and the domain array are required. Every other key falls back to the
        // optString or optBoolean default, such as an empty string or false.
        mAppId = json.optString("appId");
        subCode = json.optString("subCode");
        String partnerId = json.optString("partnerId");
        String sign = json.optString("sign");
        JSONArray domain = json.optJSONArray("domain");
        if (domain != null && domain.length() > 0) {
            int length = domain.length();
            // Picks a random index in the range 0 to length-1. For example, with three domains
            // nextInt(3) yields 0, 1 or 2.
            mTarget = domain.optString(new Random().nextInt(length));
        }

        mTimeout = json.optLong("timeout", 30);

        boolean cellular = json.optBoolean("cellular");

        String reportUrl = json.optString("url", "http://report.365you.com/api/clientReport");

        // A missing or empty domain array leaves mTarget null, which fails here just like a
        // missing appId. initParamsExist then stays false, so pay and prepay will refuse to run.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mTarget)) {
            callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, "appId = " + mAppId + " domain=" + mTarget);
            return;
        }

        initParamsExist = true;

        try {
            // The context must be an Activity, because the cast throws otherwise. That exception
            // is caught below and reported as an illegal-argument init failure.
            Matrix.getInstance().init((Activity) context, mAppId, partnerId, sign, new Callback() {
                @Override
                public void onError(Throwable throwable) {
                    ZGLog.i(TAG, "init --> " + throwable.getMessage());
                    callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, Arrays.asList("init", throwable.toString()).toString());
                    putMapAnalytics(context, "init", throwable.toString());
                    throwable.printStackTrace();
                }

                @Override
                public void onCompleted(int resultCode, String data) {
                    ZGLog.i(TAG, resultCode + "\t-init-\t" + data);
                    // Matrix reports success as resultCode -1. Any other code counts as an init
                    // failure, and both outcomes are logged to analytics.
                    if (resultCode == -1) {
                        // Records the appId only after Matrix confirms init, so the cached list
                        // holds only ids that initialised successfully.
                        saveCacheId();
                        // Callback messages are list strings, for example "[init, -1, data]".
                        callback.onFinished(ZenErrorCode.SUCCEED, Arrays.asList("init", resultCode, data).toString());
                        putMapAnalytics(context, "init", Arrays.asList(resultCode, data).toString());
                    } else {
                        callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, Arrays.asList("init", resultCode, data).toString());
                        putMapAnalytics(context, "init", Arrays.asList(resultCode, data).toString());
                    }
                }
            }, mTarget, mTimeout, cellular, reportUrl);
        } catch (Exception e) {
            ZGLog.i(TAG, "init --> Exception --> onError");
            callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, Arrays.asList("init", e.toString()).toString());
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject json, String paymentId, ZenPayInfo payInfo) {
        final Context mContext = context;
        final JSONObject sdkPayInfo = json;
        final IPluginCallback callbackInner = callback;
        final String paymentIdTemp = paymentId;
        final ZenPayInfo payInfoTemp = payInfo;

        // A per-payment appId overrides the one from init and stays in mAppId for later calls such
        // as cancel and the query parameters.
        String appidFromPay = json.optString("appId");
        if (!TextUtils.isEmpty(appidFromPay)) {
            mAppId = appidFromPay;
        }

        if (TextUtils.isEmpty(mAppId)) {
            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "初始化失败,appId is null");
            return;
        }

        if (!initParamsExist) {
            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "初始化未取到");
            return;
        }

        // The custom dialog is used only when the config asks for it with carrirShow == 1 and the
        // device is newer than Honeycomb. Otherwise the payment goes straight to Matrix.
        if (json.optInt("carrirShow") == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            final String purchase_name = json.optString("purchase_name");
            final String purchase_price = json.optString("purchase_price");
            final String purchase_provider = json.optString("purchase_provider");

            // All three display fields must be present. If any is empty, a toast is shown and the
            // payment fails without contacting Matrix.
            if (TextUtils.isEmpty(purchase_name) || TextUtils.isEmpty(purchase_price) || TextUtils.isEmpty(purchase_provider)) {
                ZenToast.showToast("支付信息为空");
                callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "支付信息为空");

                return;
            }

            // 上报SDK已经弹了弹窗
            new RequestApi().notifyPayResult(payInfo, this.mType, paymentId, ZenErrorCode.MMYASUO_PAY_DIALOG_SHOW.getCode(), "sdk show");

            // The dialog is built on the main thread, because pay may be called from another
            // thread.
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showPurchaseDialog(mContext, callbackInner, sdkPayInfo, paymentIdTemp, payInfoTemp, purchase_name, purchase_price, purchase_provider);
                }
            });
        } else {
            thirdYaSuoPay(mContext, callbackInner, sdkPayInfo, paymentIdTemp, payInfoTemp, mAppId);
        }
    }

    private AlertDialog showPurchaseDialog(final Context mContext, final IPluginCallback callback, final JSONObject sdkPayInfo, final String paymentId, final ZenPayInfo payInfo, final String purchase_name, final String purchase_price, final String purchase_provider) {
        // payBtn 1 labels the confirm button "购买". Any other value, including a missing key, keeps
        // "确认".
        int payBtn = sdkPayInfo.optInt("payBtn", 0);
        String payBtnText = "确认";
        Log.d("wayen", "payBtn" + payBtn);
        switch (payBtn) {
            case 1:
                payBtnText = "购买";
                break;
            case 2:
                payBtnText = "确认";
                break;
            default:
                break;
        }
        // The positive button starts the real payment. The negative button does not cancel
        // directly but opens the second confirmation dialog.
        AlertDialog alertDialog = new MmsdkDialog.MMDialogBuilder(mContext).setLayoutId(R.layout.purchase_dialog)
                .setProductDescribe(purchase_name)
                .setCompanyName(purchase_provider)
                .setProductPrice(purchase_price)
                .setPositiveButtonText(payBtnText)
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdYaSuoPay(mContext, callback, sdkPayInfo, paymentId, payInfo, mAppId);
                    }
                }).setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        showConfirmDialog(mContext, callback, sdkPayInfo, paymentId, payInfo, purchase_name, purchase_price, purchase_provider);
                    }
                }).show();
        return alertDialog;
    }


    private void showConfirmDialog(final Context mContext, final IPluginCallback callback, final JSONObject sdkPayInfo, final String paymentId, final ZenPayInfo payInfo, final String purchase_name, final String purchase_price, final String purchase_provider) {
        // Both the positive and negative buttons go back to the purchase dialog. Only the normal
        // button ends the flow through dialogCancel.
        new MmsdkDialog.MMDialogBuilder(mContext).setLayoutId(R.layout.second_confirmation_dialog)
                .setPositiveButtonText("返回")
                .setNormalButtonText("确定")
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPurchaseDialog(mContext, callback, sdkPayInfo, paymentId, payInfo, purchase_name, purchase_price, purchase_provider);
                    }
                }).setNormalButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        dialogCancel(mContext, callback, sdkPayInfo);
                    }

                }).setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPurchaseDialog(mContext, callback, sdkPayInfo, paymentId, payInfo, purchase_name, purchase_price, purchase_provider);
                    }
                }).show();

    }

    /**
     * Handles the user backing out from the confirmation dialog.
     */
    private void dialogCancel(Context context, IPluginCallback callback, JSONObject json) {
        try {
            ZGLog.i(TAG, "dialog -->close");
            // The cancel callback fires before amount is parsed. If amount is missing or not an
            // int, parseInt throws, and Matrix and analytics are never told, but the caller has
            // already received SDK_PAY_CANCEL.
            callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, "dialog close");
            int totalMoney = Integer.parseInt(json.optString("amount"));
            Matrix.getInstance().onPayCancel((Activity) context, mAppId, totalMoney, mTarget, mTimeout);
            // The "1006" tag separates this dialog cancel from the "1004" cancel sent by
            // pay2Cancle.
            putMapAnalytics(context, "cancel", "1006 -->close");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(Context activity) {
        // The dialog is reused while it exists. disMiss nulls it, so the next call creates a new
        // one bound to that call's context.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
        }
        dialog.setMessage("正在加载");
        dialog.setCancelable(false);
        dialog.show();
        // Each show gets its own sequence number. If showProgress is called again within 5
        // seconds, the older timer sees a different counter and leaves the dialog alone. For
        // example, the first show gets 1 and a second show sets the counter to 2, so only the
        // second timer dismisses.
        final int shown = ++progressShows;
        // new Handler() binds to the calling thread's Looper, so showProgress must be called from
        // a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (shown == progressShows) disMiss();
            }
        }, 5000); // 5s后自动关闭进度条（之后又显示过则交给后一次）
    }

    public void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sets up the order before pay. On success it caches vcs, which thirdYaSuoPay later forwards.
     */
    public void prepay(final Context context, final IPluginCallback callback, JSONObject json, final String paymentId) {
        showProgress(context);
        ZGLog.i(TAG, "prepay-->" + paymentId);
        // amount must parse as an int. It is read before the try block, so a bad value throws to
        // the caller instead of reaching the callback.
        int totalMoney = Integer.parseInt(json.optString("amount"));
        String appId = json.optString("appId");
        if (!TextUtils.isEmpty(appId)) {
            mAppId = appId;
        }

        // Every early return and every Matrix outcome calls disMiss before the callback, so the
        // progress dialog never outlives the result by more than its own 5-second timer.
        if (TextUtils.isEmpty(mAppId)) {
            disMiss();
            callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_FAILURE, "prepay appId is null");
            return;
        }

        if (!initParamsExist) {
            disMiss();
            callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_FAILURE, "初始化未取到");
            return;
        }

        try {
            // cellular 由 init 控制
            Matrix.getInstance().prepay((Activity) context, mAppId, totalMoney, paymentId, new Callback() {
                @Override
                public void onError(Throwable throwable) {
                    ZGLog.i(TAG, "统一下单失败：" + throwable.toString());
                    disMiss();
                    callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_FAILURE, Arrays.asList("prepay", throwable.toString()).toString());
                    putMapAnalytics(context, "prepay", throwable.toString());
                }

                @Override
                public void onCompleted(int resultCode, String data) {
                    ZGLog.i(TAG, resultCode + "\t-prepay-\t" + data);
                    disMiss();
                    if (resultCode == -1) {
                        vcs = EasyStore.get("9d78d20fba68");
                        callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_SUCCESS, Arrays.asList("prepay", resultCode, data).toString());
                        putMapAnalytics(context, "prepay", Arrays.asList(resultCode, data).toString());
                    } else {
                        callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_FAILURE, "prepay :" + Arrays.asList("prepay", resultCode, data).toString());
                        putMapAnalytics(context, "prepay", Arrays.asList(resultCode, data).toString());
                    }
                }
            }, mTarget, mTimeout);
        } catch (Exception e) {
            disMiss();
            callback.onFinished(ZenErrorCode.MMYASUO_PRE_PAY_FAILURE, "exception:" + e.getMessage());
        }
    }

    /**
     * Tells Matrix about a cancelled payment without calling the plugin callback. Parse or Matrix
     * failures are only printed.
     */
    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject json, String paymentId, ZenPayInfo payInfo) {
        try {
            ZGLog.i(TAG, "pay2Cancel -->close");
            int totalMoney = Integer.parseInt(json.optString("amount"));
            Matrix.getInstance().onPayCancel((Activity) context, mAppId, totalMoney, mTarget, mTimeout);
            putMapAnalytics(context, "cancel", "1004 -->close");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void thirdYaSuoPay(final Context context, final IPluginCallback callback, JSONObject json, final String paymentId, final ZenPayInfo payInfo, String appId) {
        // amount must be an int string, or parseInt throws before the try block. The two switching
        // flags default to false when absent.
        int totalMoney = Integer.parseInt(json.optString("amount"));
        boolean wifiToCellular = json.optBoolean("wifiToCellular");
        boolean cellularToWifi = json.optBoolean("cellularToWifi");

        try {
            Matrix.getInstance().pay((Activity) context, appId, totalMoney, paymentId, new Callback() {
                @Override
                public void onError(final Throwable throwable) {
                    ZGLog.i(TAG, "支付失败：" + throwable.getMessage());
                    throwable.printStackTrace();
                    putMapAnalytics(context, "pay", throwable.toString());
                    // Every outcome of this method, including the exception path, posts the plugin
                    // callback to the main thread with runOnMainThread.
                    AndroidUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, Arrays.asList("pay", throwable.toString()).toString());
                        }
                    });
                }

                @Override
                public void onCompleted(final int resultCode, final String data) {
                    ZGLog.i(TAG, "支付结果：" + resultCode + "\t-pay-\t" + data);
                    if (resultCode == -1) {
                        // Only a successful pay (resultCode -1) updates the cached appId list and
                        // forwards vcs.
                        saveCacheId();

                        // Covers the case where pay ran without a successful prepay in this
                        // process, so vcs is read from EasyStore here instead.
                        if (TextUtils.isEmpty(vcs)) {
                            vcs = EasyStore.get("9d78d20fba68");
                        }

                        if (!TextUtils.isEmpty(vcs)) {
                            reqPay(payInfo, vcs, paymentId);
                        }

                        putMapAnalytics(context, "pay", Arrays.asList("pay", resultCode, data).toString());
                        AndroidUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZenErrorCode.SUCCEED, Arrays.asList("pay", resultCode, data).toString());
                            }
                        });

                    } else {
                        putMapAnalytics(context, "pay", Arrays.asList("pay", resultCode, data).toString());
                        AndroidUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, Arrays.asList("pay", resultCode, data).toString());
                            }
                        });
                    }
                }
            }, mTarget, mTimeout, wifiToCellular, cellularToWifi);
        } catch (final Exception e) {
            e.printStackTrace();
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "exception:" + e.getMessage());
                }
            });
        }
    }

    private void reqPay(final ZenPayInfo payInfo, final String vcs, final String paymentId) {
        // Builds the URL from the app's host and the GET_PAY_SMS request id, then adds vcs,
        // paymentId and the payInfo parameters through RequestApi.append.
        final Uri.Builder uriBuilder = Uri.parse(String.format("http://%s/%s", mApp.getBaseInfo().getHost(), RequestId.GET_PAY_SMS)).buildUpon();
        uriBuilder.appendQueryParameter("vcs", vcs);
        uriBuilder.appendQueryParameter("paymentId", paymentId);
        final RequestApi requestApi = new RequestApi();
        // Fire-and-forget request. The response is only logged and errors are ignored, so this
        // call never affects the result already sent to the plugin callback.
        NetworkManager.getInstance().addJsonObjectRequest(requestApi.append(requestApi.append(uriBuilder, payInfo)), new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                ZGLog.i(TAG, response.toString());
            }

            @Override
            public void onError(String error) {
            }
        }, RequestId.GET_PAY_SMS.onlyHttp() || mApp.getSDKSwitch().needHttp());
    }

    /**
     * 以逗号分隔保存用过的appId，当前appId移到末尾
     */
    private void saveCacheId() {
        SharedPreferences sP = mApp.getSharedPreferences(
                YA_SUO_XML, Context.MODE_PRIVATE);

        String oldAppId = sP.getString(YA_SUO_ID, null);

        // With no stored list, the current appId becomes the only entry.
        if (TextUtils.isEmpty(oldAppId)) {
            sP.edit().putString(YA_SUO_ID, mAppId).apply();
        } else {
            final String splitStr = ",";

            // The list keeps the current id last and holds at most three entries once full.
            // Counting them chooses the update rule below.
            int num = oldAppId.split(splitStr).length;

            // One stored id: a different id is appended, for example "A" with B gives "A,B". The
            // same id leaves it unchanged.
            if (num == 1 && !oldAppId.equals(mAppId)) {
                oldAppId = oldAppId + splitStr + mAppId;
            } else if (num == 2) {
                // Two ids: for "A,B", current A gives "B,A", current B stays "A,B", and a new C
                // gives "A,B,C". Wrapping both sides in commas stops B from matching inside a
                // longer id such as "BB".
                if (oldAppId.startsWith(mAppId + splitStr)) {
                    //当前id在头部，移到尾部
                    oldAppId = oldAppId.substring(oldAppId.indexOf(splitStr) + 1) + splitStr + mAppId;
                } else if (!(splitStr + oldAppId + splitStr).contains(splitStr + mAppId + splitStr)) {
                    //当前id不在，追加到尾部
                    oldAppId = oldAppId + splitStr + mAppId;
                }
            } else if (num > 2) {
                // Three or more ids: for "A,B,C", current A gives "B,C,A", current B gives
                // "A,C,B", C stays unchanged, and a new D replaces the last entry, giving "A,B,D".
                // The list therefore never grows beyond its current length here.
                if (oldAppId.startsWith(mAppId + splitStr)) {
                    //当前id在头部，移到尾部
                    oldAppId = oldAppId.substring(oldAppId.indexOf(splitStr) + 1) + splitStr + mAppId;
                } else if (!oldAppId.endsWith(splitStr + mAppId) && oldAppId.contains(splitStr + mAppId + splitStr)) {
                    //当前id在中间，移到尾部
                    oldAppId = oldAppId.replace(splitStr + mAppId + splitStr, splitStr) + splitStr + mAppId;
                } else if (!(splitStr + oldAppId + splitStr).contains(splitStr + mAppId + splitStr)) {
                    //当前id不在，替换最后一个
                    oldAppId = oldAppId.substring(0, oldAppId.lastIndexOf(splitStr)) + splitStr + mAppId;
                }
            }

            // apply writes asynchronously. getCacheId reads the same SharedPreferences, so it sees
            // the new value in this process.
            sP.edit().putString(YA_SUO_ID, oldAppId).apply();
        }
    }

    private String getCacheId() {
        SharedPreferences sP = mApp.getSharedPreferences(
                YA_SUO_XML, Context.MODE_PRIVATE);

        return sP.getString(YA_SUO_ID, null);
    }

    /**
     * All events from this adapter go under a single analytics event name. The stage name, such as
     * init, prepay, pay or cancel, is the map key and the result text is the value.
     */
    private void putMapAnalytics(Context context, String what, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put(what, msg);
        new ThirdSdkAnalytics().onEvent(context, "YaSuoFive", map);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Exceptions from the analytics agent are swallowed, so a failure there cannot break the
        // host activity's lifecycle.
        try {
            MobclickAgentPlus.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        try {
            MobclickAgentPlus.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appendInitParameter(Uri.Builder builder) {
        super.appendInitParameter(builder);
        String cacheIds = getCacheId();
        ZGLog.e(TAG, "appendInitParameter:-->" + cacheIds);
        // Sent only when a list exists. For example, after two successful inits with different
        // appIds the parameter is "A,B".
        if (!TextUtils.isEmpty(cacheIds)) {
            builder.appendQueryParameter("yaSuoCacheId", cacheIds);
        }
    }

    @Override
    public void appendQueryParameter(Uri.Builder builder) {
        super.appendQueryParameter(builder);
        builder.appendQueryParameter("mmYaSuoSdkVersion", "3.0.4");
        // mAppId and subCode are whatever init or the latest pay or prepay set. Before init they
        // are still null when appended.
        builder.appendQueryParameter("yaSuoAppId", mAppId);
        builder.appendQueryParameter("yaSuoSubCode", subCode);
        // Asks Matrix at request time whether cellular data is available and sends the answer as
        // "true" or "false".
        builder.appendQueryParameter("yaSuoCel", String.valueOf(Matrix.getInstance().isCellularAvailable()));
    }
}
