/*
 * Click handler for one album cover on the music playlist page. On click it asks the shared
 * media-cache event bus for that album's video list and records a playlist click whose label is
 * built from the title. It then begins a transaction with a back-stack name on the owning
 * fragment's manager.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class PlaylistCoverLeftClickListener implements View.OnClickListener {

    final MusicPlaylistAdapter adapter;
    final AlbumItem playlist;

    PlaylistCoverLeftClickListener(MusicPlaylistAdapter adapter, AlbumItem playlist) {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    /**
     * Posts a refresh request on the event bus for this album, with the album id in title, the
     * album title in message, a fixed count of 9, and the adapter's source type as the sort order.
     */
    @Override
    public void onClick(View v) {
        MusicVideoListFragment.RefreshRequest request = new MusicVideoListFragment.RefreshRequest();
        request.title = playlist.id;
        request.refresh = true;
        request.message = playlist.title;
        request.count = 9;
        request.sortOrder = adapter.sourceType;
        MediaCacheManager.getInstance().getEventBus().post(request);
        // The label is the title with list_ in front; for example, an album titled Hits gives
        // list_Hits.
        Analytics.sendEvent("music_tab", "playlist_click", "list_" + playlist.title);
        adapter.fragment.getFragmentManager().beginTransaction().addToBackStack("music_playlist");
    }

}
