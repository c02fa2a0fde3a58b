/*
 * Thin wrapper over android.util.Log that writes every message under the single TAG and prefixes
 * it with the calling thread's name and the given class name. Info, warn and debug output depends
 * on one static switch that starts off and is flipped by setEnabled. Error output ignores the
 * switch and is always written.
 */
package com.daldato.common.dufamily;

import android.util.Log;

/**
 * 库内使用同一个TAG，统一开关。
 */
public class DuLog {
    public static final String TAG = "DX-DuFamily";

    /**
     * Shared by every caller in the process; false until setEnabled(true) is called, so info, warn
     * and debug calls made earlier produce nothing.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DuLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String className, String msg) {
        if (enabled) {
            Log.i(TAG, formatMessage(className, msg));
        }
    }

    public static void logInfoWithThrowable(String className, String msg, Throwable t) {
        if (enabled) {
            Log.i(TAG, formatMessage(className, msg), t);
        }
    }

    public static void logWarn(String className, String msg) {
        if (enabled) {
            Log.w(TAG, formatMessage(className, msg));
        }
    }

    public static void logWarnWithThrowable(String className, String msg, Throwable t) {
        if (enabled) {
            Log.w(TAG, formatMessage(className, msg), t);
        }
    }

    public static void logDebug(String className, String msg) {
        if (enabled) {
            Log.d(TAG, formatMessage(className, msg));
        }
    }

    public static void logDebugWithThrowable(String className, String msg, Throwable t) {
        if (enabled) {
            Log.d(TAG, formatMessage(className, msg), t);
        }
    }

    /**
     * The enabled check is deliberately absent here and in logErrorWithThrowable, so errors still
     * reach the log when logging is switched off.
     */
    public static void logError(String className, String msg) {
        Log.e(TAG, formatMessage(className, msg));
    }

    public static void logErrorWithThrowable(String className, String msg, Throwable t) {
        Log.e(TAG, formatMessage(className, msg), t);
    }

    /**
     * Builds "{thread}[class] msg". For example, on thread "main" with className "Loader" and msg
     * "done" it gives "{main}[Loader] done". A null className or msg is appended as the text
     * "null".
     */
    private static String formatMessage(String className, String msg) {
        return new StringBuffer().append("{").append(Thread.currentThread().getName()).append("}").append("[")
                .append(className).append("] ").append(msg).toString();
    }
}
