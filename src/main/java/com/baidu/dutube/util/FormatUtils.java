/*
 * Turns raw count and duration strings from the feed into short display text, and turns second
 * timestamps into relative time phrases. When a string is not a number, each parser returns the
 * input unchanged, and isEmptyCount returns true. Callers can therefore pass server text straight
 * through.
 */
package com.baidu.dutube.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

/**
 * Counts, durations and times as shown in lists.
 */
public class FormatUtils {

    /** True when the count is missing or not above zero. */
    public static boolean isEmptyCount(String count) {
        try {
            // Trimming before parsing lets " 42 " count as 42. A zero or negative count is treated
            // as empty, like a missing one.
            return TextUtils.isEmpty(count) || Long.parseLong(count.trim()) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** 982000 gives "982K", 1500000 gives "1.5M"; text that is no number is kept. */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 1000000) {
                // Millions are checked first, so 1500000 gives 1.5 and then "1.5M" rather than
                // "1500K".
                return trim(n / 1000000.0) + "M";
            }
            // Below 1000 the number prints as it is: 999 gives "999" and 1000 gives "1K".
            return n >= 1000 ? trim(n / 1000.0) + "K" : String.valueOf(n);
        } catch (Exception e) {
            // Catches every Exception, not only NumberFormatException, so a null count also comes
            // back unchanged.
            return count;
        }
    }

    private static String trim(double value) {
        // Locale.US keeps the decimal separator a dot whatever the device language. A trailing
        // ".0" is cut, so 982.0 becomes "982".
        String s = String.format(java.util.Locale.US, "%.1f", value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Seconds ("245") become "4:05"; a duration already written as "4:02" is kept. */
    public static String formatDuration(String duration) {
        try {
            long s = Long.parseLong(duration.trim());
            // 245 gives 4 minutes and 5 seconds, "4:05". 3725 takes the hour branch and gives 1, 2
            // and 5, "1:02:05", with minutes taken modulo 60.
            return s >= 3600 ? String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                    : String.format(java.util.Locale.US, "%d:%02d", s / 60, s % 60);
        } catch (Exception e) {
            return duration;
        }
    }

    /** Both times in seconds; gives e.g. "3 days ago". */
    public static String formatTime(long time, long now) {
        // Both second values are multiplied by 1000 because DateUtils works in milliseconds.
        // MINUTE_IN_MILLIS as the minimum resolution reports spans under a minute in minutes, not
        // seconds.
        return DateUtils.getRelativeTimeSpanString(time * 1000, now * 1000, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
