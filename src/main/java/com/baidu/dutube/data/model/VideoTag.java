/*
 * A plain pair of a numeric tag id and its name, with no table mapping.
 */
package com.baidu.dutube.data.model;

/** A tag of a video. */
public class VideoTag {
    public int tagId;
    public String name;
}
