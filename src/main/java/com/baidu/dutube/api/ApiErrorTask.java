package com.baidu.dutube.api;

import com.android.volley.VolleyError;

class ApiErrorTask implements Runnable {

    final ApiErrorListener owner;
    final VolleyError error;

    ApiErrorTask(ApiErrorListener l, VolleyError error) {
        this.owner = l;
        this.error = error;
    }

    @Override
    public void run() {
        // Posts a failure event that carries the VolleyError as its response.
        BaseMusicRequester.ResponseEvent event = owner.request.createEvent(
                owner.callback, false, error, owner.responseType);
        owner.request.post(event);
    }
}
