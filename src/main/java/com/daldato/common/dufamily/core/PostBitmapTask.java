/*
 * Runs on the main thread through ImageLoader's handler once a LoadTask has a bitmap. It clears
 * the url's pending entry so later display calls can start fresh loads, and sets the bitmap only
 * on a view still tagged with that url.
 */
package com.daldato.common.dufamily.core;

import android.graphics.Bitmap;

class PostBitmapTask implements Runnable {

    final ImageLoader.LoadTask loadTask;

    final Bitmap bitmap;

    PostBitmapTask(ImageLoader.LoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The entry is removed even when the view has moved on, so the url is never left marked as
        // pending.
        loadTask.imageLoader.removeTask(loadTask.url);
        // The bitmap is applied only if the view still wants this url.
        String key = (String) loadTask.view.getTag(ImageLoader.viewTagKey);
        if (loadTask.url.equals(key)) {
            loadTask.view.setImageBitmap(bitmap);
        }
    }
}
