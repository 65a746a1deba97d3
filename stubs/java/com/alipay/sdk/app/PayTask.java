// Stand-in for the Alipay SDK pay task (com.alipay.sdk.app.PayTask): answers cancelled (6001) unless a test sets it to pay.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean sPaid;

    public PayTask(Activity activity) {
    }

    /** For tests: payV2 answers "9000" (paid) when true, "6001" (cancelled) otherwise. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * This stub answers at once and ignores showPayLoading, whereas the real payV2 blocks until
     * the user has finished paying.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"orderInfo\":" + JSONObject.quote(orderInfo) + "}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "cancelled");
        }
        return result;
    }
}
