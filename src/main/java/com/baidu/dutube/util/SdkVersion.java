/*
 * Named API levels for Honeycomb through Jelly Bean MR1, with predicates that compare the device's
 * level against them.
 */
package com.baidu.dutube.util;

import android.os.Build;

/**
 *
 * Sdk版本获取类
 */
public class SdkVersion {
    public static final int HONEYCOMB = 11;
    public static final int HONEYCOMB_MR1 = 12;
    public static final int ICE_CREAM_SANDWICH = 14;
    public static final int ICE_CREAM_SANDWICH_MR1 = 15;
    public static final int JELLY_BEAN = 16;
    public static final int JELLY_BEAN_MR1 = 17;

    /**
     * The level is read once, when the class loads. On a level 15 device, for example,
     * isIceCreamSandwichMr1OrLater is true and isJellyBeanOrLater is false.
     */
    static final int SDK_INT = Build.VERSION.SDK_INT;

    public SdkVersion() {
    }

    public static int getSdkInt() {
        return SDK_INT;
    }

    /**
     * This is the exact complement of isHoneycombOrLater.
     */
    public static boolean isBelowHoneycomb() {
        return getSdkInt() < HONEYCOMB;
    }

    public static boolean isHoneycombOrLater() {
        return getSdkInt() >= HONEYCOMB;
    }

    public static boolean isHoneycombMr1OrLater() {
        return getSdkInt() >= HONEYCOMB_MR1;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return getSdkInt() >= ICE_CREAM_SANDWICH;
    }

    public static boolean isIceCreamSandwichMr1OrLater() {
        return getSdkInt() >= ICE_CREAM_SANDWICH_MR1;
    }

    public static boolean isJellyBeanOrLater() {
        return getSdkInt() >= JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return getSdkInt() >= JELLY_BEAN_MR1;
    }
}
