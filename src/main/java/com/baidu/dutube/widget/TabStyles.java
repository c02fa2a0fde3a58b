/*
 * Declares only TabConfig, which has no fields or methods.
 */
package com.baidu.dutube.widget;

/**
 * Looks of the category tab strip.
 */
public class TabStyles {

    public static class TabConfig {
    }
}
