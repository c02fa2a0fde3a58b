/*
 * Public-field holder for a titled section listing ArtistItem entries, plus code and errorMessage.
 * toString renders it through JsonUtils.toJsonObject, giving an empty string if that throws.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

public class SectionInfo {
    public int id;
    public String title;
    public List<ArtistItem> artists;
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
