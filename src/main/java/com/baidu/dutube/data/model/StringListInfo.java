/*
 * Public-field holder for a named array of strings, with code and errMsg. toString renders it
 * through JsonUtils.toJsonObject, or an empty string on failure.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.util.JsonUtils;

public class StringListInfo {
    public int id;
    public String name;
    public String[] words;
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
