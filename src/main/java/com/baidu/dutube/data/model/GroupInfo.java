/*
 * Public-field holder for a titled group of ChartItem entries with a count, plus code and
 * errorMessage. toString renders it through JsonUtils.toJsonObject, giving an empty string if that
 * throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.util.JsonUtils;

import java.util.ArrayList;

public class GroupInfo {
    public int id;
    public String title;
    public int count;
    public ArrayList<ChartItem> charts;
    public int code;
    public String errorMessage;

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
