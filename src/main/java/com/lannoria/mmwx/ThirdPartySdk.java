/*
 * Carrier SMS payment with result feedback. pay() opens an MMDialog purchase dialog on the main
 * thread, and its finish callback sends the order SMS through the static smsPay of
 * com.lannoria.mm.ThirdPartySdk. A wrapping callback shows a success or failure dialog on the same
 * MMDialog, then forwards the code and data unchanged to the caller. The singleton keeps the pay
 * type and carrier set at construction.
 */
package com.lannoria.mmwx;

import android.content.Context;

import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 移动MM短信支付（"MM_WX"）：MMDialog购买框，确认后发送订单短信，并显示结果框
 */
public class ThirdPartySdk extends ThirdSdkAdapter {
    private static ThirdPartySdk sInstance;

    /**
     * The first call fixes the instance and its sdkName; names passed later are ignored.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkName) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    private ThirdPartySdk(String sdkName) {
        super(sdkName);
        // mType keeps the adapter's value when sdkName has no entry in the pay-type map.
        Integer type = mApp.getPayTypes().get(sdkName);
        if (type != null) {
            mType = type;
        }
        mCarrier = CarrierType.MOBILE;
    }

    @Override
    public void pay(final Context context, final IPluginCallback callback, final JSONObject sdkPayInfo,
                    String paymentId, final ZenPayInfo payInfo) {
        super.pay(context, callback, sdkPayInfo, paymentId, payInfo);
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final MMDialog dialog = new MMDialog(context);
                // The arguments are, in order, goods name, price, app name and provider; name and
                // price fall back to payInfo, while the provider has no fallback here.
                dialog.createPurchseDialog(sdkPayInfo.optString("purchase_name", payInfo.getGoodsname()),
                        sdkPayInfo.optString("purchase_price", String.valueOf(payInfo.getTotalPrice())),
                        AndroidUtils.getAppName(context),
                        sdkPayInfo.optString("purchase_provider"),
                        new IMMDialogCallback() {
                            @Override
                            public void onFinish() {
                                com.lannoria.mm.ThirdPartySdk.smsPay(context, new IPluginCallback() {
                                    @Override
                                    public void onFinished(ZenErrorCode code, String data) {
                                        // Any code other than SUCCEED, including the missing SMS
                                        // permission, shows the failure dialog; the caller is
                                        // answered only after the result dialog is requested.
                                        if (code == ZenErrorCode.SUCCEED) {
                                            dialog.showSucResultDialog();
                                        } else {
                                            dialog.showFailResultDialog();
                                        }
                                        callback.onFinished(code, data);
                                    }
                                }, sdkPayInfo);
                            }
                        });
            }
        });
    }
}
