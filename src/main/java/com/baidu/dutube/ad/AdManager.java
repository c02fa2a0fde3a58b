/*
 * Keeps at most one cached com.duapps.ad.c object per ad type in a SparseArray keyed by the TYPE_
 * constants. start() reports the pid-to-placement table, then creates objects for the banner and
 * reward pids. Each object is given a CacheListener, whose one-argument a callback stores it under
 * its type. takeCachedAd hands out and removes the cached entry, then schedules a RetryLoadTask
 * that calls loadAd for the same type so the slot can fill again. All of this is skipped when
 * enabled is false, which the constructor sets on SDK level 8 or below.
 */
package com.baidu.dutube.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.baidu.dutube.main.MainApplication;

/**
 * 广告管理
 *
 */
public class AdManager {

    /**
     * These values are the keys of adCache and of loadAd's switch; RetryLoadTask passes them back
     * unchanged.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_NATIVE = 3;
    public static final int TYPE_REWARD = 4;

    private static final String PLACEMENT_ID_BANNER
            = "YOUR_FB_PLACEMENT_ID_1";
    private static final String PLACEMENT_ID_INTERSTITIAL
            = "YOUR_FB_PLACEMENT_ID_2";
    private static final String PLACEMENT_ID_NATIVE
            = "YOUR_FB_PLACEMENT_ID_3";
    private static final String PLACEMENT_ID_REWARD
            = "YOUR_FB_PLACEMENT_ID_4";

    /**
     * Each pid is reported with the placement id of the same slot, and loadAd picks the pid of
     * each type's slot.
     */
    private static final int PID_BANNER = 10151;
    private static final int PID_INTERSTITIAL = 10154;
    private static final int PID_NATIVE = 10153;
    private static final int PID_REWARD = 10152;

    /**
     * 默认广告加载数量
     */
    private static final int DEFAULT_LOAD_COUNT = 1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AdManager instance;

    /**
     * 广告缓存
     */
    private SparseArray<com.duapps.ad.c> adCache = new SparseArray<>(5);

    private Context context;

    /**
     * When false, start, takeCachedAd and release do nothing; only the constructor ever clears it.
     */
    private boolean enabled = true;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * AdManager; the delayed refills run there.
     */
    private Handler handler = new Handler();

    /**
     * A null context is rejected here, so every other method can use context without a check.
     */
    protected AdManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null......");
        }
        this.context = context;

        if (Build.VERSION.SDK_INT <= 8) {
            enabled = false;
        }
    }

    /**
     * 获取广告管理单例实例
     * @param context 上下文
     * @return AdManager instance
     */
    public static AdManager getInstance(Context context) {
        // The context is used only by the first call; later arguments are ignored. The second null
        // check inside the lock stops two racing threads from both building an instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动广告系统
     */
    public void start() {
        if (!enabled) {
            return;
        }

        // The pid table is reported before any object is created with those pids.
        reportPlacements();
        // Both preload steps target banner and reward, so each type is requested twice; if both
        // requests call back, the later put replaces the earlier one.
        preloadFirstAds();
        preloadStartupAds();
    }

    /**
     * 上报多广位
     */
    private void reportPlacements() {
        // format: [{"pid":"10151","fbids":["{{网站管理订单的广告位id}}"]}]
        StringBuffer sb = new StringBuffer();
        // The four-element array is built by hand, one object per slot. With PID_BANNER the first
        // element reads {"pid":"10151","fbids":[...]}, and only the final append closes the array
        // with ].
        sb.append("[{\"pid\":\"").append(String.valueOf(PID_BANNER));
        sb.append("\",\"fbids\":[\"").append(PLACEMENT_ID_BANNER).append("\"]},");
        sb.append("{\"pid\":\"").append(String.valueOf(PID_INTERSTITIAL));
        sb.append("\",\"fbids\":[\"").append(PLACEMENT_ID_INTERSTITIAL).append("\"]},");
        sb.append("{\"pid\":\"").append(String.valueOf(PID_NATIVE));
        sb.append("\",\"fbids\":[\"").append(PLACEMENT_ID_NATIVE).append("\"]},");
        sb.append("{\"pid\":\"").append(String.valueOf(PID_REWARD));
        sb.append("\",\"fbids\":[\"").append(PLACEMENT_ID_REWARD).append("\"]}]");

        com.duapps.ad.base.a_2.a(context, sb.toString());
    }

    /**
     * Loads the first ads of the banner and reward slots.
     */
    private void preloadFirstAds() {
        com.duapps.ad.c adLoader = new com.duapps.ad.c(context, PID_BANNER, DEFAULT_LOAD_COUNT);
        adLoader.a(new CacheListener(TYPE_BANNER));
        adLoader.a();

        adLoader = new com.duapps.ad.c(context, PID_REWARD, DEFAULT_LOAD_COUNT);
        adLoader.a(new CacheListener(TYPE_REWARD));
        adLoader.a();
    }

    private void preloadStartupAds() {
        loadAd(TYPE_BANNER);
        loadAd(TYPE_REWARD);
    }


    /**
     * 获取缓存的广告
     */
    public com.duapps.ad.c takeCachedAd(final int type) {
        // null is returned when disabled, or when the slot is empty, because SparseArray.get gives
        // null for an absent key.
        com.duapps.ad.c adLoader = null;
        if (enabled) {
            adLoader = adCache.get(type);
            // Removing right after get means a cached object is handed out at most once.
            adCache.remove(type);

            // load new ad
            // The cache is refilled 100 ms after each take, through a RetryLoadTask of its own
            // type.
            handler.postDelayed(new RetryLoadTask(this, type), 100);
        }
        return adLoader;
    }

    final void loadAd(int type) {
        // An unknown type falls back to PID_BANNER, but its result is still cached under that
        // type's key.
        int pid = PID_BANNER;
        // The pid numbers don't follow the type order: TYPE_INTERSTITIAL (2) maps to 10154, and
        // TYPE_REWARD (4) maps to 10152.
        switch (type) {
            case TYPE_BANNER:
                pid = PID_BANNER;
                break;
            case TYPE_INTERSTITIAL:
                pid = PID_INTERSTITIAL;
                break;
            case TYPE_NATIVE:
                pid = PID_NATIVE;
                break;
            case TYPE_REWARD:
                pid = PID_REWARD;
                break;
            default:
                break;
        }

        // A new object is made on each call; it reaches adCache only through its listener.
        com.duapps.ad.c adLoader = new com.duapps.ad.c(context, pid, DEFAULT_LOAD_COUNT);
        adLoader.a(new CacheListener(type));
        if (adLoader != null) {
            adLoader.d();
        }
    }

    /**
     * 广告缓存回调处理
     */
    private class CacheListener implements com.duapps.ad.b {

        /**
         * Fixed at construction; it is the adCache key for whatever this listener receives.
         */
        private int type;

        public CacheListener(int type) {
            this.type = type;
        }

        @Override
        public void a(com.duapps.ad.c loader) {
            // put replaces any entry of the same type, which keeps one entry per type.
            adCache.put(type, loader);
        }

        @Override
        public void a(com.duapps.ad.c adLoader, com.duapps.ad.a_2 err) {
        }

        @Override
        public void b(com.duapps.ad.c loader) {
        }
    }

    /**
     * Uses MainApplication's application context rather than the stored context; does nothing when
     * disabled.
     */
    public void release() {
        if (enabled) {
            com.duapps.ad.e adStore = com.duapps.ad.e.a(
                    MainApplication.getInstance().getApplicationContext());
            adStore.a();
        }
    }


}
