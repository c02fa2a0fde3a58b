/*
 * Parses a video list response into a PlaylistInfo holding the status code and either an error
 * message or a list of VideoItems. The data field may be a plain array of videos or an object with
 * totalnum and a videolist array; hasArray picks the branch and parseVideoItem maps each element.
 * A JSONException keeps the fields already set. parse never returns null, so the requester always
 * posts a successful event.
 */
package com.baidu.dutube.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.dutube.data.model.VideoTag;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.PlaylistInfo;
import com.baidu.dutube.api.BaseMusicRequester.ResponseParser;

/** 视频列表解析器 */
public class VideoListParser implements ResponseParser {

	@Override
    public Object parse(Object response) {
        // Returned even for bad input, so the result is never null.
        PlaylistInfo info = new PlaylistInfo();
        if (response != null && response instanceof JSONObject) {
            JSONObject object = (JSONObject) response;

            try {
                // A missing or non-numeric code throws, and info is returned with its fields at
                // their defaults.
                info.code = object.getInt(ResponseParser.KEY_CODE);
                // The error is recorded only when errmsg exists and the code is not CODE_OK;
                // otherwise data is parsed, matching MusicHomeParser.
                if (object.has(ResponseParser.KEY_ERRMSG)
                        && info.code != BaseMusicRequester.CODE_OK) {
                    info.errorMessage = object.getString(ResponseParser.KEY_ERRMSG);
                } else {
                    if (object.has(ResponseParser.KEY_DATA)) {
                        List<VideoItem> videos = new ArrayList<VideoItem>();

                        // hasArray probes with getJSONArray. When data is an object, the probe
                        // throws, the exception is logged and the object branch runs.
                        if (hasArray(object, ResponseParser.KEY_DATA)) {
                            JSONArray array = object.getJSONArray(ResponseParser.KEY_DATA);
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject videoObject = array.getJSONObject(i);
                                VideoItem item = new VideoItem();
                                parseVideoItem(item, videoObject);
                                videos.add(item);
                            }
                        } else {
                            JSONObject videoObject = object.getJSONObject(ResponseParser.KEY_DATA);
                            // totalnum is read only in the object form; the array form leaves
                            // totalCount unchanged.
                            info.totalCount = videoObject.optInt("totalnum");
                            // Without videolist the object form gives an empty, non-null video
                            // list.
                            if (videoObject.has("videolist")) {
                                JSONArray array = videoObject.getJSONArray("videolist");
                                int count = array.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject video = array.getJSONObject(i);
                                    VideoItem item = new VideoItem();
                                    parseVideoItem(item, video);
                                    videos.add(item);
                                }
                            }
                        }

                        // Set only after every element has parsed. A bad element throws before
                        // this point, so videos is left unset rather than partial.
                        info.videos = videos;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

	/**
	 * Returns true when key holds a JSONArray. A missing key or a value of another type logs the
	 * stack trace and returns false.
	 */
	private boolean hasArray(JSONObject object, String key) {
        boolean result = false;
        try {
            object.getJSONArray(key);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * Same mapping as MusicHomeParser.parseVideoItem. Opt getters give empty strings or 0 for
	 * missing fields, timestamp is the parse time, and a malformed tag drops all tags while
	 * keeping the other fields.
	 */
	private static VideoItem parseVideoItem(VideoItem item, JSONObject jsonObject) {
        item.urlId = jsonObject.optString("urlid");
        item.url = jsonObject.optString("url");
        item.vtime = jsonObject.optString("vtime");
        item.vcount = jsonObject.optString("vcount");
        item.orginalBigUrl = jsonObject.optString("orginalbigurl");
        item.title = jsonObject.optString("title");
        item.description = jsonObject.optString("description");
        item.categoryId = jsonObject.optInt("category_id");
        item.embedUrl = jsonObject.optString("embed_url");
        item.thumbUrl = jsonObject.optString("thumb_url");
        item.sharedUrl = jsonObject.optString("shared_url");
        item.likes = jsonObject.optInt("likes");
        item.smallThumbnail = jsonObject.optString("originalsmallurl");
        item.from = jsonObject.optString("from");
        item.author = jsonObject.optString("author");
        item.timestamp = System.currentTimeMillis();
        if (jsonObject.has("tags")) {
            try {
                JSONArray array = jsonObject.getJSONArray("tags");
                Collection<VideoTag> tags = new ArrayList<VideoTag>();
                for (int i = 0; i < array.length(); i++) {
                    VideoTag tag = new VideoTag();
                    JSONObject tagJson = array.getJSONObject(i);
                    tag.tagId = tagJson.getInt("id");
                    tag.name = tagJson.getString("name");
                    tags.add(tag);
                }
                item.setTags(tags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

	@Override
	public void onParseStart(Object object) {
		// do nothing

	}

	@Override
	public void onParseEnd(Object object) {
		// do nothing

	}

}
