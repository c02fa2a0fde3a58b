/*
 * PagerAdapter that inflates one layout per page, hands it to bindView for the item at that
 * position, and returns the view itself as the page key. Views removed in destroyItem are queued
 * and reused first-in first-out by later instantiateItem calls, so no more views are inflated than
 * the pager holds at once.
 */
package com.daldato.common.dufamily.core.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class ToolboxPagerAdapter<T> extends PagerAdapter {
    private LayoutInflater inflater;
    private List<T> items;
    private Queue<View> recycledViews = new LinkedList<View>();
    private int layoutRes;

    public ToolboxPagerAdapter(Context context, int layoutRes, List<T> items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key is the view, so an identity check matches a page to its view.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = obtainView(container);
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // A queued view keeps its old content until bindView fills it again for its next position.
        recycleView(view);
    }

    /**
     * The callback for binding data to a recycled or newly inflated page view.
     * Subclasses override this to fill in the page, since
     * {@link #instantiateItem} is final.
     */
    public void bindView(View view, int position) {
    }

    // ------------------- Helpers for view recycling ----------------- //

    private View obtainView(ViewGroup container) {
        return recycledViews.isEmpty() ?
                createView(container) : recycledViews.poll();
    }

    private void recycleView(View view) {
        recycledViews.offer(view);
    }

    private View createView(ViewGroup container) {
        // attachToRoot is false because instantiateItem adds the view itself; the container still
        // supplies the layout params.
        return inflater.inflate(layoutRes, container, false);
    }
}
