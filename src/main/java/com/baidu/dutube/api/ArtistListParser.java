/*
 * Converts a music-list JSON reply into a SectionInfo. The SectionInfo holds the status code and
 * either the server's error message or a list of ArtistItem built from the "data" array. parse
 * reads the code first and then picks one branch, while parseArtist fills each item using lenient
 * lookups.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.SectionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns null on a JSONException, so the request fails and a cached body is dropped. A null or
 * non-JSONObject response gives a fresh SectionInfo.
 */
public class ArtistListParser implements BaseMusicRequester.ResponseParser{

    @Override
    public Object parse(Object response) {
        SectionInfo mSectionInfo = new SectionInfo();

        if (response != null && (response instanceof JSONObject)) {
            JSONObject resJson = (JSONObject) response;

            try {
                mSectionInfo.code = resJson.getInt("code");
                
                // The error branch needs both a non-zero code and an "errmsg" key; a non-zero code
                // without "errmsg" still falls through to "data", and a reply with neither key
                // leaves artists null.
                if(resJson.has("errmsg")  && mSectionInfo.code != 0){
                    mSectionInfo.errorMessage = resJson.getString("errmsg");
                }
                else if(resJson.has("data")){
                    ArrayList<ArtistItem> list = new ArrayList<ArtistItem>();
                    // getJSONArray and getJSONObject throw if "data" is not an array or an entry
                    // is not an object, which ends in the null result.
                    JSONArray resArray = resJson.getJSONArray("data");
                    int length = resArray.length();
                    
                    for(int i = 0; i < length;i++){
                        JSONObject artistJson = resArray.getJSONObject(i);
                        ArtistItem item = parseArtist(new ArtistItem(),artistJson);
                        list.add(item);
                    }

                    mSectionInfo.artists = list;
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                mSectionInfo = null;
            }
        }

        return mSectionInfo;
    }
    
    /**
     * optString yields "" for a missing key, so absent artist fields never abort the parse.
     */
    private static ArtistItem parseArtist(ArtistItem artistItem,JSONObject json){
        artistItem.id = json.optString("artist_id");
        artistItem.title = json.optString("artist_name");
        artistItem.avatarUrl = json.optString("artist_img");
        artistItem.totalNum = json.optString("totalnum");
        
        return artistItem;
    }

    @Override
    public void onParseStart(Object response) {
    }

    @Override
    public void onParseEnd(Object response) {
    }
}
