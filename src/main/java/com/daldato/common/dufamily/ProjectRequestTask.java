/*
 * Runs one background request for a project resource. It sends an If-Modified-Since header built
 * from the stored timestamp through ToolboxRequestHelper.request and reports the result to the
 * callback. Both 200 and 304 go to onSuccess, so the callback must handle an unchanged response.
 * Any other status goes to onFailure with the helper's message, and any exception goes to onError.
 * All callbacks run on the thread that executes run().
 */
package com.daldato.common.dufamily;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

final class ProjectRequestTask implements Runnable {

    final long modifiedSince;

    final URL url;

    final ToolboxRequestHelper.RequestCallback callback;

    ProjectRequestTask(long projectModifiedSince, URL projectUrl, ToolboxRequestHelper.RequestCallback projectCallback) {
        modifiedSince = projectModifiedSince;

        url = projectUrl;
        callback = projectCallback;
    }

    @Override
    public void run() {
        try {
            ToolboxRequestHelper.HttpResponse response = new ToolboxRequestHelper.HttpResponse();

            List<Header> headers = new ArrayList<Header>();
            headers.add(ToolboxRequestHelper.buildModifiedSinceHeader(modifiedSince));

            final int status = ToolboxRequestHelper.request(url, headers, response, 1);
            if (HttpURLConnection.HTTP_OK == status || HttpURLConnection.HTTP_NOT_MODIFIED == status) {
                callback.onSuccess(status, response);
            } else {
                callback.onFailure(status, response.getMessage());
            }
        } catch (Exception e) {
            // onError receives null as its second argument, and the exception is also written to
            // the debug log.
            callback.onError(e, null);

            DuLog.logDebugWithThrowable("ToolboxRequestHelper", "failed to get project", e);
        }
    }

}
