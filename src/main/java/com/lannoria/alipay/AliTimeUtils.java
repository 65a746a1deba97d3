package com.lannoria.alipay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.zengamelib.utils.BasePrefsUtils;

import java.io.File;

public class AliTimeUtils {
    public static final String SEVEN_DAY_USE = "seven_day_use";
    public static final String INSTALLED_ALIPAY = "installed_alipay";
    private static long mLastModifiedTime;
    private static boolean mSevenDayUse;
    
    public static String alipayLastModifyTime(Context context) {
        if (mLastModifiedTime == 0) {
            getAliPayInfo(context);
        }
        return String.valueOf(mLastModifiedTime);
    }
    
    public static boolean recomAliPay(Context context) {
        if (!mSevenDayUse) {
            getAliPayInfo(context);
        }
        return mSevenDayUse;
    }
    
    private static void getAliPayInfo(Context context) {
        String dataDir = getDataDir(context, "com.eg.android.AlipayGphone");
        if (!TextUtils.isEmpty(dataDir)) {
            long currentTime = System.currentTimeMillis();
            mLastModifiedTime = lastModified(dataDir + File.separator + "databases");
            if ((int)((currentTime - mLastModifiedTime) / (1000 * 60 * 60 * 24)) > 7) {
                mLastModifiedTime = lastModified(dataDir + File.separator + "files");
            }
            if ((int)((currentTime - mLastModifiedTime) / (1000 * 60 * 60)) <= 24 * 7) {
                mSevenDayUse = true;
                // 上报渠道数据
                new ThirdSdkAnalytics().onEvent(context, SEVEN_DAY_USE);
            }
        }
    }
    
    // 获取指定应用的数据目录
    private static String getDataDir(Context context, String pName) {
        String dataDir = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pName,
                    PackageManager.GET_META_DATA);
            dataDir = info.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!TextUtils.isEmpty(dataDir)) {
            aliPayRecordEvent(context);
        }
        return dataDir;
    }
    
    // 首次检测到支付宝时上报一次
    private static void aliPayRecordEvent(Context context) {
        String flag2 = "alipay_flag";
        BasePrefsUtils mPrefs = BasePrefsUtils.getInstance();
        if (!mPrefs.getBoolean(flag2, false)) {
            mPrefs.saveBoolean(flag2, true);
            // 上报渠道数据
            new ThirdSdkAnalytics().onEvent(context, INSTALLED_ALIPAY);
        }
    }
    
    private static long lastModified(String fPath) {
        File f = new File(fPath);
        long time = 0;
        if (f.exists()) {
            time = f.lastModified();
        }
        return time;
    }
    
}
