/*
 * Builds a PlayEvent for one VideoItem when its row is tapped and posts it on the shared event
 * bus. Tab, source and category context are copied from the VideoListAdapter at click time.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

class PlayEventClickListener implements View.OnClickListener {
	final VideoListAdapter adapter;
	final VideoItem track;
	final int position;

	PlayEventClickListener(final VideoListAdapter adapter, final VideoItem track, final int position) {
		this.adapter = adapter;
		this.track = track;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		EventBus bus = MediaCacheManager.getInstance().getEventBus();
		PlayEvent event = new PlayEvent(track);
		// Tab name and row position travel together, since position is set only when the adapter
		// has a non-empty tabName.
		if (!TextUtils.isEmpty(adapter.tabName)) {
			event.tabName = adapter.tabName;
			event.position = position;
		}
		// Concatenating with "" turns sourceId into text, so 12 becomes "12".
		event.sourceId = "" + adapter.sourceId;
		Category sourceInfo = adapter.sourceInfo;
		if (sourceInfo != null) {
			event.pageName = adapter.pageName;
			// The category tag joins idNumber and label with an underscore, so 7 and "Pop" give
			// "7_Pop". pageName is copied only when sourceInfo exists.
			event.categoryTag = sourceInfo.idNumber + "_" + sourceInfo.label;
		}

		bus.post(event);
	}
}
