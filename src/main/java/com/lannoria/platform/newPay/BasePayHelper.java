/*
 * Shared base of the pay helpers. The constructor captures the context, order and callback, and
 * takes the app that ZGPlatform's singleton holds at that moment. Subclasses supply confirmPay.
 * showCustomPayUI either hands the order to the game's pay UI or calls confirmPay directly, so the
 * custom UI must be set before it runs. showConfirmDialog offers a native dialog whose buttons
 * route to caller callbacks.
 */
package com.lannoria.platform.newPay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.plugin.sdk.IPluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pay helpers: the context, the order, the result callback and the app, and the two
 * pay UI steps (the game's own pay UI, the confirm dialog).
 */
public abstract class BasePayHelper {

    protected Context mContext;
    protected ZenPayInfo mPayInfo;
    protected IPluginCallback mCallback;
    protected ZGApp mApp;
    /** MM渠道 */
    protected boolean mMmChannel;
    private ICustomPayUI customPayUI;

    public BasePayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback) {
        this.mContext = context;
        this.mPayInfo = payInfo;
        this.mCallback = callback;
        this.mApp = ZGPlatform.getInstance().getApp();
    }

    /** 确认支付 */
    public abstract void confirmPay();

    public void setCustomPayUI(ICustomPayUI customPayUI) {
        this.customPayUI = customPayUI;
    }

    /**
     * 选择支付：the game's pay UI shows the order; the game's answer comes back through ZGPlatform
     * (payCustom/newPayCustom confirm, the Cancel forms cancel). Without a pay UI the order is paid
     * at once.
     */
    protected void showCustomPayUI(SDKPayType payType, String payChannel) {
        if (customPayUI == null) {
            confirmPay();
            return;
        }
        // put and putOpt both drop a key whose value is null, so a missing payment id, channel or
        // description leaves that key out. totalPrice is a number and always present: price 6 with
        // count 2 gives 12.0. A non-finite price throws, which is logged, and the partial object
        // is still sent.
        JSONObject info = new JSONObject();
        try {
            info.put("paymentId", payType.getPaymentId());
            info.put("payType", payType.getPayType());
            info.putOpt("payTypeName", payChannel);
            info.putOpt("descr", mPayInfo.getGoodsdesc());
            info.putOpt("goodsname", mPayInfo.getGoodsname());
            info.putOpt("totalPrice", mPayInfo.getTotalPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customPayUI.onShow(payType.getPaymentId(), info);
    }

    /** 支付确认框：the pay button runs onPay, closing the dialog onClose. */
    protected void showConfirmDialog(SDKPayType payType, final View.OnClickListener onPay, final IPlatformCallback onClose) {
        // The message is the description, a newline, then ¥ and the total, for example "100
        // gems\n¥6.0". A null description prints as "null".
        new AlertDialog.Builder(mContext)
                .setTitle(mPayInfo.getGoodsname())
                .setMessage(mPayInfo.getGoodsdesc() + "\n¥" + mPayInfo.getTotalPrice())
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onPay receives a null View, so its listener must not use the view
                        // argument. This button never calls onClose.
                        onPay.onClick(null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing through this button does not also fire the cancel listener,
                        // so onClose runs once per close, whether from this button or from the
                        // back key or an outside touch.
                        onClose.onFinished(payType.getPaymentId());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onClose.onFinished(payType.getPaymentId());
                    }
                })
                .show();
    }
}
