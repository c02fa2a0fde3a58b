/*
 * Handles a tap on the playlist entrance by posting an enabled PlayListBackEvent carrying the
 * adapter's sourceIndex on the shared event bus, then logging visit_playlist with the label
 * "entrance".
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicPlayListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class MusicPlayListEntranceClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	MusicPlayListEntranceClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		final MusicPlayListFragment.PlayListBackEvent event = new MusicPlayListFragment.PlayListBackEvent();
		event.enabled = true;
		// sourceIndex is read at click time, so a change made to the adapter after this listener
		// was built is still picked up.
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);
		Analytics.sendEvent("music_tab", "visit_playlist", "entrance");
	}
}
