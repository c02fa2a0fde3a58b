/*
 * A single shared holder recording which category is on screen and which list rows are visible,
 * written by whoever calls the setters.
 */
package com.baidu.dutube.util;

/**
 * The category shown in the pager, and the rows of its list in view.
 */
public class ShownCategory {
    public static final ShownCategory INSTANCE = new ShownCategory();

    /**
     * Stays -1 until a category is set.
     */
    private int categoryId = -1;
    public int firstVisible;
    public int visibleCount;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void updateVisibleRange(int first, int count) {
        // count is a number of rows, so the last visible row is first + count - 1.
        firstVisible = first;
        visibleCount = count;
    }
}
