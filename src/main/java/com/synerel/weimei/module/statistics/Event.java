package com.synerel.weimei.module.statistics;

import com.synerel.weimei.common.WMApplication;

/**
 * 事件统计：start()到end()之间的时长
 * Record: event  name  property  start  duration
 */
public class Event {

    private final String name;
    private String property;
    private long startTime = -1;

    public Event(String name) {
        this.name = name;
    }

    public Event activity_property(String value) {
        property = value;
        return this;
    }

    public Event start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    /**
     * An event that was never started is not recorded.
     */
    public void end() {
        if (startTime < 0) {
            return;
        }
        WMApplication.statistics.record("event", name, property, startTime,
                System.currentTimeMillis() - startTime);
    }
}
