/*
 * Describes the banner a list reply may carry: whether it is shown, its position, its image and
 * its target.
 */
package com.baidu.dutube.data.model;

/**
 * The server-driven banner row of a feed (the `banner` object of a list reply).
 */
public class AdBanner {
    public boolean isShow;
    public int position;
    public String imgUrl;
    public String jumpUrl;
    /** "app" plays inside the banner WebView; anything else opens jumpUrl in a browser. */
    public String jumpType;
}
