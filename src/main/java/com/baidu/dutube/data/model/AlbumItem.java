/*
 * Holds a playlist's id, its title and its two image urls as plain fields.
 */
package com.baidu.dutube.data.model;

/** A music playlist. */
public class AlbumItem {
    public String id;
    public String title;
    public String imageUrl;
    public String coverUrl;
}
