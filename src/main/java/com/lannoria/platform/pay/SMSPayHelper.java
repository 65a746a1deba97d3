/*
 * Runs an SMS payment in one synchronous call: it resolves the SDK channel from the pay type,
 * turns the first pay-info entry into order JSON, notifies the server when online, then hands
 * everything to ThirdSdkDispatcher. All fields are final and set in the constructor, so one helper
 * serves one order.
 */
package com.lannoria.platform.pay;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信支付：pays an SMS order (its pay info from the server) through the carrier SDK of its pay
 * type.
 */
public class SMSPayHelper {

    private final Context mContext;
    private final ZenPayInfo mPayInfo;
    private final IPluginCallback mCallback;
    private final SMSPayType mSMSPayType;

    public SMSPayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback, SMSPayType smsPayType) {
        mContext = context;
        mPayInfo = payInfo;
        mCallback = callback;
        mSMSPayType = smsPayType;
    }

    /**
     * The pay type was chosen in the pay centre, so no UI of its own: the server is told (when
     * online) and the SDK pays. A pay type without a channel of this build takes the default one.
     */
    public void payAfterUi() {
        ZGApp app = ZGPlatform.getInstance().getApp();
        String channel = app.getSDKConfig().getPayTypeAlias().get(mSMSPayType.getPayType());
        // Unlike PayHelperV2, there is no support check here: any non-empty alias is used as it
        // is.
        if (TextUtils.isEmpty(channel)) {
            channel = app.getBaseInfo().getPayDefault();
        }
        // orderInfo stays null when the list is null or empty, or when conversion fails, and the
        // SDK is still called with that null.
        JSONObject orderInfo = null;
        if (mSMSPayType.getPayInfos() != null && !mSMSPayType.getPayInfos().isEmpty()) {
            try {
                // Only the first entry is used. Gson writes it as JSON text, which is then parsed
                // back, so the keys follow Gson's naming of the entry's fields.
                orderInfo = new JSONObject(new Gson().toJson(mSMSPayType.getPayInfos().get(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Offline, the server notice is skipped but the payment is not, and no offline record is
        // written here.
        if (AndroidUtils.isConnected(mContext)) {
            new RequestApi().notifyPayResult(mPayInfo, mSMSPayType.getPayType(),
                    mSMSPayType.getPaymentId(), ZenErrorCode.SDK_PAY.getCode(), null);
        }
        new ThirdSdkDispatcher(channel).pay(mContext, mCallback, orderInfo, mSMSPayType.getPaymentId(), mPayInfo);
    }
}
