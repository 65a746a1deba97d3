/*
 * Receives WeChat's payment results and passes them to the waiting game callback. onCreate and
 * onNewIntent hand the intent to an IWXAPI built from DevDefine.WX_APP_ID, which calls onResp.
 * onResp turns the pay response code into a ZenErrorCode, reports successful payments through
 * mmPayReport using the context and amount held by the "TX_WX" ThirdPartySdk instance, then looks
 * up the callback stored under the returned extData, invokes it and finishes.
 */
package com.lannoria.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.txwx.ThirdPartySdk;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

public class ZGWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "ZGWXPayEntryActivity";
	private IWXAPI mWxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// UI设计
		LinearLayout layout = new LinearLayout(this); // 布局容器
		 // An empty layout serves as the visible content while the result is handled.
		 setContentView(layout);

		ZGLog.d(TAG, "=======onCreate ================= " + DevDefine.WX_APP_ID);
		if (!TextUtils.isEmpty(DevDefine.WX_APP_ID)) {
			// Unlike the login entry, registerApp is not called here before handling the intent.
			mWxApi = WXAPIFactory.createWXAPI(this, DevDefine.WX_APP_ID);
			mWxApi.handleIntent(getIntent(), this);
		}
	}

	// 微信发送的请求，将回调该方法
	@Override
	public void onReq(BaseReq req) {
		ZGLog.d(TAG, "onReq, errCode = " + req);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (mWxApi != null) {
			mWxApi.handleIntent(intent, this);
		}
	}

	// 微信支付，将第三方应用发送到微信的支付订单结果返回第三方应用的结果
	@Override
	public void onResp(final BaseResp resp) {
		AndroidUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ZGLog.d(TAG, "onPayFinish, errCode = " + resp.errCode + ",resp.getType() = " + resp.getType());
				PayResp payResp = null;
				ZenErrorCode errorCode = null;
				// 5: 支付结果类型
				if (resp.getType() == 5 && resp instanceof PayResp) {
					payResp = (PayResp) resp;
					switch (payResp.errCode) {
					case 0:
						errorCode = ZenErrorCode.SUCCEED;
						ThirdPartySdk.getInstance("TX_WX").mmPayReport(ThirdPartySdk.getInstance("TX_WX").mContext, "WeChat", ThirdPartySdk.getInstance("TX_WX").amount);
						break;
					case -2:
						errorCode = ZenErrorCode.SDK_PAY_CANCEL;
						break;
					default:
						errorCode = ZenErrorCode.SDK_PAY_FAILURE;
						break;
					}
				}
				ZGLog.v(TAG, "localZenErrorCode " + errorCode + "localPayResp.errCode "+payResp.errCode);
				// extData carries the paymentId set in pay; the lookup removes the entry, so a
				// repeated delivery finds null and calls nothing.
				IPluginCallback callback = ThirdPartySdk.getInstance("TX_WX").getPayCallBack(payResp.extData);
				if (callback != null) {
					// A cancelled payment with no errStr, for example, reports "code:-2
					// result:null".
					callback.onFinished(errorCode, String.format("code:%d result:%s", payResp.errCode, payResp.errStr));
				}
				finish();
			};
		});

	}
}
