/*
 * Chooses, just before a comment row draws, between the full text, a collapsed text with an expand
 * button, or the collapsed text alone. It reads the full text view's line count after layout
 * together with the comment's expanded flag. On overflow it installs a CommentExpandClickListener
 * that shares these views and the comment.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.CommentItem;

class CommentExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoCommentAdapter adapter;

    final CommentItem comment;

    final TextView contentView;

    final TextView expandView;

    final ImageView expandButton;

    CommentExpandPreDrawListener(final VideoCommentAdapter adapter,
                                 final CommentItem comment,
                                 TextView contentView,
                                 TextView expandView,
                                 ImageView expandButton) {
        this.adapter = adapter;
        this.comment = comment;
        this.contentView = contentView;
        this.expandView = expandView;
        this.expandButton = expandButton;
    }

    @Override
    public boolean onPreDraw() {
        if (comment.expanded) {
            // already expanded: show the full text
            contentView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
        } else if (!comment.expanded && contentView.getLineCount() > 3) {
            // The tag records which comment id last set up the collapsed state, so repeated
            // pre-draw passes skip resetting the views and listener; a recycled row holding a
            // different comment id runs it again.
            if (!comment.id.equals(expandView.getTag())) {
                expandView.setTag(comment.id);
                // more than three lines: show the collapsed text and the expand button
                contentView.setVisibility(View.GONE);
                expandView.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(new CommentExpandClickListener(this));
            }
        } else {
            // Three lines or fewer: the collapsed view alone is enough, so no button is shown.
            expandView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
        }

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
