/*
 * Handles a tap on the charts entrance by posting an enabled ChartBackEvent tagged with the
 * adapter's sourceIndex on the shared event bus, then logging visit_charts with the label
 * "entrance".
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicChartListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class MusicChartEntranceClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	MusicChartEntranceClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		final MusicChartListFragment.ChartBackEvent event = new MusicChartListFragment.ChartBackEvent();
		event.enabled = true;
		// sourceIndex is read on each click rather than stored at construction, so the event
		// always carries the adapter's current value.
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);
		Analytics.sendEvent("music_tab", "visit_charts", "entrance");
	}
}
