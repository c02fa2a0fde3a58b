/*
 * Feeds a list view with album rows that each show two AlbumItem entries side by side, each with a
 * cover image and a title, taken in list order. The row count is half the album count rounded up,
 * and row n draws albums 2n and 2n+1. When the list length is odd, the last row hides its right
 * half. The fragment supplies the activity used to inflate rows. Each cover gets its own click
 * listener that carries this adapter and its album.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.fragment.MusicPlayListFragment;
import com.baidu.dutube.widget.DutubePlayerView;

import java.util.List;

/***
 * Adapter for displaying music  album list, two albums per row
 */
public class MusicPlaylistAdapter extends BaseAdapter {

    /**
     * Stays null until a non-null list is given. While it is null, getCount reports zero rows and
     * getView leaves the row's contents as they are.
     */
    private List<AlbumItem> playlists;

    MusicPlayListFragment fragment;
    int sourceType;


    /**
     * A null list leaves playlists unset, so the adapter starts empty.
     */
    public MusicPlaylistAdapter(MusicPlayListFragment fragment,  List<AlbumItem> playlists) {
        this(fragment);
        if (playlists != null) {
            this.playlists = playlists;
        }
    }

    public MusicPlaylistAdapter(MusicPlayListFragment fragment) {
        this.fragment = fragment;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Null is ignored, so the current list keeps showing.
     */
    public void setPlaylists(List<AlbumItem> lists) {
        if (lists != null) {
            this.playlists = lists;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in place with addAll, so the list instance handed over earlier grows as well. With
     * no current list, the given list is adopted as is. Null or empty input changes nothing.
     */
    public synchronized void appendPlaylists(List<AlbumItem> append) {
        if (append != null && append.size() > 0) {
            if (this.playlists != null) {
                this.playlists.addAll(append);
                notifyDataSetChanged();
            } else {
                this.playlists = append;
            }
        }
    }

    @Override
    public int getCount() {
        if (playlists != null) {
            // Rounds up: 5 albums give ceil(2.5) = 3 rows, and the last row holds a single album.
            return (int) Math.ceil((playlists.size() * 1.0) /2);
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself rather than an album.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaylistHolder holder = null;
        if (convertView == null) {
            holder = new PlaylistHolder();
            // Rows are inflated against the fragment's activity, so the fragment must be attached
            // when the list draws.
            convertView = View.inflate(fragment.getActivity(), R.layout.music_playlist_item, null);
            holder.coverLeft = (DutubePlayerView) convertView.findViewById(R.id.pl_cover_left);
            holder.coverRight = (DutubePlayerView) convertView.findViewById(R.id.pl_cover_right);
            holder.titleLeft = (TextView) convertView.findViewById(R.id.pl_left_title);
            holder.titleRight = (TextView) convertView.findViewById(R.id.pl_right_title);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistHolder) convertView.getTag();
        }
        // set data
        if (playlists != null) {
            AlbumItem left, right;
            // position<<1 is position*2, the index of the left album; for row 2 that is index 4.
            left = playlists.get(position<<1);
            // With 5 albums, row 2 asks for index 5, which is past the end, so the right cover and
            // title are hidden.
            if (playlists.size() > (position<<1) + 1) {
                right =  playlists.get((position<<1) + 1);
                holder.coverRight.setVisibility(View.VISIBLE);
                holder.titleRight.setVisibility(View.VISIBLE);
            } else {
                right = null;
                holder.coverRight.setVisibility(View.GONE);
                holder.titleRight.setVisibility(View.GONE);
            }
            
            if (left != null) {
                holder.coverLeft.loadImage(left.coverUrl);
                holder.titleLeft.setText(left.title);
                // Left covers use PlaylistCoverLeftClickListener, while right covers use
                // PlaylistCoverRightClickListener.
                holder.coverLeft.setOnClickListener(new PlaylistCoverLeftClickListener(this, left));
            }
            if (right != null) {
                holder.coverRight.loadImage(right.coverUrl);
                holder.titleRight.setText(right.title);
                holder.coverRight.setOnClickListener(new PlaylistCoverRightClickListener(this, right));
            }
            
        }
        return convertView;
    }

    public static class PlaylistHolder {
        public DutubePlayerView coverLeft;
        public DutubePlayerView coverRight;
        public TextView titleLeft;
        public TextView titleRight;
    }
}
