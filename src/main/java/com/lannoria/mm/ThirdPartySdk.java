/*
 * Carrier SMS payment. pay() shows a purchase dialog on the main thread. Its positive button sends
 * the order SMS through smsPay, and its negative button opens a second confirmation whose buttons
 * either reopen the purchase dialog or report a cancel. smsPay is static so another channel can
 * reuse it; it reports the send result once, through a receiver registered for a per-order action.
 * The singleton keeps the pay type and carrier set at construction.
 */
package com.lannoria.mm;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.View;

import com.lannoria.mmsms.R;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 移动MM短信支付（"MM_SMS"）：先弹购买确认框，确认后发送订单短信
 */
public class ThirdPartySdk extends ThirdSdkAdapter {
    private static final String TAG = "MMSms";
    /**
     * Prefix of the broadcast action; smsPay appends the order's paymentId so each order's sent
     * status reaches its own receiver.
     */
    private static final String SMS_SENT = "com.lannoria.mm.SMS_SENT";
    private static ThirdPartySdk sInstance;

    /**
     * The first call fixes the instance and its sdkName; later calls return that instance whatever
     * name they pass.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkName) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    private ThirdPartySdk(String sdkName) {
        super(sdkName);
        // The pay type is looked up by sdkName in the app's pay-type map; when the name is absent,
        // mType keeps the value ThirdSdkAdapter gave it.
        Integer type = mApp.getPayTypes().get(sdkName);
        if (type != null) {
            mType = type;
        }
        mCarrier = CarrierType.MOBILE;
    }

    @Override
    public void pay(final Context context, final IPluginCallback callback, final JSONObject sdkPayInfo,
                    String paymentId, final ZenPayInfo payInfo) {
        // The adapter's pay runs first. The dialog is then built on the main thread because
        // Android views must be created there, and pay returns without waiting for the user.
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
        // Each text prefers the server's sdkPayInfo value and falls back to local data (the goods
        // name, the app name, the total price as text); payBtn equal to 1 picks the first button
        // label, and any other value or a missing key picks the second.
        new mmsdkDialog.MMDialogBuilder(context).setLayoutId(R.layout.purchase_dialog)
                .setProductDescribe(sdkPayInfo.optString("purchase_name", payInfo.getGoodsname()))
                .setCompanyName(sdkPayInfo.optString("purchase_provider", AndroidUtils.getAppName(context)))
                .setProductPrice(sdkPayInfo.optString("purchase_price", String.valueOf(payInfo.getTotalPrice())))
                .setPositiveButtonText(sdkPayInfo.optInt("payBtn") == 1 ? "购买" : "确认")
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming goes straight to the SMS; the callback is answered only when
                        // the sent broadcast arrives or the permission check fails.
                        smsPay(context, callback, sdkPayInfo);
                    }
                }).setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the purchase dialog does not cancel yet; it opens the second
                        // confirmation.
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
                // The positive and the negative button share this listener, so only the normal
                // button ends the payment and the user can move between the two dialogs any number
                // of times.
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
                        // The cancel is reported here and nowhere else in this class.
                        callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, "dialog close");
                    }
                }).show();
    }

    /** 短信支付：把订单短信（number、content）发出，发送结果交给callback；没有短信权限时支付失败 */
    public static void smsPay(final Context context, final IPluginCallback callback, JSONObject sdkPayInfo) {
        String number = sdkPayInfo.optString("number");
        String content = sdkPayInfo.optString("content");
        // The permission is checked before any receiver is registered, so a refusal leaves nothing
        // registered and reports failure at once.
        if (context.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "没有发送短信的权限");
            return;
        }
        // Example: paymentId P1 gives the action com.lannoria.mm.SMS_SENT.P1, so concurrent orders
        // with different ids do not receive each other's results.
        String action = SMS_SENT + "." + sdkPayInfo.optString("paymentId");
        BroadcastReceiver sent = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes each receiver answer only once; it unregisters from
                // the pay context, the same one it was registered on.
                context.unregisterReceiver(this);
                ZGLog.i(TAG, "sms sent: " + getResultCode());
                // RESULT_OK only means the message was sent; any other code is an SmsManager send
                // error and goes into the failure text. Delivery is never reported because no
                // delivery intent is given.
                if (getResultCode() == Activity.RESULT_OK) {
                    callback.onFinished(ZenErrorCode.SUCCEED, "sms sent");
                } else {
                    callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "短信发送失败：" + getResultCode());
                }
            }
        };
        // From TIRAMISU the receiver is registered as not exported, so broadcasts from other apps
        // cannot trigger it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sent, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(sent, new IntentFilter(action));
        }
        // The intent is limited to this package so the not-exported receiver still gets it;
        // FLAG_ONE_SHOT lets the PendingIntent fire once and FLAG_IMMUTABLE keeps its contents
        // fixed.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // Sending is asynchronous; the result arrives later through sentIntent, not from this
        // call.
        SmsManager.getDefault().sendTextMessage(number, null, content, sentIntent, null);
    }

    /**
     * 上报其它渠道的成功支付（渠道标识、金额），由ThirdSdkAdapter.mmPayReport调用
     */
    public void OnPayEvent(Context context, String orderId, String orderState) {
        // Only logs the order id and state; nothing else is done with the event here.
        ZGLog.i(TAG, "OnPayEvent " + orderId + " " + orderState);
    }
}
