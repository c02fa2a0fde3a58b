/*
 * Adds a CommentAndTagFragment to the detail page's child fragments, sliding it in from the
 * bottom, with at most one panel at a time.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.baidu.Funnypopularvideos.R;

/**
 * Opens the comments panel of the current video over the suggestion list.
 */
class CommentClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    CommentClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = fragment.getChildFragmentManager();
        // There is nothing to show without a current video, and the lookup by COMMENT_TAG_FRAGMENT
        // stops a second panel from being stacked on the first.
        if (fragment.currentVideo == null
                || manager.findFragmentByTag(VideoDetailFragment.COMMENT_TAG_FRAGMENT) != null) {
            return;
        }
        CommentAndTagFragment panel = new CommentAndTagFragment();
        // The panel has no view yet, so updateVideo only stores the video, and the comments load
        // in onCreateView.
        panel.updateVideo(fragment.currentVideo);
        // commitAllowingStateLoss lets the tap work even after the activity has saved its state,
        // but then the panel is lost if that state is restored.
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .add(R.id.player_comment_tag_container, panel, VideoDetailFragment.COMMENT_TAG_FRAGMENT)
                .commitAllowingStateLoss();
    }
}
