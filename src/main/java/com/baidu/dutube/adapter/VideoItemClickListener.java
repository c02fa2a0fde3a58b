/*
 * When a video row is tapped, posts a PlayEvent for the item to the shared event bus, tagged with
 * source, position and category details when the adapter has them.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

class VideoItemClickListener implements View.OnClickListener {
    final PlainVideoListAdapter adapter;

    final VideoItem item;

    final int position;

    VideoItemClickListener(final PlainVideoListAdapter adapter,
                           VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
        PlayEvent playEvent = new PlayEvent(item);
        // Source and position are set together, and only when pageSource is non-empty; otherwise
        // the event keeps whatever values its constructor gave.
        if (!TextUtils.isEmpty(adapter.pageSource)) {
            playEvent.source = adapter.pageSource;
            playEvent.position = position;
        }
        Category cate = adapter.category;
        // With a category, extra becomes idNumber_label, for example 5 and music give "5_music",
        // and pageName is copied alongside it.
        if (cate != null) {
            playEvent.pageName = adapter.pageName;
            playEvent.extra = cate.idNumber + "_" + cate.label;
        }

        eventBus.post(playEvent);
    }
}
