/*
 * Sends three kinds of calls: event logs, app version checks and user feedback. Each request class
 * posted on the EventBus reaches its own onEvent, which calls execute with the matching event
 * class; the requester itself has no disk cache. LogRequest builds its whole URL itself from the
 * API host, the page and action, and a device and app parameter string computed once per class. It
 * adds a URL-encoded JSON "extend" value carrying the current language plus caller extras.
 * AppVersionRequest sends no parameters, and FeedbackRequest sends the required content with an
 * optional extra.
 */
package com.baidu.dutube.api;

import android.content.Context;
import android.os.Build;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ClientIds;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscApi extends BaseMusicRequester {

    /**
     * LogRequest
     */
    public static class LogRequest extends NetworkRequest {
        final public String page;
        final public String action;
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();
        /**
         * Built once when the class is initialized, so language, network type, location and the
         * other values are those at first use; only "appla" in extend follows later language
         * changes. If encoding fails there, the field stays null.
         */
        private static String commonParams = buildCommonParams();
        /**
         * Caller-supplied key/value pairs merged into the extend JSON; null or empty adds only the
         * language.
         */
        private HashMap<String, String> extras;

        public LogRequest(Object caller, Object user, String page, String action,
                HashMap<String, String> extras) {
            // Passes true in the slot ArtistListRequest uses for forceRefresh.
            super(caller, user, true, PARSER);

            // Rejects a null page or action before any field is set; extras may be null.
            if (page == null || action == null) {
                throw new IllegalArgumentException("page and action cannot be null");
            }

            this.page = page;
            this.action = action;

            this.cacheable = false;

            this.extras = extras;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/log";
        }

        @Override
        protected String getParams() {
            // For page "home" and action "play" the result looks like
            // "page=home&action=play&la=...&os=19&extend=...": commonParams ends with no "&", and
            // appendExtend adds its own leading one.
            StringBuilder params = new StringBuilder();
            String s = null;
            try {
                params.append("page=").append(URLEncoder.encode(page, "utf-8")).append("&");
                params.append("action=").append(URLEncoder.encode(action, "utf-8")).append("&");
                params.append(commonParams);
                appendExtend(params, extras);
                s = params.toString();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Stays null if URL encoding throws.
            return s;
        }
        
        @Override
        protected boolean needsEnv() {
            return false;
        }

        @Override
        public String getUrl() {
            // Bypasses the inherited getUrl and repeats the getParams layout after "?"; needsEnv
            // returns false for this request.
            StringBuilder url = new StringBuilder(ApiPaths.getApiHost());
            try {
                url.append(getApiPath()).append("?page=")
                .append(URLEncoder.encode(page, "utf-8")).append("&action=")
                .append(URLEncoder.encode(action, "utf-8")).append("&");

                url.append(commonParams);

                appendExtend(url, extras);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String _url = url.toString();
            Logger.log("dev","log = " + _url);
            return _url;
        }

        /**
         * Puts "appla" first and then every extras entry, so an extras key "appla" replaces the
         * language; extras {"vid":"12"} with language "en" yield a JSON object with appla "en" and
         * vid "12", URL-encoded after "&extend=".
         */
        private void appendExtend(StringBuilder params, HashMap<String, String> extras) {
            JSONObject extend = new JSONObject();
            try {
                extend.put("appla", LanguageSettings.getLanguage());
                if(extras != null&&extras.size()>0){
                    Iterator<String> it = extras.keySet().iterator();
                    while(it.hasNext()){
                        String key = it.next();
                        String value = extras.get(key);
                        extend.put(key,value);
                    }
                }

                params.append("&").append("extend=")
                        .append(URLEncoder.encode(extend.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private static String buildCommonParams() {
            String loString = null;
            Context context = MainApplication.getInstance().getApplicationContext();
            try {
                StringBuilder buf = new StringBuilder();
                // Pairs go in the order la, mac, network, tn, carrier, version, imei, lo,
                // utm_source, os, each value URL-encoded.
                appendParam(buf, "la",LanguageSettings.getLanguage() , false);
                appendParam(buf, "mac", DeviceInfo.getMac(context), false);
                appendParam(buf, "network", DeviceInfo.getNetworkType(context), false);
                appendParam(buf, "tn", DeviceInfo.getTn(context), false);
                appendParam(buf, "carrier", DeviceInfo.getCarrier(context), false);
                appendParam(buf, "version", AppInfo.getVersionName(), false);
                appendParam(buf, "imei", DeviceInfo.getImei(context), false);
                DeviceInfo.getLocation(context);
                appendParam(buf, "lo", DeviceInfo.getLocation(context), false);
                appendParam(buf, "utm_source", ClientIds.getUtmSource(), false);
                appendParam(buf, "os", String.valueOf(Build.VERSION.SDK_INT), true);
                loString = buf.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return loString;
        }

        /**
         * Only the last pair, "os", passes true, so the built string ends without "&"; every other
         * pair ends with one.
         */
        private static void appendParam(StringBuilder buf, String paramName, String value,
                boolean appendsLine) throws UnsupportedEncodingException {
            if (appendsLine) {
                buf.append(paramName).append("=").append(URLEncoder.encode(value, "utf-8"));
            } else {
                buf.append(paramName).append("=").append(URLEncoder.encode(value, "utf-8"))
                        .append("&");
            }
        }
    }
    
    
    
    public static class AppVersionRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new ResponseParsers.AppVersionParser();

        public AppVersionRequest(Object caller, Object user) {
            super(caller, user, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/appversion";
        }

        @Override
        protected String getParams() {
            return "";
        }

    }

    public static class LogEvent extends ResponseEvent {
        public LogEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }

    }
    
    public static class AppVersionEvent extends ResponseEvent {
        public AppVersionEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public static class FeedbackRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();

        public final String content;
        public final String extra;

        public FeedbackRequest(Object caller, Object user, String content, String extra) {
            super(caller, user, true, PARSER);

            // Rejects null or empty content; extra is optional.
            if (content == null || content.length() == 0) {
                throw new IllegalArgumentException("Content cannot be empty");
            }

            this.content = content;
            this.extra = extra;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/feedback";
        }

        @Override
        protected String getParams() {
            StringBuilder params = new StringBuilder();

            try {
                // Both values are URL-encoded; content "hi there" with a null extra gives
                // "content=hi+there".
                params.append("content=").append(URLEncoder.encode(content, "utf-8"));
                if (extra != null) {
                    params.append("&extra=").append(URLEncoder.encode(extra, "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return params.toString();
        }
    }

    public static class FeedbackEvent extends ResponseEvent {
        public FeedbackEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    /**
     * Unlike the other requesters, this one is built without a disk cache.
     */
    public MiscApi(EventBus eventBus) {
        super(eventBus, null);
    }

    /**
     * Log, version and feedback requests each get their own event type, so subscribers tell the
     * replies apart by class.
     */
    public void onEvent(LogRequest request) {
        execute(request, LogEvent.class);
    }

    public void onEvent(AppVersionRequest request) {
        execute(request, AppVersionEvent.class);
    }

    public void onEvent(FeedbackRequest request) {
        execute(request, FeedbackEvent.class);
    }

}
