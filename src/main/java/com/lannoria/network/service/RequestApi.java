/*
 * Builds and sends the platform server's requests and turns the answers into models. Each call
 * method starts from build(id), adds its own query parameters and hands the builder to request.
 * request appends the common parameters last and sends through NetworkManager, forcing HTTP when
 * the RequestId or the SDK switch asks for it. The listener from listener() first unwraps the
 * transport's answer into the whole ret, msg, data form and routes any ret other than 1 to
 * onError. A Reply then maps data to a Gson model, and model errors also end in onError.
 */
package com.lannoria.network.service;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.lannoria.network.NetworkManager;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.pay.PayCenterGroup;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.plugin.sdk.IThirdPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.SecurityUtils;
import com.zengamelib.utils.AndroidUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform server's API: URL builders (the common parameters of every request) and one method
 * per server call. Answers are {"ret":1,"msg":…,"data":…}; ret other than 1 goes to onError with
 * the server's msg.
 */
public class RequestApi {

    private static final String TAG = "RequestApi";

    public interface Callback {
        <T> void onFinished(T result, JSONObject json);

        void onError(String error);
    }

    /** Models are Gson beans; JSONObject-typed fields take the JSON object as it came. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(JSONObject.class,
            (JsonDeserializer<JSONObject>) (json, type, context) -> {
                try {
                    return new JSONObject(json.toString());
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }).create();

    /**
     * Read once when each RequestApi is constructed.
     */
    private final ZGApp mApp = ZGPlatform.getInstance().getApp();

    public Uri.Builder build(RequestId id) {
        // Each request starts from the id's report URL; any query it already has is kept and the
        // new parameters follow it.
        return Uri.parse(id.getReportUrl()).buildUpon();
    }

    public Uri.Builder append(Uri.Builder builder, String key, int value) {
        return builder.appendQueryParameter(key, String.valueOf(value));
    }

    /**
     * The order: every field of the game's pay JSON as a query parameter.
     */
    public Uri.Builder append(Uri.Builder builder, ZenPayInfo payInfo) {
        if (payInfo != null) {
            try {
                // Gson serialises the order and leaves out null fields by default; every top-level
                // field becomes a parameter, and nested objects or arrays are sent as their JSON
                // text through optString.
                JSONObject fields = new JSONObject(GSON.toJson(payInfo));
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.appendQueryParameter(key, fields.optString(key));
                }
            } catch (JSONException e) {
                // Only the JSONObject construction can throw here, so on failure no field is added
                // and the builder is returned as it was.
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * Adds the common parameters (base info, device, user, and those of the default SDK and the
     * push SDK) and gives the URL.
     */
    public String append(Uri.Builder builder) {
        // Base info must be set before any request; the common parameters follow the call's own
        // ones in a fixed order.
        ZenBaseInfo info = mApp.getBaseInfo();
        builder.appendQueryParameter("appId", info.getAppId());
        builder.appendQueryParameter("gameId", String.valueOf(info.getGameId()));
        builder.appendQueryParameter("channel", info.getChannel());
        builder.appendQueryParameter("sdkVersion", String.valueOf(info.getSdkVersion()));
        builder.appendQueryParameter("gameVersion", String.valueOf(info.getGameVersion()));
        builder.appendQueryParameter("versionName", AndroidUtils.getVersionName(mApp));
        builder.appendQueryParameter("packageName", mApp.getPackageName());
        builder.appendQueryParameter("imei", AndroidUtils.getImei(mApp));
        builder.appendQueryParameter("carrier", AndroidUtils.getCarrier(mApp));
        builder.appendQueryParameter("netType", AndroidUtils.getNetworkTypeName(mApp));
        builder.appendQueryParameter("model", Build.MODEL);
        builder.appendQueryParameter("osVersion", Build.VERSION.RELEASE);
        ZenUserInfo user = mApp.getUserInfo();
        // userId is left out before login, so requests made then carry no user.
        if (user != null) {
            builder.appendQueryParameter("userId", user.getUserId());
        }
        Class<?>[] types = new Class<?>[]{Uri.Builder.class};
        // The default SDK and the push SDK receive the builder through a method named
        // appendQueryParameter and add their own parameters; the default SDK is skipped when its
        // name is empty.
        if (!TextUtils.isEmpty(info.getSdkDefault())) {
            new ThirdSdkDispatcher(info.getSdkDefault()).invoke("appendQueryParameter", types, new Object[]{builder});
        }
        new ThirdSdkPush().invoke("appendQueryParameter", types, new Object[]{builder});
        return builder.toString();
    }

    public String append(String url) {
        Uri.Builder builder = new Uri.Builder();
        append(builder);
        // Only the query of a builder holding the common parameters is used: a url that already
        // has a question mark gets it after an ampersand, any other url after a question mark.
        return url + (url.contains("?") ? "&" : "?") + builder.build().getEncodedQuery();
    }

    /**
     * The common parameters plus the app's own (name, version code), for pages opened in a WebView.
     */
    public String appendApp(Uri.Builder builder) {
        // The two app parameters come before the common ones, and the finished URL string is
        // returned.
        builder.appendQueryParameter("appName", AndroidUtils.getAppName(mApp));
        builder.appendQueryParameter("versionCode", String.valueOf(AndroidUtils.getVersionCode(mApp)));
        return append(builder);
    }

    /**
     * The parameters of every pay SDK of the build (base info paySupport).
     */
    public void append3rdPaySDK(Uri.Builder builder) {
        String paySupport = mApp.getBaseInfo().getPaySupport();
        if (TextUtils.isEmpty(paySupport)) {
            return;
        }
        // paySupport is a comma list; each name is trimmed and blanks are skipped, so a list like
        // A, ,B reaches A and B only.
        for (String sdkName : paySupport.split(",")) {
            if (!TextUtils.isEmpty(sdkName.trim())) {
                new ThirdSdkDispatcher(sdkName.trim()).invoke("appendQueryParameter",
                        new Class<?>[]{Uri.Builder.class}, new Object[]{builder});
            }
        }
    }

    public void appendGSMCellLocationInfo(Uri.Builder builder) {
        try {
            TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
            // Only GSM locations add lac and cid; a missing TelephonyManager or another kind of
            // location adds nothing.
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                builder.appendQueryParameter("lac", String.valueOf(((GsmCellLocation) location).getLac()));
                builder.appendQueryParameter("cid", String.valueOf(((GsmCellLocation) location).getCid()));
            }
        } catch (SecurityException e) {
            // Without the location permission the lookup throws; this is logged and no parameter
            // is added.
            ZGLog.e(TAG, "no location permission");
        }
    }

    public void initThirdSdk(Uri.Builder uri, final Callback callback, RequestId id) {
        // This builder does not come from build(id), so it gets the common parameters here and
        // goes straight to request(String…). A missing data gives an empty object, passed as both
        // result and json.
        request(append(uri), id.onlyHttp(), null, null, listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                JSONObject config = data(resp);
                callback.onFinished(config, config);
            }
        }));
    }

    /**
     * params: the SDK's login URL. The answer's data is the user.
     */
    public void loginThirdSdk(String params, Callback callback) {
        // params is a full URL; append(String) adds the common query, and HTTP is forced only when
        // the SDK switch requires it.
        request(append(params), false, null, null, userListener(callback));
    }

    /**
     * quick: register (the given account, or a new quick account when none is given); otherwise
     * log in with account and password. The answer's data is the user, with the password to keep.
     */
    public void login(Context context, boolean quick, String account, String password, String extra, Callback callback) {
        Uri.Builder builder = build(RequestId.LOGIN);
        // Without an account only quick and extra are sent, which is the case where the server
        // creates a new quick account.
        builder.appendQueryParameter("quick", quick ? "1" : "0");
        if (!TextUtils.isEmpty(account)) {
            builder.appendQueryParameter("username", account);
            builder.appendQueryParameter("password", password);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        request(RequestId.LOGIN, builder, context, null, userListener(callback));
    }

    public void getUserInfo(final Callback callback) {
        // A missing data parses as an empty ZenUserInfo rather than null, since data() substitutes
        // an empty object.
        request(RequestId.GET_USER_INFO, build(RequestId.GET_USER_INFO), null, null, listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                callback.onFinished(parse(data(resp), ZenUserInfo.class), resp);
            }
        }));
    }

    /**
     * Changes one field of the user (e.g. "idVerify" with the Base64 of the real name and ID
     * number). On success data is the message to show; onError gets the whole answer as JSON text.
     */
    public void updateUserInfo(Context context, String field, String value, String loadingMsg, final Callback callback) {
        Uri.Builder builder = build(RequestId.UPDATE_USER_INFO);
        builder.appendQueryParameter("field", field);
        builder.appendQueryParameter("value", value);
        // errorAsJson is true here, so a refused change reaches onError as the whole answer text
        // rather than only msg.
        request(RequestId.UPDATE_USER_INFO, builder, context, loadingMsg, listener(callback, true, new Reply() {
            @Override
            public void on(JSONObject resp) {
                callback.onFinished(resp.optString("data"), resp);
            }
        }));
    }

    /**
     * The pay centre: the answer is the PayCenterGroup (skin, data = the pay items).
     */
    public void getAllPayType(ZenPayInfo payInfo, final Callback callback, Context context, String loadingMsg) {
        Uri.Builder builder = append(build(RequestId.GET_ALL_PAY_TYPE), payInfo);
        request(RequestId.GET_ALL_PAY_TYPE, builder, context, loadingMsg, listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                // The whole answer, not data, is parsed, since PayCenterGroup holds both skin and
                // data.
                callback.onFinished(parse(resp, PayCenterGroup.class), resp);
            }
        }));
    }

    /**
     * Creates the order for payType; data is the SDKPayInfo (with showConfirm, carrirShow,
     * payCancelPopup beside it).
     */
    public void getPayInfo(ZenPayInfo payInfo, int payType, final Callback callback, String loadingMsg) {
        // The order's fields come first, then payType, then the common parameters added in
        // request.
        Uri.Builder builder = append(append(build(RequestId.GET_PAY_INFO), payInfo), "payType", payType);
        request(RequestId.GET_PAY_INFO, builder, null, loadingMsg, listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                JSONObject data = data(resp);
                // The result is the parsed model, and json is the raw data object it came from.
                callback.onFinished(parse(data, SDKPayInfo.class), data);
            }
        }));
    }

    public void getSMSPayInfo(ZenPayInfo payInfo, int payType, final Callback callback, String loadingMsg) {
        // Same URL layout as getPayInfo, sent to the SMS pay endpoint and parsed as SMSPayInfo.
        Uri.Builder builder = append(append(build(RequestId.GET_SMS_PAY_INFO), payInfo), "payType", payType);
        request(RequestId.GET_SMS_PAY_INFO, builder, null, loadingMsg, listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                JSONObject data = data(resp);
                callback.onFinished(parse(data, SMSPayInfo.class), data);
            }
        }));
    }

    /**
     * Every answer goes to onFinished: ret 1 = paid, any other ret = not yet.
     */
    public void getPaymentStatus(String paymentId, final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_PAYMENT_STATUS);
        builder.appendQueryParameter("paymentId", paymentId);
        // A plain listener is used so that ret is not checked: the caller decides from resp
        // whether the order is paid.
        request(RequestId.GET_PAYMENT_STATUS, builder, null, null, new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                JSONObject resp = unwrap(response);
                // data is passed as it is, so the result may be a JSONObject, a String, another
                // JSON value or null.
                callback.onFinished(resp.opt("data"), resp);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void notifyPayResult(ZenPayInfo payInfo, int payType, String paymentId, int code, String msg) {
        Uri.Builder builder = append(append(build(RequestId.NOTIFY_PAY_RESULT), payInfo), "payType", payType);
        builder.appendQueryParameter("paymentId", paymentId);
        builder.appendQueryParameter("code", String.valueOf(code));
        // msg is sent only when not null; with no listener, the caller never learns the server's
        // answer.
        if (msg != null) {
            builder.appendQueryParameter("msg", msg);
        }
        request(RequestId.NOTIFY_PAY_RESULT, builder, null, null, null);
    }

    public void commonReport() {
        // Sends the common parameters only.
        request(RequestId.REPORT_COMMON, build(RequestId.REPORT_COMMON), null, null, null);
    }

    /**
     * reportNet adds the network details (IP address, Wi-Fi or not).
     */
    public void commonReport(int levelFirst, int levelTwo, String typeMsg, boolean reportNet) {
        Uri.Builder builder = build(RequestId.REPORT_COMMON);
        append(builder, "levelFirst", levelFirst);
        append(builder, "levelTwo", levelTwo);
        builder.appendQueryParameter("typeMsg", typeMsg);
        if (reportNet) {
            String ip = AndroidUtils.getIpAddress(mApp);
            // The IP is left out when it cannot be read, while wifi is always sent when reportNet
            // is set.
            if (ip != null) {
                builder.appendQueryParameter("ip", ip);
            }
            builder.appendQueryParameter("wifi", AndroidUtils.isWifiConnected(mApp) ? "1" : "0");
        }
        request(RequestId.REPORT_COMMON, builder, null, null, null);
    }

    /**
     * params: one http-collect record (platform.task.HttpCollect).
     */
    public void httpCollectReport(String params, Callback callback) {
        Uri.Builder builder = build(RequestId.REPORT_HTTP_COLLECT);
        builder.appendQueryParameter("data", params);
        // Without a callback nothing listens; with one, listener() without a Reply gives
        // onFinished(null, answer) on ret 1.
        request(RequestId.REPORT_HTTP_COLLECT, builder, null, null, callback == null ? null : listener(callback, false, null));
    }

    public void mobileCollectReport(int type, String mobile, int state, int count, String msg) {
        Uri.Builder builder = build(RequestId.REPORT_MOBILE_COLLECT);
        append(builder, "type", type);
        // mobile is optional; msg is always appended.
        if (mobile != null) {
            builder.appendQueryParameter("mobile", mobile);
        }
        append(builder, "state", state);
        append(builder, "count", count);
        builder.appendQueryParameter("msg", msg);
        request(RequestId.REPORT_MOBILE_COLLECT, builder, null, null, null);
    }

    public void reportBehavior(boolean umengOn, String behavior) {
        Uri.Builder builder = build(RequestId.REPORT_BEHAVIOR);
        builder.appendQueryParameter("umeng", umengOn ? "1" : "0");
        builder.appendQueryParameter("behavior", behavior);
        request(RequestId.REPORT_BEHAVIOR, builder, null, null, null);
    }

    public void reportPayLog(String paymentId, String log) {
        Uri.Builder builder = build(RequestId.REPORT_PAY_LOG);
        builder.appendQueryParameter("paymentId", paymentId);
        builder.appendQueryParameter("log", log);
        request(RequestId.REPORT_PAY_LOG, builder, null, null, null);
    }

    /**
     * flag "1" asks whether an ad is ready, "0" starts showing one (the answer then carries an
     * orderId). The whole answer goes to the callback, which reads ret and data.adId.
     */
    public void adShowGetAd(String adAppInfo, String adSceneId, String flag, final IThirdPluginCallback callback) {
        Uri.Builder builder = build(RequestId.AD_SHOW_GET_AD);
        builder.appendQueryParameter("adAppInfo", adAppInfo);
        builder.appendQueryParameter("adSceneId", adSceneId);
        builder.appendQueryParameter("flag", flag);
        // As in getPaymentStatus, ret is not checked here: the unwrapped answer goes to the
        // callback as it is.
        request(RequestId.AD_SHOW_GET_AD, builder, null, null, new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                callback.onFinished(unwrap(response));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Maps an answer whose ret is 1 to the caller's result; a RuntimeException thrown inside it
     * becomes onError in listener().
     */
    private interface Reply {
        void on(JSONObject resp);
    }

    private void request(RequestId id, Uri.Builder builder, Context context, String loadingMsg,
                         NetworkManager.RequestListener listener) {
        // The common parameters are appended last, after the call's own, and the RequestId decides
        // whether only HTTP may carry it.
        request(append(builder), id.onlyHttp(), context, loadingMsg, listener);
    }

    private void request(String url, boolean onlyHttp, Context context, String loadingMsg,
                         NetworkManager.RequestListener listener) {
        // HTTP is forced when either the request or the global SDK switch requires it; otherwise
        // NetworkManager still falls back to HTTP when the socket is down.
        boolean needHttp = onlyHttp || mApp.getSDKSwitch().needHttp();
        NetworkManager.getInstance().addJsonObjectRequest(url, listener, needHttp, context, loadingMsg);
    }

    /**
     * ret 1 goes to reply (or to onFinished(null, answer) without one); any other ret to onError
     * with the server's msg, or with the whole answer when errorAsJson.
     */
    private NetworkManager.RequestListener listener(final Callback callback, final boolean errorAsJson, final Reply reply) {
        return new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                JSONObject resp = unwrap(response);
                // Example: an answer with ret 0 and msg x gives onError(x), and without msg the
                // answer's JSON text is used; answers without ret never reach here unwrapped,
                // since unwrap gives them ret 1.
                if (resp.optInt("ret") != 1) {
                    callback.onError(errorAsJson ? resp.toString() : resp.optString("msg", resp.toString()));
                } else if (reply != null) {
                    // Gson errors and other runtime failures in the Reply end in onError, so the
                    // caller always gets one of its two callbacks.
                    try {
                        reply.on(resp);
                    } catch (RuntimeException e) {
                        // an answer that does not fit the model
                        callback.onError(e.toString());
                    }
                } else {
                    callback.onFinished(null, resp);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };
    }

    /**
     * data is the user; a login answer without one (null user) asks for the account screen.
     */
    private NetworkManager.RequestListener userListener(final Callback callback) {
        return listener(callback, false, new Reply() {
            @Override
            public void on(JSONObject resp) {
                // json is the user object when present, else the whole answer, so it is never
                // null.
                JSONObject user = resp.optJSONObject("data");
                callback.onFinished(user == null ? null : parse(user, ZenUserInfo.class), user == null ? resp : user);
            }
        });
    }

    /**
     * The transports hand over the whole answer, or only its decrypted data (isConcrete 1): both
     * become the whole answer; data still encrypted is decrypted here.
     */
    private static JSONObject unwrap(JSONObject response) {
        try {
            // An answer without ret is taken as data the transport already decrypted; it is
            // wrapped with ret 1 and counts as success.
            if (!response.has("ret")) {
                JSONObject whole = new JSONObject();
                whole.put("ret", 1);
                whole.put("data", response);
                return whole;
            }
            // The passed object is changed in place. If the decrypted text is not a JSON object,
            // the error is logged and data stays the encrypted string.
            if (response.optInt("isConcrete") == 1 && response.opt("data") instanceof String) {
                response.put("data", new JSONObject(SecurityUtils.getInstance().decryptByAES(response.optString("data"))));
            }
        } catch (JSONException e) {
            ZGLog.e(TAG, "decrypt data is not JSONObject");
        }
        return response;
    }

    private static JSONObject data(JSONObject resp) {
        JSONObject data = resp.optJSONObject("data");
        // Never returns null, so Reply code and parse need no null checks.
        return data == null ? new JSONObject() : data;
    }

    private static <T> T parse(JSONObject json, Class<T> type) {
        // The object goes through its text form so that the registered JSONObject adapter applies
        // to JSONObject fields.
        return GSON.fromJson(json.toString(), type);
    }
}
