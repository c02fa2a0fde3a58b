/*
 * Turns a NetworkRequest into a posted ResponseEvent. It first tries a disk-cached JSON body and
 * otherwise issues a Volley GET. Subclasses receive their own request type in an onEvent method
 * and pass it to execute together with the event class to build. execute asks the request for its
 * cache key, URL and parser, and createEvent builds the event through reflection on a
 * (NetworkRequest, Boolean, Object) constructor. NetworkRequest builds each URL from the API host,
 * the path, the language, its own params, and shared lo and env values that are computed once per
 * class load.
 */
package com.baidu.dutube.api;

import android.content.Context;
import android.os.Build;

import com.jakewharton.disklrucache.DiskLruCache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.event.BaseEventBusClient;
import com.baidu.dutube.event.BaseResponseEvent;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** 音乐Tab 请求基类 */
public abstract class BaseMusicRequester extends BaseEventBusClient {

	/**
	 * Disk cache used for the cache read in execute and for removing entries that fail to parse.
	 * It may be null, in which case the cache read is skipped.
	 */
	protected final DiskLruCache config;

    public BaseMusicRequester(EventBus bus, DiskLruCache config) {
        super(bus);
        this.config = config;
    }

	/**
	 * A null cache key skips the cache entirely. Otherwise the cache is read when the caller did
	 * not ask for a refresh, or when no network is available even though it did. A cached body
	 * that parses is posted, and the method returns before any network call.
	 */
	protected void execute(NetworkRequest request, Class<? extends ResponseEvent> responseClass) {
        final String cacheKey = request.getCacheKey();

        if (cacheKey != null) {
            if (!request.forceRefresh || !NetworkUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                if (config != null) {
                    JSONObject cacheObject = (JSONObject) ResponseCache.get(cacheKey, 1, config);
                    if (cacheObject != null) {
                        // The cached body goes through the same parser as a network response, so
                        // the posted event has the same shape either way.
                        ResponseEvent event = parseAndCreateEvent(request, true, cacheObject,
                                responseClass);
                        if (event.success) {
                            post(event);
                            return;
                        } else {
                            // A cached body that fails to parse is passed to config.remove with its
                            // key, and the request then falls through to the network.
                            try {
                                config.remove(cacheKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // From here on the request is flagged as force-refresh. If the same object is passed to
        // execute again, it reads the cache only when the network is down.
        request.setForceRefresh(true);

        // GET with an empty body string. Both listeners receive this requester, the request and
        // the event class, so the network outcome is posted as the same event type.
        JsonObjectRequest volleyRequest = new JsonObjectRequest(
                Request.Method.GET,
                request.getUrl(),
                "",
                new ApiSuccessListener(this, request, responseClass),
                new ApiErrorListener(this, request, responseClass)
        );
        // The tag is what onEvent(CancelRequestEvent) matches against when cancelling.
        volleyRequest.setTag(request.tag);
        // Volley adds timeout times multiplier on each retry, so the first try and the three
        // retries time out at 10 s, 20 s, 40 s and 80 s.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0F));
        MediaCacheManager.getInstance().addRequest(volleyRequest);
    }

	/**
	 * The outcome depends only on the parser's result. Null gives a failed event whose data is the
	 * string "Parse error"; anything else gives a successful event carrying the parsed object.
	 */
	protected ResponseEvent parseAndCreateEvent(NetworkRequest request, boolean success,
            JSONObject jsonObject, Class<? extends ResponseEvent> responseClass) {
        Object data = request.parser.parse(jsonObject);
        if (data == null) {
            return createEvent(request, false, "Parse error", responseClass);
        } else {
            return createEvent(request, data != null, data, responseClass);
        }
    }

	/**
	 * Looks up the public (NetworkRequest, Boolean, Object) constructor on responseClass and
	 * invokes it, with the boolean boxed to match the Boolean parameter. Any reflection failure
	 * becomes an IllegalArgumentException. With a null responseClass the lookup itself throws, and
	 * the message tells subclasses to override this method instead.
	 */
	protected ResponseEvent createEvent(NetworkRequest request, boolean success, Object data,
            Class<? extends ResponseEvent> responseClass) {
        try {
            Constructor<? extends ResponseEvent> constructor =
                    responseClass.getConstructor(NetworkRequest.class, Boolean.class, Object.class);
            return constructor.newInstance(request, success, data);
        } catch (Exception e) {
            if (responseClass == null) {
                throw new IllegalArgumentException(
                        "If responseClass is null, you must override this function");
            }
            e.printStackTrace();
            throw new IllegalArgumentException(
                    responseClass.getName() + " must define the "
                            + "constructor with arguments "
                            + "NetworkRequestEvent"
                            + ", Boolean, Object");
        }
    }

	/**
	 * Stores the JSON body under the request's cache key as a Json entry. A null cache or a null
	 * body does nothing.
	 */
	static void cacheResponse(NetworkRequest request, JSONObject object, DiskLruCache config) {
        if (config == null || object == null) {
            return;
        }
        ResponseCache.put(request.getCacheKey(), object,
                ResponseCache.Entry.Type.Json, config);
    }

	/**
	 * Cancels every queued Volley request whose tag equals the event's tag.
	 */
	public void onEvent(CancelRequestEvent cancelEvent) {
        MediaCacheManager.getInstance().getRequestQueue().cancelAll(cancelEvent.tag);
    }

	/**
	 * Path prefix shared by the music endpoints; getUrl places the path right after the API host.
	 */
	protected static final String API_PREFIX = "/dutube/api";

    public static final String API_MUSIC = API_PREFIX + "/music";
    
    public static final String API_MUSIC_LIST = API_PREFIX + "/musiclist";

    /**
     * Page size the playlist request passes to its superclass when a caller gives a type and an
     * offset.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Status code the parsers treat as success.
     */
    protected static final int CODE_OK = 0;

	/**
	 * Posted on the bus to cancel in-flight requests. A null tag is refused at construction.
	 */
	public static class CancelRequestEvent {

        public final Object tag;

        public CancelRequestEvent(Object tag) {
            if (tag == null) {
                throw new IllegalArgumentException("Tag cannot be null");
            }
            this.tag = tag;
        }

    }

    /**
     * 基类的事件
     * @see BaseMusicRequester.ResponseEvent
     * @see MusicTabRequester.MusicTabEvent
     * @see MusicListRequester.MusicListEvent
     * @see MusicPlaylistRequester.MusicPlaylistEvent
     */
	public static class ResponseEvent extends BaseResponseEvent {

        /**
         * The parsed result on success, or the "Parse error" string when the parser returned null.
         */
        public final Object data;

        public ResponseEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success);
            this.data = data;
        }

    }

	/**
     * 所有的http请求的基类
     * @see MusicTabRequester.MusicTabRequest
     * @see MusicListRequester.MusicListRequest
     * @see MusicPlaylistRequester.MusicPlaylistRequest
     */
	public static abstract class NetworkRequest extends BaseEventBusClient.BaseRequestEvent {

        /**
         * Computed once when NetworkRequest is loaded, so the location read at that moment is
         * reused in every later URL.
         */
        private static final String LO_PARAM = buildLoParam();

        /**
         * Also computed once at class load, so later changes in network type or carrier are not
         * reflected.
         */
        protected static final String ENV_PARAM = buildEnvParam();

        /**
         * Raw location value, set as a side effect of building LO_PARAM.
         */
        protected static String loValue;

        /**
         * A cache key must be 1 to 64 characters of lowercase letters, digits, underscores or
         * hyphens. The getCacheKey implementations return null for anything else, which turns
         * caching off for that request.
         */
        static final Pattern NAME_PATTERN = Pattern.compile("[a-z0-9_-]{1,64}");

        /**
         * Not final, because execute sets it to true before the network call.
         */
        public boolean forceRefresh;

        public final ResponseParser parser;

        public NetworkRequest(Object param, Object tag, boolean forceRefresh,
                ResponseParser parser) {
            super(tag, true, param);
            this.forceRefresh = forceRefresh;
            this.parser = parser;

            // A null parser fails construction here rather than later in parseAndCreateEvent.
            if (this.parser == null) {
                throw new IllegalArgumentException("Parser cannot be null");
            }
        }

    	public void setForceRefresh(boolean refresh) {
            forceRefresh = refresh;
        }

    	/**
    	 * The default of null means requests that do not override this are never cached.
    	 */
    	public String getCacheKey() {
            return null;
        }

    	public boolean isValidKey(String key) {
            return NAME_PATTERN.matcher(key).matches();
        }

    	/** 各个具体请求的参数（除了公共参数以外的） */
    	protected String getParams() {
            return "";
        }

    	protected abstract String getApiPath();

        protected boolean needsEnv() {
            return true;
        }

    	/** 拼接Url，并对公共参数的处理 */
    	public String getUrl() {
            StringBuilder sb = new StringBuilder(ApiPaths.getApiHost());
            sb.append(getApiPath()).append("?").append("la=").append(LanguageSettings.getLanguage());
            sb.append("&").append(getParams());
            sb.append("&").append(LO_PARAM);

            if (needsEnv()) {
                sb.append("&").append("env=").append(ENV_PARAM);
            }

            Logger.debug("jdoe", "url:" + sb.toString());
            return sb.toString();
        }

    	/**
    	 * Reads the location through the application context, so the application instance must
    	 * exist before NetworkRequest is first used.
    	 */
    	private static String buildLoParam() {
            Context context = MainApplication.getInstance().getApplicationContext();
            loValue = DeviceInfo.getLocation(context);
            return "lo=" + loValue;
        }

    	/**
    	 * env is seven segments joined by '-': app version, model, brand, carrier,
    	 * AppInfo.getInstallId(), network type and SDK level.
    	 */
    	private static String buildEnvParam() {
            Context context = MainApplication.getInstance().getApplicationContext();
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceInfo.getAppVersion(context)).append("-");
            builder.append(escapeSegment(DeviceInfo.getModel(context))).append("-");
            builder.append(escapeSegment(DeviceInfo.getBrand(context))).append("-");
            builder.append(escapeSegment(DeviceInfo.getCarrier(context))).append("-");
            builder.append(AppInfo.getInstallId()).append("-");
            builder.append(DeviceInfo.getNetworkType(context)).append("-");
            builder.append(Build.VERSION.SDK_INT);
            return builder.toString();
        }

    	/**
    	 * Hyphens become underscores so that a value cannot add segments to the hyphen-joined env
    	 * string, and percent signs become %25. For example, "SM-G900" becomes "SM_G900".
    	 */
    	protected static String escapeSegment(String param) {
            return param.replaceAll("%", "%25").replaceAll("-", "_");
        }
    }

    /**
     * Contract for turning a response object into event data. The key constants name top-level
     * fields of the JSON responses, and a null result from parse makes the requester post a failed
     * event.
     */
    public interface ResponseParser {
    	String KEY_CODE = "code";
    	/** 包含错误信息 */
    	String KEY_ERRMSG = "errmsg";
        String KEY_DATA = "data";
        String KEY_AD = "ad";
        String KEY_BANNER = "banner";

        String KEY_TYPE = "type";
        String KEY_SHOW = "show";

        /** 开始解析 */
        void onParseStart(Object object);

        /** 解析 */
        Object parse(Object object);

        /** 结束解析 */
        void onParseEnd(Object object);
    }

}
