// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): prints its initialisation and user id.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        private String mAppChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            mAppChannel = channel;
            return this;
        }
    }

    public static void initCrashReport(Context context, UserStrategy strategy) {
        // Only prints, whereas Bugly installs its crash handler here.
        System.out.println("[bugly] initCrashReport channel=" + strategy.mAppChannel);
    }

    public static void setUserId(String userId) {
        System.out.println("[bugly] setUserId " + userId);
    }
}
