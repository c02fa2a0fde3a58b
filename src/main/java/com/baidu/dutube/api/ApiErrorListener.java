/*
 * Receives a Volley failure for one request and hands it to the executor that MediaCacheManager
 * supplies, so that ApiErrorTask builds and posts the failure event off the calling thread using
 * the requester, request and response class kept here.
 */
package com.baidu.dutube.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.dutube.bus.MediaCacheManager;

import java.util.concurrent.Executor;

/**
 * Error listener for an API request.
 */
class ApiErrorListener implements Response.ErrorListener {

    final BaseMusicRequester requester;
    final BaseMusicRequester.NetworkRequest request;
    final Class responseType;

    ApiErrorListener(BaseMusicRequester requester, BaseMusicRequester.NetworkRequest request, Class responseClass) {
        this.requester = requester;
        this.request = request;
        this.responseType = responseClass;
    }

    /**
     * Called by Volley; the error handling is handed to a
     * background executor.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Executor executor = MediaCacheManager.getInstance().getExecutor();
        // With no executor available the error is dropped and no failure event is posted.
        if (executor == null) {
            return;
        }
        executor.execute(new ApiErrorTask(this, error));
    }
}
