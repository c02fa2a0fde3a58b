/*
 * Shows up to five ads as an endlessly swipeable, auto-advancing image banner. bindData inflates
 * the layout lazily, refills AdPagerAdapter and starts the timer. BannerHandler then advances the
 * pager every AUTO_SCROLL_DELAY ms while autoScroll is on and touching is off, and
 * dispatchTouchEvent flips those flags around a gesture. PageChangeListener records the selected
 * position and fills pageStats, which onStop reports and clears and onStart resets. The adapter
 * reports a huge page count and maps each raw position onto an ad by modulo.
 */
package com.daldato.common.dufamily.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldato.common.dufamily.DuFamilyResources;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.core.AdDataManager;
import com.daldato.common.dufamily.core.data.AdData;
import com.daldato.common.dufamily.core.util.ImageLoaderUtil;
import com.daldato.common.dufamily.core.util.ToolboxPagerAdapter;
import com.daldato.common.dufamily.stats.StatsReporter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Auto-scrolling banner that shows ad images in a ViewPager.
 */
public class BannerView extends IToolView {

    /**
     * Milliseconds between automatic page advances.
     */
    static final int AUTO_SCROLL_DELAY = 4000;

    /**
     * The message BannerHandler treats as "scroll to next page".
     */
    static final int MSG_SCROLL = 0;

    /**
     * The message BannerHandler treats as "restart auto scrolling".
     */
    static final int MSG_RESTART = 1;

    /**
     * Null until the first bindData with ads inflates the layout, as are adapter and
     * indicatorLayout.
     */
    ViewPager pager;

    AdPagerAdapter adapter;

    LinearLayout indicatorLayout;

    private final int layoutRes = DuFamilyResources.Layouts.bannerView;

    private DisplayImageOptions imageOptions;

    /**
     * Guards ensureInflated so the layout and image options are built once per view.
     */
    private boolean inflated = false;

    /**
     * Caps how many ads bindData keeps, and so the number of pages and indicator dots.
     */
    private final int maxIndicators = 5;

    /**
     * Raw pager position of the selected page, set by PageChangeListener; 0 means nothing selected
     * yet, which makes notifyDataSetChanged jump to the middle.
     */
    int currentPosition = 0;

    /**
     * BannerHandler reads this and touching before re-posting, so a scroll chain continues only
     * while autoScroll is true and touching is false.
     */
    boolean autoScroll = true;

    boolean touching = false;

    /**
     * View counts for this session keyed by ad id, filled by PageChangeListener and drained in
     * onStop.
     */
    HashMap<Long, PageStat> pageStats = new HashMap<Long, PageStat>();

    /**
     * A Handler built without a looper binds to the creating thread's looper, so scroll messages
     * run on the thread that built the view.
     */
    private Handler handler = new BannerHandler(this);

    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

    @Override
    public int getType() {
        return TYPE_BANNER;
    }

    public BannerView(Context context) {
        super(context);
    }

    @Override
    public int bindData(List<AdData> ads) {
        int cnt = 0;
        int ret = super.bindData(ads);
        if (ret > 0) {
            ensureInflated();

            // super returns ads.size(), so with eight ads cnt is five and only the first five are
            // paged; an empty list returns 0 and leaves the view untouched.
            cnt = Math.min(maxIndicators, ret);

            // Adapter
            adapter.clearAds();

            for (int i = 0; i < cnt; ++i) {
                AdData ad = ads.get(i);
                adapter.addAd(ad);
            }

            pager.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
            // Must follow the refill, because it rebuilds the indicators and positions the pager
            // from the new count.
            adapter.notifyDataSetChanged();
            // The timer starts only while no finger is on the banner. ACTION_UP or ACTION_CANCEL
            // restarts it.
            if (autoScroll && !touching) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL, AUTO_SCROLL_DELAY);
            }
        }
        return cnt;
    }

    private void ensureInflated() {
        if (!inflated) {

            // Each image falls back to the default banner drawable while loading, on an empty URL
            // and on failure; RGB_565 takes two bytes per pixel instead of four, and images are
            // cached on disk only.
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(DuFamilyResources.Drawables.defaultBanner).showImageForEmptyUri(
                    DuFamilyResources.Drawables.defaultBanner)
                    .showImageOnFail(DuFamilyResources.Drawables.defaultBanner)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            // Inflating with this as root attaches the layout here, so the findViewById calls in
            // initViews must come after it.
            inflate(context, layoutRes, this);
            initViews();
            inflated = true;
        }
    }

    private void initViews() {
        adapter = new AdPagerAdapter(context, DuFamilyResources.Layouts.bannerItem,
                new ArrayList<AdData>());
        pager = (ViewPager) findViewById(DuFamilyResources.Dimens.bannerPager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
        indicatorLayout = (LinearLayout) findViewById(DuFamilyResources.Dimens.bannerIndicators);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down stops the timer. Up, or a cancel when a parent takes the gesture, clears all
        // messages before posting a single restart, so only one scroll chain runs. Move pauses
        // without restarting. Every event still reaches super so the pager can swipe.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            autoScroll = false;
            touching = true;
            handler.removeCallbacksAndMessages(null);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            autoScroll = true;
            touching = false;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MSG_RESTART);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            autoScroll = false;
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        // Clears any leftover chain first; the delayed restart then posts a scroll with a further
        // delay, so the first automatic advance comes about 8000 ms after onStart.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_RESTART, AUTO_SCROLL_DELAY);
        if (pageStats.size() > 0) {
            pageStats.clear();
        }
    }

    @Override
    public void onStop() {
        handler.removeCallbacksAndMessages(null);
        // Each collected PageStat goes to StatsReporter with the license and the native project
        // id, then the map is cleared so the next session counts from zero.
        int stateCount = pageStats.size();
        if( pageStats!= null && stateCount != 0){
            Iterator<Map.Entry<Long, PageStat>> iterator = pageStats.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Long, PageStat> pageEntry = iterator.next();
                PageStat pageStat = pageEntry.getValue();
                StatsReporter.report(context, DuPreferences.getLicense(context), AdDataManager.PROJECT_NATIVE, pageStat );
            }
            pageStats.clear();
        }
    }

    class AdPagerAdapter extends ToolboxPagerAdapter<AdData> implements View.OnClickListener {
        private Context context;

        private List<AdData> ads;

        private ImageLoader imageLoader;

        // start in the middle so the banner can be scrolled both ways
        private static final int MIDDLE_BASE = (Integer.MAX_VALUE) / 2;

        @Override
        public AdData getItem(int position) {
            // Page positions exceed the ad count, so lookups always go through the modulo mapping.
            return getRealItem(position);
        }

        public AdPagerAdapter(Context context, int itemRes, List<AdData> ads) {
            super(context, itemRes, ads);
            this.context = context;
            this.ads = ads;
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }

        @Override
        public void bindView(View v, int pos) {
            v.setOnClickListener(this);
            ImageView imageView = (ImageView) v;
            AdData ad = getRealItem(pos);
            // imageOptions is set in ensureInflated before the adapter is created.
            imageLoader.displayImage( ad.imageUrl,imageView, imageOptions);
        }

        public void clearAds() {
            ads.clear();
        }

        public void addAd(AdData ad) {
            ads.add(ad);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // The dots are rebuilt from scratch on each data change, one per ad, with none for a
            // single ad.
            indicatorLayout.removeAllViews();

            int cnt = getRealCount();
            if (cnt > 1) {
                for (int i = 0; i < cnt; i++) {
                    inflate(context, DuFamilyResources.Layouts.bannerIndicator, indicatorLayout);

                }
            }
            if(currentPosition == 0 ){
                // Starts at the largest multiple of the ad count at or below MIDDLE_BASE, so the
                // first page is ad 0 with room to swipe either way; with five ads, 1073741823 % 5
                // is 3 and the pager starts at 1073741820.
                pager.setCurrentItem(MIDDLE_BASE - MIDDLE_BASE % cnt);
            }else{
               // A previously selected raw position is kept, so rebinding leaves the banner where
               // it was.
               pager.setCurrentItem(currentPosition);
            }

        }

        @Override
        public void onClick(View v) {
            // Uses the selected page rather than the tapped view's bind position.
            AdData data = getRealItem(currentPosition);
            BannerView.this.onAdClick(data);

        }

        public int getRealCount() {
            return super.getCount();
        }

        @Override
        public int getCount() {
            int cnt = getRealCount();
            // With two or more ads the pager sees Integer.MAX_VALUE pages, so swiping never
            // reaches an end; one ad gives a single fixed page.
            return cnt > 1 ? Integer.MAX_VALUE : cnt;
        }

        public AdData getRealItem(int pos) {
            // Folds any raw position onto an ad index, e.g. position 7 with three ads gives index
            // 1.
            pos = pos % getRealCount();
            AdData ad = super.getItem(pos);
            return ad;
        }
    }

    /**
     * Stash the page stat data
     */
    public static class PageStat {
        /**
         * Raw pager position at which the ad's page was first selected.
         */
        private int position;

        private String title;

        /**
         * Set by PageChangeListener to the number of times the page was selected, not the number
         * of taps.
         */
        private int clicks;

        public int getClicks() {
            return clicks;
        }

        public void setClicks(int clicks) {
            this.clicks = clicks;
        }

        public PageStat(int pos, String title) {
            this.position = pos;
            this.title = title;
        }

        public PageStat(int pos, String title, int clicks) {
            this.position = pos;
            this.title = title;
            this.clicks = clicks;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

}
