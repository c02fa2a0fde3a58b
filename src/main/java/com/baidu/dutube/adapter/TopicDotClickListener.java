/*
 * On a tap of a video's dot control, posts a VideoClickEvent built from the tapped view, item, row
 * position and the adapter's page fields, after first logging a dot-click stat when the adapter
 * allows it.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;

/**
 * Dot handler for PlainVideoListAdapter; builds the same VideoClickEvent as VideoDotClickListener.
 */
class TopicDotClickListener implements View.OnClickListener {
    final PlainVideoListAdapter adapter;

    final VideoItem item;

    final int position;

    TopicDotClickListener(final PlainVideoListAdapter adapter,
                          VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The stat is logged only when dotClickable is set; the event is posted either way.
        if (adapter.dotClickable) {
            AnalyticsUtils.logEvent(adapter.pageSource, "dotclick");
        }
        PlainVideoListAdapter.VideoClickEvent event = new PlainVideoListAdapter.VideoClickEvent();
        event.view = v;
        event.item = item;
        event.source = adapter.pageSource;
        event.position = position;
        event.compact = adapter.compact;
        event.pageName = adapter.pageName;
        Category category = adapter.category;
        if (category != null) {
            event.pageName = adapter.pageName;
            event.extra = category.idNumber + "_" + category.label;
        }
        // A topic tag overrides any category, so extra ends as tagId_name, for example tag 12
        // named news gives "12_news"; with neither set, extra stays unset.
        if (adapter.topicTag != null) {
            event.pageName = adapter.pageName;
            event.extra = adapter.topicTag.tagId + "_" + adapter.topicTag.name;
        }
        MediaCacheManager.getInstance().getEventBus().post(event);
    }
}
