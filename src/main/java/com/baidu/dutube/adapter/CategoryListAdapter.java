package com.baidu.dutube.adapter;

/**
 * Holds the bus event that asks the shell to reload the categories (a new language, a reset).
 */
public class CategoryListAdapter {

    /** Handled by MainViewHandler: reloads the categories after a language change. */
    public static class NetRestoredEvent {
    }
}
