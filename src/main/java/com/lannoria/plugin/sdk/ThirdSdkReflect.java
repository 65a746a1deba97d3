/*
 * Calls methods on SDK classes chosen by name through reflection. getSDKClass turns an SDK name
 * into a class, the class's static getInstance supplies the object, and the named method is looked
 * up with exact parameter types and invoked. invoke uses a no-argument getInstance and swallows
 * errors silently, while invoke1 passes the SDK name to getInstance(String) and prints errors.
 * Both return the method's result or null.
 */
package com.lannoria.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.platform.ZGPlatform;

public class ThirdSdkReflect {

    public static Object invoke(String sdkName, String method) {
        return invoke(sdkName, method, null, null);
    }

    public static Object invoke(String sdkName, String method, Class<?>[] types, Object[] values) {
        Object result = null;
        Class<?> clz = getSDKClass(sdkName);
        if (clz != null) {
            try {
                // getInstance is static, so the class passed as receiver is ignored, and a class
                // without a public no-argument getInstance ends in the catch with null.
                Object instance = clz.getMethod("getInstance").invoke(clz);
                // types and values must both be null or both be set; if only one is null, null is
                // returned without any call.
                if (types != null && values != null) {
                    result = clz.getMethod(method, types).invoke(instance, values);
                } else {
                    if (types == null && values == null) {
                        result = clz.getMethod(method).invoke(instance);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static Object invoke1(String sdkName, String method, Class<?>[] types, Object[] values) {
        Object result = null;
        Class<?> clz = getSDKClass(sdkName);
        if (clz != null) {
            try {
                // This variant needs getInstance(String) and hands it the SDK name as given,
                // before any mapping.
                Object instance = clz.getMethod("getInstance", new Class<?>[]{String.class}).invoke(clz, sdkName);
                if (types != null && values != null) {
                    result = clz.getMethod(method, types).invoke(instance, values);
                } else {
                    if (types == null && values == null) {
                        result = clz.getMethod(method).invoke(instance);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * "ZEN_GAME" -> com.lannoria.sdk.ThirdPartySdk. Other names go through getSDKNameAdapter,
     * falling back to the name itself. "MM_SMS" -> com.lannoria.mm.ThirdPartySdk and "UNI_PAY" ->
     * com.lannoria.unipay.ThirdPartySdk. An empty name or missing class gives null.
     */
    public static Class<?> getSDKClass(String sdkName) {

        Class<?> clz = null;
        if (!TextUtils.isEmpty(sdkName)) {
            String sdkClassName = "";
            if (sdkName.equals("ZEN_GAME")) {
                sdkClassName = "com.lannoria.sdk.ThirdPartySdk";
            } else {
                // An empty or missing adapter entry leaves the name as given.
                String mappedName = ZGPlatform.getInstance().getApp().getSDKNameAdapter().get(sdkName);
                if (TextUtils.isEmpty(mappedName)) {
                    mappedName = sdkName;
                }
                // The check ignores case, so "mm_sms" also maps to package mm.
                if (mappedName.equalsIgnoreCase("MM_SMS")) {
                    mappedName = "MM";
                }
                // Example: "EGAME_SMS" with no mapping becomes package egamesms, giving the class
                // com.lannoria.egamesms.ThirdPartySdk.
                mappedName = mappedName.replace("_", "").toLowerCase();
                sdkClassName = String.format("com.lannoria.%s.ThirdPartySdk", mappedName);
            }
            try {
                // Only ClassNotFoundException is caught, and in that case clz stays null.
                clz = Class.forName(sdkClassName);
            } catch (ClassNotFoundException ignored) {
            }
        }

        return clz;
    }
}
