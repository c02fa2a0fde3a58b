/*
 * Toggles select-all in the history list. It refills the adapter's selection map, then refreshes
 * the delete button, the label and the rows.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.util.Analytics;

class HistorySelectAllListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistorySelectAllListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean selected = fragment.selectAllButton.isSelected();
        fragment.selectAllButton.setSelected(!selected);

        // The map is emptied in both cases. Selecting then puts every item under its index, so 4
        // items give keys 0 to 3, while deselecting leaves the map empty.
        fragment.historyAdapter.selectedItems.clear();
        if (!selected) {
            Analytics.sendEvent("his_details", "select_all", "");
            for (int i = 0; i < fragment.historyAdapter.items.size(); i++) {
                RecordEntity item = fragment.historyAdapter.items.get(i);
                fragment.historyAdapter.selectedItems.put(i, item);
            }
        }
        fragment.updateDeleteButton();
        fragment.updateSelectAllText();
        fragment.historyAdapter.notifyDataSetChanged();
    }
}
