/*
 * Connects Alipay payment to the plugin SDK framework. init stores a timestamp from AliTimeUtils,
 * and appendQueryParameter sends it with a fixed SDK version string. pay checks the order string,
 * then runs PayTask.payV2 on a new thread and posts the result map to mHandler. The handler maps
 * resultStatus to a ZenErrorCode and a message, reports both to the callback saved by pay, and
 * shows the message as a toast. The fields callback, code, data and time carry state between these
 * calls.
 */
package com.lannoria.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.utils.AndroidUtils;

import java.util.Map;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
	
	/// 阿里支付回调Flag
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Created on the first getInstance call; later calls return the same object and ignore their
	 * sdkName.
	 */
	private static ThirdPartySdk sInstance;
	
	/// 回调
	private IPluginCallback callback;
	
	/// 错误码
	private ZenErrorCode code;
	
	/// 回调消息
	private String data;

	/**
	 * 获取实例
	 * 
	 * @param sdkName
	 *            SDK名字
	 * @return ThirdPartySdk
	 */
	public synchronized static ThirdPartySdk getInstance(String sdkName) {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk(sdkName);
		}
		return sInstance;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param sdkName
	 *            SDK名字
	 */
	public ThirdPartySdk(String sdkName) {
		super(sdkName);
		mType = 24;
	}

	@Override
	public void init(Context context, IPluginCallback callback, final JSONObject sdkInitInfo) {
		// The time field is read later by appendQueryParameter, so until init runs that parameter
		// is sent with a null value.
		time = AliTimeUtils.alipayLastModifyTime(context);
	}
	
	@Override
	public void pay(final Context context, final IPluginCallback callback,
			final JSONObject sdkPayInfo, String paymentId, ZenPayInfo payInfo) {
		// Saved before validation because mHandler reports to this field later; a new pay call
		// replaces it.
		this.callback = callback;
		// A missing object or an empty "info" string fails at once with SDK_PAY_ILLEGAL_ARGUMENT,
		// and no thread is started.
		if (sdkPayInfo == null || TextUtils.isEmpty(sdkPayInfo.optString("info"))) {
			callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, null);
			return;
		}
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the user finishes paying, so it runs off the main thread; a
				// context that is not an Activity makes this cast throw ClassCastException.
				PayTask alipay = new PayTask((Activity) context);
				Map<String, String> result = alipay.payV2(sdkPayInfo.optString("info"), true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// mHandler handles this message on the looper of the thread that constructed this
				// object.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	String time;
	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		super.appendQueryParameter(builder);
		builder.appendQueryParameter("aliLastModifyTime", time);
		builder.appendQueryParameter("aliSdkVersion", "15.3.6");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 获取订单支付状态；回调结果只用作用户提示，最终结果以服务端异步通知为准
				payResult.getResult();
				// For example, "6001" maps to SDK_PAY_CANCEL, while any unmatched value, including
				// null, falls through to SDK_PAY_FAILURE.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					code = ZenErrorCode.SUCCEED;
					data = "订单支付成功";
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
					code = ZenErrorCode.SDK_PAY_PROCESSING;
					data = "正在处理中";
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 6001 用户中途取消
					code = ZenErrorCode.SDK_PAY_CANCEL;
					data = "用户中途取消";
				} else if (TextUtils.equals(resultStatus, "6002")) {
					// 6002 网络连接出错
					code = ZenErrorCode.SDK_PAY_FAILURE;
					data = "网络连接出错";
				} else if (TextUtils.equals(resultStatus, "4000")) {
					code = ZenErrorCode.SDK_PAY_FAILURE;
					data = "订单支付失败";
				} else {
					// 其它值判断为支付失败
					code = ZenErrorCode.SDK_PAY_FAILURE;
					data = "订单支付失败";
				}
				
				callback.onFinished(code, data);
				
                AndroidUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						// Uses the application context from ZGPlatform rather than the payment
						// Activity.
						Toast.makeText(ZGPlatform.getInstance().getApp(), data, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
		}
	};
}
