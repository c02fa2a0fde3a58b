package com.baidu.dutube.adapter;

import android.view.View;

class CommentExpandClickListener implements View.OnClickListener {
    final CommentExpandPreDrawListener holder;

    CommentExpandClickListener(final CommentExpandPreDrawListener a) {
        holder = a;
    }

    @Override
    public void onClick(View v) {
        holder.contentView.setVisibility(View.VISIBLE);
        holder.expandView.setVisibility(View.GONE);
        holder.expandButton.setVisibility(View.GONE);
        // Stored on the comment, so later pre-draw passes keep the full text shown.
        holder.comment.expanded = true;
    }
}
