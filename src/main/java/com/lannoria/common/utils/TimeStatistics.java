/*
 * Keeps one start-up timeline in static state guarded by the class lock. startTime resets it.
 * appendTime logs each checkpoint's step and total time and adds tag:total to the timeline. The
 * first gameInitSucc checkpoint after a reset sends the timeline through ReportConstant.
 */
package com.lannoria.common.utils;

import android.os.SystemClock;

import com.lannoria.platform.define.ReportConstant;
import com.zengamelib.log.ZGLog;

/**
 * Start-up timing: startTime() at app start, appendTime(tag) at each checkpoint. The timeline is
 * reported once, when the game's init succeeds ("gameInitSucc").
 */
public class TimeStatistics {
    private static final String TAG = "TimeStatistics";
    private static long sStart;
    private static long sLast;
    private static final StringBuilder sTimeline = new StringBuilder();
    private static boolean sReported;

    public static synchronized void startTime() {
        sStart = SystemClock.elapsedRealtime();
        sLast = sStart;
        sTimeline.setLength(0);
        sReported = false;
    }

    public static synchronized void appendTime(String tag) {
        // A checkpoint that comes before any startTime starts the timing itself, so its step and
        // total are both 0.
        if (sStart == 0) {
            startTime();
        }
        long now = SystemClock.elapsedRealtime();
        ZGLog.i(TAG, tag + ": +" + (now - sLast) + "ms, total " + (now - sStart) + "ms");
        if (sTimeline.length() > 0) {
            sTimeline.append('|');
        }
        // Example: with the start at 1000 ms, tag a at 1300 and tag b at 1500, the timeline
        // becomes a:300|b:500.
        sTimeline.append(tag).append(':').append(now - sStart);
        sLast = now;
        if ("gameInitSucc".equals(tag) && !sReported) {
            sReported = true;
            ReportConstant.reportData(ReportConstant.DATE_COLLECT_SET, ReportConstant.START_TIME, sTimeline.toString());
        }
    }
}
