/*
 * On tap, posts a ClassifyEvent carrying the bound category with visible set to true to the shared
 * event bus; the adapter reference is stored but not read here.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.bus.MediaCacheManager;

class ClassifyClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    final Category category;

    ClassifyClickListener(final VideoListAdapter adapter,
                          Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        VideoClassifyFragment.ClassifyEvent event = new VideoClassifyFragment.ClassifyEvent();
        event.category = category;
        event.visible = true;
        MediaCacheManager.getInstance().getEventBus().post(event);
    }
}
