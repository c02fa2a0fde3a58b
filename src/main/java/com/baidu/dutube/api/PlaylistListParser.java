/*
 * Parses a playlist list response into an ItemGroup of AlbumItems, mapping each playlist's id,
 * name and two image URLs. Code CODE_OK reads the data array, and any other code stores errmsg. A
 * missing code counts as CODE_OK because optInt defaults to 0.
 */
package com.baidu.dutube.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.ItemGroup;
import com.baidu.dutube.api.BaseMusicRequester.ResponseParser;

/** 歌单列表解析器 */
public class PlaylistListParser implements ResponseParser {

	@Override
    public Object parse(Object response) {
        // Stays null for input that is not a JSONObject, which the requester turns into a failed
        // event.
        ItemGroup itemGroup = null;
        if (response != null && response instanceof JSONObject) {
            itemGroup = new ItemGroup();
            JSONObject object = (JSONObject) response;
            itemGroup.code = object.optInt(KEY_CODE);
            if (itemGroup.code == BaseMusicRequester.CODE_OK) {
                itemGroup.items = new ArrayList<AlbumItem>();
                // A missing data key, or data that is not an array, leaves the list empty.
                JSONArray playlists = object.optJSONArray(KEY_DATA);
                parsePlaylists(itemGroup.items, playlists);
            } else {
                itemGroup.errorMessage = object.optString(KEY_ERRMSG);
            }
        }
        return itemGroup;
    }

	private void parsePlaylists(ArrayList<AlbumItem> items, JSONArray plArr) {
		if (plArr != null) {
            int count = plArr.length();
            for (int i = 0; i < count; i++) {
                JSONObject playlist = plArr.optJSONObject(i);
                AlbumItem item = new AlbumItem();
                // Each field uses optString, so a missing key gives an empty string.
                item.id = playlist.optString("playlist_id");
                item.imageUrl = playlist.optString("playlist_img");
                item.title = playlist.optString("playlist_name");
                item.coverUrl = playlist.optString("playlist_img2");
                items.add(item);
            }
        }
	}

	@Override
    public void onParseStart(Object object) {
        // do nothing
    }

    @Override
    public void onParseEnd(Object object) {
        // do nothing
    }

}
