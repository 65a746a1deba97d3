/*
 * Runs WeChat login and payment for the plugin as a singleton built on WxSdkHelper. login first
 * looks for a thirdUid cached in the "txwx_login" preferences. With none, it sends a WeChat
 * authorization request; with one, it goes straight to the business server through
 * weChatLoginAuth. weChatLoginAuth sends either an authorization code or the cached thirdUid to
 * the host's login endpoint, then stores thirdUid on success and removes it on error. login must
 * run before weChatLoginAuth, because the server callbacks use the context and callback that login
 * saves.
 */
package com.lannoria.txwx;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.utils.WxSdkHelper;

import org.json.JSONObject;

public class ThirdPartySdk extends WxSdkHelper {
	private static ThirdPartySdk sInstance;

	/**
	 * Only the first call's label is used; later calls return the same instance whatever label
	 * they pass.
	 */
	public static synchronized ThirdPartySdk getInstance(String label) {
		if (null == sInstance) {
			sInstance = new ThirdPartySdk(label);
		}
		return sInstance;
	}

	private ThirdPartySdk(String label) {
		super(label);
		// Looks up this plugin's pay type by the same label that was passed to the base
		// constructor.
		mType = mApp.getPayTypes().get(label);
		mInitOnline = true;
		DevDefine.ZG_WX_TYPE = 1;
	}

	@Override
	public void init(Context context, IPluginCallback callback,
					 JSONObject sdkInitInfo) {
		super.init(context, callback, sdkInitInfo);
	}

	@Override
	public void login(Context context, IPluginCallback callback,
					  JSONObject sdkLoginInfo) {
		super.login(context, callback, sdkLoginInfo);
		// The base login has already run when this check returns early; a null msgApi skips the
		// check and is reported by the final else instead.
		if (null != msgApi && !msgApi.isWXAppInstalled()) {
			ZenToast.showToast("您未安装微信，请先安装微信");
			return;
		}

		mContext = context;
		mCallback = callback;

		//
		// 第三方登录业务逻辑说明：
		// 1,先判断wx_sdk登录是否有缓存
		// 2,如果有，则直接登录
		// 3,如果无，则进行微信登录流程，并且把code传递给业务服务器进行验证，该流程程调用http接口进行
		// 4,第3步执行结果通过 http 返回thirdUid，此时，在客户端把获得到数据保存，并且完成登录操作
		//

		if (null != msgApi) {
			// 判断授权信息缓存
			SharedPreferences wxPref = context.getSharedPreferences(
					"txwx_login", Context.MODE_PRIVATE);
			// An empty value sends login down the authorization path, and it is what remains after
			// onError removes the key.
			String thirdUid = wxPref.getString("thirdUid", "");
			if (TextUtils.isEmpty(thirdUid)) {
				// 没有授权信息缓存
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				msgApi.sendReq(req);
			} else {
				// 直接登录业务服务器
				weChatLoginAuth("", thirdUid);
			}
		} else {
			ZenToast.showToast("初始化失败");
		}
	}

	@Override
	public void pay(Context context, IPluginCallback callback,
					JSONObject payParams, String paymentId, ZenPayInfo payInfo) {
		super.pay(context, callback, payParams, paymentId, payInfo);
	}

	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		super.appendQueryParameter(builder);
	}

	public void weChatLoginAuth(String code) {
		weChatLoginAuth(code, "");
	}

	/**
	 * 业务服务器登录
	 *
	 * @param code
	 *            微信授权登录的code
	 *
	 * @param thirdUid
	 *            已经登录过业务服务器的thirdUid
	 */
	public void weChatLoginAuth(String code, String thirdUid) {
		Uri.Builder builder = Uri.parse(
				String.format("http://%s/%s", mApp.getBaseInfo().getHost(),
						"pay/wechat/login")).buildUpon();
		// Each value is added only when non-empty, so a cached login sends thirdUid alone and a
		// fresh code sends wxCode alone.
		if (!TextUtils.isEmpty(code)) {
			builder.appendQueryParameter("wxCode", code);
		}
		if (!TextUtils.isEmpty(thirdUid)) {
			builder.appendQueryParameter("thirdUid", thirdUid);
		}
		loginAuth(mContext, mCallback, builder.toString(),
				new ThirdSdkAdapter.PlatformCallback() {

					@Override
					public void onFinished(JSONObject jsonObj) {
						// Auth 缓存
						SharedPreferences wxPref = mContext
								.getSharedPreferences("txwx_login",
										Context.MODE_PRIVATE);
						// optString yields an empty string when the response has no thirdUid, so
						// the next login takes the WeChat authorization path again.
						wxPref.edit()
								.putString("thirdUid",
										jsonObj.optString("thirdUid"))
								.commit();
					}

					@Override
					public void onError(String error) {
						// 清除授权
						SharedPreferences wxPref = mContext
								.getSharedPreferences("txwx_login",
										Context.MODE_PRIVATE);
						// Dropping the cached thirdUid on any error forces the next login back
						// through WeChat authorization.
						wxPref.edit().remove("thirdUid").commit();
					}
				});
	}
}
