/*
 * Pages a list of categories, optionally in reverse order. A category tagged 1 gets the music
 * layout and any other gets the category layout, and each page receives its category through
 * PageLifecycle. count is fixed at construction from the list size, or 0 for a null list, so later
 * changes to the list don't change the page count.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.dutube.widget.DutubeMusicTabPage;
import com.baidu.dutube.widget.PageLifecycle;

import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {

    public static final int DEFAULT_INDEX = 0;
    private final Context context;
    private final List<Category> categories;
    private LayoutInflater inflater;
    private int count;
    private final boolean reversed;
    private final int itemsPerPage;

    /**
     * Constructor of <code>CategoryPagerAdapter</code>.
     */
    public CategoryPagerAdapter(Context context, List<Category> categories, boolean reversed) {
        this.context = context;
        // A null list leaves count at 0, so the pager asks for no pages.
        if (categories != null) {
            count = categories.size();
        }
        this.categories = categories;
        this.reversed = reversed;
        this.itemsPerPage = LanguageSettings.getItemsPerPage(count);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the category.
     *
     * @param index the given index.
     * @return the category.
     */
    public Category getCategory(int index) {
        // An index outside the list returns null instead of throwing.
        return index >= 0 && index < categories.size()
                ? categories.get(index) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with count 5 and reversed set, position 0 shows index 4 and position 4 shows
        // index 0.
        final int index = reversed ? count - position - 1 : position;
        Category category = getCategory(index);
        View view;
        if (category != null) {
            // Only a tag of exactly 1 selects the music layout.
            if (category.tag == 1) {
                view = inflater.inflate(R.layout.music_page, container, false);
            } else {
                view = inflater.inflate(R.layout.category_page, container, false);
            }
            // The cast requires both layouts to hold a vPage view that implements PageLifecycle.
            PageLifecycle page = (PageLifecycle) view.findViewById(R.id.vPage);
            // Tagging the view lets a caller recover the category from the page view alone.
            view.setTag(category);
            page.setCategory(category);
        } else {
            // When there is no category, a blank category page is added without setCategory, so
            // the pager still gets a view for the position.
            view = inflater.inflate(R.layout.category_page, container, false);
        }
        container.addView(view);
        return view;
    }

    public int getReversedPosition(int position) {
        // Same mapping as instantiateItem, and it is its own inverse: with count 5, 1 maps to 3
        // and 3 maps back to 1.
        return reversed ? getCount() - position - 1 : position;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    private class PageHolder {

        public DutubeMusicTabPage musicTabPage;
        public DutubeCategoryPage categoryPage;
    }

}
