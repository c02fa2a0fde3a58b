/*
 * Reads this package's version code and name through the package manager of
 * MainApplication.getInstance(), so the application's onCreate must already have run. A lookup
 * failure is absorbed, giving version code 1 and an empty version name instead. The install id is
 * made once and kept in the default shared preferences. The YouTube check asks the package manager
 * for the YouTube app's package.
 */
package com.baidu.dutube.util;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.baidu.dutube.main.MainApplication;

import java.util.UUID;

/**
 * App version values (the disk cache is keyed by the version code) and the install id.
 */
public class AppInfo {
    private static final String KEY_INSTALL_ID = "install_id";

    private static PackageInfo packageInfo() {
        MainApplication app = MainApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            // Any failure, including an application instance not yet set, yields null, which
            // callers replace with defaults.
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 1 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** A random id made on first use and kept; hex only, so it stays one segment of env. */
    public static synchronized String getInstallId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        String id = prefs.getString(KEY_INSTALL_ID, null);
        // The method is synchronized, so two first calls cannot each store a different id;
        // removing the hyphens leaves the 32 hex digits of the UUID.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /** The YouTube player API needs the YouTube app. */
    public static boolean isYouTubeAvailable() {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            MainApplication.getInstance().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
