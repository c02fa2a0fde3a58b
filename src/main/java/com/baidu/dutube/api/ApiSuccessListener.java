/*
 * Receives a Volley JSON response for one request and moves parsing off the calling thread by
 * queuing an ApiSuccessTask on MediaCacheManager's executor; the task reads the requester, request
 * and response class kept in this listener.
 */
package com.baidu.dutube.api;

import com.android.volley.Response;
import com.baidu.dutube.bus.MediaCacheManager;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Success listener for an API request.
 */
class ApiSuccessListener implements Response.Listener<JSONObject> {

    final BaseMusicRequester requester;
    final BaseMusicRequester.NetworkRequest request;
    final Class responseType;

    ApiSuccessListener(BaseMusicRequester requester, BaseMusicRequester.NetworkRequest request, Class responseClass) {
        this.requester = requester;
        this.request = request;
        this.responseType = responseClass;
    }

    /**
     * Called by Volley; the response parsing is handed to a
     * background executor.
     */
    @Override
    public void onResponse(JSONObject response) {
        dispatchResponse(response);
    }

    public void dispatchResponse(JSONObject response) {

        //off-thread the parsing
        Executor executor = MediaCacheManager.getInstance().getExecutor();
        // Without an executor the response is dropped: nothing is parsed, posted or cached.
        if (executor == null) {
            return;
        }

        executor.execute(new ApiSuccessTask(this, response));
    }
}
