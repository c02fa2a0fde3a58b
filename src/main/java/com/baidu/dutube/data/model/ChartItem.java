/*
 * One chart: its id, its name, its cover image and the list of its videos.
 */
package com.baidu.dutube.data.model;

import java.util.List;

/** A music chart with its top videos. */
public class ChartItem {
    public String id;
    public String name;
    public String coverUrl;
    public List<VideoItem> videos;
}
