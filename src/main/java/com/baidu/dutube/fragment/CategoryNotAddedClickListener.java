/*
 * Moves one category from the not-added list and container to the added ones, keeping list indices
 * and child indices aligned. It then sets the moved cell up for whichever mode the menu is in.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.data.model.Category;

/**
 * Tap on a category that is not added: it moves to the end of the added ones.
 */
class CategoryNotAddedClickListener implements View.OnClickListener {
    final CategoryMenuFragment fragment;

    CategoryNotAddedClickListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.editing = true;
        ViewGroup cc = (ViewGroup) v.getTag();
        // The cell's child position in notAddedContainer must equal the category's index in
        // notAddedCategories, so both are removed together; for example, tapping the third cell
        // removes list index 2.
        Category category = fragment.notAddedCategories.remove(fragment.notAddedContainer.indexOfChild(cc));
        category.added = true;
        fragment.addedCategories.add(category);
        fragment.notAddedContainer.removeView(cc);
        // The same cell view moves across containers, so its new last position matches the
        // category just added to the end of addedCategories.
        fragment.addedContainer.addView(cc);

        // In edit mode (dataChanged) the cell looks like the other added ones there and the
        // change is saved with Done; otherwise it is saved at once.
        boolean editMode = fragment.dataChanged;
        v.setOnClickListener(editMode ? null : fragment.addClickListener);
        v.setClickable(!editMode);
        // Child 1 of the cell shows only in edit mode, and only for categories that allow editing.
        cc.getChildAt(1).setVisibility(editMode && category.allowEdit ? View.VISIBLE : View.INVISIBLE);
        if (!editMode) {
            fragment.saveCategoryOrder(-1);
        }
    }
}
