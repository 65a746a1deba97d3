/*
 * Receives WeChat's callbacks for login and share requests. onCreate and onNewIntent pass the
 * incoming intent to an IWXAPI built from DevDefine.WX_APP_ID, which then calls onReq or onResp.
 * onResp maps the error code, hands a login auth code or failure to the ThirdPartySdk chosen by
 * DevDefine.ZG_WX_TYPE, reports share results to the game engine directly or through reflection,
 * and finishes the activity. Without a WX_APP_ID no handler is created and nothing is dispatched.
 */
package com.lannoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.wxsdk.R;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "ZGWXEntryActivity";
	private IWXAPI mWxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZGLog.d(TAG, "=======onCreate ================= " + DevDefine.WX_APP_ID);
		if (!TextUtils.isEmpty(DevDefine.WX_APP_ID)) {
			// The third argument false turns off the WeChat signature check for this API instance.
			mWxApi = WXAPIFactory.createWXAPI(this, DevDefine.WX_APP_ID, false);
			mWxApi.registerApp(DevDefine.WX_APP_ID);
			mWxApi.handleIntent(getIntent(), this);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		if (mWxApi != null) {
			mWxApi.handleIntent(intent, this);
		}
	}

	// 微信发送的请求，将回调该方法
	@Override
	public void onReq(BaseReq req) {
		ZGLog.d(TAG, "onReq, errCode = " + req);

		// Only a default case exists, so no request type is acted on beyond logging.
		switch (req.getType()) {
		default:
			break;
		}
	}

	// 第三方应用发送到微信的请求消息的响应结果
	@Override
	public void onResp(final BaseResp resp) {
		// Handling runs on the main thread because it finishes the activity and calls into the
		// plugins and the game engine.
		AndroidUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ZGLog.d(TAG, "onResp, errCode = " + resp.errCode + ",resp.getType() = " + resp.getType());
				// Stays 0 for every error code and becomes 1 only for ERR_OK; it is the "flag" of
				// the share report.
				int result = 0;
				int resultMsg;

				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					resultMsg = R.string.errcode_success;
					result = 1;
					if (resp instanceof SendAuth.Resp) {
						String code = ((SendAuth.Resp) resp).code;
						// ZG_WX_TYPE picks the receiver of the auth code: 3 goes to wx365you, 2 to
						// wechat, 1 to txwx under "wxlogin"; any other value drops the code.
						if (DevDefine.ZG_WX_TYPE == 3) {
							ZGLog.d(TAG, "wx365you auth");
							com.lannoria.wx365you.ThirdPartySdk.getInstance("wx365you").weChatLoginAuth(code);
						} else if (DevDefine.ZG_WX_TYPE == 2) {
							ZGLog.d(TAG, "wechat login auth");
							com.lannoria.wechat.ThirdPartySdk.getInstance("wechat").weChatLoginAuth(code);
						} else if (DevDefine.ZG_WX_TYPE == 1) {
							ZGLog.d(TAG, "wxlogin login auth");
							com.lannoria.txwx.ThirdPartySdk.getInstance("wxlogin").weChatLoginAuth(code);
						}

					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					resultMsg = R.string.errcode_cancel;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					resultMsg = R.string.errcode_deny;
					break;
				default:
					resultMsg = R.string.errcode_unknown;
					break;
				}

				// Share responses are reported whatever the error code, with flag 0 on failure.
				if (resp instanceof SendMessageToWX.Resp) {
					ZGLog.d(TAG, "share Resp---");
					shareResult(ZGWXEntryActivity.this, result, resultMsg);
				}
				// Failed logins use the same ZG_WX_TYPE mapping but go to loginFailedCallback with
				// WeChat's error code.
				if(resp.errCode != BaseResp.ErrCode.ERR_OK) {
					if (resp instanceof SendAuth.Resp) {
						if (DevDefine.ZG_WX_TYPE == 3) {
							ZGLog.d(TAG, "wx365you auth");
							com.lannoria.wx365you.ThirdPartySdk.getInstance("wx365you").loginFailedCallback(resp.errCode);
						} else if(DevDefine.ZG_WX_TYPE == 2) {
							ZGLog.d(TAG, "wechat login auth");
							com.lannoria.wechat.ThirdPartySdk.getInstance("wechat").loginFailedCallback(resp.errCode);
						} else if(DevDefine.ZG_WX_TYPE == 1){
							ZGLog.d(TAG, "wxlogin login auth");
							com.lannoria.txwx.ThirdPartySdk.getInstance("wxlogin").loginFailedCallback(resp.errCode);
						}

					}
				}
				// Finished after every response, so each WeChat callback gets a fresh start
				// through onCreate or onNewIntent.
				finish();
			}
		});

	}
	
	/**
	 * Sends JSON such as {"flag":1,"desc":"","extInfo":"","platform":0} for a successful share;
	 * nothing is sent when ctx is null.
	 */
	private void shareResult(Context ctx, int result, int resultMsg) {
		if (ctx != null) {
			String methodName = "onEvent";
			Class<?>[] paramTypes = new Class<?>[] { int.class, String.class };
			int platform = 0;
			String desc = "";
			String extInfo = "";
			JSONObject json = new JSONObject();
			try {
				json.put("flag", result);
				json.put("desc", desc);
				json.put("extInfo", extInfo);
				json.put("platform", platform);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Object[] obj = new Object[] { JNIDefine.ON_SHARE_NOTIFY, json.toString()};
			// The engine set on PlatEX is preferred; reflection is only the fallback when it is
			// null.
			if (PlatEX.sGameEngine != null) {
				PlatEX.sGameEngine.engineOnEvent(JNIDefine.ON_SHARE_NOTIFY, json.toString());
			} else {
				invoke(methodName, paramTypes, obj);
			}
		}
	}
	
	// 依次尝试各平台入口类，反射调用其方法
    public static Object invoke(String method, Class<?>[] types, Object[] params) {
    	Object object = null;
    	Class<?> cls = null;
    	try {
    		// Tries the Lua, then the JNI, then the Unity platform class; the first one that loads
    		// is used.
    		cls = Class.forName("com.lannoria.platform.LannoRiaPlatformLua");
    	} catch (ClassNotFoundException e) {
    		try {
    			cls = Class.forName("com.lannoria.platform.LannoRiaPlatformJNI");
    		} catch (ClassNotFoundException e1) {
    			try {
    				cls = Class.forName("com.lannoria.platform.PlatUnity");
    			} catch (ClassNotFoundException e2) {
    				e2.printStackTrace();
    			}
    		}
    	}
    	if (cls != null) {
    		try {
    			Object instance = cls.newInstance();
    			Method mth;
    			// types and params must be both non-null or both null; a mixed pair, or any
    			// reflection exception, returns null.
    			if (types != null && params != null) {
    				mth = cls.getMethod(method, types);
    				object = mth.invoke(instance, params);
    			} else if (types == null && params == null) {
    				mth = cls.getMethod(method);
    				object = mth.invoke(instance);
    			}
    		} catch (Exception e){
    			
    		}
    	}
        return object;
    }
}
