/*
 * Expands a collapsed comment on tap by switching the views held by the given pre-draw listener to
 * the full text and setting the comment's expanded flag, so later pre-draw passes keep it open.
 */
package com.baidu.dutube.adapter;

import android.view.View;

class CommentExpandClickListener implements View.OnClickListener {
    final CommentExpandPreDrawListener preDrawListener;

    CommentExpandClickListener(final CommentExpandPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    @Override
    public void onClick(View v) {
        preDrawListener.contentView.setVisibility(View.VISIBLE);
        preDrawListener.expandView.setVisibility(View.GONE);
        preDrawListener.expandButton.setVisibility(View.GONE);
        preDrawListener.comment.expanded = true;
    }
}
