// Stand-in for the Umeng notification click handler (com.umeng.message.UmengNotificationClickHandler).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        // Any after_open other than go_custom only launches the app; Umeng's handler also serves
        // go_url and go_activity.
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
