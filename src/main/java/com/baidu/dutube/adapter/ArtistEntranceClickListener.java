/*
 * Handles a tap on the artists entrance by posting an enabled ArtistsEvent on the shared event
 * bus. The event carries the artists section title, a fixed count of 2 and the adapter's
 * sourceIndex, and the tap is then logged as visit_artist.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicArtistsListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class ArtistEntranceClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	ArtistEntranceClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		// Nothing is posted or logged unless the adapter already holds home data with an artists
		// section.
		if (adapter.homeData == null || adapter.homeData.artists == null) {
			return;
		}
		final MusicArtistsListFragment.ArtistsEvent event = new MusicArtistsListFragment.ArtistsEvent();
		event.enabled = true;
		event.title = adapter.homeData.artists.title;
		event.count = 2;
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);

		Analytics.sendEvent("music_tab", "visit_artist", "entrance");
	}
}
