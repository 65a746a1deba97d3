/*
 * Bridges Unity and the PlatEX platform SDK both ways: Unity calls login, switchAccount, pay and
 * action to reach PlatEX, and the on*Back and onEvent callbacks wrap each result as JSON and push
 * it to Unity through UnitySendMessage. The callbacks send to the object and method held in
 * ZGUnityPlayerActivity.loginObjs, and pay and action need the static mContext to be assigned
 * first.
 */
package com.lannoria.platform;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LannoRiaPlatformUnity {
	public static final String ACTION = "action";
	public static final String LOGIN = "login";
	public static final String SWITCHACCOUNT = "switchAccount";
	public static final String PAY = "pay";

	/**
	 * Shared context for pay and action, which take no context of their own; while it is
	 * unassigned they pass null to PlatEX.
	 */
	public static Context mContext;

	public static void login(Context context) {
		PlatEX.login(context, true);
	}

	public static void switchAccount(Context context) {
		PlatEX.switchAccount(context);
	}

	public static void pay(String productStr) {
		ZGLog.i("ACTION", "Action pay: " + productStr);
		// An input that yields no JSON object drops the payment silently; otherwise positive_scene
		// is set to true, and the payment is still forwarded if adding that flag fails.
		JSONObject productObj = JSONUtils.string2JSON(productStr);
		if (null != productObj) {
			try {
				productObj.putOpt("positive_scene", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PlatEX.pay(mContext, productObj.toString());
		}
	}

	public static void onLoginBack(int errorCode, String data) {
		ZGLog.i("OnEvent", "OnEvent onLoginBack: " + errorCode + data);
		// Fixed callback ids tell Unity which flow answered: 0 for login, 1 for account switch, 2
		// for payment and 3 for generic events.
		sendMessage(LOGIN, errorCode, data, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 0);
	}

	public static void onSwitchAccountBack(int errorCode, String data) {
		ZGLog.i("OnEvent", "OnEvent onSwitchAccountBack: " + errorCode + data);
		sendMessage(SWITCHACCOUNT, errorCode, data, ZGUnityPlayerActivity.loginObjs[0],
				ZGUnityPlayerActivity.loginObjs[1], 1);
	}

	public static void onPayBack(int errorCode, String data) {
		ZGLog.i("OnEvent", "OnEvent onPayBack: " + errorCode + data);
		sendMessage(PAY, errorCode, data, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 2);
	}

	public static void onEvent(int callbackId, String data) {
		ZGLog.i("OnEvent", "OnEvent " + callbackId + ": " + data);
		if (null != ZGUnityPlayerActivity.loginObjs) {
			// The event's own id travels in the errorCode field while callbackId stays fixed at 3,
			// and events that arrive before loginObjs is set are dropped.
			sendMessage(ACTION, callbackId, data, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1],
					3);
		}
	}

	public static void sendMessage(String methodName, int errorCode, String data, String gameObject, String gameMethod,
			long callbackId) {
		// A null payinfo leaves the payInfo key out of the message.
		sendMessage(methodName, errorCode, data, null, gameObject, gameMethod, callbackId);
	}

	/**
	 * 向Unity发送消息，数据结构为: { "methodName", "callbackId", "data", "errorCode", "payInfo"(可选) }
	 */
	public static void sendMessage(String methodName, int errorCode, String data, String payinfo, String gameObject,
			String gameMethod, long callbackId) {
		JSONObject jsonResult = new JSONObject();
		try {
			jsonResult.put("methodName", methodName);
			jsonResult.put("callbackId", callbackId);
			jsonResult.put("data", data);
			// errorCode goes out as a string but callbackId as a number, so a login success
			// carries "errorCode":"0" and callbackId 0.
			jsonResult.put("errorCode", String.valueOf(errorCode));
			if (!TextUtils.isEmpty(payinfo)) {
				jsonResult.put("payInfo", payinfo);
			}
			ZGLog.e("cowboy", "sendMessage:" + gameObject + gameMethod + callbackId + jsonResult.toString());
			// Follows UnitySendMessage(gameObject, methodName, message): gameObject is the object
			// name and gameMethod the method name.
			UnityPlayer.UnitySendMessage(gameObject, gameMethod, jsonResult.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String action(int type, String data) {
		// Maps type to a PlatEX method name and calls that static (Context, String) method by
		// reflection; an unknown type, a non-String result or any lookup or invocation failure
		// returns an empty string.
		String methodName = JNIDefine.getMethodName(type);
		if (null != methodName) {
			try {
				Class<?>[] parameterTypes = { Context.class, String.class };
				Object[] values = { mContext, data };
				Method method = PlatEX.class.getMethod(methodName, parameterTypes);
				Object result = method.invoke(PlatEX.class, values);
				if (result instanceof String) {
					return (String) result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
