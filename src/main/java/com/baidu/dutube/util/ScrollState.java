/*
 * Keeps the first visible row of each category's list in a static sparse array. The positions
 * survive screens being recreated, but not the process.
 */
package com.baidu.dutube.util;

import android.util.SparseIntArray;

/**
 * List positions kept while the process lives.
 */
public class ScrollState {

    /** First visible row per category id. */
    public static class ScrollPositionStore {
        private static final SparseIntArray positions = new SparseIntArray();

        public static void savePosition(int categoryId, int position) {
            positions.put(categoryId, position);
        }

        public static int getPosition(int categoryId) {
            // A category that was never saved reads 0, the top of the list.
            return positions.get(categoryId);
        }
    }
}
