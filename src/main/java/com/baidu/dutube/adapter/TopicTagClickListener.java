/*
 * When a tag in the search list is tapped, records the tap in two analytics systems and posts a
 * TopicEvent with source "taglist" to the shared event bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import java.util.HashMap;

class TopicTagClickListener implements View.OnClickListener {
    final SearchExpandableAdapter adapter;

    final SearchTopic tag;

    TopicTagClickListener(final SearchExpandableAdapter adapter,
                          SearchTopic tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        VideoTopicDetailFragment.TopicEvent event = new VideoTopicDetailFragment.TopicEvent();
        event.topic = this.tag;
        // Only the tag id goes into the "labelclick" stat; the later sendEvent label joins the id
        // and name with an underscore.
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("tag", event.topic.tagId);
        AnalyticsUtils.logEvent("taglist", "labelclick", map);
        event.source = "taglist";
        Analytics.sendEvent("topic_details", "visit", event.topic.tagId+"_"+event.topic.name);
        MediaCacheManager.getInstance().getEventBus().post(event);
    }
}
