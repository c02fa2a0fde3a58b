/*
 * Fetches a JSON document over HTTP on the calling thread. It asks for gzip and sends caller
 * headers, such as the If-Modified-Since header from buildModifiedSinceHeader. The public request
 * retries a single attempt, but only on IOException. The private request returns the HTTP status
 * for anything but 200. Otherwise it reads the whole body and parses responseHeader; when that
 * header's status is 200, it also stores the response object and the Last-Modified time in the
 * caller's HttpResponse. getProject hands the work to ProjectRequestTask, which reports through
 * RequestCallback.
 */
package com.daldato.common.dufamily;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET requests to the ad server that send If-Modified-Since and keep the reply's Last-Modified.
 */
public class ToolboxRequestHelper {
    /**
     * Used as the connect timeout only.
     */
    static final int TIMEOUT_MS = 20000;

    public static abstract class RequestCallback {
        public abstract void onSuccess(int status, HttpResponse response);

        public abstract void onFailure(int status, String msg);

        /** An exception is a failure with status -1. */
        public void onError(Exception e, HttpResponse response) {
            // e.getMessage() can be null, and then null reaches onFailure as the message.
            onFailure(-1, e.getMessage());
        }
    }

    public static class HttpResponse {
        /**
         * The reply's responseHeader. It stays null when nothing was parsed, which getMessage
         * reports as NETWORK_FAIL.
         */
        public JSONObject header;
        /** The reply's "response" object, set for status 200. */
        public JSONObject json;
        /**
         * Milliseconds taken from the Last-Modified header, or 0 when the header is absent.
         */
        public long lastModified;

        public String getMessage() {
            return (header == null) ? "NETWORK_FAIL" : header.optString("msg");
        }

        @Override
        public String toString() {
            return String.valueOf(json);
        }
    }

    /** Runs the request on the calling thread and reports to callback. */
    public static void getProject(long modifiedSince, URL url, RequestCallback callback) {
        // run is invoked directly, so the task's work happens on the caller's thread before
        // getProject returns.
        new ProjectRequestTask(modifiedSince, url, callback).run();
    }

    public static Header buildModifiedSinceHeader(long modifiedSince) {
        // Formats the millisecond time as an HTTP date through DuUtils.
        return new BasicHeader("If-Modified-Since", DuUtils.formatHttpDate(new Date(modifiedSince)));
    }

    /**
     * Tries up to tries times while the connection fails. Returns the HTTP status, or for HTTP 200
     * the reply's responseHeader status.
     */
    public static int request(URL url, List<Header> headers, HttpResponse response, int tries)
            throws IOException, JSONException, ParseException {
        // i counts attempts from 1. With tries 3, two IOExceptions are swallowed and the third is
        // rethrown. A tries value of 0 or 1 means a single attempt. JSON and parse errors are
        // never retried.
        for (int i = 1; ; i++) {
            try {
                return request(url, headers, response);
            } catch (IOException e) {
                if (i >= tries) {
                    throw e;
                }
            }
        }
    }

    private static int request(URL url, List<Header> headers, HttpResponse response)
            throws IOException, JSONException, ParseException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        // Because the header is set by hand, HttpURLConnection leaves the body compressed, and the
        // code below unwraps it.
        conn.setRequestProperty("Accept-Encoding", "gzip");
        // Caller headers are set afterwards, so one can override Accept-Encoding.
        for (Header h : headers) {
            conn.setRequestProperty(h.getName(), h.getValue());
        }
        // getResponseCode is the call that connects and sends the request.
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            // Any other status, 304 Not Modified included, returns at once and leaves response
            // untouched.
            return status;
        }
        InputStream in = conn.getInputStream();
        String encoding = conn.getHeaderField("Content-Encoding");
        // Only a gzip Content-Encoding is unwrapped; any other body is read as it is.
        if (encoding != null && encoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the body in 4 KB chunks until read returns no more bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Closing the outer gzip stream also closes the connection stream it wraps.
        DuUtils.closeQuietly(in);

        // The whole body must be one JSON object with a responseHeader. Otherwise JSONException
        // propagates and is not retried.
        JSONObject body = new JSONObject(out.toString("UTF-8"));
        response.header = body.getJSONObject("responseHeader");
        // From here on, the returned status is the server's status from the body, not the HTTP
        // one. An HTTP 200 can therefore return, say, 404, with json left unset.
        status = response.header.getInt("status");
        if (status == HttpURLConnection.HTTP_OK) {
            response.json = body.getJSONObject("response");
            String date = conn.getHeaderField("Last-Modified");
            // An empty or missing Last-Modified header gives 0.
            response.lastModified = TextUtils.isEmpty(date) ? 0 : DuUtils.parseHttpDate(date).getTime();
        }
        return status;
    }
}
