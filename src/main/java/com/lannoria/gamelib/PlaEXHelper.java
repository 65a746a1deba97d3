/*
 * Turns a JSON invite request from the game into an SMS compose intent. It reports the outcome
 * back to the game as an event in every case: a malformed request, a composer that opened, or a
 * start that threw.
 */
package com.lannoria.gamelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zengamelib.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of PlatEX actions.
 */
public class PlaEXHelper {

    /**
     * 发送邀请短信: {"phoneNumber":"a,b","content":".."} opens the SMS composer; the game gets
     * event ON_SEND_INVITE_SMS {"ret":1} when it opened, {"ret":0,"reason":..} otherwise.
     */
    public static void sendInviteSms(Context context, IGameEngine engine, String param) {
        // Each branch fills this object, and it is sent once at the end.
        JSONObject result = new JSONObject();
        try {
            JSONObject json = JSONUtils.string2JSON(param);
            if (json == null || TextUtils.isEmpty(json.optString("content"))) {
                result.put("ret", 0).put("reason", "param error");
            } else {
                // smsto takes recipients separated by semicolons, so "a,b" becomes "a;b"; an empty
                // phoneNumber still opens the composer, with no recipient.
                String phones = json.optString("phoneNumber").replace(',', ';');
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                intent.putExtra("sms_body", json.optString("content"));
                // Needed because context may be a non-activity context, such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    result.put("ret", 1);
                } catch (Exception e) {
                    result.put("ret", 0).put("reason", e.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no engine the result is built but dropped.
        if (engine != null) {
            engine.engineOnEvent(JNIDefine.ON_SEND_INVITE_SMS, result.toString());
        }
    }
}
