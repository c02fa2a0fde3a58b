/*
 * Turns a tap into a MusicVideoListFragment.RefreshRequest on the shared event bus. The type fixed
 * at construction picks which home section supplies the title, which count is sent and which
 * analytics action is logged.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

/**
 * Click handler for the music video tab titles and their "more" arrows. Only type 0 and type 2
 * post a request; any other type does nothing.
 */
class MusicVideoTabClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final int type;

	MusicVideoTabClickListener(final MusicTabAdapter adapter,final int type) {
		this.adapter = adapter;
		this.type = type;
	}

	@Override
	public void onClick(final View v) {
		// Type 0 sends count 0 with the hot-music title. Type 2 sends count 1 with the new-music
		// title, the same request the new-music entrance listener builds.
		if (type == 0) {
			final MusicVideoListFragment.RefreshRequest request = new MusicVideoListFragment.RefreshRequest();
			request.refresh = true;
			request.count = 0;
			request.message = adapter.homeData.hotMusic.title;
			// sortOrder carries the adapter's sourceIndex, read at click time.
			request.sortOrder = adapter.sourceIndex;
			MediaCacheManager.getInstance().getEventBus().post(request);

			Analytics.sendEvent("music_tab", "visit_hot_music", "title");
		} else if (type == 2) {
			final MusicVideoListFragment.RefreshRequest request = new MusicVideoListFragment.RefreshRequest();
			request.refresh = true;
			request.count = 1;
			request.message = adapter.homeData.newMusic.title;
			request.sortOrder = adapter.sourceIndex;
			MediaCacheManager.getInstance().getEventBus().post(request);
			Analytics.sendEvent("music_tab", "visit_new_music", "title");
		}
	}
}
