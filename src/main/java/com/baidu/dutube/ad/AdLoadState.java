/*
 * Two static flags that start false and are written through plain setters; being static, one value
 * is shared by every caller in the process.
 */
package com.baidu.dutube.ad;

/**
 * Whether the feed adapter has received its list and its array of rows, with their ads, yet.
 */
public class AdLoadState {

    private static boolean listLoaded = false;

    private static boolean arrayLoaded = false;

    public static void setListLoaded(boolean value) {
        listLoaded = value;
    }

    public static void setArrayLoaded(boolean value) {
        arrayLoaded = value;
    }
}
