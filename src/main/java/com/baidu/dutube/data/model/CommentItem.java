/*
 * One parsed comment; the parser never sets expanded, which is view state and starts false.
 */
package com.baidu.dutube.data.model;

/** A comment on a video; publishedAt is in seconds. */
public class CommentItem {
    public String id;
    public String authorName;
    public String avatarUrl;
    public String likeCount;
    public String text;
    public long publishedAt;
    public boolean expanded;
}
