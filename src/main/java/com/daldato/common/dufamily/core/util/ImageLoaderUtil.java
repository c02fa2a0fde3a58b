/*
 * Returns the Universal Image Loader singleton, initialising it once with a 10 MB disk cache (10 *
 * 1024 * 1024 = 10,485,760 bytes) on the first call unless disableAutoInit ran earlier. The check
 * is repeated inside a class lock so concurrent first calls initialise only once.
 */
package com.daldato.common.dufamily.core.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {
    private static boolean initEnabled = true;
    private static boolean initialized = false;

    public static void disableAutoInit() {
        // Has to run before the first getImageLoader call; once initialisation has happened it
        // changes nothing.
        initEnabled = false;
    }

    private static void initImageLoader(Context applicationContext) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .diskCacheSize(10 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader(Context context) {
        if (initEnabled && !initialized) {
            synchronized (ImageLoaderUtil.class) {
                if (initEnabled && !initialized) {
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }

        return ImageLoader.getInstance();
    }
}
