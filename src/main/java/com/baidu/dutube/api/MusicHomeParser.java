/*
 * Parses the music home response into a HomeResponse with up to five sections. Each section is
 * built from one optional array under "data" and titled from a string resource. parse reads the
 * status code, then either fills the sections through parseSections or records the error message.
 * parseVideoItem maps one video object onto a VideoItem and is also used for each chart's music
 * list. A JSONException in a section stops parsing but keeps the sections already set. parse never
 * returns null, so the requester always treats the result as a successful parse.
 */
package com.baidu.dutube.api;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.VideoTag;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.HomeResponse;
import com.baidu.dutube.api.BaseMusicRequester.ResponseParser;
import com.baidu.dutube.main.MainApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 音乐Tab 首页解析器 */
public class MusicHomeParser implements ResponseParser{
	/**
	 * Keys inside the "data" object, one per section.
	 */
	public static final String KEY_HOT_MUSIC = "hotMusic";
	public static final String KEY_HOT_ARTISTS = "hotArtists";
	public static final String KEY_NEW_MUSIC = "newMusic";
	public static final String KEY_CHART = "chart";
	public static final String KEY_PLAYLIST = "playlist";

	/**
	 * Always returns a HomeResponse. Input that is not a JSONObject gives one with its fields left
	 * at their defaults.
	 */
	@Override
    public Object parse(Object response) {
        HomeResponse homeResponse = new HomeResponse();
        if (response != null && response instanceof JSONObject) {
            JSONObject object = (JSONObject) response;
            try {
                // The status code is kept in code and an error message in errorMessage. getInt throws
                // when "code" is missing, and the catch below returns the response with no
                // sections.
                homeResponse.code = object.getInt(KEY_CODE);
                // Sections are parsed when errmsg is absent or the code is CODE_OK; only a
                // non-zero code together with errmsg records the message. For example,
                // {"code":5,"data":{...}} still parses the data.
                if (!object.has(ResponseParser.KEY_ERRMSG) ||
                        homeResponse.code == BaseMusicRequester.CODE_OK) {
                    // Without a data key no section is set.
                    if (object.has(KEY_DATA)) {
                        parseSections(object.getJSONObject(KEY_DATA), homeResponse);
                    }
                } else {
                    homeResponse.errorMessage = object.getString(KEY_ERRMSG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeResponse;
    }

	/**
	 * Each optional key fills one field: hotMusic to hotMusic, hotArtists to artists, newMusic to
	 * newMusic, chart to charts, playlist to playlists. A missing key leaves its field untouched. A
	 * present key whose value is not an array throws, as does an element that is not an object.
	 */
	public static final void parseSections(JSONObject data, HomeResponse response)
            throws JSONException{
        if (data != null) {
            if (data.has(KEY_HOT_MUSIC)) {
            	/* 热歌Tab 的数据处理 */
                HomeResponse.HotMusicSection section = new HomeResponse.HotMusicSection();
                // Each element goes through parseVideoItem, which reads every field with opt
                // getters, so missing fields become empty strings or 0.
                JSONArray statistics = data.getJSONArray(KEY_HOT_MUSIC);
                List<VideoItem> videos = new ArrayList<VideoItem>();
                int count = statistics.length();
                for (int i = 0; i < count; i++) {
                    VideoItem item = new VideoItem();
                    parseVideoItem(item, statistics.getJSONObject(i));
                    videos.add(item);
                }
                section.items = videos;
                // Titles come from string resources in the current locale, not from the response,
                // so MainApplication must be running.
                section.title = MainApplication.getInstance().getString(R.string.hot_title_name);/* title */
                response.hotMusic = section;
            }
            if (data.has(KEY_HOT_ARTISTS)) {
            	/* 歌手数据 */
            	HomeResponse.ArtistSection recommend = new HomeResponse.ArtistSection();
                JSONArray artists = data.getJSONArray(KEY_HOT_ARTISTS);
                List<ArtistItem> artistList = new ArrayList<ArtistItem>();
                int count = artists.length();
                for (int i = 0; i < count; i++) {
                	ArtistItem item = new ArtistItem();
                	JSONObject jsonObject = artists.getJSONObject(i);
                	// Artist fields use optString, so a missing key gives an empty string rather
                	// than an exception.
                	item.id = jsonObject.optString("artist_id");
                	item.title = jsonObject.optString("artist_name");
                	item.avatarUrl = jsonObject.optString("artist_img");
                	// totalnum is kept as a string; optString converts a numeric value such as 42
                	// to "42".
                	item.totalNum = jsonObject.optString("totalnum");
                    artistList.add(item);
                }
                recommend.items = artistList;
                recommend.title = MainApplication.getInstance().getString(R.string.artists_title_name);/* title */
                response.artists = recommend;
            }
            if (data.has(KEY_NEW_MUSIC)) {
            	/* 新歌的数据 */
            	HomeResponse.NewMusicSection newMusicSection = new HomeResponse.NewMusicSection();
            	// Parsed the same way as hotMusic, element by element through parseVideoItem.
            	JSONArray videosArr = data.getJSONArray(KEY_NEW_MUSIC);
            	List<VideoItem> videos = new ArrayList<VideoItem>();
            	int count = videosArr.length();
                for (int i = 0; i < count; i++) {
                	VideoItem item = new VideoItem();
                	JSONObject jsonObject = videosArr.getJSONObject(i);
                	parseVideoItem(item, jsonObject);
                	videos.add(item);
                }
                newMusicSection.items = videos;
                newMusicSection.title = MainApplication.getInstance().getString(R.string.newmusic_title_name);/* title */
                response.newMusic = newMusicSection;
            }
            if (data.has(KEY_CHART)) {
            	HomeResponse.ChartSection chartSection = new HomeResponse.ChartSection();
                JSONArray chartArr = data.getJSONArray(KEY_CHART);
                List<ChartItem> chartList = new ArrayList<ChartItem>();
                int count = chartArr.length();
                for (int i = 0; i < count; i++) {
                    ChartItem item = new ChartItem();
                    JSONObject chartObj = chartArr.getJSONObject(i);
                    // Chart id, image and name use optString and default to empty strings.
                    item.id = chartObj.optString("charts_id");
                    item.coverUrl = chartObj.optString("charts_img");
                    item.name = chartObj.optString("charts_name");
                    // musiclist is optional; without it the chart's videos field is not set.
                    if (chartObj.has("musiclist")) {
                        JSONArray statistics = chartObj.getJSONArray("musiclist");
                        int videoCount = statistics.length();
                        List<VideoItem> videos = new ArrayList<VideoItem>();
                        for (int j = 0; j < videoCount; j++) {
                            VideoItem video = new VideoItem();
                            // parseVideoItem returns the item it fills, so the result can be added
                            // directly.
                            videos.add(parseVideoItem(video, statistics.getJSONObject(j)));
                        }
                        item.videos = videos;
                    }
                    chartList.add(item);
                }
                chartSection.items = chartList;
                chartSection.title = MainApplication.getInstance().getString(R.string.charts_title_name);/* title */
                response.charts = chartSection;
            }
            if (data.has(KEY_PLAYLIST)) {
                HomeResponse.PlaylistSection playlistSection = new HomeResponse.PlaylistSection();
                JSONArray playlistArr = data.getJSONArray(KEY_PLAYLIST);
                List<AlbumItem> albums = new ArrayList<AlbumItem>();
                int count = playlistArr.length();
                for (int i = 0; i < count; i++) {
                    AlbumItem item = new AlbumItem();
                    JSONObject playlistObj = playlistArr.getJSONObject(i);
                    item.id = playlistObj.optString("playlist_id");
                    item.title = playlistObj.optString("playlist_name");
                    item.imageUrl = playlistObj.optString("playlist_img");
                    // playlist_img maps to imageUrl and playlist_img2 to coverUrl, the same
                    // mapping PlaylistListParser uses.
                    item.coverUrl = playlistObj.optString("playlist_img2");
                    albums.add(item);
                }
                playlistSection.items = albums;
                playlistSection.title = MainApplication.getInstance().getString(R.string.playlist_title_name);/* title */
                response.playlists = playlistSection;
            }
        }
    }

	/**
	 * Fills the given item in place and returns it. Scalar fields use opt getters, so absent keys
	 * give empty strings or 0, and timestamp records the parse time rather than a server value.
	 * For example, {"likes":"12"} gives likes 12, because optInt converts numeric strings.
	 */
	public static VideoItem parseVideoItem(VideoItem item, JSONObject jsonObject) {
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
        // Each tag needs an integer id and a string name. A bad tag throws inside this try, so the
        // item gets no tags at all rather than a partial list, while its other fields stay filled.
        if (jsonObject.has("tags")){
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
