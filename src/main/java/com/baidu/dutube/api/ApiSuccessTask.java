package com.baidu.dutube.api;

import org.json.JSONObject;

class ApiSuccessTask implements Runnable {

    final ApiSuccessListener owner;
    final JSONObject response;

    ApiSuccessTask(ApiSuccessListener l, JSONObject response) {
        this.owner = l;
        this.response = response;
    }

    @Override
    public void run() {
        // The event is posted before caching, so subscribers are not delayed by the cache write.
        BaseMusicRequester.ResponseEvent event = owner.request.parseAndCreateEvent(
                owner.callback, true, response, owner.responseType);
        owner.request.post(event);
        // The response is cached only when the built event reports success.
        if (event.success) {
            BaseMusicRequester.cacheResponse(owner.callback, response, owner.request.config);
        }
    }
}
