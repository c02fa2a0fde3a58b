/*
 * Binds VideoItem rows to a list view and draws each one as a video card, a native ad card or a
 * banner, according to the item's viewType. Data arrives through setItemList, setItemArray or
 * setItemsWithCallback. The callback path drops ad slots that AdManager's cache cannot fill, then
 * places a banner at the position stored in BannerPrefs. The array path drops unfilled ad slots
 * too, while the plain list path filters nothing. Whenever both a list and an array are set, the
 * list wins. Adapters built from a Category register with VideoEventHub under that category's id.
 * compactMode picks the layouts, and thumbWidth sizes the 16:9 images.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.ad.AdLoadState;
import com.baidu.dutube.ad.AdManager;
import com.baidu.dutube.ad.BannerPrefs;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.widget.DutubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter implements
        VideoEventHub.DataCallback, View.OnClickListener {

    /**
     * getItemViewType returns an item's viewType directly, so these values double as the Android
     * view-type ids used for recycling.
     */
    public final static int VIEW_TYPE_VIDEO = 0;
    public final static int VIEW_TYPE_AD = 1;
    public final static int VIEW_TYPE_BANNER = 2;

    /**
     * One past the largest type in use, which is 3.
     */
    private final static int VIEW_TYPE_MAX = VIEW_TYPE_BANNER + 1;

    private final Context context;
    private LayoutInflater inflater;

    /**
     * Whenever items is non-null, getCount, getVideo, getItemViewType and getView read it in place
     * of itemArray.
     */
    public List<VideoItem> items;
    public VideoItem[] itemArray;

    /**
     * Stays -1 unless a constructor that takes a Category sets it to the category's idNumber.
     */
    int sourceId = -1;

    /** store the favorited status for each video list item */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    /** whether the compact item layouts are used */
    boolean compactMode = false;
    private boolean searchMode = false;
    String extraInfo = "";
    boolean singleSource = false;

    public int viewType;

    /**
     * When non-empty, compact rows load item.thumbUrl instead of item.smallThumbnail.
     */
    private String query;

    /** video thumb width */
    private int thumbWidth;

    Category sourceInfo;
    SearchTopic topicInfo;
    String pageName; // from which page
    String tabName;

    /**
     * Registers with VideoEventHub under category.idNumber, so category must be non-null.
     * thumbWidth is the shorter screen side, for example 1080 on a 1080x1920 screen in either
     * orientation.
     */
    public VideoListAdapter(Context context, Category category) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        int sourceId = category.idNumber;
        VideoEventHub.instance.addListener(sourceId, this);
        this.sourceId = sourceId;
        this.sourceInfo = category;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }

    /**
     * Same as the two-argument form, but picks compact layouts when mode is true.
     */
    public VideoListAdapter(Context context, Category category, boolean mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        int sourceId = category.idNumber;
        VideoEventHub.instance.addListener(sourceId, this);
        this.sourceId = sourceId;
        this.sourceInfo = category;
        compactMode = mode;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }

    /**
     * Does not register with VideoEventHub, so data must be pushed through the setters. A
     * non-empty query switches compact thumbnails to thumbUrl.
     */
    public VideoListAdapter(Context context, boolean compactMode, String query,String pageName, String tabName,String extraInfo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.compactMode = compactMode;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        this.tabName = tabName;
        this.pageName = pageName;
        this.query = query;
        this.extraInfo = extraInfo;
    }
    /**
     * Like the form above but without a query, so compact rows use smallThumbnail.
     */
    public VideoListAdapter(Context context, boolean compactMode, String pageName, String tabName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.compactMode = compactMode;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        this.tabName = tabName;
        this.pageName = pageName;
    }

    /**
     * Inflates with the application context. It marks the adapter as single-source before
     * registering for the category's events.
     */
    public VideoListAdapter(Category category, String pageName, String tabName) {
        context = MainApplication.getInstance().getApplicationContext();
        this.tabName = tabName;
        this.pageName = pageName;
        singleSource = true;
        inflater = LayoutInflater.from(context);

        int sourceId = category.idNumber;
        VideoEventHub.instance.addListener(sourceId, this);
        this.sourceId = sourceId;
        this.sourceInfo = category;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }

    /**
     * Forces compact layouts and fixes tabName to topic_details. No hub registration happens here.
     */
    public VideoListAdapter(SearchTopic topic, String topicName) {
        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        compactMode = true;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        this.tabName = "topic_details";
        this.topicInfo = topic;
    }

    /**
     * The extraInfo argument becomes the query, so a non-empty value makes compact rows load
     * thumbUrl.
     */
    public VideoListAdapter(boolean searchMode, String extraInfo, int viewType) {
        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        compactMode = true;
        thumbWidth = Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        this.searchMode = searchMode;
        this.pageName = "search";
        this.viewType = viewType;
        this.query = extraInfo;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else if (itemArray != null) {
            return itemArray.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoItem getVideo(int position) {
        // Bounds-checked: an out-of-range position, or no data at all, gives null instead of
        // throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        } else if (itemArray != null && position >= 0 && position < itemArray.length) {
            return itemArray[position];
        }
        return null;
    }

    public VideoItem[] getVideoArray() {
        return itemArray;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /** View should be recycled according to the view type */
    @Override
    public int getItemViewType(int position) {
        // Reads the item without a bounds check, so position must lie within getCount().
        return items != null ? items.get(position).viewType
                : itemArray != null ? itemArray[position].viewType : 0;
    }
    @Override
    public int getViewTypeCount() {
        // Reports 5 types (VIEW_TYPE_MAX of 3 plus 2), which is more than the three types in use.
        return VIEW_TYPE_MAX + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder videoHolder = null;
        AdHolder adHolder = null;
        BannerHolder bannerHolder = null;
        // The type decides which holder is built or fetched and which binding branch runs below.
        // ListView hands back only views of the same type, so a reused convertView fits this type.
        int type = getItemViewType(position);
        if (convertView == null) {
            final int layouId;
            switch (type) {
                case VIEW_TYPE_VIDEO:
                    videoHolder = new VideoHolder();
                    // Compact rows have a small thumbnail and no player. Full rows have a
                    // full-width player and an alternate title.
                    layouId = compactMode ? R.layout.video_item_2 : R.layout.video_item;
                    convertView = inflater.inflate(layouId, parent, false);
                    if (compactMode) {
                        videoHolder.thumbnail = (DutubePlayerView) convertView.findViewById(R.id.thumbnail);
                        videoHolder.thumbnail.setWillNotCacheDrawing(true);
                        videoHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                    } else {
                        videoHolder.player = (DutubePlayerView) convertView.findViewById(R.id.player);
                        videoHolder.player.setWillNotCacheDrawing(true);
                        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) videoHolder.player
                                .getLayoutParams();
                        // The player is sized 16:9 from thumbWidth: a width of 1080 gives a height
                        // of (int)(1080*9/16) = 607.
                        playerParams.width = thumbWidth;
                        // set height
                        playerParams.height = (int) (thumbWidth * 9.0f / 16.0f);
                        videoHolder.player.setLayoutParams(playerParams);
                        videoHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                        videoHolder.altTitle = (TextView) convertView.findViewById(R.id.video_titel_2);
                    }

                    videoHolder.title = (TextView) convertView.findViewById(R.id.video_titel);
                    videoHolder.label = (TextView) convertView.findViewById(R.id.video_lable);
                    videoHolder.playCount = (TextView) convertView.findViewById(R.id.play_count);
                    videoHolder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(videoHolder);
                    break;
                case VIEW_TYPE_AD:
                    adHolder = new AdHolder();
                    // adType chooses the full layout: 1 uses a large poster, while 2 and 3 use an
                    // icon. Compact mode ignores adType and stores its image view, whose id is
                    // poster, in the icon field.
                    final int adType = getVideo(position).adType;
                    if (compactMode) {
                        convertView = inflater.inflate(R.layout.video_ad_item3b, parent, false);
                        adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.poster);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.button = (Button) convertView.findViewById(R.id.bt);
                    } else {
                        if (adType == 1) {
                            convertView = inflater.inflate(R.layout.video_ad_item1, parent, false);
                            adHolder.poster = (DutubePlayerView) convertView.findViewById(R.id.poster);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        } else if (adType == 2) {
                            convertView = inflater.inflate(R.layout.video_ad_item2, parent, false);
                            adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.icon);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        } else if (adType == 3) {
                            convertView = inflater.inflate(R.layout.video_ad_item3, parent, false);
                            adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.icon);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        }
                    }
                    break;
                case VIEW_TYPE_BANNER:
                    bannerHolder = new BannerHolder();
                    convertView = inflater.inflate(R.layout.banner_item, parent, false);
                    bannerHolder.poster = (DutubePlayerView) convertView.findViewById(R.id.banner_poster);
                    // The banner poster gets the same 16:9 sizing from thumbWidth as the full
                    // player.
                    RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) bannerHolder.poster.getLayoutParams();
                    playerParams.width = thumbWidth;
                    // set height
                    playerParams.height = (int) (thumbWidth * 9.0f / 16.0f);
                    bannerHolder.poster.setLayoutParams(playerParams);
                    convertView.setTag(bannerHolder);
                    break;
            }
        } else {
            switch (type) {
                case VIEW_TYPE_VIDEO:
                    videoHolder = (VideoHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_AD:
                    // Ad rows are inflated again even when a view is offered for reuse. This way
                    // the layout always matches this row's adType and compactMode. Ad rows never
                    // store a holder as a tag.
                    adHolder = new AdHolder();
                    int adType = getVideo(position).adType;

                    if (compactMode) {
                        convertView = inflater.inflate(R.layout.video_ad_item3b, parent, false);
                        adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.poster);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.button = (Button) convertView.findViewById(R.id.bt);
                    } else {
                        if (adType == 1) {
                            convertView = inflater.inflate(R.layout.video_ad_item1, parent, false);
                            adHolder.poster = (DutubePlayerView) convertView.findViewById(R.id.poster);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        } else if (adType == 2) {
                            convertView = inflater.inflate(R.layout.video_ad_item2, parent, false);
                            adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.icon);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        } else if (adType == 3) {
                            convertView = inflater.inflate(R.layout.video_ad_item3, parent, false);
                            adHolder.icon = (DutubePlayerView) convertView.findViewById(R.id.icon);
                            adHolder.title = (TextView) convertView.findViewById(R.id.title);
                            adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                            adHolder.button = (Button) convertView.findViewById(R.id.bt);
                        }
                    }
                    break;
                case VIEW_TYPE_BANNER:
                    bannerHolder = (BannerHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case VIEW_TYPE_VIDEO: {
                VideoItem item = null;
                if (items != null) {
                    item = items.get(position);
                } else if (itemArray != null) {
                    item = itemArray[position];
                }
    
                // video thumb
                // set image
                if (item != null) {
                    // In full rows with a big image, tapping the player plays this item at this
                    // position; without one, the player shows no image and takes no tap. In
                    // compact rows, smallThumbnail is used outside search and thumbUrl when a
                    // query is set.
                    if (videoHolder != null && videoHolder.player != null
                            && !TextUtils.isEmpty(item.orginalBigUrl)) {
                        videoHolder.player.loadImage(item.orginalBigUrl);
                        videoHolder.player.setOnClickListener(new PlayEventClickListener(this, item, position));
                    } else if (videoHolder != null && videoHolder.player != null) {
                        videoHolder.player.loadImage(null);
                        videoHolder.player.setOnClickListener(null);
                    } else if(TextUtils.isEmpty(query)){
                        if (videoHolder != null && videoHolder.thumbnail != null
                                && !TextUtils.isEmpty(item.smallThumbnail)) {
                            videoHolder.thumbnail.loadImage(item.smallThumbnail);
                        }
                    } else {
                        if (videoHolder != null && videoHolder.thumbnail != null
                                && !TextUtils.isEmpty(item.thumbUrl)) {
                            videoHolder.thumbnail.loadImage(item.thumbUrl);
                        }
                    }
                }

                // set time info
                if (videoHolder != null && videoHolder.time != null && item != null) {
                    videoHolder.time.setText(FormatUtils.formatDuration(item.vtime));
                }

                // click listener on the dot icon
                if (videoHolder != null && videoHolder.dot != null) {
                    // The dot listener is set even when item is null, and it receives the item
                    // together with its position.
                    videoHolder.dot.setOnClickListener(new VideoDotClickListener(this, item, position));
                }

                // set up metadata
                if(videoHolder != null && item != null){
                    // A row counts as wrong when its view count is empty and it has no category
                    // (categoryId < 0). Its play count is then hidden, and the title goes to the
                    // title view in compact rows or to altTitle in full rows.
                    boolean wrongVideo = FormatUtils.isEmptyCount(item.vcount) && item.categoryId < 0;
                    if (!wrongVideo) {
                        if (videoHolder.title != null) {
                            videoHolder.title.setVisibility(View.VISIBLE);
                            videoHolder.title.setText(item.title);
                        }
                        if (videoHolder.altTitle != null) {
                            videoHolder.altTitle.setVisibility(View.GONE);
                        }
                        if (videoHolder.playCount != null) {
                            videoHolder.playCount.setVisibility(View.VISIBLE);
                            videoHolder.playCount.setText(context.getString(R.string.views, FormatUtils.formatCount(item.vcount)));
                        }
                    } else {
                        // playCount and title are used here without null checks, so both layouts
                        // must contain them.
                        videoHolder.playCount.setVisibility(View.GONE);
                        if (compactMode) {
                            videoHolder.title.setVisibility(View.VISIBLE);
                            videoHolder.title.setText(item.title);
                        } else {
                            if (videoHolder.altTitle != null) {
                                videoHolder.altTitle.setVisibility(View.VISIBLE);
                                videoHolder.altTitle.setText(item.title);
                            }
                            videoHolder.title.setVisibility(View.GONE);
                        }
                    }
                }
                    
                if (item != null && videoHolder != null) {
                    // Runs after the metadata step and can override it. A category found in
                    // CategoryDao shows its label and hides the play count; an unknown category id
                    // hides the label and shows the count.
                    if (item.categoryId >= 0) {
                        if (videoHolder.label != null) {
                            Category cate = CategoryDao.findById(item.categoryId);
                            if (cate != null) {
                                videoHolder.label.setVisibility(View.VISIBLE);
                                videoHolder.playCount.setVisibility(View.GONE);
                                videoHolder.label.setText(cate.label);
                                // Tapping the label hands the category to ClassifyClickListener.
                                videoHolder.label.setOnClickListener(new ClassifyClickListener(
                                        this, cate));
                            } else {
                                videoHolder.label.setVisibility(View.GONE);
                                videoHolder.playCount.setVisibility(View.VISIBLE);
                            }
                        } else {
                            videoHolder.playCount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (videoHolder.label != null) {
                            videoHolder.label.setVisibility(View.GONE);
                            videoHolder.playCount.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            }
            case VIEW_TYPE_AD: {
                VideoItem adItem = getVideo(position);
                int adType = adItem.adType;

                // The ad object is attached by filterAds or filterVideoArray. setItemList does no
                // filtering, so a null can reach this point and leave the card with its parts
                // hidden.
                com.duapps.ad.c adLoader = adItem.nativeAd;
                if (adLoader != null) {
                    // Full type-1 rows put the image into the poster; every other combination uses
                    // the icon view.
                    if (!compactMode && adType == 1 && adHolder.poster != null
                            && !TextUtils.isEmpty(adLoader.j())) {
                        adHolder.poster.loadImage(adLoader.j());
                    } else if (adHolder.icon != null && !TextUtils.isEmpty(adLoader.j())) {
                        adHolder.icon.loadImage(adLoader.j());
                    }
                    adHolder.button.setText(adLoader.l());
                    adHolder.button.setVisibility(View.VISIBLE);
                    if (adHolder.title != null) {
                        adHolder.title.setText(adLoader.g());
                    }

                    if (compactMode) {
                        // The compact ad layout has no title view, so the value of g() is placed
                        // before the description, joined by a space.
                        adHolder.desc.setText((adLoader.g() + " ") + adLoader.h());
                    } else {
                        adHolder.desc.setText(adLoader.h());
                    }
                    adLoader.a(convertView);
                } else {
                    // Without an ad object, every part that was filled for this layout is hidden:
                    // the icon in compact rows and in types 2 and 3, the poster in type 1.
                    if (compactMode) {
                        adHolder.icon.setVisibility(View.GONE);
                    } else {
                        if (adType == 1) {
                            adHolder.poster.setVisibility(View.GONE);
                        } else {
                            adHolder.icon.setVisibility(View.GONE);
                        }
                    }
                    adHolder.button.setVisibility(View.GONE);
                    // the compact ad layout has no title view
                    if (adHolder.title != null) {
                        adHolder.title.setVisibility(View.GONE);
                    }
                    adHolder.desc.setVisibility(View.GONE);
                }

                break;
            }
            case VIEW_TYPE_BANNER: {
                VideoItem bannerItem = getVideo(position);
                AdBanner banner = bannerItem.banner;
                // Only banners with an image URL get the image and a click listener.
                if(banner != null && !TextUtils.isEmpty(banner.imgUrl) && bannerHolder.poster != null) {
                    bannerHolder.poster.loadImage(banner.imgUrl);
                    bannerHolder.poster.setOnClickListener(new BannerClickListener(this,banner));
                }
                break;
            }
        }
        return convertView;
    }

    @Override
    public void setItemList(List<?> items) {
        // Unchecked cast, so callers must pass VideoItem elements. This path does no ad filtering
        // and no banner insertion.
        this.items = (List<VideoItem>) items;
        notifyDataSetChanged();
        AdLoadState.setListLoaded(true);
    }

    @Override
    public void setItemArray(VideoItem[] videoArray) {
        // filterVideoArray replaces itemArray only for a non-null, non-empty array; otherwise the
        // previous array stays. Either way the array only shows while items is null.
        filterVideoArray(videoArray);
        AdLoadState.setArrayLoaded(true);
        notifyDataSetChanged();
    }

    @Override
    public void setTopicTags(SearchTopic[][] topics) {
    }

    @Override
    public void onFavoriteChanged(String key, boolean fav, Favorite favorite) {
        // Records the latest state for each key and redraws the visible rows.
        checkedStates.put(key, fav);
        notifyDataSetChanged();
    }

    /**
     * Fields stay null when the inflated layout lacks them: thumbnail exists only in compact rows,
     * and player and altTitle only in full rows.
     */
    private static class VideoHolder {
        public DutubePlayerView player;
        public TextView title;
        public TextView desc;
        public TextView playCount;
        public View container;

        public ImageView dot;

        public DutubePlayerView thumbnail;

        public TextView time;
        public TextView altTitle;
        public TextView label;
    }

    /**
     * poster is filled only for full type-1 ads and icon for every other ad layout. title stays
     * null in compact ads.
     */
    private static class AdHolder {
        public DutubePlayerView poster;
        public DutubePlayerView icon;
        public TextView title;
        public TextView desc;
        public Button button;
    }

    private class BannerHolder {
        public DutubePlayerView poster;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setItemsWithCallback(List<VideoItem> items, VideoEventHub.LoadResult result) {
        // The superclass sees the list before ad filtering and banner insertion.
        super.setItemsWithCallback(items, result);
        this.items = items;
        // Ad slots are pruned first, so the banner position below counts only the rows that
        // survive. Both steps change the list in place, and this.items points at that same list.
        filterAds(this.items, result);
        insertAdBanner(items);
        AdLoadState.setListLoaded(true);
    }

    private void filterAds(List<VideoItem> loadResult, VideoEventHub.LoadResult result) {
        // Each VIEW_TYPE_AD item without an ad object takes one from the cache for its adType.
        // When the cache has none, the item is removed and i and len step back, so the element
        // that shifted into index i is still checked. Example: a removal at i=2 from 5 items sets
        // len to 4 and checks index 2 again.
        if (loadResult != null && loadResult.size() > 0) {

            int len = loadResult.size();
            VideoItem item = null;
            for (int i = 0; i < len; i++) {
                item = loadResult.get(i);
                final int adType = item.adType;
                // Items that already hold an ad object are left as they are.
                if (item.viewType == VIEW_TYPE_AD && item.nativeAd == null) {
                    com.duapps.ad.c adLoader = AdManager
                            .getInstance(MainApplication.getInstance()
                            .getApplicationContext())
                            .takeCachedAd(adType);
                    if (adLoader != null) {
                        if (result.refresh) {
                            item.nativeAd = adLoader;
                        } else if (item.nativeAd == null) {
                            item.nativeAd = adLoader;
                        }
                    } else if (adLoader == null) {
                        loadResult.remove(i);
                        i--;
                        len --;
                    }
                }
            }
        }
    }

    private void insertAdBanner(List<VideoItem> list) {
        boolean bannerLoaded = false;
        if (list != null ) {
            VideoItem item;
            final int len = list.size();
            for (int i = 0; i < len; i++) {
                item = list.get(i);
                // An existing banner row gets a freshly loaded banner, and its presence stops a
                // second banner from being added.
                if (item.viewType == VIEW_TYPE_BANNER) {
                    bannerLoaded = true;
                    item.banner = BannerPrefs.loadBanner();
                }
            }
        }

        // A new banner is added only when none exists and BannerPrefs is enabled. The flag is
        // cleared afterwards even if the list was too short to take the banner.
        if (!bannerLoaded && BannerPrefs.isEnabled()) {
            VideoItem bannerItem = new VideoItem();
            bannerItem.viewType = VIEW_TYPE_BANNER;
            int pos = BannerPrefs.getPosition();
            bannerItem.banner = BannerPrefs.loadBanner();
            if (list != null && list.size() > pos) {
                // The stored position counts from 1: with pos 3 and 10 rows, the banner goes to
                // index 2 and becomes the third row. The size check uses pos before the decrement.
                list.add(--pos, bannerItem);
            }
            // reset it
            BannerPrefs.setEnabled(false);
        }

    }

    /**
     * Copies the array into a list so that unfilled ad slots can be removed, then writes the
     * survivors into a new itemArray. Null entries are kept.
     */
    private void filterVideoArray(VideoItem[] videoArray) {
       if (videoArray != null && videoArray.length > 0) {
           List<VideoItem> itemList = new ArrayList<VideoItem>();
           for (int i = 0; i < videoArray.length; i++) {
               itemList.add(videoArray[i]);
           }
    
           int len = itemList.size();
           VideoItem item = null;
           for (int i = 0; i < len; i++) {
               item = itemList.get(i);
               if (item != null) {
                   final int adType = item.adType;
                   if (item.viewType == VIEW_TYPE_AD && item.nativeAd == null) {
                       com.duapps.ad.c adLoader = AdManager
                               .getInstance(MainApplication.getInstance()
                                       .getApplicationContext())
                               .takeCachedAd(4);
                       if (adLoader != null) {
                           item.nativeAd = adLoader;
                       } else if (adLoader == null) {
                           // Steps back after a removal so that the shifted next element is still
                           // checked, the same as in filterAds.
                           itemList.remove(i);
                           i--;
                           len --;
                       }
                   }
               }
           }
           // A new array sized to the survivors. The videoArray passed in is not changed.
           itemArray = new VideoItem[itemList.size()];
           for (int i = 0,remsize = itemList.size(); i < remsize; i++) {
               itemArray[i] = itemList.get(i);
           }
       }
    }
}
