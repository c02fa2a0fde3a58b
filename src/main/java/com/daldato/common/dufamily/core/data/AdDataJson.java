/*
 * Converts between AdData and a JSON object with short keys (pkg, desc, btn, ls, stype and
 * others). Both methods use the same key names, so an ad written by toJson reads back through
 * fromJson.
 */
package com.daldato.common.dufamily.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON form of an ad, as the server sends it and as app cards store it.
 */
public class AdDataJson {

    public static AdData fromJson(JSONObject json) {
        AdData data = new AdData();
        data.id = json.optLong("id");
        data.type = json.optInt("type");
        data.packageName = json.optString("pkg");
        data.state = json.optInt("state");
        data.title = json.optString("title");
        data.description = json.optString("desc");
        // icon, image and url fall back to null when absent, while the other strings fall back to
        // "" and the numbers to 0. Callers therefore have to test these two groups differently.
        data.iconUrl = json.optString("icon", null);
        data.imageUrl = json.optString("image", null);
        data.targetUrl = json.optString("url", null);
        data.sourceName = json.optString("source");
        data.badgeType = json.optInt("badge");
        data.buttonText = json.optString("btn");
        data.license = json.optString("ls");
        data.sid = json.optInt("sid");
        data.sType = json.optString("stype");
        return data;
    }

    public static JSONObject toJson(AdData data) throws JSONException {
        // org.json drops a key whose value is put as null. A null string is therefore left out,
        // and it reads back as null for icon, image and url but as "" for the rest.
        return new JSONObject().put("id", data.id).put("type", data.type).put("pkg", data.packageName)
                .put("state", data.state).put("title", data.title).put("desc", data.description)
                .put("icon", data.iconUrl).put("image", data.imageUrl).put("url", data.targetUrl)
                .put("source", data.sourceName).put("badge", data.badgeType).put("btn", data.buttonText)
                .put("ls", data.license).put("sid", data.sid).put("stype", data.sType);
    }
}
