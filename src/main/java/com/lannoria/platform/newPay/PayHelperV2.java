/*
 * Runs one SDK payment for a ZenPayInfo. It settles the pay channel, gets payment details from the
 * server when needed, then pays at once, shows a confirm dialog or hands over to a custom pay UI.
 * There are two entry methods, choosePayType and handleThirdPayName; both set payChannel and the
 * pay type on the shared sdkPayType, and the server path then runs requestPayInfo followed by
 * onPayInfoReady. pay, confirmPay and cancelPay build a new ThirdSdkDispatcher from payChannel on
 * each call, so an entry method must run first.
 */
package com.lannoria.platform.newPay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

public class PayHelperV2 extends BasePayHelper {

    /**
     * Every route reads and writes this object: the server response is merged into it, and pay()
     * and cancelPay() take the pay info and payment id from it.
     */
    SDKPayType sdkPayType;
    /**
     * The channel name given to ThirdSdkDispatcher. It is null until an entry method sets it, and
     * an empty value makes both isPaySupported and isMmChannel return false.
     */
    String payChannel;

    public PayHelperV2(Context context, ZenPayInfo payInfo, IPluginCallback callback, SDKPayType
            sdkPayType) {
        super(context, payInfo, callback);
        this.sdkPayType = sdkPayType;
    }

    /**
     * Runs when the confirm dialog is accepted. The recorded amount is price times goods count,
     * e.g. price 6.0 and count 2 give 12.0.
     */
    @Override
    public void confirmPay() {
        pay();
        // pay() runs first in all cases. The record is added only when there is no connection and
        // offline mode is on.
        if (!AndroidUtils.isConnected(mContext) && mApp.getBaseInfo().isOffline()) {
            // 离线支付-记录支付信息
            com.lannoria.platform.task.OfflinePayRecords.add(
                    sdkPayType.getPaymentId(), sdkPayType.getPayType(),
                    mPayInfo.getPrice() * mPayInfo.getGoodscount(), 1, mPayInfo.getExtra());
        }
    }

    /**
     * Does nothing for a name without an underscore, e.g. "abc" splits into one part. A name with
     * an underscore marks the order as after a first pay, so onPayInfoReady pays at once unless
     * the channel is MM.
     */
    public void handleThirdPayName(String payByName) {
        // The limit of 2 keeps later underscores in the second part: "a_b_c" gives "b_c" as the
        // SDK name, whose channel and pay type the request then uses.
        String[] sdkNames = payByName.split("_", 2);
        ZGLog.i("payName", sdkNames.toString());
        if (sdkNames.length > 1) {
            mPayInfo.setAfterFirstPay(true);
            mPayInfo.setThirdPopUpType(payByName);
            payChannel = sdkNames[1];
            // The pay type comes from the dispatcher for the new channel before the request is
            // sent, so the server is asked about that type.
            sdkPayType.setPayType(new ThirdSdkDispatcher(payChannel).getType());
            requestPayInfo();
        }
    }

    public void choosePayType() {
        // An unsupported or unmapped channel falls back to the default, and the pay type follows
        // it. A cached payment id is reused only when the original channel is supported; otherwise
        // fresh pay info is always requested.
        payChannel = mApp.getSDKConfig().getPayTypeAlias().get(sdkPayType.getPayType());

        // 验证是否支持
        boolean isPaySupport = isPaySupported();
        if (!isPaySupport) {
            payChannel = mApp.getBaseInfo().getPayDefault();  // 使用默认支付方式
            sdkPayType.setPayType(new ThirdSdkDispatcher(payChannel).getType());
        }
        // The reuse path does not touch the network: onPayInfoReady runs at once on the current
        // contents of sdkPayType.
        if (isPaySupport && !TextUtils.isEmpty(sdkPayType.getPaymentId())) {
            onPayInfoReady();
        } else {
            // 请求获取支付信息
            requestPayInfo();
        }
    }

    /**
     * On success the response is merged into sdkPayType and onPayInfoReady carries on. On error
     * the plugin callback gets SDK_PAY_FAILURE and the flow stops. The final string argument is a
     * loading message handed to RequestApi.
     */
    private void requestPayInfo() {
        new RequestApi().getPayInfo(mPayInfo,
                sdkPayType.getPayType(),
                new RequestApi.Callback() {

                    @Override
                    public <T> void onFinished(T data, JSONObject object) {
                        SDKPayInfo payInfo = (SDKPayInfo) data;
                        // A pay type of 0 and a null pay info keep the current values. Every other
                        // field is overwritten, even when empty.
                        if (payInfo.getPayType() != 0) {
                            sdkPayType.setPayType(payInfo.getPayType());
                        }
                        if (payInfo.getPayInfo() != null) {
                            sdkPayType.setPayInfo(payInfo.getPayInfo());
                        }
                        sdkPayType.setConfirm(payInfo.isConfirm());
                        // org.json's optInt and optBoolean give 0 and false for a missing key, so
                        // flags absent from the response switch off rather than keep their earlier
                        // values.
                        sdkPayType.setShowConfirm(object.optInt("showConfirm"));
                        sdkPayType.setCarrirShow(object.optInt("carrirShow"));
                        // 支付取消弹窗; true：弹出,false：不弹出
                        sdkPayType.setPayCancelPopUp(object.optBoolean("payCancelPopup"));
                        // 支付流水id,用于查询支付状态
                        sdkPayType.setPaymentId(payInfo.getPaymentId());
                        sdkPayType.setTipsType(payInfo.getTipsType());
                        sdkPayType.setPayBtn(payInfo.getPayBtn());
                        sdkPayType.setPayByName(payInfo.getPayByName());

                        onPayInfoReady();
                    }

                    @Override
                    public void onError(String msg) {
                        mCallback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, msg);
                    }
                }, "加载中，请稍候……");
    }

    /**
     * Runs once sdkPayType holds its payment details. The MM check is cached in the inherited
     * mMmChannel, and a pay-by name is also copied to the order's third pop-up type.
     */
    private void onPayInfoReady() {
        mMmChannel = isMmChannel();
        boolean isShowPay = !TextUtils.isEmpty(sdkPayType.getPayByName());
        if (isShowPay) {
            mPayInfo.setThirdPopUpType(sdkPayType.getPayByName());
        }
        // MM channels always go through the dialog. Otherwise a pay-by name, a confirm flag or an
        // earlier pay skips straight to pay().
        if (mMmChannel) {
            showPayDialog();
        } else {
            if (isShowPay || sdkPayType.isShowConfirm() || mPayInfo.isAfterFirstPay()) {
                pay();
            } else {
                // 状态监听
                ZGPlatform.getInstance().mPayHelperV2.put(sdkPayType.getPaymentId(), PayHelperV2.this);
                showCustomPayUI(sdkPayType, payChannel);
            }
        }
    }

    /**
     * Accepting runs confirmPay. The cancel callback's onFinished runs cancelPay with the same
     * channel and payment id, and its result string is not used.
     */
    private void showPayDialog() {
        showConfirmDialog(sdkPayType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmPay() also writes the offline record when there is no connection.
                confirmPay();
            }
        }, new IPlatformCallback() {
            @Override
            public void onFinished(String serviceResult) {
                cancelPay();
            }

            @Override
            public void onError(ZenErrorCode errorCode, String error) {

            }
        });
    }

    /**
     * An alias counts too: a payChannel that getSDKNameAdapter maps to "mm" qualifies. A matching
     * channel still gives false when the market channel is empty or any other value.
     */
    private boolean isMmChannel() {
        String channel = mApp.getBaseInfo().getMarketChannel();
        boolean mmSupport = false;
        if (!TextUtils.isEmpty(payChannel)) {
            // Matching is case-insensitive, either directly or through the SDK name adapter. It
            // counts only together with one of the two exact market channel values below.
            if (payChannel.equalsIgnoreCase("MM_SMS") ||
                    payChannel.equalsIgnoreCase("MM")) { // MM;
                mmSupport = true;
            } else {
                String mappedPay = mApp.getSDKNameAdapter().get(payChannel);
                if (!TextUtils.isEmpty(mappedPay) && (mappedPay.equalsIgnoreCase("MM_SMS") ||
                        mappedPay.equalsIgnoreCase("MM"))) {
                    mmSupport = true;
                }
            }
        }
        return mmSupport
                && !TextUtils.isEmpty(channel)
                && (channel.equals("0000000000")
                || channel.equals("000000000000"));
    }

    /**
     * Example: with default "A" and support list "B,C", the channels "A" and "C" are supported and
     * "D" is not.
     */
    private boolean isPaySupported() {
        boolean isPaySupport = false;
        if (!TextUtils.isEmpty(payChannel)) {
            String paySupport = mApp.getBaseInfo().getPaySupport();
            boolean isDefault = payChannel.equals(mApp.getBaseInfo().getPayDefault());
            boolean isSupported = false;
            if (!TextUtils.isEmpty(paySupport)) {
                // This is a substring test, so "MM" also matches a support list containing
                // "MM_SMS". The default channel counts as supported even if it is not listed.
                isSupported = paySupport.indexOf(payChannel) > -1;
            }
            isPaySupport = isDefault || isSupported;
        }
        return isPaySupport;
    }

    public void pay() {
        doPay(false);
    }

    private void doPay(boolean isSelect) {
        // The server is notified only when online, but the SDK payment starts either way.
        if (AndroidUtils.isConnected(mContext)) {
            new RequestApi().notifyPayResult(
                    mPayInfo, sdkPayType.getPayType(),
                    sdkPayType.getPaymentId(),
                    ZenErrorCode.SDK_PAY.getCode(), null
            );
        }
        // mCallback is handed straight to the dispatcher, so this helper adds no handling of the
        // SDK's result.
        new ThirdSdkDispatcher(payChannel).pay(mContext, mCallback,
                sdkPayType.getPayInfo(), sdkPayType.getPaymentId(), mPayInfo);
    }

    public void cancelPay() {
        new ThirdSdkDispatcher(payChannel).pay2Cancle(mContext, mCallback,
                sdkPayType.getPayInfo(), sdkPayType.getPaymentId(), mPayInfo);
    }
}
