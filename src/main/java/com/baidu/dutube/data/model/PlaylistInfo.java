/*
 * Public-field holder for a named playlist with its VideoItem list, a totalCount, and code and
 * errorMessage. toString renders it through JsonUtils.toJsonObject, or an empty string when that
 * throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

public class PlaylistInfo {
    public int id;
    public String name;
    public int totalCount;
    public int code;
    public String errorMessage;
    public List<VideoItem> videos;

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
