/*
 * Shows video comments from a list held by reference. setComments swaps in a new list and
 * addComments appends to the current one, and both refresh the view. Published times are formatted
 * against loadTime, the construction time in seconds, so relative times stay fixed while the
 * adapter lives. Each bind also registers a pre-draw listener on the description layout, passing
 * it the comment, both text views and the more button.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.CommentItem;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.RoundedImageView;

import java.util.ArrayList;

public class VideoCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private ArrayList<CommentItem> comments = null;

    /**
     * Epoch seconds, as the division by 1000 shows; it is the reference for
     * FormatUtils.formatTime.
     */
    private long loadTime;

    public VideoCommentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        loadTime = System.currentTimeMillis() / 1000;
    }

    public VideoCommentAdapter(ArrayList<CommentItem> comments, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        loadTime = System.currentTimeMillis() / 1000;
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setComments(ArrayList<CommentItem> comments) {
        if (comments != null) {
            this.comments = comments;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list already held, so a list must first come from the constructor or
     * setComments.
     */
    public void addComments(ArrayList<CommentItem> moreComments) {
        if (moreComments != null) {
            comments.addAll(moreComments);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, this returns the boxed number 0 rather than null.
        return comments == null ? 0 : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.video_comment_item, null);

            holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.like_count);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            holder.contentText = (TextView) convertView.findViewById(R.id.text);
            holder.fullContentText = (TextView) convertView.findViewById(R.id.text_full);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.more);
            holder.publishedTimeText = (TextView) convertView.findViewById(R.id.published_time);
            holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.fl_desc);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The size check means an empty list binds nothing and returns the bare row.
        if (comments != null && comments.size() > 0) {
            CommentItem videoComment = comments.get(position);

            // The avatar is set only when the url is non-empty.
            if (!TextUtils.isEmpty(videoComment.avatarUrl)) {
                holder.profileImage.setImageUrl(videoComment.avatarUrl);
            }
            holder.nameText.setText(videoComment.authorName);
            // Integer.decode parses the string, and a non-numeric value throws
            // NumberFormatException. Example: "0" hides the count and icon, while "15" shows them,
            // with the text formatted from the original string.
            int likeCount = Integer.decode(videoComment.likeCount).intValue();
            if (likeCount <= 0) {
                holder.likeCountText.setVisibility(View.GONE);
                holder.likeIcon.setVisibility(View.GONE);
            }
            else {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(FormatUtils.formatCount(videoComment.likeCount));
            }
            // Both views get the same text; the pre-draw listener below receives both views
            // together with the more button.
            holder.contentText.setText(videoComment.text);
            holder.fullContentText.setText(videoComment.text);
            holder.publishedTimeText.setText(FormatUtils.formatTime(videoComment.publishedAt, loadTime));

            TextView fullContentText = holder.fullContentText;
            TextView contentText = holder.contentText;
            ImageView moreButton = holder.moreButton;

            // A new listener is added to the tree observer on every bind of this row.
            holder.descLayout.getViewTreeObserver().addOnPreDrawListener(
                        new CommentExpandPreDrawListener(this, videoComment,
                                fullContentText, contentText, moreButton));
        }

        return convertView;
    }

    /**
     * Kept in the row's tag so reused rows skip the nine findViewById lookups.
     */
    private static class CommentViewHolder {
        RoundedImageView profileImage;
        TextView nameText;
        TextView likeCountText;
        ImageView likeIcon;
        TextView contentText;
        TextView fullContentText;
        TextView publishedTimeText;
        ImageView moreButton;
        RelativeLayout descLayout;
    }
}
