/*
 * Holds mutable static state for the whole process: shared file and preference names, the last
 * user JSON handed to the game, and a registry of callbacks keyed by an int id. The registry is
 * guarded by the class lock through its three synchronized methods. The plain public fields have
 * no such guard, so they should be written from one thread or before other threads read them.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.util.SparseArray;

import com.lannoria.platform.IPlatformCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide constants and state of the platform.
 */
public class DevDefine {
    /** Game family prefix of shared files and folders ("365you", "vdd"…); base info may replace it. */
    public static String mGameType = "365you";
    /** Suffix of the saved-accounts preference file: mGameType + mPreferenceName + ".xml". */
    public static String mPreferenceName = "_account";
    /** SharedPreferences file and key of the cached user id. */
    public static String mCacheName = "zg_user_cache";
    public static String mUserCacheId = "user_id";
    /** The user JSON last handed to the game (action "user info"). */
    public static String mUserJson;
    public static String WX_APP_ID;
    /** Which WeChat login SDK receives the auth result: 1 txwx, 2 wechat, 3 wx365you. */
    public static int ZG_WX_TYPE;

    /**
     * Registering an id twice keeps only the newest callback, and looking up an unknown id returns
     * null.
     */
    private static final SparseArray<IPlatformCallback> sWebViewCallbacks = new SparseArray<IPlatformCallback>();

    public static synchronized void addWebViewCallback(int id, IPlatformCallback callback) {
        sWebViewCallbacks.put(id, callback);
    }

    public static synchronized IPlatformCallback getWebViewCallback(int id) {
        return sWebViewCallbacks.get(id);
    }

    public static synchronized void removeWebViewCallback(int id) {
        sWebViewCallbacks.remove(id);
    }

    /**
     * Builds the user JSON the game receives after login from the login SDK's answer: the server's
     * "data" object (or the answer itself), with the top-level "hasRealName" the SDK adds after
     * verification. The result is kept in mUserJson; text that is not JSON is passed on as is.
     */
    public static String buildUserJson(Context context, String loginData) {
        String userJson = loginData;
        try {
            // Text that is not JSON throws here, so userJson stays as the raw text, which is still
            // stored and returned.
            JSONObject answer = new JSONObject(loginData);
            JSONObject user = answer.optJSONObject("data");
            if (user == null) {
                user = answer;
            }
            // Example: {"hasRealName":1,"data":{"userId":"7"}} yields
            // {"userId":"7","hasRealName":1}. With no "data" object the value is written onto the
            // answer itself, which changes nothing. A non-numeric value becomes 0 through optInt.
            if (answer.has("hasRealName")) {
                user.put("hasRealName", answer.optInt("hasRealName"));
            }
            userJson = user.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUserJson = userJson;
        return userJson;
    }
}
