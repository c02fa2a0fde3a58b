/*
 * Parses the hot-search reply into a HotwordsResponse. parse reads the code, then either the error
 * message or the first element of "data". That element's optional "hotsug" and "topics" arrays are
 * handed to parseHotWords and parseTopics. Any JSONException, including those thrown inside the
 * two helpers, turns the whole result into null.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordsTopicParser implements BaseMusicRequester.ResponseParser {

    @Override
    public void onParseStart(Object response) {
    }

    @Override
    public void onParseEnd(Object response) {
    }

    @Override
    public Object parse(Object response) {
        HotwordsResponse hotwordsResponse = new HotwordsResponse();
        Logger.log("dev","hotwords_topic response = " + response);

        if (response != null && response instanceof JSONObject) {
            JSONObject data = (JSONObject) response;

            try {
                hotwordsResponse.code = data.getInt("code");
                JSONObject resJson;
                JSONArray jsonArray;

                // With a non-zero code but no "errmsg", the else branch still runs and requires
                // "data".
                if(data.has("errmsg") && hotwordsResponse.code != 0){
                    hotwordsResponse.errorMessage = data.getString("errmsg");
                }
                else{
                    jsonArray = data.getJSONArray("data");
                    // Only the first element of "data" is read; an empty array throws and yields
                    // null.
                    resJson = jsonArray.getJSONObject(0);

                    // Each list is created only when its key is present, so a missing key leaves
                    // that list null, not empty.
                    if (resJson.has("hotsug")) {
                        jsonArray = resJson.getJSONArray("hotsug");

                        hotwordsResponse.hotwords = new ArrayList<String>();
                        parseHotWords(hotwordsResponse.hotwords, jsonArray);
                    }

                    if (resJson.has("topics")) {
                        jsonArray = resJson.getJSONArray("topics");

                        hotwordsResponse.topics = new ArrayList<SearchTopic>();
                        parseTopics(hotwordsResponse.topics, jsonArray);
                    }
                }


            } catch (JSONException e) {
                hotwordsResponse = null;
            }
        }

        return hotwordsResponse;
    }

    public static final void parseHotWords(List<String> hotwords, JSONArray array)
            throws JSONException {
        final int count = array.length();
        for (int i = 0; i < count; i++) {
            hotwords.add(array.getString(i));
        }
    }

    public static final void parseTopics(List<SearchTopic> topics, JSONArray array)
            throws JSONException {
        final int count = array.length();
        for (int i = 0; i < count; i++) {
            SearchTopic topic = new SearchTopic();
            // getString is strict: one topic missing "topic_id", "topic_name" or "topic_img"
            // aborts the whole parse.
            JSONObject elem = array.getJSONObject(i);
            topic.tagId = elem.getString("topic_id");
            topic.name = elem.getString("topic_name");
            topic.thumb = elem.getString("topic_img");
            topics.add(topic);
        }
    }

}
