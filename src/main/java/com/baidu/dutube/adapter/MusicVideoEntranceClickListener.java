/*
 * Posts a MusicVideoListFragment.RefreshRequest for the new-music section when its entrance is
 * tapped. The section title goes in as the message and sourceIndex as the sortOrder, and the tap
 * is then logged as visit_new_music.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class MusicVideoEntranceClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	MusicVideoEntranceClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		// Without a new-music section the tap is ignored, and neither a request nor analytics is
		// sent.
		if (adapter.homeData.newMusic == null) {
			return;
		}
		final MusicVideoListFragment.RefreshRequest request = new MusicVideoListFragment.RefreshRequest();
		request.refresh = true;
		// Count 1 matches what MusicVideoTabClickListener sends for type 2, the new-music title,
		// so both entry points build the same request.
		request.count = 1;
		request.message = adapter.homeData.newMusic.title;
		request.sortOrder = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(request);
		Analytics.sendEvent("music_tab", "visit_new_music", "entrance");
	}
}
