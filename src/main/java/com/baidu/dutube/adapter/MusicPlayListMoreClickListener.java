package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicPlayListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class MusicPlayListMoreClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	MusicPlayListMoreClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		// Posts a PlayListBackEvent carrying the adapter's sourceIndex, then logs "visit_playlist"
		// with the "title" label.
		final MusicPlayListFragment.PlayListBackEvent event = new MusicPlayListFragment.PlayListBackEvent();
		event.enabled = true;
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);
		Analytics.sendEvent("music_tab", "visit_playlist", "title");
	}
}
