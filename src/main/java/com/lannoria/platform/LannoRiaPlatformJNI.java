/*
 * Bridges native game code to the PlatEX platform layer. Native code calls the static login, pay
 * and action methods, which forward to PlatEX together with the shared mContext. The three native
 * methods let Java push events and login and pay results back into native code. mContext must be
 * assigned before any forwarding call, since each one passes it straight through.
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

public class LannoRiaPlatformJNI {
    public static final String ACTION = "action";
    public static Context mContext;

    public static native String onEvent(int type, String param);

    public static native void onLoginBack(int code, String result);

    public static native void onPayBack(int code, String result);

    public static void login(boolean noPopup) {
        ZGLog.i("ACTION", "action login; param: " + noPopup);
        PlatEX.login(mContext, noPopup);
    }

    public static void pay(String info) {
        ZGLog.i("ACTION", "action pay;  param: " + info);
        // When info cannot be parsed into a JSON object, pay does nothing; otherwise it tags the
        // order with positive_scene=true before handing the re-serialised JSON to PlatEX.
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
        ZGLog.i("ACTION", "action " + type + "; param: " + param);
        // JNIDefine maps the numeric type to a PlatEX method name, which is then looked up as a
        // public method taking (Context, String) and invoked statically by reflection. An unknown
        // type, a missing method, any thrown exception or a non-String return all end in an empty
        // string, never null.
        String functionName = JNIDefine.getMethodName(type);
        if (functionName != null) {
            try {
                Class<?>[] parameterTypes = new Class[]{Context.class, String.class};
                Object[] args = new Object[]{mContext, param};
                Method menthod = PlatEX.class.getMethod(functionName, parameterTypes);
                Object ret = menthod.invoke(PlatEX.class, args);
                if (ret instanceof String) {
                    ZGLog.i("ACTION", "action " + type + "; return: " + ret);
                    return (String) ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ZGLog.i("ACTION", "action " + type + " return null");
        return "";
    }
}
