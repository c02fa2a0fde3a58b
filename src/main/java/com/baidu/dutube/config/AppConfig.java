package com.baidu.dutube.config;

/**
 * Build flags of the app.
 */
public class AppConfig {
    /** distribution channel; "mb" turns on the Baidu stats and update check */
    public static final String channel = "mb";
    /** rows fly in when a feed list is first shown */
    public static boolean listAnimationEnabled = true;
    /** pause image loading while a list is flung fast */
    public static boolean checkScrollSpeed = true;
}
