/*
 * Toggles select-all in the favorites list. The selection map is refilled or emptied, then the
 * delete button, the label and the rows are refreshed.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.util.Analytics;

class LikesSelectAllListener implements View.OnClickListener {
    final LikesFragment fragment;

    LikesSelectAllListener(LikesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean selected = fragment.selectAllButton.isSelected();
        fragment.selectAllButton.setSelected(!selected);

        // The map is emptied either way. Selecting then maps every index to its Favorite, so 3
        // items give keys 0, 1 and 2.
        fragment.likesAdapter.selectedItems.clear();
        if (!selected) {
            // Only selecting is logged.
            Analytics.sendEvent("fav_details", "select_all", "");
            for (int i = 0; i < fragment.likesAdapter.items.size(); i++) {
                Favorite item = fragment.likesAdapter.items.get(i);
                fragment.likesAdapter.selectedItems.put(i, item);
            }
        }
        fragment.updateDeleteButton();
        fragment.updateSelectAllText();
        fragment.likesAdapter.notifyDataSetChanged();
    }
}
