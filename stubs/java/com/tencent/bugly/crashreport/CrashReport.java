// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): records (and prints) its initialisation and user id.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static UserStrategy sStrategy;

    public static class UserStrategy {
        private final Context mContext;
        private String mAppChannel;

        public UserStrategy(Context context) {
            mContext = context;
        }

        public UserStrategy setAppChannel(String channel) {
            mAppChannel = channel;
            return this;
        }

        public String getAppChannel() {
            return mAppChannel;
        }
    }

    public static void initCrashReport(Context context, UserStrategy strategy) {
        sStrategy = strategy;
        System.out.println("[bugly] initCrashReport channel=" + strategy.getAppChannel());
    }

    public static void setUserId(String userId) {
        System.out.println("[bugly] setUserId " + userId);
    }

    /** The strategy given to initCrashReport, or null before it. */
    public static UserStrategy getInitStrategy() {
        return sStrategy;
    }
}
