/*
 * Public-field holder for a titled group of AlbumItem entries with a count, plus code and
 * errorMessage. toString renders it through JsonUtils.toJsonObject, giving an empty string if that
 * throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.util.JsonUtils;

import java.util.ArrayList;

public class ItemGroup {
    public int id;
    public String title;
    public int count;
    public ArrayList<AlbumItem> items;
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
