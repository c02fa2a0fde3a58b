/*
 * Holds the menu fragment and reads its package-visible addedContainer and listener fields at the
 * moment of each click.
 */
package com.baidu.dutube.fragment;

import android.view.View;

/**
 * Tap on an added category: the menu closes and the pager shows that category.
 */
class CategoryAddClickListener implements View.OnClickListener {
    final CategoryMenuFragment fragment;

    CategoryAddClickListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The label's tag is its cell; the cell's index in addedContainer is the category index.
        int index = fragment.addedContainer.indexOfChild((View) v.getTag());
        // Without a listener the tap does nothing; a label whose cell is not in addedContainer
        // gives index -1 from indexOfChild.
        if (fragment.listener != null) {
            fragment.listener.onCategoryMoved(index);
        }
    }
}
