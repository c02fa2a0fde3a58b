/*
 * On tap, logs the history-clean analytics event and posts a new, empty HistoryRecord to the
 * shared event bus as the clear signal.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.HistoryRecord;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class SearchHistoryClearListener implements View.OnClickListener {
    final SearchExpandableAdapter adapter;

    SearchHistoryClearListener(final SearchExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("search_details", "sd_history_clean", null);
        MediaCacheManager.getInstance().getEventBus().post(new HistoryRecord());
    }
}
