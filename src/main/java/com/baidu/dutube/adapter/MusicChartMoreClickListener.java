package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.fragment.MusicChartListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class MusicChartMoreClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;

	MusicChartMoreClickListener(final MusicTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		// Posts a ChartBackEvent carrying the adapter's sourceIndex, then logs the visit with the
		// "title" label.
		final MusicChartListFragment.ChartBackEvent event = new MusicChartListFragment.ChartBackEvent();
		event.enabled = true;
		event.position = adapter.sourceIndex;
		MediaCacheManager.getInstance().getEventBus().post(event);
		Analytics.sendEvent("music_tab", "visit_charts", "title");
	}
}
