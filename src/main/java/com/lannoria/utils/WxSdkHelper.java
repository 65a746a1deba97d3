/*
 * Connects the game's plugin layer to the WeChat open API for payment and login support. init
 * reads "appId" from the SDK config, publishes it in DevDefine.WX_APP_ID for the entry activities,
 * registers an IWXAPI and reports success or an illegal-argument error. pay stores the caller's
 * callback in callMap under paymentId, asks the game server for a signed prepay order and hands a
 * PayReq carrying paymentId as extData to WeChat. The result later returns through getPayCallBack,
 * which hands over and removes that callback, so init must succeed before pay can reach WeChat.
 */
package com.lannoria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lannoria.common.view.ZenToast;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.utils.AndroidUtils;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WxSdkHelper extends ThirdSdkAdapter {
	protected static final String WECHAT_LOGIN = "pay/wechat/login";

	/**
	 * Filled by init and sent as "packageName" by appendQueryParameter; stays null until init gets
	 * a non-empty appId.
	 */
	private String mAppName;
	// IWXAPI 是第三方app和微信通信的openapi接口
	protected IWXAPI msgApi;

	public WxSdkHelper(String id) {
		super(id);
	}

	/**
	 * Set by pay to the paying context; logout reads shared preferences through it.
	 */
	protected Context mContext;
	protected IPluginCallback mCallback;

	@Override
	public void init(Context context, IPluginCallback listener, JSONObject sdkInfo) {
		super.init(context, listener, sdkInfo);

		String appId = sdkInfo.optString("appId");
		// optString yields "" for a missing key, so an absent appId also takes the error branch
		// and leaves msgApi null.
		if (!TextUtils.isEmpty(appId)) {
			// Published statically because the entry activities are started by WeChat, not by this
			// class, and build their own IWXAPI from this value.
			DevDefine.WX_APP_ID = appId;

			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			msgApi = WXAPIFactory.createWXAPI(context, null);
			msgApi.registerApp(appId);
			// 应用名称
			mAppName = AndroidUtils.getAppName(context);

			listener.onFinished(ZenErrorCode.SUCCEED, null);
		} else {
			listener.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, "微信appId为空");
		}
	}

	/**
	 * Pending payment callbacks keyed by paymentId; a repeated paymentId replaces the earlier
	 * callback.
	 */
	ConcurrentHashMap<String, IPluginCallback> callMap = new ConcurrentHashMap<String, IPluginCallback>();
	/**
	 * Total price of the most recent pay call as text, overwritten on every call.
	 */
	public String amount;

	@Override
	public void pay(final Context context, final IPluginCallback callback, JSONObject paymentInfo, final String paymentId,
	        ZenPayInfo payInfo) {
		super.pay(context, callback, paymentInfo, paymentId, payInfo);
		Class<?> clazz = null;
		try {
			// 反射查找支付回调类
			clazz = Class.forName(context.getPackageName() + ".wxapi.WXPayEntryActivity");
			if (clazz == null) {
				ZenToast.showToast("微信暂不支持！");
				callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "支付客户端回调异常，不支持微信支付！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZenToast.showToast("微信暂不支持！");
			callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "支付客户端回调异常，不支持微信支付！");
			return;
		}


		// Registered before the request so the result path can find the callback by paymentId.
		callMap.put(paymentId, callback);
		amount = String.valueOf(payInfo.getTotalPrice());
		// 当前activity对象
		this.mContext = context;

		// 1.构造HTTP消息发送
		Uri.Builder b = Uri.parse(String.format("http://%s/%s", mApp.getBaseInfo().getHost(), RequestId.GET_PAY_SMS)).buildUpon();
		// Seconds rather than milliseconds, e.g. 12,345 ms becomes "12".
		b.appendQueryParameter("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
		b.appendQueryParameter("paymentId", paymentId);

		// 2.添加订单信息
		RequestApi rc = new RequestApi();


		// The last argument is true when either the request id or the SDK switch asks for plain
		// HTTP.
		NetworkManager.getInstance().addJsonObjectRequest(rc.append(rc.append(b, payInfo)), new NetworkManager.RequestListener() {
			@Override
			public void onFinished(JSONObject result) {
				// JSON数据
				if (result.optInt("ret") == 1) {
					// ret == 1 means the server created the order; anything else goes to the
					// SDK_PAY_FAILURE branch with the raw reply.
					String prepayId = result.optString("prepayId");
					String sign = result.optString("sign");

					if (!TextUtils.isEmpty(paymentId) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(prepayId)
					        && msgApi != null) {
						// When WeChat is missing or too old only a toast is shown: the callback is
						// not invoked and its callMap entry stays in place.
						if (!msgApi.isWXAppInstalled()) {
							// 判断是否安装微信,已安装返回true,没安装返回false
							ZenToast.showToast("未安装微信，请先安装！");
						} else if (!msgApi.isWXAppSupportAPI()) {
							// 判断微信是否支持该功能,如果不支持,就先升级
							ZenToast.showToast("微信不支持该功能，请先升级微信");
						} else {
							// Every field except prepayId and sign is taken from the server reply
							// as-is, with "" for missing keys.
							PayReq req = new PayReq();
							req.appId = result.optString("appId");
							req.partnerId = result.optString("partnerId");
							req.prepayId = prepayId;
							req.packageValue = result.optString("packageValue");
							req.nonceStr = result.optString("nonceStr");
							req.timeStamp = result.optString("timeStamp");
							req.sign = sign;

							// 附加参数
							req.extData = paymentId;
							// 发送获取到的数据给微信
							msgApi.registerApp(req.appId);
							// extData returns unchanged in the payment response, which is how the
							// result handler matches it back to callMap.
							msgApi.sendReq(req);
						}
					} else {
						callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "传递参数有误");
					}
				} else {
					callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, result.toString());
				}
			}

			@Override
			public void onError(String msg) {
				callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "error:" + msg);
			}
		}, RequestId.GET_PAY_SMS.onlyHttp() || mApp.getSDKSwitch().needHttp());
	}

	/**
	 * One-shot lookup: the entry is removed, so a second call with the same paymentId returns
	 * null.
	 */
	public IPluginCallback getPayCallBack(String paymentId) {
		IPluginCallback cb = callMap.get(paymentId);
		callMap.remove(paymentId);
		return cb;
	}

	/**
	 * Does nothing while mCallback is null; errCode -4, for example, yields "登录失败错误码:-4".
	 */
	public void loginFailedCallback(int errCode) {
		if (mCallback != null) {
			mCallback.onFinished(ZenErrorCode.LOGIN_FAILURE, String.format("登录失败错误码:%d", errCode));
		}
	}

	@Override
	public void logout(Context context, IPluginCallback listener) {
		super.logout(context, listener);
		// Removes the stored thirdUid from the "txwx_login" preferences; commit writes
		// synchronously before the cached user JSON is cleared.
		SharedPreferences mTXSp = mContext.getSharedPreferences("txwx_login", Context.MODE_PRIVATE);
		mTXSp.edit().remove("thirdUid").commit();
		DevDefine.mUserJson = null;
	}

	@Override
	public void appendQueryParameter(Uri.Builder b) {
		super.appendQueryParameter(b);

		// The WeChat flags are only added after a successful init, since msgApi is null otherwise.
		if (msgApi != null) {
			b.appendQueryParameter("hasWx", String.valueOf(msgApi.isWXAppInstalled())); // true or false
			b.appendQueryParameter("packageName", mAppName); // 应用名称
			b.appendQueryParameter("wxVersion", "2.0");
		}
	}

	public IWXAPI getMsgApi() {
		return msgApi;
	}
}
