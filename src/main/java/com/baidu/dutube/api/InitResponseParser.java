/*
 * Parses the init reply into a CategoryInfo. After the code and error check it reads the optional
 * "update" and "version" values and a flat tag list from "data" via parseTagList. It also reads a
 * "tags" array of rows into a fixed-width two-dimensional grid. Every lookup inside uses the
 * strict get methods, so any missing or mistyped field makes the result null, while input that is
 * not a JSONObject throws.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitResponseParser implements BaseMusicRequester.ResponseParser{

    /**
     * Width of every row in the tags grid; entries past this count in a row are dropped.
     */
    private static final int MAX_TAGS_PER_ROW = 3;

    @Override
    public Object parse(Object response) {
        CategoryInfo categoryInfo = new CategoryInfo();

        if (response == null || !(response instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
        }
        JSONObject resJson = (JSONObject) response;
        try {
            categoryInfo.code = resJson.getInt("code");
            // A non-zero code without "errmsg" still takes the data branch.
            if (resJson.has("errmsg") && categoryInfo.code != 0) {
                categoryInfo.errorMessage = resJson.getString("errmsg");
            } else {
                if (resJson.has("update")) {
                    categoryInfo.update = resJson.getInt("update");
                }
                if (resJson.has("version")) {
                    categoryInfo.version = resJson.getString("version");
                }
                if (resJson.has("data")) {
                    JSONArray jsonTagList = resJson.getJSONArray("data");
                    categoryInfo.tagList = new ArrayList<SearchTopic>();
                    parseTagList(categoryInfo.tagList, jsonTagList);
                }

                if (resJson.has("tags")) {
                    JSONArray jsonArray = resJson.getJSONArray("tags");

                    int length = jsonArray.length();
                    // Each row is allocated at full width, so short rows keep null slots: rows
                    // [a,b] and [c,d,e,f] become {a,b,null} and {c,d,e}.
                    SearchTopic[][] tags = new SearchTopic[jsonArray.length()][MAX_TAGS_PER_ROW];

                    for (int i = 0; i < length; i++) {
                        JSONArray array = jsonArray.getJSONArray(i);

                        int tagCount = array.length();
                        tagCount = Math.min(tagCount, MAX_TAGS_PER_ROW);
                        for (int j = 0; j < tagCount; j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            SearchTopic tagItem = new SearchTopic();
                            tagItem.tagId = jsonObject.getString("id");
                            tagItem.name = jsonObject.getString("name");
                            // "cols" is read as a string; a missing "id", "name", "cols" or
                            // "thumb" in any tag nulls the whole result.
                            tagItem.cols = jsonObject.getString("cols");
                            tagItem.thumb = jsonObject.getString("thumb");

                            tags[i][j] = tagItem;
                        }
                    }

                    categoryInfo.tags = tags;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            categoryInfo = null;
        }

        return categoryInfo;
    }

    /**
     * Keys here are "tag_id", "tag_name" and "tag_img", unlike the grid's "id", "name" and
     * "thumb".
     */
    public static final void parseTagList(List<SearchTopic> tagList, JSONArray jsonTagList)
            throws JSONException {
        final int count = jsonTagList.length();
        for (int i = 0; i < count; i++) {
            SearchTopic tagItem = new SearchTopic();
            JSONObject jsonObject = jsonTagList.getJSONObject(i);
            tagItem.tagId = jsonObject.getString("tag_id");
            tagItem.name = jsonObject.getString("tag_name");
            tagItem.thumb = jsonObject.getString("tag_img");
            tagList.add(tagItem);
        }
    }

    @Override
    public void onParseStart(Object response) {
    }

    @Override
    public void onParseEnd(Object response) {
    }
}
