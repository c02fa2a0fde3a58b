/*
 * Handles a tap on a video's dot control in VideoListAdapter by posting a
 * PlainVideoListAdapter.VideoClickEvent to the shared event bus. The event is built from the
 * tapped view, the item, the row position and the adapter's tab, mode and page fields.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;

class VideoDotClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    final VideoItem item;

    final int position;

    VideoDotClickListener(final VideoListAdapter adapter,
                          VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dot-click stat is logged under the tab name only for single-source lists; the event
        // is posted regardless.
        if (adapter.singleSource) {
            AnalyticsUtils.logEvent(adapter.tabName, "dotclick");
        }
        PlainVideoListAdapter.VideoClickEvent event = new PlainVideoListAdapter.VideoClickEvent();
        event.view = v;
        event.item = item;
        event.source = adapter.tabName;
        // extra starts as the adapter's extraInfo. A category replaces it with id_label, then a
        // topic replaces that with tagId_name, so the topic wins when both are set.
        event.extra = adapter.extraInfo;
        event.position = position;
        event.compact = adapter.compactMode;
        event.pageName = adapter.pageName;
        Category category = adapter.sourceInfo;
        if (category != null) {
            event.pageName = adapter.pageName;
            event.extra = category.idNumber + "_" + category.label;
        }
        if (adapter.topicInfo != null) {
            event.pageName = adapter.pageName;
            event.extra = adapter.topicInfo.tagId + "_" + adapter.topicInfo.name;
        }
        MediaCacheManager.getInstance().getEventBus().post(event);
    }
}
