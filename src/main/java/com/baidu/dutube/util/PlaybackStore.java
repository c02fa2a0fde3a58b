package com.baidu.dutube.util;

/**
 * The category shown in the pager, and the rows of its list in view.
 */
public class PlaybackStore {
    public static final PlaybackStore INSTANCE = new PlaybackStore();

    private int categoryId = -1;
    public int firstVisible;
    public int visibleCount;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPlayingCategoryId() {
        return categoryId;
    }

    public void updateVisibleRange(int first, int count) {
        firstVisible = first;
        visibleCount = count;
    }
}
