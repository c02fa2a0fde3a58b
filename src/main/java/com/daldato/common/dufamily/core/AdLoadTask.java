/*
 * Builds one ad-slot request when it is constructed and sends it when it is run. The constructor
 * adds sid, slot type, page size and page number 1 to the common parameters and stores the
 * finished url. run() hands that url to ToolboxRequestHelper along with a WallResponseHandler
 * built from this task. Because the handler gets the whole task, the cache entry, cache key and
 * callback travel with the request and are not passed on their own.
 */
package com.daldato.common.dufamily.core;

import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.ToolboxRequestHelper;
import com.daldato.common.dufamily.core.data.AdModel;
import com.daldato.common.dufamily.core.helper.AdCallback;
import com.daldato.common.dufamily.core.helper.ParamBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Requests one slot from the ad server; WallResponseHandler handles the reply.
 */
class AdLoadTask implements Runnable {
    /**
     * Fields are package-private so that the WallResponseHandler holding this task can read them.
     */
    final AdDataManager adDataManager;
    final String license;
    final int sid;
    final String sType;
    /** The request url and the cache key its reply is stored under. */
    final String url;
    final String cacheKey;
    final AdDataManager.CacheEntry cache;
    final AdCallback<AdModel> callback;

    AdLoadTask(AdDataManager adDataManager, String license, int pageSize, int sid, String sType,
            String baseUrl, AdDataManager.CacheEntry cache, String key, AdCallback<AdModel> callback) {
        this.adDataManager = adDataManager;
        this.license = license;
        this.sid = sid;
        this.sType = sType;
        this.cache = cache;
        this.cacheKey = key;
        this.callback = callback;
        List<NameValuePair> params = ParamBuilder.buildParams(adDataManager.context, license);
        params.add(new BasicNameValuePair(AdDataManager.PARAM_SID, String.valueOf(sid)));
        params.add(new BasicNameValuePair(AdDataManager.PARAM_SLOT_TYPE, sType));
        params.add(new BasicNameValuePair(AdDataManager.PARAM_PAGE_SIZE, String.valueOf(pageSize)));
        params.add(new BasicNameValuePair(AdDataManager.PARAM_PAGE_NUMBER, "1"));
        // The encoded query is appended to baseUrl as is, so baseUrl must already end where a
        // query can begin, e.g. with "?". Only page 1 is ever requested.
        url = baseUrl + URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public void run() {
        // If-Modified-Since only helps while the cached copy is there to replay.
        long modifiedSince = cache.data == null ? 0
                : DuPreferences.getSlotLastModified(adDataManager.context, sid);
        WallResponseHandler handler = new WallResponseHandler(this);
        try {
            ToolboxRequestHelper.getProject(modifiedSince, new URL(url), handler);
        } catch (MalformedURLException e) {
            // A malformed url goes down the handler's error path, like a network failure, instead
            // of escaping run().
            handler.onError(e, null);
        }
    }
}
