/*
 * Holds the relative endpoint paths of the video service as string constants, each starting with a
 * slash and carrying no host. Two lookups cover the host side: the API host is read at call time
 * from SwitchSettings, while the base URL is a fixed literal.
 */
package com.baidu.dutube.bus;

import com.baidu.dutube.setting.SwitchSettings;

public class ApiPaths {
    private static final String TAG = "HTTPAPI";

    // API路径
    public static final String INIT_API = "/dutube/api/init";
    public static final String VIDEO_LIST_API = "/dutube/api/videolist";
    public static final String RECOMMEND_API = "/dutube/api/recommend";
    public static final String LOG_API = "/dutube/api/log";
    public static final String APP_VERSION_API = "/dutube/api/appversion";
    public static final String FEEDBACK_API = "/dutube/api/feedback";
    public static final String HOT_SUG_API = "/dutube/api/hotsug";
    public static final String SEARCH_API = "/dutube/api/search";
    public static final String SUG_API = "/dutube/api/sug";
    public static final String CATEGORY_LIST_API = "/dutube/api/catglist";
    public static final String VIDEO_LIKE_API = "/dutube/api/videolike";
    public static final String TOPIC_LIST_API = "/dutube/api/topiclist";
    public static final String DEVICE_API = "/dutube/api/device";
    public static final String DEAD_LINK_API = "/dutube/api/deadlink";
    public static final String EXPLORE_API = "/dutube/api/explore";
    public static final String COMMENT_API = "/dutube/api/comment";
    public static final String MUSIC_API = "/dutube/api/music";
    public static final String MUSIC_LIST_API = "/dutube/api/musiclist";

    /**
     * Nothing is cached here. Each call asks the SwitchSettings singleton again, so a changed
     * server setting takes effect on the next call.
     */
    public static String getApiHost() {
    	return SwitchSettings.getInstance().getServerUrl();
    }

    public static String getBaseUrl() {
        return "http://videoapp.example";
    }
}
