/*
 * Forwards plugin and application calls for one SDK name to that SDK's class by reflection. Each
 * method builds exact parameter types and values and passes them through invoke to
 * ThirdSdkReflect.invoke1, which resolves the class, gets an instance from getInstance(sdkName)
 * and calls the named method. A missing class or method, or a thrown exception, yields null, and
 * the typed getters turn null into a default. pay is the one method with extra logic: for
 * SMS-style SDKs it may open the permission view instead of paying.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.ZenPayInfo;

import org.json.JSONObject;

public class ThirdSdkDispatcher implements IApplication, IPlugin {

    String mSdkName;

    public ThirdSdkDispatcher(String sdkName) {
        mSdkName = sdkName;
    }

    @Override
    public void initApp(Application ctx) {
        // getMethod matches declared parameter types exactly, so the SDK must declare
        // initApp(Application) and not initApp(Context).
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{ctx});
    }

    @Override
    public void attachBaseContext(Application ctx) {
        invoke("attachBaseContext", new Class<?>[]{Application.class}, new Object[]{ctx});
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject config) {
        // config is dropped here, and the SDK's two-argument init(Context, IPluginCallback) is
        // what gets called.
        invoke1("init", context, callback);
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject config) {
        invoke2("login", context, callback, config);

    }

    public void bind(Context context, IPluginCallback callback, JSONObject props) {
        invoke2("bind", context, callback, props);
    }

    public int checkBindState(Context context, IPluginCallback callback) {
        Object ret = invoke1("checkBindState", context, callback);
        // Null, from a failed lookup or call, becomes 0.
        return ret != null ? (Integer) ret : 0;
    }

    @Override
    public void logout(Context context, IPluginCallback callback) {
        invoke1("logout", context, callback);
    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
        invoke1("switchAccount", context, callback);
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject orderInfo, String pid, ZenPayInfo payInfo) {

        // The exact signature the SDK's pay must declare for the lookup to succeed.
        Class<?>[] paramType = new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class, String.class, ZenPayInfo.class};
        Object[] paramValue = new Object[]{context, callback, orderInfo, pid, payInfo};
        int payBySmsShowPermissionDialog = ZGPlatform.getInstance().getApp().getSDKSwitch().getPayBySmsShowPermissionDialog();
        // The gate applies only to these six SDK names on Android 6.0 or later, when the pay
        // switch equals 1 and the maker is not vivo in any letter case; every other case pays
        // directly.
        if ((mSdkName.equals("AND_GAME") || mSdkName.equals("MM_SMS") ||
                mSdkName.equals("EGAME_SMS")
                || mSdkName.equals("UNI_PAY") || mSdkName.equals("MM_WX")
                || mSdkName.equals("MM_YASUO"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && payBySmsShowPermissionDialog == 1 && !Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            SharedPreferences sp = context.getSharedPreferences("ZGGotoPermissionView", Context.MODE_PRIVATE);
            // This method only reads the counter, and a value above 0 means the permission view
            // was shown before.
            int numberShowPermissionDialog = sp.getInt("numberShowPermissionDialog", 0);
            if (numberShowPermissionDialog > 0) { //已经显示过一次权限界面
                // All three permission-dialog switches are cleared before the view opens, and the
                // payment is not forwarded in this branch.
                ZGPlatform.getInstance().getApp().getSDKSwitch().setPayBySmsShowPermissionDialog(0);
                ZGPlatform.getInstance().getApp().getSDKSwitch().setLoginShowPermissionDialog(0);
                ZGPlatform.getInstance().getApp().getSDKSwitch().setBackShowPermissionDialog(0);
                ZGPlatform.getInstance().gotoPermissionView(context);
                ReportConstant.reportData(ReportConstant.SMS_PERMISSION_DIALOG, ReportConstant.SMS_PERMISSION_DIALOG_ZG_SMS, "");
            } else {
                invoke("pay", paramType, paramValue);
            }
        } else {
            invoke("pay", paramType, paramValue);
        }
    }

    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject orderInfo, String pid, ZenPayInfo payInfo) {
        invoke("pay2Cancle", new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class, String.class, ZenPayInfo.class},
                new Object[]{context, callback, orderInfo, pid, payInfo});
    }

    @Override
    public boolean exit(Context context, boolean isSystemExit) {
        // The primitive boolean.class must match the SDK's declared parameter, and a null result
        // gives false.
        Object ret = invoke("exit", new Class<?>[]{Context.class, boolean.class}, new Object[]{context, isSystemExit});
        return ret != null ? (boolean) ret : false;
    }

    public void showRealNameDialog(Context context, IRealName realName) {
        invoke("showRealNameDialog", new Class<?>[]{Context.class, IRealName.class}, new Object[]{context, realName});
    }

    public int getType() {
        Object ret = invoke("getType");
        return ret != null ? (Integer) ret : 0;
    }

    public boolean isPayOnline() {
        Object ret = invoke("isPayOnline");
        // Defaults to true, the same as the adapter's default for mPayOnline.
        return ret != null ? (Boolean) ret : true;
    }

    public CarrierType getCarrier() {
        Object ret = invoke("getCarrier");
        return ret != null ? (CarrierType) ret : null;
    }

    public int getMaxSDKVersion() {
        Object ret = invoke("getMaxSDKVersion");
        // Falls back to the same constant, 99, that ThirdSdkAdapter returns.
        return ret != null ? (Integer) ret : ThirdSdkAdapter.ANDROID_SDK_VERISON;
    }

    public int getPaymentIdLength() {
        Object ret = invoke("getPaymentIdLength");
        return ret != null ? (Integer) ret : 0;
    }

    public int getAnalyType(String channelName) {
        Object ret = invoke("getAnalyType",
                new Class<?>[]{String.class},
                new Object[]{channelName});
        return ret != null ? (Integer) ret : 0;
    }

    public String getTipsType() {
        Object ret = invoke("getTipsType");
        return ret != null ? (String) ret : null;
    }

    public String getSdkLocalVersion() {
        Object ret = invoke("getSdkLocalVersion");
        return ret != null ? (String) ret : null;
    }

    public String getSdkSupportAccountSwitch() {
        // Looks up getSupportAccountSwitch rather than this method's own name, and a failed lookup
        // gives "1".
        Object ret = invoke("getSupportAccountSwitch");
        return ret != null ? (String) ret : "1";
    }

    /**
     * Public entry for calling any SDK method by name; types and values must both be null for a
     * no-argument method or both be non-null.
     */
    public Object invoke(String method, Class<?>[] types, Object[] values) {
        return ThirdSdkReflect.invoke1(mSdkName, method, types, values);
    }

    private Object invoke(String method) {
        return invoke(method, null, null);
    }

    /**
     * The two-argument form (Context, IPluginCallback), shared by init, logout, switchAccount and
     * checkBindState.
     */
    private Object invoke1(String method, Context context, IPluginCallback callback) {
        return invoke(method,
                new Class<?>[]{Context.class, IPluginCallback.class},
                new Object[]{context, callback});
    }


    /**
     * The three-argument form with a JSONObject, used by login and bind.
     */
    private Object invoke2(String method, Context context, IPluginCallback callback, JSONObject config) {
        return invoke(method,
                new Class<?>[]{Context.class, IPluginCallback.class, JSONObject.class},
                new Object[]{context, callback, config});
    }
}
