/*
 * Specialises the shared Me-page video adapter for RecordEntity items. The context-only
 * constructor gives grid cells with no selection, while the HistoryFragment one makes rows
 * selectable and refreshes that fragment's delete button after each toggle.
 */
package com.baidu.dutube.adapter;

import android.content.Context;

import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.fragment.HistoryFragment;

import java.util.List;

/** The watched videos: the Me page's grid, or HistoryFragment's selectable list. */
public class HistoryAdapter extends MeVideoAdapter<RecordEntity> {

    public HistoryAdapter(List<RecordEntity> items, Context context) {
        super(items, context, null);
    }

    public HistoryAdapter(List<RecordEntity> items, final HistoryFragment fragment) {
        super(items, fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                fragment.updateDeleteButton();
            }
        });
    }
}
