/*
 * Appends one payment to a JSON array kept as a single string in private SharedPreferences. add
 * reads the whole array, appends one record and writes it all back; being static synchronized
 * stops two calls in this process from losing each other's record. commit writes synchronously.
 */
package com.lannoria.platform.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.platform.ZGPlatform;
import com.zengamelib.log.ZGLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline pay: records a payment made without network, kept in the preferences
 * "zg_offline_pay" (key "records", a JSON array).
 */
public class OfflinePayRecords {

    public static final String PREFS = "zg_offline_pay";
    public static final String KEY = "records";

    public static synchronized void add(String paymentId, int payType, double amount, int count, String extra) {
        SharedPreferences prefs = ZGPlatform.getInstance().getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // A missing key starts from "[]". Stored text that is not a JSON array throws
            // JSONException, and then nothing is written.
            JSONArray records = new JSONArray(prefs.getString(KEY, "[]"));
            JSONObject record = new JSONObject();
            record.put("paymentId", paymentId);
            record.put("payType", payType);
            record.put("amount", amount);
            // Both callers in this document, PayHelperV2 and LannoRiaPay, pass 1 for count.
            record.put("count", count);
            record.put("extra", extra);
            record.put("time", System.currentTimeMillis());
            records.put(record);
            prefs.edit().putString(KEY, records.toString()).commit();
            ZGLog.i("OfflinePay", "recorded " + record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
