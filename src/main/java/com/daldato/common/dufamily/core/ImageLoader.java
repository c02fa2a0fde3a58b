/*
 * Singleton that shows url-addressed bitmaps in ImageViews. display first checks a weak in-memory
 * cache; if the bitmap is gone, it shows the placeholder and queues a LoadTask, or joins one
 * already pending for that url. LoadTask reads the bitmap from AssetCache on a pool thread, caches
 * it and posts a PostBitmapTask to the main thread. init must run before the first load, because
 * assetCache and handler are only set there.
 */
package com.daldato.common.dufamily.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.daldato.common.dufamily.DuFamilyResources;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Default width and height, in pixels, for the bitmaps loaded through defaultOptions.
     */
    private static final int imageSize = 108;

    private static final int corePoolSize = 5;

    private static final int maxPoolSize = 32;

    private static final int keepAliveSeconds = 1;

    private static final int queueCapacity = 128;

    /**
     * PostBitmapTask reads the tag back under this key.
     */
    static final int viewTagKey = 0xFACECAFE;// just a ID no logic

    /**
     * Numbered thread names set the pool's threads apart in thread dumps.
     */
    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    private static final Object lock = new Object();

    /**
     * Guarded by lock. It holds at most one task per url, from queueing until PostBitmapTask or a
     * failed load removes it.
     */
    private HashMap<String, LoadTask> pendingTasks = new HashMap<String, LoadTask>();

    /**
     * These are weak references, so entries can be cleared at any time. A cleared entry just
     * causes a reload. Synchronized, because pool threads fill it while the main thread reads it.
     */
    private Map<String, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());

    private DisplayOptions defaultOptions = new DisplayOptions();

    private AssetCache assetCache;

    private Handler handler;

    private ThreadPoolExecutor executor;

    private ImageLoader() {
        defaultOptions.placeholderResId = DuFamilyResources.Drawables.default_icon;
        defaultOptions.width = imageSize;
        defaultOptions.height = imageSize;
        // Past 5 threads, new ones start only once 128 tasks are queued. With 32 busy threads and
        // a full queue, execute throws RejectedExecutionException, which display catches.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(queueCapacity), threadFactory);
    }

    public synchronized static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(Context context) {
        assetCache = AssetCache.getInstance(context);
        handler = new Handler(context.getMainLooper());
    }

    public void display(String url, ImageView view) {
        display(url, view, defaultOptions);
    }

    public void display(String url, ImageView view, DisplayOptions options) {
        WeakReference<Bitmap> bitmapRef = bitmapCache.get(url);
        // The tag is set on every call, so the latest url asked for a view is the one
        // PostBitmapTask will accept.
        view.setTag(viewTagKey, url);
        if (null != bitmapRef && null != bitmapRef.get()) {
            view.setImageBitmap(bitmapRef.get());
        } else {
            view.setImageResource(options.placeholderResId);
            synchronized (lock) {
                if (pendingTasks.containsKey(url)) {
                    LoadTask prev = pendingTasks.get(url);
                    // bindView replaces the task's view. If two views ask for the same url while
                    // it loads, only the last one bound gets the bitmap, and the earlier one keeps
                    // its placeholder.
                    prev.bindView(view);
                } else {
                    LoadTask task = new LoadTask(url, options);
                    task.bindView(view);
                    pendingTasks.put(url, task);
                    try {
                        executor.execute(task);
                    } catch (RejectedExecutionException e) {
                        // Pool and queue are full: the placeholder stays, and a later display
                        // call for this url tries again.
                        pendingTasks.remove(url);
                    }
                }
            }
        }
    }

    /**
     * Called on a pool thread after a failed load and on the main thread once the bitmap has been
     * posted.
     */
    void removeTask(String url) {
        synchronized (lock) {
            pendingTasks.remove(url);
        }
    }

    public static class DisplayOptions {

        public int placeholderResId;

        public int width;

        public int height;
    }

    class LoadTask implements Runnable {

        // owning loader, used by PostBitmapTask
        final ImageLoader imageLoader = ImageLoader.this;

        String url;

        ImageView view;

        private DisplayOptions options;

        public LoadTask(String url, DisplayOptions options) {
            this.url = url;
            this.options = options;
        }

        public void bindView(ImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // With defaultOptions this requests a 108 by 108 bitmap.
            Bitmap b = assetCache.getBitmap(url, options.width, options.height);
            if (null == b) {
                // When no bitmap is returned, the pending entry is dropped so that a later display
                // call starts a new load, and the view keeps its placeholder.
                removeTask(url);
                return;
            }
            // The bitmap is cached before posting, so a display call made in the meantime finds it
            // without starting another task.
            bitmapCache.put(url, new WeakReference<Bitmap>(b));
            handler.post(new PostBitmapTask(this, b));
        }
    }
}
