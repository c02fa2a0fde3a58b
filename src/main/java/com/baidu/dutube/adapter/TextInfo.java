/*
 * Plain holder of four public strings: title, subtitle, image URL and link.
 */
package com.baidu.dutube.adapter;

public class TextInfo {

    public String title;
    public String subtitle;
    public String imageUrl;
    public String link;
}
