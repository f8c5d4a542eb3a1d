package com.synerel.weimei.module.statistics;

import com.synerel.weimei.common.WMApplication;

/**
 * 页面统计：start()进入页面，complete()页面数据已显示，leave()离开页面时写记录
 * Record: page  name  property  start  duration  load  status
 * load is the time from start to the first complete() (-1 if never complete); status is 1 unless
 * status(int) set it (0: the page had no data to show).
 */
public class Page {

    private final String name;
    private String property;
    private long startTime;
    private long completeTime = -1;
    private int status = 1;
    private boolean left = false;

    public Page(String name) {
        this.name = name;
    }

    public void page_property(String value) {
        property = value;
    }

    public Page start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public void complete() {
        if (completeTime < 0) {
            completeTime = System.currentTimeMillis();
        }
    }

    public void status(int status) {
        this.status = status;
    }

    /**
     * Only the first leave() writes the record.
     */
    public void leave() {
        if (left) {
            return;
        }
        left = true;
        WMApplication.statistics.record("page", name, property, startTime,
                System.currentTimeMillis() - startTime,
                completeTime < 0 ? -1 : completeTime - startTime, status);
    }
}
