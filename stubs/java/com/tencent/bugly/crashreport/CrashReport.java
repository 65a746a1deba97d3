// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): records its initialisation.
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
    }

    /** The strategy given to initCrashReport, or null before it. */
    public static UserStrategy getInitStrategy() {
        return sStrategy;
    }
}
