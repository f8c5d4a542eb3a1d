/*
 * Writes one statistics record each time an activity goes to the foreground or background, naming
 * the activity and the one above it by simple class name, with the current time and a duration of
 * 0.
 */
package com.synerel.weimei.module.statistics;

import android.app.Activity;

import com.synerel.weimei.common.WMApplication;

/**
 * 前后台切换统计
 * Record: front|back  activity class  parent class (or empty)  time  0
 */
public class CpFrontBack {

    public static void wake(Activity parent, Activity activity) {
        record("front", parent, activity);
    }

    public static void back(Activity parent, Activity activity) {
        record("back", parent, activity);
    }

    private static void record(String kind, Activity parent, Activity activity) {
        // Goes through the shared Statistics instance, so the record is dropped if its log is not
        // open at this moment.
        WMApplication.statistics.record(kind, activity.getClass().getSimpleName(),
                parent == null ? "" : parent.getClass().getSimpleName(), System.currentTimeMillis(), 0);
    }
}
