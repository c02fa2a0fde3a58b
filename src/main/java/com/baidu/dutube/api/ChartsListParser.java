/*
 * Turns a chart-list JSON reply into a GroupInfo: the status code plus either an error message or
 * a list of ChartItem, each with its own list of VideoItem. parse screens the input and reads the
 * code. parseCharts walks the "data" array and hands each track to MusicHomeParser.parseVideoItem.
 * Every lookup here uses an opt method, so malformed entries are skipped or left empty instead of
 * failing the whole parse.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartsListParser implements BaseMusicRequester.ResponseParser {

    @Override
    public Object parse(Object response) {
        GroupInfo groupInfo = null;
        // Null or non-JSONObject input returns null instead of throwing.
        if (response == null || !(response instanceof JSONObject)) {
            return groupInfo;
        }

        groupInfo = new GroupInfo();
        final JSONObject json = (JSONObject) response;
        // optInt returns 0 when "code" is missing or not numeric, so such a reply is treated as
        // success and its charts are parsed.
        groupInfo.code = json.optInt("code");
        if (groupInfo.code == 0) {
            parseCharts(json, groupInfo);
        } else {
            groupInfo.errorMessage = json.optString("errmsg");
        }
        return groupInfo;
    }

    private void parseCharts(JSONObject json, GroupInfo info) {
        JSONArray arr = json.optJSONArray("data");
        // A missing or empty "data" array leaves charts null rather than an empty list.
        if (arr == null || arr.length() <= 0) {
            return;
        }
        info.charts = new ArrayList<ChartItem>();
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            JSONObject chartJson = arr.optJSONObject(i);
            if (chartJson == null) {
                continue;
            }
            ChartItem chartItem = new ChartItem();
            chartItem.id = chartJson.optString("charts_id");
            chartItem.coverUrl = chartJson.optString("charts_img");
            chartItem.name = chartJson.optString("charts_name");
            JSONArray musicArr = chartJson.optJSONArray("musiclist");
            if (musicArr != null) {
                chartItem.videos = new ArrayList<VideoItem>();
                int musicLen = musicArr.length();
                for (int j = 0; j < musicLen; j++) {
                    VideoItem videoItem = new VideoItem();
                    JSONObject videoJson = musicArr.optJSONObject(j);
                    // An entry that is not an object still adds a blank VideoItem, so videos keeps
                    // one slot per "musiclist" element.
                    if(videoJson != null){
                        MusicHomeParser.parseVideoItem(videoItem, videoJson);
                    }
                   chartItem.videos.add(videoItem);
                }
            }
            info.charts.add(chartItem);
        }

    }

    @Override
    public void onParseStart(Object response) {
    }

    @Override
    public void onParseEnd(Object response) {
    }

}
