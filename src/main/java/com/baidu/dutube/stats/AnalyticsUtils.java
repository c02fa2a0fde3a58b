/*
 * Turns analytics calls into MiscApi.LogRequest events posted on the MediaCacheManager bus, with
 * AnalyticsUtils.class as the first argument. The bus is looked up lazily on the first log when
 * init was never called. The timing and category helpers only shape page, action and extras before
 * calling the three-argument logEvent.
 */
package com.baidu.dutube.stats;

import com.baidu.dutube.api.MiscApi;
import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics records sent to the app's log endpoint: each record is a MiscApi.LogRequest (page,
 * action and extra values) posted on the bus.
 */
public class AnalyticsUtils {
    private static EventBus bus;

    public static void init() {
        bus = MediaCacheManager.getInstance().getEventBus();
    }

    /** Records that the app started. */
    public static void start() {
        logEvent("app", "start");
    }

    public static void logEvent(String page, String action) {
        logEvent(page, action, null);
    }

    /** A record without page or action (LogRequest refuses those) is dropped. */
    public static void logEvent(String page, String action, Map<String, String> extras) {
        if (page == null || action == null) {
            return;
        }
        // init is optional; the first log fetches the bus itself.
        if (bus == null) {
            init();
        }
        // extras is copied, so later changes by the caller do not alter the posted request; null
        // stays null.
        bus.post(new MiscApi.LogRequest(AnalyticsUtils.class, null, page, action,
                extras == null ? null : new HashMap<String, String>(extras)));
    }

    /** How long something took, in milliseconds. */
    public static void recordTiming(String name, long millis) {
        // Example: recordTiming("load", 250) logs page "load" and action "time" with time="250".
        HashMap<String, String> extras = new HashMap<String, String>(1);
        extras.put("time", String.valueOf(millis));
        logEvent(name, "time", extras);
    }

    /** An action on a category page, logged under the category id. */
    public static void recordAction(int categoryId, String action) {
        // Example: recordAction(7, "open") logs page "7" and action "open".
        logEvent(String.valueOf(categoryId), action);
    }
}
