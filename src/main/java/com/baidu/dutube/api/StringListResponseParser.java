/*
 * Parses a response whose "data" is a JSON array of strings into a StringListInfo: the code is
 * read first, a non-empty "errmsg" replaces the word list, and any JSON format error makes parse
 * return null rather than a partial result.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.StringListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListResponseParser implements BaseMusicRequester.ResponseParser {

    public StringListResponseParser() {
    }

    @Override
    public void onParseStart(Object data) {

    }

    @Override
    public Object parse(Object data) {
        StringListInfo result = new StringListInfo();

        // Null or non-JSONObject input throws IllegalArgumentException instead of returning null.
        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }

        JSONObject obj = (JSONObject) data;

        try {
            result.code = obj.getInt("code");

            if (obj.has("errmsg")
                    && obj.getString("errmsg").length() > 0) {
                result.errMsg = obj.getString("errmsg");
            } else {
                JSONArray dataArr = obj.getJSONArray("data");
                result.words = parseStringArray(dataArr);
            }
        } catch (JSONException e) {
            // This might happen when the server returns a result with wrong format.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static final String[] parseStringArray(JSONArray array)
            throws JSONException {
        int length = array.length();
        // The array keeps the JSON order and length; an empty "data" gives an empty array, not
        // null.
        String[] result = new String[length];
        for (int i = 0; i < length; i ++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    @Override
    public void onParseEnd(Object data) {

    }

}
