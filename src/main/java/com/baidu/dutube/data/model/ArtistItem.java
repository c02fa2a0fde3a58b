/*
 * Plain fields of one artist; totalNum is kept as text, not as a number.
 */
package com.baidu.dutube.data.model;

/** A music artist; totalNum is the count of songs. */
public class ArtistItem {
    public String id;
    public String title;
    public String avatarUrl;
    public String totalNum;
}
