/*
 * A singleton that loads ad lists and keeps two SQLite tables: a key/value cache of ad responses
 * and a per-package store of app cards. loadAds chooses the source. Without a network it serves
 * the cached response, or the bundled asset list if no network load has succeeded yet. With a
 * network it hands an AdLoadTask to the shared pool. Opening the manager deletes cache rows older
 * than two hours, and app cards expire after a day. requestData performs the GET, gunzips the body
 * when the server says it is gzipped, and unwraps the responseHeader/response envelope.
 */
package com.daldato.common.dufamily.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.ThreadPoolManager;
import com.daldato.common.dufamily.core.data.AdModel;
import com.daldato.common.dufamily.core.helper.AdCallback;
import com.daldato.common.dufamily.core.helper.ToolboxCacheSQLite;
import com.daldato.common.dufamily.core.ui.AdItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataManager {
    static final String TAG = "DuFamilyDataManager";
    public static final int ERROR_CODE_UNKNOWN = -1001;

    /**
     * Used only as the connect timeout in requestData; no read timeout is set here.
     */
    static final int TIMEOUT_MS = 20000;

    public static final String PARAM_SID = "sid";
    public static final String PARAM_SLOT_TYPE = "sType";
    public static final String DEFAULT_PAGE_SIZE = "20";
    public static final String PARAM_PAGE_SIZE = "ps";
    public static final String PARAM_PAGE_NUMBER = "pn";
    public static final String PARAM_PRO_ID = "pro_id";
    public static final String PARAM_TAB_ID = "tab_id";
    public static final String PARAM_MG_ID = "mg_id";
    public static final String PARAM_MG_TYPE = "mg_type";
    public static final String PARAM_BANNER_ID = "banner_id";
    public static final String PARAM_SPMG_ID = "spmg_id";

    /**
     * Two hours, compared against the ts column when the database is opened.
     */
    public static final long CACHE_EXPIRE_MS = 2 * 60 * 60 * 1000;

    public static final String PARAM_PROJECT = "project";

    private static final String PROD_URL = "http://api.adserver.example/adunion/slot/getDlAd?";

    private static final String SANDBOX_URL = "http://sandbox.adserver.example:8124/adunion/slot/getDlAd?";

    /**
     * Stays on the sandbox endpoint until setEnvironment("prod") is called.
     */
    private static String baseUrl = SANDBOX_URL;
    
    private static final String NATIVE_KEY_PREFIX = "native_";

    public static String PROJECT_TOOLBOX = "toolbox";
    public static String PROJECT_NATIVE = "native";
    public static String PROJECT_COINSWALL = "coinswall";
    public static String PROJECT_DIRECTFLOW = "directflow";

    /**
     * Unknown values leave baseUrl unchanged, and "dev" and "test" both choose the sandbox. The
     * change affects only loads started after the call, because loadNativeAds passes the value
     * current at that moment.
     */
    public static void setEnvironment(String env) {
        if ("prod".equals(env)) {
            baseUrl = PROD_URL;
        } else if ("dev".equals(env)) {
            baseUrl = SANDBOX_URL;
        } else if ("test".equals(env)) {
            baseUrl = SANDBOX_URL;
        }
    }

    private static AdDataManager instance;

    private SQLiteDatabase database;
    Context context;

    /**
     * Keeps the application context, so the singleton holds no activity. The context from the
     * first call is used for the life of the process.
     */
    public synchronized static AdDataManager getInstance(Context cxt) {

        if (instance == null) {
            instance = new AdDataManager(cxt.getApplicationContext());
        }

        return instance;
    }

    private AdDataManager(Context cxt) {
        this.context = cxt;
        openAndCleanCache(cxt);
    }

    /**
     * Runs on the thread that constructs the manager, so the first getInstance call opens the
     * database and deletes rows on that thread.
     */
    private void openAndCleanCache(Context cxt) {
        ToolboxCacheSQLite helper = new ToolboxCacheSQLite(cxt);
        database = helper.getWritableDatabase();

        // Example: at a current time of 10,000,000,000 ms, rows with ts below 9,992,800,000 are
        // removed.
        long expire = System.currentTimeMillis() - CACHE_EXPIRE_MS;
        String[] whereArgs = {
                String.valueOf(expire)
        };
        database.delete("cache", "ts<?", whereArgs);
    }

    /**
     * onStart always runs first, on the caller's thread. The cache key joins prefix, license, slot
     * type, sid and page size; for sid 5 and size 20 it is "native_" + license + "_native_5_20".
     */
    private void loadAds(int sid, String slotType, int pageSize, String baseUrl,
            final String prefix, final AdCallback<AdModel> callback, boolean useCache) {
        callback.onStart();

        String license = DuPreferences.getLicense(context);
        String key = prefix + license + "_" + slotType + "_" + sid + "_" + pageSize;

        // When useCache is false the entry is empty, so the offline path finds no data and the
        // network task receives an empty entry.
        final CacheEntry entry = useCache ? queryCache(key) : new CacheEntry();

        if (!DuUtils.isNetworkAvailable(context)) {
            // Offline and nothing fetched from the network yet: fall back to the bundled list
            if (!DuPreferences.isGotDataFromNet(context)) {
                String text = AssetCache.readAssetText(context, AssetCache.LIST_DATA_PATH);

                DuLog.logInfo(TAG, " load data from asset cache --------: " + AssetCache.LIST_DATA_PATH);

                try {
                    JSONObject textjson = new JSONObject(text);
                    JSONObject data =  textjson.getJSONObject("response").getJSONObject("datas");

                    DuLog.logInfo(TAG," load data from asset cache --------data: " + data+", DufController.mListSid="+DufController.listId+", sid="+sid);
                    
                    // The bundled list is served only when sid equals DufController.listId. It is
                    // reported with status -1, and the model gets 9999 in place of the sid. Any
                    // other sid, or a JSON error, falls through to ERROR_NO_NETWORK.
                    if(DufController.listId == sid){
                        AdModel adModel = new AdModel(license, 9999, slotType, data);
                        callback.onSuccess(-1, adModel);
                        
                        DuLog.logInfo(TAG," load data from asset cache success -------- adModel= "+adModel+", adModel.list="+adModel.list);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    
                    DuLog.logInfo(TAG," error parse json from file: " + AssetCache.LIST_DATA_PATH);
                }

                callback.onFailure(ResponseCallback.ERROR_NO_NETWORK, "No Network!");
            } else {
                // Serves the cached text without checking its ts. If that text fails to parse,
                // only the stack trace is printed and neither callback runs.
                if (entry != null && entry.data != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(entry.data);

                        JSONObject data = json.getJSONObject("datas");

                        callback.onSuccess(HttpURLConnection.HTTP_OK, new AdModel(license, sid, slotType, data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onFailure(ResponseCallback.ERROR_NO_NETWORK, "No Network!");
                }
            }

        } else {

            // With a network, the load runs on the shared pool, and the cache key and the entry
            // read above are handed to the task.
            AdLoadTask loadTask = new AdLoadTask(this,license, pageSize, sid, slotType, baseUrl, entry, key, callback);
            
            ThreadPoolManager.getInstance().execute(loadTask);
        }

    }

    public void loadNativeAds(int sid, int size, AdCallback<AdModel> callback, boolean useCache) {
        loadAds(sid, AdDataManager.PROJECT_NATIVE, size, baseUrl, AdDataManager.NATIVE_KEY_PREFIX,
                callback, useCache);
    }

    
    /**
     * Same as the four-argument form, with the cache turned on.
     */
    public void loadNativeAds(int sid, int size, AdCallback<AdModel> callback) {
        loadAds(sid, AdDataManager.PROJECT_NATIVE, size, baseUrl, AdDataManager.NATIVE_KEY_PREFIX,
                callback, true);
    }


    /**
     * Always returns an entry with its key set. When no row matches, data stays null and timestamp
     * stays 0.
     */
    CacheEntry queryCache(String key) {
        String[] columns = {
                "data",
                "ts"
        };
        String[] args = {
                key
        };
        Cursor cursor = database.query("cache", columns, "key=?", args, null, null, null);
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        if (cursor.moveToFirst()) {
            entry.data = cursor.getString(0);
            entry.timestamp = cursor.getLong(1);
        }

        cursor.close();
        return entry;
    }

    /**
     * Updates the row for the key and inserts only when no row was changed, so a key keeps a
     * single row as long as writes go through this method.
     */
    void saveCache(CacheEntry entry) {
        ContentValues cv = new ContentValues(4);
        cv.put("key", entry.key);
        cv.put("data", entry.data);
        cv.put("ts", entry.timestamp);
        String[] args = {
                entry.key
        };
        final int n = database.update("cache", cv, "key=?", args);
        if (n < 1) {
            database.insert("cache", null, cv);
        }
    }

    /**
     * New rows get status 0. An update leaves the existing status alone, so a card marked as shown
     * stays shown while its ctime and data are refreshed. Cards with no package name are ignored.
     */
    public void saveAppCard(AdItem card) {
        if (card == null || TextUtils.isEmpty(card.getPackageName())) {
            return;
        }

        try {
            ContentValues cv = new ContentValues(5);
            cv.put("pkgName", card.getPackageName());
            cv.put("ctime", System.currentTimeMillis());
            cv.put("cdata", AdItem.toJson(card).toString());

            String[] args = {
                card.getPackageName()
            };
            int ret = database.update("tbvc", cv, "pkgName=?", args);
            if (ret == 0) {
                cv.put("status", 0);
                database.insert("tbvc", null, cv);
            }
        } catch (JSONException e) {
            if (DuLog.isEnabled()) {
                DuLog.logDebugWithThrowable(TAG, "decode failed: ", e);
            }
        }
    }

    public AdItem getAppCard(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        AdItem card = null;

        String[] columns = {
                "cdata",
                "ctime"
        };
        // Returns only cards saved within the last 24 hours (86,400,000 ms).
        String expire = String.valueOf(System.currentTimeMillis() - 86400000L);
        String[] args = {
                packageName, expire
        };
        Cursor cursor = database.query("tbvc", columns, "pkgName=? AND ctime>= ?", args,
                null, null, null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            try {
                card = AdItem.fromJson(new JSONObject(data));
            } catch (JSONException e) {
                if (DuLog.isEnabled()) {
                    DuLog.logDebugWithThrowable(TAG, "decode failed: ", e);
                }
            }
        }

        cursor.close();

        // Deletes every expired card on each lookup, not only the one asked for; this runs after
        // the read.
        clearExpiredAppCards();
        return card;
    }

    public void clearExpiredAppCards() {
        String expire = Long.toString(System.currentTimeMillis() - 86400000L);
        String[] whereArgs = {
                expire
        };
        database.delete("tbvc", "ctime<?", whereArgs);
    }

    /**
     * Sets status 1 on the row for the package; changes nothing when no card is stored.
     */
    public void markAppCardShown(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        ContentValues cv = new ContentValues(1);
        cv.put("status", 1);
        String[] whereArgs = {
                packageName
        };
        database.update("tbvc", cv, "pkgName=?", whereArgs);
    }

    public void removeAppCard(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String[] whereArgs = {
                packageName
        };
        database.delete("tbvc", "pkgName=?", whereArgs);
    }

    /**
     * Holds one parsed response. header is the responseHeader object, and data is the response
     * object, filled only when the header status is 200. lastModified is the Last-Modified time in
     * ms, or 0.
     */
    static class FetchResult {
        public static final String NETWORK_FAIL = "NETWORK_FAIL";

        public JSONObject data;

        public JSONObject header;
        public long lastModified;

        public String getMessage() {
            // NETWORK_FAIL means no header was parsed, for example after an HTTP error status or a
            // 304.
            return (header == null) ? NETWORK_FAIL : header.optString("msg");
        }
    }

    /**
     * One cache row: data is the raw response JSON text, and timestamp is the ts column.
     */
    static class CacheEntry {
        public String key;
        public String data;
        public long timestamp;
    }

    /**
     * A do-nothing callback that subclasses override as needed. The negative codes mark local
     * failures and never clash with HTTP statuses.
     */
    static class ResponseCallback {
        public static final int STATUS_OK = 200;

        public static final int ERROR_IO = -1;
        public static final int ERROR_NO_NETWORK = -2;
        public static final int ERROR_PARSE = -3;
        public static final int ERROR_SERVER = -4;

        public void onSuccess(int status, JSONObject datas) {
        }

        public void onFailure(int status, String message) {
        }
    }

    /**
     * Returns at once; FetchTask runs on the shared pool and reports to the callback.
     */
    public static void fetchProjectData(String url, ResponseCallback callback) {

        ThreadPoolManager.getInstance().execute(new FetchTask(url, callback));
    }


    /**
     * Returns the HTTP status when it is neither 200 nor 304, and returns 304 without reading a
     * body. For 200 it returns the status field of the JSON responseHeader, which can differ from
     * the HTTP code.
     */
    static int requestData(String url, FetchResult result) throws IOException, JSONException,
            ParseException {

        InputStream in = null;
        HttpURLConnection httpConn = (HttpURLConnection) (new URL(url).openConnection());
        httpConn.setRequestMethod("GET");
        httpConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        httpConn.setRequestProperty("Content-Encoding", "gzip");
        httpConn.setConnectTimeout(TIMEOUT_MS);

        int httpRet = httpConn.getResponseCode();
        if ((httpRet != HttpURLConnection.HTTP_OK)
                && (httpRet != HttpURLConnection.HTTP_NOT_MODIFIED)) {
            return httpRet;
        }

        int retCode;
        if (httpRet == HttpURLConnection.HTTP_NOT_MODIFIED) {
            retCode = HttpURLConnection.HTTP_NOT_MODIFIED;
        } else {
            String encoding = httpConn.getHeaderField("Content-Encoding");
            // Uses a substring match, so a value such as "x-gzip" also turns on decompression.
            boolean isZip = (null != encoding) && (-1 != encoding.indexOf("gzip"));

            in = httpConn.getInputStream();
            if (isZip) {
                in = new GZIPInputStream(in);
            }

            // Decodes the body as UTF-8, reading 4096 characters at a time into a buffer that
            // grows as needed.
            Reader reader = new InputStreamReader(in, "UTF-8");
            CharArrayBuffer buffer = new CharArrayBuffer(1024);
            char[] tmp = new char[4096];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }

            // Closing the reader also closes the wrapped gzip stream and the connection's input
            // stream.
            DuUtils.closeQuietly(reader);

            final String body = buffer.toString();
            JSONObject response = new JSONObject(body);

            result.header = response.getJSONObject("responseHeader");
            // Throws JSONException when the envelope lacks responseHeader or its status, and the
            // exception goes to the caller.
            retCode = result.header.getInt("status");

            if (retCode == HttpURLConnection.HTTP_OK) {
                result.data = response.getJSONObject("response");
                result.lastModified = parseLastModified(httpConn);
            }
        }

        return retCode;
    }

    /**
     * Returns 0 when the header is missing; a header that is present but malformed throws
     * ParseException.
     */
    static long parseLastModified(HttpURLConnection conn) throws ParseException {
        String date = conn.getHeaderField("Last-Modified");
        return TextUtils.isEmpty(date) ? 0 : DuUtils.parseHttpDate(date).getTime();
    }

    /**
     * Turns a millisecond timestamp into the header value; a value of 0 gives the epoch date.
     */
    static Header buildIfModifiedSinceHeader(long lastModified) {
        return new BasicHeader("If-Modified-Since",
                DuUtils.formatHttpDate(new Date(lastModified)));
    }

}
