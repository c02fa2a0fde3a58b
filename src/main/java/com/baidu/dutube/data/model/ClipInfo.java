/*
 * Public-field holder for a titled clip and its VideoItem array, with code and errMsg. toString
 * renders it through JsonUtils.toJsonObject, or returns an empty string on any exception.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.util.JsonUtils;

public class ClipInfo {
    public int id;
    public String title;
    public VideoItem[] items;
    public int code;
    public String errMsg;

    @Override
    public String toString() {
        String output = "";
        try {
            output = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
