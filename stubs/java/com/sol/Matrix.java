// Stand-in for the China Mobile "YaSuo" pay SDK (com.sol.Matrix): init and prepay succeed (-1); pay answers cancelled (0) unless a test sets it to pay.
package com.sol;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
    private static final int RESULT_OK = -1;
    private static final int RESULT_CANCELED = 0;
    private static Matrix sInstance;
    private static boolean sPaid;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mAppId;

    public static synchronized Matrix getInstance() {
        if (sInstance == null) {
            sInstance = new Matrix();
        }
        return sInstance;
    }

    /** For tests: pay answers -1 (paid) when true, 0 (cancelled) otherwise. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void init(Activity activity, String appId, String partnerId, String sign, Callback callback,
                     String target, long timeout, boolean cellular, String reportUrl) {
        mContext = activity.getApplicationContext();
        mAppId = appId;
        answer(callback, RESULT_OK, data("appId", appId, "target", target));
    }

    public void prepay(Activity activity, String appId, int amount, String paymentId, Callback callback,
                       String target, long timeout) {
        if (mAppId == null) {
            fail(callback, "not initialised");
            return;
        }
        answer(callback, RESULT_OK, data("paymentId", paymentId, "amount", String.valueOf(amount)));
    }

    public void pay(Activity activity, String appId, int amount, String paymentId, Callback callback,
                    String target, long timeout, boolean wifiToCellular, boolean cellularToWifi) {
        if (mAppId == null) {
            fail(callback, "not initialised");
            return;
        }
        answer(callback, sPaid ? RESULT_OK : RESULT_CANCELED,
                data("paymentId", paymentId, "amount", String.valueOf(amount), "status", sPaid ? "paid" : "cancelled"));
    }

    public void onPayCancel(Activity activity, String appId, int amount, String target, long timeout) {
    }

    public boolean isCellularAvailable() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    private static String data(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void answer(final Callback callback, final int resultCode, final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(resultCode, data);
            }
        });
    }

    private void fail(final Callback callback, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new IllegalStateException(message));
            }
        });
    }
}
