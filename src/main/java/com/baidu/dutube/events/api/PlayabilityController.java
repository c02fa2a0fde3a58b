/*
 * Turns each NotPlayable posted on the bus into a dead-link report. onEvent hands the request to
 * the inherited execute with ResponseEvent as the answer type, and the request supplies the API
 * path and the urlid parameter. The shared SimpleResultParser reads the reply.
 */
package com.baidu.dutube.events.api;

import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.ResponseParsers;
import com.baidu.dutube.bus.ApiPaths;

import de.greenrobot.event.EventBus;

/** Reports a video the player cannot play. */
public class PlayabilityController extends BaseMusicRequester {

    public PlayabilityController(EventBus bus) {
        super(bus, null);
    }

    public void onEvent(NotPlayable request) {
        execute(request, ResponseEvent.class);
    }

    public static class NotPlayable extends NetworkRequest {
        /**
         * Static, so one parser instance serves every request.
         */
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();

        public final String urlId;

        public NotPlayable(String urlId) {
            // urlId is also passed as the first constructor argument, with no separate tag object.
            super(urlId, null, true, PARSER);
            this.urlId = urlId;
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.DEAD_LINK_API;
        }

        @Override
        protected String getParams() {
            // Example: urlId abc123 gives the parameter string urlid=abc123.
            return "urlid=" + urlId;
        }
    }
}
