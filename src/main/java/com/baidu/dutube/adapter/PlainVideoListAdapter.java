/*
 * Binds video items to rows for search, topic and category pages, drawn either compact or full
 * width at 16:9. Six constructors set the row mode, the analytics source and the page name. The
 * category constructors also register the adapter with VideoEventHub under the category id. Data
 * arrives either as a list, through setItemList or setItemsWithCallback, or as an array, through
 * setItemArray. getCount, getItem and getView all read the list first and fall back to the array.
 * Each bind creates new click listeners that carry the current item and position.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DutubePlayerView;

import java.util.HashMap;
import java.util.List;

/**
 * Video list for search, topic and category pages. The constructor chosen fixes the row layout,
 * the analytics source and the page name.
 */
public class PlainVideoListAdapter extends BaseListAdapter implements View.OnClickListener,
        VideoEventHub.DataCallback {
    /**
     * The application context for the search, topic and category-with-source constructors, and the
     * caller's context for the rest; it builds the inflater and formats the views string.
     */
    private final Context context;

    public List<VideoItem> videos;

    public VideoItem[] videoArray;

    private LayoutInflater inflater;

    /**
     * Stays -1 unless a category constructor sets it to the category id.
     */
    private int videoId = -1;

    /**
     * Favorite flag per video id, written by onFavoriteChanged, with a redraw after each write.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    /**
     * Picks the row layout and the thumbnail field. It is true for the search and topic
     * constructors and false for the two category constructors that take no mode argument.
     */
    boolean compact = false;

    // 是否为搜索结果标记
    private boolean searchMode = false;
    /**
     * Set true only by the category constructor that takes a source and a page name.
     */
    boolean dotClickable = false;
    /**
     * Set only by the search constructor, from its size argument.
     */
    public int searchPosition;
    /**
     * Screen width in pixels, taken when the adapter is built; full-size rows size their thumbnail
     * from it.
     */
    private int thumbWidth;

    Category category;
    /**
     * Both stay null for the category constructors that take a context; the search constructor
     * fixes them to search and search_details.
     */
    String pageSource;
    String pageName;

    SearchTopic topicTag;

    /**
     * Only the search constructor sets it; when it is non-empty, getView shows thumbUrl whatever
     * the row mode.
     */
    private String searchKeyword;

    /**
     * Search results use compact rows, source "search" and page "search_details".
     */
    public PlainVideoListAdapter(boolean searchMode,String keyword,int size) {
        super();

        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        compact = true;
        thumbWidth = DeviceInfo.getScreenWidth();
        this.searchMode = searchMode;
        this.pageSource = "search";
        this.pageName = "search_details";
        searchPosition = size;
        searchKeyword = keyword;
    }

    /**
     * Topic page with compact rows; the tab name becomes the source.
     */
    public PlainVideoListAdapter(SearchTopic tag,String tabName) {
        super();

        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        compact = true;
        thumbWidth = DeviceInfo.getScreenWidth();
        this.pageName = "topic_details";
        topicTag = tag;
        pageSource = tabName;

    }

    /**
     * Category page with full-size rows and dot analytics enabled. Registers with VideoEventHub
     * under the category id.
     */
    public PlainVideoListAdapter(Category cate,String source,String name) {
        super();

        context = MainApplication.getInstance().getApplicationContext();
        pageSource = source;
        pageName = name;
        dotClickable = true;
        inflater = LayoutInflater.from(context);
        int id = cate.idNumber;
        // Registers this adapter as the DataCallback for the category's id before any data has
        // been set.
        VideoEventHub.instance.addListener(id, this);
        videoId = id;
        category = cate;
        // Replaces the source set above with the id as text; e.g. id 7 gives "7".
        pageSource = String.valueOf(id);
        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Category list with full-size rows. Source and page name stay null, so item taps post without
     * source or position.
     */
    public PlainVideoListAdapter(final Context context, Category cate) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        int id = cate.idNumber;
        VideoEventHub.instance.addListener(id, this);
        videoId = id;
        category = cate;
        thumbWidth = DeviceInfo.getScreenWidth();

    }

    /**
     * General list with no VideoEventHub registration, so videoId stays -1 and category stays
     * null; the caller chooses the row mode, source and page name.
     */
    public PlainVideoListAdapter(final Context context, boolean isCompact,String source,String name) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        compact = isCompact;
        thumbWidth = DeviceInfo.getScreenWidth();
        pageSource = source;
        pageName = name;

    }

    /**
     * Same as above, with the row mode chosen by the caller.
     */
    public PlainVideoListAdapter(Context context, Category cate, boolean isCompact) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        int id = cate.idNumber;
        VideoEventHub.instance.addListener(id, this);
        videoId = id;
        category = cate;
        compact = isCompact;
        thumbWidth = DeviceInfo.getScreenWidth();

    }

    /**
     * A non-null list takes precedence; the array counts only while the list is null.
     */
    @Override
    public int getCount() {
        return videos != null ? videos.size() : (videoArray == null ? 0 : videoArray.length);
    }

    /**
     * Uses the same precedence as getCount. Positions past the end throw.
     */
    @Override
    public Object getItem(int position) {
        return videos != null ? videos.get(position) : (videoArray == null ? null : videoArray[position]);
    }

    public VideoItem[] getItemArray() {
        return videoArray;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            // The layout is picked once at inflation and recycled views keep it, so compact must
            // not change while views are in use.
            final int resource =
                    compact ? R.layout.video_item_2 : R.layout.video_item;
            convertView = inflater.inflate(resource, parent, false);
            holder = new VideoItemHolder();
            // Compact rows find the thumbnail under thumbnail and have no compactTitle; full-size
            // rows find it under player and are resized to 16:9.
            if (compact) {
                holder.thumbnail = (DutubePlayerView) convertView
                        .findViewById(R.id.thumbnail);
                holder.dotButton = (ImageView) convertView.findViewById(R.id.dot);
            } else {
                holder.thumbnail = (DutubePlayerView) convertView
                        .findViewById(R.id.player);
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
                // Full screen width; at 1080 px the height below is 607 (607.5 truncated).
                params.width = thumbWidth;
                // 压缩图调整为16:9
                params.height = (int) (thumbWidth * 9.0f / 16.0f);
                holder.thumbnail.setLayoutParams(params);
                holder.dotButton = (ImageView) convertView.findViewById(R.id.dot);
                holder.compactTitle = (TextView) convertView.findViewById(R.id.video_titel_2);
            }
            // Looked up in both layouts. title, viewCount and durationView are used without null
            // checks below, so both layouts must contain them.
            holder.title = (TextView) convertView.findViewById(R.id.video_titel);
            holder.viewCount = (TextView) convertView.findViewById(R.id.play_count);
            holder.durationView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }
        // Read back from the tag for both fresh and recycled views.
        holder = (VideoItemHolder) convertView.getTag();
        // item is null when neither source is set or the stored element is null; the thumbnail,
        // duration and title blocks are then skipped.
        VideoItem item = videos != null ? videos.get(position) : (videoArray == null ? null : videoArray[position]);
        if (item != null) {

            // When the chosen URL field is empty, setImageUri is not called and a recycled view
            // keeps its previous image.
            if (holder.thumbnail != null) {
                // The thumbnail comes from thumbUrl when there is a search keyword, from
                // smallThumbnail in compact mode, and otherwise from orginalBigUrl.
                if (!TextUtils.isEmpty(searchKeyword)){
                    if (!TextUtils.isEmpty(item.thumbUrl)){
                        holder.thumbnail.setImageUri(item.thumbUrl);
                    }
                }else if (compact) {
                    if (!TextUtils.isEmpty(item.smallThumbnail)) {
                        holder.thumbnail.setImageUri(item.smallThumbnail);
                    }
                }else {
                    if (!TextUtils.isEmpty(item.orginalBigUrl)) {
                        holder.thumbnail.setImageUri(item.orginalBigUrl);
                    }
                }
                // Only full-size rows play from a thumbnail tap.
                if (!compact){
                    // A new listener is made on each bind, so a recycled row plays the item it now
                    // shows.
                    holder.thumbnail.setOnClickListener(new VideoItemClickListener(this,item,position));
                }
            }

        }
        if (item != null) {
            holder.durationView.setText(FormatUtils.formatDuration(item.vtime));
        }
        // Rebound on every call, so the listener holds the current item and position.
        if (holder.dotButton != null) {
            // This runs even when item is null, so the listener may carry a null item.
            holder.dotButton.setOnClickListener(new TopicDotClickListener(this,item,position));
        }

        if (item != null) {
            // With no view count, compact rows keep the title in place, while full-size rows move
            // it to compactTitle and hide the main title.
            if (FormatUtils.isEmptyCount(item.vcount)){
                holder.viewCount.setVisibility(View.GONE);
                if (compact){
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(item.title);
                }else {
                    if (holder.compactTitle != null) {
                        holder.compactTitle.setVisibility(View.VISIBLE);
                        holder.compactTitle.setText(item.title);
                    }
                    holder.title.setVisibility(View.GONE);
                }
            }else {
                // With a count, the main title shows in both modes and compactTitle, where it
                // exists, is hidden. This undoes the no-count layout on recycled rows.
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.title);
                if (holder.compactTitle != null) {
                    holder.compactTitle.setVisibility(View.GONE);
                }
                holder.viewCount.setVisibility(View.VISIBLE);
                holder.viewCount.setText(context.getString(R.string.views, FormatUtils.formatCount(item.vcount)));
            }
        }
        return convertView;
    }


    /**
     * Any List is accepted through an unchecked cast, so elements that are not VideoItem fail only
     * when getView reads them.
     */
    @Override
    public void setItemList(List<?> itemList) {
        // Keeps the caller's list itself; once it is set, videoArray is no longer read.
        videos = (List<VideoItem>) (itemList);
        notifyDataSetChanged();
    }

    @Override
    public void setTopicTags(SearchTopic[][] topics) {

    }

    /**
     * The array is shown only while videos is null; once a list is set, a new array still triggers
     * a redraw but is not displayed.
     */
    @Override
    public void setItemArray(VideoItem[] array) {
        videoArray = array;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFavoriteChanged(final String vid, boolean isChecked, final Favorite info) {
        // Stored per video id, followed by a redraw.
        checkedStates.put(vid, isChecked);
        notifyDataSetChanged();
    }


    @Override
    public void setItemsWithCallback(List<VideoItem> itemList, final VideoEventHub.LoadResult result) {
        // The base implementation does nothing, so the list is taken here.
        super.setItemsWithCallback(itemList, result);
        // The same unchecked cast as setItemList; result is passed only to the base call.
        videos = (List<VideoItem>) (itemList);
        notifyDataSetChanged();
    }

    /**
     * Filled by the dot listeners; extra is "id_label" of the category or the topic.
     */
    public static class VideoClickEvent {
        public View view;
        public VideoItem item;
        public String source;
        public int position;
        public String extra; //update extra info
        public boolean compact;
        public String pageName;
    }

    /**
     * One per inflated row, kept as the view's tag so a recycled row skips the findViewById
     * lookups.
     */
    private class VideoItemHolder {

        public DutubePlayerView thumbnail;

        public TextView title;
        public TextView viewCount;
        /**
         * Found only in full-size rows; it stays null in compact rows, hence the null checks in
         * getView.
         */
        public TextView compactTitle;
        public TextView subtitle;
        public TextView durationView;
        public ImageView dotButton;
        public View container;
    }


    public static class EmptyPlaceholder {

    }
}
