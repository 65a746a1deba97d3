/*
 * Routes protocol URLs by scheme. For a tapped push, it relaunches the app so the pending protocol
 * can run once the game is back in front.
 */
package com.lannoria.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.common.view.ZenWebDialog;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.zengamelib.log.ZGLog;

/**
 * Runs a protocol URL sent by the server or a push: an http(s) page opens in a web dialog, any
 * other scheme goes to the game as event ON_GAME_PROTOCOL.
 */
public class ProtocolDispatcher {
    private static final String TAG = "ProtocolDispatcher";

    public static void handleProtocol(Activity activity, String protocolUrl) {
        // A null activity or an empty URL is dropped without any log.
        if (activity == null || TextUtils.isEmpty(protocolUrl)) {
            return;
        }
        ZGLog.i(TAG, "protocol: " + protocolUrl);
        String scheme = Uri.parse(protocolUrl).getScheme();
        // The scheme match ignores case, so HTTPS URLs also open the web dialog. A URL without a
        // scheme has a null scheme and goes to the game.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // No WebViewCallback is passed, so the page's ZenGame bridge calls do nothing here.
            new ZenWebDialog(activity, protocolUrl, null).show();
        } else if (PlatEX.sGameEngine != null) {
            PlatEX.sGameEngine.engineOnEvent(JNIDefine.ON_GAME_PROTOCOL, protocolUrl);
        }
    }

    /**
     * A tapped push: brings the app to the front; the SDK runs the pending protocol with
     * handleProtocol when the game activity resumes.
     */
    public static void handleProtocolPush(Context context, String protocolUrl) {
        ZGLog.i(TAG, "push protocol: " + protocolUrl);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is required when the context is not an activity. If the package has no
            // launch intent, nothing is started.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
