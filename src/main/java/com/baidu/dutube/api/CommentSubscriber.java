/*
 * Turns a CommentRequest posted on the event bus into a network call and posts the result back as
 * a CommentEvent. CommentParser reads the JSON reply into a CommentPage. The request supplies only
 * the api path and the query string, and is handed to the inherited execute together with the
 * event class to post. A reply whose code is not CODE_OK still gives a page holding that code and
 * its message, while a malformed reply gives null.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.data.model.CommentPage;
import com.baidu.dutube.data.model.CommentItem;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads the comments of a video into a CommentPage. */
public class CommentSubscriber extends BaseMusicRequester {

    public CommentSubscriber(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }

    /**
     * The bus calls this for each posted CommentRequest, and CommentEvent.class fixes the type of
     * the reply event.
     */
    public void onEvent(CommentRequest request) {
        execute(request, CommentEvent.class);
    }

    public static class CommentRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new CommentParser();

        public final String urlId;
        public final int offset;
        public final int count;

        public CommentRequest(Object param, Object tag, String urlId, int offset, int count) {
            // The true is the flag that VideoListRequest names forceRefresh; param and tag are
            // passed on unchanged.
            super(param, tag, true, PARSER);
            this.urlId = urlId;
            this.offset = offset;
            this.count = count;
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.COMMENT_API;
        }

        @Override
        protected String getParams() {
            // Example: urlId "abc", offset 20 and count 10 give "urlid=abc&pos=20&rn=10"; the
            // values are not URL-encoded.
            return "urlid=" + urlId + "&pos=" + offset + "&rn=" + count;
        }
    }

    public static class CommentEvent extends ResponseEvent {
        public CommentEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }
    }

    /** Returns null on a malformed reply. */
    static class CommentParser implements ResponseParser {

        @Override
        public Object parse(Object response) {
            CommentPage info = new CommentPage();
            try {
                JSONObject json = (JSONObject) response;
                info.code = json.getInt(KEY_CODE);
                // An error reply returns here with comments left null and total and count left 0,
                // so callers check code before reading the list.
                if (info.code != CODE_OK) {
                    info.errorMessage = json.optString(KEY_ERRMSG);
                    return info;
                }
                JSONObject data = json.getJSONObject(KEY_DATA);
                info.total = data.optInt("total");
                // A missing "comments" array throws JSONException and turns the whole page into
                // null, while the fields of each comment below are optional.
                JSONArray array = data.getJSONArray("comments");
                info.comments = new ArrayList<CommentItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject commentJson = array.getJSONObject(i);
                    CommentItem item = new CommentItem();
                    item.id = commentJson.optString("id");
                    item.authorName = commentJson.optString("author_name");
                    item.avatarUrl = commentJson.optString("author_img");
                    item.text = commentJson.optString("text");
                    // like_count is kept as text and becomes "0" when it is absent.
                    item.likeCount = commentJson.optString("like_count", "0");
                    item.publishedAt = commentJson.optLong("published_at");
                    info.comments.add(item);
                }
                // count is the size of this page, not the server's total.
                info.count = info.comments.size();
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
            return info;
        }

        @Override
        public void onParseStart(Object response) {
        }

        @Override
        public void onParseEnd(Object response) {
        }
    }
}
