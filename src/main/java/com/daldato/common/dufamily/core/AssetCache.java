/*
 * Reads the images and the JSON ad list bundled in the app's assets. Each image is stored in the
 * images directory under its path's md5Key plus ".0". hasImage checks that name against a
 * directory listing loaded once, and getBitmap decodes the image only when it is present, sampled
 * to the requested size. readAssetText is static and reads the bundled ad list.
 */
package com.daldato.common.dufamily.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetCache {

    private final static String TAG = "DuFamilyAssetManager";

    final static String IMAGES_DIR = "dufamily/images";

    final static String LIST_DATA_PATH = "dufamily/listdata.json";
    static final String IMAGE_FILE_SUFFIX = ".0";

    private Context context = null;

    private ArrayList<String> imageNames;
    private static AssetCache instance = null;

    private AssetCache(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, and the first call fixes which context is used.
     */
    public static AssetCache getInstance(Context context) {
        if (instance == null) {
            instance = new AssetCache(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * If listing fails, the list stays empty, so every hasImage call returns false; the list is
     * never reloaded.
     */
    private void loadImageNames() {
        try {
            imageNames = new ArrayList<String>();

            AssetManager am = context.getAssets();
            String[] names = am.list(IMAGES_DIR);

            for (String n : names) {
                imageNames.add(n);
            }
        } catch (IOException e) {
        }
    }

    public Bitmap getBitmap(String imagePath, int desWidth, int desHeight) {
        Bitmap bitmap = null;

        if (imagePath == null || imagePath.length() == 0) {
            return null;
        }

        if (hasImage(imagePath)) {
            bitmap = loadBitmapFromAssets(imagePath, desWidth, desHeight);
        }

        return bitmap;
    }

    /**
     * Reads the whole asset into memory first, because decodeSampledBitmap needs the bytes for two
     * passes. Returns null when the file is missing (the IOException is logged) or cannot be
     * decoded.
     */
    public Bitmap loadBitmapFromAssets(String imagePath, int desWidth, int desHeight) {
        Bitmap result = null;

        InputStream is = null;
        try {

            String name = DuUtils.md5Key(imagePath);

            is = context.getAssets().open(IMAGES_DIR + "/" + name + IMAGE_FILE_SUFFIX);

            if (is != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readBytes = 0;
                while ((readBytes = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, readBytes);
                }

                byte[] data = baos.toByteArray();


                result = DuUtils.decodeSampledBitmap(data, desWidth, desHeight);
            }

        } catch (IOException e) {
            DuLog.logError(TAG, "getBitmapFromAssets- " + e);
        } finally {
            DuUtils.closeQuietly(is);
        }

        return result;
    }

    /**
     * Path p maps to the name md5Key(p) + ".0". The first call loads the directory listing.
     */
    public boolean hasImage(String imagePath) {
        String name = DuUtils.md5Key(imagePath) + IMAGE_FILE_SUFFIX;

        if (imageNames == null) {
            loadImageNames();
        }

        return imageNames.contains(name);
    }

    /**
     * Decodes the text with the platform default charset. On a read error it returns whatever was
     * read so far, which can be an empty string.
     */
    public static String readAssetText(Context context, String path) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(context.getAssets().open(path));

            byte[] buf = new byte[4096];
            int len;
            while ((len = bis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
        } catch (IOException ex) {
            DuLog.logError(TAG, "IOException :" + ex.getMessage());
        } finally {
            DuUtils.closeQuietly(bis);
        }

        return bos.toString();
    }
}
