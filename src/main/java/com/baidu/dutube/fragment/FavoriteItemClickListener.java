/*
 * Starts playback of a tapped favorite by posting a PlayEvent on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final MeFragment fragment;

    FavoriteItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterview, final View view, final int i, final long id) {
        EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
        // The list position indexes likesAdapter.items directly, so the rows must line up one to
        // one with the items.
        PlayEvent playRecordEvent = new PlayEvent(fragment.likesAdapter.items.get(i));
        // source and eventCategory tag the play event as coming from favorites.
        playRecordEvent.source = "favor";
        playRecordEvent.eventCategory = "fav_details";
        // The tapped row's index travels with the event.
        playRecordEvent.position = i;
        eventBus.post(playRecordEvent);
    }
}
