/*
 * Binds a list of artists to inflated rows that show the avatar, title and song count. Each row
 * carries its ArtistItem as a tag, so one shared click handler can tell which artist was tapped. A
 * tap posts a refresh request for that artist on the media-cache event bus and logs an analytics
 * event. setCategory fixes the sort order those requests carry, so it has to be called before taps
 * are expected.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.widget.OvalNetworkImageView;

import java.util.List;

/**
 * Rows of the artists list; a tap opens that artist's songs (list type 4).
 */
public class ArtistAdapter extends BaseAdapter implements View.OnClickListener {
    private final List<ArtistItem> artists;
    private final LayoutInflater inflater;
    private int category;

    public ArtistAdapter(Context context, List<ArtistItem> artists) {
        this.artists = artists;
        inflater = LayoutInflater.from(context);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Appends in place to the list passed to the constructor, which the caller shares, and then
     * redraws.
     */
    public void appendArtists(List<ArtistItem> more) {
        artists.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return artists != null ? artists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets the click listener; recycled rows keep the one set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_artist_item, parent, false);
            convertView.setOnClickListener(this);
        }
        ArtistItem item = artists.get(position);
        // The tag is reset on every bind, so a recycled row clicks through to the artist it now
        // shows, not the one it was created for.
        convertView.setTag(item);
        ((OvalNetworkImageView) convertView.findViewById(R.id.mHead)).loadImage(item.avatarUrl);
        ((TextView) convertView.findViewById(R.id.mTag)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.mCount)).setText(item.totalNum + " "
                + convertView.getResources().getString(R.string.music_count_songs));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ArtistItem item = (ArtistItem) v.getTag();
        MusicVideoListFragment.RefreshRequest req = new MusicVideoListFragment.RefreshRequest();
        req.refresh = true;
        // Title carries the artist id and message its display name; sortOrder is whatever
        // setCategory last stored, or 0 if it was never called.
        req.count = 4;
        req.title = item.id;
        req.message = item.title;
        req.sortOrder = category;
        MediaCacheManager.getInstance().getEventBus().post(req);
        Analytics.sendEvent("music_tab", "artist_click", "list_" + item.title);
    }
}
