/*
 * payOffline is the only entry point. The dispatcher, payment id and amount are fixed before the
 * SDK call and reused in its callback, so the stored record holds the same values that were sent
 * to the SDK. The caller hears only through its IPlatformCallback: the payment id on success, or
 * the SDK's code and data otherwise.
 */
package com.lannoria.platform.pay;

import android.content.Context;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.zengamelib.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线支付：pays with the default pay SDK without the platform server (the payment id is made
 * here) and records the payment for a later report.
 */
public class LannoRiaPay {

    private final Context mContext;
    private final ZenPayInfo mPayInfo;
    private final IPlatformCallback mCallback;

    public LannoRiaPay(Context context, ZenPayInfo payInfo, IPlatformCallback callback) {
        mContext = context;
        mPayInfo = payInfo;
        mCallback = callback;
    }

    public void payOffline() {
        final ThirdSdkDispatcher sdk = new ThirdSdkDispatcher(ZGPlatform.getInstance().getApp().getBaseInfo().getPayDefault());
        // 本地支付流水id, as long as the SDK takes
        String id = String.valueOf(System.currentTimeMillis());
        int length = sdk.getPaymentIdLength();
        // Example: id "1234567890123" (13 digits) with length 8 becomes "67890123". A length of 0
        // or less, or one no shorter than the id, keeps the whole id.
        final String paymentId = length > 0 && id.length() > length ? id.substring(id.length() - length) : id;
        final double amount = mPayInfo.getPrice() * mPayInfo.getGoodscount();
        JSONObject orderInfo = new JSONObject();
        // Android's org.json put throws for a NaN or infinite amount. The exception is only
        // printed, and the payment still goes ahead without that field.
        try {
            orderInfo.put("paymentId", paymentId);
            orderInfo.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGLog.i("LannoRiaPay", "pay offline " + paymentId);
        sdk.pay(mContext, new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                // Only SUCCEED writes a record. Any other code goes to onError with the SDK's
                // data, and nothing is stored.
                if (code == ZenErrorCode.SUCCEED) {
                    // 离线支付-记录支付信息
                    com.lannoria.platform.task.OfflinePayRecords.add(paymentId, sdk.getType(), amount, 1, mPayInfo.getExtra());
                    mCallback.onFinished(paymentId);
                } else {
                    mCallback.onError(code, data);
                }
            }
        }, orderInfo, paymentId, mPayInfo);
    }
}
