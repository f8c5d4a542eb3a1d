/*
 * Owns the statistics log that the other statistics classes write through record(). start() opens
 * a buffered UTF-8 writer that appends to the file, and stop() closes it. start, stop and record
 * are synchronized on the instance, so a record written from one thread cannot interleave with
 * another record or with a close.
 */
package com.synerel.weimei.module.statistics;

import com.synerel.base.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 统计日志：每条记录一行，字段以tab分隔
 * kind  name  property  time(ms, start)  duration(ms)  [extra...]
 * Records are appended to the file and flushed one by one, since the process is usually killed
 * without stop(). Records made before start() or after stop() are dropped.
 */
public class Statistics {

    private final File file;
    private Writer writer;

    public Statistics(File file) {
        this.file = file;
    }

    public synchronized void start() {
        try {
            // If opening fails the error is only logged and writer keeps its old value, so with no
            // earlier open every later record is dropped instead of throwing.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
        } catch (IOException e) {
            LogUtils.e(getClass(), "open statistics log failed:" + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                LogUtils.e(getClass(), "close statistics log failed:" + e.getMessage());
            }
            // Clearing the writer makes later record() calls return early instead of writing to a
            // closed stream.
            writer = null;
        }
    }

    synchronized void record(String kind, String name, String property, long time, long duration, Object... extra) {
        if (writer == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A null property becomes an empty field so the columns stay aligned; e.g. record("event",
        // "share", null, 1000, 250) writes "event\tshare\t\t1000\t250\n".
        sb.append(kind).append('\t').append(name).append('\t').append(property == null ? "" : property)
                .append('\t').append(time).append('\t').append(duration);
        for (Object o : extra) {
            // Each extra is appended through its string form, so a null extra is written as the
            // text "null".
            sb.append('\t').append(o);
        }
        sb.append('\n');
        try {
            writer.write(sb.toString());
            writer.flush();
        } catch (IOException e) {
            // A failed write is only logged; the caller never sees it, and the writer stays open
            // for the next record.
            LogUtils.e(getClass(), "write statistics log failed:" + e.getMessage());
        }
    }
}
