// Stand-in for the China Telecom eGame pay SDK (cn.egame.terminal.paysdk.EgamePay): answers cancelled unless a test sets it to pay (-200 before init).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
    private static boolean sPaid;
    private static boolean sInited;

    /** For tests: pay answers paySuccess when true, payCancel otherwise. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void init(Activity activity) {
        sInited = true;
    }

    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!sInited) {
                    listener.payFailed(params, -200);
                } else if (sPaid) {
                    listener.paySuccess(params);
                } else {
                    listener.payCancel(params);
                }
            }
        });
    }
}
