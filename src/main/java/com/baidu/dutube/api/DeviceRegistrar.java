/*
 * Registers the device with the server through two requests that share the "/dutube/api/device"
 * path. RegisterDeviceRequest sends the registration id, and PushChannelRequest sends the push
 * channel id. Each is followed by the same IMEI, app version and time zone fields. onEvent maps
 * each request type to its own event class before calling execute. Both replies are read by
 * SimpleResultParser into a status code and an optional message.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ClientIds;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.Logger;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

public class DeviceRegistrar extends BaseMusicRequester {

    public static class RegisterDeviceRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();

        public RegisterDeviceRequest() {
            // Passes null where ArtistListRequest passes its CACHE_TAG, and true where it passes
            // forceRefresh.
            super(LanguageSettings.getLanguage(), null, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/device";
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getParams() {
            // Values are appended without URL encoding; for reg id "r1", IMEI "i1", version "2.0"
            // and zone UTC the result is "reg_id=r1&imei=i1&version=2.0&zoneid=UTC&zonename=UTC".
            TimeZone tz = TimeZone.getDefault();

            StringBuilder params = new StringBuilder();
            params.append("reg_id=").append(ClientIds.getRegId()).append("&");
            params.append("imei=").append(DeviceInfo.getImei(MainApplication.getInstance().getApplicationContext()));

            params.append("&version=").append(AppInfo.getVersionName());
            // getDisplayName(false, SHORT) gives the standard-time short name, even while daylight
            // saving is in effect.
            params.append("&zoneid=").append(tz.getID()).append("&zonename=")
                    .append(tz.getDisplayName(false, TimeZone.SHORT));
            
            return params.toString();
        }
    }

    public static class PushChannelRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new ResponseParsers.SimpleResultParser();

        public PushChannelRequest() {
            super(LanguageSettings.getLanguage(), null, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/device";
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            // Logs the built URL and then builds it again for the return value.
            Logger.log("dev","baidu_push = " + super.getUrl());
            return super.getUrl();
        }

        @Override
        protected String getParams() {
            TimeZone tz = TimeZone.getDefault();

            StringBuilder params = new StringBuilder();
            // Same query as RegisterDeviceRequest except that the first pair is "channelid" from
            // ClientIds.getChannelId() instead of "reg_id".
            params.append("channelid=").append(ClientIds.getChannelId()).append("&");
            params.append("imei=").append(DeviceInfo.getImei(MainApplication.getInstance().getApplicationContext()));

            params.append("&version=").append(AppInfo.getVersionName());
            params.append("&zoneid=").append(tz.getID()).append("&zonename=")
                    .append(tz.getDisplayName(false, TimeZone.SHORT));
            
            return params.toString();
        }
    }

    public static class RegisterDeviceEvent extends ResponseEvent {

        public RegisterDeviceEvent(NetworkRequest request, Boolean success,
                Object response) {
            super(request, success, response);
        }

    }
    public static class PushChannelEvent extends ResponseEvent {

        public PushChannelEvent(NetworkRequest request, Boolean success,
                Object response) {
            super(request, success, response);
        }

    }

    public DeviceRegistrar(EventBus eventBus, DiskLruCache config) {
        super(eventBus, config);
    }

    public void onEvent(RegisterDeviceRequest request) {
        execute(request, RegisterDeviceEvent.class);
    }

    public void onEvent(PushChannelRequest request) {
        execute(request, PushChannelEvent.class);
    }

}
