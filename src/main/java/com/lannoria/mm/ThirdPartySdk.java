package com.lannoria.mm;

import android.content.Context;
import android.view.View;

import com.lannoria.mmsms.R;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.pay.SMSPayHelper;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 移动MM短信支付（"MM_SMS"）：先弹购买确认框，确认后走平台短信支付
 */
public class ThirdPartySdk extends ThirdSdkAdapter {
    private static final String TAG = "MMSms";
    private static ThirdPartySdk sInstance;

    public static synchronized ThirdPartySdk getInstance(String sdkName) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    private ThirdPartySdk(String sdkName) {
        super(sdkName);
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
                showPurchaseDialog(context, callback, sdkPayInfo, payInfo);
            }
        });
    }

    private void showPurchaseDialog(final Context context, final IPluginCallback callback,
                                    final JSONObject sdkPayInfo, final ZenPayInfo payInfo) {
        new mmsdkDialog.MMDialogBuilder(context).setLayoutId(R.layout.purchase_dialog)
                .setProductDescribe(sdkPayInfo.optString("purchase_name", payInfo.getGoodsname()))
                .setCompanyName(sdkPayInfo.optString("purchase_provider", AndroidUtils.getAppName(context)))
                .setProductPrice(sdkPayInfo.optString("purchase_price", String.valueOf(payInfo.getTotalPrice())))
                .setPositiveButtonText(sdkPayInfo.optInt("payBtn") == 1 ? "购买" : "确认")
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smsPay(context, callback, payInfo, mType);
                    }
                }).setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(context, callback, sdkPayInfo, payInfo);
                    }
                }).show();
    }

    /** 二次确认：返回回到购买框，确定则取消支付 */
    private void showConfirmDialog(final Context context, final IPluginCallback callback,
                                   final JSONObject sdkPayInfo, final ZenPayInfo payInfo) {
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(context, callback, sdkPayInfo, payInfo);
            }
        };
        new mmsdkDialog.MMDialogBuilder(context).setLayoutId(R.layout.second_confirmation_dialog)
                .setPositiveButtonText("返回")
                .setNormalButtonText("确定")
                .setPositiveButtonClickListener(back)
                .setNegativeButtonClickListener(back)
                .setNormalButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, "dialog close");
                    }
                }).show();
    }

    /** 平台短信支付：取短信计费信息后由SMSPayHelper发送，结果交给callback */
    public static void smsPay(final Context context, final IPluginCallback callback, final ZenPayInfo payInfo,
                              final int payType) {
        new RequestApi().getSMSPayInfo(payInfo, payType, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject json) {
                if (result instanceof SMSPayInfo) {
                    SMSPayInfo smsPayInfo = (SMSPayInfo) result;
                    List<SMSPayInfo> payInfos = new ArrayList<SMSPayInfo>(1);
                    payInfos.add(smsPayInfo);
                    SMSPayType smsPayType = new SMSPayType();
                    smsPayType.setPayType(payType);
                    smsPayType.setPayInfos(payInfos);
                    smsPayType.setPaymentId(smsPayInfo.getPaymentId());
                    new SMSPayHelper(context, payInfo, callback, smsPayType).payAfterUi();
                } else {
                    callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, String.valueOf(json));
                }
            }

            @Override
            public void onError(String error) {
                callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, error);
            }
        }, "加载中，请稍候……");
    }

    /**
     * 上报其它渠道的成功支付（渠道标识、金额），由ThirdSdkAdapter.mmPayReport调用
     */
    public void OnPayEvent(Context context, String orderId, String orderState) {
        ZGLog.i(TAG, "OnPayEvent " + orderId + " " + orderState);
    }
}
