// Stand-in for the China Unicom pay SDK (com.unicom.dcLoader.Utils): answers cancelled unless a test sets it to pay.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String SDK_VERSION = "4.6.0";
    private static Utils sInstance;
    private static boolean sPaid;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface UnipayCommandResultListener {
        void CommandResult(String content);
    }

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    public static synchronized Utils getInstances() {
        if (sInstance == null) {
            sInstance = new Utils();
        }
        return sInstance;
    }

    /** For tests: orders and payments succeed when true, are cancelled otherwise. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** A monthly order: answers {"result":"1"} when paid, "3" (cancelled) otherwise. */
    public void customCommand(Context context, String commandJson, final UnipayCommandResultListener listener) {
        // No order is placed. Apart from echoing cpKey, the answer depends only on the setPaid
        // flag.
        writeSdkInfo(context);
        final JSONObject answer = new JSONObject();
        try {
            JSONObject command = new JSONObject(commandJson);
            answer.put("result", sPaid ? "1" : "3");
            answer.put("resultCode", sPaid ? "0" : "-1");
            answer.put("md5", "");
            answer.put("firstOrder", sPaid ? "1" : "0");
            answer.put("cpKey", command.optString("cpKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.CommandResult(answer.toString());
            }
        });
    }

    /** Answers flag 1 (paid) or 3 (cancelled). */
    public void payOnline(Context context, final String payCode, String uid, String cpParam,
                          final UnipayPayResultListener listener) {
        // No payment is made. payCode is echoed, uid and cpParam are ignored, and the outcome is
        // set by setPaid alone.
        writeSdkInfo(context);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sPaid) {
                    listener.PayResult(payCode, 1, 0, "paid");
                } else {
                    listener.PayResult(payCode, 3, 0, "cancelled");
                }
            }
        });
    }

    public void onResume(Activity activity) {
        writeSdkInfo(activity);
    }

    public void onPause(Activity activity) {
    }

    private void writeSdkInfo(Context context) {
        context.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE).edit().putString("sp_009", SDK_VERSION).apply();
    }
}
