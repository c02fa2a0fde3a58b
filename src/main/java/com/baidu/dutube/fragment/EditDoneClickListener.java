/*
 * Leaves category edit mode, undoing what EditModeClickListener set up. Each cell button becomes
 * clickable again with addClickListener, and the delete buttons are hidden. The edit and done
 * buttons swap back, and the drag touch listener is removed.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.util.Analytics;

/**
 * 完成编辑的监听器
 */
class EditDoneClickListener implements View.OnClickListener {
    final CategoryMenuFragment fragment;

    EditDoneClickListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("click_details", "cate_edit_done", "");

        int childCount = fragment.addedContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup cc = (ViewGroup) fragment.addedContainer.getChildAt(i);
            cc.getChildAt(0).setClickable(true);
            cc.getChildAt(1).setVisibility(View.INVISIBLE);

            cc.getChildAt(0).setOnClickListener(fragment.addClickListener);
        }

        fragment.editButton.setVisibility(View.VISIBLE);
        fragment.okButton.setVisibility(View.GONE);

        fragment.addedContainer.setOnTouchListener(null);
        fragment.addedContainer.setClickable(false);
        fragment.dataChanged = false;
        // Saving comes last, after drags are switched off and dataChanged is cleared.
        fragment.saveCategoryOrder(-1);
    }
}
