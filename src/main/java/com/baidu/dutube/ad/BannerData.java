/*
 * Holds a single banner url in a public mutable field.
 */
package com.baidu.dutube.ad;

public class BannerData {
    public String url;
}
