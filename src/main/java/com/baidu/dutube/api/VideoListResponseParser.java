/*
 * Parses a video-list response into a ClipInfo, storing any ad banner in BannerPrefs along the
 * way. Videos come from TopicDetailResponseParser.parseVideos, reading "data" either as the list
 * itself or as an object holding "videolist"; JSON format errors make parse return null.
 */
package com.baidu.dutube.api;

import android.util.Log;

import com.baidu.dutube.ad.BannerPrefs;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.ClipInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListResponseParser implements BaseMusicRequester.ResponseParser {

    public VideoListResponseParser() {
    }

    @Override
    public void onParseStart(Object data) {

    }

    @Override
    public Object parse(Object data) {
        ClipInfo result = new ClipInfo();

        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }

        JSONObject obj = (JSONObject) data;
        
        try {
            result.code = obj.getInt("code");
            
            // As in the topic parser, banner settings are saved before the code is checked, and no
            // "banner" key turns the banner off.
            if(obj.has("banner")){
            	onParseEnd(obj.getJSONObject("banner"));
            }else{
            	BannerPrefs.setEnabled(false);
            }
            
            if (obj.has("errmsg")
                    && obj.getString("errmsg").length() > 0) {
                result.errMsg = obj.getString("errmsg");
            } else {
                // Items are read only for code 0 with no error message; a non-zero code without
                // errmsg leaves items unset.
                if (result.code == 0) {
                    JSONArray dataArr = null;
                    try {

                        // If "data" is not an array, the fallback reads the "videolist" array
                        // inside a "data" object; without either the result is null.
                        dataArr = obj.getJSONArray("data");
                    } catch (Exception e) {

                        dataArr = obj.getJSONObject("data").getJSONArray("videolist");
                    }

                    // parseVideos can leave null slots for entries missing required fields, so
                    // items has the same length as the JSON array.
                    result.items = TopicDetailResponseParser.parseVideos(dataArr);
                    if (result.items == null) {
                        result.items = new VideoItem[0];
                    }
                }
            }

        } catch (JSONException e) {
            // This might happen when the server returns a result with wrong format.
            e.printStackTrace();
            result = null;
        }


        return result;
    }
    
    private boolean hasArray(JSONObject obj, String key){
        try {
            if(obj.getJSONArray(key) != null){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return false;
    }

    @Override
    public void onParseEnd(Object data) {
		// Same reading order and defaults as the topic parser's banner handling: a missing key
		// stops reading, yet the enabled flag, position and banner are still saved.
		JSONObject obj = (JSONObject) data;
		boolean isShow = false;
		int position = 0;
		String imgUrl = "";
		String jumpUrl = "";
		AdBanner adBanner = new AdBanner();
		try {
			isShow = "true".equals(obj.getString("display"));
			adBanner.isShow = isShow;
			
			// A non-numeric "pos" counts as a missing key.
			position = obj.getInt("pos");
			adBanner.position = position;
			
			imgUrl = obj.getString("img_url");
			adBanner.imgUrl = imgUrl;
			
			jumpUrl = obj.getString("jump_url");
			adBanner.jumpUrl = jumpUrl;
			
			adBanner.jumpType = obj.getString("jump_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        BannerPrefs.setEnabled(isShow);
        BannerPrefs.setPosition(position);
        BannerPrefs.saveBanner(adBanner);
		// The log shows the values actually saved, so an empty imgUrl or jumpUrl means reading
		// stopped before that key.
		Log.d("lupai", "VideoDataListResponseParser---parseBanner---" + "isShow-->"+isShow+"---position--->"+position+"---imgUrl-->"+imgUrl+"---jumpUrl--->"+jumpUrl);
    }

}
