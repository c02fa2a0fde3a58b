/*
 * Counterpart of the left cover listener. It posts the same kind of refresh request for its album,
 * logs the same playlist_click event, and then begins a transaction with a back-stack name on the
 * owning fragment's manager. The album is fixed when the listener is built, so the adapter must
 * create a new one for each bound cover.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.util.Analytics;

/**
 * Opens one playlist's video list by posting a refresh request on the shared event bus; title
 * carries the playlist id, while message carries its display title.
 */
class PlaylistCoverRightClickListener implements View.OnClickListener {
    final MusicPlaylistAdapter adapter;
    final AlbumItem playlist;

    PlaylistCoverRightClickListener(MusicPlaylistAdapter adapter,
                          AlbumItem playlist) {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        MusicVideoListFragment.RefreshRequest req = new MusicVideoListFragment.RefreshRequest();
        req.title = playlist.id;
        req.refresh = true;
        req.message = playlist.title;
        // A fixed count of 9, with sortOrder taken from the adapter's sourceType.
        req.count = 9;
        req.sortOrder = adapter.sourceType;
        MediaCacheManager.getInstance().getEventBus().post(req);
        // The split concatenation gives the same label as the left cover; a title of Hits becomes
        // list_Hits.
        Analytics.sendEvent("music_tab", "playlist_click", "list" + "_" + playlist.title);
        adapter.fragment.getFragmentManager().beginTransaction().addToBackStack("music_playlist");
    }
}
