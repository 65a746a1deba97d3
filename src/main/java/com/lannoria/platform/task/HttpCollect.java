/*
 * Collects records of failed requests and reports each one in its own request. sPending is a
 * static queue shared by all callers and guarded by its own lock. report appends the new record,
 * drains the whole queue into a local list under the lock and sends from outside the lock, so
 * re-queuing callbacks never wait on a running report. A failed item is resent only on the next
 * report call.
 */
package com.lannoria.platform.task;

import com.lannoria.network.service.RequestApi;
import com.zengamelib.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP collect: builds the record of a failed request and sends records through
 * RequestApi.httpCollectReport. A record whose report fails stays queued and goes with the next one.
 */
public class HttpCollect {

    private static final String TAG = "HttpCollect";
    /**
     * Records waiting for a resend; it is only read or changed inside synchronized (sPending).
     */
    private static final List<String> sPending = new ArrayList<String>();

    /**
     * The record: url, status (HTTP code or "socket"), time in ms, error message, when it happened.
     */
    public static String buildRecord(String url, String status, String elapsedMs, String message) {
        JSONObject record = new JSONObject();
        try {
            record.put("url", url);
            record.put("status", status);
            record.put("time", elapsedMs);
            record.put("msg", message);
            // ts is taken when the record is built, not when it is sent, so a re-queued record
            // keeps its first time.
            record.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record.toString();
    }

    /**
     * Sends the record and every record still queued; one whose report fails is queued again.
     */
    public static void report(String record) {
        List<String> toSend;
        synchronized (sPending) {
            sPending.add(record);
            toSend = new ArrayList<String>(sPending);
            sPending.clear();
        }
        // A successful item is simply dropped, since onFinished does nothing.
        for (final String item : toSend) {
            new RequestApi().httpCollectReport(item, new RequestApi.Callback() {
                @Override
                public <T> void onFinished(T result, JSONObject json) {
                }

                @Override
                public void onError(String error) {
                    ZGLog.v(TAG, "http collect kept: " + error);
                    synchronized (sPending) {
                        sPending.add(item);
                    }
                }
            });
        }
    }
}
