/*
 * Sends likes and unlikes. A LikeRequest posted on the bus is executed, the shared simple-result
 * parser reads the reply, and the result is posted as a plain ResponseEvent. The query is built
 * from the url id and the type value.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.bus.ApiPaths;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

/** Tells the server of a like (type 0) or an unlike (type 1). */
public class VideoLikeSubscriber extends BaseMusicRequester {

    public VideoLikeSubscriber(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }

    public void onEvent(LikeRequest request) {
        execute(request, ResponseEvent.class);
    }

    public static class LikeRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();

        public final String urlId;
        public final int type;

        public LikeRequest(String urlId, int type) {
            // urlId also serves as the param given to the base, and the tag is null.
            super(urlId, null, true, PARSER);
            this.urlId = urlId;
            this.type = type;
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.VIDEO_LIKE_API;
        }

        @Override
        protected String getParams() {
            // Example: urlId "v1" with type 1 gives "urlid=v1&type=1".
            return "urlid=" + urlId + "&type=" + type;
        }
    }
}
