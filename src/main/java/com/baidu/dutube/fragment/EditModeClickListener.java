/*
 * Enters category edit mode. Cell buttons stop reacting to clicks, and delete buttons appear only
 * for editable categories. The edit button gives way to the done button, and the container gets
 * the fragment's drag listener so cells can be reordered.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

/**
 * 编辑按钮的监听器
 */
class EditModeClickListener implements View.OnClickListener {

    final CategoryMenuFragment fragment;

    EditModeClickListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("click_details", "cate_edit_pen", "");

        int childCount = fragment.addedContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {

            ViewGroup cc = (ViewGroup) fragment.addedContainer.getChildAt(i);
            cc.getChildAt(0).setOnClickListener(null);
            cc.getChildAt(0).setClickable(false);

            // Child i is paired with addedCategories.get(i), so the list and the container must
            // share the same order; non-editable categories get GONE rather than INVISIBLE.
            if (fragment.addedCategories.get(i).allowEdit) {
                cc.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                cc.getChildAt(1).setVisibility(View.GONE);
            }
        }

        AnalyticsUtils.logEvent("app", "cate_edit");

        fragment.editButton.setVisibility(View.GONE);
        fragment.okButton.setVisibility(View.VISIBLE);

        fragment.addedContainer.setOnTouchListener(fragment.dragTouchListener);
        // A clickable container claims each gesture in its own touch handling, so an installed
        // listener that returns false still gets the later events of that gesture.
        fragment.addedContainer.setClickable(true);
        fragment.dataChanged = true;
    }
}
