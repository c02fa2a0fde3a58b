/*
 * Thin wrappers over android.util.Log, so call sites choose a level by method name. The tagless
 * debug call uses the shared "Dutube" tag.
 */
package com.baidu.dutube.util;

import android.util.Log;

/**
 * Logcat output of the app.
 */
public class Logger {
    public static final String TAG = "Dutube";

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
