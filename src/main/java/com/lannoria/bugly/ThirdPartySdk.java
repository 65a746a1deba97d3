/*
 * Crash reporting through Bugly's CrashReport behind the IException interface, as a lazily created
 * singleton.
 */
package com.lannoria.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.plugin.sdk.IException;

public class ThirdPartySdk implements IException {
    private static ThirdPartySdk sInstance;
    //单例模式
    public static synchronized ThirdPartySdk getInstance() {
        // The synchronized method makes concurrent first calls still create one instance.
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    @Override
    public void initApp(Context context) {
        // 设置渠道
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The channel is read through ZGPlatform, so the platform app and its base info must exist
        // when initApp runs.
        strategy.setAppChannel(ZGPlatform.getInstance().getApp().getBaseInfo().getChannel());
        // The strategy is built first so the channel applies from the first report.
        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * The logged-in user's id goes with later crash reports; the two hooks below do nothing.
     */
    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    @Override
    public void uploadException(Context context, String tag, Throwable e) {
    }

    @Override
    public void leaveBreadcrumb(String msg) {
    }
}
