/*
 * Runs on the background executor: builds a failure event from the listener's requester, request
 * and response class plus the Volley error, then posts it through the requester.
 */
package com.baidu.dutube.api;

import com.android.volley.VolleyError;

class ApiErrorTask implements Runnable {

    final ApiErrorListener owner;
    final VolleyError error;

    ApiErrorTask(ApiErrorListener listener, VolleyError error) {
        this.owner = listener;
        this.error = error;
    }

    @Override
    public void run() {
        BaseMusicRequester.ResponseEvent event = owner.requester.createEvent(
                owner.request, false, error, owner.responseType);
        owner.requester.post(event);
    }
}
