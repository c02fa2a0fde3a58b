/*
 * Public-field holder for a titled, described subject with a VideoItem array and the pageCount and
 * pageSize fields, plus refresh, end, code and errMsg. toString renders it through
 * JsonUtils.toJsonObject, or returns an empty string when that throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.util.JsonUtils;

public class SubjectInfo {
    public int id;
    public String title;
    public String description;
    public int type;
    public int pageCount;
    public int pageSize;
    public VideoItem[] videos;
    public int code;
    public String errMsg;
    public int refresh;
    public int end;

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
