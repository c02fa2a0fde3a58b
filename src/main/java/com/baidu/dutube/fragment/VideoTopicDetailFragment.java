/*
 * setTopic and setUrl must be called before the fragment is attached, because onActivityCreated
 * builds the adapter from topic and sends the first page request only when topic is set. Pages
 * come back as TopicEvent answers tagged with this fragment. Each success appends its non-null
 * videos, advances page and stops load-more at the last page. A failure shows a toast and leaves
 * page as it was, so the next load-more asks for the same page again. Taps post a PlayEvent
 * carrying the topic and push id, and back posts a closing TopicEvent.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.PlainVideoListAdapter;
import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.VideoListRequestBase;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.SubjectInfo;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one topic (/dutube/api/topiclist), page by page. Opened and closed by TopicEvent.
 */
public class VideoTopicDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshListView.RefreshListener {

    private SearchTopic topic;
    /** the push id when opened from a push */
    private String url;
    /**
     * The next page to ask for; it starts at 0 and moves on only after a successful answer.
     */
    private int page;
    /**
     * The adapter's backing list, owned here; answers only ever append to it.
     */
    private final List<VideoItem> videos = new ArrayList<VideoItem>();
    private PlainVideoListAdapter adapter;
    private PullRefreshListView listView;
    private ProgressBar loadingBar;

    public void setTopic(SearchTopic topic) {
        this.topic = topic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_topic_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.padBelowStatusBar(findView(R.id.video_topic_root), 0);
        findView(R.id.video_topic_back).setOnClickListener(this);
        loadingBar = (ProgressBar) findView(R.id.video_topic_progressbar);
        listView = (PullRefreshListView) findView(R.id.video_topic_list);
        // No pull-to-refresh header, so the only loading is the load-more at the bottom.
        listView.setHeaderEnabled(false);
        listView.setLoadMoreEnabled(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new PlainVideoListAdapter(topic, "topic_details");
        adapter.setItemList(videos);
        listView.setAdapter(adapter);
        if (topic != null) {
            ((TextView) findView(R.id.video_topic_title)).setText(topic.name);
            requestPage();
        }
    }

    private void requestPage() {
        eventBus.post(new VideoListRequestBase.TopicRequest(null, this, topic.tagId, page,
                BaseMusicRequester.DEFAULT_PAGE_SIZE));
    }

    public void onEventMainThread(VideoListRequestBase.TopicEvent event) {
        // Drops answers meant for other senders, and answers that arrive after the fragment is
        // detached and can no longer touch its views.
        if (event.request.tag != this || !isAdded()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        listView.stopLoadMore();
        SubjectInfo info = event.success ? (SubjectInfo) event.data : null;
        if (info == null || info.videos == null) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: the first success turns 0 into 1, so the next load-more asks for page 1.
        page++;
        for (VideoItem video : info.videos) {
            // Null entries in the answer are skipped, so the adapter never sees a null item.
            if (video != null) {
                videos.add(video);
            }
        }
        adapter.notifyDataSetChanged();
        // end 1 marks the last page
        if (info.end == 1 || info.videos.length == 0) {
            listView.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof VideoItem) {
            PlayEvent event = new PlayEvent((VideoItem) item);
            event.pageName = "topic_details";
            // The list position counts header rows, so they are subtracted: with one header, the
            // third row (position 2) reports 1.
            event.position = position - listView.getHeaderViewsCount();
            // Example: tag 12 named Cats gives 12_Cats.
            event.extra = topic.tagId + "_" + topic.name;
            event.fromPush = topic.fromPush;
            event.pushId = url;
            eventBus.post(event);
        }
    }

    /** back */
    @Override
    public void onClick(View v) {
        TopicEvent event = new TopicEvent();
        event.close = true;
        eventBus.post(event);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Guards against a load-more when no topic was set.
        if (topic != null) {
            requestPage();
        }
    }

    /** Opens the topic page (topic, or tag) or closes it (close). */
    public static class TopicEvent {
        public SearchTopic topic;
        public SearchTopic tag;
        public String tagId;
        public String url;
        public boolean close;
        public String source;
    }
}
