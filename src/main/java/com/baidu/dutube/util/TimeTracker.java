/*
 * Stores the start time of each named span in a synchronized map. end removes the entry, logs and
 * returns the elapsed milliseconds, so each start pairs with exactly one end.
 */
package com.baidu.dutube.util;

import java.util.HashMap;

/**
 * Measures named spans: start then end gives the milliseconds between.
 */
public class TimeTracker {
    public static final TimeTracker INSTANCE = new TimeTracker();

    private final HashMap<String, Long> starts = new HashMap<String, Long>();

    public synchronized void start(String name) {
        // Starting the same name again overwrites its earlier start time.
        starts.put(name, System.currentTimeMillis());
    }

    /** -1 when the span was not started. */
    public synchronized long end(String name) {
        // Because the entry is removed, a second end for the same span finds nothing and gives -1.
        Long start = starts.remove(name);
        long elapsed = start == null ? -1 : System.currentTimeMillis() - start;
        Logger.debug("TimeTracker", name + " " + elapsed + "ms");
        return elapsed;
    }
}
