/*
 * One shared timer: each call ends the page being timed, if any, and starts timing the next one,
 * so calls must follow the order in which pages are shown.
 */
package com.dorrolin.androidClient.sdkevent;

import android.os.SystemClock;

/**
 * Times how long a page is shown: statisticTime(key) starts timing the page, statisticTime(null)
 * (or the next key) ends it and records "key:seconds".
 */
public class StatisticPageTime {

    private static final StatisticPageTime mInstance = new StatisticPageTime();
    private String mKey   = null;
    private long   mStart = 0;

    public static StatisticPageTime getStatisticPageTime() {
        return mInstance;
    }

    public synchronized void statisticTime(String key) {
        // elapsedRealtime does not move when the wall clock is changed, so a changed clock cannot
        // corrupt a duration.
        long now = SystemClock.elapsedRealtime();
        if (mKey != null) {
            // The duration is in whole seconds: "login" started at 10000 ms and ended at 12500 ms
            // records "login:2".
            RecordEventUtil.ledoSdkRecordEvent(mKey + ":" + (now - mStart) / 1000, true);
        }
        mKey = key;
        mStart = now;
    }
}
