package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.HomeResponse.ArtistSection;
import com.baidu.dutube.fragment.MusicArtistsListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class ArtistsMoreClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final ArtistSection artist;

	ArtistsMoreClickListener(final MusicTabAdapter adapter, final ArtistSection artist) {
		this.adapter = adapter;
		this.artist = artist;
	}

	@Override
	public void onClick(final View v) {
		// Opens the artist list for one recommended section, using that section's title, count 2
		// and the adapter's current sourceIndex.
		final MusicArtistsListFragment.ArtistsEvent event = new MusicArtistsListFragment.ArtistsEvent();
		event.enabled = true;
		event.title = artist.title;
		event.count = 2;
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);

		// Analytics is sent only after the event is posted, with the "title" label.
		Analytics.sendEvent("music_tab", "visit_artist", "title");
	}
}
