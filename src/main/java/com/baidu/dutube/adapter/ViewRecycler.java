package com.baidu.dutube.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps scrap views for reuse, grouped by view type.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ViewRecycler {
  /**
   * Views that are currently active; they are moved into the scrap heap by
   * {@link #moveActiveToScrap()}.
   */
  private View[] activeViews = new View[0];

  /**
   * Scrap views used when there is only one view type.
   */
  private SparseArray<View> singleTypeViews;

  /**
   * Number of types for which to keep ScrapViews. Must be one or above.
   */
  private int viewTypeCount;

  /**
   * Views that can be used by the adapter as a convert view, per view type.
   */
  private SparseArray<View>[] typedViews;

  /**
   * View type of each entry in {@link #activeViews}.
   */
  private int[] activeViewTypes = new int[0];

  /**
   * Record the type count of views that can be used by the adapter as a convert view.
   * See also {@link #viewTypeCount}
   *
   * @param viewTypeCount
   *    number of view types supported by the adapter
   */
  public void setViewTypeCount(int viewTypeCount) {
    // At least one type is required, because typedViews[0] doubles as the single-type heap.
    if (viewTypeCount < 1) {
      throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
    }

    @SuppressWarnings("unchecked")
    SparseArray<View>[] typedViews = new SparseArray[viewTypeCount];
    for (int i = 0; i < viewTypeCount; i++) {
      typedViews[i] = new SparseArray<View>();
    }
    this.viewTypeCount = viewTypeCount;
    // With one type, singleTypeViews and typedViews[0] are the same SparseArray, so both
    // references see the same scrap.
    this.singleTypeViews = typedViews[0];
    this.typedViews = typedViews;
  }

  /**
   * Returns whether the view type is valid for this recycler.
   *
   * @param viewType
   *            the type of the view
   * @return whether the view type is valid
   */
  protected boolean isValidViewType(final int viewType) {
    // Only negative types are rejected here. The upper bound is not checked, so active view types
    // must stay below viewTypeCount.
    return viewType >= 0;
  }

  /**
   * Gets a scrap view for the specified view type.
   *
   * @param position
   *            the position of the view to return
   * @param viewType
   *            the type of the view to return
   * @return a view that can be re-used, or <code>null</code> if one is not
   *         available
   */
  View getScrapView(final int position, final int viewType) {
    // With a single type, the requested viewType is ignored.
    if (viewTypeCount == 1) {
      return findScrapView(singleTypeViews, position);
    }
    // An out-of-range type returns null, and the caller then has to create a new view.
    if (viewType >= 0 && viewType < typedViews.length) {
      return findScrapView(typedViews[viewType], position);
    }
    return null;
  }

  /**
   * Adds a view to the scrap store for the specified view type..
   *
   * @param view
   *            the view to add to the scrap store
   * @param position
   *            the position of the view to add
   * @param viewType
   *            the type of the view to add
   */
  @SuppressLint("NewApi")
  void addScrapView(final View view, final int position, final int viewType) {
    if (viewTypeCount == 1) {
      singleTypeViews.put(position, view);
    } else {
      // There is no range check here: with several types, a viewType outside 0 to viewTypeCount -
      // 1 throws ArrayIndexOutOfBoundsException.
      typedViews[viewType].put(position, view);
    }
    // setAccessibilityDelegate exists from API 14 on. Clearing it stops a delegate set for the old
    // position from following the view into reuse.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      view.setAccessibilityDelegate(null);
    }
  }

  /**
   * Moves all active views into the scrap heap of their view type.
   */
  @SuppressLint("NewApi")
  void moveActiveToScrap() {
    View[] activeViews = this.activeViews;
    int[] activeViewTypes = this.activeViewTypes;
    boolean hasMultipleScrapHeaps = viewTypeCount > 1;
    SparseArray<View> scrapViews = singleTypeViews;
    // Scrap is keyed by the slot index in activeViews, so findScrapView can hand the same view
    // back to the same slot.
    for (int i = activeViews.length - 1; i >= 0; i--) {
      View victim = activeViews[i];
      if (victim != null) {
        final int whichScrap = activeViewTypes[i];

        // Slots are cleared before the type check, so a view with a negative type is dropped
        // instead of kept.
        activeViews[i] = null;
        activeViewTypes[i] = -1;
        if (isValidViewType(whichScrap)) {
          if (hasMultipleScrapHeaps) {
            // scrapViews carries over between iterations; it is switched per view only when there
            // are several heaps.
            scrapViews = typedViews[whichScrap];
          }
          scrapViews.put(i, victim);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            victim.setAccessibilityDelegate(null);
          }
        }
      }
    }
    pruneScrapHeap();
  }

  /**
   * Makes sure that the size of each scrap heap is no larger than the number of views
   * that can be kept in the {@link #activeViews} buffer.
   */
  private void pruneScrapHeap() {
    // Each heap is capped at activeViews.length; with the initial empty array the cap is 0, which
    // empties every heap. For example, 5 active slots and 8 scrap views removes the 3 with the
    // highest keys.
    int maxViews = activeViews.length;
    int viewTypeCount = this.viewTypeCount;
    SparseArray<View>[] scrapViews = this.typedViews;
    for (int i = 0; i < viewTypeCount; i++) {
      final SparseArray<View> scrap = scrapViews[i];
      final int scrapCount = scrap.size();
      final int extras = scrapCount - maxViews;
      // Removal runs from the highest index down. SparseArray keeps its keys sorted, so removing
      // from the end leaves the lower indices unchanged.
      for (int j = scrapCount - 1, l = 0; l < extras; j--, l++) {
        scrap.remove(scrap.keyAt(j));
      }
    }
  }

  /**
   * Finds a view that can be used for the given purpose, preferring the view at the specified
   * position, falling back to any view.
   *
   * @param scrapViews
   *            the view heap
   * @param position
   *            the position of the requested view
   * @return a scrap view for the specified position, or <code>null</code> if one cannot be found
   */
  static View findScrapView(final SparseArray<View> scrapViews, final int position) {
    // An exact key match is preferred so a view returns to the same position; otherwise the view
    // with the highest key is taken. The returned view is removed from the heap so it is never
    // handed out twice.
    final int size = scrapViews.size();
    if (size > 0) {
      // See if we still have a view for this position.
      int key = 0;
      View view;
      for (int i = 0; i < size; i++) {
        key = scrapViews.keyAt(i);
        view = scrapViews.get(key);
        if (key == position) {
          scrapViews.remove(key);
          return view;
        }
      }
      // Otherwise just pull off the last item.
      final int index = size - 1;
      view = scrapViews.valueAt(index);
      scrapViews.remove(scrapViews.keyAt(index));
      return view;
    }
    return null;
  }
}
