/*
 * Gathers values about the device and the app, each read on demand with no caching. The device id
 * and MAC address lookups catch every exception and give "", and the carrier is "" without a
 * telephony service. Screen size comes from the application's display metrics, and the layout
 * check compares only the platform level.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.main.MainApplication;

import java.util.Locale;

/**
 * Device and app values sent with requests. None returns null (callers URL-encode them): an
 * unknown value is "".
 */
public class DeviceInfo {

    public static String getAppVersion(Context context) {
        return AppInfo.getVersionName();
    }

    public static String getModel(Context context) {
        // Appending "" always yields a non-null String.
        return Build.MODEL + "";
    }

    public static String getBrand(Context context) {
        return Build.BRAND + "";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName() + "";
    }

    /** The device id needs a permission the app may lack; "" then. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission throws a SecurityException here, and a null manager a
            // NullPointerException; both return "".
            return tm.getDeviceId() + "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // The WifiManager is taken from the application context, not from the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress() + "";
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        // Connectivity is checked first, so the wifi test only runs on a connected device.
        if (!NetworkUtils.isConnected(context)) {
            return "none";
        }
        return NetworkUtils.isWifi(context) ? "wifi" : "mobile";
    }

    public static String getTn(Context context) {
        return AppConfig.channel;
    }

    /** The country of the device's locale, e.g. "US". */
    public static String getLocation(Context context) {
        // Locale.getCountry gives "" for a locale without a country.
        return Locale.getDefault().getCountry();
    }

    private static DisplayMetrics metrics() {
        return MainApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static String describe() {
        // Example: MODEL "X" on API 23 with a 1080x1920 screen gives "X sdk23 1080x1920".
        return Build.MODEL + " sdk" + Build.VERSION.SDK_INT + " " + getScreenWidth() + "x" + getScreenHeight();
    }

    /** Before 4.4 the status bar cannot be translucent, so layouts leave no room for it. */
    public static boolean useNoneLayout() {
        // KITKAT is API 19, so this is true on API 18 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
