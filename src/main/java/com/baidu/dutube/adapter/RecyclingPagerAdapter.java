package com.baidu.dutube.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter that builds pages through getView with an optional recycled convertView, in the
 * same way as a list adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    
    static final int INVALID_POSITION = -1;
    private final ViewRecycler recycleBin;
    public View primaryView;
    
    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Holds the page the pager last marked as primary. It stays null until the first call.
        primaryView = (View) object;
    }
    
    public View getPrimaryItem() {
        return primaryView;
    }
    
    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycleBin = viewRecycler;
        // getViewTypeCount is called from the constructor, before subclass fields are set.
        // Overrides must not depend on instance state.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before the pager asks for pages again, so they can be
        // reused as convertViews.
        recycleBin.moveActiveToScrap();
        super.notifyDataSetChanged();
    }
    
    /**
     * Return the {@link View} that corresponds to the data at the specified
     * position. In addition, you can optionally make use of convertView as
     * follows:
     * <ul>
     * <li>if it is not <code>null</code>, you should return that view to the
     * caller. This is only for views that are of the same type (see
     * getItemViewType).</li>
     * <li>if it <code>null</code>, you need to create a new View.</li>
     * </ul>
     * If you do not want to support view recycling, you can ignore
     * convertView.
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible. This will be null
     *            if there is no view that can be reused., or of the type
     *            returned by
     *            {@link RecyclingPagerAdapter#getItemViewType(int)}
     * @param container The parent that this view will eventually be attached
     *            to.
     * @return View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        
        final int viewType = getItemViewType(position);
        View convertView = null;
        
        // A view type of INVALID_POSITION opts the position out of recycling, and convertView
        // stays null.
        if (viewType != INVALID_POSITION) {
            convertView = recycleBin.getScrapView(position, viewType);
        }
        
        // getView must return a view with no parent, because addView throws for a view that is
        // already attached.
        View view = getView(position, convertView, container);
        
        container.addView(view);
        
        return view;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        
        View view = (View) object;
        Log.v("pagerlog", "destoryItem:" + view);
        container.removeView(view);
        
        if (getItemViewType(position) != INVALID_POSITION) {
        }
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, as returned by instantiateItem.
        return view == object;
    }
    
    /**
     * Return the number of types of items that can be managed by this adapter.
     * For example, if all the items in the ListView are TextView, then the
     * response should be '1'. On the other hand, if some of the items are
     * TextView and some are ImageView, then the response should be '2'.
     * <p>
     * Note: Integers returned here must be consecutive numbers starting at 0.
     *
     * @return The number of types of items that can managed by this adapter.
     */
    public int getViewTypeCount() {
        // The default is one type, with every position of type 0.
        return 1;
    }
    
    /**
     * Return the type id of the view at position.
     *
     * @param position The position of the item.
     * @return The type id of the view at the specified position.
     */
    public int getItemViewType(int position) {
        return 0;
    }
}
