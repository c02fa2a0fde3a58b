/*
 * The calls a pager makes on each of its pages: setCategory when the page is created,
 * onPageVisible when it is selected, and three schedule requests.
 */
package com.baidu.dutube.widget;

import com.baidu.dutube.data.model.Category;

/**
 * A page of the category pager: bound to its category when created, told when it is shown.
 */
public interface PageLifecycle {
    void setCategory(Category category);

    /** The page became the selected one. */
    void onPageVisible();

    void scheduleTopScroll();

    void scheduleRefreshHint();

    void scheduleLoadHint();
}
