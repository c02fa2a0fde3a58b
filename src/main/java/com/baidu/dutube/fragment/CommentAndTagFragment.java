/*
 * updateVideo may run before or after onCreateView, and both paths end in loadComments. That
 * method clears the list, shows a loading text and posts a CommentRequest tagged with this
 * fragment. The answer arrives on the main thread and is dropped unless it has this tag and the
 * current video's urlId, so a late reply for an earlier video cannot overwrite the list. The close
 * button only posts CloseEvent.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.VideoCommentAdapter;
import com.baidu.dutube.api.CommentSubscriber;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.data.model.CommentPage;
import com.baidu.dutube.data.model.CommentItem;
import com.baidu.dutube.data.model.VideoItem;

import java.util.ArrayList;

/**
 * The comments panel of the detail page: the comments of one video and a close button, which
 * posts CloseEvent for the detail page to remove the panel.
 */
public class CommentAndTagFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The size passed with the single request that loadComments makes.
     */
    private static final int COMMENT_COUNT = 20;

    private VideoItem video;
    private VideoCommentAdapter adapter;
    private TextView emptyView;

    /** Shows the comments of the given video, now or once the view exists. */
    public void updateVideo(VideoItem video) {
        this.video = video;
        // adapter is set only in onCreateView, so before the view exists the video is just stored,
        // and onCreateView loads it.
        if (adapter != null) {
            loadComments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_tag, container, false);
        // A clickable root takes the touches, so taps do not fall through to the views under the
        // panel.
        root.setClickable(true);
        root.findViewById(R.id.comment_close).setOnClickListener(this);
        ListView list = (ListView) root.findViewById(R.id.comment_list);
        emptyView = (TextView) root.findViewById(R.id.comment_empty);
        list.setEmptyView(emptyView);
        adapter = new VideoCommentAdapter(context);
        list.setAdapter(adapter);
        loadComments();
        return root;
    }

    private void loadComments() {
        // Clearing first leaves the adapter empty, so the empty view, and with it the loading
        // text, shows while the request runs.
        adapter.setComments(new ArrayList<CommentItem>());
        emptyView.setText(R.string.comment_loading);
        // video must be set before this runs; with no video the urlId lookup fails.
        eventBus.post(new CommentSubscriber.CommentRequest(null, this, video.urlId, 0, COMMENT_COUNT));
    }

    /** Only the answer for the video now shown counts. */
    public void onEventMainThread(CommentSubscriber.CommentEvent event) {
        CommentSubscriber.CommentRequest request = (CommentSubscriber.CommentRequest) event.request;
        if (adapter == null || request.tag != this || !request.urlId.equals(video.urlId)) {
            return;
        }
        // A failed response is handled the same way as missing data.
        CommentPage info = event.success ? (CommentPage) event.data : null;
        if (info != null && info.comments != null) {
            adapter.setComments(info.comments);
        }
        // Success shows the "none" text, which appears only while the list is empty; failure or
        // null data shows the network error over the cleared list.
        emptyView.setText(info != null ? R.string.comment_none : R.string.net_error_message);
    }

    @Override
    public void onClick(View v) {
        eventBus.post(new CloseEvent());
    }

    public static class CloseEvent {
    }
}
