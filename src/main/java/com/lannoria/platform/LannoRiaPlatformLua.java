/*
 * Routes calls between Lua scripts and the PlatEX platform layer. Lua first registers callback ids
 * through initLua and login; then login, pay and action forward to PlatEX with the shared
 * mContext. Platform results come back through onEvent, onPayBack and onLoginBack. Each result is
 * packed by buildJson into a type/result object and queued onto the Cocos2dx GL thread, where
 * Cocos2dxLuaJavaBridge calls the registered Lua function. initLua has to run before a pay result
 * arrives, and login sets the id that onLoginBack targets.
 */
package com.lannoria.platform;

import android.content.Context;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.JSONUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.quick.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.quick.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LannoRiaPlatformLua
{
    public static Context mContext;

    /**
     * Slot 0 is the Lua function for onEvent and slot 1 the one for onPayBack; only initLua
     * assigns this array.
     */
    public static int[] mLuaFunctionIds;
    /**
     * Each login call replaces this id, so onLoginBack reports to the callback of the most recent
     * login.
     */
    public static int mLoginLuaFuctionId;

    public static void initLua(int onEventId, int payCallBackId) {
        ZGLog.i("wings", "initLua:onEventId=" + onEventId + "||payCallBackId=" + payCallBackId);
        mLuaFunctionIds = new int[] { onEventId, payCallBackId};
    }

    /**
     * 登录接口
     * @param noPopup 传给平台登录的参数
     * @param loginJFunction 登录回调的index
     */
    public static void login(boolean noPopup,int loginJFunction)
    {
        ZGLog.i("ACTION", "login: " + noPopup + " " + loginJFunction);
        mLoginLuaFuctionId = loginJFunction;
        PlatEX.login(mContext, noPopup);
    }

    public static void pay(String info){
        ZGLog.i("ACTION", "Action pay: "+ info);
        // Input that cannot be parsed is dropped without any callback; otherwise
        // positive_scene=true is added before PlatEX.pay.
        JSONObject object = JSONUtils.string2JSON(info);
        if (object == null)
            return;

        try {
            object.putOpt("positive_scene", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatEX.pay(mContext, object.toString());
    }

    public static String action(int type, String param) {
        ZGLog.i("ACTION", "Action " + type + ": " + param);
        // Reflective dispatch to a public PlatEX method with a (Context, String) signature. Every
        // failure path returns an empty string instead of null, so Lua gets a string in every
        // case.
        String functionName = JNIDefine.getMethodName(type);
        if (functionName != null) {
            try {
                Class<?>[] parameterTypes = new Class[]{Context.class, String.class};
                Object[] args = new Object[]{mContext, param};
                Method menthod = PlatEX.class.getMethod(functionName, parameterTypes);
                Object ret = menthod.invoke(PlatEX.class, args);
                if (ret instanceof String) {
                    ZGLog.i("ACTION", "action " + type + " return " + ret);
                    return (String) ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ZGLog.i("ACTION", "action " + type + " return null");
        return "";
    }

    /**
     * lua平台onEvent接口
     */
    public static String onEvent(int type, String param) {
        ZGLog.i("OnEvent", "OnEvent " + type + ": " + param);
        final JSONObject json = buildJson(type, param);
       // The Lua call is queued to run on the Cocos2dx GL thread, where the Lua engine runs. The
       // JSON is built beforehand and captured as final. Events that arrive before initLua has set
       // the ids are dropped.
       Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mLuaFunctionIds != null) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionIds[0], json.toString());
                }
            }
        });
        // Returns the incoming param unchanged rather than anything from Lua, because the queued
        // Lua call has not run yet.
        return param;
    }

    /**
     * 支付回调
     */
    public static void onPayBack(int type, String param) {
        ZGLog.i("OnEvent", "OnEvent onPayBack: " + type + param);
        // Delivered to slot 1 of the ids registered by initLua.
        final JSONObject json = buildJson(type, param);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionIds[1], json.toString());
            }
        });
    }

    /**
     * For example, type 0 with result "ok" gives {"type":0,"result":"ok"}. A null result leaves
     * the "result" key out, since JSONObject.put removes a key when given null.
     */
    private static JSONObject buildJson(int type, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("result", result);
        } catch (JSONException e) {
        }
        return json;
    }

    public static void onLoginBack(int ret,String response){
        ZGLog.i("OnEvent", "OnEvent onLoginBack: " + ret + response);
        final JSONObject json = buildJson(ret, response);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLoginLuaFuctionId, json.toString());
            }
        });
    }

    /**
     * Calls the Lua function directly on the caller's thread, without queueing onto the GL thread
     * as the callbacks above do.
     */
    public static void luaCallBack(int luaFunctionId, String param) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, param);
    }

}
