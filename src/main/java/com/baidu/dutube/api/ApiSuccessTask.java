/*
 * Runs on the background executor: parses the JSON into a success event through the requester,
 * posts it, then caches the raw response.
 */
package com.baidu.dutube.api;

import org.json.JSONObject;

class ApiSuccessTask implements Runnable {

    final ApiSuccessListener owner;
    final JSONObject response;

    ApiSuccessTask(ApiSuccessListener listener, JSONObject response) {
        this.owner = listener;
        this.response = response;
    }

    @Override
    public void run() {
        BaseMusicRequester.ResponseEvent event = owner.requester.parseAndCreateEvent(
                owner.request, true, response, owner.responseType);
        owner.requester.post(event);
        // Caching happens after posting and only when the parsed event reports success, so a parse
        // failure leaves nothing cached.
        if (event.success) {
            BaseMusicRequester.cacheResponse(owner.request, response, owner.requester.config);
        }
    }
}
