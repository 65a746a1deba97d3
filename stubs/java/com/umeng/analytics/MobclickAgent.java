// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records and prints every call it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /**
     * Grows for the life of the process and is never uploaded, whereas Umeng sends these events to
     * its servers.
     */
    private static final List<String> sRecord = Collections.synchronizedList(new ArrayList<String>());

    /** What the analytics calls were given, one line each, e.g. "onEvent buy {item=gold}". */
    public static List<String> getRecord() {
        return sRecord;
    }

    public static void record(String line) {
        sRecord.add(line);
        System.out.println("[umeng] " + line);
    }

    public static void openActivityDurationTrack(boolean track) {
        record("openActivityDurationTrack " + track);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("onEventValue " + eventId + " " + map + " " + value);
    }

    public static void onPageStart(String page) {
        record("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess " + context.getClass().getName());
    }
}
