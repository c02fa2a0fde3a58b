/*
 * Parses a topic-detail response into a SubjectInfo and, as a side effect, stores the response's
 * ad banner in BannerPrefs. parse reads the code, hands a "banner" object to onParseEnd, which
 * saves the banner settings, then reads the video list through parseVideos;
 * VideoListResponseParser reuses the static parseVideos for its own lists. A JSON format error
 * makes parse return null, though banner settings written before the error stay saved.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;

import com.baidu.dutube.ad.BannerPrefs;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.VideoTag;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.SubjectInfo;
import com.baidu.dutube.util.Logger;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailResponseParser implements BaseMusicRequester.ResponseParser {

    public static final String KEY_ORIGINAL_SMALL_URL = "originalsmallurl";

    public TopicDetailResponseParser() {
    }

    @Override
    public void onParseStart(Object data) {

    }

    @Override
    public Object parse(Object data) {
        Logger.log("fan4", "topicDetailResponse = " + data);
        SubjectInfo result = new SubjectInfo();

        // Null or non-JSONObject input throws IllegalArgumentException before any banner setting
        // changes.
        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }

        JSONObject obj = (JSONObject) data;

        try {
            result.code = obj.getInt("code");
            // Banner settings are written before the code or error is checked, so even an error
            // response updates them; no "banner" key turns the banner off.
            if(obj.has("banner")){
            	onParseEnd(obj.getJSONObject("banner"));
            }else{
            	BannerPrefs.setEnabled(false);
            }
            // The video list is read when the code is 0, or when errmsg is absent or empty; errmsg
            // is stored only for a non-zero code with a non-empty message. A missing "data" object
            // or "videolist" array throws JSONException and the result becomes null.
            if (result.code == 0
                    || !obj.has("errmsg")
                    || TextUtils.isEmpty(obj.getString("errmsg"))) {

                JSONObject dataObj = obj.getJSONObject("data");
                JSONArray dataArr = dataObj.getJSONArray("videolist");
                result.videos = parseVideos(dataArr);
                if(dataObj.has("refresh")){
                    result.refresh = dataObj.getInt("refresh");
                }
            } else {
                result.errMsg = obj.getString("errmsg");
            }
            // optInt reads an absent or non-numeric "end" as 0.
            result.end = obj.optInt("end");
        } catch (JSONException e) {
            // This might happen when the server returns a result with wrong format.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static final VideoItem[] parseVideos(JSONArray array)
            throws JSONException {
        int length = array.length();
        // The array has one slot per JSON entry; entries matching neither branch below, or lacking
        // a required field, leave their slot null.
        VideoItem[] result = new VideoItem[length];
        for (int i = 0; i < length; i ++) {
            VideoItem video = new VideoItem();
            JSONObject jo = array.getJSONObject(i);
            // An entry with both "type" and "style" becomes an ad slot with viewType 1 and adType
            // from "style"; a non-numeric style throws NumberFormatException, which the
            // JSONException handlers of both parsers do not catch.
            if(jo.has("type") && jo.has("style")){
                jo.getString("type");
                video.viewType = 1;
                video.adType = Integer.parseInt(jo.getString("style"));
                result[i] = video;
            }else if(jo.has("urlid")){
                video.urlId = jo.getString("urlid");
                if (jo.has("url")) {
                    video.url = jo.getString("url");
                    if (jo.has("vtime")) {
                        video.vtime = jo.getString("vtime");
                        if (jo.has("vcount")) {
                            video.vcount = jo.getString("vcount");
                            if (jo.has("orginalbigurl")) {
                                video.orginalBigUrl = jo.getString("orginalbigurl");
                                if (jo.has("title")) {
                                    video.title = jo.getString("title");
                                    if (jo.has("description")) {
                                        video.description = jo.getString("description");
                                        if (jo.has("category_id")) {
                                            video.categoryId = jo.getInt("category_id");
                                        }
                                        if (jo.has("embed_url")) {
                                            video.embedUrl = jo.getString("embed_url");
                                            if (jo.has("thumb_url")) {
                                                video.thumbUrl = jo.getString("thumb_url");
                                                if (jo.has("shared_url")) {
                                                    video.sharedUrl = jo.getString("shared_url");
                                                    if (jo.has("likes")) {
                                                        video.likes = jo.getInt("likes");
                                                        if (jo.has(KEY_ORIGINAL_SMALL_URL)) {
                                                            video.smallThumbnail = jo.getString(KEY_ORIGINAL_SMALL_URL);
                                                        }
                                                        if(jo.has("from")){
                                                            video.from = jo.getString("from");
                                                        }
                                                        // timestamp marks when this parse ran, not a server
                                                        // time.
                                                        video.timestamp = System.currentTimeMillis();

                                                        if (jo.has("tags")) {
                                                            JSONArray tagArray = jo.getJSONArray("tags");
                                                            Collection<VideoTag> tags = new ArrayList<VideoTag>();
                                                            for (int j = 0; j < tagArray.length(); j++) {
                                                                VideoTag tag = new VideoTag();
                                                                JSONObject tagJson = tagArray.getJSONObject(j);
                                                                // Each tag needs "id" and "name"; a tag missing
                                                                // either throws JSONException out of parseVideos.
                                                                tag.tagId = tagJson.getInt("id");
                                                                tag.name = tagJson.getString("name");
                                                                tags.add(tag);
                                                            }
                                                            video.setTags(tags);
                                                            result[i] = video;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onParseEnd(Object data) {
		// Reads display, pos, img_url, jump_url and jump_type in that order; the first missing key
		// stops reading, later fields keep their defaults, and the prefs are still written. For
		// example display "true" with no pos enables the banner at position 0 with no image or
		// link.
		JSONObject obj = (JSONObject) data;
		boolean isShow = false;
		int position = 0;
		AdBanner adBanner = new AdBanner();
		try {
			// Only the exact string "true" shows the banner; any other value hides it.
			isShow = "true".equals(obj.getString("display"));
			adBanner.isShow = isShow;
			position = obj.getInt("pos");
			adBanner.position = position;
			adBanner.imgUrl = obj.getString("img_url");
			adBanner.jumpUrl = obj.getString("jump_url");
			adBanner.jumpType = obj.getString("jump_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        BannerPrefs.setEnabled(isShow);
        BannerPrefs.setPosition(position);
        BannerPrefs.saveBanner(adBanner);
    }
}
