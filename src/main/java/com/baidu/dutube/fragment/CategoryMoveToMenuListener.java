/*
 * Moves a category from the added list to the not-added list when its delete button is clicked.
 * Both the Category object and its cell view move between the fragment's two lists and two
 * containers.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.ClientIds;

/**
 * 移除标签事件的监听器
 */
class CategoryMoveToMenuListener implements View.OnClickListener {

    final CategoryMenuFragment fragment;

    CategoryMoveToMenuListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // editing is raised even when the checks below reject the click.
        fragment.editing = true;

        // The clicked view's tag holds its whole cell. The cell's index in addedContainer is also
        // used as the index into addedCategories, so both must stay in the same order.
        ViewGroup cc = (ViewGroup) v.getTag();
        int childIndex = fragment.addedContainer.indexOfChild(cc);
        Category category = fragment.addedCategories.get(childIndex);

        if (!category.allowEdit || category.disableMove) {
            return;
        }

        category.added = false;
        fragment.notAddedCategories.add(category);
        fragment.addedCategories.remove(childIndex);
        // The cell must leave addedContainer before it is added to notAddedContainer, since a view
        // can have only one parent.
        fragment.addedContainer.removeViewAt(childIndex);

        View categoryButton = cc.getChildAt(0);
        categoryButton.setOnClickListener(fragment.notAddedClickListener);
        categoryButton.setClickable(true);
        v.setVisibility(View.INVISIBLE);

        fragment.notAddedContainer.addView(cc);

        // When the removed category is the current one, its moved button loses the highlight, and
        // the cell at ClientIds.getCategoryIndex() in addedContainer gets it instead.
        if (category.equals(CategoryMenuFragment.currentCategory)) {
            // 将字体颜色设置为未选中状态的字体颜色
            TextView tv = (TextView) categoryButton;
            tv.setTextColor(fragment.buttonSelectorColor);

            // 将字体颜色设置为选中状态的字体颜色
            int currentCategoryPosition = ClientIds.getCategoryIndex();
            FrameLayout frameLayout = (FrameLayout) fragment.addedContainer.getChildAt(currentCategoryPosition);
            // no cell there once the last one was the current
            TextView currentCategoryTextView = frameLayout == null ? null : (TextView) frameLayout.getChildAt(0);
            if (currentCategoryTextView != null) {
                currentCategoryTextView.setTextColor(fragment.textColor);
                fragment.addedContainer.invalidate();
            }
        }
    }
}
