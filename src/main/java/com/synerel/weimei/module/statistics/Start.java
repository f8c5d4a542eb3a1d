/*
 * Writes one start record for the app, carrying the version name, which Utils.getVersionName
 * leaves empty when it cannot be read.
 */
package com.synerel.weimei.module.statistics;

import android.content.Context;

import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.utils.Utils;

/**
 * 启动统计
 * Record: start  app  versionName  time  0
 */
public class Start {

    public void startApp(Context context) {
        WMApplication.statistics.record("start", "app", Utils.getVersionName(context),
                System.currentTimeMillis(), 0);
    }
}
