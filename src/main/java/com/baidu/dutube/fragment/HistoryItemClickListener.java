/*
 * Plays a tapped history record by posting a PlayEvent built from it on the event bus shared
 * through MediaCacheManager.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.RecordEntity;

import de.greenrobot.event.EventBus;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final MeFragment fragment;

    HistoryItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterview, final View view, final int i, final long id) {
        EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
        // The list position is used as an index into historyAdapter.items, so the rows must match
        // the items one to one.
        RecordEntity recordEntity = fragment.historyAdapter.items.get(i);
        PlayEvent playRecordEvent = new PlayEvent(recordEntity);
        // source and eventCategory tag the play event as coming from history.
        playRecordEvent.source = "history";
        playRecordEvent.eventCategory = "his_details";
        // The row index goes along with the event.
        playRecordEvent.position = i;
        eventBus.post(playRecordEvent);
    }
}
