/*
 * Runnable that makes one request through AdDataManager.requestData and reports the result to a
 * ResponseCallback. A 200 goes to onSuccess with the fetched data, any other status goes to
 * onFailure with the result message, and any exception goes to onFailure with -1.
 */
package com.daldato.common.dufamily.core;

import java.net.HttpURLConnection;

final class FetchTask implements Runnable {

    final String url;

    final AdDataManager.ResponseCallback callback;

    FetchTask(String url, AdDataManager.ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AdDataManager.FetchResult result = new AdDataManager.FetchResult();
            int rst = AdDataManager.requestData(url, result);
            if (HttpURLConnection.HTTP_OK == rst) {
                callback.onSuccess(rst, result.data);
            } else {
                callback.onFailure(rst, result.getMessage());
            }
        } catch (Exception e) {
            // -1 marks a thrown exception, as opposed to a status returned by requestData.
            callback.onFailure(-1, e.getMessage());
        }
    }

}
