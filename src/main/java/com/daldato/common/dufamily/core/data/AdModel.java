/*
 * Parses the datas object of one reply into AdData items and stamps each item with the request's
 * license, sid and slot type, overwriting whatever values the item carried.
 */
package com.daldato.common.dufamily.core.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one reply ("datas": {"list": [...]}), each marked with the license, sid and slot type.
 */
public class AdModel {
    public List<AdData> list = new ArrayList<AdData>();

    public AdModel(String ls, int sid, String sType, JSONObject datas) throws JSONException {
        // A missing list or a non-object entry throws JSONException, so one bad entry fails the
        // whole reply. An empty array gives an empty list.
        JSONArray items = datas.getJSONArray("list");
        for (int i = 0; i < items.length(); i++) {
            AdData data = AdDataJson.fromJson(items.getJSONObject(i));
            data.license = ls;
            data.sid = sid;
            data.sType = sType;
            list.add(data);
        }
    }
}
