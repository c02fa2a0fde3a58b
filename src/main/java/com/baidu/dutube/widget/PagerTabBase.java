/*
 * A tab strip that mirrors a pager. It takes its tabs from a PagerTabAdapter, follows the pager
 * through setCurrentItem and onPageScrolled, and reports taps through a PageSelectListener. The
 * adapter keeps a list of AdapterObserver instances. notifyDataSetChanged calls each observer's
 * onChanged in registration order, and that is how a strip learns to rebuild. ScrollListener
 * declares no methods.
 */
package com.baidu.dutube.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip over a pager (FixedIndicatorView) and the adapter that makes its tabs.
 */
public interface PagerTabBase {

    void setAdapter(PagerTabAdapter adapter);

    void setPageSelectListener(PageSelectListener tabListener);

    PagerTabAdapter getAdapter();

    void setCurrentItem(int index);

    void setCurrentItem(int index, boolean smooth);

    int getCurrentItem();

    void onPageScrolled(int position, float offset, int offsetPixels);

    void setScrollListener(ScrollListener listener);

    View getItemView(int index);

    PageSelectListener getPageSelectListener();

    ScrollListener getScrollListener();

    int getItemCount();

    void updateIndicatorPosition(int tabIndex);

    /** Told when a tab is tapped. */
    interface PageSelectListener {
        void onItemSelected(View v, int tabIx, int totalTab);
    }

    interface ScrollListener {
    }

    abstract class AdapterObserver {
        protected abstract void onChanged();
    }

    abstract class PagerTabAdapter {
        /**
         * There is no duplicate check, so an observer registered twice hears each change twice.
         */
        private final List<AdapterObserver> observers = new ArrayList<AdapterObserver>();

        public abstract int getCount();

        public abstract View getTabView(int position, View convertView, ViewGroup parent);

        /**
         * Empty by default; a subclass overrides it to react to pager scrolling.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void registerObserver(AdapterObserver observer) {
            observers.add(observer);
        }

        public void unregisterObserver(AdapterObserver observer) {
            // Removes one registration; an observer that was never registered is ignored.
            observers.remove(observer);
        }

        /** The strip rebuilds its tabs. */
        public void notifyDataSetChanged() {
            // The loop iterates the list directly, so an observer must not register or unregister
            // from inside onChanged.
            for (AdapterObserver observer : observers) {
                observer.onChanged();
            }
        }
    }
}
