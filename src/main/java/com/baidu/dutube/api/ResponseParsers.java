/*
 * Holds the shared response parsers used by the device, log, feedback and version requests.
 * SimpleResultParser reads only the status fields. AppVersionParser also reads the update details
 * under "data" when the code is zero.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.SimpleResult;
import com.baidu.dutube.data.model.AppVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collections of ResponseParser.
 */
public class ResponseParsers {

    /**
     * Reads only code and an optional errmsg into a SimpleResult. Here errmsg is taken whatever the
     * code. Throws on non-JSONObject input and returns null when "code" is missing.
     */
    public static class SimpleResultParser implements BaseMusicRequester.ResponseParser {

        @Override
        public Object parse(Object response) {
            SimpleResult result = new SimpleResult();

            if (response == null || !(response instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + response);
            }
            JSONObject data = (JSONObject) response;
            try {
                result.code = data.getInt("code");
                if(data.has("errmsg")){
                    result.errorMessage = data.getString("errmsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();

                result = null;
            }

            return result;
        }

        @Override
        public void onParseStart(Object response) {
        }

        @Override
        public void onParseEnd(Object response) {
        }
    }

    /**
     * Fills an AppVersionInfo with update info. Throws on non-JSONObject input and returns null on any
     * JSONException.
     */
    public static class AppVersionParser implements BaseMusicRequester.ResponseParser {

        @Override
        public void onParseStart(Object response) {
        }

        @Override
        public void onParseEnd(Object response) {
        }

        @Override
        public Object parse(Object response) {
            AppVersionInfo versionInfo = new AppVersionInfo();

            if (response == null || !(response instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + response);
            }
            JSONObject resJson = (JSONObject) response;
            try {
                versionInfo.code = resJson.getInt("code");
                
                // Only code 0 reads "data"; if "data" is absent, the URL, description, version and
                // version number stay unset.
                if(versionInfo.code == 0){
                    if(resJson.has("data")){
                        // "data" is looked up once per field; "url", "description", "version" and
                        // "version_no" must all be present, or the whole result is null.
                        versionInfo.url = resJson.getJSONObject("data").getString("url");
                        versionInfo.description = resJson.getJSONObject("data").getString("description");
                        versionInfo.version = resJson.getJSONObject("data").getString("version");
                        versionInfo.versionNo = resJson.getJSONObject("data").getString("version_no");
                    }
                }else{
                    // A non-zero code requires "errmsg"; without it getString throws and the
                    // result is null.
                    versionInfo.errorMessage = resJson.getString("errmsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();

                versionInfo = null;
            }

            return versionInfo;
        }

    }
}
