/*
 * Static front for sending analytics hits to the global tracker that MainApplication holds: screen
 * views, events, and screen views that carry a language custom dimension or a custom metric. Every
 * sender resolves the tracker through getTracker, which returns null before the application
 * instance exists; the hit is then dropped without error. sendScreenName and sendEvent can first
 * show a debug toast when SwitchSettings enables it, and both also write a line to Logger. None of
 * the senders keeps state of its own; the only shared state is the tracker itself.
 */
package com.baidu.dutube.util;

import android.os.Looper;
import android.widget.Toast;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.setting.SwitchSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * 统计分析类
 */
public final class Analytics {
    public static final String TAG = "Dutube_Analytics";
    /**
     * 私有构造方法
     */
    private Analytics() {
        // Do nothing.
    }

    /**
     * 发送Screen Name
     * @param screenName Screen Name
     */
    public static void sendScreenName(String screenName) {
        if (SwitchSettings.getInstance().isDebugToastEnabled()) {
            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                    "ScreenName = " + screenName, Toast.LENGTH_SHORT).show();
        }

        // The toast and the Logger line happen even when no tracker is available yet, so they do
        // not prove that a hit was sent.
        sendScreenTo(MainApplication.TrackerId.GLOBAL_TRACKER, screenName);
        Logger.log(TAG, "sendScreenName_" + screenName);
    }

    private static void sendScreenTo(MainApplication.TrackerId id, String screenName) {
        Tracker tracker = getTracker(id);
        if (tracker != null) {
            // The screen name stays set on the shared tracker, so later hits sent through it,
            // including events from sendEvent, carry this name until another screen is sent.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * 发送分析事件
     * @param category 分析类型
     * @param action 分析操作
     * @param label 分析标签值
     */
    public static void sendEvent(String category, String action, String label) {
        // The looper check lets sendEvent be called from background threads, because a Toast needs
        // a looper thread; off the main thread the toast is skipped but the event is still logged
        // and sent.
        if (SwitchSettings.getInstance().isDebugToastEnabled()
                && Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                    "sendEvent:" + category + ":" + action + ":" + label, Toast.LENGTH_SHORT).show();
        }

        Logger.log(TAG, "sendEvent_" + category + " : " + action + " : " + label);
        sendEventTo(MainApplication.TrackerId.GLOBAL_TRACKER, category, action, label);
    }

    /**
     * 向指定Tracker发送分析事件
     * @param id TrackerId
     * @param category 分析类型
     * @param action 分析操作
     * @param label 分析标签值
     */
    private static void sendEventTo(MainApplication.TrackerId id, String category, String action, String label) {
        Tracker tracker = getTracker(id);
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Custom dimension index 1 carries the LanguageSettings language; the index must match a
     * dimension slot defined for the property.
     */
    public static void sendScreenWithDimension(String screenName) {
        Tracker tracker = getTracker(MainApplication.TrackerId.GLOBAL_TRACKER);
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, LanguageSettings.getLanguage())
                    .build());
        }
    }

    /**
     * The index selects a custom metric slot. For example, sendVideoDetailMetric(2, 1) sends a
     * VideoDetail screen view with value 1 in metric slot 2 and the current language in dimension
     * 1. This also leaves VideoDetail as the tracker's screen name for later hits.
     */
    public static void sendVideoDetailMetric(int index, int value) {
        Tracker tracker = getTracker(MainApplication.TrackerId.GLOBAL_TRACKER);
        if (tracker != null) {
            tracker.setScreenName("VideoDetail");
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomMetric(index,value)
                    .setCustomDimension(1, LanguageSettings.getLanguage())
                    .build());
        }
    }

    /**
     * Returns null until MainApplication.getInstance() is set; every sender checks for null and drops
     * the hit.
     */
    private static Tracker getTracker(MainApplication.TrackerId id) {
        if (MainApplication.getInstance() != null) {
            return MainApplication.getInstance().getTracker(id);
        } else {
            return null;
        }
    }
}
