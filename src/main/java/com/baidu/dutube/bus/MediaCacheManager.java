/*
 * Builds and owns, once per process, the shared infrastructure for network and media work: a disk
 * response cache, a Volley request queue, an executor, an EventBus and the global ImageLoader
 * setup. The constructor creates these in a fixed order, because the bus needs the executor and
 * the subscribers need both the bus and the disk cache. Callers reach everything through the
 * lazily created singleton and its getters. The API subscribers are created here with the bus and
 * cache, and no reference to them is kept.
 */
package com.baidu.dutube.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.api.local.CategoryEventSubscriber;
import com.baidu.dutube.api.ArtistListApi;
import com.baidu.dutube.api.ChartsListApi;
import com.baidu.dutube.api.CommentSubscriber;
import com.baidu.dutube.api.DeviceRegistrar;
import com.baidu.dutube.api.ResponseCache;
import com.baidu.dutube.api.DownloadSubscriber;
import com.baidu.dutube.api.InitApi;
import com.baidu.dutube.api.LogSubscriber;
import com.baidu.dutube.api.MiscApi;
import com.baidu.dutube.api.MusicListRequester;
import com.baidu.dutube.api.MusicPlaylistRequester;
import com.baidu.dutube.api.MusicRecommendController;
import com.baidu.dutube.api.MusicTabRequester;
import com.baidu.dutube.api.RecommendController;
import com.baidu.dutube.api.CategoryListRequester;
import com.baidu.dutube.api.SearchController;
import com.baidu.dutube.api.VideoListRequestBase;
import com.baidu.dutube.api.VideoLikeSubscriber;
import com.baidu.dutube.events.api.PlayabilityController;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.AppInfo;
import com.jakewharton.disklrucache.DiskLruCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 媒体类的缓存的管理。
 *
 */
public class MediaCacheManager {
    /**
     * 10 * 1024 * 1024 bytes, the size cap passed to DiskLruCache.open for the response cache.
     */
    private static final int DISK_CACHE_SIZE = 10485760; //10MB

    private static final String CACHE_DIR_NAME = "cache";
    private static MediaCacheManager instance;

    /**
     * May be null, because openDiskCache returns null when the cache cannot be opened, and that
     * null then reaches getDiskCache and every subscriber given the cache.
     */
    private final DiskLruCache diskCache;
    private LruMemoryCache memoryCache;
    private final RequestQueue requestQueue;
    private Executor executor;
    private final EventBus eventBus;

    private MediaCacheManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Only the application context is used from here on, so the long-lived queue, image loader
        // and caches are not tied to an Activity.
        context = context.getApplicationContext();

        diskCache = openDiskCache(context);
        requestQueue = Volley.newRequestQueue(context);
        // The first argument is the pool size and the second the thread priority. The bus builder
        // below casts this object to ExecutorService, so construction throws ClassCastException if
        // the factory returns anything else.
        executor = DefaultConfigurationFactory.createExecutor(4, 4, QueueProcessingType.FIFO);

        // the event bus shares the image loader's executor
        eventBus = EventBus.builder().
                executorService((ExecutorService) executor).
                throwSubscriberException(true)
                .build();
        // This pool also runs the bus's background and async deliveries, so image loading and
        // event handling compete for the same threads.
        initImageLoader(context, executor);

        // Must come last, since each subscriber is built with the finished bus. Because
        // throwSubscriberException is on, exceptions thrown by subscribers are rethrown rather
        // than only logged.
        registerSubscribers(eventBus, diskCache);
    }

    /**
     * Images are decoded as RGB_565, at 2 bytes per pixel instead of 4, and targeted to the screen
     * density. By default they are kept in both memory and disk caches.
     */
    private void initImageLoader(Context context, Executor executor) {
    	
    	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    	bitmapOptions.inPurgeable = true;
    	bitmapOptions.inInputShareable = true;
    	bitmapOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
    	bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .decodingOptions(bitmapOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .build();

        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);

        // 2 * 1024 * 1024 = 2097152 bytes. Keeping this instance in the field lets getMemoryCache
        // hand out the same cache the loader uses.
        memoryCache = new LruMemoryCache(2 * 1024 * 1024);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .taskExecutor(executor)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(memoryCache)
                .memoryCacheSize(2*1024* 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50*1024*1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(options)
                .build()
                ;

        // Configures the process-wide ImageLoader singleton, which must be initialised before its
        // display calls are used.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The first call builds everything with MainApplication's context, so MainApplication must
     * already exist. Later calls return the same instance.
     */
    public static synchronized MediaCacheManager getInstance() {
        if (instance == null) {
            instance = new MediaCacheManager(MainApplication.getInstance().getApplicationContext());
        }

        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Executor getExecutor() {
        return executor;
    }

    public LruMemoryCache getMemoryCache() {
        return memoryCache;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public DiskLruCache getDiskCache() {
        return diskCache;
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Each constructor receives the bus, and most also receive the possibly null disk cache.
     */
    private static void registerSubscribers(EventBus bus, DiskLruCache diskCache) {
        new VideoListRequestBase(bus, diskCache);
        new CategoryListRequester(bus, diskCache);
        new LogSubscriber(bus, diskCache);
        new RecommendController(bus, diskCache);
        new SearchController(bus, diskCache);
        new MiscApi(bus);
        new CategoryEventSubscriber(bus);
        new FavoriteEventSubscriber(bus);
        new ResponseCache(bus);
        new CommentSubscriber(bus, diskCache);
        new VideoLikeSubscriber(bus, diskCache);
        new DeviceRegistrar(bus, diskCache);
        new InitApi(bus, diskCache);
        new DownloadSubscriber(bus, diskCache);
        new MusicPlaylistRequester(bus, diskCache);
        new ChartsListApi(bus, diskCache);
        new MusicTabRequester(bus, diskCache);
        new MusicListRequester(bus, diskCache);
        new ArtistListApi(bus, diskCache);
        new MusicRecommendController(bus, diskCache);
        new PlayabilityController(bus);
    }

    /**
     * The cache is opened with the app version code, so DiskLruCache discards old entries when
     * that version changes, and with one value per key. On IOException it prints the trace and
     * returns null.
     */
    private static DiskLruCache openDiskCache(Context context) {
        File diskCacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        DiskLruCache cache = null;
        try {
            cache = DiskLruCache.open(diskCacheDir, AppInfo.getVersionCode(), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Find readable cache dir.
     */
    @SuppressLint("NewApi")
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // External storage is chosen when it is mounted or, above FROYO, when it is built in
        // rather than removable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO && !Environment.isExternalStorageRemovable())) {
            // getExternalCacheDir() requires API Level >= 8
            File externalCacheDir = context.getExternalCacheDir();
            // Falls back to the internal cache dir when getExternalCacheDir returns null or a
            // directory that does not exist.
            cachePath = externalCacheDir != null && externalCacheDir.exists() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        // For example, with uniqueName "cache" on internal storage the result is the app's cache
        // dir plus "/cache".
        return new File(cachePath + File.separator + uniqueName);
    }
}
