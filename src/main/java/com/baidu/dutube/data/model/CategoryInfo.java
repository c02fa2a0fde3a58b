/*
 * Holds one category's details as public fields, with its topics both as a list and as a
 * two-dimensional array, plus code and errorMessage. toString renders the object through
 * JsonUtils.toJsonObject, giving an empty string if that throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

public class CategoryInfo {
    public int id;
    public String label;
    public String name;
    public int type;
    public String icon;
    public List<SearchTopic> tagList;
    public SearchTopic[][] tags;
    public int code;
    public String errorMessage;
    public int update;
    public String version;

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
