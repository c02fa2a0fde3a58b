/*
 * Keeps the chosen language in the default shared preferences, pushes it into the app's resource
 * configuration, and answers right-to-left questions from it. setLanguage uses the static flags
 * languageChanged and directionChanged to record whether the saved value or the layout direction
 * changed. This class only ever sets those flags to true, so whoever reads them has to reset them.
 * Every getter reads the preferences afresh, so isRtl and the index conversions follow the last
 * saved value.
 */
package com.baidu.dutube.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.dutube.main.MainApplication;

import java.util.Locale;

/**
 * The language the user chose (sent with every request and as analytics dimension 1) and the
 * layout direction it implies. In a right-to-left language the pager and tabs run reversed.
 */
public class LanguageSettings {
    private static final String KEY_LANGUAGE = "language";

    /**
     * Captured once from the device locale when the class loads.
     */
    public static String defaultLanguage = Locale.getDefault().getLanguage();
    /** language of the last category request */
    public static String currentLanguage;
    public static boolean languageChanged;
    public static boolean directionChanged;
    public static boolean resetOnNewIntent;

    public interface DataSetObserver {
        void onChanged();
    }

    public interface DirectionObserver {
        void refreshTheme();
    }

    /** "" until the user chose one. */
    public static String getLanguage() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance())
                .getString(KEY_LANGUAGE, "");
    }

    public static boolean needsLanguageSelection() {
        return TextUtils.isEmpty(getLanguage());
    }

    /** Saves the language, notes whether it (and the direction) changed, and applies it. */
    public static void setLanguage(String language) {
        boolean wasRtl = isRtl();
        // Only a different value is written and flagged, so choosing the same language again
        // leaves languageChanged untouched.
        if (!language.equals(getLanguage())) {
            languageChanged = true;
            // commit writes synchronously, so the isRtl call just below already reads the new
            // value.
            PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance()).edit()
                    .putString(KEY_LANGUAGE, language).commit();
        }
        // wasRtl was read before saving. Switching from "en" to "ar" flips the direction and sets
        // directionChanged, while "ar" to "fa" does not.
        if (wasRtl != isRtl()) {
            directionChanged = true;
        }
        // Runs even when nothing changed, so setLanguage also reapplies the locale.
        refresh();
    }

    /** Applies the chosen language to the app's resources again (a configuration change resets it). */
    public static void refresh() {
        String language = getLanguage();
        // With no saved choice, the system locale stays in effect.
        if (!TextUtils.isEmpty(language)) {
            Resources resources = MainApplication.getInstance().getResources();
            Configuration configuration = resources.getConfiguration();
            // Sets the locale on the resources' own configuration object, then pushes that object
            // back with the current display metrics.
            configuration.locale = new Locale(language);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static boolean isRtl() {
        String language = getLanguage();
        // Both "iw" and "he" are listed because Java's Locale reports Hebrew as "iw". An empty,
        // unchosen language counts as left-to-right.
        return "ar".equals(language) || "fa".equals(language) || "iw".equals(language)
                || "he".equals(language) || "ur".equals(language);
    }

    /** Whether the status bar is see-through over the content. */
    public static boolean isStatusBarTranslucent() {
        return StatusBar.translucentEnabled;
    }

    /** A pager or tab position as category index; reversed in right-to-left. */
    public static int toLogicalIndex(int position, int count) {
        // With 5 categories in right-to-left, pager position 0 is category 4 and position 4 is
        // category 0. The mapping is its own inverse, so toPagerIndex uses the same formula.
        return isRtl() ? count - 1 - position : position;
    }

    public static int toPagerIndex(int index, int count) {
        return isRtl() ? count - 1 - index : index;
    }

    /** One category per pager page. */
    public static int getItemsPerPage(int count) {
        // Gives 0 for an empty category list and 1 otherwise.
        return Math.min(count, 1);
    }
}
